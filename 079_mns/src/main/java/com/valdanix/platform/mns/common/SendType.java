/*
 * Lists the delivery channels. Each one can check whether a destination string suits it. When a
 * check fails, each one replaces the default message on a Bean Validation context with its own.
 * HTTP accepts anything java.net.URL can parse, and KAFKA wants a host:port form.
 */
package com.valdanix.platform.mns.common;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Pattern;

import javax.validation.ConstraintValidatorContext;

/**
 * 发送的方式
 */
public enum SendType {
    // HTTP类型
    HTTP {
        @Override
        public boolean valid(String destination) {
            try {
                // Only the syntax is checked here; the URL object is discarded and no connection
                // is opened.
                new URL(destination);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        public void withValidateInfo(ConstraintValidatorContext context) {
            context.buildConstraintViolationWithTemplate("当前发送类型为HTTP时，目标应该为一个url")
                    .addConstraintViolation();
            context.disableDefaultConstraintViolation();
        }
    },
    // KAFKA类型
    KAFKA {
        // Because matches() must cover the whole string, the string has to end in a colon and
        // digits, with an optional bracketed host before it. For example, "localhost:9092" passes
        // but "localhost" fails.
        private final Pattern HOST_PORT_PATTERN = Pattern.compile(".*?\\[?([0-9a-zA-Z\\-%._:]*)\\]?:([0-9]+)");

        @Override
        public boolean valid(String destination) {
            return HOST_PORT_PATTERN.matcher(destination).matches();
        }

        @Override
        public void withValidateInfo(ConstraintValidatorContext context) {
            context.buildConstraintViolationWithTemplate("当前发送类型为KAFKA，目标应该为一个类似localhost:9092的地址")
                    .addConstraintViolation();
            context.disableDefaultConstraintViolation();
        }
    };

    /**
     * 校验地址是否合法
     */
    public abstract boolean valid(String destination);

    public abstract void withValidateInfo(ConstraintValidatorContext context);
}
