/*
 * Carries a media entry's title, url, id, position and description, built either from a
 * MediaItemData holder or from a Parcel. Only title, url, id and position survive parceling.
 * writeToParcel puts them in a five-slot string array plus an int, and the Parcel constructor
 * reads them back in that order, leaving context, json, description and both thumbnail loaders
 * null. createCircleBitmap turns a bitmap into a circular image for list thumbnails.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class MediaItem implements Parcelable {
	
	final static String TAG = MediaItem.class.getSimpleName();
	
    private JSONObject json = null;
    public ThumbnailLoader listThumbnail, bannerThumbnail;
    Context context = null;
    
    public String url = null;
    public int position = 0;
    public String id = null;
    public String title = null;
    public String description = null;
	
	
	public MediaItem(Parcel in) {
		listThumbnail = null;
		bannerThumbnail = null;
		url = null;
		position = 0;
		id = null;
		title = null;
		description = null;
		json = null;
		context = null;
		
		// The array length must match the five slots written in writeToParcel, since
		// readStringArray fills a preallocated array. Slots 3 and 4 stay null.
		String[] data = new String[5];
		in.readStringArray(data);
		title = data[0];
		url = data[1];
		id = data[2];
		// The int follows the array, matching the write order.
		position = in.readInt();
    }
    
    @Override
    public int describeContents() {
		return 0;
	}
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
		String[] data = new String[5];
		data[0] = title;
		data[1] = url;
		data[2] = id;
		dest.writeStringArray(data);
		dest.writeInt(position);
	}
    
    public MediaItem(MediaItemData data) {
    	context = data.context;
    	title = data.title;
    	json = data.json;
    	url = data.url;
    	id = data.id;
    	position = data.position;
    	description = data.description;
	}
    
    public static Bitmap createCircleBitmap(Bitmap bmp, int width, int height) {
        Bitmap circleBitmap = null;
    	// Returns null for a non-positive size, such as an ImageView whose layout params hold
    	// MATCH_PARENT (-1) or WRAP_CONTENT (-2).
    	if (width <= 0 || height <= 0) {
    		return null;
    	}
        circleBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(circleBitmap);
        Bitmap b = Bitmap.createScaledBitmap(bmp, width, height, false);
        Paint paint = new Paint();
        Rect r = new Rect(0,0,width,height);
        paint.setAntiAlias(true);
        c.drawARGB(0, 0, 0, 0);
        paint.setColor(0xffffffff);
        // The white disc is the mask. Its radius is half the width minus 30 pixels, so a 200x200
        // target gets a circle of radius 70 centred at (100, 100). The height does not affect the
        // radius.
        c.drawCircle(width/2, height/2, (width/2)-30, paint);
        // SRC_IN keeps the scaled bitmap only where the disc was drawn and leaves the rest
        // transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        c.drawBitmap(b, r, r, paint);
        return circleBitmap;
    }
    
    /**
     * Lets Parcel rebuild items through the Parcel constructor, and build typed arrays of them.
     */
    public static final Parcelable.Creator<MediaItem> CREATOR =
    		new Parcelable.Creator() {
				@Override
				public Object createFromParcel(Parcel source) {
					return new MediaItem(source);
				}
				
				@Override
				public Object[] newArray(int size) {
					return new MediaItem[size];
				}
			};
    
}
