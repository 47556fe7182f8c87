package com.micro.filter;

/**
 * Stand-in for the imaging engine's float shader uniform (com.micro.filter.FloatParam).
 */
public class FloatParam {

    public final String name;
    public final float value;

    public FloatParam(String name, float value) {
        this.name = name;
        this.value = value;
    }
}
