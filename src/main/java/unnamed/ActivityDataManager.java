package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.jalrilia.trainingapps.helper.preference.FragmentPreferences;

import java.util.Iterator;
import java.util.List;

/**
 * Opens the activity database in the constructor. The three stores all share the one
 * SQLiteDatabase.
 */
public class ActivityDataManager
{

    private static final String TAG = ActivityDataManager.class.getSimpleName();
    public VideoRecord video;
    public Profile trainer;
    public int recordInterval;
    public long lastRecordedTime;
    public DatabaseManager dbHelper;
    public SQLiteDatabase database;
    private Context context;
    public boolean sessionSaved;
    public ActivitySessionDataDao sampleStore;
    public ActivitySessionDataSource sessionStore;
    public ActivityDao activityStore;
    public EquipmentManager equipment;
    public ActivitySession currentSession;
    public List<Equipment> trainerProfile;
    SessionSyncManager sessionLinker;
    boolean hasSamples;
    boolean sessionLinked;
    boolean recording;
    Activity2 currentActivity;
    public Equipment userProfile;
    int lastSessionId;
    int userId;
    UserSession account;
    LatLng sessionType;
    public long lastKnownTime;

    public ActivityDataManager(Context context, int userId)
    {
        sampleStore = null;
        currentActivity = null;
        sessionStore = null;
        userProfile = null;
        activityStore = null;
        lastSessionId = -1;
        video = null;
        account = UserSession.getInstance();
        sessionType = null;
        equipment = null;
        currentSession = null;
        trainerProfile = null;
        trainer = null;
        recordInterval = UpdateInterval.DEFAULT.milliseconds;
        lastRecordedTime = 0L;
        sessionLinker = SessionSyncManager.getInstance();
        this.context = context;
        dbHelper = new DatabaseManager(this.context);
        dbHelper.open();
        // The database is read from the helper only after open().
        database = dbHelper.database;
        sampleStore = new ActivitySessionDataDao(database);
        sessionStore = new ActivitySessionDataSource(database);
        activityStore = new ActivityDao(database);
        this.userId = userId;
        sessionType = FragmentPreferences.getLocation(this.context);
        // The storage singleton is shared, so each new manager replaces its context.
        sessionLinker.context = this.context;
    }

    /**
     * Runs once until sessionSaved, which it latches, is cleared again. With no data, nothing is
     * kept: the session row is deleted if it has no last record, and the activity is deleted if no
     * session references it. With data, the training and resume times are stored and progress is
     * synced; currentSession must then be non-null.
     */
    public final void saveActivityData(int realTrainingTime, long videoResumeTime)
    {
        if (!sessionSaved)
        {
            (new StringBuilder("ActivityDatabaseHelper hasData ")).append(hasSamples);
            if (!hasSamples)
            {
                sessionSaved = true;
                (new StringBuilder("mActivityStarted = ")).append(recording);
                if (currentSession != null && currentSession.getLastRecord() == null)
                {
                    (new StringBuilder("mActivitySessionObject  = ")).append(currentSession).append(" mActivitySessionObject.getLastSessionData  = ").append(currentSession.getLastRecord());
                    ActivitySessionDataSource activitysessionsource = sessionStore;
                    ActivitySession activitysessionobject = currentSession;
                    // Deletes the session row whose _id matches, using an id built into the where
                    // clause.
                    activitysessionsource.database.delete("activity_session", (new StringBuilder("_id = ")).append(activitysessionobject.id).toString(), null);
                }
                (new StringBuilder("mActivityObject = ")).append(currentActivity);
                // A null result means no session row points to this activity any more.
                if (currentActivity != null && sessionStore.findFirstByActivityId(currentActivity.id) == null)
                {
                    (new StringBuilder("mActivitySessionDataSource.getTrainingSession(mActivityObject.getId()) = ")).append(sessionStore.findFirstByActivityId(currentActivity.id));
                    activityStore.delete(currentActivity);
                }
            } else
            {
                sessionStore.setRealTrainingTime(currentSession, realTrainingTime);
                sessionStore.setVideoResumeTime(currentSession, videoResumeTime);
                sessionLinker.syncSessionProgress(currentSession.id, realTrainingTime, 0);
            }
            sessionSaved = true;
        }
    }

    /**
     * Joins the jalriliaEquipmentId of each additional equipment with '|'; ids 3 and 7 give
     * "3|7". A null or empty list gives "".
     */
    public final String getSessionStart()
    {
        String s;
        if (trainerProfile != null)
        {
            Iterator iterator = trainerProfile.iterator();
            s = "";
            while (iterator.hasNext())
                s = s + ((Equipment) iterator.next()).jalriliaEquipmentId + "|";
            // Drops the trailing '|'. With no equipment, s is still the initial literal and is left
            // untouched.
            if (s != "")
                s = s.substring(0, s.length() - 1);
        } else
        {
            s = "";
        }
        return s;
    }
}
