/*
 * Catches any exception thrown by a controller method. It logs the request URI, the HTTP method
 * and the parameters as JSON together with the stack trace, then returns a failed Result in place
 * of an error page.
 */
package com.valdanix.platform.iot.controller;

import com.alibaba.fastjson.JSON;
import com.valdanix.dto.Result;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;

@ControllerAdvice
public class ControllerInterceptor {

    private static final Logger logger = LoggerFactory.getLogger(ControllerInterceptor.class);

    @ExceptionHandler(value = Exception.class)
    @ResponseBody
    public Result<?> excecptionHandler(HttpServletRequest request, Exception e) {

        logger.error("request uri: " + request.getRequestURI() + ", request method: "
                + request.getMethod() + ", paramter values: " + JSON.toJSON(request.getParameterMap()), e);
        // The 500 code exists only inside the Result body; no @ResponseStatus is set, so the HTTP
        // status stays at its default.
        return Result.newFaild(500, "服务端错误: " + e.getMessage());
    }
}
