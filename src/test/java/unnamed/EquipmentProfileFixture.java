/*
 * Prepares the database rows, the preference and the EquipmentManager fields that connectEquipment
 * reads, then records each EquipmentStateListener callback as a word that tests poll with heard.
 * The constructor must run before connectEquipment, since it sets the current profile and the
 * manager's context and listener. The manager is one shared instance, so each new fixture replaces
 * the previous fixture's listener.
 */
package unnamed;

import android.content.ContentValues;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

/**
 * A rider's profile with its equipment, stored as the profile screens store it, made the current
 * profile; and what EquipmentManager then tells its listener.
 */
final class EquipmentProfileFixture implements EquipmentStateListener {
    /**
     * Written from whatever thread calls the listener and read by the test thread; add and heard
     * both lock the fixture around it.
     */
    final List<String> calls = new ArrayList<>();
    final EquipmentManager manager = EquipmentManager.getInstance();

    /** type and connection string of the primary equipment, then pairs for additional ones. */
    EquipmentProfileFixture(int modelId, Object... equipment) {
        DatabaseManager db = new DatabaseManager(RuntimeEnvironment.getApplication());
        db.open();
        ProfileDao profiles = new ProfileDao(db.database);
        ContentValues values = new ContentValues();
        values.put("pro_name", "Rider");
        values.put("pro_date_used", 1000L);
        values.put("pro_equipment_model_id", modelId);
        Profile profile = profiles.getProfile(db.database.insert("profile", null, values));
        EquipmentDao dao = new EquipmentDao(db.database);
        // Steps through the pairs two at a time, so the equipment are named "Equipment 0",
        // "Equipment 2" and so on. An odd count of arguments fails on equipment[i + 1], and a type
        // that is not an Integer or a connection that is not a String fails the casts.
        for (int i = 0; i < equipment.length; i += 2) {
            Equipment e = dao.insertEquipment("Equipment " + i, (String) equipment[i + 1], (Integer) equipment[i], "u" + i);
            // Only the first pair, where i is 0, is linked as the primary equipment.
            dao.linkEquipmentToProfile(profile, e, i == 0);
        }
        db.helper.close();
        // commit writes the preference synchronously, so the id is in place before the test calls
        // connectEquipment.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putLong("currentProfileId", profile.id).commit();
        manager.context = RuntimeEnvironment.getApplication();
        manager.listener = this;
    }

    synchronized boolean heard(String call) {
        return calls.contains(call);
    }

    private synchronized void add(String call) {
        calls.add(call);
    }

    @Override public void onConnected() { add("connected"); }
    @Override public void onAdditionalConnected(Equipment equipment) { add("additionalConnected " + equipment.jalriliaEquipmentId); }
    @Override public void onMessage(String title, String message) { add("message " + title); }
    /**
     * Recorded as "sample", the word the ride tests wait for once readings have been sent.
     */
    @Override public void onConnectFailed() { add("sample"); }
    @Override public void onAdditionalDisconnected(Equipment equipment) { add("additionalDisconnected"); }
    @Override public void onDisconnected() { add("disconnected"); }
    @Override public void onAdditionalPaused(Equipment equipment) { add("additionalPaused"); }
    @Override public void onPaused() { add("paused"); }
    @Override public void onAdditionalFailed(Equipment equipment) { add("additionalFailed"); }
    @Override public void onResumed() { add("resumed"); }
    @Override public void onAdditionalDisconnectedFromAdapter(Equipment equipment) { add("additionalData"); }
    @Override public void onResumedFromPause() { add("resumedFromPause"); }
    @Override public void onStopped() { add("stopped"); }
    @Override public void onDataUpdated() { add("dataUpdated"); }
    @Override public void onLevelChanged() { add("levelChanged"); }
    @Override public void onResistanceChanged() { add("resistanceChanged"); }
}
