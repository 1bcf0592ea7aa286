/*
 * Turns exceptions thrown by controllers into Result bodies instead of error pages. Spring sends
 * each exception to the handler whose declared type is the closest match. The four listed
 * business, DingTalk and access types go to parameterExceptionHandler, and anything else falls
 * through to excecptionHandler.
 */
package com.valdanix.platform.crm.controller;

import com.alibaba.fastjson.JSON;
import com.taobao.api.ApiException;
import com.valdanix.dto.Result;
import com.valdanix.platform.error.ErrorCode;
import com.valdanix.platform.exception.ErrorCodeException;
import com.valdanix.platform.exception.ParamErrorException;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * controller层切面，处理全局异常
 */
@ControllerAdvice
public class ControllerInterceptor {

    private static final Logger logger = LoggerFactory.getLogger(ControllerInterceptor.class);

    /**
     * Each branch logs the exception and returns its message through Result.newFaild. ApiException
     * is read with getErrMsg rather than getMessage. Only AccessDeniedException is given an
     * explicit code, 401.
     */
    @ExceptionHandler(value = {ParamErrorException.class, ErrorCodeException.class, ApiException.class, AccessDeniedException.class})
    @ResponseBody
    public Result<?> parameterExceptionHandler(Exception e) {
        if (e instanceof ParamErrorException) {
            ParamErrorException ex = (ParamErrorException) e;
            logger.error(ex.getCode() + ": " + ex.getMessage());
            return Result.newFaild(ex.getMessage());
        } else if (e instanceof ErrorCodeException) {
            ErrorCodeException ex = (ErrorCodeException) e;
            logger.error(ex.getCode() + ": " + ex.getMessage());
            return Result.newFaild(ex.getMessage());
        } else if (e instanceof ApiException) {
            ApiException ex = (ApiException) e;
            logger.error("调用钉钉API出错: {}", ex.getErrMsg());
            return Result.newFaild(ex.getErrMsg());
        } else {
            // Only AccessDeniedException can get here. The handler is registered for just these
            // four types, and the earlier instanceof checks take the other three.
            AccessDeniedException ex = (AccessDeniedException) e;
            logger.error("无访问权限: {}", ex.getMessage());
            return Result.newFaild(401, ex.getMessage());
        }
    }

    @ExceptionHandler(value = {Exception.class})
    @ResponseBody
    public Result<?> excecptionHandler(HttpServletRequest request, Exception e) {
        // The throwable is passed as the last logger argument, so its stack trace is logged. It is
        // logged together with the URI, the HTTP method and the parameter map serialized to JSON
        // by fastjson.
        logger.error("request uri: " + request.getRequestURI() + ", request method: " + request.getMethod() + ", paramter values: "
                + JSON.toJSON(request.getParameterMap()), e);
        return Result.newFaild(ErrorCode.SERVER_ERROR.getCode(), ErrorCode.SERVER_ERROR.getMessage() + ": " + e.getMessage());
    }
}
