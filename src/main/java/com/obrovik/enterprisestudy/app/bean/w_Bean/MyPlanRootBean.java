/*
 * Top-level holder for a list of MyPlanData together with msg, ret and status values; data stays
 * null until setData is called.
 */
package com.obrovik.enterprisestudy.app.bean.w_Bean;

import java.util.List;

/**
 * 我的计划最外围的部分
 */
public class MyPlanRootBean {
	

	private String msg;
	
	/**
	 * ret is a String here, so callers compare it as text rather than as a number.
	 */
	private String ret;
	
	private int status;
	
	private List<MyPlanData> data;

	public List<MyPlanData> getData() {
		return data;
	}
	public void setData(List<MyPlanData> data) {
		this.data = data;
	}

	public String getMsg() {
		return msg;
	}

	public String getRet() {
		return ret;
	}

	public int getStatus() {
		return status;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setRet(String ret) {
		this.ret = ret;
	}

	public void setStatus(int status) {
		this.status = status;
	}
	
}
