/*
 * Static helpers for the video player: screen size, dp conversion, a Wi-Fi check, time formatting
 * and finding the activity behind a context. Playback progress is saved per URL in the
 * "JCVD_PROGRESS" preferences. UserPrefs separately keeps the highest progress under url+"maxp".
 * For learning time, getUpdateTime and getUpdateTimeSeek measure seconds since the session start
 * time. updatejilulearntime then resets that start time and either sends the times to the
 * "jilulearntime" endpoint or, when offline, appends a local record through
 * setPreference_Lesson_Time.
 */
package fm.jiecao.jcvideoplayer_lib;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import network.ApiClient;
import network.GsonRequest;
import network.RequestManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obrovik.enterprisestudy.app.TDApp;
import com.obrovik.enterprisestudy.app.state.AppState;
import com.obrovik.enterprisestudy.app.data.UserPrefs;
import com.obrovik.enterprisestudy.app.bean.w_Bean.PingLunZan;
import com.obrovik.enterprisestudy.app.utils.ToastUtil;
import com.obrovik.enterprisestudy.app.utils.AppLog;
import com.obrovik.enterprisestudy.app.utils.NetworkUtils;
import com.orhanobut.logger.Logger;

import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class JCUtils {

    public static int[] getScreenSize(Context context) {
        int[] size = new int[2];
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // On API 14 to 16, reflection replaces the metrics size with getRawWidth and getRawHeight;
        // any exception is swallowed, so the metrics values stay.
        if (Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT < 17) {
            try {
                width = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
                height = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
            } catch (Exception e) {
            }
        }
        // On API 17 and above, getRealSize is called by reflection; if it fails, the earlier
        // values are returned.
        if (Build.VERSION.SDK_INT >= 17) {
            try {
                Point realSize = new Point();
                Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);
                width = realSize.x;
                height = realSize.y;
            } catch (Exception e) {
            }
        }
        size[0] = width;
        size[1] = height;
        return size;
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds positive results to the nearest pixel: 3dp at
        // density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dpValue * scale + 0.5f);
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
        // Returns false when there is no active network and when the active one is not Wi-Fi, such
        // as mobile data.
        if (activeNetInfo == null || activeNetInfo.getType() != ConnectivityManager.TYPE_WIFI) {
            return false;
        }
        return true;
    }

    public static void clearSavedProgress(Context context, String url) {
        // A null or empty url wipes every saved position; otherwise only that URL is reset to 0.
        if (TextUtils.isEmpty(url)) {
            context.getSharedPreferences("JCVD_PROGRESS", Context.MODE_PRIVATE).edit().clear().apply();
        } else {
            context.getSharedPreferences("JCVD_PROGRESS", Context.MODE_PRIVATE).edit().putInt(url, 0).apply();
        }

    }
    public static void savePicProgress(final Context context, String url, int progress) {
        int time = UserPrefs.getInstance(context).getInt(url+"maxp");
        // The maxp value only ever grows, while JCVD_PROGRESS holds the latest position, so
        // seeking backwards lowers only the latter. This method writes even when
        // JCVideoPlayer.SAVE_PROGRESS is off.
        if (time < progress) {
            UserPrefs.getInstance(context).putInt(url+"maxp", progress);
        }
        SharedPreferences.Editor spn = context.getSharedPreferences("JCVD_PROGRESS", Context.MODE_PRIVATE).edit();
        spn.putInt(url, progress);
        spn.apply();
    }
    /** The jar's player calls this form at completion (with 0); no total time is known there. */
    public static void saveProgress(Context context, String url, int progress) {
        if (JCVideoPlayer.SAVE_PROGRESS) savePicProgress(context, url, progress);
    }

    public static void saveProgress(final Context context, final String url, final int progress, int totalTime) {
        AppLog.logInfo("----------saveProgress----------", url);
        Logger.i("saveProgress"+url+"----totalTime"+totalTime);
        // The log lines run first; when saving is disabled, nothing is written, including the
        // total time under url+"sptotaltime".
        if (!JCVideoPlayer.SAVE_PROGRESS) return;
        int time = UserPrefs.getInstance(context).getInt(url+"maxp");
        AppLog.logInfo("----------saveProgress----------time", time);
        if (time < progress) {
            UserPrefs.getInstance(context).putInt(url+"maxp", progress);
        }
        SharedPreferences.Editor spn = context.getSharedPreferences("JCVD_PROGRESS", Context.MODE_PRIVATE).edit();
        spn.putInt(url, progress);
        spn.apply();
        UserPrefs.getInstance(context).saveInt(url+"sptotaltime", totalTime);
    }

    public static int getSavedProgress(Context context, String url) {
        Logger.i("saveProgress&"+url);
        // With saving disabled this returns 0, so callers resume from the start.
        if (!JCVideoPlayer.SAVE_PROGRESS) return 0;
        return context.getSharedPreferences("JCVD_PROGRESS", Context.MODE_PRIVATE).getInt(url, 0);
    }

    public static String stringForTime(int timeMs) {
        // Zero, negative values and anything from 24 hours up are shown as "00:00".
        if (timeMs <= 0 || timeMs >= 24 * 60 * 60 * 1000) {
            return "00:00";
        }
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        StringBuilder stringBuilder = new StringBuilder();
        Formatter mFormatter = new Formatter(stringBuilder, Locale.getDefault());
        // Hours appear only when nonzero: 3725000 ms is 3725 s, giving "1:02:05", while 65000 ms
        // gives "01:05".
        String time = hours > 0 ? mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : mFormatter.format("%02d:%02d", minutes, seconds).toString();
        return time;
    }

    public static AppCompatActivity getAppCompActivity(Context context) {
        if (context == null) return null;
        if (context instanceof AppCompatActivity) {
            return (AppCompatActivity)context;
        } else if (context instanceof ContextThemeWrapper) {
            return getAppCompActivity(((ContextThemeWrapper) context).getBaseContext());
        }
        return null;
    }

    public static Activity scanForActivity(Context context) {
        if (context == null) return null;
        if (context instanceof Activity) {
            return (Activity)context;
        } else if (context instanceof ContextWrapper) {
            return scanForActivity(((ContextWrapper)context).getBaseContext());
        }

        return null;
    }



    public static void getUpdateTime(int currentDuration) {
        int xuexishichang = getXueXiShiChang();
        int time = currentDuration / 1000;
        // Reports only when elapsed learning exceeds 5 seconds and does not exceed the playback
        // position. With 30 s elapsed at 45000 ms, 30 ≤ 45, so it sends 30; with 3 s elapsed
        // nothing is sent.
        if (xuexishichang > 5 && xuexishichang <= time) {
            updatejilulearntime(xuexishichang);
        }
    }
    public static void getUpdateTimeSeek(int progress) {
        int xuexishichang = getXueXiShiChang();
        // Unlike getUpdateTime, there is no lower bound of 5 seconds here.
        if (xuexishichang <= progress / 1000) {
            updatejilulearntime(xuexishichang);
        }
    }


    public static int getXueXiShiChang() {
        long eT = System.currentTimeMillis();
        long gap = (eT - TDApp.userSession.getStartTime());
        // gap / 1000 is integer division, so Math.ceil receives a whole number and the result is
        // truncated: 2500 ms gives 2.
        return (int) Math.ceil(gap / 1000);
    }

    public static void updatejilulearntime(final int learntime) {
        //先重置开始时间 再执行其它操作时间会从这开始重新算起
        TDApp.userSession.setStartTime(0L);
        // The start time has already been reset when this early return happens.
        if(AppState.currentCourse == null)
            return;
        // The key matches the one progress is saved under: course id, lesson id and account key
        // joined by setStr. The saved value is in milliseconds.
        String category = setStr(AppState.currentLesson.getCourseId(), AppState.currentLesson.getId(), TDApp.userSession.getAccountKey());
        int watchtime = getSavedProgress(TDApp.getInstance(), category);
        GsonRequest<PingLunZan> request;

        if (NetworkUtils.isNetworkAvailable(TDApp.getInstance())) {
            Map<String, String> parms;
            parms = new HashMap<>();
            // Any exception while building parameters abandons the update entirely, with no
            // request and no offline record.
            try {
                parms.put("courseid", String.valueOf(AppState.currentCourse.getId()));
                parms.put("lessonid", String.valueOf(AppState.currentLesson.getId()));
                parms.put("shouquanma", TDApp.userSession.getAuthCode());
                parms.put("watchtime", String.valueOf(watchtime / 1000));
                parms.put("learntime", String.valueOf(learntime));
            } catch (Exception e) {
                return;
            }
            request = new GsonRequest<>(
                    ApiClient.buildUrl("jilulearntime", parms),
                    PingLunZan.class,
                    new Response.Listener<PingLunZan>() {
                        @Override
                        public void onResponse(PingLunZan c) {
                            int mStatus = c.getStatus();
                            // A status below 1 counts as failure, but only -106 shows a toast;
                            // other failures are ignored.
                            if (mStatus < 1) {
                                if (mStatus == -106) {
                                    ToastUtil
                                            .showToastWithLock("网络异常请重新登录,请重新登录");
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ApiClient.handleError(TDApp.getInstance(), error);
                }
            });
            RequestManager.getInstance(TDApp.getInstance()).add(request,
                    "xuexishichang");
        } else {
            // Offline, watchtime is stored in milliseconds, whereas the online request sends it
            // divided to seconds.
            setPreference_Lesson_Time(AppState.currentLesson.getId(), learntime, watchtime);
        }
    }

    /**
     * Records are "lessonId_learntime_progress" joined by commas. Starting empty, (12, 30, 45000)
     * gives "12_30_45000", and a later (13, 10, 0) gives "12_30_45000,13_10_0".
     */
    public static void setPreference_Lesson_Time(int lession_id, int xuexishichang, int jindu) {
        StringBuilder timerecord = new StringBuilder();
        String temp = TDApp.userSession.getLessonTimeRecord();
        if (temp.length() == 0) {
            timerecord.append(lession_id);
            timerecord.append("_");
            timerecord.append(xuexishichang);
            timerecord.append("_");
            timerecord.append(jindu);
        }
        if (temp.length() > 0) {
            timerecord.append(temp);
            timerecord.append(",");
            timerecord.append(lession_id);
            timerecord.append("_");
            timerecord.append(xuexishichang);
            timerecord.append("_");
            timerecord.append(jindu);
        }
        TDApp.userSession.setLessonTimeRecord(timerecord.toString());

    }

    /**
     * The values are concatenated with no separator: (3, 45, "k") gives "345k".
     */
    public static String setStr(int cld, int lid, String shouquanma) {
        StringBuilder sb = null;
        try {
            sb = new StringBuilder();
            sb.append(cld);
            sb.append(lid);
            sb.append(shouquanma);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();

    }

}
