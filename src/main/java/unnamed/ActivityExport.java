/*
 * One activity_export row, filled by ActivityExportDao.readExport.
 */
package unnamed;

public final class ActivityExport {

    long id;
    long activityId;
    public PlatformType platform;
    public String platformActivityId;
    public String platformUserId;
    boolean needUpdate;

}
