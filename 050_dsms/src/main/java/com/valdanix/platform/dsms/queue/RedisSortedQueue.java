/*
 * Implements a delay queue in a single Redis sorted set, where each device key's score is the
 * millisecond time at which it becomes due. The add methods compute now plus the delay.
 * acquireAndRemove reads every member with a score up to the given bound and then removes the same
 * range. Both of those steps run under a RedisLock on a separate key, so they do not interleave
 * with another consumer that holds the lock.
 */
package com.valdanix.platform.dsms.queue;

import com.google.common.collect.Sets;
import com.valdanix.platform.dsms.lock.RedisLock;

import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.data.redis.connection.RedisConnection;
import org.springframework.data.redis.core.RedisCallback;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.serializer.RedisSerializer;
import org.springframework.stereotype.Service;

@Service
public class RedisSortedQueue implements SortedQueue<String> {

    private final static String key = "dsms:summary:delay:queue";

    private final static String log_key = "dsms:summary:queue:lock";

    @Autowired
    RedisTemplate<String, String> redisTemplate;
    @Autowired
    RedisLock redisLock;

    @Override
    public void addIfNotExist(String deviceKey, int delayMs) {
        //如果存在不用再加入队列
        Long index = redisTemplate.opsForZSet().rank(key, deviceKey);
        // rank returns null only for a non-member, so an existing key keeps its earlier due time.
        if (index != null) return;
        redisTemplate.opsForZSet().add(key, deviceKey, System.currentTimeMillis() + delayMs);
    }

    @Override
    public void add(String deviceKey, int delayMs) {
        // ZADD on an existing member replaces its score and moves its due time.
        redisTemplate.opsForZSet().add(key, deviceKey, System.currentTimeMillis() + delayMs);
    }

    @Override
    public void addBatch(final List<String> deviceKeys, int delayMs) {
        // The set key and the members are both serialized with the template's hash key serializer.
        final RedisSerializer<String> redisSerializer = (RedisSerializer<String>) redisTemplate.getHashKeySerializer();
        // Every key in the batch gets the same due time, computed once before the pipeline.
        final long delay = System.currentTimeMillis() + delayMs;
        redisTemplate.executePipelined(new RedisCallback<Void>() {
            @Override
            public Void doInRedis(RedisConnection connection) throws DataAccessException {
                for (String deviceKey : deviceKeys) {
                    connection.zAdd(redisSerializer.serialize(key), delay, redisSerializer.serialize(deviceKey));
                }
                return null;
            }
        });
    }

    @Override
    public Set<String> acquireAndRemove(long score) {
        // Waits up to one second for the lock; if that fails, an empty set is returned and nothing
        // is removed.
        if (redisLock.tryLock(log_key, 1, TimeUnit.SECONDS)) {
            try {
                // The range starts at 0, so passing the current time returns everything already
                // due.
                Set<String> deviceKeys = redisTemplate.opsForZSet().rangeByScore(key, 0, score);
                redisTemplate.opsForZSet().removeRangeByScore(key, 0, score);
                return deviceKeys;
            } finally {
                // Releasing in finally frees the lock even when the read or the removal throws.
                redisLock.release(log_key);
            }
        }
        return Sets.newHashSet();
    }
}
