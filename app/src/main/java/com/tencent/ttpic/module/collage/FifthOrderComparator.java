package com.tencent.ttpic.module.collage;

import java.util.Comparator;

/**
 * Photos by the time their files carry, latest first (TIME_DESC).
 */
final class FifthOrderComparator implements Comparator {
	@Override
	public int compare(Object o1, Object o2) {
		return Long.compare(((CollageItem) o2).sourceTime, ((CollageItem) o1).sourceTime);
	}
}
