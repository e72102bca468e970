/*
 * Holds one activity session as loaded by ActivitySessionDataSource, together with the data
 * records read for it, and finds the most recent non-null record.
 */
package unnamed;

import java.util.List;

public final class ActivitySession {

    public long   id;
    public long   startDate;
    long   endDate;
    public long   videoResumeTime;
    public long   realTrainingTime;
    public long   jalriliaEquipmentId;
    String syncId;
    String additionalEquipmentIds;
    long   manufacturerId;
    long   modelId;
    LatLng userLocation;
    float  wheelCircumference;
    BikeType bikeType;
    long simulationEngineEnabled;
    long equipmentWeight;
    int timezoneOffset;
    long actId;
    long reserved;
    boolean pushInProgress;
    List < SessionData > records = null;


    public ActivitySession() {


        this.syncId = null;
        this.userLocation = null;
        this.records = null;
        this.reserved = 0;

    }

    /**
     * Returns the last non-null entry of records, or null when every entry is null or the list is
     * empty; records must be assigned first because the loop dereferences it.
     */
    public final SessionData getLastRecord() {

        SessionData res = null;
        for (SessionData s : this.records) {
            if(s != null)
                res = s;
        }
        return res;
    }


}
