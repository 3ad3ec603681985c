package com.ralredor.update;

/**
 * UpdateCallback
 * 检查升级回调，在主线程中
 */
public interface UpdateCallback {

	/**
	 * 检查升级成功
	 * @param info 升级信息
	 */
	void onSuccess(UpdateInfo info);

	/**
	 * 检查升级失败
	 * @param t Throwable
	 */
	void onError(Throwable t);
}
