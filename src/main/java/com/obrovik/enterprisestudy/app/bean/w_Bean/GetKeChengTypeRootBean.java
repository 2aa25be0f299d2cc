/*
 * Top-level wrapper with a list of GetKeChengTypeDataBean entries, each holding its own
 * KeChengData list, plus status, ret, msg and an id.
 */
package com.obrovik.enterprisestudy.app.bean.w_Bean;

import java.util.List;

public class GetKeChengTypeRootBean {
	private List<GetKeChengTypeDataBean> data;
	private int status;
	private int ret;
	private String msg;
	/**
	 * This id sits at the root beside status and ret, apart from the id inside each
	 * GetKeChengTypeDataBean.
	 */
	private int id;
	public List<GetKeChengTypeDataBean> getData() {
		return data;
	}
	public int getId() {
		return id;
	}
	public String getMsg() {
		return msg;
	}
	public int getRet() {
		return ret;
	}
	public int getStatus() {
		return status;
	}
	public void setData(List<GetKeChengTypeDataBean> data) {
		this.data = data;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public void setRet(int ret) {
		this.ret = ret;
	}
	public void setStatus(int status) {
		this.status = status;
	} 
	
}
