package com.tencent.ttpic.logic.manager;

public interface Releasable2 {

	void release();
}
