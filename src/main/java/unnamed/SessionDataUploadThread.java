/*
 * Uploads the recorded samples of one session together with its timing fields. On its own thread
 * it loads the session and goes on only if the session already has a sync id. It then turns each
 * stored sample into a JSON object and adds the real time, resume time, crash value and delayed
 * flag. Last, it marks the session row as being pushed, closes the helper and starts
 * SaveSessionTask with the endDateListener and the local session id.
 */
package unnamed;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final public class SessionDataUploadThread extends Thread {
	final SessionSyncManager owner;
	private long sessionId = 0;
	/**
	 * Supplied by the caller and sent as realActivityTime; it is not read from the session row.
	 */
	private int realTime = 0;
	/**
	 * Forwarded unchanged as the sendDelayed field.
	 */
	private int sendDelayed = 0;

    public SessionDataUploadThread(SessionSyncManager owner, long sessionId, int realTime, int sendDelayed) {
      this.owner = owner;
      this.sessionId = sessionId;
      this.realTime = realTime;
      this.sendDelayed = sendDelayed;
    }

    @Override
    public void run() {
      DatabaseManager databaseManager = new DatabaseManager(owner.context);
      databaseManager.open();

      final ActivitySessionDataSource sessionDataSource = new ActivitySessionDataSource(databaseManager.database);
      final ActivitySessionDataDao sessionDataDao = new ActivitySessionDataDao(databaseManager.database);

      ActivitySession session = sessionDataSource.getSessionById(sessionId);

      List<NameValuePair> nvps = new ArrayList<NameValuePair>(2);

      // Without a sync id no fields are built and no task is started.
      if (session.syncId != null) {
        List<SessionData> infos = sessionDataDao.findBySessionId(sessionId);
        JSONArray data = new JSONArray();

        try {
          for (SessionData datum : infos) {
            JSONObject entry = new JSONObject();
            entry.put("distance", datum.distance);
            entry.put("speed", datum.speed);
            entry.put("elapsedTime", datum.elapsedTime);

            // Readings of zero or below count as absent and are left out: a sample with cadence 0
            // and power 180 carries a power key but no cadence key.
            if (datum.cadence > 0) entry.put("cadence", datum.cadence);
            if (datum.heartRate > 0) entry.put("heartRate", datum.heartRate);
            if (datum.power > 0) entry.put("power", datum.power);
            data.put(entry);
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }

        nvps.add(new BasicNameValuePair("data", data.toString()));
        nvps.add(new BasicNameValuePair("realActivityTime", Integer.toString(realTime)));
        nvps.add(new BasicNameValuePair("videoResumeTime", Long.toString(session.videoResumeTime)));
        // The sync id, not the local row id, is sent as activitySessionId; the local id goes only
        // to the task.
        nvps.add(new BasicNameValuePair("activitySessionId", session.syncId));
        // The session's reserved value is the one sent as crash.
        nvps.add(new BasicNameValuePair("crash", Long.toString(session.reserved)));
        nvps.add(new BasicNameValuePair("sendDelayed", Integer.toString(sendDelayed)));

        /* Mark session push as in progress */
        ContentValues contentValues = new ContentValues();
        // The column name uses the aca_ prefix from the activity_session schema and must match it
        // exactly.
        contentValues.put("aca_push_in_progress", 1);

        sessionDataSource.database.update(
              "activity_session", contentValues,
              "_id = " + session.id, null
            );

        databaseManager.helper.close();
        SaveSessionTask task = new SaveSessionTask(owner.endDateListener, owner.authService, nvps, session.id);
        task.execute();
      }
    }
}
