/*
 * Prepares a download off the main thread through AsyncTask. The background step looks up or
 * creates the DownloadTask for the URL in DownloadHelper.taskMap, copies its thread count into the
 * matching DownloadItem, and returns the task's prepared segment info. Back on the main thread,
 * onPostExecute forwards to onLoaded. When that info is non-null, onLoaded sets up the progress
 * bar and status icon and starts the download. The url and task fields are written in the
 * background step and read in onLoaded, so this depends on AsyncTask running the two steps in
 * order.
 */
package app.download;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

/**
 * 准备并启动下载任务
 */
public class ImageLoadTask extends AsyncTask<String, Void, LoadInfo> {

    private Context context = null;
    private DownloadTask task = null;
    private Handler handler = null;
    private ImageView imageView = null;
    private ProgressBar progressBar = null;
    private int position;
    private String url = null;
    private String referer = null;
    private String savePath = null;
    private String title = null;
    private String subtitle = null;
    private String token = null;
    private String sign = null;

    /**
     * @param context
     * @param title      书籍名
     * @param referer    下载来源
     * @param savePath   保存路径
     * @param token      token
     * @param handler    handler
     * @param imageView  预览图
     * @param progressBar 下载进度条
     * @param position   item位置
     * @param subtitle   每个课件的名字
     * @param sign       lessonId
     */
    public ImageLoadTask(Context context, String title, String referer, String savePath, String token, Handler handler, ImageView imageView, ProgressBar progressBar, int position, String subtitle, String sign) {
        super();
        this.imageView = imageView;
        this.context = context;
        this.handler = handler;
        this.position = position;
        this.progressBar = progressBar;
        this.title = title;
        this.subtitle = subtitle;
        this.referer = referer;
        this.savePath = savePath;
        this.token = token;
        this.sign = sign;
    }

    /**
     * Expects params[0] as the URL, params[1] as a save path and params[2] as a decimal block
     * count. A non-numeric count makes parseInt throw a NumberFormatException.
     */
    protected LoadInfo loadImage(String... params) {

        // 根据url去缓存中获取任务
        url = params[0];
        // This local save path shadows the field of the same name. Both are passed to the new
        // DownloadTask: the field first, then this one.
        String savePath = params[1];
        int block = Integer.parseInt(params[2]);

        // 通过url获取相应的DownloadTask
        task = DownloadHelper.taskMap.get(url);
        // Tasks are reused per URL, so a later request for the same URL gets the existing task
        // with its original title, token and view.
        if (task == null) {
            task = new DownloadTask(title, referer, this.savePath, token, url, savePath, block, context, handler, position, imageView, subtitle, sign);
            DownloadHelper.taskMap.put(url, task);
        }

        // 任务已在下载则不重新添加
        if (task.isDownloading()) {
            // A null result makes onLoaded skip the progress setup and startDownload, so a running
            // task is not started twice.
            return null;
        }

        // 更新item
        DownloadItem requestDownload = DownloadHelper.requestMap.get(url);
        if (requestDownload != null) {
            requestDownload.setThreadNum(task.getThreadNum());
        }

        // The LoadInfo returned here supplies the file size and completed size that showProgress
        // writes into the bar.
        return task.prepareSegments();
    }

    // 加载完成后执行
    protected void onLoaded(LoadInfo info) {
        if (info != null) {
            showProgress(info, url, imageView);
            task.startDownload();
        }
        // onLoaded is itself called from onPostExecute, so this super call runs the base class's
        // post-execute step.
        super.onPostExecute(info);
    }

    // 显示进度条
    protected void showProgress(LoadInfo info, String url, ImageView imageView) {
        if (progressBar != null) {
            // The bar is hidden, but its max and progress are still set from the LoadInfo. It is
            // then registered in the shared progressBars map under this URL.
            progressBar.setVisibility(View.GONE);
            progressBar.setMax(info.getFileSize());
            progressBar.setProgress(info.getCompleteSize());
            DownloadHelper.progressBars.put(url, progressBar);
        }

        DownloadHelper.showStatusIcon(imageView, 2);
    }

    @Override
    protected LoadInfo doInBackground(String... params) {
        return loadImage(params);
    }

    @Override
    protected void onPostExecute(LoadInfo result) {
        onLoaded(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

}
