package com.tencent.ttpic.util.effect;

import com.tencent.ttpic.util.action.ActionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Result of painting: the strokes drawn, copied so later strokes do not change it.
 */
public class PathState implements ActionResult {
    public List paths = new ArrayList();

    public void setPaths(List paths) {
        this.paths = paths == null ? new ArrayList() : new ArrayList(paths);
    }
}
