/*
 * Serializable holder of an id, a bumenming string and an int fengongsiid; both ints stay 0 until
 * set, so 0 also means unset.
 */
package com.obrovik.enterprisestudy.app.bean.w_Bean;

import java.io.Serializable;

public class Bumens implements Serializable {
	private int id;
	private String bumenming;
	private int fengongsiid;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getBumenming() {
		return bumenming;
	}
	public void setBumenming(String bumenming) {
		this.bumenming = bumenming;
	}
	public int getFengongsiid() {
		return fengongsiid;
	}
	public void setFengongsiid(int fengongsiid) {
		this.fengongsiid = fengongsiid;
	}
	
	
}
