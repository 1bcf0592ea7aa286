package com.valdanix.platform.dis.dto.basic;

import java.io.Serializable;

/**
 * Reply of the ANS REST endpoints as DIS reads it: rc (1 = failure), err message, ret payload.
 */
public class Result<T> implements Serializable {
    private Integer rc;

    private String err;

    private T ret;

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
