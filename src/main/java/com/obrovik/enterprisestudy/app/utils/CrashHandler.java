/*
 * Records failures as JSON in one log file and uploads that file later. CrashHandler is an eager
 * singleton: install() keeps the previous default uncaught-exception handler and puts itself in
 * its place. A crash on any thread then goes through uncaughtException and recordError, and ends
 * with a process kill. reportLoginError and reportTimeoutError build the same kind of ErrorLog on
 * demand, write it to the same AppState.logFilePath, and set a report state in the session (30 for
 * crashes and login failures, 10 for timeouts). uploadCrashLog sends that file as a multipart
 * request; on status 1 it deletes the file and resets the state to 0.
 */
package com.obrovik.enterprisestudy.app.utils;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obrovik.enterprisestudy.app.TDApp;
import com.obrovik.enterprisestudy.app.UrlBuilder;
import com.obrovik.enterprisestudy.app.activity.GoStudyCourseActivity;
import com.obrovik.enterprisestudy.app.bean.w_Bean.ErrorLog;
import com.obrovik.enterprisestudy.app.bean.w_Bean.UploadFile;
import com.obrovik.enterprisestudy.app.state.AppState;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Created when the class loads, so getInstance returns this same object every time.
     */
    private static final CrashHandler INSTANCE = new CrashHandler();
    /**
     * The handler that was the default before install ran; it stays null until install is called,
     * or if no default had been set.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
    }

    public static final CrashHandler getInstance() {
        return INSTANCE;
    }

    /**
     * 网络可用且日志文件存在时上传错误日志
     */
    public static void uploadCrashLog(int grade) {
        // With no network or no log file this does nothing, and nothing is retried here, so a
        // later call has to send the file.
        if (NetworkUtils.isNetworkAvailable(TDApp.getAppContext())) {
            File file = new File(AppState.logFilePath);
            if (file.exists()) {
                uploadLogFile(file, grade);
            }
        }
    }

    /**
     * 错误日志上传
     */
    public static void uploadLogFile(final File file, int grade) {

        // The same file is described twice: as a multipart part, and by name in both the form
        // params and the query string.
        network.UploadParams fileUploadPart = new network.UploadParams();
        fileUploadPart.fieldName = "rizhi";
        fileUploadPart.fileName = "rizhi.txt";
        fileUploadPart.file = file;

        Map<String, Object> params = new HashMap<>();
        params.put("rizhi", fileUploadPart.fileName);


        // The session auth code, the device id and the caller's grade are joined into the query
        // string as plain text; grade 2, for example, adds "&dengji=2".
        String url = UrlBuilder.baseUrl + "shangchuanappchucuorizhi?shouquanma=" + TDApp.session.getAuthCode()
                + "&device=" + TDApp.deviceInfo.getDeviceId()
                + "&xiaoyan="
                + "&zhongduanleixing=android"
                + "&dengji="+grade
                + "&rizhi=" + fileUploadPart.fieldName;
        network.MultipartRequest uploadRequest = new network.MultipartRequest(url,
                params,
                fileUploadPart,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("Succeed Result", response);
                        Gson gson = new Gson();
                        UploadFile uploadFile;
                        // A body that is not valid JSON is only logged; the file and the report
                        // state stay as they are, so the next upload call sends the same file
                        // again.
                        try {
                            uploadFile = gson.fromJson(response, UploadFile.class);
                        } catch (JsonParseException e) {
                            Log.e("Error Result", e + "");
                            return;
                        }
                        // Only status 1 counts as success; any other status, or a null result,
                        // keeps the file on disk.
                        if (uploadFile != null && uploadFile.getStatus() == 1) {
                            /** 成功的情况下，把文件和上传状态删除 */
                            StoragePaths.deleteFile(file);
                            TDApp.session.setReportState(0);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure is only logged, which also leaves the file in place
                        // for the next attempt.
                        Log.e("Error Result", error + "");
                    }
                });

        // The request is queued, so this method returns before the upload finishes and the
        // callbacks above run later.
        network.RequestManager.with(TDApp.getAppContext()).add(uploadRequest);
    }


    /**
     * 登录不了时记录错误日志信息
     */
    public static boolean reportLoginError(String errString) {
        // The state is set before anything else, so it is 30 even when errString is null.
        TDApp.session.setReportState(30);
        ErrorLog errorLog = new ErrorLog();
        StringBuffer errorSB = new StringBuffer();
        // With a null errString no field is filled, yet the empty ErrorLog is still serialized and
        // written below.
        if (errString != null) {
            //用户信息
            errorLog.setUserName("用户名：" + TDApp.session.getUserName());
            errorLog.setUserId("用户id：" + TDApp.session.getUserId());
            //设备信息
            errorLog.setDeviceType("设备类型：android");
            errorLog.setErrorTime("出错时间：" + DateUtils.formatNow("yyyy-MM-dd HH:mm:ss"));

            //错误信息
            errorLog.setAppID(TDApp.session.getAppId());
            errorLog.setCode(TDApp.session.getCode());
            errorLog.setErrorDes("微信登录不了描述：" + errString);

            //常规信息
            errorLog.setAppPackagName("应用包名：" + AppInfo.packageName);
            errorLog.setAppVersion("应用版本号：" + AppInfo.versionName);
            errorLog.setModel("手机型号：" + TDApp.deviceInfo.getMobilModel());
            errorLog.setSysVersion("系统版本：" + TDApp.deviceInfo.getMobilVersion());
        }

        String json = (new Gson()).toJson(errorLog, ErrorLog.class);
        AppLog.logDebug("WebApiUtils-error", json);
        String path =  AppState.logFilePath;

        // Writes to the same path that recordError and reportTimeoutError use and that
        // uploadCrashLog reads.
        StoragePaths.writeText(json, path);

        // Returns false on every path, so callers cannot tell from the result whether anything was
        // written.
        return false;
    }

    /**
     * 超时时记录错误日志信息
     */
    public static boolean reportTimeoutError(Throwable ex) {
        // State 10 marks a timeout, unlike the 30 set for crashes and login failures.
        TDApp.session.setReportState(10);
        ErrorLog errorLog = new ErrorLog();
        //收集异常及堆栈信息
        StringBuffer errorSB = new StringBuffer();
        if (ex != null) {
            //用户信息
            errorLog.setUserName("用户名：" + TDApp.session.getUserName());
            errorLog.setUserId("用户id：" + TDApp.session.getUserId());
            //设备信息
            errorLog.setDeviceType("设备类型：android");
            errorLog.setErrorTime("出错时间：" + DateUtils.formatNow("yyyy-MM-dd HH:mm:ss"));
            //错误信息
            errorLog.setErrorDes("超时描述：" + ex.getClass().getName() + ex.getMessage());
            errorSB.append(ex.getClass().getName());
            errorSB.append(ex.getMessage());
            // The literal text "line" takes the place of a line break, so the stack text reads
            // like "...timeoutline\tat frame0line\tat frame1line".
            errorSB.append("line");  //换行
            final StackTraceElement[] stackArray = ex.getStackTrace();
            if (null != stackArray && stackArray.length > 0) {
                for (int i = 0, l = stackArray.length; i < l; i++) {
                    final StackTraceElement element = stackArray[i];
                    // Only frame 0, the innermost one, fills the location fields: that frame's
                    // source file name, method name and line number.
                    if (i == 0) {
                        errorLog.setErrorClassName("出错的类名：" + element.getFileName());
                        errorLog.setErrorMothod("出错的方法：" + element.getMethodName());
                        errorLog.setExtraMessage("出错行号：" + element.getLineNumber() + "行");
                    }
                    errorSB.append("\tat ");
                    errorSB.append(element.toString());
                    errorSB.append("line");  //换行
                }
                // ErrorCode is set only when the stack trace has at least one frame; otherwise it
                // stays unset.
                errorLog.setErrorCode(errorSB.toString());
            }

            //常规信息
            errorLog.setAppPackagName("应用包名：" + AppInfo.packageName);
            errorLog.setAppVersion("应用版本号：" + AppInfo.versionName);
            errorLog.setModel("手机型号：" + TDApp.deviceInfo.getMobilModel());
            errorLog.setSysVersion("系统版本：" + TDApp.deviceInfo.getMobilVersion());
        }
        String json = (new Gson()).toJson(errorLog, ErrorLog.class);
       AppLog.logDebug("WebApiUtils-error", json);
        String path =  AppState.logFilePath;

        StoragePaths.writeText(json, path);

        return false;
    }

    /**
     * 处理错误异常
     *
     * @return true:如果处理了该异常信息;否则返回false.
     */
    private boolean handleException(final Throwable ex) {
        // A null throwable returns false, and that is the only case in which uncaughtException
        // passes the throwable on to the saved default handler.
        if (ex == null) {
            return false;
        }
        // The result of recordError is ignored; any non-null throwable counts as handled.
        recordError(ex);
        return true;
    }


    /**
     * 停止服务并记录未捕获异常的错误日志
     */
    private boolean recordError(final Throwable ex) {
        // Uses 30, the same state as a login failure, and sets it before the services are stopped
        // and the log is built.
        TDApp.session.setReportState(30);
        // Both services are stopped through static helpers on GoStudyCourseActivity before the log
        // is built and the process is killed.
        GoStudyCourseActivity.stopTouPingService(TDApp.getAppContext());
        GoStudyCourseActivity.stopMusicService(TDApp.getAppContext());

        ErrorLog errorLog = new ErrorLog();
        //收集异常及堆栈信息
        StringBuffer errorSB = new StringBuffer();
        if (ex != null) {

            //用户信息
            errorLog.setUserName("用户名：" + TDApp.session.getUserName());
            errorLog.setUserId("用户id：" + TDApp.session.getUserId());
            //设备信息
            errorLog.setDeviceType("设备类型：android");
            errorLog.setErrorTime("出错时间：" + DateUtils.formatNow("yyyy-MM-dd HH:mm:ss"));

            //错误信息
            errorLog.setErrorDes("错误描述：" + ex.getClass().getName() + ex.getMessage());
            errorSB.append(ex.getClass().getName());
            errorSB.append(ex.getMessage());
            errorSB.append("line");  //换行
            final StackTraceElement[] stackArray = ex.getStackTrace();

            if (null != stackArray && stackArray.length > 0) {
                for (int i = 0, l = stackArray.length; i < l; i++) {
                    final StackTraceElement element = stackArray[i];
                    if (i == 0) {
                        errorLog.setErrorClassName("出错的类名：" + element.getFileName());
                        errorLog.setErrorMothod("出错的方法：" + element.getMethodName());
                        errorLog.setExtraMessage("出错行号：" + element.getLineNumber() + "行");
                    }
                    errorSB.append("\tat ");
                    errorSB.append(element.toString());
                    errorSB.append("line");
                }

                errorLog.setErrorCode(errorSB.toString());
            }


            //常规信息
            errorLog.setAppPackagName("应用包名：" + AppInfo.packageName);
            errorLog.setAppVersion("应用版本号：" + AppInfo.versionName);
            errorLog.setModel("手机型号：" + TDApp.deviceInfo.getMobilModel());
            errorLog.setSysVersion("系统版本：" + TDApp.deviceInfo.getMobilVersion());
        }


        String json = (new Gson()).toJson(errorLog, ErrorLog.class);
       AppLog.logDebug("WebApiUtils-error", json);
        String path =  AppState.logFilePath;

       // The JSON also goes to logcat at info level, besides the debug log above.
       Log.i("errorJson", json);

        // This write happens on the crashing thread before control returns to uncaughtException
        // and the process is killed; the file then waits for a later uploadCrashLog call.
        StoragePaths.writeText(json, path);

        return false;
    }

    /**
     * Meant to be called once: a second call would store this handler itself as the previous
     * default.
     */
    public void install() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // handleException returns true for every non-null throwable, so the saved handler runs
        // only for a null one; both paths then end the process.
        if (!handleException(ex) && defaultHandler != null) {
            //没有自定义的, 需要处理的错误, 由系统去具体处理
            defaultHandler.uncaughtException(thread, ex);
        }
        //结束进程
        android.os.Process.killProcess(android.os.Process.myPid());
        // Exits with status 1 after the kill, as a second way of ending the process.
        System.exit(1);
    }

}
