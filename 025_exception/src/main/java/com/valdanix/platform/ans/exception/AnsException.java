/*
 * Abstract checked exception base, so callers must catch or declare its subclasses.
 */
package com.valdanix.platform.ans.exception;

abstract public class AnsException extends Exception {

    public AnsException(String message) {
        super(message);
    }

}
