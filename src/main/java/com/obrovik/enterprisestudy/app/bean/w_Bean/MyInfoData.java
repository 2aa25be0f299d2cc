/*
 * Mutable Serializable holder for one record's values (name, gender, mobile, school and similar),
 * read and written only through plain getters and setters with no validation. Some String getters
 * (cengci, city, mobile, school, zhuanye and getNianJi) return an empty string in place of null,
 * so callers can use the result without a null check. The other getters hand back null when their
 * field is unset, and the int fields read 0 until set.
 */
package com.obrovik.enterprisestudy.app.bean.w_Bean;

import java.io.Serializable;

public class MyInfoData implements Serializable{

	private String avatar,cengci;
	
	/**
	 * Returns "" when cengci is unset or set to null, but the stored field itself stays null.
	 */
	public String getCengci() {
		return cengci==null?"":cengci;
	}
	public void setCengci(String cengci) {
		this.cengci = cengci;
	}
	public int getId() {
		return id;
	}
	private String gender,city,email,qiyeming,nickname;
	private String mobile;
	private String name,nianji;//nianji：完善个人信息的年级
	private String zhiwu,school,zhuanye,ruzhinianyue;
	private String gangwei;//岗位
	
	private int bumenid,fengongsiid,id;//部门id，分公司id，id
	/**
	 * The setters store any int as given, without limiting it to 0 or 1.
	 */
	private int ismobile,ismobile1;//设置手机号权限的状态1是可见，0是不可见
	
	public String getRuzhinianyue() {
		return ruzhinianyue;
	}
	public void setRuzhinianyue(String ruzhinianyue) {
		this.ruzhinianyue = ruzhinianyue;
	}
	public String getAvatar() {
		return avatar;
	}
	public int getBumenid() {
		return bumenid;
	}
	public String getCity() {
		return city==null?"":city;
	}
	public String getEmail() {
		return email;
	}
	public int getFengongsiid() {
		return fengongsiid;
	}
	public String getGangwei() {
		return gangwei;
	}
	public String getGender() {
		return gender;
	}
	public int getIsmobile() {
		return ismobile;
	}
	public int getIsmobile1() {
		return ismobile1;
	}
	public String getMobile() {
		return mobile==null?"":mobile;
	}
	public String getName() {
		return name;
	}
	public String getNickname() {
		return nickname;
	}
	public String getQiyeming() {
		return qiyeming;
	}
	public String getSchool() {
		return school==null?"":school;
	}
	public String getZhiwu() {
		return zhiwu;
	}
	public String getZhuanye() {
		return zhuanye==null?"":zhuanye;
	}
	/**
	 * getNianJi and getNianji read the same field: this one maps null to "", while getNianji
	 * returns null unchanged, so pick the variant that matches the caller's null handling.
	 */
	public String getNianJi() {
		return nianji==null?"":nianji;
	}
	public String getNianji() {
		return nianji;
	}
	public void setNianji(String nianji) {
		this.nianji = nianji;
	}
	/**
	 * Same effect as setNianji, since both write nianji, so whichever setter runs last wins.
	 */
	public void setNianJi(String nianji) {
		this.nianji = nianji;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public void setBumenid(int bumenid) {
		this.bumenid = bumenid;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public void setFengongsiid(int fengongsiid) {
		this.fengongsiid = fengongsiid;
	}
	public void setGangwei(String gangwei) {
		this.gangwei = gangwei;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setIsmobile(int ismobile) {
		this.ismobile = ismobile;
	}
	public void setIsmobile1(int ismobile1) {
		this.ismobile1 = ismobile1;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setQiyeming(String qiyeming) {
		this.qiyeming = qiyeming;
	}
	public void setSchool(String school) {
		this.school = school;
	}
	public void setZhiwu(String zhiwu) {
		this.zhiwu = zhiwu;
	}
	public void setZhuanye(String zhuanye) {
		this.zhuanye = zhuanye;
	}
}
