package com.valdanix.platform.ans.mapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps one object to a new object of another type, singly or for each element of a batch.
 */
public interface ObjectMapper<S, T> {
    /**
     * Map `source` to a new target object.
     *
     * @param source the source object
     * @return the mapped object
     */
    T map(S source);

    /**
     * Map every element of `sources`, keeping their order.
     *
     * @param sources the source objects
     * @return the mapped objects
     */
    default List<T> batchMap(Iterable<S> sources) {
        List<T> targets = new ArrayList<>();
        for (S source : sources) {
            targets.add(map(source));
        }
        return targets;
    }
}
