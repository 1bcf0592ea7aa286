/*
 * Converts exceptions thrown from any controller into a failed Result body instead of an error
 * page. Error-code exceptions and missing request parameters get a short log line and their own
 * code. Any other Exception reaches the catch-all, which logs the request with its stack trace and
 * reports the server-error code.
 */
package com.valdanix.platform.dss.controller;

import com.alibaba.fastjson.JSON;
import com.valdanix.dto.Result;
import com.valdanix.platform.error.ErrorCode;
import com.valdanix.platform.exception.AbstractErrorCodeException;
import com.valdanix.platform.exception.ParamErrorException;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.MissingServletRequestParameterException;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;

@ControllerAdvice
public class ControllerInterceptor
{

    private Logger logger = LoggerFactory.getLogger(ControllerInterceptor.class);

    /**
     * Spring prefers the most specific matching handler, so these two types land here even though
     * the Exception handler below also matches them.
     */
    @ExceptionHandler({AbstractErrorCodeException.class, MissingServletRequestParameterException.class})
    @ResponseBody
    public Result<?> parameterExceptionHandler(Exception e)
    {
        if (e instanceof AbstractErrorCodeException)
        {
            AbstractErrorCodeException ex = (AbstractErrorCodeException) e;
            logger.error(ex.getMessage());
            return Result.newFaild(ex.getCode(), ex.getMessage());
        }
        else
        {
            //系统找不到请求中的参数的时候。
            MissingServletRequestParameterException ex = (MissingServletRequestParameterException) e;
            logger.error(ex.getMessage());
            // The ParamErrorException is built only to format a message naming the missing
            // parameter; it is never thrown.
            return Result.newFaild(ErrorCode.PARAM_EMPTY.getCode(), new ParamErrorException(ErrorCode.PARAM_EMPTY, ex.getParameterName()).getMessage());
        }
    }

    @ExceptionHandler({Exception.class})
    @ResponseBody
    public Result<?> exceptionHandler(HttpServletRequest request, Exception e)
    {
        // Logs the URI, the HTTP method and all request parameters rendered as JSON, together with
        // the full stack trace.
        logger.error("request uri:" + request.getRequestURI() + ",request method:" + request.getMethod() + ",paramter values:" + JSON.toJSON(request.getParameterMap()), e);
        return Result.newFaild(ErrorCode.SERVER_ERROR.getCode(), ErrorCode.SERVER_ERROR.getMessage() + ": " + e.getMessage());
    }
}
