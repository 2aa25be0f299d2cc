package com.obrovik.enterprisestudy.app.bean.w_Bean;

/**
 * Reply of a multipart upload; avatar is the stored picture's address.
 */
public class UploadFile {
    private int status;
    private String msg;
    /**
     * avatar is the only payload. status and msg carry the outcome.
     */
    private String avatar;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getAvatar() {
        return avatar;
    }
}
