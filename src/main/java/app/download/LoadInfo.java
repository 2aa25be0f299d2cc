/*
 * Holds one download's total and completed byte counts together with its URL and a few identifying
 * strings; toString prints the two sizes and the URL.
 */
package app.download;

/**
 * 实体 存放当前总的下载进度
 */
public class LoadInfo {

    public int fileSize;    //文件总长度
    private int completeSize;   //当前下载好的数据的总长度
    private String url;
    private String filePath, cacheKey, name;

    /**
     * Leaves both sizes 0 and every string null.
     */
    public LoadInfo() {

    }

    public LoadInfo(int fileSize, int completeSize, String url, String filePath, String cacheKey, String name) {
        this.fileSize = fileSize;
        this.completeSize = completeSize;
        this.url = url;
        this.filePath = filePath;
        this.cacheKey = cacheKey;
        this.name = name;
    }

    public int getFileSize() {
        return fileSize;
    }

    public int getCompleteSize() {
        return completeSize;
    }

    @Override
    public String toString() {
        return "LoadInfo [fileSize=" + fileSize + ", complete=" + completeSize
                + ", urlstring=" + url + "]";
    }

}
