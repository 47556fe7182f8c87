package com.tencent.ttpic.module.collage;

import java.util.Comparator;

/**
 * The order the photos were picked in (DEFAULT_ORDER).
 */
final class FirstOrderComparator implements Comparator {
	@Override
	public int compare(Object o1, Object o2) {
		return Long.compare(((CollageItem) o1).index, ((CollageItem) o2).index);
	}
}
