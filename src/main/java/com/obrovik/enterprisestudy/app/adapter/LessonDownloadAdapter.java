/*
 * Shows course lessons as rows with title, chapter, duration, a play animation for the selected
 * row and a download icon with a progress bar. Downloads are driven through DownloadHelper's
 * static maps keyed by lesson URL: taskMap for DownloadTask objects, requestMap for queued
 * DownloadItem objects and progressBars for the bar each progress message updates. getView copies
 * course data into each lesson, then refreshItemProgress attaches the row to whatever download
 * state exists. An icon tap runs checkAndDownload, prepareDownload and then startDownload or
 * resumeDownload. The handler receives progress and error messages and, once a bar is full, saves
 * a lesson record through ApiHelper.
 */
package com.obrovik.enterprisestudy.app.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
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

import app.download.DownloadHelper;
import app.download.DownloadItem;
import app.download.DownloadTask;
import app.download.LoadInfo;

import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.TDApp;
import com.obrovik.enterprisestudy.app.UrlBuilder;
import com.obrovik.enterprisestudy.app.bean.w_Bean.GetLessonData;
import com.obrovik.enterprisestudy.app.bean.w_Bean.KeChengData;
import com.obrovik.enterprisestudy.app.data.ApiHelper;
import com.obrovik.enterprisestudy.app.fragment.CourseMuLuFragment;
import com.obrovik.enterprisestudy.app.state.AppState;
import com.obrovik.enterprisestudy.app.utils.AppLog;
import com.obrovik.enterprisestudy.app.utils.NetworkUtils;
import com.obrovik.enterprisestudy.app.utils.StoragePaths;
import com.obrovik.enterprisestudy.app.utils.ToastUtil;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LessonDownloadAdapter extends BaseAdapter {
    private Context context;
    private List<GetLessonData> lessons;
    Resources resources;
    private boolean downloadHidden;
    private int selectedPosition;
    AnimationDrawable animationDrawable;
    CourseMuLuFragment.OnLessonItemClickListener chapterListener;
    /**
     * Set through setLessons; getView, startTask and the completion handler read it, and startTask
     * dereferences it without a null check.
     */
    private KeChengData course;
    private Intent intent = new Intent();
    /**
     * Stamped on every lesson in getView, and passed with the lesson id to hasRecord and
     * buildLoadInfo.
     */
    private String type = AppState.mp3Extension;

    private String localDir;
    private ApiHelper downloadDao;
    private boolean flag = false;
    /**
     * Holds the play-icon AnimationDrawable per row position, filled in getView and read by
     * startAnimationAt and stopAnimationAt; an int position is autoboxed to an Integer equal to
     * the stored key.
     */
    private Map animations = null;

    public LessonDownloadAdapter(Context context) {
        resources = context.getResources();
        this.context = context;
        downloadDao = new ApiHelper();
        animations = new HashMap();
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * Restores a partially downloaded lesson from saved LoadInfo. The bar shows the saved
     * completed size out of the file size, and the task is built with this adapter's handler,
     * prepared and put into state 3 without startDownload being called. Registering it in taskMap
     * makes later binds take refreshItemProgress's first branch. course must be non-null here.
     */
    protected void startTask(final ImageView imageView, ProgressBar progressBar, LoadInfo loadInfo,int position,GetLessonData info) {

        // 设置progressBar相关进度
        progressBar.setMax(loadInfo.getFileSize());
        progressBar.setProgress(loadInfo.getCompleteSize());
        DownloadHelper.showStatusIcon(imageView, 3);
        // 构建下载任务
        DownloadTask downloaderTask = new DownloadTask(String.valueOf(info.getCourseId()),course.getTitle(),info.getTitle(),course.getAndroidpicture(),info.getUrl(),
                info.getLocalUrl(),Integer.parseInt("1"),this.context ,handler,position,imageView,String.valueOf( info.getId()),info.getType());
        downloaderTask.prepareSegments();
        downloaderTask.setState(3);

        // 存入Map集合
        DownloadHelper.taskMap.put(info.getUrl(), downloaderTask);
    }

    /**
     * Queues a new download only when requestMap has no request for the same URL, so repeated taps
     * never enqueue a second copy; the icon switches to status 0 either way. info.getLocalUrl()
     * must already be set, which prepareDownload does.
     */
    public void startDownload(GetLessonData info, View v, ProgressBar progressBar, int position) {
        ImageView imageView = (ImageView) v;
        DownloadHelper.showStatusIcon(imageView, 0);
        DownloadItem task = DownloadHelper.createTask(context, String.valueOf(info.getCourseId()), info.getTitle(),
                handler, imageView, progressBar, position, info.getUrl(), info.getLocalUrl(),info.getAndroidpicture(), 0, String.valueOf( info.getId()),info.getType());
        if (DownloadHelper.requestMap.get(info.getUrl()) == null) {
            DownloadHelper.requestMap.put(info.getUrl(), task);
            DownloadHelper.enqueue(task);
        }
    }

    /**
     * Toggles an existing task. A running task is stopped, DownloadHelper.active is set and the
     * icon shows status 3; an idle one only shows status 0; any other state is restarted and shows
     * status 2. The bar is registered under the URL first so handler messages advance this row's
     * bar.
     */
    public void resumeDownload(GetLessonData info, View v, ProgressBar progressBar, DownloadTask task) {
        task.setImageView((ImageView) v);
        DownloadHelper.progressBars.put(info.getUrl(), progressBar);
        if (task.isDownloading()) {
            task.stop();
            DownloadHelper.active = true;
            DownloadHelper.showStatusIcon(task.getImageView(), 3);
        } else if (task.isIdle()) {
            DownloadHelper.showStatusIcon(task.getImageView(), 0);
        } else {
            task.startDownload();
            DownloadHelper.showStatusIcon(task.getImageView(),
                    2);
        }
    }

    /**
     * Checks, in order, network connection, an existing record, a non-null file name and mounted
     * external storage; each failure except the record case shows a toast and returns. On Wi-Fi,
     * or when a task for the URL exists, it proceeds at once; otherwise a non-cancelable dialog
     * asks before using mobile data. That dialog is only reached with task null, so confirming
     * always starts a new download.
     */
    public void checkAndDownload(final GetLessonData info, final String fileName, final View v, final ProgressBar progressBar, final int position) {
        if (!NetworkUtils.isConnected(TDApp.getAppContext())) {
            Toast.makeText(TDApp.getAppContext(), "无法连接到网络，请检查网络配置", Toast.LENGTH_SHORT).show();
            return;
        }
        if (downloadDao.hasRecord(String.valueOf(info.getId()), info.getType())) {
            return;
        }

        if (fileName == null) {
            Toast.makeText(this.context, "没有文件下载", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!StoragePaths.isExternalStorageMounted()) {
            Toast.makeText(this.context, "SD卡不存在,请检查SD卡！", Toast.LENGTH_SHORT).show();
            return;
        }

        final DownloadTask task = DownloadHelper.taskMap.get(info.getUrl());
        if (NetworkUtils.isWifi(this.context) || task != null) {
            prepareDownload(info, fileName, v, progressBar, position, task);
        } else {
            new AlertDialog.Builder(this.context).setMessage(AppState.mobileDataDownloadWarning).setCancelable(false)
                    .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            prepareDownload(info, fileName, v, progressBar, position, task);
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).create().show();
        }
    }
    public void prepareDownload(GetLessonData info, String fileName, View v, ProgressBar progressBar, int position, DownloadTask task) {

        // The directory is created before localUrl is built from it: local path ".../42/mp3" and
        // file name "a.mp3" give ".../42/mp3/a.mp3", which startDownload hands to the new request.
        StoragePaths.createDirectory(info.getLocalPath());
        info.setLocalUrl(info.getLocalPath() + "/" + fileName);
        if (task == null) {
            startDownload(info, v, progressBar, position);
        } else {
            resumeDownload(info, v, progressBar, task);
        }
    }

    /**
     * Picks what a freshly bound row shows, in priority order: a task in taskMap, saved partial
     * progress from buildLoadInfo, a finished record, a request in requestMap, and finally the
     * plain download icon. Because rows are recycled, the task or request is given the current
     * ImageView and ProgressBar so later updates reach visible views.
     */
    public void refreshItemProgress(final GetLessonData info, final String fileName, ImageView imageView, ProgressBar progressBar, int position) {
        DownloadTask task = DownloadHelper.taskMap.get(info.getUrl());
        if (task != null) {
            task.setImageView(imageView);
            if (task.isDownloading()) {
                showProgress(info.getUrl(), progressBar, task);
                task.startDownload();
            } else if (task.isStopped()||task.isIdle()) {
                showProgress(info.getUrl(), progressBar, task);
            }

        } else {
            LoadInfo loadInfo= DownloadHelper.buildLoadInfo(context, info.getType(), String.valueOf(info.getId()));
            if (loadInfo!=null){
                startTask(imageView,progressBar,loadInfo,position,info);
            }
             else {

                if (downloadDao.hasRecord(String.valueOf(info.getId()), info.getType())) {
                    progressBar.setVisibility(View.GONE);
                    DownloadHelper.loadIcon(imageView, R.drawable.downed);
                }

              else {
                    // A request still waiting in the queue shows status 0 with the bar hidden,
                    // since no progress exists yet.
                    DownloadItem item = DownloadHelper.requestMap.get(info.getUrl());
                    if (item != null) {
                        item.setImageView(imageView);
                        item.setProgressBar(progressBar);

                        if (item != null) {
                            DownloadHelper.showStatusIcon(item.getImageView(), 0);
                            progressBar.setVisibility(View.GONE);
                        }
                    } else {
                        progressBar.setVisibility(View.GONE);
                        DownloadHelper.loadIcon(imageView, R.drawable.down);
                    }
                }
            }

        }
    }
    public void setChapterListener(CourseMuLuFragment.OnLessonItemClickListener chapterListener) {
        this.chapterListener = chapterListener;
    }

    /**
     * Does nothing without both a bar and a task. The icon follows the task state: status 2 while
     * downloading, 3 when stopped, 0 when idle. The bar is set to completed size out of file size
     * and registered under the URL, replacing a bar from any row that showed this lesson before;
     * idle tasks hide it.
     */
    protected void showProgress(String url, ProgressBar progressBar, DownloadTask task) {
        if (progressBar == null || task == null) {
            return;
        }
        if (task.isDownloading()) {
            DownloadHelper.showStatusIcon(task.getImageView(), 2);
        } else {
            if (task.isStopped()) {
                DownloadHelper.showStatusIcon(task.getImageView(), 3);
            } else{
                if (task.isIdle()) {
                    DownloadHelper.showStatusIcon(task.getImageView(), 0);
                }
            }
        }
        Logger.i("showProgress--FileSize------:"+task.getFileSize());
        Logger.i("showProgress--getComplete------:"+task.getCompleteSize());
        progressBar.setMax(task.getFileSize());
        progressBar.setProgress(task.getCompleteSize());
        DownloadHelper.progressBars.put(url, progressBar);
        if (task.isIdle()) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * course may be null, in which case getView leaves each lesson's path, type, URL and file name
     * as they were.
     */
    public void setLessons(List<GetLessonData> lessons, KeChengData course) {
        this.lessons = lessons;
        this.course = course;
    }

    /**
     * When true, getView hides the download icon and skips refreshItemProgress, so rows show no
     * download state.
     */
    public void setDownloadHidden(boolean downloadHidden) {
        this.downloadHidden = downloadHidden;
    }

    public boolean isDownloadHidden() {
        return downloadHidden;
    }



    /**
     * Stops only the drawable last stored in animationDrawable, which getView and the two position
     * methods overwrite, so it refers to the most recently bound or addressed row's icon.
     */
    public void stopAnimation() {
        if (animationDrawable != null) {
            animationDrawable.stop();
        }

        AppLog.logInfo("stop", "stop");

    }

    public void selectPosition(int position) {
        selectedPosition = position;
        stopAnimation();
    }

    /**
     * Positions never bound have no entry in animations, so nothing is stopped for them.
     */
    public void stopAnimationAt(int position) {
        animationDrawable = (AnimationDrawable) animations.get(position);

        if (animationDrawable != null) {
            animationDrawable.stop();
        }


        AppLog.logInfo("stop", "stop");

    }

    public void startAnimationAt(int position) {
        animationDrawable = (AnimationDrawable) animations.get(position);

        if (animationDrawable != null) {
            animationDrawable.start();
        }


        AppLog.logInfo("stop", "stop");

    }
    @Override
    public int getCount() {
        return lessons != null ? lessons.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return lessons.get(i);
    }


    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        DownloadViewHolder holder;
        // New rows inflate the layout and cache their views in a holder; recycled rows reuse it,
        // so every view below is reset on each bind.
        if (view == null) {
            holder = new DownloadViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.adudio_xiazai_item, null);
            holder.layout = (RelativeLayout) view.findViewById(R.id.rly);
            holder.titleTv = (TextView) view.findViewById(R.id.jie_tv);
            holder.chapterTv = (TextView) view.findViewById(R.id.sunxu_tv);
            holder.timeTv = (TextView) view.findViewById(R.id.shijian_tv);
            holder.downloadIcon = (ImageView) view.findViewById(R.id.xiazai_iv);
            holder.playIcon=(ImageView)view.findViewById(R.id.audio_iv);
            holder.progressBar=(ProgressBar) view.findViewById(R.id.progress_bar);
            view.setTag(holder);
        } else {
            holder = (DownloadViewHolder) view.getTag();
        }
        final GetLessonData data = lessons.get(position);

        if (data != null) {

            // Course data is copied into the lesson on every bind: the local path is the user sub
            // path for the lesson id plus "/mp3", the type is AppState.mp3Extension, and buildUrl
            // receives the lesson after these fields are set. The file name comes from
            // getYinpinwenjian() through StoragePaths.getFileName when present; otherwise the
            // earlier name stays.
            if (course != null) {
                data.setAndroidpicture(course.getAndroidpicture());
                data.setAudiopicture(course.getAudiopicture());
                data.setCourseId(course.getId());
                localDir = StoragePaths.getUserSubPath(String.valueOf( data.getId()));
                data.setLocalPath(localDir + "/" + "mp3");
                data.setType(type);
                data.setUrl(UrlBuilder.buildUrl(data));
                data.setFileName(data.getYinpinwenjian() == null ? data.getFileName() : StoragePaths.getFileName(data
                        .getYinpinwenjian()));
            }
            holder.titleTv.setText(data.getTitle());
                // The play icon's background must be an AnimationDrawable or the cast throws
                // ClassCastException; it is saved under this position for the position-based
                // animation methods.
                animationDrawable = (AnimationDrawable) holder.playIcon.getBackground();
                animations.put(new Integer(position), animationDrawable);

                // The selected row shows the running play animation in place of the duration;
                // other rows show the duration and remove the icon with GONE.
                if (selectedPosition == position) {
                    holder.titleTv.setTextColor(resources.getColor(R.color.zhangkaigengduo_bg));
                    startAnimationAt(selectedPosition);
                    holder.timeTv.setVisibility(View.INVISIBLE);
                    holder.playIcon.setVisibility(View.VISIBLE);
                }
                else {
                    holder.titleTv.setTextColor(resources.getColor(R.color.tv_text_color_selected));
                    holder.timeTv.setVisibility(View.VISIBLE);
                    holder.playIcon.setVisibility(View.GONE);
                }




            holder.chapterTv.setText(data.getChapter());
            holder.timeTv.setText(data.getLength());

            final DownloadViewHolder finalHolder = holder;
            holder.layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (chapterListener != null) {

                        chapterListener.onItemClick(null, v, position, getItemId(position));
                    }
                }
            });

            if (isDownloadHidden()) {
                holder.downloadIcon.setVisibility(View.INVISIBLE);
            } else {
                refreshItemProgress(data, data.getFileName(), holder.downloadIcon, holder.progressBar, position);
            }

            // Taps do nothing once a record exists for the lesson; finalHolder gives the listener
            // this row's progress bar.
            holder.downloadIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (!downloadDao.hasRecord(String.valueOf( data.getId()), data.getType())) {
                        checkAndDownload(data, data.getFileName(), v,finalHolder.progressBar, position);
                    }
                }
            });
        }
        return view;
    }

    static class DownloadViewHolder {
        RelativeLayout layout;
        TextView titleTv;
        TextView chapterTv;
        TextView timeTv;
        ImageView downloadIcon;
        ImageView playIcon;
        ProgressBar progressBar;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the adapter, so the
     * adapter must be created on a Looper thread. Messages carry the lesson URL in obj, a progress
     * increment in arg1 and the lesson's list index in arg2; a URL with no registered bar gets no
     * progress update.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String strUrl = (String) msg.obj;
            DownloadTask task = DownloadHelper.taskMap.get(strUrl);
            int size = msg.arg1;
            int index = msg.arg2;
            // 获取进度条对象
            ProgressBar progressBar = DownloadHelper.progressBars.get(strUrl);
            if (msg.what == 1) {
                // 更新进度
                if (progressBar != null && task != null) {
                    progressBar.incrementProgressBy(size);
                    // ProgressBar clamps progress to its max, so an increment that overshoots
                    // still lands exactly on max and this equality detects completion.
                    if (progressBar.getProgress() == progressBar.getMax()) {// 下载完成
                        DownloadHelper.showStatusIcon(task.getImageView(), 4);
                        notifyDataSetChanged();
                        progressBar.setVisibility(View.GONE);
                        // The lesson at arg2 is filled from the task: the file name is the last
                        // path segment, so "/sdcard/a/42/mp3/x.mp3" gives "x.mp3", and the id and
                        // course id are parsed from the task's strings, which must be decimal
                        // integers.
                        GetLessonData item = lessons.get(index);
                        String filePath = task.getFilePath();
                        String[] splits = filePath.split("/");
                        item.setFileName(splits.length > 0 ? splits[splits.length - 1] : filePath);
                        item.setType(task.getCacheKey());
                        item.setUrl(task.getUrl());
                        item.setId(Integer.parseInt(task.getFileKey()));
                        item.setCourseId(Integer.parseInt(task.getCourseId()));
                        DownloadHelper.cancel(strUrl);
                        item.setSize(task.getFileSize());
                        downloadDao.saveLessonRecord(course,item);
                    }
                }
            } else if (msg.what == -110) {
                // Codes -110 and -106 both drop the task; -110 also puts status 1 on the task's
                // icon.
                if (task != null) {
                    DownloadHelper.showStatusIcon(task.getImageView(), 1);
                }
                DownloadHelper.removeTask(strUrl);
                Toast.makeText(LessonDownloadAdapter.this.context, "没有文件下载", Toast.LENGTH_LONG).show();
            } else if (msg.what == -106) {
                DownloadHelper.removeTask(strUrl);
                ToastUtil.showToastWithLock("网络异常请重新登录,请重新登录");
            } else {
                // Any other code is a failure: with a bar the task is stopped and shows status 3
                // so it can be resumed, without one it is removed and shows status 1; the network
                // check only picks the toast text.
                if (task != null && progressBar != null) {
                    if (!NetworkUtils.isConnected(TDApp.getAppContext())) {
                        Toast.makeText(TDApp.getAppContext(), "无法连接到网络，请检查网络配置", Toast.LENGTH_SHORT).show();
                        task.stop();
                        DownloadHelper.active = true;
                        DownloadHelper.showStatusIcon(task.getImageView(), 3);
                    } else {
                        Toast.makeText(TDApp.getAppContext(), "网络有些不给力，请重新再试一下！", Toast.LENGTH_SHORT).show();
                        task.stop();
                        DownloadHelper.active = true;
                        DownloadHelper.showStatusIcon(task.getImageView(), 3);
                    }
                } else if (task != null) {
                    if (!NetworkUtils.isConnected(TDApp.getAppContext())) {
                        Toast.makeText(TDApp.getAppContext(), "无法连接到网络，请检查网络配置", Toast.LENGTH_SHORT).show();
                        DownloadHelper.removeTask(strUrl);
                        DownloadHelper.showStatusIcon(task.getImageView(), 1);
                    } else {
                        Toast.makeText(TDApp.getAppContext(), "网络有些不给力，请重新再试一下！", Toast.LENGTH_SHORT).show();
                        DownloadHelper.removeTask(strUrl);
                        DownloadHelper.showStatusIcon(task.getImageView(), 1);
                    }
                }
            }
        }

    };
}
