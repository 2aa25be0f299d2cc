/*
 * Holds one record with ids, download paths and URLs, playback position, file sizes and counts,
 * and several groups of text fields, all as plain mutable properties. Each field is read and
 * written only through its own getter and setter, and no method combines or checks fields, so
 * keeping related values consistent is up to the caller. Eight getters turn null into "": the four
 * for hfnickname, hfavatar, hfcontent and hfcreatedTime, and the four for wdupdatedAt, wdnickname,
 * wdavatar and wdcontent. Every other getter returns the stored value as is.
 */
package com.obrovik.enterprisestudy.app.bean.w_Bean;

import java.io.Serializable;

/**
 * Every field is a String, int or boolean, so Java serialization needs nothing extra. No
 * serialVersionUID is declared, so the JVM derives one from the class shape. Adding, removing or
 * renaming a member changes that value, and copies serialized earlier will no longer read back.
 */
public class GetLessonData implements Serializable {
    /**
     * Read through getIsChoose and written through setChoose. Tools that build property names from
     * accessor names therefore see two different properties here, while field-based reflection
     * sees the name isChoose. It starts as false.
     */
    private boolean isChoose;

    /**
     * 下载的课程的id
     */
    private int LessonId;
    /**
     * 下载的课程本地address
     */
    private String LocalPath;
    /**
     * 下载的课程url
     */
    private String LocalUrl;
    /**
     * 回复评论的最后一条id
     */
    private String hfid;
    /**
     * 第几号视频
     */
    private int pos;
    /**
     * Stored as text, and getPinglunid hands back null when it was never set.
     */
    private String pinglunid;

    /**
     * currentTime and currentTimeStr are set independently, and nothing here keeps the text in
     * step with the number. A caller that changes one must update the other itself.
     */
    private int currentTime;
    private String currentTimeStr;

    /**
     * size, m3u8size and mp3size are ints, so each tops out at 2,147,483,647. Unset, they read 0,
     * which looks the same as a real zero.
     */
    private int size;
    /**
     * A String, not a number, so any arithmetic on it needs parsing first; getLength returns null
     * if it was never set.
     */
    private String length;//视频总时长
    private int m3u8size;
    private int mp3size;
    private String url;
    private String androidpicture;
    private int playseq;
    private int testId;

    /**
     * 已学课时数
     */
    private int viewedNum;
    /**
     * courseId, LessonId and id are three independent ints that all default to 0, so a 0 cannot be
     * told apart from a missing value.
     */
    private int courseId;

    /**
     * These four fields are read back through getters that substitute "" for null, so display code
     * can use them without null checks.
     */
    private String hfnickname;
    private String hfavatar;
    private String hfcontent;
    private String hfcreatedTime;
    /**
     * wdupdatedAt, wdnickname, wdavatar and wdcontent default to "" in their getters just like the
     * four fields above; wdid does not.
     */
    private String wdupdatedAt;
    private String wdnickname;
    private String wdavatar;
    private String wdcontent;
    private String wdid;
    /**
     * From summary through nickname the getters return the raw field, so an unset value reaches
     * callers as null.
     */
    private String summary;
    private String chapter;
    private String neirong;
    private String createdAt;
    private String avatar;
    private String nickname;
    /**
     * Held as a String while isdianzan next to it is an int. Integer.parseInt on it throws
     * NumberFormatException if the value is null or not digits.
     */
    private String dianzanshu;
    /**
     * isdianzan, isvr and isteacher are flags kept as ints rather than booleans. Any int is
     * accepted, not only 0 and 1, and unset they read 0.
     */
    private int isdianzan;//是否点赞
    private int isvr;//是否是VR
    private String audiopicture;//音频用到的图片
    private String yinpinwenjian;//音频文件

    private String type;

    /**
     * Returns the raw field, so it gives null when unset. The same-named getter in
     * GetLessonRootBean substitutes "0" instead.
     */
    public String getZongshichang() {
        return zongshichang;
    }

