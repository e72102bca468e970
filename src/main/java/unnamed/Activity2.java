/*
 * Holds one activity row as ActivityDao.readActivity loads it, with its video, sessions and
 * exports attached, and derives state from the session list. Only hasSessions tolerates a null
 * sessions list, so check it before calling the other session helpers.
 */
package unnamed;

import java.util.List;

public final class Activity2 {

    public long id;
    long videoId;
    String userId;
    public String syncId;
    String comment;
    boolean pushInProgress;

    public List<ActivitySession> sessions = null;
    public List<ActivityExport> exports = null;
    public VideoRecord video = null;


    public final boolean hasSessions () {
        return this.sessions != null && this.sessions.size() != 0;
    }


    public final int getSessionCount () {
        return this.sessions.size();
    }


    public final ActivitySession getFirstSession () {
        return this.sessions.size() > 0 ? this.sessions.get(0) : null;
    }


    public final ActivitySession getLastSession () {
        return this.sessions.size() > 0 ? this.sessions.get(this.sessions.size() - 1) : null;
    }


    /**
     * Keeps the last session with at least one record, so trailing empty sessions are skipped;
     * returns null when no session has records.
     */
    public final ActivitySession getLastSessionWithData () {
        ActivitySession lastSession = null;

        for (ActivitySession session : this.sessions) {

            if (session.records != null && session.records.size() > 0) {
                lastSession = session;
            }
        }

        return lastSession;
    }


    /**
     * Returns false as soon as any session has an endDate of 0; an empty list gives true.
     */
    public final boolean allNotStarted () {

        for (ActivitySession session : this.sessions) {
            if (session.endDate == 0) {
                return false;
            }
        }

        return true;
    }


    /**
     * Returns true when any session has a positive endDate; an empty list gives false.
     */
    public final boolean hasDistance () {

        for (ActivitySession session : this.sessions) {
            if (session.endDate > 0) {
                return true;
            }
        }

        return false;
    }

    // Activity is finished if it has a session that ended AND that last data packet ended the video.
    public final boolean isCompleted () {
        return getLastSession().endDate > 0 &&
            getLastSession().getLastRecord() != null &&
            getLastSession().getLastRecord().distance >= video.length;
    }


    /**
     * getLastSession returns null on an empty list, so both this and isCompleted need at least one
     * session.
     */
    public final boolean isUnfinished () {
        return !isCompleted() && getLastSession().videoResumeTime != 0;
    }

}
