package com.micro.filter;

/**
 * Stand-in for the imaging engine's float shader uniform (com.micro.filter.FloatParam). The
 * stand-in filters run no shader, so nothing reads it.
 */
public class FloatParam {

    public FloatParam(String name, float value) {
    }
}
