/*
 * Runs SummaryHandlers in list order, one per doHandle call. A handler continues the chain only by
 * calling doHandle itself, and because the position only grows, each chain instance is single-use.
 */
package com.valdanix.platform.dsms.handler;

import java.util.List;

public class HandlerChain {
    private List<SummaryHandler> handlers;
    private int currentPosition = 0;
    public HandlerChain(List<SummaryHandler> handlers) {
        this.handlers = handlers;
    }

    public void doHandle(HandlerContext context) {
        if (currentPosition >= handlers.size()) return;
        ++ currentPosition;
        SummaryHandler handler = handlers.get(currentPosition - 1);
        handler.summary(context, this);
    }
}
