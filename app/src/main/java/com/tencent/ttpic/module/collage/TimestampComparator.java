/*
 * Orders collage items by ascending timestamp; comparing instead of subtracting keeps large long
 * gaps from overflowing an int result.
 */
package com.tencent.ttpic.module.collage;

import java.util.Comparator;

final class TimestampComparator implements Comparator {
	@Override
	public int compare(Object o1, Object o2) {
		return compareTimestamps((CollageItem) o1, (CollageItem) o2);
	}

	public int compareTimestamps(CollageItem item1, CollageItem item2) {
		long lhs = item1.timestamp;
		long rhs = item2.timestamp;
		return lhs < rhs ? -1 : (lhs == rhs ? 0 : 1);
	}
}
