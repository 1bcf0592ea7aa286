/*
 * Turns exceptions thrown by the controllers in this service into Result failure bodies instead of
 * error pages. Spring picks the handler whose declared exception type is closest to the thrown
 * one. ErrorCodeException and missing request parameters therefore go to
 * parameterExceptionHandler, and every other exception falls through to exceptionHandler.
 */
package com.valdanix.device.cloud.controller;

import com.alibaba.fastjson.JSON;
import com.valdanix.dto.Result;
import com.valdanix.platform.error.ErrorCode;
import com.valdanix.platform.exception.ErrorCodeException;
import com.valdanix.platform.exception.ParamErrorException;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.MissingServletRequestParameterException;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 异常捕获
 *
 */
@ControllerAdvice
public class ControllerInterceptor {

    private Logger logger = LoggerFactory.getLogger("");

    /**
     * 捕获参数错误的异常
     */
    @ResponseBody
    @ExceptionHandler(value = {ErrorCodeException.class,
            MissingServletRequestParameterException.class})
    public Result<?> parameterExceptionHandler(Exception exception) {
        // ErrorCodeException already carries its own code and message, so both are returned
        // unchanged and logged at info level without a stack trace.
        if (exception instanceof ErrorCodeException) {
            ErrorCodeException e = (ErrorCodeException) exception;
            logger.info(e.getMessage());
            return Result.newFaild(e.getCode(), e.getMessage());
        } else {
            // Only a MissingServletRequestParameterException can reach this branch, because the
            // handler is registered for just these two types.
            MissingServletRequestParameterException e = (MissingServletRequestParameterException) exception;
            // The missing parameter's name is passed as the message argument for PARAM_EMPTY, so a
            // request without deviceCode reports that name under the PARAM_EMPTY code.
            return Result.newFaild(ErrorCode.PARAM_EMPTY.getCode(), new ParamErrorException(ErrorCode.PARAM_EMPTY,
                    new Object[]{e.getParameterName()}).getMessage());
        }
    }

    /**
     * 捕获其他的异常
     */
    @ExceptionHandler(value = Exception.class)
    @ResponseBody
    public Result<?> exceptionHandler(HttpServletRequest request, Exception exception) {
        // Logs the URI, HTTP method and all request parameters as JSON together with the stack
        // trace. The client only receives the generic SERVER_ERROR code and message.
        logger.error("request uri:" + request.getRequestURI()
                + ",request method:" + request.getMethod()
                + ",paramter values:" + JSON.toJSON(request.getParameterMap()), exception);
        return Result.newFaild(ErrorCode.SERVER_ERROR.getCode(), ErrorCode.SERVER_ERROR.getMessage());
    }
}
