/*
 * Holds an id, a name, biaoti and a list of KeChengData courses.
 */
package com.obrovik.enterprisestudy.app.bean.w_Bean;

import java.util.List;

public class GetKeChengTypeDataBean {
	private int id;
	private String name;
	private String biaoti;
	private List<KeChengData> courses;
	public String getBiaoti() {
		return biaoti;
	}
	/**
	 * The courses field is exposed through getData and setData, so code that goes through the
	 * accessors sees a property named data, while code that reads fields directly sees courses.
	 */
	public List<KeChengData> getData() {
		return courses;
	}
	public int getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public void setBiaoti(String biaoti) {
		this.biaoti = biaoti;
	}
	public void setData(List<KeChengData> courses) {
		this.courses = courses;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	
}
