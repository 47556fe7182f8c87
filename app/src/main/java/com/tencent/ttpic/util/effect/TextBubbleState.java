package com.tencent.ttpic.util.effect;

import com.tencent.ttpic.util.action.ActionResult;

import java.util.ArrayList;

/**
 * Result of placing text bubbles: the bubbles (copied) and the photo scale they were placed at.
 */
public class TextBubbleState implements ActionResult {
    public ArrayList bubbles = new ArrayList();
    public float photoScale = 1f;

    public void setBubbles(ArrayList bubbles, float photoScale) {
        this.bubbles = bubbles == null ? new ArrayList() : new ArrayList(bubbles);
        this.photoScale = photoScale;
    }
}
