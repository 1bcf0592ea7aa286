/*
 * Base type for Spring Integration message processors that return a Boolean per message.
 */
package com.valdanix.platform.mns.dsl;

import org.springframework.integration.handler.MessageProcessor;

public abstract class AbstractMessageFilterProcessor implements MessageProcessor<Boolean> {}
