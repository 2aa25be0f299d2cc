/*
 * Mutable holder for one record with avatar, name, nickname, status, uri, neirong and timestamp
 * strings plus int ids and flags, with every getter declared before every setter. The timestamps
 * createdAt and updatedAt stay strings, so any date parsing is left to whoever reads them.
 */
package com.obrovik.enterprisestudy.app.bean.w_Bean;

public class FangKuiBean {
	private String avatar;
	private String createdAt;
	private String name;
	private String nickname;
	private String status;
	private String uri;
	private int huifuid;
	/**
	 * Unlike the other fields this one is upper-case ID, exposed as getID and setID.
	 */
	private int ID;
	/**
	 * ishuifu is an int rather than a boolean and is stored without any range check, so any int
	 * passes through, including 0 when it was never set.
	 */
	private int ishuifu;
	private int publicId;
	private String updatedAt;
	private String neirong;
	private int userId;
	public String getAvatar() {
		return avatar;
	}
	public String getCreatedAt() {
		return createdAt;
	}
	public int getHuifuid() {
		return huifuid;
	}
	public int getID() {
		return ID;
	}
	public int getIshuifu() {
		return ishuifu;
	}
	public String getName() {
		return name;
	}
	public String getNeirong() {
		return neirong;
	}
	public String getNickname() {
		return nickname;
	}
	public int getPublicId() {
		return publicId;
	}
	public String getStatus() {
		return status;
	}
	public String getUpdatedAt() {
		return updatedAt;
	}
	public String getUri() {
		return uri;
	}
	public int getUserId() {
		return userId;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}
	public void setHuifuid(int huifuid) {
		this.huifuid = huifuid;
	}
	public void setID(int iD) {
		ID = iD;
	}
	public void setIshuifu(int ishuifu) {
		this.ishuifu = ishuifu;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setNeirong(String neirong) {
		this.neirong = neirong;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setPublicId(int publicId) {
		this.publicId = publicId;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setUpdatedAt(String updatedAt) {
		this.updatedAt = updatedAt;
	}
	public void setUri(String uri) {
		this.uri = uri;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	
	
}
