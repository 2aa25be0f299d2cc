/*
 * Top-level holder for a list of TongZhiData with msg, ret, status and paging values. The paging
 * values (current_page, totalpages, total) and IsRead are all Strings, so any arithmetic on them
 * needs parsing by the caller.
 */
package com.obrovik.enterprisestudy.app.bean.w_Bean;

import java.util.List;

/**
 * 消息单条数据封装类
 */
public class TongZhiRootBean {
	
	private List<TongZhiData> data;
	
	/**
	 * The field IsRead starts with a capital letter, so setIsRead can assign it without this.: its
	 * parameter isRead differs in case and does not shadow it.
	 */
	private String ret,msg,IsRead,current_page,totalpages;
	private String total;
	private int status;

	public List<TongZhiData> getData() {
		return data;
	}
	public String getCurrent_page() {
		return current_page;
	}
	public void setCurrent_page(String current_page) {
		this.current_page = current_page;
	}
	public String getTotalpages() {
		return totalpages;
	}
	public void setTotalpages(String totalpages) {
		this.totalpages = totalpages;
	}
	public void setData(List<TongZhiData> data) {
		this.data = data;
	}
	public String getTotal() {
		return total;
	}
	public void setTotal(String total) {
		this.total = total;
	}
	public String getIsRead() {
		return IsRead;
	}
	public void setIsRead(String isRead) {
		IsRead = isRead;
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
