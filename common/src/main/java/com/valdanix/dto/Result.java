/*
 * Success replies carry rc 0 and the payload. Failure replies carry a code and a message, with ret
 * left null. The shorter factories delegate to the fuller ones.
 */
package com.valdanix.dto;

/**
 * Reply of every platform service: rc 0 on success, otherwise the failure code (1 unless the
 * caller gives one), err the failure message, ret the payload.
 */
public class Result<T> {

    public static final int RC_SUCCESS = 0;
    public static final int RC_FAILED = 1;

    /**
     * rc is an Integer, so a Result made by the constructor, with no setter called, has rc null.
     */
    private Integer rc;
    private String err;
    private T ret;

    public Result() {
    }

    public static <T> Result<T> newSuccess() {
        // This gives rc 0 with a null payload.
        return newSuccess(null);
    }

    public static <T> Result<T> newSuccess(T ret) {
        Result<T> result = new Result<>();
        result.rc = RC_SUCCESS;
        result.ret = ret;
        return result;
    }

    public static <T> Result<T> newFaild() {
        // This gives rc 1 and a null err.
        return newFaild(RC_FAILED, null);
    }

    public static <T> Result<T> newFaild(String err) {
        return newFaild(RC_FAILED, err);
    }

    /**
     * The code is stored exactly as given, with no check against RC_SUCCESS or null.
     */
    public static <T> Result<T> newFaild(Integer rc, String err) {
        Result<T> result = new Result<>();
        result.rc = rc;
        result.err = err;
        return result;
    }

    public Integer getRc() {
        return rc;
    }

    public void setRc(Integer rc) {
        this.rc = rc;
    }

    public String getErr() {
        return err;
    }

    public void setErr(String err) {
        this.err = err;
    }

    public T getRet() {
        return ret;
    }

    public void setRet(T ret) {
        this.ret = ret;
    }
}
