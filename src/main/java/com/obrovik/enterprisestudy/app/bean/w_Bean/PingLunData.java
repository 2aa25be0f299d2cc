/*
 * Serializable holder for one entry with avatar, nickname, neirong, createdAt, an id, the counts
 * dianzanshu and huifushu, and a shuju list of Strings. Every value is stored and returned
 * unchanged; the ints default to 0 and the String and list fields to null.
 */
package com.obrovik.enterprisestudy.app.bean.w_Bean;

import java.io.Serializable;
import java.util.List;

/**
 * 解析数据类
 */
public class PingLunData implements Serializable {

	private String avatar;

	public String getAvatar() {
		return avatar;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public int getDianzanshu() {
		return dianzanshu;
	}

	public int getHuifushu() {
		return huifushu;
	}

	public int getId() {
		return id;
	}

	public String getNeirong() {
		return neirong;
	}

	public String getNickname() {
		return nickname;
	}

	public List<String> getShuju() {
		return shuju;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	public void setDianzanshu(int dianzanshu) {
		this.dianzanshu = dianzanshu;
	}

	public void setHuifushu(int huifushu) {
		this.huifushu = huifushu;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setNeirong(String neirong) {
		this.neirong = neirong;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setShuju(List<String> shuju) {
		this.shuju = shuju;
	}

	private String createdAt;
	private int dianzanshu;
	private int huifushu;
	private int id;

	private String neirong, nickname;

	/**
	 * Returned by reference, so changes a caller makes to the list are seen by this object.
	 */
	private List<String> shuju;
}
