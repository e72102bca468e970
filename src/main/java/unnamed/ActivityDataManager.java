package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.jalrilia.trainingapps.helper.preference.FragmentPreferences;

import java.util.Iterator;
import java.util.List;

/**
 * Opens the activity database in the constructor. The three data sources all share the one
 * SQLiteDatabase.
 */
public class ActivityDataManager
{

    private static final String TAG = ActivityDataManager.class.getSimpleName();
    public FileSource fileSource;
    public SessionFilter sessionFilter;
    public int activityType;
    public long lastSaveTime;
    public ActivityDbHelper dbHelper;
    public SQLiteDatabase database;
    private Context context;
    public boolean sessionSaved;
    public SessionDataSource sessionDataSource;
    public ActivitySessionSource sessionSource;
    public ActivityDataSource activitySource;
    public UserSettings settings;
    public TrainingSession currentSession;
    public List<TrainingSession> sessions;
    ActivityStorage storage;
    boolean hasData;
    boolean sessionLoaded;
    boolean activityStarted;
    ActivityObject activityObject;
    ActivitySessionObject sessionObject;
    int lastSessionId;
    boolean autoSave;
    PreferencesHolder prefsHolder;
    AppPreferences fragmentPreferences;

    public ActivityDataManager(Context context, boolean autoSave)
    {
        sessionDataSource = null;
        activityObject = null;
        sessionSource = null;
        sessionObject = null;
        activitySource = null;
        lastSessionId = -1;
        fileSource = null;
        prefsHolder = PreferencesHolder.getInstance();
        fragmentPreferences = null;
        settings = null;
        currentSession = null;
        sessions = null;
        sessionFilter = null;
        activityType = ActivityKind.DEFAULT.milliseconds;
        lastSaveTime = 0L;
        storage = ActivityStorage.getInstance();
        this.context = context;
        dbHelper = new ActivityDbHelper(this.context);
        dbHelper.open();
        // The database is read from the helper only after open().
        database = dbHelper.database;
        sessionDataSource = new SessionDataSource(database);
        sessionSource = new ActivitySessionSource(database);
        activitySource = new ActivityDataSource(database);
        this.autoSave = autoSave;
        fragmentPreferences = FragmentPreferences.getLocation(this.context);
        // The storage singleton is shared, so each new manager replaces its context.
        storage.context = this.context;
    }

    /**
     * Runs at most once per manager, because sessionSaved latches it. With no data, nothing is
     * kept: the session row is deleted if it has no last record, and the activity is deleted if no
     * session references it. With data, the training and resume times are stored and progress is
     * synced; sessionObject must then be non-null.
     */
    public final void saveActivityData(int realTrainingTime, long videoResumeTime)
    {
        if (!sessionSaved)
        {
            (new StringBuilder("ActivityDatabaseHelper hasData ")).append(hasData);
            if (!hasData)
            {
                sessionSaved = true;
                (new StringBuilder("mActivityStarted = ")).append(activityStarted);
                if (sessionObject != null && sessionObject.getLastRecord() == null)
                {
                    (new StringBuilder("mActivitySessionObject  = ")).append(sessionObject).append(" mActivitySessionObject.getLastSessionData  = ").append(sessionObject.getLastRecord());
                    ActivitySessionSource activitysessionsource = sessionSource;
                    ActivitySessionObject activitysessionobject = sessionObject;
                    // Deletes the session row whose _id matches, using an id built into the where
                    // clause.
                    activitysessionsource.database.delete("activity_session", (new StringBuilder("_id = ")).append(activitysessionobject.id).toString(), null);
                }
                (new StringBuilder("mActivityObject = ")).append(activityObject);
                // A null result means no session row points to this activity any more.
                if (activityObject != null && sessionSource.findFirstByActivityId(activityObject.id) == null)
                {
                    (new StringBuilder("mActivitySessionDataSource.getTrainingSession(mActivityObject.getId()) = ")).append(sessionSource.findFirstByActivityId(activityObject.id));
                    sessionDataSource.delete(activityObject);
                }
            } else
            {
                sessionSource.setRealTrainingTime(sessionObject, realTrainingTime);
                sessionSource.setVideoResumeTime(sessionObject, videoResumeTime);
                storage.syncSessionProgress(sessionObject.id, realTrainingTime, 0);
            }
            sessionSaved = true;
        }
    }

    /**
     * Joins the equipmentId of each session with '|'; ids 3 and 7 give "3|7". A null or empty list
     * gives "".
     */
    final String joinSessionNames()
    {
        String s;
        if (sessions != null)
        {
            Iterator iterator = sessions.iterator();
            s = "";
            while (iterator.hasNext())
                s = s + ((TrainingSession) iterator.next()).equipmentId + "|";
            // Drops the trailing '|'. With no sessions, s is still the initial literal and is left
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
