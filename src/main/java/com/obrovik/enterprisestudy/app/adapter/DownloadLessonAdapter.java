/*
 * Shows a course's lessons as rows with a title, a chapter and a download button with a progress
 * bar, and runs each lesson's download through the static maps in DownloadHelper (taskMap,
 * requestMap, progressBars, callbackMap). getView fills each lesson's type, local path, url and
 * file name from the course and lessonType. bindDownloadState then picks the row's icon from a
 * live task, a saved LoadInfo, a finished record or a queued request. A tap goes through
 * confirmAndDownload's checks to handleDownload, which queues a new request or toggles an existing
 * task. Tasks report back through downloadHandler: a finished file is saved through ApiHelper,
 * while an m3u8 playlist first goes through downloadSegments.
 */
package com.obrovik.enterprisestudy.app.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.TDApp;
import com.obrovik.enterprisestudy.app.UrlBuilder;
import com.obrovik.enterprisestudy.app.bean.w_Bean.GetLessonData;
import com.obrovik.enterprisestudy.app.bean.w_Bean.KeChengData;
import com.obrovik.enterprisestudy.app.data.ApiHelper;
import com.obrovik.enterprisestudy.app.fragment.CourseMuLuFragment;
import com.obrovik.enterprisestudy.app.state.AppState;
import com.obrovik.enterprisestudy.app.utils.M3u8Utils;
import com.obrovik.enterprisestudy.app.utils.NetworkUtils;
import com.obrovik.enterprisestudy.app.utils.StoragePaths;
import com.obrovik.enterprisestudy.app.utils.ToastUtil;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.util.List;

import app.download.DownloadHelper;
import app.download.DownloadItem;
import app.download.DownloadListener;
import app.download.DownloadTask;
import app.download.LoadInfo;
import app.download.M3u8Downloader;

public class DownloadLessonAdapter extends BaseAdapter {
    /**
     * Set by setData; getCount treats null as an empty list.
     */
    private List<GetLessonData> lessons;
    private Context context;
    /**
     * When null, getView skips filling the lesson fields, so a lesson keeps whatever url and paths
     * it already had.
     */
    private KeChengData course;
    /**
     * Applied in getView to every lesson as its type and as the last folder of its local path.
     */
    private String lessonType = AppState.mp4Extension;

    /**
     * Overwritten on every getView, so it only ever holds the sub-path of the last row filled.
     */
    private String pendingUrl;

    /**
     * When true, bindDownloadState starts a download for a row with no task and no record, and
     * handleDownload queues through enqueuePausedDownload; a tap on the button resets it to false.
     */
    private boolean allowMobileDownload = false;

    Resources resources;
    /**
     * Row taps are forwarded to it with a null parent view; nothing happens while it is unset.
     */
    CourseMuLuFragment.OnLessonItemClickListener lessonClickListener;

