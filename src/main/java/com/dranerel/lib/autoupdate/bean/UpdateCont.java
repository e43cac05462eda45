package com.dranerel.lib.autoupdate.bean;

/**
 * Download progress event: percent done, total bytes, state (0 running, -1 failed).
 */
public class UpdateCont {
    public int gress;
    public long totall;
    public int state;

    public void setGress(int gress) {
        this.gress = gress;
    }

    public void setTotall(long totall) {
        this.totall = totall;
    }

    public void setState(int state) {
        this.state = state;
    }
}
