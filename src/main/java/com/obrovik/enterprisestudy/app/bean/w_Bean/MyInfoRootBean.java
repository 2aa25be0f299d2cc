/*
 * Top-level holder pairing a MyInfoData and a Qiye with msg, ret, status and zhibishu values; it
 * only stores what its setters supply, so data and qiye stay null until set.
 */
package com.obrovik.enterprisestudy.app.bean.w_Bean;

public class MyInfoRootBean {

	

	private String msg;

	/**
	 * ret and status are ints here, unlike MyPlanRootBean, where ret is a String.
	 */
	private int ret,status;
	
	private Qiye qiye;
	
	private MyInfoData data;
	
	private int zhibishu;

	public int getZhibishu() {
		return zhibishu;
	}

	public void setZhibishu(int zhibishu) {
		this.zhibishu = zhibishu;
	}

	public MyInfoData getData() {
		return data;
	}

	public void setData(MyInfoData data) {
		this.data = data;
	}

	public Qiye getQiye() {
		return qiye;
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

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setQiye(Qiye qiye) {
		this.qiye = qiye;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	
}
