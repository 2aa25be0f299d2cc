/*
 * Drives the list of in-progress downloads. Rows are rebuilt from DownloadHelper.taskMap by
 * reloadTasks. getView writes each row's position into its task's thread count. The
 * DownloadExecutor is given this adapter's handler, whose messages carry a task, and the handler
 * reads that stored position back so refreshProgress updates only the matching visible row.
 * Tapping a row pauses or resumes the transfer, and M3U8 tasks resume through the M3u8Downloader
 * kept in DownloadHelper.callbackMap. In edit mode the task's running flag serves as the selection
 * mark, counted in selectedCount and reported to the notifier. deleteSelected cancels the marked
 * tasks, clears their records and deletes their cached files.
 */
package com.obrovik.enterprisestudy.app.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.TDApp;
import com.obrovik.enterprisestudy.app.bean.w_Bean.DownLoading;
import com.obrovik.enterprisestudy.app.data.DownloadRepository;
import com.obrovik.enterprisestudy.app.state.AppState;
import com.obrovik.enterprisestudy.app.utils.M3u8Utils;
import com.obrovik.enterprisestudy.app.utils.NetworkUtils;
import com.obrovik.enterprisestudy.app.utils.StoragePaths;
import com.obrovik.enterprisestudy.app.utils.StorageUtils;
import com.orhanobut.logger.Logger;

import app.download.DownloadExecutor;
import app.download.DownloadHelper;
import app.download.DownloadQueue;
import app.download.DownloadTask;
import app.download.M3u8Downloader;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Adapter backing the "downloading" list. It keeps track of per-item selection,
 * editing mode state and running transfers via {@link DownloadExecutor}.
 */
