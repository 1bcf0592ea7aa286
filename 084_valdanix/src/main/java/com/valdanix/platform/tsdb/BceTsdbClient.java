package com.valdanix.platform.tsdb;

import com.baidubce.BceClientConfiguration;
import com.baidubce.services.tsdb.TsdbClient;

/**
 * Baidu TSDB client that carries the key of the database it writes to, so the manager can pick it by key.
 */
public class BceTsdbClient extends TsdbClient {

    private Integer dbKey;

    public BceTsdbClient(BceClientConfiguration config, Integer dbKey) {
        super(config);
        this.dbKey = dbKey;
    }

    public BceTsdbClient(BceClientConfiguration config, String database, Integer dbKey) {
        super(config, database);
        this.dbKey = dbKey;
    }

    public Integer getDbKey() {
        return dbKey;
    }

    /**
     * The SDK derives the service id from the client's package, which only works for its own
     * classes; this subclass (and CacheableBceTsdbClient) is the TSDB client, service "tsdb".
     */
    @Override
    public String computeServiceId() {
        return "tsdb";
    }
}
