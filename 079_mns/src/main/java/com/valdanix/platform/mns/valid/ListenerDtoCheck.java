/*
 * Declares the constraint annotation that marks a type for ListenerDtoValidator. It is kept at
 * runtime so a Bean Validation provider can find it when the annotated object is validated.
 */
package com.valdanix.platform.mns.valid;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * Class-level constraint on ListenerDto, checked by ListenerDtoValidator.
 */
@Documented
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Constraint(validatedBy = ListenerDtoValidator.class)
public @interface ListenerDtoCheck {

    /**
     * Message reported when the validator rejects the object without supplying its own.
     */
    String message() default "监听参数不合法";

    /**
     * groups and payload are the attributes Bean Validation requires on every constraint
     * annotation.
     */
    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