public class DownloadingAdapter extends BaseAdapter {
    private static final String TAG = "an";
    private Context context;
    private List<DownloadTask> tasks;
    /**
     * When mode is 1, getView resumes paused tasks as it binds them. Any other value leaves paused
     * tasks paused.
     */
    private int mode = 0;
    private int flag = 0;
    // 0: getView applies the task state; set to 1 once progress updates arrive
    private int visibleMode = 0;
    /** Number of tasks currently selected. */
    int selectedCount;
    private ListView listView;
    boolean editMode = false;
    private DownloadRepository downloadDao;
    /**
     * Receives the selection count after each toggle, and -99 when deletion empties the list.
     */
    Handler notifier;
    /**
     * A Handler built with the no-argument constructor is tied to the looper of the thread that
     * creates the adapter. The adapter must therefore be created on the main thread, so that
     * refreshProgress can update views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            DownloadTask task = (DownloadTask) msg.obj;
            if (task != null) {
                // The thread count holds the row position that getView stored, not a thread
                // number.
                refreshProgress(task, task.getThreadCount());
            }
        }
    };
    private SparseArray<DownLoading> infos = null;
    private DownloadExecutor taskQueue;

    /**
     * setListView must be called before the first progress message arrives, because
     * refreshProgress reads the first visible position from listView.
     */
    public DownloadingAdapter(Context context, DownloadExecutor taskQueue, Handler notifier) {
        this.context = context;
        this.notifier = notifier;
        reloadTasks();
        this.taskQueue = taskQueue;
        this.taskQueue.setHandler(handler);
        this.downloadDao = new DownloadRepository();
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    /**
     * Resume an M3U8 download task, reusing the existing downloader when
     * available and falling back to {@link DownloadTask#startDownload()}.
     */
    public void resumeTask(DownloadTask task) {
        // One downloader is kept per URL, and reusing it keeps its playlist and record across a
        // pause.
        M3u8Downloader m3u8Downloader = DownloadHelper.callbackMap.get(task.getUrl());
        if (m3u8Downloader != null) {
            // The record is pointed at this task's current image view and at this adapter's
            // handler, so progress from the resumed segments reaches this list.
            m3u8Downloader.getRecord().setImageView(task.getImageView());
            m3u8Downloader.getRecord().setHandler(handler);
            m3u8Downloader.setCancelled(false);
            // Restarts the segment download from the stored playlist.
            m3u8Downloader.downloadSegments(m3u8Downloader.getPlaylist());
            // Marks the task as downloading (state 2) directly, because this path does not go
            // through startDownload.
            task.setState(2);
        } else {
            task.startDownload();
        }
    }

    /**
     * Refresh the progress views of the row showing the task at the given position.
     */
    public void refreshProgress(DownloadTask task, int position) {
        // After the first progress message, getView skips its state-driven switch (auto-binding
        // and the mode-1 resume) until setVisibleMode(0) is called.
        this.visibleMode = 1;
        // Index relative to the first currently visible row
        int offset = position - listView.getFirstVisiblePosition();
        if (offset < 0) {
            return;
        }
        // Fetch the view representing this task
        View view = listView.getChildAt(offset);
        if (view == null) {
            return;
        }

        try {
            // Task currently held at this position
            final DownloadTask download = tasks.get(position);
            if (download == null) {
                return;
            }
            DownloadingViewHolder holder = (DownloadingViewHolder) view.getTag();
            if (holder == null) {
                return;
            }

            Logger.t(TAG).d(offset + "===========");
            holder.sizeText.setText(StorageUtils.formatSize(download.getCompleteSize()) + "/" + StorageUtils.formatSize(download.getFileSize()));
            // The bar's maximum was set to the file size in getView, so progress and maximum share
            // the same unit.
            holder.progressBar.setProgress(download.getCompleteSize());

            // When progress reaches the maximum, the task's URL is stopped in the executor and the
            // list is rebuilt from taskMap and redrawn. A file size of 0 gives a maximum of 0, so
            // any update then counts as finished.
            if (holder.progressBar.getProgress() >= holder.progressBar.getMax()) {
                taskQueue.stopTask(task.getUrl());
                reloadTasks();
                notifyDataSetChanged();
            }
        } catch (Exception e) {
            reloadTasks();
            notifyDataSetChanged();
        }
    }

    /**
     * Attaches this row's views to the task for progress display. The task is submitted only if
     * the executor holds nothing under its URL, so rebinding a row never queues it twice.
     */
    public void bindProgressViews(DownloadTask task, TextView cacheText, ProgressBar progressBar, int offset) {
        task.setProgressBar(progressBar);
        task.setTextView(cacheText);
        if (taskQueue.getTasks().get(task.getUrl()) == null) {
            taskQueue.submit(task);
        }
    }

    /**
     * Toggle the selection flag on a task and keep track of the running total.
     */
    public void toggleSelect(DownloadingViewHolder holder, DownloadTask task) {
        // The running flag is the selection mark here. For example, a count of 1 plus a tap on an
        // unmarked row gives 2, and 2 is sent to the notifier.
        if (task.isRunning()) {
            markUnselected(holder, task);
            selectedCount--;
        } else {
            markSelected(holder, task);
            selectedCount++;
        }
        notifier.sendEmptyMessage(selectedCount);
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setVisibleMode(int visibleMode) {
        this.visibleMode = visibleMode;
    }

    /**
     * Keeps the unmarked tasks in a new list. Only this adapter's list changes, and taskMap is
     * left as it is.
     */
    public void removeChosen() {
        List<DownloadTask> newTasks = new ArrayList<>();
        for (int i = 0; i < tasks.size(); i++) {
            DownloadTask task = tasks.get(i);
            if (!task.isRunning()) {
                newTasks.add(task);
            }
        }
        tasks = newTasks;
        selectedCount = 0;
    }

    public void markSelected(DownloadingViewHolder holder, DownloadTask task) {
        holder.checkIcon.setBackgroundResource(R.mipmap.selector_choose);
        task.setRunning(true);
    }

    /**
     * The count is reset first, so it ends at the list size when sign is true and at 0 otherwise.
     * This also changes the running flag on every task.
     */
    public void selectAll(boolean sign) {
        selectedCount = 0;
        if (tasks == null) {
            return;
        }
        for (DownloadTask task : tasks) {
            task.setRunning(sign);
            if (sign) {
                selectedCount++;
            }
        }

    }

    /**
     * Reload the task list from the shared task map; the list is null when the map is empty.
     */
    public void reloadTasks() {
        // The list is a fresh copy in taskMap's iteration order, so a row's position can change
        // after any reload. An empty map leaves tasks null, which getCount reports as zero rows.
        if (DownloadHelper.taskMap.size() > 0) {
            Iterator<Map.Entry<String, DownloadTask>> iterator = DownloadHelper.taskMap.entrySet().iterator();
            tasks = new ArrayList<>();
            while (iterator.hasNext()) {
                Map.Entry<String, DownloadTask> entry = iterator.next();
                tasks.add(entry.getValue());
            }
        } else {
            this.tasks = null;
        }
    }

    public void markUnselected(DownloadingViewHolder holder, DownloadTask task) {
        holder.checkIcon.setBackgroundResource(R.mipmap.selector_un_choose);
        task.setRunning(false);
    }

    /**
     * For each marked task: pause it if it is downloading, cancel its M3U8 downloader, remove it
     * from the executor, DownloadHelper and DownloadQueue, delete its stored info, and then delete
     * its cached files keyed by file key.
     */
    public void deleteSelected() {
        for (DownloadTask task : tasks) {
            if (task.isRunning()) {
                if (task.isDownloading()) {
                    task.setState(3);
                }
                // The cancel flag tells the shared M3U8 downloader for this URL to stop fetching
                // segments.
                if(AppState.m3u8Extension.equals(task.getCacheKey())) {
                    M3u8Downloader m3u8Downloader = DownloadHelper.callbackMap.get(task.getUrl());
                    if (m3u8Downloader != null) {
                        m3u8Downloader.setCancelled(true);
                    }
                }

                taskQueue.removeTask(task.getUrl());
                DownloadHelper.cancel(task.getUrl());
                DownloadQueue.getInstance().removeTask(task.getUrl());
                DownloadQueue.getInstance().setReady(true);
                downloadDao.deleteDownloadInfo(task.getUrl());
                // 依据类型集体删除磁盘上的缓存内容
                File file;
                // Audio tasks are cached under the mp3 sub-path. Every other cache key uses the
                // m3u8 sub-path.
                if(AppState.mp3Extension.equals(task.getCacheKey())){
                    file = new File(StoragePaths.getSubPath(String.valueOf(task.getFileKey()), AppState.mp3Extension));
                }else{
                    file = new File(StoragePaths.getSubPath(String.valueOf(task.getFileKey()), AppState.m3u8Extension));
                }

                M3u8Utils.deleteRecursively(file);
            }
            // This runs inside the loop body, so after each task the list is filtered and redrawn.
            // The for-each loop keeps walking the list it started with, because it holds that
            // list's iterator. -99 is sent whenever the filtered list is empty.
            this.removeChosen();
            this.notifyDataSetChanged();
            if(tasks.size() <= 0){
                notifier.sendEmptyMessage(-99);
            }
        }
    }

    @Override
    public int getCount() {
        // A null list, which reloadTasks leaves when taskMap is empty, counts as zero rows.
        return null == tasks ? 0 : tasks.size();
    }

    @Override
    public Object getItem(int position) {
        return tasks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Logger.t(TAG + "getView").d(position);
        DownloadingViewHolder holder;
        if (convertView == null) {
            holder = new DownloadingViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.workingdownloading_item, null);
            holder.cover = convertView.findViewById(R.id.cource_iv);
            holder.checkIcon = convertView.findViewById(R.id.iv_id);
            holder.titleText = convertView.findViewById(R.id.kecheng_tv);
            holder.stateText = convertView.findViewById(R.id.state_tv);
            holder.sizeText = convertView.findViewById(R.id.daxiao1_tv);
            holder.deleteIcon = convertView.findViewById(R.id.xiazai_iv);
            holder.progressBar = convertView.findViewById(R.id.progress_bar1);
            holder.imageContainer = convertView.findViewById(R.id.rly_img);
            holder.topContainer = convertView.findViewById(R.id.rlytop);
            holder.deleteText = convertView.findViewById(R.id.del_tv);
            convertView.setTag(holder);

        } else {
            holder = (DownloadingViewHolder) convertView.getTag();
        }

        final DownloadTask task = tasks.get(position);
        // Stores the row position in the task so the handler can find this row later in
        // refreshProgress.
        task.setThreadCount(position);
        // Clears any values left from a recycled row before this task's sizes are applied.
        holder.progressBar.setMax(0);
        holder.progressBar.setProgress(0);
        if (task != null) {
            if(AppState.mp3Extension.equals(task.getCacheKey())) {
                holder.cover.setBackgroundResource(R.mipmap.icon_download_6);
            } else {
                holder.cover.setBackgroundResource(R.mipmap.icon_download_5);
            }

            // The row title shows the task's lesson id.
            holder.titleText.setText(task.getLessonId());

            // 设置最大值
            holder.progressBar.setMax(task.getFileSize());
            // 设置当前进度
            holder.progressBar.setProgress(task.getCompleteSize());
            holder.deleteText.setVisibility(View.GONE);

            // 编辑模式下显示选择框
            if (editMode) {
                holder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                holder.checkIcon.setVisibility(View.GONE);
            }
            if (task.isRunning()) {
                markSelected(holder, task);
            } else {
                markUnselected(holder, task);
            }

            if (visibleMode == 0) {
                // The state-driven actions run only while visibleMode is 0, that is, before
                // progress messages start arriving.
                switch (task.getState()) {
                    case 2:
                        holder.stateText.setText("下载中");
                        // 绑定控件
                        bindProgressViews(task, holder.sizeText, holder.progressBar, position);
                        break;
                    case 3:
                        // mode 为 1 时继续下载
                        if (mode == 1) {
                            // 2:下载中 ；3:下载暂停
                            if(AppState.m3u8Extension.equals(task.getCacheKey())) {
                                resumeTask(task);
                            } else {
                                task.startDownload();
                            }
                            // Any existing entry under this URL is removed so that the submit
                            // below registers the task afresh.
                            if (taskQueue.getTasks().get(task.getUrl()) != null) {
                                taskQueue.getTasks().remove(task.getUrl());
                            }
                            holder.stateText.setText("下载中");
                            taskQueue.submit(task);
                        } else {
                            // 当前是暂停状态，显示暂停对应的图标
                            holder.stateText.setText("下载暂停");
                            holder.progressBar.setMax(task.getFileSize());
                            holder.progressBar.setProgress(task.getCompleteSize());
                            DownloadHelper.showStatusIcon(holder.deleteIcon, 3);
                        }
                        break;
                }
            }

            // The current state flags override any label set by the switch above, so the icon and
            // text always match the task's state.
            if (task.isDownloading()) {
                // 下载中，更新状态图标
                DownloadHelper.showStatusIcon(holder.deleteIcon, 2);
                holder.stateText.setText("下载中");
            } else if (task.isStopped()) {
                // 已停止下载，更新状态图标
                DownloadHelper.showStatusIcon(holder.deleteIcon, 3);
                holder.stateText.setText("下载暂停");
            }

            final DownloadingViewHolder holderCopy = holder;
            // 点击可停止或开始下载，编辑模式下切换选中状态
            holder.topContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // 先判断网络是否连接
                    if (!NetworkUtils.isNetworkAvailable(TDApp.getAppContext())) {
                        Toast.makeText(TDApp.getAppContext(), "无法连接到网络，请检查网络配置", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // 编辑模式的 选择
                    if (!editMode) {
                        // 正在下载的，点击后就要停止
                        if (task.isDownloading()) {
                            DownloadHelper.showStatusIcon(holderCopy.deleteIcon, 3);
                            // 点击后，立即显示效果，然后状态改成 下载暂停
                            task.setState(3);

                            // The executor entry is stopped, and for M3U8 tasks the shared
                            // downloader is also cancelled so segment fetching halts.
                            taskQueue.stopTask(task.getUrl());
                            if(AppState.m3u8Extension.equals(task.getCacheKey())) {
                                M3u8Downloader m3u8Downloader = DownloadHelper.callbackMap.get(task.getUrl());
                                if (m3u8Downloader != null) {
                                    m3u8Downloader.setCancelled(true);
                                }
                            }

                            // 改变 text 状态
                            holderCopy.stateText.setText("下载暂停");
                        } else if (task.isStopped()) {
                            DownloadHelper.showStatusIcon(holderCopy.deleteIcon, 2);
                            holderCopy.stateText.setText("下载中");
                            // M3U8 tasks resume through their kept downloader when one exists.
                            // Other tasks restart through startDownload, and the task is then
                            // submitted again under its URL.
                            if(AppState.m3u8Extension.equals(task.getCacheKey())) {
                                resumeTask(task);
                            } else {
                                task.startDownload();
                            }
                            if (taskQueue.getTasks().get(task.getUrl()) != null) {
                                taskQueue.getTasks().remove(task.getUrl());
                            }
                            taskQueue.submit(task);
                        }
                    } else {// 编辑状态
                        toggleSelect(holderCopy, task);
                    }

                }
            });


            // 尚未下载任何内容时显示等待中
            if (task.getCompleteSize() == 0) {
                // This overrides every label set above, including 下载中 on a task that has just
                // resumed, whenever no bytes have been completed yet.
                holder.stateText.setText("等待中");
            }
            // Shows completed and total sizes as "completed/total", both formatted by
            // StorageUtils.
            holder.sizeText.setText(StorageUtils.formatSize(task.getCompleteSize()) + "/" + StorageUtils.formatSize(task.getFileSize()));
        }
        return convertView;
    }


    /**
     * Stored in each row's tag. refreshProgress reads it from there to reach the size text and
     * progress bar.
     */
    class DownloadingViewHolder {
        ImageView cover;
        TextView titleText;
        ImageView checkIcon;
        TextView stateText;
        TextView sizeText;
        ImageView deleteIcon;
        ProgressBar progressBar;
        RelativeLayout imageContainer;
        RelativeLayout topContainer;
        TextView deleteText;
    }
}
