/*
 * Receives the saved export file's URI and MIME type, or a failure.
 */
package unnamed;

import android.net.Uri;

public abstract interface ExportListener
{
    public abstract void onSuccess(Uri uri, String mimeType);
    public abstract void onFailure();
}
