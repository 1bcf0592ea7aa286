/*
 * Turns exceptions that escape any controller into a failed Result response body instead of an
 * error page. Spring picks the most specific handler: bean-validation failures are flattened into
 * one message, IllegalArgumentException passes its message through, and any other exception is
 * printed to standard error before its message is returned.
 */
package com.valdanix.platform.mns.exception;

import com.valdanix.dto.Result;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.validation.BindingResult;
import org.springframework.validation.FieldError;
import org.springframework.validation.ObjectError;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;

@ControllerAdvice
public class ValidationExceptionHandler {

    /**
     *
     *
     *
     * 全局异常处理
     */
    @ExceptionHandler(MethodArgumentNotValidException.class)
    @ResponseBody
    public Result<String> validationExceptionHandler(MethodArgumentNotValidException e){
        BindingResult bindingResult = e.getBindingResult();
        List<ObjectError> allErrors = bindingResult.getAllErrors();
        // A field error yields the field name followed directly by its message with no separator,
        // and errors are joined by commas, e.g. "namemust not be blank,tenantIdmust not be null".
        String msg = allErrors.stream().map(objectError -> {
            if (objectError instanceof FieldError) {
                return ((FieldError) objectError).getField() + objectError.getDefaultMessage();
            } else {
                return objectError.getDefaultMessage();
            }
        }).collect(Collectors.joining(","));
        return Result.newFaild(msg);
    }

    @ExceptionHandler(IllegalArgumentException.class)
    @ResponseBody
    public Result<String> illegalArgumentExceptionHandler(IllegalArgumentException exception){
        String message = exception.getMessage();
        return Result.newFaild(message);
    }

    /**
     * Catch-all for anything the two handlers above do not match.
     */
    @ExceptionHandler(Exception.class)
    @ResponseBody
    public Result<String> exceptionHandler(Exception exception){
        String message = exception.getMessage();
        exception.printStackTrace();
        return Result.newFaild(message);
    }
}
