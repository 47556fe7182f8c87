package com.tencent.ttpic.logic.model;

/**
 * Where a photo was taken, in degrees.
 */
public class PoiData {
    public double longitude;
    public double latitude;
    public double altitude;
    /** Radius of uncertainty in metres; 0 when unknown. */
    public double accuracy;

    public PoiData(double longitude, double latitude, double altitude, double accuracy) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.altitude = altitude;
        this.accuracy = accuracy;
    }
}
