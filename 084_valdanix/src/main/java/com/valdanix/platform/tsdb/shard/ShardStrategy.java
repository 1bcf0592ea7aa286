/*
 * Contract for choosing one client from a list by a shard key.
 */
package com.valdanix.platform.tsdb.shard;

import com.valdanix.platform.tsdb.BceTsdbClient;

import java.util.List;

public interface ShardStrategy {

    BceTsdbClient select(String key, List<BceTsdbClient> clients);
}
