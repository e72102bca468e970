/*
 * Process-wide singleton that builds, starts and tears down the current profile's training
 * equipment and copies their readings into the TrainingValues singleton. The context field must be
 * set before any call that touches the database or the default SharedPreferences. connectEquipment
 * loads the stored profile and reads the profile's Equipment rows. It builds one Workout for the
 * row flagged primary and fills further slots for additional sensors, wiring each through
 * setEquipmentListener before begin(). Those listeners forward callbacks to the single
 * EquipmentStateListener and write readings into TrainingValues, where lock flags set while
 * connecting decide which source owns heart rate, resistance, distance and gear. startEquipment,
 * stopEquipment and disconnectEquipment then drive the built objects, and disconnectEquipment
 * clears the initialized flag so the next connectEquipment rebuilds them.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jalrilia.trainingapps.helper.preference.FragmentPreferences;

import java.util.ArrayList;
import java.util.List;

public class EquipmentManager
{
    /**
     * Created lazily by getInstance; every caller shares this one manager and its equipment slots.
     */
    private static EquipmentManager instance = null;
    static final String TAG = EquipmentManager.class.getSimpleName();
    /**
     * Guards connectEquipment: it is set true when the equipment is built and returns to false
     * only in disconnectEquipment, so repeated connect calls build nothing until a disconnect.
     */
    private boolean initialized = false;
    /**
     * Main Workout, built from the row whose primary flag is set; most methods read it without a
     * null check, so they need connectEquipment or the detector callback to have filled it.
     */
    public Workout primaryEquipment = null;
    /**
     * Holds the additional heart-rate or cadence/speed Workout; both kinds are stored here, so
     * when a profile has several such rows the last one in list order stays.
     */
    public Workout secondaryEquipment = null;
    public Workout tertiaryEquipment = null;
    /**
     * Holds the additional power Workout (ids 14 and 15); startEquipment waits for it to be
     * running and stopEquipment ends it.
     */
    public Workout quaternaryEquipment = null;
    public Context context;
    /**
     * Single receiver of all state callbacks; while it is null the equipment listeners drop most
     * events, and device data is not written to TrainingValues.
     */
    public EquipmentStateListener listener = null;
    /**
     * Set true by the primary equipment's onPaused callback.
     */
    boolean profileLoaded = false;
    /**
     * -1 means no profile is chosen; loadCurrentProfile fills it from the default preferences.
     */
    public long currentProfileId = -1L;
    /**
     * Primary Equipment row; applyEquipmentSettings looks up its id and the detector callback
     * writes a new id for it.
     */
    public Equipment mainEquipmentData = null;
    /**
     * Row of the additional heart-rate sensor (ids 2 and 25), listed first by
     * getAdditionalEquipment.
     */
    private Equipment primaryAdditionalData = null;
    /**
     * Row of the additional cadence/speed sensor (ids 1, 3, 12 and 13).
     */
    private Equipment secondaryAdditionalData = null;
    /**
     * Row of the additional power sensor (ids 14 and 15).
     */
    public Equipment tertiaryAdditionalData = null;
    /**
     * Detector started for id 6; kept until equipmentCallback receives the resolved Workout, then
     * detached and cleared.
     */
    EquipmentDetector pendingEquipment = null;
    public AppConfig deviceSettings = AppConfig.getInstance();
    private boolean settingsLoaded = false;
    /**
     * loadProfileSettings fills this with the frontal area from preferences.
     */
    public float currentSpeed;
    /**
     * loadProfileSettings fills this with the user weight from preferences.
     */
    public int currentLevel;
    private UnitSystem preferences;
    /**
     * Holds the profile's bike weight; applyEquipmentSettings adds it to the user weight for
     * generic equipment and copies it to maxSlope.
     */
    public int levelOffset;
    /**
     * Bike type of the profile; applyEquipmentSettings copies its rolling and wind resistance, so
     * it must be non-null before that runs.
     */
    public BikeType profile;
    /**
     * Holds the profile's wheel circumference, passed on as the controller's wheelCircumference.
     */
    private float maxSpeed;
    /**
     * Set from the profile's isSimulationEngineEnabled result.
     */
    public boolean useMetricUnits;
    public float currentPower;
    /** The route's completion last sent to the primary equipment, in percent. */
    public int progressPercent = -1;
    public int currentCadence;
    /**
     * Receives the Workout resolved by the id 6 detector; built once, in the constructor.
     */
    private EquipmentListener equipmentCallback;

    /**
     * Starts the reading fields at -1 (power at 0), so values not yet loaded can be told apart
     * from real ones.
     */
    private EquipmentManager()
    {
        currentSpeed = -1F;
        currentLevel = -1;
        preferences = null;
        levelOffset = -1;
        profile = null;
        maxSpeed = -1F;
        useMetricUnits = true;
        currentPower = 0.0F;
        currentCadence = -1;
        equipmentCallback = new EquipmentListener(){

            @Override
            public final void onEquipmentReady(Workout workout, int profileId)
            {
                // Persists the id reported with the Workout for the primary row, opening the
                // database just for this write and closing it again.
                DatabaseManager manager = new DatabaseManager(context);
                manager.open();
                (new EquipmentDao(manager.database)).updateJalriliaEquipmentId(mainEquipmentData, profileId);
                manager.helper.close();
                // Fills the primary slot and wires its state listener, then calls quickStart; the
                // cast requires the Workout to be a BluetoothEquipment, or it throws
                // ClassCastException.
                primaryEquipment = workout;
                setEquipmentListener(primaryEquipment, mainEquipmentData);
                ((BluetoothEquipment)primaryEquipment).quickStart();
                // Detaches the detector so it sends no further callbacks to the manager.
                if (pendingEquipment != null)
                {
                    pendingEquipment.listener = null;
                    pendingEquipment.clearListener();
                    pendingEquipment = null;
                }
            }

        };
    }

    /**
     * Creates the manager on the first call; later calls return the same object, so its context
     * and listener fields are shared app-wide.
     */
    public static EquipmentManager getInstance()
    {
        if (instance == null)
        {
            instance = new EquipmentManager();
        }
        return instance;
    }

    /**
     * Reads the stored profile id; when the key is absent currentProfileId keeps its old value,
     * and a stored -1 loads no settings.
     */
    public final void loadCurrentProfile()
    {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (preferences.contains("currentProfileId"))
        {
            currentProfileId = preferences.getLong("currentProfileId", -1L);
            if (currentProfileId != -1L)
            {
                loadProfileSettings();
            }
        }
    }

    /**
     * Opens the database just for the query, then returns the first row of the current profile
     * that is flagged primary, or null when there is none.
     */
    public final Equipment findActiveEquipment()
    {
        Equipment equipment;
        DatabaseManager manager = new DatabaseManager(context);
        manager.open();
        List equipmentsList = (new EquipmentDao(manager.database)).getEquipmentForProfile(currentProfileId);
        manager.helper.close();
        for (int i = 0; i < equipmentsList.size(); i++)
        {
            equipment = (Equipment)equipmentsList.get(i);
            if (equipment.primary)
            {
                return equipment;
            }
        }
        return null;
    }

    /**
     * Returns whatever ProfileDao gives for currentProfileId, which is -1 when no profile has been
     * loaded.
     */
    public final Profile getProfile()
    {
        Profile profile;
        DatabaseManager manager = new DatabaseManager(context);
        manager.open();
        profile = (new ProfileDao(manager.database)).getProfile(currentProfileId);
        manager.helper.close();
        return profile;
    }

    /**
     * Always reloads the profile first, even when the equipment is already built and the rest is
     * skipped.
     */
    public final void connectEquipment()
    {
        loadCurrentProfile();
        if (!initialized)
        {
            // Clears the additional slots and lock flags so sensors from an earlier connection no
            // longer own any values.
            secondaryEquipment = null;
            primaryAdditionalData = null;
            tertiaryEquipment = null;
            secondaryAdditionalData = null;
            quaternaryEquipment = null;
            tertiaryAdditionalData = null;
            TrainingValues trainingValues = TrainingValues.getInstance();
            trainingValues.powerLocked = false;
            trainingValues.cadenceLocked = false;
            trainingValues.distanceLocked = false;
            // Set before anything is built, so calls after this one do nothing until
            // disconnectEquipment.
            initialized = true;
            // One database connection serves the query and every ProfileDao built in the loop; it
            // is closed only after the loop ends.
            DatabaseManager manager = new DatabaseManager(context);
            manager.open();
            EquipmentDao equipmentDao = new EquipmentDao(manager.database);
            List equipmentsList = equipmentDao.getEquipmentForProfile(currentProfileId);
            new StringBuilder("FOUND ").append(equipmentsList.size()).append(" equipments");
            Equipment equipment;
            ProfileDao profileDao;
            EquipmentLoader equipmentLoader;
            String hostAndPort[];
            for (int i = 0; i < equipmentsList.size(); i++)
            {
                equipment = (Equipment)equipmentsList.get(i);
                new StringBuilder("equipment found ").append(equipment.name);
                // A row flagged primary builds primaryEquipment; every other row is handled as an
                // additional sensor in the else branch.
                if (equipment.primary)
                {
                    mainEquipmentData = equipment;
                    profileDao = new ProfileDao(manager.database);
                    equipmentLoader = new EquipmentLoader(context);
                    // Cleared so that an id with no case leaves no Workout and the start block
                    // after the switch is skipped.
                    primaryEquipment = null;
                    // Picks the Workout class from the stored equipment id; ids without a case,
                    // for example 3, 4 or 20, build nothing.
                    switch (equipment.jalriliaEquipmentId)
                    {
                    default:
                        break;

                    case 0:
                        primaryEquipment = new SlopeTrainerController(context, ConnectionParams.deserialize(equipment.connectionString));
                        break;

                    case 1:
                        // The analyticsEnabled setting picks whether the controller runs as a
                        // CADENCE or a SPEED sensor.
                        if (deviceSettings.analyticsEnabled)
                        {
                            primaryEquipment = new CadenceSpeedController(context, ConnectionParams.deserialize(equipment.connectionString), SensorType.CADENCE);
                        }
                        else
                        {
                            primaryEquipment = new CadenceSpeedController(context, ConnectionParams.deserialize(equipment.connectionString), SensorType.SPEED);
                        }
                        // Cadence/speed sources get the level table of the profile's model, which
                        // needs the current profile to exist in the database.
                        primaryEquipment.levels = equipmentLoader.loadLevels(profileDao.getProfile(currentProfileId).modelId);
                        break;

                    case 2:
                        primaryEquipment = new HeartRateController(context, ConnectionParams.deserialize(equipment.connectionString));
                        break;

                    case 5:
                        // The connection string must be "host:port"; for example "trainer:5000"
                        // gives host "trainer" and port 5000.
                        hostAndPort = equipment.connectionString.split(":");
                        primaryEquipment = new SocketBikeTrainer(hostAndPort[0], Integer.parseInt(hostAndPort[1]));
                        break;

                    case 6:
                        // Id 6 leaves primaryEquipment null: the detector is started here and
                        // equipmentCallback fills the slot later, so the block after the switch
                        // skips this row.
                        pendingEquipment = new EquipmentDetector(equipment.connectionString);
                        pendingEquipment.equipmentListener = equipmentCallback;
                        setEquipmentListener(pendingEquipment, equipment);
                        pendingEquipment.begin();
                        break;

                    case 7:
                        primaryEquipment = new BikeEquipment(equipment.connectionString);
                        break;

                    case 8:
                        primaryEquipment = new EllipticalEquipment(equipment.connectionString);
                        break;

                    case 9:
                        primaryEquipment = new TreadmillEquipment(equipment.connectionString);
                        break;

                    case 10:
                        primaryEquipment = new SmartHomeEquipment(context);
                        break;

                    case 11:
                        // For ids 11, 12, 13, 15 and 25 the connection string must be a decimal
                        // integer, or parseInt throws NumberFormatException.
                        primaryEquipment = new AntPlusTrainerController(context, Integer.parseInt(equipment.connectionString));
                        break;

                    case 12:
                        primaryEquipment = new CadenceSpeedPlugin(context, Integer.parseInt(equipment.connectionString), true, false);
                        primaryEquipment.levels = equipmentLoader.loadLevels(profileDao.getProfile(currentProfileId).modelId);
                        break;

                    case 13:
                        // Both branches pass true as the last flag; analyticsEnabled only decides
                        // the first flag.
                        if (deviceSettings.analyticsEnabled)
                        {
                            primaryEquipment = new CadenceSpeedPlugin(context, Integer.parseInt(equipment.connectionString), true, true);
                        }
                        else
                        {
                            primaryEquipment = new CadenceSpeedPlugin(context, Integer.parseInt(equipment.connectionString), false, true);
                        }
                        primaryEquipment.levels = equipmentLoader.loadLevels(profileDao.getProfile(currentProfileId).modelId);
                        break;

                    case 14:
                        primaryEquipment = new PowerController(context, ConnectionParams.deserialize(equipment.connectionString));
                        break;

                    case 15:
                        primaryEquipment = new BikePowerProvider(context, Integer.parseInt(equipment.connectionString));
                        break;

                    case 18:
                    case 19:
                        primaryEquipment = new BikeProtocol(context, equipment.connectionString);
                        break;

                    case 21:
                        primaryEquipment = new TreadmillProtocol(context, equipment.connectionString);
                        break;

                    case 24:
                        // Ids 22, 23 and 24 connect by the row's uniqueId instead of its
                        // connection string.
                        primaryEquipment = new CadenceSpeedSensor(context, equipment.uniqueId);
                        primaryEquipment.levels = equipmentLoader.loadLevels(profileDao.getProfile(currentProfileId).modelId);
                        break;

                    case 22:
                    case 23:
                        primaryEquipment = new DistanceSensorDevice(context, equipment.uniqueId);
                        break;

                    case 26:
                        primaryEquipment = new KettlerRawDevice(context, equipment.connectionString);
                        break;

                    case 27:
                        primaryEquipment = new KettlerBikeDevice(context, equipment.connectionString);
                        break;

                    case 28:
                        primaryEquipment = new KettlerRowerDevice(context, equipment.connectionString);
                        break;

                    case 30:
                        primaryEquipment = new RowingEquipment(equipment.connectionString);
                        break;
                    }
                    // The listener and settings are applied before begin, so the first callbacks
                    // and the controller's initial values are already in place.
                    if (primaryEquipment != null)
                    {
                        setEquipmentListener(primaryEquipment, equipment);
                        // Relies on mainEquipmentData set above and on profile having been set by
                        // loadProfileSettings.
                        applyEquipmentSettings();
                        primaryEquipment.begin();
                    }
                }
                else
                {
                    ProfileDao profileDao2 = new ProfileDao(manager.database);
                    EquipmentLoader equipmentLoader2 = new EquipmentLoader(context);
                    // Stays null for ids without an additional-sensor case, so those rows are
                    // skipped.
                    Workout workout2 = null;
                    switch (equipment.jalriliaEquipmentId)
                    {
                    default:
                        break;

                    // Cadence/speed sensors record their row in secondaryAdditionalData and set
                    // cadenceLocked, which stops the primary equipment from writing resistance.
                    case 1:
                    case 3:
                        secondaryAdditionalData = equipment;
                        workout2 = new CadenceSpeedController(context, ConnectionParams.deserialize(equipment.connectionString), SensorType.CADENCE);
                        workout2.levels = equipmentLoader2.loadLevels(profileDao2.getProfile(currentProfileId).modelId);
                        secondaryEquipment = workout2;
                        trainingValues.cadenceLocked = true;
                        break;

                    // Heart-rate sensors record their row in primaryAdditionalData and set
                    // powerLocked, which stops the primary equipment from writing heart rate.
                    case 2:
                        primaryAdditionalData = equipment;
                        workout2 = new HeartRateController(context, ConnectionParams.deserialize(equipment.connectionString));
                        secondaryEquipment = workout2;
                        trainingValues.powerLocked = true;
                        break;

                    case 25:
                        primaryAdditionalData = equipment;
                        workout2 = new HeartRateProvider(context, Integer.parseInt(equipment.connectionString));
                        secondaryEquipment = workout2;
                        trainingValues.powerLocked = true;
                        break;

                    case 12:
                        secondaryAdditionalData = equipment;
                        workout2 = new CadenceSpeedPlugin(context, Integer.parseInt(equipment.connectionString), true, false);
                        workout2.levels = equipmentLoader2.loadLevels(profileDao2.getProfile(currentProfileId).modelId);
                        secondaryEquipment = workout2;
                        trainingValues.cadenceLocked = true;
                        break;

                    case 13:
                        secondaryAdditionalData = equipment;
                        workout2 = new CadenceSpeedPlugin(context, Integer.parseInt(equipment.connectionString), true, true);
                        workout2.levels = equipmentLoader2.loadLevels(profileDao2.getProfile(currentProfileId).modelId);
                        secondaryEquipment = workout2;
                        trainingValues.cadenceLocked = true;
                        break;

                    // Power sensors go to quaternaryEquipment and set distanceLocked, which stops
                    // the primary equipment from writing distance and gear.
                    case 14:
                        tertiaryAdditionalData = equipment;
                        workout2 = new PowerController(context, ConnectionParams.deserialize(equipment.connectionString));
                        quaternaryEquipment = workout2;
                        trainingValues.distanceLocked = true;
                        break;

                    case 15:
                        tertiaryAdditionalData = equipment;
                        workout2 = new BikePowerProvider(context, Integer.parseInt(equipment.connectionString));
                        quaternaryEquipment = workout2;
                        trainingValues.distanceLocked = true;
                        break;
                    }
                    new StringBuilder("ADDITIONAL added ").append(equipment.name);
                    // The additional sensor is wired and started at once; its readings reach
                    // TrainingValues through the group checks in the listener.
                    if (workout2 != null)
                    {
                        setEquipmentListener(workout2, equipment);
                        new StringBuilder("connecting ").append(equipment.name);
                        workout2.begin();
                    }
                }
            }
            manager.helper.close();
        }
    }

    /**
     * Copies the profile's bike type, wheel circumference, bike weight and simulation flag, then
     * reads unit, weight and frontal area from preferences; a missing profile leaves those first
     * four fields as they were.
     */
    public final void loadProfileSettings()
    {
        DatabaseManager manager;
        Profile currentProfile;
        SharedPreferences preferences;
        manager = new DatabaseManager(context);
        manager.open();
        currentProfile = (new ProfileDao(manager.database)).getProfile(currentProfileId);
        manager.helper.close();
        new StringBuilder("profileObject is ").append(currentProfile);
        if (currentProfile != null)
        {
            profile = currentProfile.getBikeType();
            maxSpeed = currentProfile.wheelCircumference;
            levelOffset = currentProfile.bikeWeight;
            useMetricUnits = currentProfile.isSimulationEngineEnabled();
        }
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The field preferences holds the unit system, while the local variable of the same name
        // is the SharedPreferences.
        this.preferences = FragmentPreferences.getUnit(preferences);
        currentLevel = FragmentPreferences.getWeight(preferences);
        currentSpeed = FragmentPreferences.getFrontalArea(preferences);
    }

    /**
     * Pushes user and profile values into primaryEquipment; needs primaryEquipment,
     * mainEquipmentData and profile to be non-null.
     */
    private void applyEquipmentSettings()
    {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        int weight = FragmentPreferences.getWeight(preferences);
        // Stays true when the primary id matches no DeviceType2 entry, so unknown ids are handled
        // like generic ones.
        boolean isExternalEquipment = true;
        DeviceType2 deviceTypes[] = DeviceType2.values();
        int deviceCount = deviceTypes.length;
        int i = 0;
        // Linear search over DeviceType2.values() that stops at the first entry whose id equals
        // the primary row's id.
        do
        {
            if (i >= deviceCount)
            {
                break;
            }
            DeviceType2 deviceType = deviceTypes[i];
            if (mainEquipmentData.jalriliaEquipmentId == deviceType.id)
            {
                isExternalEquipment = deviceType.isGeneric;
                break;
            }
            i++;
        }
        while (true);
        // Generic equipment gets the user weight plus the bike weight, e.g. weight 75 and
        // levelOffset 10 give defaultWeight 85; other equipment gets the user weight alone.
        if (isExternalEquipment)
        {
            weight += levelOffset;
        }
        Workout controller = primaryEquipment;
        int userAge = FragmentPreferences.getAge(preferences);
        int userHeight = FragmentPreferences.getHeight(preferences);
        // The isMale preference ends up in the controller's autoAdvance field.
        boolean autoLevel = FragmentPreferences.isMale(preferences);
        controller.defaultAge = userAge;
        controller.defaultHeight = userHeight;
        controller.autoAdvance = autoLevel;
        controller.defaultWeight = weight;
        // Rolling resistance goes to targetSpeed, wind resistance to targetCadence, the wheel
        // circumference held in maxSpeed to wheelCircumference, and the bike weight held in
        // levelOffset to maxSlope.
        controller.targetSpeed = profile.rollingResistance;
        controller.targetCadence = profile.windResistance;
        controller.wheelCircumference = maxSpeed;
        controller.maxSlope = levelOffset;
    }

    /**
     * False when nothing is built; otherwise it reports the primary Workout's own running flag and
     * ignores the additional sensors.
     */
    public final boolean isEquipmentConnected()
    {
        if (primaryEquipment != null)
            return primaryEquipment.running;
        else
            return false;
    }

    /**
     * Does nothing unless connected; otherwise resets each built Workout, clears the slots and
     * additional rows, and lets connectEquipment build again.
     */
    public final void disconnectEquipment()
    {
        if (initialized)
        {
            initialized = false;
            if (primaryEquipment != null)
            {
                primaryEquipment.reset();
            }
            primaryEquipment = null;
            if (secondaryEquipment != null)
            {
                secondaryEquipment.reset();
            }
            secondaryEquipment = null;
            primaryAdditionalData = null;
            if (tertiaryEquipment != null)
            {
                tertiaryEquipment.reset();
            }
            tertiaryEquipment = null;
            secondaryAdditionalData = null;
            if (quaternaryEquipment != null)
            {
                quaternaryEquipment.reset();
            }
            quaternaryEquipment = null;
            tertiaryAdditionalData = null;
        }
    }

    /**
     * Lists the additional rows in the order heart rate, cadence/speed, power, and returns null
     * rather than an empty list when none are attached.
     */
    public final List<Equipment> getAdditionalEquipment()
    {
        List additionalEquipment = new ArrayList();
        if (primaryAdditionalData != null)
        {
            additionalEquipment.add(primaryAdditionalData);
        }
        if (secondaryAdditionalData != null)
        {
            additionalEquipment.add(secondaryAdditionalData);
        }
        if (tertiaryAdditionalData != null)
        {
            additionalEquipment.add(tertiaryAdditionalData);
        }
        if (additionalEquipment.size() <= 0)
        {
            return null;
        }
        else
        {
            return additionalEquipment;
        }
    }

    /**
     * Returns 0 when no primary Workout exists.
     */
    public final int getDeviceType()
    {
        if (primaryEquipment != null)
        {
            return primaryEquipment.type;
        }
        else
        {
            return 0;
        }
    }

    /**
     * Needs primaryEquipment to be set; when it is running and the power sensor is absent or
     * running, calls onUpdate on every filled slot and returns true, otherwise changes nothing and
     * returns false.
     */
    public final boolean startEquipment()
    {
        if (primaryEquipment.running && (quaternaryEquipment == null || quaternaryEquipment.running))
        {
            primaryEquipment.onUpdate();
            if (secondaryEquipment != null)
            {
                secondaryEquipment.onUpdate();
            }
            if (tertiaryEquipment != null)
            {
                tertiaryEquipment.onUpdate();
            }
            if (quaternaryEquipment != null)
            {
                quaternaryEquipment.onUpdate();
            }
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Ends only the primary Workout and the power sensor; primaryEquipment must not be null.
     */
    public final void stopEquipment()
    {
        primaryEquipment.onEnd();
        if (quaternaryEquipment != null)
        {
            quaternaryEquipment.onEnd();
        }
    }

    /**
     * Gives the Workout a listener bound to its Equipment row; the row's primary flag decides
     * whether each callback goes to the primary or the additional listener methods.
     */
    final void setEquipmentListener(final Workout equipment, final Equipment equipmentData)
    {
        new StringBuilder("setting equipmentListener for ").append(equipmentData.name);
        equipment.listener = new EquipmentEventListener() {

            @Override
            public final void onConnected()
            {
                // A primary connection triggers onConnected, an additional one
                // onAdditionalConnected with its row.
                if (listener != null)
                {
                    if (equipmentData.primary)
                    {
                        new StringBuilder("Equipment ").append(equipmentData.name).append(" connected");
                        listener.onConnected();
                    } else
                    {
                        new StringBuilder("Additional ").append(equipmentData.name).append(" connected");
                        listener.onAdditionalConnected(equipmentData);
                        TrainingValues.getInstance();
                    }
                }
            }

            @Override
            public final void onConnectionFailed()
            {
                // A failed primary is reported as onPaused; a failed group-one additional row,
                // whose readings feed heartRate, marks heartRate -2 and calls begin on
                // secondaryEquipment again.
                if (listener != null)
                {
                    if (equipmentData.primary)
                    {
                        listener.onPaused();
                    } else
                    {
                        new StringBuilder("Additional ").append(equipmentData.name).append(" failed");
                        EquipmentStateListener stateListener = listener;
                        TrainingValues values = TrainingValues.getInstance();
                        if (equipmentData.isGroupOne())
                        {
                            values.heartRate = -2;
                            secondaryEquipment.begin();
                        }
                    }
                }
            }

            @Override
            public final void onDisconnected()
            {
                if (listener != null)
                {
                    TrainingValues values;
                    // Losing the primary resets every reading to the -1 sentinel, so no stale
                    // values remain.
                    if (equipmentData.primary)
                    {
                        new StringBuilder("Equipment ").append(equipmentData.name).append(" disconnected");
                        values = TrainingValues.getInstance();
                        values.power = -1;
                        values.cadence = -1;
                        values.speed = -1F;
                        values.heartRate = -1;
                        values.resistance = -1;
                        values.distance = -1F;
                        values.gear = -1;
                        listener.onDisconnected();
                    } else
                    {
                        new StringBuilder("Additional ").append(equipmentData.name).append(" disconnected");
                        values = TrainingValues.getInstance();
                        // An additional sensor clears only the value it feeds: heartRate for group
                        // one, resistance for group two.
                        if (equipmentData.isGroupOne())
                        {
                            values.heartRate = -1;
                        } else
                        if (equipmentData.isGroupTwo())
                        {
                            values.resistance = -1;
                        }
                        listener.onAdditionalDisconnected(equipmentData);
                    }
                }
            }

            @Override
            public final void onPaused()
            {
                new StringBuilder("paused ").append(equipmentData.name);
                // A primary pause sets profileLoaded and is reported as onResumedFromPause; an
                // additional one is reported as onAdditionalPaused.
                if (equipmentData.primary)
                {
                    profileLoaded = true;
                    if (listener != null)
                    {
                        listener.onResumedFromPause();
                    }
                } else
                if (listener != null)
                {
                    listener.onAdditionalPaused(equipmentData);
                }
            }

            @Override
            public final void onStopped()
            {
                if (listener != null)
                {
                    // A stopped additional sensor is reported through onAdditionalFailed.
                    if (equipmentData.primary)
                    {
                        listener.onStopped();
                    } else
                    {
                        listener.onAdditionalFailed(equipmentData);
                    }
                }
            }

            @Override
            public final void onResumed()
            {
                if (listener != null)
                {
                    if (equipmentData.primary)
                    {
                        listener.onResumed();
                    } else
                    {
                        EquipmentStateListener stateListener = listener;
                    }
                }
            }

            @Override
            public final void onDataUpdated()
            {
                if (listener != null)
                {
                    // Data updates from an additional sensor are reported through
                    // onAdditionalDisconnectedFromAdapter.
                    if (equipmentData.primary)
                    {
                        listener.onDataUpdated();
                    } else
                    {
                        listener.onAdditionalDisconnectedFromAdapter(equipmentData);
                    }
                }
            }

            @Override
            public final void onDeviceEvent(DeviceEvent deviceEvent)
            {
                // Events that arrive with no listener or from a Workout that is not running are
                // dropped before TrainingValues is touched.
                if (listener == null || equipment == null || !equipment.running)
                {
                    return;
                }
                TrainingValues values = TrainingValues.getInstance();
                if (equipmentData.primary)
                {
                    // Power, cadence and speed always come from the primary; heart rate,
                    // resistance, and distance with gear are copied only while no additional
                    // sensor holds the matching lock flag.
                    short power = deviceEvent.power;
                    int cadence = deviceEvent.cadence;
                    float speed = deviceEvent.speed;
                    int heartRate = deviceEvent.heartRate;
                    int resistance = deviceEvent.resistance;
                    float distance = deviceEvent.distance;
                    short gear = deviceEvent.gear;
                    values.power = power;
                    values.cadence = cadence;
                    values.speed = speed;
                    // A -1 from the primary means no reading, so it never overwrites a heart rate
                    // already held.
                    if (!values.powerLocked && heartRate != -1)
                    {
                        values.heartRate = heartRate;
                    }
                    if (!values.cadenceLocked)
                    {
                        values.resistance = resistance;
                    }
                    if (!values.distanceLocked)
                    {
                        values.distance = distance;
                        values.gear = gear;
                    }
                    // Keeps the history bounded: at 6 entries the oldest is dropped before adding,
                    // so the list stays at 6; the distance is appended even while distanceLocked
                    // is set.
                    if (values.speedHistory.size() > 5)
                    {
                        values.speedHistory.remove(0);
                    }
                    values.speedHistory.add(distance);
                } else
                {
                    // Additional rows write only the values of their groups; group three goes
                    // through setSpeed, which also records the history.
                    if (equipmentData.isGroupOne())
                    {
                        values.heartRate = deviceEvent.heartRate;
                    }
                    if (equipmentData.isGroupTwo())
                    {
                        values.resistance = deviceEvent.resistance;
                    }
                    if (equipmentData.isGroupThree())
                    {
                        values.setSpeed(deviceEvent.distance);
                        values.gear = deviceEvent.gear;
                    }
                }
                // Reported after every accepted event, from the primary or an additional sensor.
                listener.onConnectFailed();
            }

            @Override
            public final void onLevelChanged()
            {
                if (listener != null)
                {
                    listener.onLevelChanged();
                }
            }

            @Override
            public final void onResistanceChanged()
            {
                // Resistance changes and messages are passed on only from the primary; level
                // changes are passed on from any source.
                if (listener != null && equipmentData.primary)
                {
                    listener.onResistanceChanged();
                }
            }

            @Override
            public final void onMessage(String title, String message)
            {
                if (listener != null && equipmentData.primary)
                {
                    listener.onMessage(title, message);
                }
            }

        }
;
    }

}
