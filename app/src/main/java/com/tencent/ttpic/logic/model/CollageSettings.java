package com.tencent.ttpic.logic.model;

/**
 * Settings a collage carries with its data; a collage holds none of its own so far.
 */
public class CollageSettings {
}
