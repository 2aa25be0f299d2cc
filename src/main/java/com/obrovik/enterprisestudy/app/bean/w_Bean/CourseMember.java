/*
 * Holds two int counters, isLearned and learnedNum, plus a subtraction helper.
 */
package com.obrovik.enterprisestudy.app.bean.w_Bean;

public class CourseMember {
	private int isLearned;
	private int learnedNum;

	public int getIsLearned() {
		return isLearned;
	}

	public void setIsLearned(int isLearned) {
		this.isLearned = isLearned;
	}

	public int getLearnedNum() {
		return learnedNum;
	}

	public void setLearnedNum(int learnedNum) {
		this.learnedNum = learnedNum;
	}
	
	/**
	 * Returns a minus b without reading either field; for a=10 and b=3 it returns 7, and the
	 * result is negative when b exceeds a.
	 */
	public int getWeiXueNum(int a,int b){
		int upd=0;
		upd=a-b;
		return upd;
	}
}
