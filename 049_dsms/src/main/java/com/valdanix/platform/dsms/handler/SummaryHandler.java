/*
 * One chain step; getOrder, inherited from Ordered, gives its rank.
 */
package com.valdanix.platform.dsms.handler;

import org.springframework.core.Ordered;

public interface SummaryHandler extends Ordered {
    void summary(HandlerContext context, HandlerChain chain);
}
