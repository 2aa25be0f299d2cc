/*
 * Handles download records by forwarding each call to the shared StudyDao instance.
 * isDownloadAbsent fills in the current user's id from TDApp.userInfo itself. getCompleteSize adds
 * up completed bytes across the records that listDownloadInfos returns.
 */
package com.obrovik.enterprisestudy.app.data;

import com.obrovik.enterprisestudy.app.TDApp;

import app.download.DownloadInfo;

import java.util.List;

public class DownloadRepository {

    public List<DownloadInfo> listDownloadInfos() {
        return StudyDao.getInstance().listAllDownloadInfos();
    }

    public void deleteDownloadInfo(String url) {
        StudyDao.getInstance().deleteDownloadInfo(url);
    }

    public void insertDownloadInfos(List<DownloadInfo> infos) {
        StudyDao.getInstance().insertDownloadInfos(infos);
    }

    public List<DownloadInfo> getDownloadInfos(String type, String yhwybs, String lessonId) {
        return StudyDao.getInstance().getDownloadInfos(type, yhwybs, lessonId);
    }

    public void updateCompleteSize(String lessonid, int threadId, int completSize, String type) {
        StudyDao.getInstance().updateCompleteSize(lessonid, threadId, completSize, type);
    }

    public boolean isDownloadAbsent(String type, String lessonId) {
        return StudyDao.getInstance().isDownloadInfoAbsent(type, TDApp.userInfo.getYhwybs(), lessonId);
    }

    //获取已下载文件的大小
    public float getCompleteSize() {
        // Sums Compelete_Size over every thread row of the current user into a float. An empty
        // list gives 0. Rows of 100 and 250 give 350.0.
        List<DownloadInfo> dao = listDownloadInfos();
        int size = dao.size();
        float totalSize = 0;
        if (size > 0) {
            for (int i = 0; i < dao.size(); i++) {
                totalSize += dao.get(i).getCompleteSize();
            }
            return totalSize;
        }
        return totalSize;
    }


}
