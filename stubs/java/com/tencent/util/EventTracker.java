/*
 * Stand-in for com.tencent.util.EventTracker, the usage-statistics tracker of an outside library
 * that is not served. It keeps the tracked flags in memory instead of sending them anywhere.
 */
package com.tencent.util;

import java.util.ArrayList;
import java.util.List;

public class EventTracker {

    private static final EventTracker INSTANCE = new EventTracker();

    private final List<Boolean> events = new ArrayList<Boolean>();

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void track(boolean flag) {
        events.add(flag);
    }
}
