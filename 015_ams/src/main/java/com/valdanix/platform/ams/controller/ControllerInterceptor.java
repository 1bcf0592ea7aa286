/*
 * Turns exceptions that escape any controller into a failed Result in the response body. The first
 * handler covers four known exception types: it logs the message and copies the exception's own
 * code and message into the Result. Anything else falls to the catch-all, which logs the request
 * URI, method and parameters along with the stack trace, then answers with the SERVER_ERROR code.
 * Spring prefers the most specific matching handler, so the listed types never reach the
 * catch-all.
 */
package com.valdanix.platform.ams.controller;

import com.alibaba.fastjson.JSON;
import com.valdanix.dto.Result;
import com.valdanix.platform.error.ErrorCode;
import com.valdanix.platform.exception.ErrorCodeException;
import com.valdanix.platform.exception.NotFoundException;
import com.valdanix.platform.exception.ParamErrorException;
import com.valdanix.platform.exception.UnknownTypeException;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Controller切面，用于统一处理异常
 */
@ControllerAdvice
public class ControllerInterceptor {

    /**
     * The single logger is shared by both handlers.
     */
    private Logger logger = LoggerFactory.getLogger(ControllerInterceptor.class);

    @ExceptionHandler(value = {ParamErrorException.class, UnknownTypeException.class, NotFoundException.class, ErrorCodeException.class})
    @ResponseBody
    public Result<?> parameterExceptionHandler(Exception e){
        // The checks run in order. An exception that matches several of the types is handled by
        // the first branch it satisfies.
        if (e instanceof ParamErrorException) {
            ParamErrorException e1 = (ParamErrorException) e;
            logger.error(e1.getMessage());
            return Result.newFaild(e1.getCode(), e1.getMessage());
        } else if (e instanceof UnknownTypeException) {
            UnknownTypeException e1 = (UnknownTypeException) e;
            logger.error(e1.getMessage());
            return Result.newFaild(e1.getCode(), e1.getMessage());
        } else if (e instanceof NotFoundException) {
            NotFoundException e1 = (NotFoundException) e;
            logger.error(e1.getMessage());
            return Result.newFaild(e1.getCode(), e1.getMessage());
        }
        // The annotation admits only the four listed types, so an exception that passes none of
        // the three checks above must be an ErrorCodeException and the cast cannot fail.
        ErrorCodeException e1 = (ErrorCodeException) e;
        logger.error(e1.getMessage());
        return Result.newFaild(e1.getCode(), e1.getMessage());
    }

    @ExceptionHandler({Exception.class})
    @ResponseBody
    public Result<?> excecptionHandler(HttpServletRequest request, Exception e){
        // The parameter map is serialised to JSON so the log records the query values that led to
        // the failure, for example {"id":["5"]}.
        logger.error("request uri: " + request.getRequestURI() + ", request method: " + request.getMethod() + ", paramter values: " + JSON.toJSON(request.getParameterMap()), e);
        // The exception's message is appended to the generic text. If that message is null, the
        // literal text "null" follows the colon.
        return Result.newFaild(ErrorCode.SERVER_ERROR.getCode(), ErrorCode.SERVER_ERROR.getMessage() + ": " + e.getMessage());
    }

}
