/*
 * Serializable holder of an id and a fengongsiming string; it has the same two fields as
 * E_fengongsis but no nested list.
 */
package com.obrovik.enterprisestudy.app.bean.w_Bean;

import java.io.Serializable;

public class Fengongsi implements Serializable {
	private int id;
	private String fengongsiming;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getFengongsiming() {
		return fengongsiming;
	}
	public void setFengongsiming(String fengongsiming) {
		this.fengongsiming = fengongsiming;
	}
	
}
