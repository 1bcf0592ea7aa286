/*
 * Defines a delay queue of device keys scored by due time, with single, conditional and batch adds
 * and a bulk take-and-remove.
 */
package com.valdanix.platform.dsms.queue;

import java.util.List;
import java.util.Set;

public interface SortedQueue<T> {

    /**
     * 如果不存在，加入
     */
    void addIfNotExist(T deviceKey, int delayMs);

    /**
     * 加入队列
     */
    void add(T deviceKey, int delayMs);
    /**
     * 加入队列
     */
    void addBatch(List<T> deviceKeys, int delayMs);

    /**
     * 批量取出并删除
     *
     * @param score
     * @return
     */
    Set<T> acquireAndRemove(long score);
}
