/*
 * A fixed-ratio crop held at an aspect ratio of 1.0, so the crop box stays square.
 */
package com.tencent.ttpic.module.editor.actions;

/**
 * Square crop.
 */
public class SquareCropAction extends FixedRatioCropAction {

    public SquareCropAction() {
        name = "Crop11Action";
        setAspectRatio(1.0f);
    }
}
