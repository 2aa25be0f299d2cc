/*
 * Downloads an M3U8 lesson. start stores the listener and asks M3u8Loader for the playlist. Once
 * the playlist is loaded, the downloader either fetches and encrypts the key file before
 * continuing, or goes straight to downloadSegments. Segments are fetched on a fixed pool of
 * threadCount threads, which is 1 by default. Each segment is written into outputDir, and the
 * shared byte counter is mirrored into the DownloadTask record. Errors and completion reach the
 * listener through a Handler. setRecord, setLesson, setOutputDir and setContext have to be called
 * before start, because the callbacks read those fields directly.
 */
package app.download;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.obrovik.enterprisestudy.app.TDApp;
import com.obrovik.enterprisestudy.app.bean.w_Bean.GetLessonData;
import com.obrovik.enterprisestudy.app.utils.FileCryptoUtil;
import com.obrovik.enterprisestudy.app.utils.M3u8Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载控制器
 *
 * @ClassName M3u8Downloader
 */
public class M3u8Downloader {
    private static long lastTime;

    private String baseUrl;
    private String outputDir;
    private boolean cancelled;
    private int readTimeout; // 30分钟无反应
    private int threadCount;
    private int connectTimeout;


    /**
     * Counts segment tasks that reached the end of their download branch. Reaching segmentCount
     * triggers the completion message.
     */
    private int completedCount;
    private int segmentCount;
    /**
     * 已下载的字节数
     **/
    private long downloadedBytes = 0L;

    private boolean enabled = true;
    private boolean finished;

    /**
     * Sum of the Content-Length values of segments fetched in this run. It is stored into the
     * record when every segment is done.
     */
    private long totalSize;
    private String taskId = "0";
    M3u8Playlist playlist;
    private GetLessonData lesson;
    private String rootDir = Environment.getExternalStorageDirectory().getPath() + File.separator + "11m3u8";
    private DownloadListener listener;
    private ExecutorService executor;

