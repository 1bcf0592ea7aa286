/*
 * Concrete checked exception that carries only a message, built on the abstract base.
 */
package com.valdanix.platform.ans.exception;

public class AnsCommonException extends AnsException {

    public AnsCommonException(String message) {
        super(message);
    }

}
