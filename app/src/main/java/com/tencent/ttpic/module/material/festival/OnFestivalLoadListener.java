/*
 * Callback run on the loader thread once the festival config load has been attempted.
 */
package com.tencent.ttpic.module.material.festival;

public interface OnFestivalLoadListener {

	void onDataLoaded();
}
