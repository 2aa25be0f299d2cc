/*
 * Serializable holder for one entry with avatar, nickname and neirong, the int ids id, lessonid
 * and userId, and a dianzanshu count. Unlike PingLunData it has no createdAt or reply list, and
 * every accessor only stores or returns its field.
 */
package com.obrovik.enterprisestudy.app.bean.w_Bean;

import java.io.Serializable;

/**
 * 解析我的直播回放的评论的类
 */
public class Pinglun implements Serializable {

	private String avatar;


	public String getAvatar() {
		return avatar;
	}


	public int getDianzanshu() {
		return dianzanshu;
	}

	public int getId() {
		return id;
	}

	public int getLessonid() {
		return lessonid;
	}

	public String getNeirong() {
		return neirong;
	}

	public String getNickname() {
		return nickname;
	}

	public int getUserId() {
		return userId;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setDianzanshu(int dianzanshu) {
		this.dianzanshu = dianzanshu;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLessonid(int lessonid) {
		this.lessonid = lessonid;
	}

	public void setNeirong(String neirong) {
		this.neirong = neirong;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	/**
	 * All four ints default to 0 until set, so a 0 id cannot be told apart from an unset one.
	 */
	private	int dianzanshu,id,lessonid,userId;

	private	String neirong, nickname;
	
	
}
