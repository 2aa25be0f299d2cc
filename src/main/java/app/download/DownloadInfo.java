/*
 * Holds one download thread's byte range and progress, plus the lesson file's storage and identity
 * data: path, name, URL, token, md5, checksum and an extra value. Values come in through the full
 * constructor. Only path has a setter, so every other field keeps its constructor value. toString
 * reports just the thread and range fields.
 */
package app.download;

/**
 * 存放断点信息的实体类
 * @ClassName DownloadInfo
 */
public class DownloadInfo {
	private int threadId;                   //下载线程ID
    private int startPos;               //开始位置
    private int endPos;                 //结束位置
    /**
     * Bytes this thread has already finished inside its startPos..endPos range. The constructor
     * fills it from the parameter spelled compeleteSize.
     */
    private int completeSize;           //完成度

    private String path; 				//存储父路径
    private String fileName; 			//文件名称
    private String url;                 //下载的网络路径
    private String sign;				//lessonId(课件id)
    private int blockCount; 			//数据块数
    private String extra; 				//附加值
    private int index; 					//序号

    private String token; 				//课件token
    private String md5; 				//课件的md5值
    private String checksum; 			//校验码

    private String name; 				//课件名称

    public DownloadInfo() {
    }

    /**
     * The parameter order differs from the field order. url comes before fileName, checksum before
     * name, and name before md5. Callers must pass arguments in this order, or same-typed strings
     * land in the wrong fields without any error.
     */
    public DownloadInfo(int threadId, int startPos, int endPos, int compeleteSize,
                        String path, String url, String fileName, String sign, int blockCount, int index,
                        String token, String checksum, String name, String md5, String extra) {
        super();
        this.threadId = threadId;
        this.startPos = startPos;
        this.endPos = endPos;
        this.completeSize = compeleteSize;
        this.path = path;
        this.url = url;
        this.fileName = fileName;
        this.sign = sign;
        this.index = index;
        this.blockCount = blockCount;
        this.token = token;
        this.checksum = checksum;
        this.md5 = md5;
        this.name = name;
        this.extra = extra;
    }

    public String getExtra() {
        return extra;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getToken() {
        return token;
    }

    public String getMd5() {
        return md5;
    }


    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public String getSign() {
        return sign;
    }

    public int getBlockCount() {
        return blockCount;
    }

    public String getPath() {
        return path;
    }

    public int getThreadId() {
        return threadId;
    }

    public int getStartPos() {
        return startPos;
    }

    public int getEndPos() {
        return endPos;
    }

    public int getCompleteSize() {
        return completeSize;
    }


    public String getName() {
        return name;
    }

    /**
     * Omits every String field, blockCount and index. The label keeps the spelling compeleteSize
     * even though the field is named completeSize.
     */
    @Override
    public String toString() {
        return "DownloadInfo [threadId=" + threadId + ", startPos="
                + startPos + ", endPos=" + endPos + ", compeleteSize="
                + completeSize + "]";
    }
}
