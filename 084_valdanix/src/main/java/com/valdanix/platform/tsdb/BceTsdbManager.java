/*
 * Routes work to one of the injected TSDB clients in one of three ways: by shard key through the
 * injected strategy, by position in the client list, or by each client's dbKey through a map that
 * init builds after injection.
 */
package com.valdanix.platform.tsdb;

import com.valdanix.platform.tsdb.shard.ShardStrategy;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;

public class BceTsdbManager {

    @Autowired
    private List<BceTsdbClient> clients;

    @Autowired
    private ShardStrategy shardStrategy;

    private Map<Integer, BceTsdbClient> map;

    @PostConstruct
    public void init() {
        // If two clients share a dbKey, the one later in the list replaces the earlier one in the
        // map.
        map = new HashMap<>();
        for (BceTsdbClient client : clients) {
            map.put(client.getDbKey(), client);
        }
    }

    public BceTsdbClient select(String shardKey) {
        return shardStrategy.select(shardKey, clients);
    }

    public BceTsdbClient selectByIndex(int index) {
        return clients.get(index);
    }

    public BceTsdbClient selectByKey(int dbKey) {
        return map.get(dbKey);
    }

}
