/*
 * Mutable holder for one course entry, with ids, counts, display strings, a Lessons list and a
 * nested list of the same type. Values are only stored and returned; signature is the one field
 * whose getter replaces null with an empty string.
 */
package com.obrovik.enterprisestudy.app.bean.w_Bean;

import java.util.List;

/**
 * 我的计划课程的bean类
 */
public class MyPlanCourses {
	
	/**
	 * currentItem and size are plain ints defaulting to 0, and nothing in this class ties size to
	 * the length of myPlanCourses or lessons.
	 */
	private int currentItem;
	private int size;
	private String title;
	private String name, signature;
	private int lessonNum;
	private int id;
	private String avatar;
	private int classroomId;
	private int categoryId;
	private int learnedNum;
	/**
	 * Holds further MyPlanCourses of the same type, so entries can nest as deep as the lists
	 * handed to the setter.
	 */
	private List<MyPlanCourses> myPlanCourses;
	public List<MyPlanCourses> getMyPlanCourses() {
		return myPlanCourses;
	}


	public void setMyPlanCourses(List<MyPlanCourses> myPlanCourses) {
		this.myPlanCourses = myPlanCourses;
	}

	private String androidpicture,fenxianglianjie;
	private List<Lessons> lessons;


	
	
	public String getAndroidpicture() {
		return androidpicture;
	}
	
	
	public String getFenxianglianjie() {
		return fenxianglianjie;
	}


	public void setFenxianglianjie(String fenxianglianjie) {
		this.fenxianglianjie = fenxianglianjie;
	}


	public void setAndroidpicture(String androidpicture) {
		this.androidpicture = androidpicture;
	}
	public List<Lessons> getLessons() {
		return lessons;
	}
	public void setLessons(List<Lessons> lessons) {
		this.lessons = lessons;
	}
	public String getAvatar() {
		return avatar;
	}
	
	public int getClassroomId() {
		return classroomId;
	}
	public int getCategoryId() {
		return categoryId;
	}
	public int getLearnedNum() {
		return learnedNum;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	
	public void setClassroomId(int classroomId) {
		this.classroomId = classroomId;
	}
	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}
	public void setLearnedNum(int learnedNum) {
		this.learnedNum = learnedNum;
	}
	public int getLessonNum() {
		return lessonNum;
	}

	public void setLessonNum(int lessonNum) {
		this.lessonNum = lessonNum;
	}
	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int currentItem) {
		this.currentItem = currentItem;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}



	public String getSignature() {
		// Unlike the other getters, this one writes back: a null signature is replaced with "" and
		// stored, so once called it stays "" until setSignature changes it.
		if(signature==null)signature="";
		return signature;
	}


	public void setSignature(String signature) {
		this.signature = signature;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}
	
}
