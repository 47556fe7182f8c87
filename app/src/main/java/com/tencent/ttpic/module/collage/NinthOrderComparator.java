/*
 * Compares two CollageBackground objects by their int index, smallest first, casting each argument
 * unchecked.
 */
package com.tencent.ttpic.module.collage;

import com.tencent.ttpic.module.collage.model.CollageBackground;

import java.util.Comparator;

/**
 * Backgrounds of a style by index (BACKGROUND_ORDER).
 */
final class NinthOrderComparator implements Comparator {
	@Override
	public int compare(Object o1, Object o2) {
		// Long.compare gives the sign directly, so extreme indexes cannot overflow as a
		// subtraction could; equal indexes return 0.
		return Long.compare(((CollageBackground) o1).index, ((CollageBackground) o2).index);
	}
}
