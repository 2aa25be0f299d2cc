package org.fourthline.cling.support.model;

/** Stand-in for Cling's (org.fourthline.cling, not served by any registry) renderer position: relative time "H:MM:SS". */
public class PositionInfo {
    private final String relTime;

    public PositionInfo(String relTime) {
        this.relTime = relTime;
    }

    public String getRelTime() {
        return relTime;
    }
}
