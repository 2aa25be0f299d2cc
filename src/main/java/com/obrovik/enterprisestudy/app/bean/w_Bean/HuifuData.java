/*
 * Holds one reply record: two ids kept as text, an int user id, nicknames, text content and a
 * Date. Each has a plain getter and setter, with no null defaults.
 */
package com.obrovik.enterprisestudy.app.bean.w_Bean;

import java.io.Serializable;
import java.util.Date;

public class HuifuData implements Serializable {
    private String pinglunid;
    /**
     * 原始评论内容
     */
    private String neirong;
    /**
     * userId is an int while huifuyonghuid is a String, so matching one against the other needs a
     * conversion.
     */
    private int userId;
    private String nickname;
    private Date createdAt;
    private String huifuyonghuid;
    private String huifunickname;

    /**
     * Returns the stored Date object itself, so a caller that changes it, for example with
     * setTime, also changes this record.
     */
    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public String getHuifunickname() {
        return huifunickname;
    }

    public void setHuifunickname(String huifunickname) {
        this.huifunickname = huifunickname;
    }

    public String getHuifuyonghuid() {
        return huifuyonghuid;
    }

    public void setHuifuyonghuid(String huifuyonghuid) {
        this.huifuyonghuid = huifuyonghuid;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNeirong() {
        return neirong;
    }

    public void setNeirong(String neirong) {
        this.neirong = neirong;
    }

    public String getPinglunid() {
        return pinglunid;
    }

    public void setPinglunid(String pinglunid) {
        this.pinglunid = pinglunid;
    }


}
