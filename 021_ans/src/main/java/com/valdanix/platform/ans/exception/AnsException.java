/*
 * Abstract checked-exception base that only passes a message to Exception.
 */
package com.valdanix.platform.ans.exception;

public abstract class AnsException extends Exception {

    public AnsException(String message) {
        super(message);
    }
}
