/*
 * Runs download progress reporters gated by a ready flag: enqueue queues a ProgressReporter for a
 * task, and a background worker starts the next one on its own thread only while ready is set.
 * Each reporter posts its task to the shared Handler about every 100 ms and sets ready again when
 * its run ends, which lets the worker start the next. stopTask, removeTask and clearAll reach
 * reporters through a URL map.
 */
package app.download;

import android.os.Handler;
import android.os.Message;

import com.obrovik.enterprisestudy.app.activity.GoStudyCourseActivity;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public class DownloadQueue {

    //队列下载管理器
    private static final String tag = GoStudyCourseActivity.class.getSimpleName();
    private Map<String, ProgressReporter> tasks; //存储当前所有的下载任务
    private Queue<ProgressReporter> queue;  //下载任务队列
    private static DownloadQueue instance;
    private static final Object lock = new Object();
    public Handler handler;
    private boolean ready = true;

    private DownloadQueue() {
        this.tasks = new HashMap<>();
        this.queue = new LinkedList<>();
        // The first getInstance call therefore also launches the worker thread.
        startWorker();
    }

    public static DownloadQueue getInstance() {

        if (instance == null) {
            synchronized (lock) {
                instance = new DownloadQueue();
            }
            return instance;
        }
        return instance;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * A new reporter is built on each call and ProgressReporter does not override equals, so the
     * contains check never matches it; a second enqueue for one URL queues again and replaces the
     * map entry.
     */
    public void enqueue(DownloadTask task) {
        ProgressReporter reporter = new ProgressReporter(task);
        synchronized (queue) {
            if (!queue.contains(reporter)) {
                queue.add(reporter);
                tasks.put(task.getUrl(), reporter);
                queue.notify();
            }
        }
    }

    public void stopTask(String url) {
        ProgressReporter reporter = tasks.get(url);
        if (reporter != null) {
            reporter.stop();
        }
    }

    /**
     * Opens or closes the gate the worker checks before starting the next reporter.
     */
    public void setReady(boolean f) {
        ready = f;
    }

    public void startWorker() {
        // Non-daemon thread that never exits; after waking with items queued it starts at most one
        // reporter per pass.
        new Thread() {
            @Override
            public void run() {

                while (true) {
                    synchronized (queue) {
                        if (queue.isEmpty()) {
                            try {
                                queue.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (ready) {
                        // Cleared here and set back by a reporter when its run ends, or
                        // by clearAll.
                        ready = false;
                        if (queue.size() > 0) {
                            ProgressReporter reporter = queue.poll();
                            if (reporter != null) {
                                new Thread(reporter).start();
                            }
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * If the reporter is still queued it stays there; when started later it skips its loop and
     * only sets ready.
     */
    public void removeTask(String url) {
        ProgressReporter reporter = tasks.get(url);
        if (reporter != null) {
            reporter.stop();
        }
        tasks.remove(url);
    }

    /**
     * Stops every known reporter, drops queued ones and reopens the gate at once, even while a
     * stopped reporter is still in its last pass.
     */
    public void clearAll() {
        for (Map.Entry<String, ProgressReporter> entry : tasks.entrySet()) {
            ProgressReporter reporter = entry.getValue();
            if (reporter != null) {
                reporter.stop();
            }
        }
        queue.clear();
        tasks.clear();
        ready = true;
    }

    //监听器（由Task构成）
    class ProgressReporter implements Runnable {
        DownloadTask task;
        private boolean running = false;

        private ProgressReporter(DownloadTask task) {
            this.task = task;
            running = true;
        }

        public void stop() {
            running = false;
        }

        @Override
        public void run() {
            // Each pass sleeps 100 ms and posts a Message carrying the task; handler must be set
            // before the first post.
            while (running) {
                Logger.t(tag).d("-----" + running + "-------" + Thread.currentThread().getId());
                Message message = new Message();
                message.obj = task;

                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                handler.sendMessage(message);
                // Completion is exact equality, so a count that passes fileSize keeps it polling
                // until the task is stopped or removed.
                if (task.getCompleteSize() == task.getFileSize()) {
                    running = false;
                    // stopTask looks up by URL, so if a newer reporter replaced this one in the
                    // map, that newer one is stopped too.
                    stopTask(task.getUrl());
                    break;
                }
            }
            // Reached however the loop ends, including for a reporter stopped before it started,
            // so the worker can start the next reporter.
            ready = true;
        }
    }
}
