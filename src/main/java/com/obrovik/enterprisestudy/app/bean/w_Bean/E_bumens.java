/*
 * Serializable holder of an id and a bumenming string, nested in lists inside E_fengongsis.
 */
package com.obrovik.enterprisestudy.app.bean.w_Bean;

import java.io.Serializable;

public class E_bumens implements Serializable{
	private int id;
	private String bumenming;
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
	
}
