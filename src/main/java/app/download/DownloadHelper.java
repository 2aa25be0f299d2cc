/*
 * Keeps app-wide download bookkeeping in static maps keyed by file id and feeds pending
 * DownloadItems to a daemon worker thread. enqueue adds an item and wakes the worker, which builds
 * an ImageLoadTask from the item's fields and executes it; dequeue, cancel and removeTask take
 * items back out. buildLoadInfo sums stored segment rows into a LoadInfo, and showStatusIcon maps
 * a status code to a drawable loaded through Glide.
 */
package app.download;

import android.content.Context;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.TDApp;
import com.obrovik.enterprisestudy.app.data.DownloadRepository;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class DownloadHelper {

    /**
     * Set false after the worker launches an item and by clearAll, true by cancel and removeTask;
     * nothing in this class reads it.
     */
    public static boolean active = true;
    /**
     * Shared by callers and the worker, and also the monitor object that enqueue notifies and the
     * worker waits on.
     */
    private static final Queue<DownloadItem> pendingQueue = new LinkedList<DownloadItem>();

    public static Map<String, DownloadTask> taskMap;
    public static Map<String, ProgressBar> progressBars;
    public static Map<String, DownloadItem> requestMap;
    public static Map<String, M3u8Downloader> callbackMap;

    static {
        // Daemon, so its endless loop does not keep the process alive; it waits while the queue is
        // empty and wakes on enqueue's notify.
        Thread workerThread = new Thread() {
            @Override
            public void run() {
                while (true) {
                    synchronized (pendingQueue) {
                        if (pendingQueue.isEmpty()) {
                            try {
                                pendingQueue.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    DownloadItem downloadItem = pendingQueue.poll();
                    if (downloadItem != null) {
                        // Every constructor argument comes from the item; lesson id, title and
                        // flag go to execute instead.
                        ImageLoadTask task = new ImageLoadTask(downloadItem.getContext(), downloadItem.getDownloadUrl(), downloadItem.getPath(),
                                downloadItem.getPath(), downloadItem.getBlockCount(), downloadItem.getHandler(), downloadItem.getImageView(),
                                downloadItem.getProgressBar(), downloadItem.getThreadNum(), downloadItem.getUserKey(), downloadItem.getFileName());
                        task.execute(downloadItem.getLessonId(), downloadItem.getLessonTitle(), downloadItem.getFlag());
                        active = false;
                    }
                }
            }
        };
        workerThread.setDaemon(true);
        workerThread.start();
        // The maps are created after the worker starts; the worker itself touches only
        // pendingQueue.
        taskMap = new HashMap<>();
        progressBars = new HashMap<>();
        requestMap = new HashMap<>();
        callbackMap = new HashMap<>();
    }

    /**
     * Sums the stored segment rows for this course, user and file: rows [0,499] with 200 done and
     * [500,999] with 100 done give fs 1000 and downloadedSize 300. path, name and blockCount come
     * from the last row, and null is returned when no row exists.
     */
    public static LoadInfo buildLoadInfo(Context context, String courseId, String fileId) {
        DownloadRepository dbHelper = new DownloadRepository();
        List<DownloadInfo> infos = dbHelper.getDownloadInfos(courseId, TDApp.session.getUserId(), fileId);
        if (infos.size() > 0) {
            int fs = 0, downloadedSize = 0;
            String path = null, name = null, blockCount = null;
            for (DownloadInfo info : infos) {
                downloadedSize += info.getCompleteSize();
                fs += info.getEndPos() - info.getStartPos() + 1;
                path = info.getUrl();
                name = info.getFileName();
                blockCount = info.getSign();
            }
            LoadInfo loadInfo = new LoadInfo(fs, downloadedSize, courseId, path, name, blockCount);
            return loadInfo;
        }
        return null;
    }

    /**
     * Only builds the item, with flag fixed to "1"; nothing runs until it is passed to enqueue.
     */
    public static DownloadItem createTask(Context context, String downloadUrl, String path, Handler handler, ImageView imageView,
                                          ProgressBar progressBar1, int threadNum, String lessonId, String lessonTitle, String blockCount,
                                          int taskId, String userKey, String fileName) {
        DownloadItem item = new DownloadItem();
        item.setContext(context);
        item.setHandler(handler);
        item.setImageView(imageView);
        item.setPath(path);
        item.setDownloadUrl(downloadUrl);
        item.setProgressBar(progressBar1);
        item.setThreadNum(threadNum);
        item.setLessonId(lessonId);
        item.setLessonTitle(lessonTitle);
        item.setFlag("1");
        item.setBlockCount(blockCount);
        item.setTaskId(taskId);
        item.setUserKey(userKey);
        item.setFileName(fileName);
        return item;
    }

    /**
     * State 3 makes each task's running segments return after their current chunk, since
     * DownloadSegment checks for it; the maps and pending queue are then emptied.
     */
    public static void clearAll() {
        if (progressBars != null) {
            progressBars.clear();
        }

        if (taskMap != null) {
            for (Map.Entry<String, DownloadTask> entry : taskMap.entrySet()) {
                entry.getValue().setState(3);
            }
            taskMap.clear();
        }
        if (pendingQueue != null) {
            pendingQueue.clear();
        }

        if (requestMap != null) {
            requestMap.clear();
        }

        if (callbackMap != null) {
            callbackMap.clear();
        }
        active = false;

    }

    /**
     * Codes 0 and 1 both load R.drawable.down, 2 downing, 3 stop and 4 downed; any other code, or
     * a null view, leaves the image unchanged.
     */
    public static void showStatusIcon(ImageView imageView, int status) {

        if (imageView == null)
            return;
        if (status == 0) {
            loadIcon(imageView, R.drawable.down);
        }
        if (status == 1) {
            loadIcon(imageView, R.drawable.down);
        }
        if (status == 2) {
            loadIcon(imageView, R.drawable.downing);
        }
        if (status == 3) {
            loadIcon(imageView, R.drawable.stop);
        }
        if (status == 4) {
            loadIcon(imageView, R.drawable.downed);
        }
    }

    /**
     * The duplicate check relies on DownloadItem's equals; a duplicate is dropped without waking
     * the worker.
     */
    public static void enqueue(DownloadItem item) {
        synchronized (pendingQueue) {
            if (!pendingQueue.contains(item)) {
                pendingQueue.add(item);
                pendingQueue.notify();
            }
        }
    }

    /**
     * fileId must already be in taskMap, or get returns null and deleteRecord throws
     * NullPointerException. Stored rows are deleted first, then the task is paused and its item is
     * removed from the pending queue and every map.
     */
    public static void cancel(String fileId) {
        active = true;
        progressBars.remove(fileId);
        DownloadTask task = DownloadHelper.taskMap.get(fileId);
        task.deleteRecord(fileId);
        task.pause();
        DownloadHelper.taskMap.remove(fileId);
        DownloadHelper.dequeue(DownloadHelper.requestMap.get(fileId));
        DownloadHelper.requestMap.remove(fileId);
        DownloadHelper.callbackMap.remove(fileId);

    }

    /**
     * Uses the application context, so the Glide request follows the application lifecycle rather
     * than an activity's.
     */
    public static void loadIcon(ImageView imageView, int resource) {
        RequestOptions options = new RequestOptions();
        Glide.with(TDApp.getAppContext()).load(resource).apply(options).into(imageView);
    }

    /**
     * A null or absent item leaves the queue as it is.
     */
    public static void dequeue(DownloadItem item) {
        synchronized (pendingQueue) {
            if (pendingQueue.contains(item)) {
                pendingQueue.remove(item);
            }
        }
    }

    /**
     * Lighter than cancel: stored rows, progressBars and callbackMap entries stay, and the task's
     * state is not changed.
     */
    public static void removeTask(String fileId) {
        active = true;
        DownloadHelper.taskMap.remove(fileId);
        DownloadHelper.dequeue(DownloadHelper.requestMap.get(fileId));
        DownloadHelper.requestMap.remove(fileId);
    }
}
