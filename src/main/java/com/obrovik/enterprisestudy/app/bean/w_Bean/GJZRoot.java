/*
 * Serializable wrapper carrying three lists, of Tag, Category and RenWuBean items, alongside
 * status, msg and ret fields, each with a getter and setter.
 */
package com.obrovik.enterprisestudy.app.bean.w_Bean;

import java.io.Serializable;
import java.util.List;

public class GJZRoot implements Serializable{
	/**
	 * Serializing this object also writes these three lists, so each stored list and its elements
	 * must be serializable.
	 */
	private List<Tag> tag;
	private List<Category> category;
	private List<RenWuBean> renwu;
	 private int status;
	    private String msg;
	    private int ret;
	public List<Tag> getTag() {
		return tag;
	}
	public void setTag(List<Tag> tag) {
		this.tag = tag;
	}
	public List<Category> getCategory() {
		return category;
	}
	public void setCategory(List<Category> category) {
		this.category = category;
	}
	public List<RenWuBean> getRenwu() {
		return renwu;
	}
	public void setRenwu(List<RenWuBean> renwu) {
		this.renwu = renwu;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public int getRet() {
		return ret;
	}
	public void setRet(int ret) {
		this.ret = ret;
	}
	
	
}
