/*
 * Picks a client from the key's hash code modulo the list size. abs is applied after %, so a hash
 * of -7 with 3 clients gives -1 and then index 1. A null key or an empty list throws.
 */
package com.valdanix.platform.tsdb.shard;

import com.valdanix.platform.tsdb.BceTsdbClient;

import java.util.List;

public class DefaultShardStrategy implements ShardStrategy {

    @Override
    public BceTsdbClient select(String key, List<BceTsdbClient> clients) {
        //use hash code
        int index = Math.abs(key.hashCode() % clients.size());
        return clients.get(index);
    }

}
