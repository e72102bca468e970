/*
 * Shared base for equipment reached through a BluetoothLink. It registers itself as the link's
 * listener, connects to the device at the stored address, and turns each received data packet into
 * a sample passed to emitSample. A failed connect calls scheduleReconnect, which pauses and
 * retries begin after five seconds. checkBrandConnection either schedules quickStart one second
 * after a connection or retries begin after five seconds. Subclasses supply updateSlope, which
 * updateFeature calls for slope changes; hasLevels is toggled by the run callbacks and decides
 * whether onResumed schedules a reconnect.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;

import java.util.Timer;
import java.util.TimerTask;

public abstract class BluetoothEquipment extends Workout implements EquipmentListener2 {
    private static final String TAG = BluetoothEquipment.class.getSimpleName();
    protected BluetoothLink connection = null;
    protected String address = "";

    private boolean useMiles = false;
    /**
     * Last accepted power reading, reused when a new reading is above 1000. It stays -1 until the
     * first reading arrives.
     */
    private short lastPower = -1;
    /**
     * Time of the previous packet in System.nanoTime units. The value -1 means there was no
     * previous packet, so the next packet adds no distance.
     */
    private long lastTimeNs = -1;
    /**
     * Metres accumulated by integrating speed over the intervals between packets. Both onUpdate
     * and onStarted reset it.
     */
    private double distanceAccum = 0.0;

    public BluetoothEquipment(String address) {
        this.address = address;
        connection = new BluetoothLink();
        connection.addListener(this);
        hasLevels = false;
    }

    public BluetoothEquipment(String address, BluetoothLink connection)
    {
        this.address = address;
        this.connection = connection;
        connection.addListener(this);
        hasLevels = false;
    }

    @Override
    public final void begin() {
        try
        {
            BluetoothLink conn = connection;
            String addr = address;
            // getRemoteDevice throws on a malformed address. Any exception in this block leads to
            // a reconnect attempt five seconds later.
            BluetoothDevice target = conn.adapter.getRemoteDevice(addr);
            conn.client.connect(target);
        } catch (Exception ex) { scheduleReconnect(); }
    }

    @Override
    public final void reset()
    {
        hasLevels = false;
        connection.removeListener(this);
        BluetoothLink conn = connection;
        if (conn.client != null) conn.client.disconnect();
        conn.state = ConnectionState2.OFFLINE;
    }

    @Override
    public final void onTick() {}

    public abstract void updateSlope();

    @Override
    public void updateFeature(FeatureType type, float val) {
        super.updateFeature(type, val);
        switch (type)
        {
            case FEATURE_SLOPE:
                updateSlope();
                break;
        }
    }

    public final void applyCurrentSlope() {
        final boolean speedChanged = previousSpeed != speed;
        if (speedChanged) {
            // speed is clamped to the range 0..10
            final double v = !(speed < 0) ? speed : 0;
            final double v2 = !(v > 10.0) ? v : 10.0;
            this.connection.setSpeed(v2);
        }
    }

    @Override
    public final void onUpdate()
    {
        // Clearing the timestamp as well means the next packet starts a fresh interval and adds
        // nothing for the gap.
        distanceAccum = 0;
        lastTimeNs = -1;
    }


    @Override
    public final void onEnd() { connection.close(); }

    public final void quickStart()
    {
        BluetoothLink conn = connection;
        int age = defaultAge;
        boolean advance = autoAdvance;
        int height = defaultHeight;
        int weight = defaultWeight;
        QuickStartThread thread = new QuickStartThread(conn, "TquickStart", age, advance, height, weight);
        thread.start();
    }

    @Override
    public void checkBrandConnection()
    {
        if (this.connection.isConnected())
        {
            // A non-zero units value from the link marks speeds as miles, which onDataReceived
            // converts with the factor 1.609344.
            this.useMiles = this.connection.units != 0;
            new java.util.Timer().schedule(new TimerTask() { @Override public void run() { quickStart(); } }, 1000);
        } else {
            new java.util.Timer().schedule(new TimerTask() { @Override public void run() { begin(); } }, 5000);
        }
    }

    @Override
    public final void scheduleReconnect() {
        super.pause();
        new Timer().schedule(new TimerTask() {
            @Override public void run() {
                begin();
            }
            }, 5000);
    }

    @Override
    public final void onStarted() {
        super.start2();
        distanceAccum = 0;
        lastTimeNs = -1;
    }

    @Override
    public final void onResumed() {
        super.stop();
        // A reconnect is scheduled only while hasLevels is true. startRun and resumeRun set that
        // flag, and pauseRun, stopRun and reset clear it.
        if(hasLevels) {
            new Timer().schedule(new TimerTask() {
                @Override public void run() { begin(); }
            }, 5000);
        }
    }

    @Override
    public final void pauseRun() {
        if (listener != null) listener.onPaused();
        hasLevels = false;
    }

    @Override
    public final void resumeRun() {
        if (listener != null) listener.onResumed();
        hasLevels = true;
    }

    @Override
    public final void startRun() {
        hasLevels = true;
        // The data update is signalled only when finished is already set, as the treadmill variant
        // does at construction.
        if(finished && listener != null) listener.onDataUpdated();
    }

    @Override
    public final void stopRun() {
        if (listener != null) listener.onStopped();
        hasLevels = false;
    }

    @Override
    public final void onDataReceived(EquipmentData data)
    {
        short ccal = -1;
        if (featureRequested.get(FeatureType.FEATURE_CALORIE))
            ccal = data.calories;
        if (featureRequested.get(FeatureType.FEATURE_DISTANCE)) {
            // distance is integrated from the speed in km/h
            double dist = data.speed;
            if (useMiles)
                dist *= 1.609344;
            if (lastTimeNs != -1) {
                // An interval of two seconds or more is skipped, so a pause in packets adds no
                // distance. For example, 10 km/h over 0.5 s adds 10*1000/3600*0.5, about 1.39
                // metres.
                double timeSince = (System.nanoTime() - lastTimeNs) / 1000000000.0;
                if (timeSince < 2.0)
                    distanceAccum += (dist * 1000.0 / 3600.0 * timeSince);
            }
        }
        lastTimeNs = System.nanoTime();
        int cincl = -1;
        // The incline reported is the current slope setting truncated to an int, not a value read
        // from the device.
        if (featureRequested.get(FeatureType.FEATURE_SLOPE))
            cincl = (int) slope;
        int cheart = -1;
        if (featureRequested.get(FeatureType.FEATURE_HEART_RATE))
            cheart = data.heartRate;
        int ccadence = -1;
        if (featureRequested.get(FeatureType.FEATURE_CADENCE))
            ccadence = data.cadence;
        float cspeed = -1;
        if (featureRequested.get(FeatureType.FEATURE_SPEED)) {
            double s = data.speed;
            if (useMiles)
                s *= 1.609344;
            cspeed = (float) s;
        }
        short cpower = -1;
        if (featureRequested.get(FeatureType.FEATURE_POWER))
        {
            short pwr = data.power;
            // values above 1000 are treated as invalid and replaced by the last one
            if (pwr > 1000)
                pwr = lastPower;
            // If the very first reading is already over 1000, lastPower is still -1, so -1 is both
            // reported and stored.
            lastPower = pwr;
            cpower = pwr;
        }
        // Each feature that is not requested is passed as -1, and the distance is truncated to
        // whole metres.
        super.emitSample(ccal, (int) distanceAccum, cincl, cheart, ccadence, cspeed, cpower);
    }
}
