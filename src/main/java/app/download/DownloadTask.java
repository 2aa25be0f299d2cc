/*
 * Downloads one file in byte-range segments on a shared cached thread pool and reports progress to
 * an Android Handler. startDownload first calls prepareSegments, which either probes the server,
 * sizes the local file and stores fresh segment rows, or reloads stored rows and rebuilds each
 * row's URL; it then starts one DownloadSegment per row. Each segment requests its remaining
 * range, writes into the shared file at its own offset and saves its count after every chunk. The
 * state field is shared by all segments: 0 at creation, 1 after pause, 2 while downloading, 3
 * after stop, and only 3 makes running segments return early.
 */
package app.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obrovik.enterprisestudy.app.TDApp;
import com.obrovik.enterprisestudy.app.UrlBuilder;
import com.obrovik.enterprisestudy.app.bean.w_Bean.GetLessonData;
import com.obrovik.enterprisestudy.app.data.DownloadRepository;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadTask {
    /**
     * Shared by every segment of this task: each failure adds one, and the fourth reports code 0
     * and resets it.
     */
    int retryCount = 0;
    private ProgressBar progressBar;
    private TextView textView;
    private boolean running;
    private int offset, threadNum;
    private Handler handler;
    private long interval;

    private int threadCount;
    private String url;
    private String redirectUrl;
    private String lessonId, watchFrom;
    private String userKey;
    private String filePath;
    private int completeSize;
    private int fileSize;
    private Context context;
    private int taskId;
    private ImageView imageView;
    /**
     * Also set to 3 from outside by DownloadHelper.clearAll.
     */
    private int state = 0;
    /**
     * Rows from the last successful prepareSegments; startDownload launches one DownloadSegment
     * per entry.
     */
    private List<DownloadInfo> infos;
    private static final String logTag = "l";
    /**
     * Static, so segments of all tasks share one cached pool, which adds a thread whenever none is
     * idle.
     */
    public static ExecutorService executor = Executors.newCachedThreadPool();
    private String courseId;
    private String extra;
    private String fileKey;
    private DownloadRepository dbHelper;
    private String cacheKey;

    public DownloadTask(
            String courseId, String lessonId, String userKey, String watchFrom, String url, String filePath,
            int threadNum, Context context, Handler handler, int taskId, ImageView imageView, String fileKey, String cacheKey
    ) {
        this.url = url;
        this.filePath = filePath;
        this.threadNum = threadNum;
        this.handler = handler;
        this.context = context;
        this.taskId = taskId;
        this.imageView = imageView;
        this.courseId = courseId;
        this.lessonId = lessonId;
        this.userKey = userKey;
        this.watchFrom = watchFrom;
        dbHelper = new DownloadRepository();
        this.fileKey = fileKey;
        this.cacheKey = cacheKey;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getLessonId() {
        return lessonId;
    }

    public String getUserKey() {
        return userKey;
    }

    public String getCourseKey() {
        return watchFrom;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public int getThreadCount() {
        return threadCount;
    }

    public String getUrl() {
        return url;
    }

    public int getCompleteSize() {
        return completeSize;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getFileSize() {
        return fileSize;
    }

    public String getFileKey() {
        return fileKey;
    }

    /**
     * Returns the constant 2, independent of the threadNum field that prepareSegments uses for
     * splitting.
     */
    public int getThreadNum() {
        return 2;
    }

    public int getState() {
        return state;
    }

    public boolean isDownloading() {
        return state == 2;
    }

    public boolean isIdle() {
        return state == 0;
    }

    public boolean isStopped() {
        return state == 3;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Takes the first branch when dbHelper.isDownloadAbsent(cacheKey, fileKey) is true:
     * prepareFile probes the server, the length is split into threadNum rows, and the rows are
     * saved and returned with zero progress. Otherwise the stored rows are reloaded and summed.
     * Returns null only when prepareFile fails.
     */
    public LoadInfo prepareSegments() {
        if (hasRecord(cacheKey, fileKey)) {
            if (!prepareFile()) {
                return null;
            }
            // 计算每个线程的下载位置
            int range = fileSize / threadNum;
            infos = new ArrayList<>();
            for (int i = 0; i < threadNum - 1; i++) {
                DownloadInfo info = new DownloadInfo(i, i * range, (i + 1) * range - 1, 0, getUrl(), getLessonId(), getUserKey(), getCourseKey(), getFileSize(), state, filePath, getCourseId(), TDApp.session.getUserId(), fileKey, cacheKey);
                infos.add(info);
            }
            DownloadInfo info = new DownloadInfo(threadNum - 1, (threadNum - 1) * range, fileSize - 1, 0, getUrl(), getLessonId(), getUserKey(), getCourseKey(), getFileSize(), state, filePath, getCourseId(), TDApp.session.getUserId(), fileKey, cacheKey);
            infos.add(info);
            //保存infos中的数据到数据库
            dbHelper.insertDownloadInfos(infos);
            //创建一个LoadInfo对象记载下载器的具体信息

            LoadInfo loadInfo = new LoadInfo(fileSize, 0, getUrl(), getLessonId(), getUserKey(), getCourseKey());

            return loadInfo;
        } else {
            // Each stored row overwrites lessonId, userKey, watchFrom and fileSize from its own
            // fields, so the last row's values remain. Its path becomes a URL built from the
            // course id and the row's md5 and extra fields, and both ids must parse as integers or
            // parseInt throws NumberFormatException.
            infos = dbHelper.getDownloadInfos(cacheKey, TDApp.session.getUserId(), fileKey);
            int fs = 0, downloadedSize = 0;
            for (DownloadInfo info : infos) {
                downloadedSize += info.getCompleteSize();
                fs += info.getEndPos() - info.getStartPos() + 1;
                setLessonId(info.getUrl());
                setUserKey(info.getFileName());
                setCourseKey(info.getSign());
                setFileSize(info.getBlockCount());
                GetLessonData getLessonData = new GetLessonData();
                getLessonData.setCourseId(Integer.parseInt(getCourseId()));
                getLessonData.setId(Integer.parseInt(info.getMd5()));
                getLessonData.setType(info.getExtra());
                String newUrl = UrlBuilder.buildUrl(getLessonData);
                info.setPath(newUrl);
            }
            Logger.i("compeleteSize------:" + downloadedSize);
            Logger.i("FileSize------:" + fileSize);
            Logger.i("size------:" + fs);
            // fs counts inclusive ranges, so a row from 0 to 499 adds 500.
            LoadInfo loadInfo = new LoadInfo(fs, downloadedSize, getUrl(), getLessonId(), getUserKey(), getCourseKey());
            return loadInfo;
        }
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    /**
     * The url argument only reaches the log; obj always carries this task's url, arg1 the size and
     * arg2 the taskId.
     */
    private void notifyHandler(int code, int size, String url) {
        Logger.i("--------code=" + code + "-------------" + url);
        Message message = Message.obtain();
        message.what = code;
        message.obj = this.url;
        message.arg1 = size;
        message.arg2 = taskId;
        handler.sendMessage(message);
    }

    /**
     * connection must not be null; the stream is closed before the file.
     */
    private void closeResources(HttpURLConnection connection, RandomAccessFile raf, InputStream is) throws IOException {
        connection.disconnect();
        if (is != null)
            is.close();
        if (raf != null)
            raf.close();
    }

    /**
     * Returns the repository's isDownloadAbsent answer for the two keys, passed in the order
     * given.
     */
    private boolean hasRecord(String userKey, String lessonId) {

        return dbHelper.isDownloadAbsent(userKey, lessonId);
    }

    /**
     * Opens a GET only to read the length and the Ret and DiZhi headers, then creates the local
     * file if needed and sets its length. Ret -110 and -106 are reported with that code and return
     * false. A missing Ret header makes parseInt throw, which the catch reports as code 0.
     */
    private boolean prepareFile() {

        HttpURLConnection connection = null;
        RandomAccessFile randOut = null;
        try {
            URL url = new URL(this.url);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(30 * 1000);
            connection.setReadTimeout(30 * 1000);
            connection.setRequestMethod("GET");
            fileSize = connection.getContentLength();
            setFileSize(fileSize);
            final int ret = Integer.parseInt(connection.getHeaderField("Ret"));
            if (ret == -110) {
                if (handler != null)
                    notifyHandler(ret, 0, "no_file");
                return false;
            }
            if (ret == -106) {
                if (handler != null)
                    notifyHandler(ret, 0, "error_sqm");
                return false;
            }
            redirectUrl = connection.getHeaderField("DiZhi");
            //本地访问文件
            File file = new File(filePath);
            if (!file.exists()) {
                file.createNewFile();
            }
            randOut = new RandomAccessFile(file, "rwd");
            randOut.setLength(fileSize);
            return true;
        } catch (Exception e) {
            if (handler != null) {
                notifyHandler(0, 0, "Exception:" + e.toString());
            }
            return false;

        } finally {
            // Errors while closing are swallowed, so they cannot change the result already chosen.
            try {
                randOut.close();
                connection.disconnect();
            } catch (Exception e) {

            }
        }
    }

    /**
     * 创建子线程来下载文件
     */
    public class DownloadSegment extends Thread {

        /**
         * start and end are inclusive absolute offsets; downloaded counts bytes of this segment
         * already written, relative to start.
         */
        private int index;
        private int start, downloaded, end;
        private String url;

        public DownloadSegment(int index, int start, int end, int downloaded, String url) {
            this.index = index;
            this.start = start;
            this.end = end;
            this.downloaded = downloaded;
            this.url = url;
        }

        /**
         * A non-206 reply is reported as code 0 and ends the segment; any exception counts toward
         * retryCount and, below four, restarts the whole task.
         */
        @Override
        public void run() {
            try {
                URL url = new URL(this.url);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(30 * 1000);
                connection.setReadTimeout(30 * 1000);
                connection.setRequestMethod("GET");
                // On a retry the resume point is moved back 8096 bytes, but not before the segment
                // start, before asking for the rest of the range.
                if (retryCount != 0)
                    downloaded = Math.max(0, downloaded - 8096);
                // Closed range: the server sends only up to this segment's end.
                connection.setRequestProperty("Range", "bytes=" + (start + downloaded) + "-" + end);
                // getResponseCode sends the request, after which the Ret and DiZhi headers of this
                // reply can be read.
                int code = connection.getResponseCode();
                int ret = Integer.parseInt(connection.getHeaderField("Ret"));
                redirectUrl = connection.getHeaderField("DiZhi");
                if (ret == -110) {
                    if (handler != null)
                        notifyHandler(ret, 0, "nofile");
                    return;
                }
                if (ret == -106) {
                    if (handler != null)
                        notifyHandler(ret, 0, "error_sqm");
                    return;
                }
                // Past the end, for example start 0, end 499 and 500 downloaded gives 500 > 499:
                // the segment reports code 1 with end as size and stops without writing.
                if (start + downloaded > end) {
                    if (handler != null)
                        notifyHandler(1, end, "超出范围");
                    closeResources(connection, null, null);
                    return;
                }
                if (code == HttpURLConnection.HTTP_PARTIAL) {
                    //设置本地访问文件的起始位置
                    //获得可写入的随机访问文件
                    RandomAccessFile out = new RandomAccessFile(filePath, "rwd");
                    InputStream is = null;
                    try {
                        // Each segment opens its own handle on the shared file and seeks to its
                        // own offset; the rows from prepareSegments do not overlap.
                        out.seek(start + downloaded);
                        is = connection.getInputStream();
                        //缓冲区
                        byte[] buffer = new byte[100920];
                        int length = -1;
                        // A read may return fewer bytes than the buffer holds; only length bytes
                        // are written and counted.
                        while ((length = is.read(buffer)) != -1) {
                            out.write(buffer, 0, length);
                            // The same count is saved on the row and passed to setCompleteSize, so
                            // the task-wide completeSize holds whichever segment wrote last.
                            downloaded += length;
                            //设置下载完成进度
                            setCompleteSize(downloaded);
                            //保存数据
                            Logger.i("updataInfos%s", filePath);
                            // Stores this segment's byte count on its own row of the file.
                            dbHelper.updateCompleteSize(fileKey, index, downloaded, cacheKey);
                            // arg1 is this chunk's length, not a running total.
                            if (handler != null)
                                notifyHandler(1,
                                        length, "206");
                            // Only state 3 ends the loop early; the finally block still closes
                            // connection, file and stream.
                            if (state == 3) {
                                return;
                            }
                        }
                    } finally {
                        closeResources(connection, out, is);
                    }
                } else {
                    Logger.t(DownloadTask.logTag).d("createMessage%s", code + "");
                    if (handler != null)
                        notifyHandler(0,
                                0, code + "not 206");
                }
            } catch (Exception e) {
                // Earlier failures call pause and then startDownload, which re-runs
                // prepareSegments and launches new segments for every row, not just this one.
                retryCount++;
                if (retryCount == 4) {
                    if (handler != null)
                        notifyHandler(0,
                                0, "重连结束");
                    retryCount = 0;
                } else {
                    pause();
                    startDownload();
                }
            }
        }
    }

    /**
     * The segment loop checks only for state 3; leaving state 2 lets a following startDownload
     * pass its guard, as the retry path relies on.
     */
    public void pause() {
        state = 1;
    }

    /**
     * Running segments see this after their next chunk and return.
     */
    public void stop() {
        state = 3;

    }

    /**
     * The state-2 guard runs after prepareSegments, so a repeated call while downloading still
     * does that work before returning.
     */
    public void startDownload() {
        prepareSegments();
        if (infos != null) {
            if (state == 2) {
                return;
            }
            state = 2;

            for (DownloadInfo info : infos) {
                DownloadSegment segment = new DownloadSegment(
                        info.getThreadId(),
                        info.getStartPos(),
                        info.getEndPos(),
                        info.getCompleteSize(),
                        info.getPath()
                );
                executor.execute(segment);
            }
        }
    }

    /**
     * DownloadHelper.cancel passes the file id as sign.
     */
    public void deleteRecord(String sign) {
        dbHelper.deleteDownloadInfo(sign);

    }

    public String getExtra() {
        return extra;
    }

    public void setThreadCount(int threadCount) {
        this.threadCount = threadCount;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public boolean isRunning() {
        return running;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    public void setCompleteSize(int completeSize) {
        this.completeSize = completeSize;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public void setFileSize(int fileSize) {
        Log.d("setFileSize", fileSize + "----------------");
        this.fileSize = fileSize;
    }

    public void setCourseKey(String watchFrom) {
        this.watchFrom = watchFrom;
    }
}
