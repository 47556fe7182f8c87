package com.tencent.ttpic.module.collage;

import com.tencent.ttpic.module.collage.model.CollageItem2;

import java.util.Comparator;

/**
 * Parts of a style by layer, lowest zIndex first (LAYER_ORDER).
 */
final class SixthOrderComparator implements Comparator {
	@Override
	public int compare(Object o1, Object o2) {
		return Long.compare(((CollageItem2) o1).zIndex, ((CollageItem2) o2).zIndex);
	}
}
