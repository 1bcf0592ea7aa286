package com.valdanix.das;

import com.valdanix.das.msg.IMsg;

/**
 * Base of the handlers of cached device messages: where a message is taken from and what is done
 * with it.
 */
public abstract class AbsCacheMsgHandler {

    /**
     * The next cached message, or null when there is none.
     */
    public abstract IMsg getMsgFromCache();

    public abstract void handleMsg(IMsg msg);
}
