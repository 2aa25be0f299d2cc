/*
 * Holds the settings of one download request as plain get/set properties, with no checks and no
 * behaviour of its own: the screen objects that show progress, the source URL, where the file
 * goes, the thread count, which lesson it belongs to, a user key and a flag.
 */
package app.download;

import android.content.Context;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.ProgressBar;

/**
 * A queued download request, built by DownloadHelper.createTask and started by its worker.
 */
public class DownloadItem {
    /**
     * The Context, Handler and views are stored as given. Nothing in this class uses them, so any
     * rule about which thread may touch them is up to the caller.
     */
    private Context context;
    private Handler handler;
    private ImageView imageView;
    private ProgressBar progressBar;
    private String downloadUrl;
    private String path;
    /**
     * Stored without a range check, so zero or negative values pass through unchanged.
     */
    private int threadNum;
    private String lessonId;
    private String lessonTitle;
    /**
     * Kept as a String, not a number, so any code that needs the count has to parse it.
     */
    private String blockCount;
    /**
     * Can be set, but this class offers no getter for it.
     */
    private int taskId;
    private String userKey;
    private String fileName;
    /**
     * Free-form text. This class gives it no meaning and does not check it.
     */
    private String flag;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getThreadNum() {
        return threadNum;
    }

    public void setThreadNum(int threadNum) {
        this.threadNum = threadNum;
    }

    public String getLessonId() {
        return lessonId;
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    public String getLessonTitle() {
        return lessonTitle;
    }

    public void setLessonTitle(String lessonTitle) {
        this.lessonTitle = lessonTitle;
    }

    public String getBlockCount() {
        return blockCount;
    }

    public void setBlockCount(String blockCount) {
        this.blockCount = blockCount;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public String getUserKey() {
        return userKey;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
