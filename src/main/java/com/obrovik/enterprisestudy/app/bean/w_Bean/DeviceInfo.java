package com.obrovik.enterprisestudy.app.bean.w_Bean;

/**
 * The phone as the server knows it; DeviceInfoUtils fills it once at start-up.
 */
public class DeviceInfo {
    /**
     * Filled only through the setters. Until then the getters return null or 0.
     */
    private String deviceId;
    private int widthPixels;
    private int heightPixels;
    private String mobilModel;
    private String mobilVersion;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getWidthPixels() {
        return widthPixels;
    }

    public void setWidthPixels(int widthPixels) {
        this.widthPixels = widthPixels;
    }

    public int getHeightPixels() {
        return heightPixels;
    }

    public void setHeightPixels(int heightPixels) {
        this.heightPixels = heightPixels;
    }

    public String getMobilModel() {
        return mobilModel;
    }

    public void setMobilModel(String mobilModel) {
        this.mobilModel = mobilModel;
    }

    public String getMobilVersion() {
        return mobilVersion;
    }

    public void setMobilVersion(String mobilVersion) {
        this.mobilVersion = mobilVersion;
    }

    /**
     * 终端信息: the model and the Android version, as the terminal registration sends them.
     */
    public String getZDXX(String model, String version) {
        // Uses only its arguments, not this object's fields. Model "X1" and version "9" give
        // "型号:X1,系统版本:9", with no spaces.
        return "型号:" + model + ",系统版本:" + version;
    }
}
