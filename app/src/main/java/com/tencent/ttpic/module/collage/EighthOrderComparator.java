package com.tencent.ttpic.module.collage;

import com.tencent.ttpic.module.collage.model.CollageItem;

import java.util.Comparator;

/**
 * Cells in the order they are saved as pictures of their own (OUTPUT_ORDER).
 */
final class EighthOrderComparator implements Comparator {
	@Override
	public int compare(Object o1, Object o2) {
		return Long.compare(((CollageItem) o1).outputIndex, ((CollageItem) o2).outputIndex);
	}
}
