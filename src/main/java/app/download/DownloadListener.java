package app.download;

/**
 * 回调接口:返回下载状态(开始/过程/结束)
 * @ClassName DownloadListener
 */
public interface DownloadListener extends TaskCallback {
	/**
	 * 执行下载过程
	 * @param downloadedBytes 已下载字节数,segmentCount 所有片段数,completedCount 已下载片段数
	 */
	void onProgress(long downloadedBytes, int segmentCount, int completedCount);
	/**
	 * 执行下载完成
	 * @param finished 是否完成利用 Boolean 值
	 */
	void onFinished(boolean finished);
}
