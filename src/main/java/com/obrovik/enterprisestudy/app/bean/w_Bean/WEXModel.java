/*
 * Wraps a return code, a return message and a list of ReturnDataBean entries as a Serializable
 * bean whose fields stay null until their setters run.
 */
package com.obrovik.enterprisestudy.app.bean.w_Bean;

import java.io.Serializable;
import java.util.List;

public class WEXModel implements Serializable {
    private String ReturnCode;
    private String  ReturnMessage;
    private List<ReturnDataBean> ReturnData;

    public String getReturnCode() {
        return ReturnCode;
    }

    public List<ReturnDataBean> getReturnData() {
        return ReturnData;
    }

    public String getReturnMessage() {
        return ReturnMessage;
    }

    public void setReturnCode(String returnCode) {
        ReturnCode = returnCode;
    }

    /**
     * The list reference is stored as given, not copied, so later changes to the caller's list
     * show through getReturnData.
     */
    public void setReturnData(List<ReturnDataBean> returnData) {
        ReturnData = returnData;
    }

    public void setReturnMessage(String returnMessage) {
        ReturnMessage = returnMessage;
    }
}
