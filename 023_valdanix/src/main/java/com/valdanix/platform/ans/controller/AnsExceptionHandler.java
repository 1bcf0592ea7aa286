/*
 * Turns exceptions that escape any controller into a failed Result carrying the exception message,
 * so callers receive a Result body in every case.
 */
package com.valdanix.platform.ans.controller;

import com.alibaba.fastjson.JSON;
import com.valdanix.dto.Result;
import com.valdanix.platform.ans.exception.AnsException;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;

@ControllerAdvice
public class AnsExceptionHandler {
	private static final Logger logger = LoggerFactory.getLogger(AnsExceptionHandler.class);

	/**
	 * Spring picks the most specific handler, so AnsException is handled here rather than by the
	 * Throwable handler below.
	 */
	@ExceptionHandler(value= AnsException.class)
	@ResponseBody
	public Result<?> ansExceptionHandler(AnsException e){
		//做基本的处理
		e.printStackTrace();
		return Result.newFaild(e.getMessage());
	}


	@ExceptionHandler(value= Throwable.class)
	@ResponseBody
	public Result<?> otherExceptionHandler(HttpServletRequest req, Throwable e){
		String pathInfo = req.getServletPath();
		Map<String, String[]> parameterMap = req.getParameterMap();
		// Logs the message, the servlet path and the request parameters serialized as JSON,
		// together with the stack trace, before returning the same failure shape used for
		// AnsException.
		logger.error(new StringBuilder()
				.append("\n\t")
				.append("msg info: ").append(e.getMessage()).append(", \n\t")
				.append("path info: ").append(pathInfo).append(", \n\t")
				.append("params: ").append(JSON.toJSONString(parameterMap))
				.toString(),e);
		return Result.newFaild(e.getMessage());
	}
}
