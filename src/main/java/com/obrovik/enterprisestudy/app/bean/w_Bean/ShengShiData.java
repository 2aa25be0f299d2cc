/*
 * Holder for a province and provinceid String pair with its list of Cities; provinceid is kept as
 * a String, not an int, and the list is null until setCities runs.
 */
package com.obrovik.enterprisestudy.app.bean.w_Bean;

import java.util.List;

/**
 * 各省的id 和 名称
 */
public class ShengShiData {
	
	private List<Cities>cities;
	private String province,provinceid;
	public List<Cities> getCities() {
		return cities;
	}
	public String getProvince() {
		return province;
	}
	public String getProvinceid() {
		return provinceid;
	}
	public void setCities(List<Cities> cities) {
		this.cities = cities;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public void setProvinceid(String provinceid) {
		this.provinceid = provinceid;
	}
}
