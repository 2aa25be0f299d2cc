package com.obrovik.enterprisestudy.app;

import com.obrovik.enterprisestudy.app.bean.w_Bean.GetLessonData;

import java.net.URI;

/**
 * Backend URLs. The API root is set at start-up (TDApp) from the base_url setting; web pages are
 * served under web/ beside it. BASE_URL and baseUrl are the same value.
 */
public final class UrlBuilder {

    public static String BASE_URL, baseUrl;
    public static String ABOUT_URL, pointsUrl, gradeUrl, lessonUrl;
    private static String webUrl;

    private UrlBuilder() {
    }

    /**
     * Sets the API root (ending in "/") and every URL derived from it.
     */
    public static void setBaseUrl(String url) {
        BASE_URL = baseUrl = url;
        webUrl = URI.create(url).resolve("../web/").toString();
        ABOUT_URL = webUrl + "about.html";
        pointsUrl = webUrl + "jifen?shouquanma=";
        gradeUrl = webUrl + "chengji?shouquanma=";
        // HLS key: M3u8Utils appends courseid, shouquanma and lessonid.
        lessonUrl = BASE_URL + "getlessonkey?";
    }

    /**
     * Download URL of a lesson's media file; the type is "mp3" or "m3u8".
     */
    public static String buildUrl(GetLessonData lesson) {
        // The auth code is read from TDApp.session on each call, so the URL carries whoever is
        // logged in at that moment. No value is URL-encoded.
        return BASE_URL + "xiazai?courseid=" + lesson.getCourseId() + "&lessonid=" + lesson.getId()
                + "&type=" + lesson.getType() + "&shouquanma=" + TDApp.session.getAuthCode();
    }

    public static String buildLessonPath(GetLessonData lesson) {
        return buildUrl(lesson);
    }

    /**
     * Points rules page, opened from the points page.
     */
    public static String build(String authCode) {
        // The auth code is appended as passed, with no encoding.
        return webUrl + "jifenguize?shouquanma=" + authCode;
    }

    public static String buildStudyRecordUrl(String authCode, String userId) {
        return webUrl + "xuexijilu?shouquanma=" + authCode + "&userid=" + userId;
    }

    /**
     * Exam of a study plan.
     */
    public static String buildTestUrl(String authCode, int planId, int testId) {
        return webUrl + "kaoshi?shouquanma=" + authCode + "&jihuaid=" + planId + "&testid=" + testId;
    }

    /**
     * Exam of a course.
     */
    public static String getTestUrl(String authCode, int courseId, int type, int testId) {
        return webUrl + "kaoshi?shouquanma=" + authCode + "&courseid=" + courseId + "&type=" + type
                + "&testid=" + testId;
    }

    public static String buildExerciseUrl(String userToken, int courseId, int lessonId, int testId) {
        return webUrl + "lianxi?token=" + userToken + "&courseid=" + courseId + "&lessonid=" + lessonId
                + "&testid=" + testId;
    }
}
