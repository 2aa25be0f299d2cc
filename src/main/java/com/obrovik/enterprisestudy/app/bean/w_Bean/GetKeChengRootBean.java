/*
 * Serializable wrapper carrying a list of KeChengData and a list of Jihuas, together with paging
 * fields, status and msg.
 */
package com.obrovik.enterprisestudy.app.bean.w_Bean;

import java.io.Serializable;
import java.util.List;

public class GetKeChengRootBean implements Serializable{
	private List<KeChengData> data;
	private List<Jihuas> jihuas;
	/**
	 * current_page, total and totalpages are all Strings, so code doing page arithmetic must parse
	 * them first and handle null or non-numeric text; for example a total of "25" must become the
	 * int 25 before any comparison.
	 */
	private String current_page;
	private String total;
	private String totalpages;
	private int status;
	private String msg;
	public String getCurrent_page() {
		return current_page;
	}

	public List<KeChengData> getData() {
		return data;
	}

	public List<Jihuas> getJihuas() {
		return jihuas;
	}

	public String getMsg() {
		return msg;
	}

	public int getStatus() {
		return status;
	}

	public String getTotal() {
		return total;
	}

	public String getTotalpages() {
		return totalpages;
	}

	public void setCurrent_page(String current_page) {
		this.current_page = current_page;
	}

	public void setData(List<KeChengData> data) {
		this.data = data;
	}

	public void setJihuas(List<Jihuas> jihuas) {
		this.jihuas = jihuas;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public void setTotalpages(String totalpages) {
		this.totalpages = totalpages;
	}
	
}
