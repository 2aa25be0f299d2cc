/*
 * Wraps a list of JiHuaTuiJian items together with msg, status and ret values, all stored and
 * returned as given.
 */
package com.obrovik.enterprisestudy.app.bean.w_Bean;

import java.io.Serializable;
import java.util.List;

public class JiHuaTuiJianRootBean implements Serializable{

    private String msg;
    /**
     * status and ret are two independent ints, both 0 when unset; nothing here compares or
     * combines them.
     */
    private int status;
    private int ret;
    private List<JiHuaTuiJian> data;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public List<JiHuaTuiJian> getData() {
        return data;
    }

    public void setData(List<JiHuaTuiJian> data) {
        this.data = data;
    }

}
