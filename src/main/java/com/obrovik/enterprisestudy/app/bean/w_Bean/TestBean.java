/*
 * Serializable holder for iskaoshi, msg and testId, each stored and returned unchanged; iskaoshi
 * is an int whose values this class does not limit, and both ints read 0 until set.
 */
package com.obrovik.enterprisestudy.app.bean.w_Bean;

import java.io.Serializable;

/**
 * 考试时对应的id
 */
public class TestBean implements Serializable{
		private int iskaoshi;
		private String msg;
		private int testId;
		public int getIskaoshi() {
			return iskaoshi;
		}
		public String getMsg() {
			return msg;
		}
		
		public int getTestId() {
			return testId;
		}
		public void setIskaoshi(int iskaoshi) {
			this.iskaoshi = iskaoshi;
		}
		public void setMsg(String msg) {
			this.msg = msg;
		}
		
		public void setTestId(int testId) {
			this.testId = testId;
		}
}
