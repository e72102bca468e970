package com.jalrilia.trainingapps.helper.preference;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.LatLng;
import unnamed.SettingsFragment;
import unnamed.UnitSystem;
import unnamed.Utils;

/**
 * Settings screen together with static helpers that read and write
 * the user profile values kept in SharedPreferences.
 */
public class FragmentPreferences extends Activity {

    private static final String TAG = FragmentPreferences.class.getSimpleName();
    private static AppConfig settings = AppConfig.getInstance();

    public static AppConfig getSettings() {
        return FragmentPreferences.settings;
    }

    public static String getTag() {
        return TAG;
    }

    public static JSONObject toPreferencesJson(SharedPreferences prefs) {
        return buildPreferencesJson(prefs);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getFragmentManager().beginTransaction()
                .replace(android.R.id.content, new SettingsFragment()).commit();
        this.getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each field is written as {"value": ..., "global": 1}. Keys missing from the preferences fall
     * back to the same defaults the getters below use. If a JSONException is thrown, the partly
     * filled object is still returned, never null.
     */
    private static JSONObject buildPreferencesJson(SharedPreferences prefs) {

        JSONObject json = new JSONObject();

        try {
            String birthday = prefs.getString("birthday", "1991.01.01");
            JSONObject ob = new JSONObject();
            // Preferences store the birthday with dots and the JSON uses dashes, so "1991.01.01"
            // is sent as "1991-01-01". applyJson converts it back.
            ob.put("value", birthday.replace('.', '-'));
            ob.put("global", 1);
            json.put("birthDate", ob);

            String gender = prefs.getString("gender", "male");
            // Every stored value other than "female" is sent as "M", including unexpected strings.
            gender = gender.equals("female") ? "F" : "M";
            ob = new JSONObject();
            ob.put("value", gender);
            ob.put("global", 1);
            json.put("sex", ob);

            int height = prefs.getInt("height", 180);
            ob = new JSONObject();
            ob.put("value", height);
            ob.put("global", 1);
            json.put("height", ob);

            String unit = prefs.getString("unit", "metric");
            ob = new JSONObject();
            ob.put("value", unit);
            ob.put("global", 1);
            json.put("unit", ob);

            int weight = prefs.getInt("weight", 70);
            ob = new JSONObject();
            ob.put("value", weight);
            ob.put("global", 1);
            json.put("weight", ob);

            String frontalArea = prefs.getString("frontal_area", "0.5");
            ob = new JSONObject();
            // Frontal area is kept and sent as a string. getFrontalArea parses it into a float.
            ob.put("value", frontalArea);
            ob.put("global", 1);
            json.put("frontalArea", ob);

            boolean hidden = prefs.getBoolean("hiddenTrainingData", false);
            ob = new JSONObject();
            // The boolean is sent as 1 or 0. applyJson reads only 1 as true.
            ob.put("value", hidden ? 1 : 0);
            ob.put("global", 1);
            json.put("hiddenTrainingData", ob);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * Expects each key to hold the plain value, not the {value, global} object that
     * buildPreferencesJson writes. Only values that differ from the stored ones (or from the
     * default when a key is absent) are put. The editor is committed once, only if something
     * changed, and the return value says whether it was. If a later key throws, the keys changed
     * before it are still committed.
     */
    public static boolean applyJson(SharedPreferences prefs, JSONObject json) {
        String value;
        boolean modified = false;
        SharedPreferences.Editor editor = prefs.edit();
        try {
            if (json.has("birthDate")) {
                value = json.getString("birthDate").replace('-', '.');
                // Compares against the same default the reader uses, so a value equal to the
                // default is not written while the key is still absent.
                if (!value.equals(prefs.getString("birthday", "1991.01.01"))) {
                    editor.putString("birthday", value);
                    modified = true;
                }
            }
            if (json.has("sex")) {
                // Anything other than "F" is stored as "male".
                value = json.getString("sex").equals("F") ? "female" : "male";
                if (!value.equals(prefs.getString("gender", "male"))) {
                    editor.putString("gender", value);
                    modified = true;
                }
            }
            if (json.has("height")) {
                int height = json.getInt("height");
                if (height != prefs.getInt("height", 180)) {
                    editor.putInt("height", height);
                    modified = true;
                }
            }
            if (json.has("unit")) {
                String unit = json.getString("unit");
                if (!unit.equals(prefs.getString("unit", "metric"))) {
                    editor.putString("unit", unit);
                    modified = true;
                }
            }
            if (json.has("weight")) {
                int weight = json.getInt("weight");
                if (weight != prefs.getInt("weight", 70)) {
                    editor.putInt("weight", weight);
                    modified = true;
                }
            }
            if (json.has("frontalArea")) {
                String frontalArea = json.getString("frontalArea");
                if (!frontalArea.equals(prefs.getString("frontal_area", "0.5"))) {
                    editor.putString("frontal_area", frontalArea);
                    modified = true;
                }
            }
            if (json.has("hiddenTrainingData")) {
                // Only 1 counts as hidden. Any other integer stores false.
                boolean hidden = json.getInt("hiddenTrainingData") == 1;
                if (hidden != prefs.getBoolean("hiddenTrainingData", false)) {
                    editor.putBoolean("hiddenTrainingData", hidden);
                    modified = true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (modified) {
            editor.commit();
        }

        return modified;
    }

    /**
     * Return user age based on data provided at preferences,
     * @param prefs object
     * @return age
     */
    public static int getAge(SharedPreferences prefs) {
        // The birthday must be "yyyy.MM.dd". The fields are cut at 0-4, 5-7 and 8-10, so
        // "1991.01.01" gives 1991, 1, 1. A shorter or non-numeric string throws.
        String birthday = prefs.getString("birthday", "1991.01.01");
        return Utils.calculateAge(Integer.parseInt(birthday.substring(0,4)),
                Integer.parseInt(birthday.substring(5, 7)), Integer.parseInt(birthday.substring(8, 10)));
    }

    /**
     * Detect if user sex is "MALE".
     * @param prefs object
     * @return true if sex is MALE
     */
    public static boolean isMale(SharedPreferences prefs) {
        // Any stored value other than "female" counts as male.
        return !prefs.getString("gender", "male").equals("female");
    }

    /**
     * Get height of current user saved in preferences
     * @param prefs object
     * @return height in cms
     */
    public static int getHeight(SharedPreferences prefs) {
        return prefs.getInt("height", 180);
    }

    /**
     * Get weight of current user saved in preferences
     * @param prefs object
     * @return weight in Kg's
     */
    public static int getWeight(SharedPreferences prefs) {
        return prefs.getInt("weight", 70);
    }

    public static float getFrontalArea(SharedPreferences prefs) {
        // Throws NumberFormatException if the stored string is not a number.
        return Float.parseFloat(prefs.getString("frontal_area", "0.5"));
    }

    public static String getUserCountry(SharedPreferences prefs) {
        // Returns null when the key was never saved.
        return prefs.contains("userCountry") ? prefs.getString("userCountry", null) : null;
    }

    /**
     * Get unit system which is currently set as active.
     * Name of active unit system is saved at SharedPreferences.
     * @param prefs object
     * @return active unit system, or null if no unit system matches
     */
    public static UnitSystem getUnit(SharedPreferences prefs) {
        // Matches the stored name against each UnitSystem.name. Null comes back when nothing
        // matches.
        String unit = prefs.getString("unit", "metric");
        for (UnitSystem us : UnitSystem.values()) {
            if (unit.equals(us.name))
                return us;
        }
        return null;
    }

    /**
     * Create string from weight parameter based on unit which was
     * selected at preferences.
     * @param context used to read the default preferences
     * @param weight we wanna transform from
     * @return string with correct output
     */
    public static String formatWeight(Context context, int weight) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String unit = prefs.getString("unit", "metric");
        // Any unit other than exactly "metric" is shown in pounds.
        boolean isMetric = unit.equals("metric");
        // The cast truncates. For example, 70 kg * 2.204623 = 154.32 is shown as "154 lbs".
        return isMetric ? weight + " kg" : (int)(weight * 2.204623) + " lbs";
    }

    /**
     * Get last saved user location from preferences.
     * @param context in which application is active
     * @return null if location is not there otherwise valid LatLng domain object
     */
    public static LatLng getLocation(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Both keys must be present. The "0" defaults are never used, because contains is checked
        // first.
        if (prefs.contains("latitude") && prefs.contains("longitude")) {
            return new LatLng(Double.parseDouble(prefs.getString("latitude", "0")),
                    Double.parseDouble(prefs.getString("longitude", "0")));
        } else {
            return null;
        }
    }

    /**
     * Save user location to preferences.
     * @param prefs object
     * @param location to save
     */
    public static void saveLocation(SharedPreferences prefs, LatLng location) {
        SharedPreferences.Editor editor = prefs.edit();
        // Coordinates are kept as strings and parsed back with Double.parseDouble in getLocation.
        editor.putString("latitude", Double.toString(location.latitude));
        editor.putString("longitude", Double.toString(location.longitude));
        editor.commit();
    }

    public static void saveUserCountry(SharedPreferences prefs, String country) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("userCountry", country);
        editor.commit();
    }
}
