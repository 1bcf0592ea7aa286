/*
 * Per-thread slot for a HandlerContext: each thread reads only the context it set itself, and
 * remove clears that thread's entry.
 */
package com.valdanix.platform.dsms.handler;

public class ContextHolder {
    private static ThreadLocal<HandlerContext> holder = new ThreadLocal();

    public static void setContext(HandlerContext context) {
        holder.set(context);
    }

    public static HandlerContext getContext() {
        return holder.get();
    }
    public static void remove() {
        holder.remove();
    }
}
