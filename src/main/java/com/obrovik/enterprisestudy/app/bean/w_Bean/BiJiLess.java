/*
 * Mutable, serializable holder for title, subtitle, category and kstitle strings, courseId and
 * lessonId ints, fenxianglianjie, a list of Note entries, and separate androidpicture and
 * iospicture strings, each reached through a getter and setter pair.
 */
package com.obrovik.enterprisestudy.app.bean.w_Bean;

import java.io.Serializable;
import java.util.List;

public class BiJiLess implements Serializable{
	private String title;
	/**
	 * Unset ids stay 0, so a 0 here cannot be told apart from a missing value.
	 */
	private int courseId;
	private int lessonId;
	private String category;
	private String subtitle;
	private String fenxianglianjie;
	/**
	 * Java serialization writes this list along with the rest of the object, so any List stored
	 * here and its Note elements must themselves be serializable or writing the object fails.
	 */
	private List<Note> note;
	private String androidpicture;
	private String iospicture;
	private String kstitle;
	public String getAndroidpicture() {
		return androidpicture;
	}
	public void setAndroidpicture(String androidpicture) {
		this.androidpicture = androidpicture;
	}
	public String getIospicture() {
		return iospicture;
	}
	public void setIospicture(String iospicture) {
		this.iospicture = iospicture;
	}
	public String getKstitle() {
		return kstitle;
	}
	public void setKstitle(String kstitle) {
		this.kstitle = kstitle;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getCourseId() {
		return courseId;
	}
	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}
	public int getLessonId() {
		return lessonId;
	}
	public void setLessonId(int lessonId) {
		this.lessonId = lessonId;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getSubtitle() {
		return subtitle;
	}
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	public String getFenxianglianjie() {
		return fenxianglianjie;
	}
	public void setFenxianglianjie(String fenxianglianjie) {
		this.fenxianglianjie = fenxianglianjie;
	}
	public List<Note> getNote() {
		return note;
	}
	public void setNote(List<Note> note) {
		this.note = note;
	}
	
}
