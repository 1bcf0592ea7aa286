/*
 * Each delivery channel checks whether a destination string suits it. When it does not, the
 * channel reports its own message to a Bean Validation context. HTTP accepts any string that
 * java.net.URL can parse, and KAFKA accepts a host:port pair matched by a regex.
 */
package com.valdanix.platform.mns.common;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Pattern;

import javax.validation.ConstraintValidatorContext;

public enum SendType {

    HTTP {
        @Override
        public boolean valid(String destination) {
            try {
                new URL(destination);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        public void withValidateInfo(ConstraintValidatorContext context) {
            context.buildConstraintViolationWithTemplate("当前发送类型为HTTP时，目标应该为一个url").addConstraintViolation();
            // This replaces the default violation message with the type-specific one added just
            // above.
            context.disableDefaultConstraintViolation();
        }
    },
    KAFKA {

        // The host is a lowercase name-like token or a bracketed literal, followed by a colon and
        // a numeric port; "localhost:9092" matches, while "LOCALHOST:9092" and "localhost" do not.
        private final Pattern KAFKA_SERVER_PATTERN = Pattern.compile("(?<host>^[a-z0-9\\-._~%]+|\\[[a-z0-9\\-._~%!$&'()*+,;=:]+\\]):(?<port>\\d+)$");

        @Override
        public boolean valid(String destination) {
            // matches() needs the whole string to fit, so trailing text after the port is
            // rejected.
            return KAFKA_SERVER_PATTERN.matcher(destination).matches();
        }

        @Override
        public void withValidateInfo(ConstraintValidatorContext context) {
            context.buildConstraintViolationWithTemplate("当前发送类型为KAFKA，目标应该为一个类似localhost:9092的地址").addConstraintViolation();
            context.disableDefaultConstraintViolation();
        }
    }

    ;

    public abstract boolean valid(String destination);

    public abstract void withValidateInfo(ConstraintValidatorContext context);

}
