package com.valdanix.platform.ans.mapper;

/**
 * Fills a target the caller supplies instead of returning a new object.
 */
public interface ObjectCopiper<S, T> {
    /**
     * Copy all the fields of `source` to `target`.
     *
     * @param source the source object
     * @param target the target object
     */
    void copy(S source, T target);
}