    /**
     * Messages come from tasks built with this handler: obj is the task url, arg1 the progress
     * delta and arg2 the row position. what == 1 is progress, -110 means no file and -106 is a
     * network error; any other value is treated as a failure.
     */
    private Handler downloadHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            String downloadUrl = (String) message.obj;
            DownloadTask workerThread = DownloadHelper.taskMap.get(downloadUrl);
            int progressDelta = message.arg1;
            int itemIndex = message.arg2;
            ProgressBar progressBar = DownloadHelper.progressBars.get(downloadUrl);
            if (message.what != 1) {
                // No file at the url: the task is dropped and the icon goes back to state 1.
                if (message.what == -110) {
                    if (workerThread != null) {
                        DownloadHelper.showStatusIcon(workerThread.getImageView(), 1);
                    }
                    DownloadHelper.removeTask(downloadUrl);
                    Toast.makeText(context, "没有文件下载", Toast.LENGTH_LONG).show();
                } else if (message.what == -106) {
                    DownloadHelper.removeTask(downloadUrl);
                    ToastUtil.showToastWithLock("网络异常请重新登录,请重新登录");
                } else {
                    // A failed task with a bound progress bar is stopped but kept in taskMap with
                    // the paused icon (3), so a tap can restart it. Without a bar it is removed
                    // and the icon goes back to 1.
                    if (workerThread != null && progressBar != null) {
                        if (!NetworkUtils.isNetworkAvailable(TDApp.getInstance())) {
                            Toast.makeText(TDApp.getInstance(), "无法连接到网络，请检查网络配置", Toast.LENGTH_SHORT).show();
                            workerThread.stop();
                            DownloadHelper.active = true;
                            DownloadHelper.showStatusIcon(workerThread.getImageView(), 3);
                        } else {
                            Toast.makeText(TDApp.getInstance(), "网络有些不给力，请重新再试一下！", Toast.LENGTH_SHORT).show();
                            workerThread.stop();
                            DownloadHelper.active = true;
                            DownloadHelper.showStatusIcon(workerThread.getImageView(), 3);
                        }
                    } else if (workerThread != null) {
                        if (!NetworkUtils.isNetworkAvailable(TDApp.getInstance())) {
                            Toast.makeText(TDApp.getInstance(), "无法连接到网络，请检查网络配置", Toast.LENGTH_SHORT).show();
                            DownloadHelper.removeTask(downloadUrl);
                            DownloadHelper.showStatusIcon(workerThread.getImageView(), 1);
                        } else {
                            Toast.makeText(TDApp.getInstance(), "网络有些不给力，请重新再试一下！", Toast.LENGTH_SHORT).show();
                            DownloadHelper.removeTask(downloadUrl);
                            DownloadHelper.showStatusIcon(workerThread.getImageView(), 1);
                        }
                    }
                }
            } else if (progressBar != null && workerThread != null) {
                progressBar.incrementProgressBy(progressDelta);
                // Completion is when the summed deltas reach the max set from the file size. For
                // example, with max 1000, deltas of 400, 400 and 200 end the task.
                if (progressBar.getProgress() == progressBar.getMax()) {
                    DownloadHelper.showStatusIcon(workerThread.getImageView(), 4);
                    progressBar.setVisibility(View.GONE);
                    GetLessonData lesson = lessons.get(itemIndex);
                    String completedPath = workerThread.getFilePath();
                    // A path "/x/y/a.mp3" gives "a.mp3". An all-slash path splits to an empty
                    // array, so the whole path is used instead.
                    String[] pathSegments = completedPath.split("/");
                    String fileName = pathSegments.length > 0 ? pathSegments[pathSegments.length - 1] : completedPath;
                    lesson.setFileName(fileName);
                    lesson.setType(workerThread.getCacheKey());
                    lesson.setUrl(workerThread.getUrl());
                    // The file key and course id are built by String.valueOf on ints in this
                    // adapter, so they parse back. Other text would throw NumberFormatException.
                    lesson.setId(Integer.parseInt(workerThread.getFileKey()));
                    lesson.setCourseId(Integer.parseInt(workerThread.getCourseId()));
                    // A video playlist is only the first stage; the lesson is saved once its key
                    // and segments are in.
                    if (AppState.m3u8Extension.equals(workerThread.getCacheKey())) {
                        DownloadHelper.showStatusIcon(workerThread.getImageView(), 2);
                        downloadSegments(downloadUrl, workerThread, lesson);
                        return;
                    }
                    // Plain files are complete here: the task is cancelled and the lesson is saved
                    // with the task's file size.
                    DownloadHelper.cancel(downloadUrl);
                    lesson.setSize(workerThread.getFileSize());
                    recordStore.saveRecord(course, lesson);
                }
            }
        }
    };

    /**
     * Second stage of a video download: fetches the key and segments of the downloaded playlist
     * into its folder, points the key at the local copy, then records the lesson.
     */
    private void downloadSegments(final String downloadUrl, final DownloadTask record, final GetLessonData lesson) {
        // The playlist is already on disk at record.getFilePath(), and its key and segments are
        // written beside it in the same folder.
        final M3u8Downloader downloader = new M3u8Downloader(record.getFileKey());
        downloader.setContext(context);
        downloader.setRecord(record);
        downloader.setLesson(lesson);
        downloader.setOutputDir(new File(record.getFilePath()).getParent());
        // Registered under the playlist url, alongside the task in taskMap, so the downloading
        // screen can reach this second stage.
        DownloadHelper.callbackMap.put(downloadUrl, downloader);
        downloader.start(record.getUrl(), record.getFilePath(), new DownloadListener() {
            public void onStart() {
            }

            public void onError(Throwable t) {
                // Left paused, so the downloading screen can resume the segments.
                record.setState(3);
                Toast.makeText(TDApp.getInstance(), "网络有些不给力，请重新再试一下！", Toast.LENGTH_SHORT).show();
            }

            public void onProgress(long downloadedBytes, int segmentCount, int completedCount) {
            }

            public void onFinished(boolean finished) {
                // A task deleted meanwhile on the downloading screen is left alone.
                if (DownloadHelper.taskMap.get(downloadUrl) != record) {
                    return;
                }
                // The local key rewrite is only needed when the playlist names a key url.
                if (downloader.getPlaylist().getKeyUrl() != null) {
                    M3u8Utils.rewriteEncryptionKey(record.getFilePath());
                }
                DownloadHelper.showStatusIcon(record.getImageView(), 4);
                // The task is removed before the record is saved, so a later rebind finds the
                // record through hasRecord rather than a task.
                DownloadHelper.cancel(downloadUrl);
                // Bytes fetched in both stages; a row rebind reloads fileSize with the playlist's.
                lesson.setSize(record.getCompleteSize());
                recordStore.saveRecord(course, lesson);
            }
        });
    }

    /**
     * lessons and course stay null until setData, so the list shows no rows before then.
     */
    public DownloadLessonAdapter(Context context) {
        this.resources = context.getResources();
        this.context = context;
        this.recordStore = new ApiHelper();
    }

    /**
     * Cached in each row's tag so recycled rows skip the findViewById lookups.
     */
    static class ViewHolder {
        RelativeLayout rowLayout;
        ImageView downloadButton;
        TextView titleView;
        TextView chapterView;
        ProgressBar progressView;
    }

    private Intent intent = new Intent();

    /**
     * Answers hasRecord for finished downloads by id and type, and saves the record once a
     * download completes.
     */
    private ApiHelper recordStore;

    /**
     * Rebuilds a task from a saved LoadInfo after the app lost its in-memory task. The bar is set
     * to the saved sizes, the task is marked paused (3) and registered in taskMap without being
     * started, so the next tap resumes it through attachToTask. It reads course's title, so course
     * must be set.
     */
    protected void resumeDownloadTask(ImageView imageView, ProgressBar progressBar, LoadInfo loadInfo, int position, GetLessonData lesson) {
        // 显示进度
        progressBar.setMax(loadInfo.getFileSize());

        progressBar.setProgress(loadInfo.getCompleteSize());
        DownloadHelper.showStatusIcon(imageView, 3);

        DownloadTask workerThread = null;
        workerThread = new DownloadTask(String.valueOf(lesson.getCourseId()), course.getTitle(), lesson.getTitle(), course.getAndroidpicture(), lesson.getUrl(), lesson.getLocalUrl(), Integer.parseInt("1"), context, downloadHandler, position, imageView, String.valueOf(lesson.getId()), lesson.getType());
        workerThread.prepareSegments();
        workerThread.setState(3);
        DownloadHelper.taskMap.put(lesson.getUrl(), workerThread);
    }

    // 新增下载
    public void enqueueDownload(GetLessonData lesson, View view, ProgressBar progressBar, int position) {
        ImageView imageView = (ImageView) view;
        DownloadHelper.showStatusIcon(imageView, 0);
        DownloadItem loadInfo = DownloadHelper.createTask(context, String.valueOf(lesson.getCourseId()), lesson.getTitle(), downloadHandler, imageView, progressBar, position, lesson.getUrl(), lesson.getLocalUrl(), lesson.getAndroidpicture(), 0, String.valueOf(lesson.getId()), lesson.getType());
        if (DownloadHelper.requestMap.get(lesson.getUrl()) == null) {
            DownloadHelper.requestMap.put(lesson.getUrl(), loadInfo);
            DownloadHelper.enqueue(loadInfo);
        }
    }

    /**
     * Toggles an existing task on tap: a running task is paused (icon 3) and a waiting one only
     * shows icon 0. Any other state restarts it (icon 2). The progress bar is mapped again first,
     * because the row view may have been recycled since the task began.
     */
    public void attachToTask(GetLessonData lesson, View view, ProgressBar progressBar, DownloadTask workerThread) {
        ImageView imageView = (ImageView) view;
        workerThread.setImageView(imageView);
        DownloadHelper.progressBars.put(lesson.getUrl(), progressBar); // 重新建立progressBar映射
        if (workerThread.isDownloading()) {
            workerThread.stop(); // 停止
            DownloadHelper.active = true;
            DownloadHelper.showStatusIcon(workerThread.getImageView(), 3);
        } else if (workerThread.isIdle()) {
            DownloadHelper.showStatusIcon(workerThread.getImageView(), 0);
        } else {
            workerThread.startDownload();
            DownloadHelper.showStatusIcon(workerThread.getImageView(), 2);
        }
    }

    /**
     * Checks run in a fixed order and each one ends the call: network up, no finished record (then
     * it only shows the done icon), a file name present, then external storage mounted.
     */
    public void confirmAndDownload(GetLessonData lesson, String fileName, View view, ProgressBar progressBar, int position) {

        //检查是否连接网络，没有连接网络的话，不让点击
        if (!NetworkUtils.isNetworkAvailable(TDApp.getInstance())) {
            Toast.makeText(TDApp.getInstance(), "无法连接到网络，请检查网络配置", Toast.LENGTH_SHORT).show();
            return;
        }

        // 已经存在下载记录，则直接跳出，更新标识即可
        if (recordStore.hasRecord(String.valueOf(lesson.getId()), lesson.getType())) {
            DownloadHelper.loadIcon((ImageView) view, R.drawable.downed);
            return;
        }

        // 文件为空
        if (fileName == null) {
            Toast.makeText(this.context, "没有文件下载", Toast.LENGTH_SHORT).show();
            return;
        }

        // 有存储卡
        if (!StoragePaths.isExternalStorageMounted()) {
            Toast.makeText(this.context, "SD卡不存在,请检查SD卡！", Toast.LENGTH_SHORT).show();
            return;
        }

        // 是否WI-FI环境
        final DownloadTask workerThread = DownloadHelper.taskMap.get(lesson.getUrl());
        // Wi-Fi, or a task that already exists, skips the mobile-data dialog. The dialog only
        // guards new downloads off Wi-Fi, and cancelling it starts nothing.
        if (NetworkUtils.isWifiConnected(context) || workerThread != null) {
            handleDownload(lesson, fileName, view, progressBar, position, workerThread);
        } else {
            // 询问用户是否使用非WI-FI下载,模态框
            new AlertDialog.Builder(context).setMessage(AppState.mobileDataDownloadWarning).setCancelable(false).setPositiveButton("下载", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int id) {
                    handleDownload(lesson, fileName, view, progressBar, position, workerThread);
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            }).create().show();
        }
    }

    /**
     * The lesson's folder is created before any task writes into it.
     */
    public void handleDownload(GetLessonData lesson, String fileName, View view, ProgressBar progressBar, int position, DownloadTask workerThread) {

        StoragePaths.createDirectory(lesson.getLocalPath()); // 创建文件夹，便于下载
        lesson.setLocalUrl(lesson.getLocalUrl());
        if (workerThread == null) {
            // The flag picks the starting state of a new request: false queues it waiting (0),
            // true queues it in state 2 with the running icon.
            if (!getAllowMobileDownload()) {
                enqueueDownload(lesson, view, progressBar, position);
            } else {
                enqueuePausedDownload(lesson, view, progressBar, position);
            }
        } else {
            attachToTask(lesson, view, progressBar, workerThread);
        }
    }

    /**
     * 根据下载任务、等待队列、断点记录和已下载记录显示下载图标与进度。
     */
    public void bindDownloadState(GetLessonData lesson, String fileName, ImageView imageView, ProgressBar progressBar, int position) {
        // A row showing a live task reattaches its icon and progress bar to that task, since a
        // recycled row may carry another lesson's views.
        DownloadTask workerThread = DownloadHelper.taskMap.get(lesson.getUrl());
        if (workerThread != null) { // 显示下载中，进度条
            workerThread.setImageView(imageView);
            if (workerThread.isDownloading()) {
                showProgress(lesson.getUrl(), progressBar, workerThread);
                workerThread.startDownload();
            } else if (workerThread.isStopped() || workerThread.isIdle()) {
                showProgress(lesson.getUrl(), progressBar, workerThread);
            }
        } else {
            // With no live task, a saved LoadInfo, found by type and id, means a partial download
            // exists on disk.
            LoadInfo loadInfo = DownloadHelper.buildLoadInfo(context, lesson.getType(), String.valueOf(lesson.getId()));
            // With no partial download, a finished record shows the done icon, a queued request
            // shows the waiting icon, and otherwise the plain download icon is shown while the
            // flag is false.
            if (loadInfo == null) {
                // 不存在下载的内容
                if (recordStore.hasRecord(String.valueOf(lesson.getId()), lesson.getType())) {
                    progressBar.setVisibility(View.GONE); // 设置进度显示已经完成
                    DownloadHelper.loadIcon(imageView, R.drawable.downed);
                    return;
                }
                DownloadItem downloadItem = DownloadHelper.requestMap.get(lesson.getUrl());
                if (downloadItem != null) { // 等待队列中的
                    downloadItem.setImageView(imageView);
                    downloadItem.setProgressBar(progressBar);
                    if (downloadItem != null) {
                        DownloadHelper.showStatusIcon(downloadItem.getImageView(), 0); // 修改图标
                        progressBar.setVisibility(View.GONE);
                    }
                    return;
                } else {
                    if (!getAllowMobileDownload()) { // 是否继续移动下载
                        DownloadHelper.loadIcon(imageView, R.drawable.down);
                        return;
                    }
                }
            } else {
                // A partial download is restored as paused while the flag is false. When it is
                // true, control falls through and the download starts again.
                if (!getAllowMobileDownload()) {
                    // 恢复下载
                    resumeDownloadTask(imageView, progressBar, loadInfo, position, lesson);
                    return;
                }
            }
            // Reached only when the flag is true: the row shows the downloading icon and goes
            // through the same checks as a tap.
            DownloadHelper.loadIcon(imageView, R.drawable.downing); // 修改图标
            // 检查网络类型
            confirmAndDownload(lesson, lesson.getFileName(), imageView, progressBar, position);
        }
    }

    public void setLessonType(String type) {
        this.lessonType = type;
    }

    /**
     * prepareSegments supplies the sizes; nothing changes if it returns null or there is no bar.
     * The bar is registered in progressBars so downloadHandler can advance it. Waiting tasks get
     * their sizes set but the bar stays hidden.
     */
    protected void showProgress(String downloadUrl, ProgressBar progressBar, DownloadTask workerThread) {
        LoadInfo loadInfo = workerThread.prepareSegments();
        if (progressBar != null && loadInfo != null) {
            if (workerThread.isDownloading()) {
                DownloadHelper.showStatusIcon(workerThread.getImageView(), 2);
            } else if (workerThread.isStopped()) {
                DownloadHelper.showStatusIcon(workerThread.getImageView(), 3);
            } else if (workerThread.isIdle()) {
                DownloadHelper.showStatusIcon(workerThread.getImageView(), 0);
            }
            Logger.i("showProgress--FileSize------:" + loadInfo.getFileSize());
            Logger.i("showProgress--getComplete------:" + loadInfo.getCompleteSize());
            progressBar.setMax(loadInfo.getFileSize());
            progressBar.setProgress(loadInfo.getCompleteSize());
            DownloadHelper.progressBars.put(downloadUrl, progressBar);
            if (workerThread.isIdle()) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return lessons.get(position);
    }

    @Override
    public int getCount() {
        return this.lessons != null ? this.lessons.size() : 0;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated without a parent, so the row's root layout parameters from the XML are not
            // applied.
            convertView = inflater.inflate(R.layout.xiazai_xuanze_item, null);
            viewHolder.rowLayout = (RelativeLayout) convertView.findViewById(R.id.rly);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.jie_tv);
            viewHolder.chapterView = (TextView) convertView.findViewById(R.id.sunxu_tv);
            viewHolder.downloadButton = (ImageView) convertView.findViewById(R.id.xiazai_iv);
            viewHolder.progressView = (ProgressBar) convertView.findViewById(R.id.progress_bar);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final GetLessonData lesson = lessons.get(position);
        if (lesson != null) {
            // 用课程信息补全课时的图片、路径和下载地址
            if (course != null) {
                lesson.setAndroidpicture(this.course.getAndroidpicture());
                lesson.setAudiopicture(this.course.getAudiopicture());
                lesson.setCourseId(course.getId());
                pendingUrl = StoragePaths.getUserSubPath(String.valueOf(lesson.getId()));
                lesson.setLocalPath(pendingUrl + "/" + this.lessonType);
                String type = this.lessonType;
                lesson.setType(type);

                lesson.setUrl(UrlBuilder.buildUrl(lesson));

                if (AppState.mp3Extension.equals(type)) {
                    lesson.setFileName(StoragePaths.getFileName(lesson.getYinpinwenjian()));
                } else {
                    lesson.setFileName(AppState.m3u8FileName);
                }
                lesson.setLocalUrl(lesson.getLocalPath() + "/" + lesson.getFileName());
            }

            viewHolder.titleView.setText(lesson.getTitle());
            viewHolder.titleView.setTextColor(this.resources.getColor(R.color.tv_text_color_selected));
            viewHolder.chapterView.setText(lesson.getChapter());
            viewHolder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (lessonClickListener != null) {
                        lessonClickListener.onItemClick(null, view, position, getItemId(position));
                    }
                }
            });
            // Bound after the fill-in above so the url and type used as map keys match the current
            // lessonType.
            bindDownloadState(lesson, lesson.getFileName(), viewHolder.downloadButton, viewHolder.progressView, position);
            final ViewHolder clickHolder = viewHolder;
            viewHolder.downloadButton.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    // A tap always queues in the waiting state, and later rebinds of other rows no
                    // longer start downloads on their own.
                    setAllowMobileDownload(false);
                    // Finished lessons ignore taps.
                    if (!recordStore.hasRecord(String.valueOf(lesson.getId()), lesson.getType())) {
                        confirmAndDownload(lesson, lesson.getFileName(), view, clickHolder.progressView, position);
                    }
                }

            });

        }
        return convertView;
    }

    /**
     * Does not notify observers, so the list redraws only after notifyDataSetChanged is called.
     */
    public void setData(List<GetLessonData> lessons, KeChengData course) {
        this.lessons = lessons;
        this.course = course;
    }

    public void setAllowMobileDownload(boolean allowMobileDownload) {
        this.allowMobileDownload = allowMobileDownload;
    }

    public boolean getAllowMobileDownload() {
        return this.allowMobileDownload;
    }

    /**
     * Same as enqueueDownload except that the request starts in state 2 and shows the running
     * icon. A url already in requestMap is not queued again.
     */
    public void enqueuePausedDownload(GetLessonData lesson, View view, ProgressBar progressBar, int position) {
        ImageView imageView = (ImageView) view;
        DownloadHelper.showStatusIcon(imageView, 2);
        DownloadItem loadInfo = DownloadHelper.createTask(context, String.valueOf(lesson.getCourseId()), lesson.getTitle(), downloadHandler, imageView, progressBar, position, lesson.getUrl(), lesson.getLocalUrl(), lesson.getAndroidpicture(), 2, String.valueOf(lesson.getId()), lesson.getType());
        if (DownloadHelper.requestMap.get(lesson.getUrl()) == null) {
            DownloadHelper.requestMap.put(lesson.getUrl(), loadInfo);
            DownloadHelper.enqueue(loadInfo);
        }
    }
}
