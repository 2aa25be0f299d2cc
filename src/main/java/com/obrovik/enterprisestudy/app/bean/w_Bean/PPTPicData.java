/*
 * Serializable pair of an int id and a String, where the String field content is read and written
 * through getDizhi and setDizhi.
 */
package com.obrovik.enterprisestudy.app.bean.w_Bean;

import java.io.Serializable;

/**
 * PPT的图片集合和id集合
 */
public class PPTPicData implements Serializable {

	// 地址   id
	private String content;
	private int id;

	public String getDizhi() {
		return content;
	}

	public int getId() {
		return id;
	}

	public void setDizhi(String content) {
		this.content = content;
	}

	public void setId(int id) {
		this.id = id;
	}
}
