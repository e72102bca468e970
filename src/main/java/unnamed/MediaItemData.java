/*
 * Mutable holder of the values that the MediaItem constructor copies field by field.
 */
package unnamed;

import android.content.Context;

import org.json.JSONObject;

public final class MediaItemData {
	
	public Context context = null;
	public int position = 0;
	public String id = null;
	public String title = null;
	public JSONObject json = null;
	public String url = null;
	public String description = null;
	
}
