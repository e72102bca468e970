package unnamed;

import java.io.File;

final class CachedImage
{
    final Video video;
    String url;
    Boolean cached;
    String fileName;
    boolean pending;

    public CachedImage(Video video, String url)
    {
        super();
        this.video = video;
        this.url = null;
        cached = false;
        fileName = null;
        pending = false;
        this.url = url;
        // Takes the text between the last '/' and the last '?', so ".../a/thumb.jpg?v=2" gives
        // "thumb.jpg". A URL with no '?' after its last '/' keeps all text after that '/'.
        int start = url.lastIndexOf("/") + 1;
        int end = url.lastIndexOf("?");
        fileName = url.substring(start, end < start ? url.length() : end);
        File f = video.context.getFileStreamPath(fileName);
        // An empty file counts as not cached.
        if (f.exists() && f.length() > 0L)
            cached = true;
        else
            cached = false;
    }
}
