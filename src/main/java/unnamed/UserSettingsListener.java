/*
 * Receives the settings object fetched by UserSettingsTask; there is no error callback.
 */
package unnamed;

import org.json.JSONObject;

public abstract interface UserSettingsListener
{
    public abstract void onSettings(JSONObject settings);
}
