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
     * Comes only from configuration; tryIncrement compares the number against it.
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

    /**
     * Takes one slot when the counter is below the limit. The check and the set run under this
     * object's lock, as does decrement, so callers in this JVM cannot both pass at limit - 1.
     */
    public synchronized boolean tryIncrement() {
        Integer number = getNumber();
        if (number < limit) {
            setNumber(number + 1);
            return true;
        }
        return false;
    }

    /**
     * Gives one slot back, under the same lock as tryIncrement.
     */
    public synchronized void decrement() {
        setNumber(getNumber() - 1);
    }

    public Integer getLimit() {
        return limit;
    }
}
