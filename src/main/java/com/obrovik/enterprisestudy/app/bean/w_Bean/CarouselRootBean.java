/*
 * Top-level holder pairing a status code and msg with appname, appid, icon and kaijitu strings,
 * three int counters, and two lists of Maxdata and Mindata items, each reached through its own
 * getter and setter.
 */
package com.obrovik.enterprisestudy.app.bean.w_Bean;

import java.util.List;

public class CarouselRootBean {
	private int status;
	private String appname;
	private String appid;
	private String icon;
	private String kaijitu;
	private String msg;
	/**
	 * These three counters are plain ints, so they read 0 both when set to 0 and when never set.
	 */
	private int tongzhi;
	private int newwenda;
	private int newpinglun;
	/**
	 * The lists are stored and returned as the same reference, so changes made through a returned
	 * list are visible through this object.
	 */
	private List<Maxdata> maxdata;
	private List<Mindata> mindata;
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getAppname() {
		return appname;
	}
	public void setAppname(String appname) {
		this.appname = appname;
	}
	public String getAppid() {
		return appid;
	}
	public void setAppid(String appid) {
		this.appid = appid;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getKaijitu() {
		return kaijitu;
	}
	public void setKaijitu(String kaijitu) {
		this.kaijitu = kaijitu;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public int getTongzhi() {
		return tongzhi;
	}
	public void setTongzhi(int tongzhi) {
		this.tongzhi = tongzhi;
	}
	
	public int getNewwenda() {
		return newwenda;
	}
	public void setNewwenda(int newwenda) {
		this.newwenda = newwenda;
	}
	public int getNewpinglun() {
		return newpinglun;
	}
	public void setNewpinglun(int newpinglun) {
		this.newpinglun = newpinglun;
	}
	public List<Maxdata> getMaxdata() {
		return maxdata;
	}
	public void setMaxdata(List<Maxdata> maxdata) {
		this.maxdata = maxdata;
	}
	public List<Mindata> getMindata() {
		return mindata;
	}
	public void setMindata(List<Mindata> mindata) {
		this.mindata = mindata;
	}
	
	
}
