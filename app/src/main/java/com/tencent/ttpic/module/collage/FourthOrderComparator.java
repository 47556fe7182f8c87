package com.tencent.ttpic.module.collage;

import java.util.Comparator;

/**
 * Photos by the time their files carry, earliest first (TIME_ASC).
 */
final class FourthOrderComparator implements Comparator {
	@Override
	public int compare(Object o1, Object o2) {
		return Long.compare(((CollageItem) o1).sourceTime, ((CollageItem) o2).sourceTime);
	}
}
