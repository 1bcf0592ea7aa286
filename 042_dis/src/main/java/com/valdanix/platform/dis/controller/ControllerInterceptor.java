/*
 * Turns exceptions thrown by any controller into a failed RestResultDto response body instead of
 * an error page. A missing required request parameter gets a short message naming that parameter.
 * Every other exception is logged together with its request details, and its message is returned
 * to the caller.
 */
package com.valdanix.platform.dis.controller;

import com.alibaba.fastjson.JSON;
import com.valdanix.platform.dis.dto.basic.RestResultDto;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.MissingServletRequestParameterException;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 全局异常捕获拦截
 */
@ControllerAdvice
public class ControllerInterceptor {
    private Logger logger = LoggerFactory.getLogger(ControllerInterceptor.class);

    /**
     * Spring picks the most specific matching handler, so a missing parameter lands here rather
     * than in the catch-all Exception handler below.
     */
    @ExceptionHandler(MissingServletRequestParameterException.class)
    @ResponseBody
    public RestResultDto<?> parameterExceptionHandler(Exception e) {
        // The cast cannot fail, because this handler is registered only for this exception type.
        MissingServletRequestParameterException parameterException = (MissingServletRequestParameterException) e;
        return RestResultDto.newFalid(String.format("%s不能为空", parameterException.getParameterName()));
    }


    @ExceptionHandler(Exception.class)
    @ResponseBody
    public RestResultDto<?> exceptionHandler(HttpServletRequest request, Exception e) {
        // Logs the URI, the HTTP method and every request parameter as JSON, along with the stack
        // trace, so the failing call can be reproduced.
        logger.error("request uri:" + request.getRequestURI() + ",request method:" + request.getMethod() + ",paramter values:" + JSON.toJSON(request.getParameterMap()), e);
        return RestResultDto.newFalid(e.getMessage());
    }
}
