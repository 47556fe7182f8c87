/*
 * Declares three callbacks, one each for a prepare, a run and a complete phase.
 */
package com.tencent.ttpic.util;

public interface PhaseListener {
	
	void onPrepare();

	void onRun();

	void onComplete();
	
}
