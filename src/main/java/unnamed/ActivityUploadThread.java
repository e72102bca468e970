/*
 * Builds the form fields that create one locally stored activity on the server, then hands them to
 * an asynchronous task. On its own thread it opens the database, loads the activity and session
 * rows, maps the session's stored equipment and sensor ids to enum keys, and adds the session
 * settings. It then flags the activity row as being pushed and closes the helper. Only then does
 * it start CreateActivityTask, passing the local activity and session ids so the result can be
 * tied back to those rows. The owner supplies the context, listeners, auth and profile services.
 */
package unnamed;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/* Thread that pushes an activity and its session settings to the server. */
final public class ActivityUploadThread extends Thread {
	/**
	 * Shared manager that supplies the context, profile service, auth service and session listener
	 * read in run.
	 */
	final SessionSyncManager owner;
	private long activityId = 0;
	private long sessionId = 0;

    /**
     * The ids are only stored here; they are looked up when run executes, so both rows must exist
     * by then.
     */
    public ActivityUploadThread(SessionSyncManager owner, long activityId, long sessionId) {
      this.owner = owner;
      this.activityId = activityId;
      this.sessionId = sessionId;
    }

    @Override
    public void run() {
      DatabaseManager databaseManager = new DatabaseManager(owner.context);
      databaseManager.open();

      final ActivityDao activityDao = new ActivityDao(databaseManager.database);
      final ActivitySessionDataSource sessionDataSource = new ActivitySessionDataSource(databaseManager.database);

      Activity2 activity = activityDao.findById(activityId);
      ActivitySession session = sessionDataSource.getSessionById(sessionId);

      // primary equipment ID
      List<NameValuePair> nvps = new ArrayList<NameValuePair>(2);

      // The first DeviceType2 whose id equals the session's equipment id supplies the key; if none
      // matches, no primary equipment field is sent.
      for(DeviceType2 type : DeviceType2.values()) {
        if (type.id == Long.valueOf(session.jalriliaEquipmentId)) {
          nvps.add(new BasicNameValuePair("jalriliaPrimaryEquipment", type.key));
          break;
        }
      }

      // additional IDs
      new StringBuilder().append("ADDITIONAL fullstring is ").append(session.additionalEquipmentIds);
      // The additional ids are kept as one pipe-separated string, so "3|7|" splits into "3" and
      // "7"; String.split drops trailing empty parts, and empty parts in the middle are skipped
      // below.
      List<String> additional = (session.additionalEquipmentIds != null ? Arrays.asList(session.additionalEquipmentIds.split("\\|")) : null);
      if (additional != null) {
        String sensors = "";
        for (String additionalId : additional) {
          if (additionalId.isEmpty()) continue;
          // parseLong throws NumberFormatException on a non-numeric part, which ends the thread
          // before anything is uploaded.
          long id = Long.parseLong(additionalId);
          // Ids with no matching BluetoothSensor are dropped without notice; each match appends
          // its key plus a separator.
          for (BluetoothSensor spec : BluetoothSensor.values()) {
            if (spec.id == id) {
              sensors += spec.key + "|";
            }
          }
        }
        if (sensors != "") {
          // For example, "A|B|" becomes "A|B".
          sensors = sensors.substring(0, sensors.length() - 1); // strip last |
          nvps.add(new BasicNameValuePair("additionnalSensors", sensors));
        }
      }

      nvps.add(new BasicNameValuePair("simulationEngineEnabled", Long.toString(session.simulationEngineEnabled)));
      nvps.add(new BasicNameValuePair("timezoneOffset", Integer.toString(session.timezoneOffset)));
      nvps.add(new BasicNameValuePair("videoId", activity.video.vidId));
      nvps.add(new BasicNameValuePair("bikeType", session.bikeType.key));
      // -1 marks an unset model or manufacturer, so those fields are left out rather than sent as
      // -1.
      if (session.modelId != -1)
        nvps.add(new BasicNameValuePair("equipmentId", Long.toString(session.modelId)));
      nvps.add(new BasicNameValuePair("equipmentWeight", Long.toString(session.equipmentWeight)));
      if (session.manufacturerId != -1)
        nvps.add(new BasicNameValuePair("manufacturerId", Long.toString(session.manufacturerId)));
      // The field is sent only when the activity already carries a sync id.
      if (activity.syncId != null) {
        nvps.add(new BasicNameValuePair("activityId", activity.syncId));
      }
      if (session.userLocation != null) {
        nvps.add(new BasicNameValuePair("userLocation", session.userLocation.latitude + "," + session.userLocation.longitude));
      }
      nvps.add(new BasicNameValuePair("userId", String.valueOf(owner.profileService.userId)));
      nvps.add(new BasicNameValuePair("wheelCircumference", Float.toString(session.wheelCircumference)));

      /* Mark activity push as in progress */
      ContentValues sessionContentValues = new ContentValues();
      // The flag is written before the task starts and while the database is still open, so
      // act_push_in_progress reads 1 for the whole push.
      sessionContentValues.put("act_push_in_progress", 1);

      activityDao.database.update(
            "activity", sessionContentValues,
            "_id = " + activity.id, null
          );

	  // The helper is closed before the network task is launched; the task receives only plain
	  // values and ids.
	  databaseManager.helper.close();

      CreateActivityTask createActivityTask = new CreateActivityTask(owner.sessionListener, owner.authService, nvps, activity.id, session.id);
      createActivityTask.execute();
    }
}
