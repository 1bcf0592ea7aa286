/*
 * Error callback that restarts the flow held by AnotherFlowStart once: the first Throwable
 * disposes the current flow and starts a new one, and later errors are ignored.
 */
package com.valdanix.platform.gpsdata.core.processor;

import com.valdanix.platform.gpsdata.core.another.AnotherFlowStart;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ErrorConsumer implements Consumer<Throwable> {

    private static final Logger log = LoggerFactory.getLogger(ErrorConsumer.class);

    private AtomicBoolean hasRun = new AtomicBoolean(false);

    AnotherFlowStart anotherFlowStart;

    public ErrorConsumer(AnotherFlowStart anotherFlowStart) {
        this.anotherFlowStart = anotherFlowStart;
    }

    @Override
    public void accept(Throwable throwable) {
        // getAndSet checks and sets the flag in one atomic step, so even concurrent errors trigger
        // at most one restart; this instance never clears the flag.
        if (!hasRun.getAndSet(true)) {
            log.error("发生错误，重新创建flux", throwable);
            // 重新建立flux，重新拉取消息
            anotherFlowStart.dispose();
            anotherFlowStart.start();
        }
    }
}
