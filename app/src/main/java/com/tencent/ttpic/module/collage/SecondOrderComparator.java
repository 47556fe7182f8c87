package com.tencent.ttpic.module.collage;

import java.util.Comparator;

/**
 * Photos by when they were taken, earliest first (DATE_ASC).
 */
final class SecondOrderComparator implements Comparator {
	@Override
	public int compare(Object o1, Object o2) {
		return Long.compare(((CollageItem) o1).timestamp, ((CollageItem) o2).timestamp);
	}
}
