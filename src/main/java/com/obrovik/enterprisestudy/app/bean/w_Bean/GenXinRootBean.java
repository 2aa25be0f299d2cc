/*
 * Wraps a single VersionResult in data, not a list, together with msg, ret and status.
 */
package com.obrovik.enterprisestudy.app.bean.w_Bean;

/**
 * @类描述：获取最新状态
 */
public class GenXinRootBean {
	private VersionResult data;
	public VersionResult getData() {
		return data;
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
	public void setData(VersionResult data) {
		this.data = data;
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
	private String msg;
	/**
	 * Here ret is a String, while FangKuiRootBean, GJZRoot and GetKeChengTypeRootBean keep ret as
	 * an int.
	 */
	private String ret;
	private int status;
}
