package com.tencent.ttpic.module.collage;

import java.util.Comparator;

/**
 * Photos by when they were taken, latest first (DATE_DESC).
 */
final class ThirdOrderComparator implements Comparator {
	@Override
	public int compare(Object o1, Object o2) {
		return Long.compare(((CollageItem) o2).timestamp, ((CollageItem) o1).timestamp);
	}
}