    public void setZongshichang(String zongshichang) {
        this.zongshichang = zongshichang;
    }

    private String zongshichang;

    private String videourl;
    private String videodown;
    private String wybs;
    private int watchTime;
    private int isteacher;
    /**
     * The mp3 and mp4 counts and totals are four independent ints, and nothing recomputes a total
     * from a count or from the size fields above. Callers must keep them consistent, and each
     * total is limited to the int range.
     */
    private int mp3Count;
    private int mp3TotalSize;
    private int mp4Count;
    private int mp4TotalSize;

    public int getMp3TotalSize() {
        return mp3TotalSize;
    }

    public void setMp3TotalSize(int mp3TotalSize) {
        this.mp3TotalSize = mp3TotalSize;
    }

    public int getMp3Count() {
        return mp3Count;
    }

    public void setMp3Count(int mp3Count) {
        this.mp3Count = mp3Count;
    }


    public int getMp4TotalSize() {
        return mp4TotalSize;
    }

    public void setMp4TotalSize(int mp4TotalSize) {
        this.mp4TotalSize = mp4TotalSize;
    }

    public int getMp4Count() {
        return mp4Count;
    }

    public void setMp4Count(int mp4Count) {
        this.mp4Count = mp4Count;
    }

    public int getWatchTime() {
        return watchTime;
    }

    public void setWatchTime(int watchTime) {
        this.watchTime = watchTime;
    }

    public int getIsteacher() {
        return isteacher;
    }

    public void setIsteacher(int isteacher) {
        this.isteacher = isteacher;
    }

    private String status;
    /**
     * totalSize is a String while size, mp3TotalSize and mp4TotalSize are ints, so combining it
     * with them needs a parse first.
     */
    private String totalSize;

