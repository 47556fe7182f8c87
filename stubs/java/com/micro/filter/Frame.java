package com.micro.filter;

/**
 * Stand-in for the imaging engine's GL frame buffer (com.micro.filter.Frame). There is no GL
 * here, so a frame holds nothing.
 */
public class Frame {

    public void clear() {
    }
}
