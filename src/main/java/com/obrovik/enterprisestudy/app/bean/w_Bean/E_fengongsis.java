/*
 * Serializable holder of an id, a fengongsiming string and a list of E_bumens, so one instance
 * groups several E_bumens entries; serializing it also writes that list and each entry in it.
 */
package com.obrovik.enterprisestudy.app.bean.w_Bean;

import java.io.Serializable;
import java.util.List;

public class E_fengongsis implements Serializable{
	private int id;
	private String fengongsiming;
	private List<E_bumens> e_bumens;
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
	public List<E_bumens> getE_bumens() {
		return e_bumens;
	}
	public void setE_bumens(List<E_bumens> e_bumens) {
		this.e_bumens = e_bumens;
	}
	
}
