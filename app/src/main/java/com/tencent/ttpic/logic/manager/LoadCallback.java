/*
 * Callback for loading one material: it receives the loaded metadata or the exception that stopped
 * it.
 */
package com.tencent.ttpic.logic.manager;

import com.tencent.ttpic.logic.db.MaterialMetaData;

public interface LoadCallback {
	
	/**
	 * 加载素材成功
	 */
	void onSuccess(MaterialMetaData m);

	/**
	 * 加载素材失败
	 */
	void onError(Exception e);

}
