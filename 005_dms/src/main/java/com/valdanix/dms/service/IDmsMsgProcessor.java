/*
 * Declares one callback that handles a single message whose type T extends IMsg.
 */
package com.valdanix.dms.service;

import com.valdanix.das.msg.IMsg;

/**
 * 当前模块的消息处理器
 */
public interface IDmsMsgProcessor<T extends IMsg> {
    void processMsg(T msg);
}
