/*
 * Static helpers for paging and ordering Mongo results held as iterators. skips drops leading
 * elements up front, and toDirection turns an order string into a Spring Sort direction.
 * mergeSorted uses toDirection to merge two iterators of maps into one ordered by a numeric field.
 */
package com.valdanix.platform.gpsdata.mongo.util;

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

public class MongoIterators {
    /**
     * The skipping happens now, inside the SkipIterator constructor, not on the first call to
     * next.
     */
    public static <T> Iterator<T> skips(Iterator<T> iterator, int skip) {
        return new SkipIterator<>(iterator, skip);
    }

    /**
     * Only "desc", in any letter case, gives DESC. Null, empty or any other text falls back to
     * ASC.
     */
    public static Sort.Direction toDirection(String order){
        Sort.Direction direction = Sort.Direction.ASC;
        if ("desc".equalsIgnoreCase(order)) {
            direction = Sort.Direction.DESC;
        }
        return direction;
    }

    /**
     * The merge is lazy and only gives a fully ordered result if each input is already sorted by
     * the same field and direction.
     */
    public static UnmodifiableIterator<Map> mergeSorted(Iterator<Map> iterator1, Iterator<Map> iterator2, String field, String order) {

        Preconditions.checkNotNull(iterator1, "iterators");
        Preconditions.checkNotNull(iterator2, "iterators");

        Sort.Direction direction = toDirection(order);

        // Every map must hold a Long under field, or the cast fails during comparison.
        Function<Map, Long> mapComparable = map -> (Long) map.get(field);

        Comparator<Map> comparator = direction.isDescending() ? Comparator.comparing(mapComparable).reversed() :
                Comparator.comparing(mapComparable);

        return Iterators.mergeSorted(Arrays.asList(iterator1, iterator2), comparator);
    }


    /**
     * Forwards to the delegate after discarding the first skip elements, so it shares the
     * delegate's position with any other holder of it.
     */
    static class SkipIterator<E> implements Iterator<E> {
        private Iterator<E> delegate;
        SkipIterator(Iterator<E> delegate, int skip) {
            this.delegate = delegate;
            Assert.isTrue(skip >= 0, "skip number should be greater than 0");
            // The loop stops early if the delegate runs out, so skipping 3 of [a,b,c,d,e] starts
            // at d, while skipping 9 leaves an empty iterator.
            for (int skipCount = 0; delegate.hasNext() && skipCount < skip; skipCount++)
                delegate.next();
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
