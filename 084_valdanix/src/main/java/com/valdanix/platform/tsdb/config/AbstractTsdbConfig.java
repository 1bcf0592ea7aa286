/*
 * Holds the connection settings and builds a TSDB client from them. Credentials, endpoint and
 * protocol go into the client configuration, and the cacheable flag chooses between a plain client
 * and a queued client. The queued client gets this object's rate and queue size, while its batch
 * size and flush interval keep their own defaults.
 */
package com.valdanix.platform.tsdb.config;

import com.baidubce.BceClientConfiguration;
import com.baidubce.Protocol;
import com.baidubce.auth.DefaultBceCredentials;
import com.valdanix.platform.tsdb.BceTsdbClient;
import com.valdanix.platform.tsdb.CacheableBceTsdbClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractTsdbConfig {

    private Logger log=LoggerFactory.getLogger(AbstractTsdbConfig.class);

    private String accessKey;

    private String accessSecret;

    private String endpoint;

    private String protocol;

    private Integer dbKey;

    /**
     * Must not be null, because tsdbClient unboxes it in its if test.
     */
    private Boolean cacheable = false;

    /**
     * Rate in datapoints per second, used only for the cacheable client.
     */
    private Double permitsPerSecond = 10000D;

    /**
     * Capacity of the cacheable client's queue, counted in datapoint lists.
     */
    private Integer maxQueueSize = 5000;

    public BceTsdbClient tsdbClient() {
        BceClientConfiguration configuration = new BceClientConfiguration().withCredentials(new DefaultBceCredentials(getAccessKey(), getAccessSecret()))
                .withEndpoint(getEndpoint())
                .withProtocol(getBceProtocol());

        // Only the rate and the queue size are passed on; the queued client keeps its own batch
        // size of 5000 points and its 1000 ms interval.
        if (cacheable) {
            log.info("cache client enabled. dbkey:{}", getDbKey());
            CacheableBceTsdbClient cacheableBceTsdbClient = new CacheableBceTsdbClient(configuration, getDbKey());
            cacheableBceTsdbClient.setPermitsPerSecond(permitsPerSecond);
            cacheableBceTsdbClient.setMaxQueueSize(maxQueueSize);
            return cacheableBceTsdbClient;
        }
        // A plain client writes each call directly, with no queue and no rate limit.
        return new BceTsdbClient(configuration, getDbKey());
    }

    /**
     * Matches the configured string against the enum names without regard to case, so "https"
     * selects the constant named HTTPS.
     */
    protected Protocol getBceProtocol() {
        if (protocol == null) {
            return Protocol.HTTP;
        }
        for (Protocol p : Protocol.values()) {
            if (p.name().equalsIgnoreCase(protocol)) {
                return p;
            }
        }
        // An unrecognized string falls back to HTTP instead of failing.
        return Protocol.HTTP;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public String getAccessSecret() {
        return accessSecret;
    }

    public void setAccessSecret(String accessSecret) {
        this.accessSecret = accessSecret;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public Integer getDbKey() {
        return dbKey;
    }

    public void setDbKey(Integer dbKey) {
        this.dbKey = dbKey;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public Boolean getCacheable() {
        return cacheable;
    }

    public void setCacheable(Boolean cacheable) {
        this.cacheable = cacheable;
    }

    public Double getPermitsPerSecond() {
        return permitsPerSecond;
    }

    public void setPermitsPerSecond(Double permitsPerSecond) {
        this.permitsPerSecond = permitsPerSecond;
    }

    public Integer getMaxQueueSize() {
        return maxQueueSize;
    }

    public void setMaxQueueSize(Integer maxQueueSize) {
        this.maxQueueSize = maxQueueSize;
    }
}
