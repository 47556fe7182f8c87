package com.tencent.ttpic.logic.manager;

import com.tencent.ttpic.logic.model.Material;

public interface LoadCallback {
	
	/**
	 * 加载素材成功
	 */
	void onSuccess(Material m);

	/**
	 * 加载素材失败
	 */
	void onError(Exception e);

}
