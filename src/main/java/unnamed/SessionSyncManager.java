/*
 * Keeps local activities and sessions in step with a remote service through one shared instance.
 * Upload and download tasks report back to the listener fields. Each listener opens its own
 * DatabaseManager on context, writes the returned sync ids, dates and export records into the
 * activity, activity_session and export tables, then clears the push-in-progress flags.
 * restorePendingSyncs re-sends unfinished sessions and fills pendingActivities, a queue that
 * startNextSync drains one import at a time, with each successful import starting the next.
 * context must be set before any of this runs, and listener before an import completes.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionSyncManager {

    static final String TAG = SessionSyncManager.class.getSimpleName();
    private static SessionSyncManager instance = null;
    public Context context = null;
    ApiClient            authService = ApiClient.getInstance();
    UserSession         profileService = UserSession.getInstance();
    AppConfig settings = AppConfig.getInstance();
    /**
     * Called without a null check in onImported and onImportFailed, so it has to be set before an
     * import finishes; only uploadListener's onError checks it for null.
     */
    public SyncStatusListener listener = null;

    /**
     * First-in, first-out queue of activities awaiting export import: restorePendingSyncs appends,
     * startNextSync removes from the head.
     */
    List<Activity2> pendingActivities = new ArrayList<>();

    CreateActivityListener sessionListener = new CreateActivityListener() {
        // After the server creates the activity and its session, stores the returned ids as sync
        // ids and the server's start date, then clears the activity's push flag.
        @Override
        public void onCreated(JSONObject result, long activityId, long sessionId) {

            DatabaseManager db = new DatabaseManager(context);
            // When the database cannot be opened nothing is written and the push flag stays set.
            if (db.open()) {

                ActivityDao activities = new ActivityDao(db.database);
                ActivitySessionDataSource sessions = new ActivitySessionDataSource(db.database);

                try {
                    // Save sync id for activity
                    String syncActivityId = result.getString("id");
                    // Ids of 6 characters or fewer are not saved, so a reply id of abc leaves
                    // act_jalrilia_sync_id as it was.
                    if (syncActivityId.length() > 6) {

                        ContentValues values;

                        values = new ContentValues();
                        values.put("act_jalrilia_sync_id", syncActivityId);
                        activities.database.update("activity", values, "_id = " + activityId, null);
                    }

                    // Save sync id for session
                    JSONObject activitySession = result.getJSONObject("session");


                    String syncActivitySessionId = activitySession.getString("id");
                    if (syncActivitySessionId.length() > 6) {

                        ContentValues values;
                        values = new ContentValues();
                        values.put("acs_jalrilia_sync_id", syncActivitySessionId);
                        sessions.database.update("activity_session", values, "_id = " + sessionId, null);
                    }


                    // Save startDate for session
                    long startDate = activitySession.getLong("startDateUnixTimestamp");
                    // The server's start date replaces the local timestamp that insertSession
                    // recorded when the row was created.
                    ContentValues values;
                    values = new ContentValues();
                    values.put("acs_start_date", startDate);
                    sessions.database.update("activity_session", values, "_id = " + sessionId, null);


                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs outside the try, so the flag is cleared whether or not the JSON had every
                // field.
                activities.clearPushInProgress(activityId);

                db.helper.close();

            }


        }

        // Only clears the activity's push flag; no sync ids or dates are stored.
        @Override
        public void onError(long activityId) {
            DatabaseManager db = new DatabaseManager(context);
            db.open();

            ActivityDao activities = new ActivityDao(db.database);
            activities.clearPushInProgress(activityId);

            db.helper.close();

        }
    };

    SaveSessionListener endDateListener = new SaveSessionListener() {
        // Once the server confirms a session's end, stores its end date. In login mode with a
        // logged-in user, it then starts the export import for the session's activity, whose
        // result reaches uploadListener.
        @Override
        public void onSaved(JSONObject result, long sessionId) {
            DatabaseManager db = new DatabaseManager(context);
            db.open();
            ActivityDao activities = new ActivityDao(db.database);
            ActivitySessionDataSource sessions = new ActivitySessionDataSource(db.database);
            ActivitySession session;

            try {

                long endDate = Long.parseLong(result.getString("endDateUnixTimestamp"));
                new StringBuilder("ActivitySessionDataSource.setEndDate ").append(sessionId).append(" ").append(endDate);
                ContentValues values = new ContentValues();
                values.put("acs_end_date", endDate);
                sessions.database.update("activity_session", values, "_id = " + sessionId, null);
                // Re-reading the row runs readSession, which may also rebuild and save a missing
                // training time now that the end date is set.
                session = sessions.getSessionById(sessionId);
                Activity2 activity = activities.findById(session.actId);
                currentSessionId = -1;

                if(settings.retryCount == AuthMode.MODE_LOGIN) {

                    UserSession2 userSession = UserSession2.getInstance();

                    if(userSession.isLoggedIn())
                        new ImportActivityTask(uploadListener, authService, activity.syncId, userSession.ldid, userSession.requestKey, activity.id).execute();
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Cleared after the try, so the session's push flag is reset even when the reply could
            // not be parsed.
            sessions.clearPushInProgress(sessionId);


            db.helper.close();

        }

        // A failed save only clears the session's push flag, leaving acs_end_date unset so
        // restorePendingSyncs still treats the session as unfinished.
        @Override
        public void onError(long sessionId) {
            DatabaseManager db = new DatabaseManager(context);
            db.open();

            ActivitySessionDataSource sessions = new ActivitySessionDataSource(db.database);
            sessions.clearPushInProgress(sessionId);
            db.helper.close();

        }
    };

    /**
     * Set to -1 whenever a sync step finishes or the state is reset; onImportFailed stores the
     * failing activity id in it.
     */
    long currentSessionId = -1;

    ImportActivityListener uploadListener = new ImportActivityListener() {

        UserSession2 userSession = UserSession2.getInstance();

        // Records the import as an export of the activity for the logged-in user, clears its
        // need-update mark, then reports completion and starts the next queued import.
        @Override
        public void onImported(String originId, long activityId) {

            DatabaseManager db = new DatabaseManager(context);
            db.open();

            ActivityExportDao exports = new ActivityExportDao(db.database);

            exports.upsert(activityId, PlatformType.GEONAUTE, originId, userSession.ldid);
            exports.setNeedUpdate(activityId, false);

            db.helper.close();

            listener.onSyncCompleted();
            // Each successful import starts the next queued one, so the queue advances one import
            // per completion.
            startNextSync();

        }

        @Override
        public void onError() {

            if (listener != null)
                listener.onAuthenticationRequired();
        }

        // Marks the activity for a later update and asks for authentication; startNextSync is not
        // called here, so the rest of the queue waits for the next restorePendingSyncs or
        // successful import.
        @Override
        public void onImportFailed(long activityId) {
            currentSessionId = activityId;


            DatabaseManager db = new DatabaseManager(context);
            db.open();

            ActivityExportDao exports = new ActivityExportDao(db.database);


            exports.setNeedUpdate(activityId, true);

            listener.onAuthenticationRequired();
        }
    };

    AuthCallback2 emptyListener = new AuthCallback2() {
        @Override
        public void onSuccess(String token) {

        }

        @Override
        public void onFailure() {

        }
    };

    MissingActivitiesListener downloadListener = new MissingActivitiesListener() {
        // Merges activities fetched from the server into the local tables. Each remote activity is
        // matched to a local one by sync id or created from its video. Each of its sessions is
        // then matched by sync id or inserted, and its fields are overwritten with the server's
        // values.
        @Override
        public void onRetrieved(JSONArray results) {

            DatabaseManager db = new DatabaseManager(context);
            db.open();

            ActivityDao activities = new ActivityDao(db.database);
            ActivitySessionDataSource sessions = new ActivitySessionDataSource(db.database);
            ActivitySessionDataDao datas = new ActivitySessionDataDao(db.database);
            VideoTable videos = new VideoTable(db.database);

            ActivityExportDao exports = new ActivityExportDao(db.database);


            // The try wraps the whole loop, so the first JSONException stops processing of every
            // later activity, though rows already written stay.
            try {
                for (int i = 0; i < results.length(); i++) {
                    JSONObject activity = results.getJSONObject(i);
                    JSONArray activitySessions = activity.getJSONArray("sessions");
                    ActivitySession session = null;
                    Activity2 act = null;

                    Cursor cursor = activities.database.query("activity", activities.columns, "act_jalrilia_sync_id = ?", new String[] { activity.getString("id") }, null, null, null);
                    if (cursor.moveToFirst()) {
                        act = activities.readActivity(cursor);

                        cursor.close();
                    } else {
                        act = null;
                    }

                    // An unknown activity is created only when the server sent its video; the
                    // video row is reused when one with that id exists and inserted otherwise.
                    if (act == null && activity.has("video")) {
                        JSONObject video = activity.getJSONObject("video");

                        VideoRecord vid = videos.findByVidId(video.getString("id"));
                        if (vid == null)
                            vid = videos.insert(video.getString("id"), video.getString("title"), video.getInt("length"), video.getInt("duration"), video.getDouble("positiveSlope"));
                        act = activities.insertActivity(vid.id, profileService.hashId);
                        String syncActivityId = activity.getString("id");
                        if (syncActivityId.length() > 6) {
                            ContentValues values;

                            values = new ContentValues();
                            values.put("act_jalrilia_sync_id", syncActivityId);
                            activities.database.update("activity", values, "_id = " + act.id, null);
                        }

                        if (!activity.isNull("comment")) {
                            String comment = activity.getString("comment");
                            ContentValues values;
                            values = new ContentValues();
                            values.put("act_comment", comment);
                            activities.database.update("activity", values, "_id = " + act.id, null);
                        }

                    } else if (act == null) {

                        // An unknown activity without a video cannot be created locally, so its
                        // sessions and exports are skipped.
                        continue;

                    }

                    new StringBuilder("Have to save ").append(activitySessions.length()).append(" sessions");

                    for (int j = 0; j < activitySessions.length(); j++) {
                        JSONObject activitySession = activitySessions.getJSONObject(j);

                        JSONObject lastData = null;
                        int videoResumeTime = 0;


                        if (!activitySession.isNull("lastData"))
                            lastData = activitySession.getJSONObject("lastData");



                        if (activitySession.has("videoResumeTime") && !activitySession.isNull("videoResumeTime"))
                            videoResumeTime = activitySession.getInt("videoResumeTime");


                        // An existing session passes through readSession, so it may get its
                        // training time rebuilt before the server values below overwrite it.
                        cursor = sessions.database.query("activity_session", sessions.allColumns, "acs_jalrilia_sync_id = ?", new String[] { activitySession.getString("id") }, null, null, null);


                        // Handle existing case
                        if (cursor.moveToFirst()) {
                            session = sessions.readSession(cursor);
                            cursor.close();
                        } else {
                            session = null;
                        }

                        if (session == null) {

                            int jalriliaEquipmentId = 0;

                            // The primary equipment key is matched case-insensitively against
                            // DeviceType2 keys; with no match the id stays 0.
                            for (DeviceType2 eq : DeviceType2.values()) {
                                if (eq.key.equalsIgnoreCase(activitySession.getString("jalriliaPrimaryEquipment"))) {
                                    jalriliaEquipmentId = eq.id;
                                    break;
                                }
                            }

                            String jalriliaAdditionalIds = null;

                            if (activitySession.has("additionnalSensors"))
                                jalriliaAdditionalIds = activitySession.getString("additionnalSensors");

                            // Manufacturer and model stay -1 when the server omits them or sends
                            // null.
                            int jalriliaManufacturerId = -1;
                            int jalriliaEquipmentModel = -1;

                            if (activitySession.has("manufacturerId") && !activitySession.isNull("manufacturerId"))
                                jalriliaManufacturerId = activitySession.getInt("manufacturerId");

                            if (activitySession.has("equipmentId") && !activitySession.isNull("equipmentId"))
                                jalriliaEquipmentModel = activitySession.getInt("equipmentId");

                            // Location and bike type are passed as null, so those columns keep
                            // their NULL default; a missing wheelCircumference,
                            // simulationEngineEnabled, equipmentWeight or timezoneOffset field
                            // throws JSONException.
                            session = sessions.insertSession(act.id, videoResumeTime, jalriliaEquipmentId, jalriliaAdditionalIds, jalriliaManufacturerId, jalriliaEquipmentModel, null, (float)activitySession.getDouble("wheelCircumference"), null, activitySession.getBoolean("simulationEngineEnabled"), activitySession.getInt("equipmentWeight"),activitySession.getInt("timezoneOffset") );
                        }


                        long actId = act.id;


                        // Update to the new activity
                        ContentValues values = new ContentValues();
                        // Applied to both found and new sessions, which moves a session matched by
                        // sync id under the activity chosen above.
                        values.put("acs_act_id", actId);
                        sessions.database.update("activity_session", values, "_id = " + session.id, null);

                        sessions.setVideoResumeTime(session, videoResumeTime);

                        if( !activitySession.isNull("realActivityTime"))
                            sessions.setRealTrainingTime(session, activitySession.getInt("realActivityTime"));

                        // Overwrites the start date that insertSession set to local time with the
                        // server's value; end date and training time change only when the server
                        // sends non-null ones.
                        long startDate = activitySession.getLong("startDate");
                        values = new ContentValues();
                        values.put("acs_start_date", startDate);
                        sessions.database.update("activity_session", values, "_id = " + session.id, null);

                        if( !activitySession.isNull("endDate")) {
                            long endDate = activitySession.getLong("endDate");
                            values = new ContentValues();
                            values.put("acs_end_date", endDate);
                            sessions.database.update("activity_session", values, "_id = " + session.id, null);
                        }


                        String syncActivitySessionId = activitySession.getString("id");
                        if (syncActivitySessionId.length() > 6) {


                            values = new ContentValues();
                            values.put("acs_jalrilia_sync_id", syncActivitySessionId);
                            sessions.database.update("activity_session", values, "_id = " + session.id, null);


                        }

                        // The server's last time, distance and speed sample is stored as one data
                        // record of the session, which makes getLastRecord non-null for it.
                        if (lastData != null)
                            datas.insertSessionData(session.id, lastData.getInt("time"), lastData.getInt("distance"), lastData.getInt("speed"), -1, (short) -1, -1);


                    }

                    // In login mode with a logged-in user, only export entries whose platform user
                    // id equals the user's ldid are recorded locally.
                    if(settings.retryCount == AuthMode.MODE_LOGIN) {

                        JSONArray exportsResult = activity.getJSONArray("export");

                        for (int j = 0; j < exportsResult.length(); j++) {
                            JSONObject exportResult = exportsResult.getJSONObject(j);

                            UserSession2 userSession = UserSession2.getInstance();

                            if (userSession.isLoggedIn()) {

                                if (exportResult.getString("platformUserId").equalsIgnoreCase(userSession.ldid)) {
                                    exports.upsert(act.id, PlatformType.GEONAUTE, exportResult.getString("platformActivitId"), userSession.ldid);

                                }
                            }
                        }
                    }


                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Closed after the catch, so the database is released even when the loop stops early.
            db.helper.close();
        }

        @Override
        public void onError() {

        }
    };








    private SessionSyncManager() {
    }

    // Drops the queued imports and the session in progress before missing sessions are fetched.
    final void resetSyncState() {
        pendingActivities.clear();
        currentSessionId = -1;
    }

    /**
     * Creates the shared instance on the first call and returns the same one afterwards.
     */
    public static SessionSyncManager getInstance() {
        if (instance == null)
            instance = new SessionSyncManager();

        return instance;
    }

    // Re-pushes unfinished sessions and queues activities that still have to be exported
    void restorePendingSyncs() {
        DatabaseManager db = new DatabaseManager(context);
        db.open();

        ActivityDao activities = new ActivityDao(db.database);
        ActivitySessionDataSource sessions = new ActivitySessionDataSource(db.database);

        List<Activity2> allActivities = new ArrayList<>();
        // Activities are visited newest first by _id, which is also the order in which they enter
        // pendingActivities.
        Cursor cursor = activities.database.query("activity", ActivityDao.columns, null, null, null, null, "_id DESC");
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            allActivities.add(activities.readActivity(cursor));
            cursor.moveToNext();
        }
        cursor.close();

        for (Activity2 act : allActivities) {
            List<ActivitySession> actSessions = sessions.getSessionsByActivityId(act.id);
            boolean hasRecords = false;
            for (ActivitySession session : actSessions) {
                // Overwritten for each session, so after the loop it reflects only the last
                // session: a session with records followed by one without gives false.
                hasRecords = session.getLastRecord() != null;
                // A zero end date, which is NULL in the table, marks an unfinished session.
                if (session.endDate == 0) {
                    if (session.syncId == null) {
                        // A session that never got a sync id is uploaded again with its activity.
                        syncSession(act.id, session.id);
                    }
                    // Sessions whose sync id is set and is not the literal 1 get their progress
                    // resent with the last record's elapsed time. The session object was read
                    // before syncSession ran, so a session just uploaded above still has a null
                    // syncId here and is skipped.
                    if (session.endDate == 0 && session.getLastRecord() != null && session.syncId != null
                            && !session.syncId.equalsIgnoreCase("1")) {
                        syncSessionProgress(session.id, session.getLastRecord().elapsedTime, 1);
                    }
                }
            }

            // An activity is queued for export import only when it has no exports yet, has a sync
            // id and its last session has records.
            if (act.exports.size() == 0 && act.syncId != null && hasRecords) {
                boolean alreadyPending = false;
                for (Activity2 pending : pendingActivities) {
                    // Becomes true once any queued activity has the same syncId and never turns
                    // back, so an activity is not queued twice while it is still waiting.
                    alreadyPending = act != null && !pending.syncId.equals(act.syncId) ? alreadyPending : true;
                }
                if (!alreadyPending) {
                    pendingActivities.add(act);
                }
            }
        }

        db.helper.close();
        // Starts the first queued import after the database is closed; later ones follow from
        // onImported.
        startNextSync();
    }

    public final void syncPending() {

        // run() is called directly, so the work happens on the calling thread and this method
        // returns only after run() returns.
        Runnable run = new ExistingSessionsThread(this);
        run.run();

    }


    public final void syncSession(long actId, long sessionId) {

        // Same direct run() call: the upload of the activity and session starts on the caller's
        // thread.
        Runnable run = new ActivityUploadThread(this, actId, sessionId);
        run.run();

    }


    public final void syncSessionProgress(long sessionId, int progress, int realTrainingTime) {

        Runnable run = new SessionDataUploadThread(this, sessionId, progress, realTrainingTime);
        run.run();

    }

    public final void startNextSync() {

            // Clears the in-progress session marker before looking at the queue, even when the
            // queue is empty.
            currentSessionId = -1;
        if(pendingActivities.size() > 0) {
            Activity2 act = pendingActivities.get(0);

            if(act != null) {

                // The head is removed before the mode and login checks, so when no import is
                // started that activity leaves the queue without one, and the next entry is not
                // started here.
                pendingActivities.remove(0);

                if (this.settings.retryCount == AuthMode.MODE_LOGIN) {

                    UserSession2 userSession = UserSession2.getInstance();

                    if (userSession.isLoggedIn()) {
                        new ImportActivityTask(uploadListener, authService, act.syncId, userSession.ldid, userSession.requestKey, act.id).execute();
                    }
                }

            }
        }
    }


}
