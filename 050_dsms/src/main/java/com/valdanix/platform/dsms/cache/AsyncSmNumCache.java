package com.valdanix.platform.dsms.cache;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Component;

/**
 * 异步写摘要，在redis中存异步摘要的缓存
 */
@Component
public class AsyncSmNumCache {

    @Autowired
    private RedisTemplate<String, Object> redisTemplate;

    /**
     * Comes only from configuration; this class does not compare the number against it.
     */
    @Value("${dsms.async.summary.number.limit}")
    private Integer limit;

    private final String cacheKey = "dsms:async:summary:number";

    /**
     * Returns 0 when the key is missing in Redis, so callers never get null.
     */
    public Integer getNumber() {
        Integer number = redisTemplate.opsForValue().get(cacheKey) == null ? 0 : (Integer) redisTemplate.opsForValue().get(cacheKey);
        return number;
    }

    /**
     * Overwrites the shared counter. This is a plain set, not an atomic increment.
     */
    public void setNumber(Integer number) {
        redisTemplate.opsForValue().set(cacheKey, number);
    }

    public Integer getLimit() {
        return limit;
    }
}
