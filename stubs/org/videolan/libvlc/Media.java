/*
 * Stand-in for a libVLC media: the location it plays.
 */
package org.videolan.libvlc;

import android.net.Uri;

public class Media {
    public final LibVLC libVLC;
    public final Uri uri;

    public Media(LibVLC libVLC, Uri uri) {
        this.libVLC = libVLC;
        this.uri = uri;
    }
}
