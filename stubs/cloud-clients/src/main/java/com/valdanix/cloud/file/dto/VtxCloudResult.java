package com.valdanix.cloud.file.dto;

import java.io.Serializable;

/**
 * Reply of the file service: result 0 on success, otherwise errMsg says why; data is the payload.
 */
public class VtxCloudResult implements Serializable {

    private int result;
    private Object data;
    private String errMsg;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
}
