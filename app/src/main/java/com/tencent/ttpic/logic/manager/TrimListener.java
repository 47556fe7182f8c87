/*
 * Callback for trim levels. ImageCacheManager.dispatchTrimLevel calls it with a TrimLevel code
 * from 0 to 6.
 */
package com.tencent.ttpic.logic.manager;

public interface TrimListener {
	public void onTrim(int level);
}
