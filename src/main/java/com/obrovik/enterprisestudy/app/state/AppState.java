/*
 * Process-wide static holder shared by screens. It keeps constant file names, storage keys and UI
 * strings, plus mutable state such as the lesson list, current course and lesson, download flag,
 * selected index and UPnP device. These fields are plain statics with no locking, and the mutable
 * ones start null, false or 0 until some code assigns them.
 */
package com.obrovik.enterprisestudy.app.state;

import com.obrovik.enterprisestudy.app.bean.w_Bean.GetLessonData;
import com.obrovik.enterprisestudy.app.bean.w_Bean.KeChengData;
import com.obrovik.enterprisestudy.app.utils.StoragePaths;
import com.zane.androidupnpdemo.device.UpnpDevice;

import java.util.List;

public class AppState {
    public static String m3u8FileName = "a.m3u8";
    public static String encKeyFileName = "enc.key";
    public static String decKeyFileName = "dec.key";
    public static String enc1KeyFileName = "enc1.key";
    /**
     * Loopback address with no port; any port or path is appended by whoever uses it.
     */
    public static String localServerUrl = "http://127.0.0.1";
    public static String adJsonKey = "GuangGaoWeiJson";
    public static String articleListJsonKey = "getwenzhangliebiaoJson";
    public static String myCourseJsonKey = "MyCourseJson";
    public static String smsSentMessage = "短信发送成功请确认查收";
    public static String publicCourseText = "公开课";
    public static String appCode = "10037";
    public static String userIdKey = "YongHuBiaoShi";
    public static String noDecUserIdKey = "NODecYongHuBiaoShi";
    public static String authCode = "ShouQuanMa";
    public static String userName = "XingMing";
    public static String idCardKey = "ShenFenZheng";
    public static String points = "JiFen";

    public static String guide = "Guide";

    public static boolean dataReady;

    public static String avatarFileName = "touxiang.png";

    public static String mobileDataDownloadWarning = "您正在使用移动数据网络，可能会大量使用流量，确定下载吗？";
    public static String mobileDataPlayWarning = "您正在使用移动数据网络，可能会大量使用流量，确定播放吗？";
    public static String nonWifiWarning = "目前您在非wifi环境下观看，是否继续.";
    /**
     * Built once when AppState is first loaded, by direct string concatenation with no separator
     * added.
     */
    public static final String logFilePath = StoragePaths.getLogPath()+"rizhi.txt";
    public static List<GetLessonData> lessonList = null;
    public static KeChengData currentCourse = null;
    /**
     * Activity_Audio_Course reads this field in onCreate and again on every status broadcast.
     */
    public static GetLessonData currentLesson = null;
    public static boolean isDownloading = false;
    public static int selectedIndex = 0;
    public static GetLessonData nextLesson = null;
    public static String comingSoonText = "即将推出";
    public static String noMoreDataText = "没有更多数据";
    public static String noDataText = "没有数据";
    public static String mp3Extension = "mp3";
    public static String mp4Extension = "mp4";
    public static String m3u8Extension = "m3u8";
    public static UpnpDevice upnpDevice = null;

}
