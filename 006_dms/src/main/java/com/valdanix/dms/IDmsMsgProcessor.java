/*
 * Contract for handling one message of a chosen IMsg subtype, returning nothing.
 */
package com.valdanix.dms;

import com.valdanix.das.msg.IMsg;

public interface IDmsMsgProcessor<T extends IMsg> {
    void processMsg(T msg);
}
