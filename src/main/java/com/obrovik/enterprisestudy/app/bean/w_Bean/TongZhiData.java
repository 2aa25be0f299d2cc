/*
 * Holder for one entry with id, createdTime, classroomId, neirong and an isRead int; id and
 * classroomId are Strings here rather than ints, so they are compared as text.
 */
package com.obrovik.enterprisestudy.app.bean.w_Bean;

/**
 * 消息数据
 */
public class TongZhiData {
	private String createdTime,id;
	/**
	 * isRead reads 0 until set, and the setter stores any int as given.
	 */
	private int isRead;
	/**
	 * 消息详情
	 */
	private String neirong;
	private String classroomId;
	public String getClassroomId() {
		return classroomId;
	}
	public void setClassroomId(String classroomId) {
		this.classroomId = classroomId;
	}
	public String getCreatedTime() {
		return createdTime;
	}
	public String getId() {
		return id;
	}
	public int getIsRead() {
		return isRead;
	}
	public String getNeirong() {
		return neirong;
	}
	public void setCreatedTime(String createdTime) {
		this.createdTime = createdTime;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}
	public void setNeirong(String neirong) {
		this.neirong = neirong;
	}
}
