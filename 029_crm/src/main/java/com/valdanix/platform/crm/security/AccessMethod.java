/*
 * Runtime method annotation whose code names the button a caller's roles must hold; the metadata
 * source reads and upper-cases it.
 */
package com.valdanix.platform.crm.security;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface AccessMethod {
    String code();
}
