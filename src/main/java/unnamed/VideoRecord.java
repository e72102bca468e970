/*
 * One row of the video table, built by VideoTable.fromCursor.
 */
package unnamed;

public final class VideoRecord {
	public long id;
	public String vidId;
	public String title;
	public long length;
	long duration;
	float positiveSlope;
}
