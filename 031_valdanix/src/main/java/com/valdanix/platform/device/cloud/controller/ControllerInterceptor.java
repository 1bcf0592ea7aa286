/*
 * Turns exceptions that escape any controller into Result failure responses. Spring picks the
 * handler whose declared type is closest to the thrown exception, so the four listed parameter and
 * lookup exceptions go to parameterExceptionHandler and every other Exception goes to
 * exceptionHandler.
 */
package com.valdanix.platform.device.cloud.controller;

import com.alibaba.fastjson.JSON;
import com.valdanix.dto.Result;
import com.valdanix.platform.error.ErrorCode;
import com.valdanix.platform.exception.ErrorCodeException;
import com.valdanix.platform.exception.NotFoundException;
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
	
	@ExceptionHandler(value = {ParamErrorException.class, NotFoundException.class, ErrorCodeException.class, MissingServletRequestParameterException.class})
	@ResponseBody
	public Result<?> parameterExceptionHandler(Exception e){
		// Each of the three custom exceptions carries its own code and message, which are logged
		// at info level and copied into the Result.
		if(e instanceof ParamErrorException) {
			ParamErrorException ex = (ParamErrorException) e;
			logger.info(ex.getMessage());
			return Result.newFaild(ex.getCode(), ex.getMessage());
		}else if(e instanceof NotFoundException) {
			NotFoundException ex = (NotFoundException) e;
			logger.info(ex.getMessage());
			return Result.newFaild(ex.getCode(), ex.getMessage());
		}else if(e instanceof ErrorCodeException) {
			ErrorCodeException ex = (ErrorCodeException) e;
			logger.info(ex.getMessage());
			return Result.newFaild(ex.getCode(), ex.getMessage());
		}else {
			// This cast holds because only the four annotated types reach this method; a type
			// added to the annotation without its own branch would fail here with
			// ClassCastException.
			MissingServletRequestParameterException ex = (MissingServletRequestParameterException) e;
			logger.info(ex.getMessage());
			// A ParamErrorException is built but never thrown, only so its PARAM_EMPTY message can
			// be formatted with the missing parameter's name.
			return Result.newFaild(ErrorCode.PARAM_EMPTY.getCode(), new ParamErrorException(ErrorCode.PARAM_EMPTY, ex.getParameterName()).getMessage());
		}
	}

	
	@ExceptionHandler(value = Exception.class)
	@ResponseBody
	public Result<?> exceptionHandler(HttpServletRequest request, Exception e){
		// Logs the URI, the HTTP method and all request parameters as JSON together with the stack
		// trace, since the response carries only the message.
		logger.error("request uri:"+ request.getRequestURI()
				+",request method:" + request.getMethod()
				+",paramter values:"+JSON.toJSON(request.getParameterMap()), e);
		// The message is SERVER_ERROR's text, then ': ', then the exception message; an exception
		// without a message gives text ending in ': null'.
		return Result.newFaild(ErrorCode.SERVER_ERROR.getCode(), ErrorCode.SERVER_ERROR.getMessage() + ": "+e.getMessage());
	}
}
