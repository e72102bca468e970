/*
 * One stored sample read from activity_session_data by ActivitySessionDataDao.
 */
package unnamed;

public final class SessionData {
    long id;
    long sessionId;
    int elapsedTime;
    public long distance;
    float speed;
    long cadence;
    long power;
    long heartRate;
}
