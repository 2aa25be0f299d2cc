package com.obrovik.enterprisestudy.app.adapter;

import android.content.Context;

import com.obrovik.enterprisestudy.app.bean.w_Bean.GetLessonData;
import com.obrovik.enterprisestudy.app.bean.w_Bean.KeChengData;

import java.util.List;

/**
 * DownloadLessonAdapter under the names the download popup uses.
 */
public class DownloadListAdapter extends DownloadLessonAdapter {

    public DownloadListAdapter(Context context) {
        super(context);
    }

    public void setLessons(List<GetLessonData> lessons, KeChengData course) {
        setData(lessons, course);
    }

    /** True starts every lesson's download as the rows are bound ("download all"). */
    public void setOfflineMode(boolean offlineMode) {
        setAllowMobileDownload(offlineMode);
    }
}
