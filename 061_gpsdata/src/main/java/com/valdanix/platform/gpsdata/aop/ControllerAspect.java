/*
 * Times two groups of calls, every controller method and every find method of the Mongo GPS
 * repository, and writes one debug line per call to the "access" or "mongo" logger. Both advices
 * share one helper, which runs the target first and only then builds the log line.
 */
package com.valdanix.platform.gpsdata.aop;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
@Aspect
public class ControllerAspect {

    Logger accessLog = LoggerFactory.getLogger("access");
    Logger mongoLog = LoggerFactory.getLogger("mongo");

    @Around("execution(* com.valdanix.platform.gpsdata.controller.*Controller.*(..)))")
    public Object recordControllerExecuteTime(ProceedingJoinPoint pjp) throws Throwable {
        // The pointcut matches any method of a class whose name ends in Controller inside the
        // controller package.
        return recordExecuteTime(pjp, accessLog);
    }

    @Around("execution(* com.valdanix.platform.gpsdata.dao.MongoGpsRepository.find*(..))")
    public Object recordDaoExecuteTime(ProceedingJoinPoint pjp) throws Throwable {
        return recordExecuteTime(pjp, mongoLog);
    }

    private Object recordExecuteTime(ProceedingJoinPoint pjp, Logger log) throws Throwable {
        long current = System.currentTimeMillis();
        // Runs the target with its own arguments; any exception it throws propagates, and no
        // timing line is written for that call.
        Object result = pjp.proceed(pjp.getArgs());
        if (log.isDebugEnabled()) {
            // Logging errors, such as an argument whose toString throws, are swallowed so they
            // cannot replace a result that was already computed.
            try {
                long executeTime = System.currentTimeMillis() - current;
                Class clazz = pjp.getTarget().getClass();
                log.debug("controller:{},method:{},args:{},total cost:{}", clazz.getSimpleName(), pjp.getSignature().getName(), getArgsString(pjp.getArgs()), executeTime);
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Joins the non-null arguments with commas, so ("a", null, 5) gives ",a,5", and the leading
     * comma is stripped to "a,5"; empty or null input gives "".
     */
    private String getArgsString(Object[] args) {
        if (args == null || args.length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder("");
        for (Object o : args) {
            if (o != null) {
                sb.append(",");
                sb.append(o.toString());
            }
        }
        String str = sb.toString();
        return str.startsWith(",") ? str.substring(1) : str;
    }
}
