package com.valdanix.cloud.vfs.data.dto;

import java.io.Serializable;

/**
 * Reply of the outside cloud services (UMS, file service): result RESULT_SUCC or RESULT_FAIL, a message and the data
 * (and an error text, exception).
 */
public class RestResultDto<T> implements Serializable {

    public static final Integer RESULT_SUCC = 0;
    public static final Integer RESULT_FAIL = 1;

    private Integer result;

    private String msg;

    private T data;

    private String exception;

    public Integer getResult() {
        return result;
    }

    public void setResult(Integer result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getException() {
        return exception;
    }

    public void setException(String exception) {
        this.exception = exception;
    }
}
