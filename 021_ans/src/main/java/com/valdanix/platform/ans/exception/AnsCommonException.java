/*
 * Concrete, message-only subclass of AnsException for general checked failures.
 */
package com.valdanix.platform.ans.exception;

/**
 * 自定义Exception
 */
public class AnsCommonException extends AnsException {
    public AnsCommonException(String message) {
        super(message);
    }
}
