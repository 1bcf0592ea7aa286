/*
 * Converts exceptions thrown by controllers into a failed Result body. Spring sends each exception
 * to the most specific matching handler, so error-code and missing-parameter exceptions go to the
 * first method and everything else goes to the catch-all.
 */
package com.valdanix.platform.dsms.controller;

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
public class ControllerInterceptor {

	private Logger logger = LoggerFactory.getLogger(ControllerInterceptor.class);
    
	@ExceptionHandler(value = {AbstractErrorCodeException.class, MissingServletRequestParameterException.class})
	@ResponseBody
	public Result<?> parameterExceptionHandler(Exception e) {
		// Error-code exceptions carry their own code and message, which reach the client
		// unchanged; they are logged at info level without a stack trace.
		if (e instanceof AbstractErrorCodeException) {
			AbstractErrorCodeException ex = (AbstractErrorCodeException) e;
			logger.info(ex.getMessage());
			return Result.newFaild(ex.getCode(), ex.getMessage());
		} else {
			// Given the handler's declared types, only the missing-parameter exception can reach
			// here; its parameter name is wrapped in a ParamErrorException just to build the
			// PARAM_EMPTY message.
			MissingServletRequestParameterException ex = (MissingServletRequestParameterException) e;
			return Result.newFaild(ErrorCode.PARAM_EMPTY.getCode(), new ParamErrorException(ErrorCode.PARAM_EMPTY, ex.getParameterName()).getMessage());
		}
	}
	
	@ExceptionHandler(value = Exception.class)
	@ResponseBody
	public Result<?> exceptionHandler(HttpServletRequest request, Exception e) {
		// Logs the URI, HTTP method and all parameters as JSON with the stack trace, then replies
		// with SERVER_ERROR's code and its message joined to the exception message by a full-width
		// colon.
		logger.error("request uri:" + request.getRequestURI() + ",request method:" + request.getMethod() + 
				",parameter values:" + JSON.toJSON(request.getParameterMap()), e);
		return Result.newFaild(ErrorCode.SERVER_ERROR.getCode(), ErrorCode.SERVER_ERROR.getMessage() + "：" + e.getMessage());
	}
}
