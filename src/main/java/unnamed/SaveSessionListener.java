/*
 * Receives the saveSession reply or failure, each tagged with the session id.
 */
package unnamed;

import org.json.JSONObject;

public abstract interface SaveSessionListener
{
    public abstract void onSaved(JSONObject json, long sessionId);
    public abstract void onError(long sessionId);
}
