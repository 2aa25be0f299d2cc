/*
 * Carries the same id, leixingid, suoshudalei and zhuanyeming fields as Benke but has no nested
 * data list; its int fields read 0 and its String fields null until they are set.
 */
package com.obrovik.enterprisestudy.app.bean.w_Bean;

public class BenkeData {
	private int id;
	private int leixingid;
	private String suoshudalei;
	private String zhuanyeming;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getLeixingid() {
		return leixingid;
	}
	public void setLeixingid(int leixingid) {
		this.leixingid = leixingid;
	}
	public String getSuoshudalei() {
		return suoshudalei;
	}
	public void setSuoshudalei(String suoshudalei) {
		this.suoshudalei = suoshudalei;
	}
	public String getZhuanyeming() {
		return zhuanyeming;
	}
	public void setZhuanyeming(String zhuanyeming) {
		this.zhuanyeming = zhuanyeming;
	}

	
}
