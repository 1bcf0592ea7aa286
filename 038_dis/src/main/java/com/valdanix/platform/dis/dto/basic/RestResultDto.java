/*
 * Replies are built through the static factories. newSuccess sets RESULT_SUCC, data and an
 * optional msg. newFalid sets RESULT_FAIL, msg and optional exception text, and leaves data null.
 */
package com.valdanix.platform.dis.dto.basic;

import java.io.Serializable;

/**
 * Reply of the DIS REST endpoints: result RESULT_SUCC or RESULT_FAIL, a message, the data and the failure's exception text.
 */
public class RestResultDto<T> implements Serializable {
    /**
     * Both codes are boxed Integers; 0 and 1 fall within Integer's value cache, but equals is the
     * comparison that does not depend on that.
     */
    public static final Integer RESULT_SUCC = 0;
    public static final Integer RESULT_FAIL = 1;

    private Integer result;

    private String msg;

    private T data;

    private String exception;

    /**
     * Delegates with a null msg, so the reply carries only the data.
     */
    public static <T> RestResultDto<T> newSuccess(T data) {
        return newSuccess(data, null);
    }

    /**
     * exception stays null on a success reply.
     */
    public static <T> RestResultDto<T> newSuccess(T data, String msg) {
        RestResultDto<T> dto = new RestResultDto<T>();
        dto.setResult(RESULT_SUCC);
        dto.setData(data);
        dto.setMsg(msg);
        return dto;
    }

    /**
     * Delegates with a null exception; data is never set on failure, so getData returns null.
     */
    public static <T> RestResultDto<T> newFalid(String msg) {
        return newFalid(msg, null);
    }

    /**
     * exception is a String, not a Throwable, so the caller must turn the error into text before
     * passing it.
     */
    public static <T> RestResultDto<T> newFalid(String msg, String exception) {
        RestResultDto<T> dto = new RestResultDto<T>();
        dto.setResult(RESULT_FAIL);
        dto.setMsg(msg);
        dto.setException(exception);
        return dto;
    }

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
