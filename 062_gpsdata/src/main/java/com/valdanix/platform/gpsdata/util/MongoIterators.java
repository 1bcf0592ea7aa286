/*
 * Iterator helpers for GPS query results: skipping a leading run of elements, turning an order
 * string into a Sort.Direction, and lazily merging two streams of document maps by a Long field.
 */
package com.valdanix.platform.gpsdata.util;

import com.google.common.base.Preconditions;
import com.google.common.collect.Iterators;
import com.google.common.collect.UnmodifiableIterator;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.function.Function;

import org.springframework.data.domain.Sort;
import org.springframework.util.Assert;

/**
 * gps 专用的
 *
 */
public class MongoIterators {

    /**
     * 跳过 skip 个数据
     * @param iterator
     * @param skip
     * @param <T>
     * @return
     */
    public static <T> Iterator<T> skips(Iterator<T> iterator, int skip) {
        // The skip happens at once, inside the constructor, which consumes up to skip elements
        // from the source before this call returns.
        return new SkipIterator<>(iterator, skip);
    }

    /**
     *  desc 倒序
     * @param order
     * @return
     */
    public static Sort.Direction toDirection(String order) {
        // Only desc, in any letter case, gives DESC; null or any other text gives ASC.
        Sort.Direction direction = Sort.Direction.ASC;
        if ("desc".equalsIgnoreCase(order)) {
            direction = Sort.Direction.DESC;
        }
        return direction;
    }

    /**
     * 两个迭代器 按 field 排序合并
     * @param iterator1
     * @param iterator2
     * @param field
     * @param order
     * @return
     */
    public static UnmodifiableIterator<Map> mergeSorted(Iterator<Map> iterator1,Iterator<Map> iterator2,String field,String order) {
        // Each input must already be ordered by field in the chosen direction, because the Guava
        // merge compares only the current heads of its inputs.
        Preconditions.checkNotNull(iterator1, "iterators");
        Preconditions.checkNotNull(iterator2, "iterators");
        Sort.Direction direction = MongoIterators.toDirection(order);
        // Every map must hold a Long under field: a missing value makes the comparator throw
        // NullPointerException, and a value of another type throws ClassCastException.
        Function<Map, Long> mapComparable = map -> (Long) map.get(field);
        Comparator<Map> comparator = direction.isDescending() ? Comparator.comparing(mapComparable).reversed() : Comparator.comparing(mapComparable);
        return Iterators.mergeSorted(Arrays.asList(iterator1, iterator2), comparator);
    }

    static class SkipIterator<E> implements Iterator<E> {
        private Iterator<E> delegate;

        SkipIterator(Iterator<E> delegate, int skip) {
            this.delegate = delegate;
            // A skip of 0 passes the source through untouched and a negative one throws
            // IllegalArgumentException; a source shorter than skip ends up empty.
            Assert.isTrue(skip >= 0, "skip number should be greater than 0");
            for (int skipCount = 0; delegate.hasNext() && skipCount < skip; skipCount++) {
                delegate.next();
            }
        }


        @Override
        public boolean hasNext() {
            return delegate.hasNext();
        }

        @Override
        public E next() {
            return delegate.next();
        }

    }
}