    public String getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(String totalSize) {
        this.totalSize = totalSize;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean getIsChoose() {
        return this.isChoose;
    }

    public void setChoose(boolean isChoose) {
        this.isChoose = isChoose;
    }

    public String getHfid() {
        return hfid;
    }

    public void setHfid(String hfid) {
        this.hfid = hfid;
    }

    public int getPlayseq() {
        return playseq;
    }

    public void setPlayseq(int playseq) {
        this.playseq = playseq;
    }

    /**
     * 视频id
     */
    private int id;

    /**
     * 文件名字
     */
    private String fileName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public int getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(int currentTime) {
        this.currentTime = currentTime;
    }

    public String getCurrentTimeStr() {
        return currentTimeStr;
    }

    public void setCurrentTimeStr(String currentTimeStr) {
        this.currentTimeStr = currentTimeStr;
    }

    public int getM3u8size() {
        return m3u8size;
    }

    public void setM3u8size(int m3u8size) {
        this.m3u8size = m3u8size;
    }

    public int getMp3size() {
        return mp3size;
    }

    public void setMp3size(int mp3size) {
        this.mp3size = mp3size;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getTestId() {
        return testId;
    }

    public void setTestId(int testId) {
        this.testId = testId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVideodown() {
        return videodown;
    }

    public void setVideodown(String videodown) {
        this.videodown = videodown;
    }

    public int getViewedNum() {
        return viewedNum;
    }

    public void setViewedNum(int viewedNum) {
        this.viewedNum = viewedNum;
    }

    /**
     * The field itself keeps its null. For example, after setHfnickname(null), getHfnickname()
     * returns "", but the stored value is still null.
     */
    public String getHfnickname() {
        return hfnickname == null ? "" : hfnickname;
    }

    public void setHfnickname(final String hfnickname) {
        this.hfnickname = hfnickname;
    }

    public String getHfavatar() {
        return hfavatar == null ? "" : hfavatar;
    }

    public void setHfavatar(final String hfavatar) {
        this.hfavatar = hfavatar;
    }

    public String getHfcontent() {
        return hfcontent == null ? "" : hfcontent;
    }

    public void setHfcontent(final String hfcontent) {
        this.hfcontent = hfcontent;
    }

    public String getHfcreatedTime() {
        return hfcreatedTime == null ? "" : hfcreatedTime;
    }

    public void setHfcreatedTime(final String hfcreatedTime) {
        this.hfcreatedTime = hfcreatedTime;
    }

    public String getWdupdatedAt() {
        return wdupdatedAt == null ? "" : wdupdatedAt;
    }

    public void setWdupdatedAt(final String wdupdatedAt) {
        this.wdupdatedAt = wdupdatedAt;
    }

    public String getWdnickname() {
        return wdnickname == null ? "" : wdnickname;
    }

    public void setWdnickname(final String wdnickname) {
        this.wdnickname = wdnickname;
    }

    public String getWdavatar() {
        return wdavatar == null ? "" : wdavatar;
    }

    public void setWdavatar(final String wdavatar) {
        this.wdavatar = wdavatar;
    }

    public String getWdcontent() {
        return wdcontent == null ? "" : wdcontent;
    }

    public void setWdcontent(final String wdcontent) {
        this.wdcontent = wdcontent;
    }

    /**
     * Unlike the other wd getters, this one passes null straight through.
     */
    public String getWdid() {
        return wdid;
    }

    public void setWdid(final String wdid) {
        this.wdid = wdid;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(final String summary) {
        this.summary = summary;
    }

    public String getChapter() {
        return chapter;
    }

    public void setChapter(final String chapter) {
        this.chapter = chapter;
    }

    public String getNeirong() {
        return neirong;
    }

    public void setNeirong(final String neirong) {
        this.neirong = neirong;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(final String createdAt) {
        this.createdAt = createdAt;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(final String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(final String nickname) {
        this.nickname = nickname;
    }

    public String getPinglunid() {
        return pinglunid;
    }

    public void setPinglunid(final String pinglunid) {
        this.pinglunid = pinglunid;
    }

    public String getDianzanshu() {
        return dianzanshu;
    }

    public void setDianzanshu(final String dianzanshu) {
        this.dianzanshu = dianzanshu;
    }

    public int getIsdianzan() {
        return isdianzan;
    }

    public void setIsdianzan(final int isdianzan) {
        this.isdianzan = isdianzan;
    }

    public int getIsvr() {
        return isvr;
    }

    public void setIsvr(final int isvr) {
        this.isvr = isvr;
    }

    public String getLength() {
        return length;
    }

    public void setLength(final String length) {
        this.length = length;
    }

    public int getLessonId() {
        return LessonId;
    }

    /**
     * The parameter lessonId is a different identifier from the capitalised field LessonId, so the
     * unqualified assignment writes the field. Giving the parameter the field's exact name would
     * turn this into a self-assignment; setLocalPath and setLocalUrl rely on the same difference.
     */
    public void setLessonId(int lessonId) {
        LessonId = lessonId;
    }

    public String getLocalPath() {
        return LocalPath;
    }

    public void setLocalPath(String localPath) {
        LocalPath = localPath;
    }

    public String getLocalUrl() {
        return LocalUrl;
    }

    public void setLocalUrl(String localUrl) {
        LocalUrl = localUrl;
    }

    public String getWybs() {
        return wybs;
    }

    public void setWybs(String wybs) {
        this.wybs = wybs;
    }

    public String getVideourl() {
        return videourl;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public String getAudiopicture() {
        return audiopicture;
    }

    public void setAudiopicture(String audiopicture) {
        this.audiopicture = audiopicture;
    }

    public String getYinpinwenjian() {
        return yinpinwenjian;
    }

    public void setYinpinwenjian(String yinpinwenjian) {
        this.yinpinwenjian = yinpinwenjian;
    }

    public String getAndroidpicture() {
        return androidpicture;
    }

    public void setAndroidpicture(String androidpicture) {
        this.androidpicture = androidpicture;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public String getLeixing() {
        return leixing;
    }

    public void setLeixing(String leixing) {
        this.leixing = leixing;
    }

    private String leixing;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private String title;
}
