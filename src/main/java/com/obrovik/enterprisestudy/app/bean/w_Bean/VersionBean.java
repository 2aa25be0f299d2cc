/*
 * Serializable holder for newandroidurl, newcontent, newversion and the ints qiangzhigengxin and
 * success, each stored and returned unchanged. newversion is a String, so ordering versions needs
 * parsing outside this class.
 */
package com.obrovik.enterprisestudy.app.bean.w_Bean;

import java.io.Serializable;

/**
 * 版本号的bean
 */
public class VersionBean implements Serializable {
	
	private String newandroidurl;

	public String getNewandroidurl() {
		return newandroidurl;
	}

	public String getNewcontent() {
		return newcontent;
	}

	public String getNewversion() {
		return newversion;
	}

	public int getQiangzhigengxin() {
		return qiangzhigengxin;
	}

	public int getSuccess() {
		return success;
	}

	public void setNewandroidurl(String newandroidurl) {
		this.newandroidurl = newandroidurl;
	}

	public void setNewcontent(String newcontent) {
		this.newcontent = newcontent;
	}

	public void setNewversion(String newversion) {
		this.newversion = newversion;
	}

	public void setQiangzhigengxin(int qiangzhigengxin) {
		this.qiangzhigengxin = qiangzhigengxin;
	}

	public void setSuccess(int success) {
		this.success = success;
	}

	private String newcontent, newversion;
	/**
	 * Both ints read 0 until set, and the setters store any value without limiting it to a range.
	 */
	private int qiangzhigengxin,success;
	
}
