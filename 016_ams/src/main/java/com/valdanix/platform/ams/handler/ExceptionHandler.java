/*
 * Wraps every method of the three alarm-management service interfaces in around advice that turns
 * exceptions into a failed Result instead of letting them escape to the caller. Known platform
 * exceptions keep their own error code and message, while anything else becomes SERVER_ERROR with
 * the exception's message appended. Each caught exception is logged first.
 */
package com.valdanix.platform.ams.handler;

import com.valdanix.dto.Result;
import com.valdanix.platform.error.ErrorCode;
import com.valdanix.platform.exception.ErrorCodeException;
import com.valdanix.platform.exception.NotFoundException;
import com.valdanix.platform.exception.ParamErrorException;
import com.valdanix.platform.exception.UnknownTypeException;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Aspect
@Component
public class ExceptionHandler {
	
	private Logger logger = LoggerFactory.getLogger(ExceptionHandler.class);
	
	/**
	 * 管理告警资源
	 */
	@Pointcut("execution(* com.valdanix.platform.ams.service.IManageAlarmResource.*(..))")
	public void manageAlarmResource(){
	}
	
	/**
	 * 管理事件告警规则引擎
	 */
	@Pointcut("execution(* com.valdanix.platform.ams.service.IManageEventAlarmRule.*(..))")
	public void manageEventAlarmRule(){
	}
	
	/**
	 * 管理阈值告警规则引擎
	 */
	@Pointcut("execution(* com.valdanix.platform.ams.service.IManageThresholdAlarmRule.*(..))")
	public void manageThresholdAlarmRule(){
	}
	
	/**
	 * The pointcut methods above have empty bodies; they only name the interface expressions that
	 * are combined here.
	 */
	@Around("manageAlarmResource() || manageEventAlarmRule() || manageThresholdAlarmRule()")
    public Object afterThrowing(ProceedingJoinPoint pjp) throws Throwable {
		try {
			// Proceeds with the original arguments unchanged, so a normal return passes through
			// untouched.
			return pjp.proceed(pjp.getArgs());
		} catch (ParamErrorException e) {
			logger.error(e.getMessage());
			return Result.newFaild(e.getCode(), e.getMessage());
		} catch (UnknownTypeException e) {
			logger.error(e.getMessage());
			return Result.newFaild(e.getCode(), e.getMessage());
		} catch (NotFoundException e) {
			logger.error(e.getMessage());
			return Result.newFaild(e.getCode(), e.getMessage());
		}
		catch (ErrorCodeException e) {
			logger.error(e.getMessage());
			return Result.newFaild(e.getCode(), e.getMessage());
		} catch (Exception e) {
			logger.error("invoke service exception, service: " + pjp.getSignature().getName() + ", error: " + e);
			return Result.newFaild(ErrorCode.SERVER_ERROR.getCode(), ErrorCode.SERVER_ERROR.getMessage() + ": " + e.getMessage());
		}
    }

}
