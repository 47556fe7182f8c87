package com.tencent.ttpic.module.collage;

import com.tencent.ttpic.module.collage.model.CollageItem;

import java.util.Comparator;

/**
 * The cells of a row by the photo they show (BASE_ORDER).
 */
final class SeventhOrderComparator implements Comparator {
	@Override
	public int compare(Object o1, Object o2) {
		return Long.compare(((CollageItem) o1).index, ((CollageItem) o2).index);
	}
}
