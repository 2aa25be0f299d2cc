package app.download;

/**
 * 任务回调
 * @ClassName TaskCallback
 */
public interface TaskCallback {
	/**
	 * 开始task时调用
	 */
	void onStart();

	/**
	 * 请求过程中出错时调用
	 * @param t
	 */
	void onError(Throwable t);
}
