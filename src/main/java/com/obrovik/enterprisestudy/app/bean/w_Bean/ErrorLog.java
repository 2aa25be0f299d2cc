/*
 * Gathers the details of one reported error as strings: app identity and version, user name and
 * id, system version, device type and model, error code, description, method, class name and time,
 * plus code, package name and an extra message. Every field is a String and nothing is computed or
 * checked, so any conversion of times or codes happens in the code that fills or reads this
 * object.
 */
package com.obrovik.enterprisestudy.app.bean.w_Bean;

public class ErrorLog {
	/**
	 * Only this field starts with a capital letter; its accessors are getAppID and setAppID.
	 */
	private String AppID;
	private String userName;
	private String userId;
	private String appVersion;
	private String sysVersion;
	private String deviceType;
	private String model;
	private String errorCode;
	private String errorDes;
	private String errorMothod;
	private String errorClassName;
	private String errorTime;
	private String code;
	private String appPackagName;
	private String extraMessage;
	
	
	
	public String getAppID() {
		return AppID;
	}
	public void setAppID(String appID) {
		// The parameter appID differs from the field AppID only in case, so the bare name here
		// refers to the field and needs no this prefix.
		AppID = appID;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getAppVersion() {
		return appVersion;
	}
	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}
	public String getSysVersion() {
		return sysVersion;
	}
	public void setSysVersion(String sysVersion) {
		this.sysVersion = sysVersion;
	}
	public String getDeviceType() {
		return deviceType;
	}
	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}
	public String getModel() {
		return model;
	}
	public void setModel(String model) {
		this.model = model;
	}
	public String getErrorCode() {
		return errorCode;
	}
	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}
	public String getErrorDes() {
		return errorDes;
	}
	public void setErrorDes(String errorDes) {
		this.errorDes = errorDes;
	}
	public String getErrorMothod() {
		return errorMothod;
	}
	public void setErrorMothod(String errorMothod) {
		this.errorMothod = errorMothod;
	}
	public String getErrorClassName() {
		return errorClassName;
	}
	public void setErrorClassName(String errorClassName) {
		this.errorClassName = errorClassName;
	}
	public String getErrorTime() {
		return errorTime;
	}
	public void setErrorTime(String errorTime) {
		this.errorTime = errorTime;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getAppPackagName() {
		return appPackagName;
	}
	public void setAppPackagName(String appPackagName) {
		this.appPackagName = appPackagName;
	}
	public String getExtraMessage() {
		return extraMessage;
	}
	public void setExtraMessage(String extraMessage) {
		this.extraMessage = extraMessage;
	}
	
}
