/*
 * Placed image layer: position, start and end times, x and y scale, and its image.
 */
package com.tencent.ttpic.module.material.festival.model;

public class FestivalLayer extends FestivalElement {
	private static final String TAG = FestivalLayer.class.getSimpleName();

	public int x, y;
	public double startTime, endTime;
	public float scaleX, scaleY;
	public FestivalImage image;
	
}
