/*
 * Tracks one download through its id, file name, address, state string, int size counters and a
 * pause flag. Every field is public, so it can be changed either directly or through its setter,
 * with the same effect.
 */
package com.obrovik.enterprisestudy.app.bean1;

public class DownloadFile {
    public int id;
    /**
     * fileSize, downloadSize and total are ints, so each holds at most 2147483647.
     */
    public int fileSize;
    public String fileName;
    public int downloadSize;
    public int total;
    public String downloadState;
    public String downLoadAddress;
    /**
     * Starts false, so a new DownloadFile reports isPause() as false until setPause(true) runs or
     * the field is written directly.
     */
    public boolean pause=false;


    public String getDownLoadAddress() {
        return downLoadAddress;
    }

    public void setDownLoadAddress(String downLoadAddress) {
        this.downLoadAddress = downLoadAddress;
    }

    public int getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(int downloadSize) {
        this.downloadSize = downloadSize;
    }

    public String getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(String downloadState) {
        this.downloadState = downloadState;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public boolean isPause() {
        return pause;
    }

    public void setPause(boolean pause) {
        this.pause = pause;
    }
}
