/*
 * Coordinates that insertImageToMediaStore writes in place of any location read from the source
 * image.
 */
package com.tencent.ttpic.util;

public class LocationInfo {
	public long latitude;
	public long longitude;
}
