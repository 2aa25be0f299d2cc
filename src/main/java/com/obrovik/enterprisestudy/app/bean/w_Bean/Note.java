/*
 * Serializable holder for one note entry with course and lesson ids, text fields, picture and link
 * strings, a createdAt string and two boolean flags, isLine and isChoose. Values are only stored
 * and returned, and both booleans default to false.
 */
package com.obrovik.enterprisestudy.app.bean.w_Bean;

import java.io.Serializable;

/**
 * 笔记集合
 */

public class Note implements Serializable {


	/**
	 * length is a plain int stored as given, and nothing here checks it against content.
	 */
	private int length;

	private int courseId;
	private String content;
	/**
	 * Exposed through isLine() and setLine, so under JavaBeans naming the property is line, not
	 * isLine.
	 */
	private boolean isLine;
	private String category;
	private int lessonId;
	private String subtitle;




	private String androidpicture, fenxianglianjie;
	private int id;
	private String iospicture;
	private String title;
	private String type;

	/**
	 * Read through getIsChoose and written through setChoose; under JavaBeans naming these give
	 * the property names isChoose and choose, so tools that pair getters and setters by name may
	 * not treat them as one property.
	 */
	private boolean isChoose;
	private String createdAt;

	public String getKstitle() {
		return kstitle;
	}

	public void setKstitle(String kstitle) {
		this.kstitle = kstitle;
	}



	/**
	 * kstitle is a separate String from title and subtitle, and each is set and read on its own.
	 */
	private String kstitle;

	public String getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}



	public boolean getIsChoose() {
		return isChoose;
	}

	public void setChoose(boolean isChoose) {
		this.isChoose = isChoose;
	}




	public String getAndroidpicture() {
		return androidpicture;
	}

	public String getCategory() {
		return category;
	}

	public String getContent() {
		return content;
	}

	public int getCourseId() {
		return courseId;
	}

	public String getFenxianglianjie() {
		return fenxianglianjie;
	}

	public int getId() {
		return id;
	}

	public String getIospicture() {
		return iospicture;
	}

	public int getLength() {
		return length;
	}

	public int getLessonId() {
		return lessonId;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	public boolean isLine() {
		return isLine;
	}

	public void setAndroidpicture(String androidpicture) {
		this.androidpicture = androidpicture;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

	public void setFenxianglianjie(String fenxianglianjie) {
		this.fenxianglianjie = fenxianglianjie;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIospicture(String iospicture) {
		this.iospicture = iospicture;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public void setLessonId(int lessonId) {
		this.lessonId = lessonId;
	}

	public void setLine(boolean isLine) {
		this.isLine = isLine;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(String type) {
		this.type = type;
	}

}
