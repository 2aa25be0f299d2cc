/*
 * Stores the user's session, profile, counters and playback flags in one private SharedPreferences
 * file named "userinfo". Each value has a typed getter and setter tied to one fixed key string.
 * One instance is shared through getInstance, and the preferences and their editor are static and
 * made once in the constructor. Every setter therefore writes through the same editor and commits
 * at once. Missing values read as a default: an empty string for most strings, null for a few, and
 * 0 or false otherwise. The second half maps the names screens use onto the same keys, so several
 * names can read or write one stored value.
 */
package com.obrovik.enterprisestudy.app.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class UserPrefs {
    /**
     * Static, but assigned in the private constructor, which getInstance runs only once.
     */
    private static SharedPreferences prefs;
    /**
     * One editor is shared by all setters, so each commit writes every change pending on it, not
     * just its own.
     */
    private static SharedPreferences.Editor editor;
    private static UserPrefs instance;
    /**
     * These strings are the names saved on the device, so changing one leaves existing data unread
     * under the new name. The two prefixes, shared_key_ and share_key_, must stay exactly as
     * written.
     */
    private String terminalBindKey = "shared_key_Zhong_Duan_Bang_Ding";//终端绑定
    private String desUserIdKey = "shared_key_DES_Yong_hu_wei_yi_Biao_shi";//用户唯一标识加密
    private String noDesUserIdKey = "shared_key_No_DESYong_hu_wei_yi_Biao_shi";//用户唯一标识不加密
    private String authCodeKey = "shared_key_Shou_Quan_Ma"; // 授权码
    private String uuidKey = "shared_key_uuid";
    private String userNameKey = "shared_key_user_name";
    private String passwordKey = "shared_key_password";
    private String studentIdKey = "shared_key_xue_hao";
    private String avatarKey = "shared_key_tou_xiang";
    private String wifiDownloadKey = "shared_key_wifi_huanjing_xia_zai_shi_ping";
    private String loginFailCountKey = "shared_key_Deng_lu_chu_cuo_ci_shu";
    private String firstLoginFailTimeKey = "shared_key_di_yi_ci_deng_lu_chu_cuo_shi_jian";
    private String playProgressKey = "share_key_play_Progress";
    private String isLoginKey = "share_key_is_login";
    private String provinceKey = "share_key_sheng_fen";
    private String cityKey = "share_key_is_cheng_shi";
    private String weixinCodeKey = "share_key_is_weixin_code";
    private String videoPlayingKey = "share_key_yinping_is_play";
    private String audioPlayingKey = "share_key_shiping_is_play";
    private String shareLinkKey = "share_key_share_link";
    private String weixinNameKey = "share_key_weixin_name";
    private String weixinMobileKey = "share_key_weixin_mobil";
    private String weixinAvatarKey = "share_key_weixin_avatar";
    private String dateKey = "share_key_ri_qi";
    private String ratioKey = "share_key_bi_zhi";
    private String weixinAppIdKey = "share_key_weixin_appid";
    private String notificationKey = "share_key_tongzhi";
    private String commentKey = "share_key_pinglun";
    private String questionKey = "share_key_wenda";
    private String planKey = "share_key_jihua";
    private String planActivatedKey = "share_key_jihuajihuo";
    private String studyStartTimeKey = "share_key_xuexikaishitime";
    private String backKey = "share_key_back";
    private String updateKey = "share_key_isgenxin";
    private String selectedDeviceKey = "share_key_selectedtoupingdev";
    private String homePageKey = "share_key_SHOUYEMIAN";
    private String logLevelKey = "share_key_rizhidengji";
    private String weixinLoginKey = "share_key_isweixinordx_login";
    private String studyDurationKey = "share_key_xuexishichang_lesson_time";
    private String openImageKey = "share_key_kaijitu";
    private String profileCompleteKey = "share_key_wanshanxingxi";
    private String tableLengthKey = "share_key_TABLENGTH";
    private String loginErrorKey = "share_key_denglu_cuowu";
    private String thumbnailKey = "share_key_suolvetu";
    private String downloadFlagKey = "share_key_xiazai";

    private UserPrefs(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        prefs = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * The lock is taken only while no instance exists. The Context from the first call is the one
     * used, and later arguments are ignored.
     */
    public static UserPrefs getInstance(Context context) {
        if (instance == null) {
            synchronized (UserPrefs.class) {
                if (instance == null) {
                    instance = new UserPrefs(context);
                }
            }
        }
        return instance;
    }

    public String getUuid() {
        // Defaults to null, so callers can tell a uuid that was never stored from one stored
        // empty.
        return prefs.getString(uuidKey, null);
    }

    public String getAuthCode() {
        // This default counts as no session in isLoggedIn.
        return prefs.getString(authCodeKey, "");
    }

    public String getNoDesUserId() {
        return prefs.getString(noDesUserIdKey, null);
    }

    public boolean isTerminalBound() {
        return prefs.getBoolean(terminalBindKey, false);
    }

    public int getTableLength() {
        return prefs.getInt(tableLengthKey, 0);
    }
    /**
     * Reads any caller-named int key, defaulting to 0. It shares the file's key space, so passing
     * a named key such as "share_key_pinglun" returns the comment count.
     */
    public int getInt(String str) {
        return prefs.getInt(str, 0);
    }
    public void setTableLength(int tableLength) {
        editor.putInt(tableLengthKey, tableLength);
        // commit writes synchronously on the calling thread, and its success result is discarded.
        editor.commit();
    }

    public void setStudyStartTime(long studyStartTime) {
        editor.putLong(studyStartTimeKey, studyStartTime);
        editor.commit();
    }

    public void setWeixinLogin(Boolean islogin) {
        editor.putBoolean(weixinLoginKey, islogin);
        editor.commit();
    }
    /**
     * Writes under any caller-named key, so a key that matches a named field overwrites that
     * value.
     */
    public void putInt(String str,int s){
        editor.putInt(str, s);
        editor.commit();
    }
    public void setPlanActivated(boolean planActivated) {
        editor.putBoolean(planActivatedKey, planActivated);
        editor.commit();
    }
    /**
     * Reads the same way as getInt.
     */
    public int getIntByKey(String key) {
        return prefs.getInt(key, 0);
    }

    public String getOpenImage() {
        return prefs.getString(openImageKey, "");
    }

    public void setLogLevel(int logLevel) {
        editor.putInt(logLevelKey, logLevel);
        editor.commit();
    }

    public void setHomePage(Boolean home) {
        editor.putBoolean(homePageKey, home);
        editor.commit();
    }

    public void putIntByKey(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    public void setVideoPlaying(boolean play) {
        editor.putBoolean(videoPlayingKey, play);
        editor.commit();
    }

    /**
     * Stored as text, not a number, in whatever form the setter was given.
     */
    public String getStudyDuration() {
        return prefs.getString(studyDurationKey, "");
    }

    public void setComment(int comment) {
        editor.putInt(commentKey, comment);
        editor.commit();
    }

    public void setUpdate(Boolean update) {
        editor.putBoolean(updateKey, update);
        editor.commit();
    }

    public void setOpenImage(String url) {
        editor.putString(openImageKey, url);
        editor.commit();
    }

    public void setAudioPlaying(boolean play) {
        editor.putBoolean(audioPlayingKey, play);
        editor.commit();
    }

    public Boolean getWeixinLogin() {
        return prefs.getBoolean(weixinLoginKey,false);
    }

    public void setQuestion(int question) {
        editor.putInt(questionKey, question);
        editor.commit();
    }

    public void setStudyDuration(String studyDuration) {
        editor.putString(studyDurationKey, studyDuration);
        editor.commit();
    }

    public void setTerminalBound(boolean isBound) {
        editor.putBoolean(terminalBindKey, isBound);
        editor.commit();
    }

    public int getLogLevel() {
        return prefs.getInt(logLevelKey, 0);

    }

    public void setNotification(int notification) {
        editor.putInt(notificationKey, notification);
        editor.commit();
    }

    public void setSelectedDevice(String device) {
        editor.putString(selectedDeviceKey, device);
        editor.commit();
    }

    public Boolean getHomePage() {
        return prefs.getBoolean(homePageKey,false);
    }

    public void setPlan(String plan) {
        editor.putString(planKey, plan);
        editor.commit();
    }

    public String getSelectedDevice() {
        return prefs.getString(selectedDeviceKey, "");
    }

    public void setWeixinAppId(String appId) {
        editor.putString(weixinAppIdKey, appId);
        editor.commit();
    }

    public Boolean getUpdate() {
        return prefs.getBoolean(updateKey,false);

    }

    public void setRatio(String ratio) {
        editor.putString(ratioKey, ratio);
        editor.commit();
    }

    public long getStudyStartTime() {
        // Returns 0 when never set.
        return prefs.getLong(studyStartTimeKey, 0);
    }


    public void setDate(String date) {
        editor.putString(dateKey, date);
        editor.commit();
    }

    public void setWeixinMobile(String mobile) {
        editor.putString(weixinMobileKey, mobile);
        editor.commit();
    }

    public boolean isPlanActivated() {
        return prefs.getBoolean(planActivatedKey, false);
    }

    public String getPlan() {
        return prefs.getString(planKey, "");
    }

    public void setWeixinName(String name) {
        editor.putString(weixinNameKey, name);
        editor.commit();
    }

    public int getComment() {
        return prefs.getInt(commentKey, 0);

    }

    public void setWeixinAvatar(String avatar) {
        editor.putString(weixinAvatarKey, avatar);
        editor.commit();
    }

    public int getQuestion() {
        return prefs.getInt(questionKey, 0);

    }

    public void setShareLink(String shareLink) {
        editor.putString(shareLinkKey, shareLink);
        editor.commit();
    }

    public int getNotification() {
        return prefs.getInt(notificationKey, 0);

    }

    public void setWeixinCode(String code) {
        editor.putString(weixinCodeKey, code);
        editor.commit();
    }

    public String getWeixinAppId() {
        return prefs.getString(weixinAppIdKey, "");
    }

    public void setProfileComplete(String complete) {
        editor.putString(profileCompleteKey, complete);
        editor.commit();
    }

    public String getDate() {
        return prefs.getString(dateKey, "");
    }

    public void setUuid(String u) {
        editor.putString(uuidKey, u);
        editor.commit();
    }

    public String getWeixinMobile() {
        return prefs.getString(weixinMobileKey, "");
    }

    public void setAuthCode(String code) {
        editor.putString(authCodeKey, code);
        editor.commit();
    }

    public String getWeixinName() {
        return prefs.getString(weixinNameKey, "");
    }

    public void setNoDesUserId(String id) {
        editor.putString(noDesUserIdKey, id);
        editor.commit();
    }

    public String getWeixinAvatar() {
        return prefs.getString(weixinAvatarKey, "");
    }

    public String getShareLink() {
        return prefs.getString(shareLinkKey, "");
    }
    public String getWeixinCode() {
        // Returns null when never set, unlike the other Weixin strings, which default to empty.
        return prefs.getString(weixinCodeKey, null);
    }

    public boolean isVideoPlaying() {
        return prefs.getBoolean(videoPlayingKey, false);
    }

    public boolean isAudioPlaying() {
        return prefs.getBoolean(audioPlayingKey, false);
    }

    public String getProfileComplete() {
        return prefs.getString(profileCompleteKey, "");
    }

    public String getProvince() {
        return prefs.getString(provinceKey, "");
    }

    public String getCity() {
        return prefs.getString(cityKey, "");
    }

    // The names the screens call, each joined to the key it means.

    public String getShouQuanMa() { return getAuthCode(); }
    /**
     * All four names read the one auth-code key.
     */
    public String getShouquanma() { return getAuthCode(); }
    public String getToken() { return getAuthCode(); }
    public String getUserToken() { return getAuthCode(); }
    public void setShouquanma(String code) { setAuthCode(code); }

    /**
     * All three names read the unencrypted user id.
     */
    public String getUserId() { return getNoDesUserId(); }
    public String getYhwybs() { return getNoDesUserId(); }
    public String getAccountKey() { return getNoDesUserId(); }
    public void setUserId(String id) { setNoDesUserId(id); }

    /**
     * The device id is stored under the uuid key.
     */
    public String getStoredDeviceId() { return getUuid(); }
    public void setStoredDeviceId(String id) { setUuid(id); }

    /**
     * Device registration is the terminal-binding flag.
     */
    public boolean isDeviceRegistered() { return isTerminalBound(); }
    public void setDeviceRegistered(boolean registered) { setTerminalBound(registered); }

    public void setActivated(boolean activated) { setPlanActivated(activated); }
    public void setJihua(String plan) { setPlan(plan); }
    /**
     * getJob returns the plan string.
     */
    public String getJob() { return getPlan(); }

    /**
     * All five setters write the same long, so the last call wins and getStartTime returns it.
     */
    public void setLastPlayTime(long time) { setStudyStartTime(time); }
    public void setPlayStartTime(long time) { setStudyStartTime(time); }
    public void setLastStudyTime(long time) { setStudyStartTime(time); }
    public void setStartTime(long time) { setStudyStartTime(time); }
    public void setTimestamp(long time) { setStudyStartTime(time); }
    public long getStartTime() { return getStudyStartTime(); }

    /**
     * Both names share the study-duration string.
     */
    public String getLessonTimeRecord() { return getStudyDuration(); }
    public String getLearnTime() { return getStudyDuration(); }
    public void setLessonTimeRecord(String record) { setStudyDuration(record); }
    public void setLearnTime(String record) { setStudyDuration(record); }

    /**
     * Both setters and the getter share one notification counter.
     */
    public void setNoticeCount(int count) { setNotification(count); }
    public void setUnreadCount(int count) { setNotification(count); }
    public int getNoticeCount() { return getNotification(); }

    /**
     * These five names all read or write the comment counter, so setting through one changes what
     * every getter here returns.
     */
    public void setNewCommentCount(int count) { setComment(count); }
    public void setCommentTipCount(int count) { setComment(count); }
    public int getCommentTipFlag() { return getComment(); }
    public int getCommentTipState() { return getComment(); }
    public int getCommentUnread() { return getComment(); }

    /**
     * The same holds for the question counter: any of the setters is seen by all three getters.
     */
    public void setNewAnswerCount(int count) { setQuestion(count); }
    public void setUnreadReplyCount(int count) { setQuestion(count); }
    public int getReplyTipFlag() { return getQuestion(); }
    public int getReplyTipState() { return getQuestion(); }
    public int getAnswerUnread() { return getQuestion(); }

    /**
     * Both app-id names read the same key. getCode returns the Weixin code and so may return null.
     */
    public String getWxAppId() { return getWeixinAppId(); }
    public String getAppId() { return getWeixinAppId(); }
    public String getCode() { return getWeixinCode(); }
    /**
     * Unboxes the stored flag, which defaults to false.
     */
    public boolean isWeChatLogin() { return getWeixinLogin(); }

    /**
     * The splash image is stored as the open-image URL.
     */
    public void setSplashImage(String url) { setOpenImage(url); }
    public String getTouPingDevice() { return getSelectedDevice(); }
    public void setTouPingDevice(String device) { setSelectedDevice(device); }

    /**
     * All eight getters return one stored string, the profile-complete value, and both setters
     * below write it.
     */
    public String getProfileFlag() { return getProfileComplete(); }
    public String getLoginState() { return getProfileComplete(); }
    public String getLoginStatus() { return getProfileComplete(); }
    public String getStatus() { return getProfileComplete(); }
    public String getUserType() { return getProfileComplete(); }
    public String getRole() { return getProfileComplete(); }
    public String getIsStudy() { return getProfileComplete(); }
    public String getSetupFlag() { return getProfileComplete(); }
    public void setIsquanxinxi(String complete) { setProfileComplete(complete); }
    public void setProfileFlag(String complete) { setProfileComplete(complete); }

    /**
     * Report state is stored as the log level.
     */
    public void setReportState(int level) { setLogLevel(level); }

    /**
     * The avatar and name accessors use the Weixin keys, not avatarKey or userNameKey.
     */
    public void setAvatar(String avatar) { setWeixinAvatar(avatar); }
    public String getAvatar() { return getWeixinAvatar(); }
    public String getAvatarUrl() { return getWeixinAvatar(); }
    public String getCachedAvatar() { return getWeixinAvatar(); }
    public void setNickname(String name) { setWeixinName(name); }
    public String getCachedNickname() { return getWeixinName(); }
    public String getUserName() { return getWeixinName(); }
    public void setMobile(String mobile) { setWeixinMobile(mobile); }

    /**
     * Both invite setters write the share link.
     */
    public void setInviteLink(String link) { setShareLink(link); }
    public void setYaoqinglianjie(String link) { setShareLink(link); }
    public String getInviteUrl() { return getShareLink(); }

    public String getLastCheckDate() { return getDate(); }
    public void setLastCheckDate(String date) { setDate(date); }
    /**
     * Unboxes the update flag, which is false when unset.
     */
    public boolean isVersionChecked() { return getUpdate(); }
    public void setVersionChecked(boolean checked) { setUpdate(checked); }

    /**
     * The cursor position is the table-length int, and the tab flag is the home-page boolean.
     */
    public int getCursorStartX() { return getTableLength(); }
    public void setCursorX(int x) { setTableLength(x); }
    public boolean isTabSwitched() { return getHomePage(); }
    public void setTabSwitched(boolean switched) { setHomePage(switched); }

    /**
     * getCountry returns the province value.
     */
    public String getCountry() { return getProvince(); }
    /**
     * Points are stored as the ratio string.
     */
    public void setPoints(String points) { setRatio(points); }
    public void setAudioPopupShowing(boolean showing) { setAudioPlaying(showing); }
    /**
     * Stores the negation, so setPaused(true) leaves isAudioPlaying false and setPaused(false)
     * leaves it true. It shares this key with setAudioPopupShowing.
     */
    public void setPaused(boolean paused) { setAudioPlaying(!paused); }

    /**
     * Both read a caller-named int key and return 0 when it is absent.
     */
    public int getMaxPos(String key) { return getInt(key); }
    public int getTotalTime(String key) { return getInt(key); }
    public void saveInt(String key, int value) { putInt(key, value); }

    // Accessors that had no key or no method.

    /**
     * A session exists while an auth code is stored.
     */
    public boolean isLoggedIn() {
        // An auth code that was never set reads as the default and so gives false.
        return !TextUtils.isEmpty(getAuthCode());
    }

    public String getLoginError() {
        // Returns null when no error was saved.
        return prefs.getString(loginErrorKey, null);
    }

    public String getThumbnail() {
        return prefs.getString(thumbnailKey, "");
    }

    /**
     * Write-only here, since no getter reads this key.
     */
    public void setDownloadFlag(boolean downloading) {
        editor.putBoolean(downloadFlagKey, downloading);
        editor.commit();
    }

    /**
     * setCourseListShown writes this same back key, so the two share one flag.
     */
    public void setPopped(boolean back) {
        editor.putBoolean(backKey, back);
        editor.commit();
    }

    public void setCourseListShown(boolean back) {
        setPopped(back);
    }
}
