/*
 * Hands one value from one thread to another: get blocks until set is called, and the latch makes
 * the value written before countDown visible to the reader.
 */
package com.valdanix.platform.tsdb;

import java.util.concurrent.CountDownLatch;

public class ResultFuture<V> {
    private CountDownLatch latch = new CountDownLatch(1);
    private V v;

    public V get() {
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return v;
    }

    public void set(V v) {
        this.v = v;
        latch.countDown();
    }
}
