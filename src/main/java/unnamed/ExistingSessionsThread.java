/*
 * Tells the server which sessions the device already holds, so that missing ones can be requested.
 * It first resets the owner's sync state, then continues only for a logged-in user with a user id.
 * It collects each session with a usable sync id under activities that have a sync id, and encodes
 * them as a JSON array. It then closes the database helper and starts RetrieveMissingTask with the
 * downloadListener.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final public class ExistingSessionsThread extends Thread {
	final SessionSyncManager owner;

    public ExistingSessionsThread(SessionSyncManager owner) {
      this.owner = owner;
    }

    @Override
    public void run() {
      // The reset happens even when the user is not logged in, in which case nothing is sent.
      owner.resetSyncState();

      if (owner.profileService.isLoggedIn() && owner.profileService.userId != -1) {
        final DatabaseManager databaseManager = new DatabaseManager(owner.context);
        databaseManager.open();

        final ActivityDao activityDao = new ActivityDao(databaseManager.database);
        final ActivitySessionDataSource sessionDataSource = new ActivitySessionDataSource(databaseManager.database);

        // Activities are looked up by the profile service's hashId, while the request carries the
        // numeric userId.
        List<Activity2> activities = activityDao.findByUserId(owner.profileService.hashId);
        List<NameValuePair> nvps = new ArrayList<NameValuePair>(2);
        nvps.add(new BasicNameValuePair("userId", String.valueOf(owner.profileService.userId)));

        JSONArray list = new JSONArray();
        try {
          for (Activity2 activity : activities) {
            // Activities without a sync id are skipped together with all their sessions.
            if (activity.syncId == null) continue;
            List<ActivitySession> sessions = sessionDataSource.getSessionsByActivityId(activity.id);
            for (ActivitySession session : sessions) {
              JSONObject obj = new JSONObject();
              // Sessions with no sync id, or with the value "1", are left out of the list.
              if (session.syncId == null
                  || session.syncId.equalsIgnoreCase("1"))
                continue;
              obj.put("id", session.syncId);
              // isSaved is true once an end date is stored; 0 means no end date.
              obj.put("isSaved", session.endDate != 0);
              list.put(obj);
            }
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }

        nvps.add(new BasicNameValuePair("existingSessions", list.toString()));
        databaseManager.helper.close();
        nvps.toString();
        RetrieveMissingTask task = new RetrieveMissingTask(owner.downloadListener, owner.authService, nvps);
        task.execute();
      }
    }
}
