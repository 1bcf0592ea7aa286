/*
 * Enumerates error outcomes, each pairing a numeric code with a message text; most texts hold one
 * %s placeholder for a detail such as a field name, while a few are fixed sentences.
 */
package com.valdanix.platform.error;

/**
 * <p>Description: 如果：message=“ %s参数错误” 调用的时候就是：   throw new  ParamErrorException(ErrorCode.PARAM_ERR ,"手机号码不能为空");</p>
 */
public enum ErrorCode {
    SUCCESS(0 , "成功"),

    PARAM_EMPTY(10001 , "参数错误，%s不能为空"),
    PARAM_TYPE_ERR(10002 , "参数错误，%s参数类型错误"),
    PARAM_NOT_MATCH(10003 , "参数错误，%s参数不匹配"),
    /**
     * This text and the page one below have no %s, so they need no detail.
     */
    PARAM_TIME_INVALID(10004 , "参数错误，无效时间范围"),
    PARAM_PAGE_INVALID(10005 , "参数错误，无效的分页参数"),
    PARAM_INCOMPLETE(10006 , "参数错误，%s参数不全"),
    PARAM_ERR(10500 , "参数错误 %s"),

    UNKNOWN_TYPE(11001 , "%s 未知的类型"),
    NOT_FOUND(11002 , "%s 未找到"),

    API_ERROR(20001 , "接口调用失败 %s"),

    SERVER_ERROR(500 , "服务端错误"),
    /**
     * The whole message is the placeholder, so all visible text comes from the supplied detail.
     */
    GATEWAY_ERROR(502 , "%s"),

    ;

    private Integer code;

    private String message;

    ErrorCode(Integer code , String message){
        this.code = code;
        this.message = message;
    }

    public Integer getCode() {
        return code;
    }

    /**
     * Each enum constant is one shared instance, so a setter changes the value for every later
     * caller.
     */
    public void setCode(Integer code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
