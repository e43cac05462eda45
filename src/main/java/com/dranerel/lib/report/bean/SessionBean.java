package com.dranerel.lib.report.bean;

/**
 * A visit: its id, the count of reports in it and its first and last report times.
 */
public class SessionBean {
    public String sessionID;
    public int sessionSeq;
    public long sessionStart;
    public long sessionEnd;

    @Override
    public String toString() {
        return sessionID + "|" + sessionSeq + "|" + sessionStart + "|" + sessionEnd;
    }
}
