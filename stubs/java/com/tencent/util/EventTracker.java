package com.tencent.util;

/**
 * Stand-in for the imaging engine's usage tracker (com.tencent.util.EventTracker): a report to an
 * outside service, which is not there, so nothing is sent.
 */
public class EventTracker {

    private static final EventTracker instance = new EventTracker();

    public static EventTracker getInstance() {
        return instance;
    }

    public void track(boolean maliGpu) {
    }
}
