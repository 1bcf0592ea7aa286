/*
 * Wraps every method run through the IQueryData, ISaveData and IQueryHistoryData service
 * interfaces in around advice that turns exceptions into failure Result values instead of letting
 * them reach the caller. Error-code exceptions keep their own code and message. Any other
 * exception is logged and reported as a generic server error.
 */
package com.valdanix.platform.dss.handler;

import com.valdanix.dto.Result;
import com.valdanix.platform.error.ErrorCode;
import com.valdanix.platform.exception.AbstractErrorCodeException;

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
     * The three pointcut methods have empty bodies and only name the execution patterns that the
     * advice below combines.
     */
    @Pointcut("execution(* com.valdanix.platform.dss.service.IQueryData.*(..))")
    public void queryData() {

    }

    @Pointcut("execution(* com.valdanix.platform.dss.service.ISaveData.*(..))")
    public void saveData() {

    }

    @Pointcut("execution(* com.valdanix.platform.dss.service.IQueryHistoryData.*(..))")
    public void queryHistoryData() {

    }

    @Around("queryData() || saveData() || queryHistoryData()")
    public Object afterThrowing(ProceedingJoinPoint pjp) throws Throwable {
        try {
            return pjp.proceed(pjp.getArgs());
        } catch (AbstractErrorCodeException e) {
            logger.error(e.getMessage());
            return Result.newFaild(e.getCode(), e.getMessage());
        } catch (Exception e) {
            logger.error("invoke service exception, service: " + pjp.getSignature().getName() + ", error: " + e);
            // Only Exception is caught, so Errors still propagate; the caller sees the generic
            // SERVER_ERROR text, not the logged cause.
            return Result.newFaild(ErrorCode.SERVER_ERROR.getCode(), ErrorCode.SERVER_ERROR.getMessage());
        }
    }

}
