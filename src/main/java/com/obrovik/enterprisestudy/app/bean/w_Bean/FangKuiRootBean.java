/*
 * Wraps a list of FangKuiBean records with msg, ret and status fields, whose declarations come
 * after the accessors; Java resolves fields no matter where in the class they are declared.
 */
package com.obrovik.enterprisestudy.app.bean.w_Bean;

import java.util.List;

public class FangKuiRootBean{
	private List<FangKuiBean> data;
	public List<FangKuiBean> getData() {
		return data;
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
	public void setData(List<FangKuiBean> data) {
		this.data = data;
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
	private String msg;
	private int ret;
	private int status;
}