    private String lessonUrl;
    private DownloadTask record;
    private Context context;
    // 将状态回调到主线程
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001: // 出错
                    listener.onError((Throwable) msg.obj);
                    break;
                case 1002: // 进度
                    listener.onProgress(downloadedBytes, segmentCount, completedCount);
                    break;
                case 1003: // 完成
                    listener.onFinished(finished);
                    break;

            }
        }
    };

    /**
     * With threadCount set to 1, segments are downloaded one after another. readTimeout is
     * 1000*60*30 = 1,800,000 ms, and connectTimeout is 10,000 ms.
     */
    public M3u8Downloader(String taskId) {
        super();
        this.taskId = taskId;
        this.threadCount = 1;
        this.enabled = true;

        readTimeout = 1000 * 60 * 30;
        connectTimeout = 1000 * 10;
    }

    /**
     * 加载索引文件
     *
     * @param url
     * @param outputPath
     */
    private void loadM3u8(final String url, final String outputPath) {
        M3u8Loader.getInstance().loadPlaylist(url, outputPath, new PlaylistListener() {

            @Override
            public void onStart() {
                listener.onStart();
            }

            @Override
            public void onPlaylistLoaded(M3u8Playlist playlist) {
                // A null playlist ends the flow here, and no error or finish callback is sent.
                if (playlist == null) {
                    return;
                }
                playlist.setRedirectUrl(record.getRedirectUrl());
                setPlaylist(playlist);
                // The pool must exist before downloadKey, because downloadKey submits its work to
                // it.
                if (executor == null) {
                    executor = Executors.newFixedThreadPool(threadCount);
                }


                //启动密钥下载线程
                if (playlist.getKeyUrl() != null) {
                    // The key URL is rebuilt from the record's course id, the user id and the file
                    // key. The playlist's own key URL only decides which branch runs.
                    String key_url = M3u8Utils.buildLessonUrl(record.getCourseId(), TDApp.instance.getUserId(), record.getFileKey());
                    playlist.setKeyUrl(key_url);
                    File outputDir = new File(M3u8Downloader.this.outputDir);
                    File keyFile = new File(outputDir + File.separator + "enc.key");
                    File saveKey = new File(outputDir + File.separator + "enc1.key");
                    downloadKey(playlist.getKeyUrl(), keyFile, saveKey);
                } else {
                    // Without a key, the record's total size is the lesson m3u8 size plus the
                    // playlist size. The playlist counts as already downloaded: with m3u8size 2000
                    // and playlist size 500, the total is 2500 and downloadedBytes starts at 500.
                    record.setFileSize(lesson.getM3u8size() + playlist.getFileSize());
                    downloadedBytes = playlist.getFileSize();
                    onPlaylistReady(playlist);
                }

            }

            @Override
            public void onError(Throwable t) {
                handleError(t);
            }
        });
    }

    /**
     * 处理异常情况
     *
     * @param t
     */
    private void handleError(Throwable t) {

        // 任务运行中的异常不取消下载
        if (!"Task running".equals(t.getMessage())) {
            cancel();
        }


        // 线程被中断时不回调错误
        if ("thread interrupted".equals(t.getMessage())) {
            return;
        }

        Message msg = handler.obtainMessage();
        msg.obj = t;
        msg.what = 1001;
        handler.sendMessage(msg);
    }

    /**
     * 设置回调接口并开始加载索引文件
     *
     * @param baseUrl
     * @param outputPath
     * @param listener
     */
    public void start(String baseUrl, String outputPath, DownloadListener listener) {
        // The listener is stored before loading because the loader's onStart calls it right away.
        this.listener = listener;
        loadM3u8(baseUrl, outputPath);
    }

    public M3u8Playlist getPlaylist() {
        return playlist;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setPlaylist(M3u8Playlist playlist) {
        this.playlist = playlist;
    }

    public void setRecord(DownloadTask record) {
        this.record = record;
    }

    public void setLesson(GetLessonData lesson) {
        this.lesson = lesson;
    }

    public void setLessonUrl(String lessonUrl) {
        this.lessonUrl = lessonUrl;
    }

    /**
     * Runs on the pool thread and writes the raw key bytes to keyFile. FileCryptoUtil then
     * encrypts that file into saveKey. The segment download is started from this same pool thread.
     * Only an exception stops the chain. A non-200 response writes nothing but still moves on to
     * the size bookkeeping and segment download.
     */
    public void downloadKey(final String url, final File keyFile, final File saveKey) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                InputStream inputStream = null;
                FileOutputStream fos = null;
                HttpURLConnection con = null;
                int filesize = 0;
                try {
                    con = (HttpURLConnection) new URL(url).openConnection();
                    con.setConnectTimeout(connectTimeout);
                    con.setReadTimeout(readTimeout);
                    if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        inputStream = con.getInputStream();
                        fos = new FileOutputStream(keyFile);
                        int len = 0;
                        int bufferLen = 1024 * 1024;
                        byte[] buffer = new byte[bufferLen];

                        while ((len = inputStream.read(buffer)) != -1) {
                            fos.write(buffer, 0, len);
                            filesize += len;
                            // Updated after every read, so the playlist always holds the running
                            // key size.
                            playlist.setKeySize(filesize);
                        }
                    }
                } catch (MalformedURLException e) {
                    handleError(e);
                    // Returning here means no segments are downloaded after a failed key fetch.
                    return;
                } catch (IOException e) {
                    handleError(e);
                    return;
                } finally {
                    try {
                        con.disconnect();
                        fos.close();
                        inputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (keyFile.exists()) {
                    FileCryptoUtil.encryptFile(context, keyFile, saveKey);
                }
                // Adds the key size to the totals. With a 16-byte key, m3u8size 2000 and playlist
                // size 500, the record size is 2516 and downloadedBytes is 516.
                record.setFileSize(playlist.getKeySize() + lesson.getM3u8size() + playlist.getFileSize());
                downloadedBytes = playlist.getKeySize() + playlist.getFileSize();
                onPlaylistReady(playlist);
            }
        });
    }

    /**
     * 设置取消标记
     *
     * @param cancelled
     */
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public GetLessonData getLesson() {
        return lesson;
    }

    /**
     * M3U8下载完成后执行
     *
     * @param playlist
     */
    public void onPlaylistReady(M3u8Playlist playlist) {
        downloadSegments(playlist);
    }

    public void setOutputDir(final String outputDir) {
        this.outputDir = outputDir;
    }

    public DownloadTask getRecord() {
        return record;
    }

    /**
     * 下载分段列表
     *
     * @param playlist
     */
    public void downloadSegments(final M3u8Playlist playlist) {
        if (playlist == null) {
            handleError(new Throwable("M3U8 is null"));
            return;
        }

        // 重新创建线程池
        if (executor != null) {
            executor = null;
        }

        if (executor == null) {
            executor = Executors.newFixedThreadPool(threadCount);
        }

        final File pathFile = new File(outputDir);
        if (!pathFile.exists()) {
            pathFile.mkdirs();
        }

        // The segment count is copied into the record's offset and is the target that
        // completedCount must reach.
        segmentCount = playlist.getSegments().size();
        record.setOffset(segmentCount);
        final String base = playlist.getBaseUrl();
        final long startTime = System.currentTimeMillis();

        for (final Segment segment : playlist.getSegments()) {
            executor.execute(new Runnable() {
                @Override
                public void run() {

                    // 可能多线程,所以每循环一次都判定
                    File outputFile = new File(pathFile + File.separator + segment.getFileName());

                    // A segment is skipped when its file exists and its length equals the size
                    // stored in the segment's index. completedCount is only incremented inside
                    // this branch.
                    boolean isDownload = !outputFile.exists() || outputFile.length() != segment.getIndex();
                    if (isDownload) {
                        // Output stream
                        FileOutputStream output = null;
                        InputStream input = null;
                        HttpURLConnection conn = null;

                        try {
                            String baseurl = base;
                            String checkUrl = segment.getUrl().substring(0, 4);
                            // URLs starting with "http", https included, are used as they are. Any
                            // other URL is appended to the playlist base URL, so "seg1.ts" becomes
                            // base + "seg1.ts".
                            String realUrl = "http".equals(checkUrl) ? segment.getUrl() : baseurl + segment.getUrl();
                            conn = (HttpURLConnection) new URL(realUrl).openConnection();
                            conn.setConnectTimeout(connectTimeout);
                            conn.setReadTimeout(readTimeout);

                            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                                // The error message is the status code as text, for example "404".
                                // handleError then cancels the pool, and this task still falls
                                // through to the completedCount increment.
                                handleError(new Throwable(String.valueOf(conn.getResponseCode())));
                            } else {
                                // getContentLength returns -1 when the server sends no length.
                                // That -1 is stored as the segment size and added to totalSize as
                                // it is.
                                long totalSegment = conn.getContentLength();

                                //记录片段大小
                                segment.setIndex((int) totalSegment);
                                totalSize += totalSegment;

                                input = conn.getInputStream();
                                output = new FileOutputStream(outputFile);

                                // 限制为8M
                                byte[] buffer = new byte[1024 * 1024 * 8];
                                int len = -1;

                                while ((len = input.read(buffer)) != -1) {
                                    // 每次更新下载的字节数
                                    downloadedBytes += len;
                                    output.write(buffer, 0, len);
                                    // The record keeps an int, so totals above Integer.MAX_VALUE
                                    // bytes wrap when cast.
                                    record.setCompleteSize((int) downloadedBytes);
                                    // The cancel flag is checked after each chunk. Returning still
                                    // runs the finally block but skips completedCount.
                                    if (cancelled) {
                                        return;
                                    }
                                }
                            }

                        } catch (MalformedURLException e) {
                            handleError(e);
                        } catch (IOException e) {
                            handleError(e);
                        } finally {
                            try {
                                conn.disconnect();
                                output.close();
                                input.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        completedCount++;
                        // 当下载的文件数量等于整个片段数量时候
                        if (completedCount == segmentCount) {
                            // On the last segment, the record's interval gets the summed
                            // Content-Length. finished is set to true before 1003 is posted, so
                            // the handler reports true.
                            record.setInterval(totalSize);
                            finished = true;
                            handler.sendEmptyMessage(1003);

                            long currentTime = System.currentTimeMillis();
                        }
                    }
                }

            });

        }

    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getOutputDir() {
        return outputDir;
    }

    public String getTaskId() {
        return taskId;
    }

    /**
     * shutdownNow interrupts the pool threads and drops queued segment tasks. A read loop already
     * running stops at its next cancelled check.
     */
    public void cancel() {
        cancelled = true;
        if (executor != null) {
            executor.shutdownNow();
        }
    }
}
