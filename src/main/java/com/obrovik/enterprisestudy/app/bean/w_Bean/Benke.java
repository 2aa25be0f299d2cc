/*
 * Holds one record of id, leixingid, suoshudalei and zhuanyeming, and can also carry a list of
 * further Benke objects in data, so records can nest to any depth. The getter returns the stored
 * list reference itself, so changes made through it show up here.
 */
package com.obrovik.enterprisestudy.app.bean.w_Bean;

import java.util.List;

public class Benke {
	private int id;
	private int leixingid;
	private String suoshudalei;
	private String zhuanyeming;
	private List<Benke> data;
	public List<Benke> getData() {
		return data;
	}
	public void setData(List<Benke> data) {
		this.data = data;
	}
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
