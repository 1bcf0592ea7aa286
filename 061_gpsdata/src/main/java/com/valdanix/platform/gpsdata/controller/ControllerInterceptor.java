/*
 * Turns exceptions thrown by any controller into a Result body with code 500 instead of an error
 * page. Spring picks the most specific matching handler, so the two named exception types go to
 * the first method and everything else goes to the catch-all.
 */
package com.valdanix.platform.gpsdata.controller;

import com.alibaba.fastjson.JSON;
import com.valdanix.dto.Result;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.crossstore.ChangeSetPersister;
import org.springframework.web.bind.MissingServletRequestParameterException;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.method.annotation.MethodArgumentTypeMismatchException;

@ControllerAdvice
public class ControllerInterceptor {

    private Logger logger = LoggerFactory.getLogger(ControllerInterceptor.class);

    /**
     * 参数缺少，无法转换的异常处理
     * @param e
     * @return
     */
    @ExceptionHandler(value = {ChangeSetPersister.NotFoundException.class, MissingServletRequestParameterException.class})
    @ResponseBody
    public Result<?> parameterExceptionHandler(Exception e) {
        // A NotFoundException keeps its own message, and a missing request parameter gets the
        // "缺少参数：" prefix so callers can see which parameter was absent.
        if (e instanceof ChangeSetPersister.NotFoundException) {
            ChangeSetPersister.NotFoundException ex = (ChangeSetPersister.NotFoundException) e;
            logger.info(ex.getMessage());
            return Result.newFaild(500, ex.getMessage());
        } else if (e instanceof  MissingServletRequestParameterException) {
            MissingServletRequestParameterException ex = (MissingServletRequestParameterException) e;
            logger.info(ex.getMessage());
            return Result.newFaild(500, "缺少参数：" + ex.getMessage());
        }
        // The fallback return for any other exception that reaches this method.
        return Result.newFaild(500, e.getMessage());
    }

    /**
     * Catch-all handler: it logs the URI, the HTTP method and all request parameters as JSON
     * together with the stack trace, then builds the reply.
     */
    @ExceptionHandler(value = Exception.class)
    @ResponseBody
    public Result<?> exceptionHandler(HttpServletRequest request, Exception e) {
        logger.error("request uri:"+request.getRequestURI()+",request method:"+request.getMethod()+",paramter values:"+ JSON.toJSON(request.getParameterMap()), e);
        // A parameter that cannot be converted to the declared type, for example pageNum=abc, gets
        // the "请求参数格式错误：" prefix.
        if (e instanceof MethodArgumentTypeMismatchException) {
            MethodArgumentTypeMismatchException ex = (MethodArgumentTypeMismatchException) e;
            return Result.newFaild(500, "请求参数格式错误：" + ex.getMessage());
        }

        // For every other exception, the class name goes to standard output and the raw message is
        // returned.
        System.out.println(e.getClass().getName());
        return Result.newFaild(500, e.getMessage());
    }
}
