package com.obrovik.enterprisestudy.app;

import com.obrovik.enterprisestudy.app.bean.w_Bean.GetLessonData;

/**
 * The download URL of a lesson, as UrlBuilder builds it.
 */
public final class LessonUrls {

    private LessonUrls() {
    }

    public static String build(GetLessonData lesson) {
        // Same URL as UrlBuilder.buildUrl, including the current auth code.
        return UrlBuilder.buildUrl(lesson);
    }
}
