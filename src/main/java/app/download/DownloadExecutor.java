/*
 * Polls download tasks on a shared thread pool and posts each task to one Android Handler about
 * every 100 ms. submit wraps a task in a ProgressMonitor, records it by URL and hands it to the
 * pool. stopTask, removeTask and stopAll reach monitors through that URL map. Every monitor posts
 * through the same public handler field.
 */
package app.download;

import android.os.Handler;
import android.os.Message;

import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadExecutor {

    //所有底层逻辑，集中起来-----管理
    private Map<String, ProgressMonitor> tasks; //存储当前所有的下载任务
    private ExecutorService executor;
    private static DownloadExecutor instance;
    private static final Object lock = new Object();
    public Handler handler;
    private static final String tag = "o";

    private DownloadExecutor() {
        this.tasks = new HashMap<>();
        // Five threads, so at most five monitors poll at once; later submits wait in the pool
        // until a running monitor ends.
        this.executor = Executors.newFixedThreadPool(5);
    }

    public static DownloadExecutor getInstance() {
        if (instance == null) {
            synchronized (lock) {
                instance = new DownloadExecutor();
            }
            return instance;
        }
        return instance;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * A second submit with the same URL replaces the map entry, so stop calls reach only the
     * newest monitor while the older one polls until its task completes.
     */
    public void submit(DownloadTask task) {
        ProgressMonitor monitor = new ProgressMonitor(task);
        tasks.put(task.getUrl(), monitor);
        executor.submit(monitor);
    }

    /**
     * Only clears the flag: the monitor finishes its current sleep and post before leaving its
     * loop, and the entry stays in the map.
     */
    public void stopTask(String url) {
        ProgressMonitor monitor = tasks.get(url);
        if (monitor != null) {
            monitor.stop();
        }
    }

    public Map<String, ProgressMonitor> getTasks() {
        return tasks;
    }

    public void removeTask(String url) {

        ProgressMonitor monitor = tasks.get(url);
        if (monitor != null) {
            monitor.stop();
        }
        tasks.remove(url);
    }

    /**
     * Marks each task not running through setRunning, stops its monitor, then empties the map.
     */
    public void stopAll() {
        for (Map.Entry<String, ProgressMonitor> entry : tasks.entrySet()) {
            ProgressMonitor monitor = entry.getValue();
            monitor.task.setRunning(false);
            if (monitor != null) {
                monitor.stop();
            }
        }
        tasks.clear();
    }

    /**
     * Reports progress without downloading: it posts the task object until completeSize reaches
     * fileSize or stop is called.
     */
    class ProgressMonitor implements Runnable {
        DownloadTask task;
        private boolean running = false;

        private ProgressMonitor(DownloadTask task) {
            this.task = task;
            running = true;
        }

        public void stop() {
            running = false;
        }

        @Override
        public void run() {

            while (running) {
                Logger.t(tag).d("-----" + running + "-------" + Thread.currentThread().getId());
                Message message = new Message();
                message.obj = task;

                try {
                    // An interrupted sleep is only printed and the loop goes on, so only the
                    // running flag ends polling.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                handler.sendMessage(message);
                if (task.getCompleteSize() >= task.getFileSize()) {
                    tasks.remove(task.getThreadCount());
                    running = false;
                    break;
                }
            }
        }
    }
}
