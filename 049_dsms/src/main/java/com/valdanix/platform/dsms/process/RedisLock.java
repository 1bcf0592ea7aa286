/*
 * Implements a Redis mutual-exclusion lock whose value is a random UUID plus an expiry time in
 * milliseconds. A key is taken with SETNX, or taken over with GETSET once its stored expiry has
 * passed. Each thread records the value it wrote, and release uses that value to delete only its
 * own lock. lock waits until it succeeds, tryLock(key) tries each path once, and the timed tryLock
 * retries until its time runs out.
 */
package com.valdanix.platform.dsms.process;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.data.redis.connection.RedisConnection;
import org.springframework.data.redis.core.RedisCallback;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.data.redis.core.script.DefaultRedisScript;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

@Component
public class RedisLock {
    @Autowired
    private StringRedisTemplate template;
    /**
     * Expiry offset written into each value, 300000 ms or five minutes; no Redis TTL is set, so
     * the expiry exists only inside the value.
     */
    private int DEFAULT_LOCK_TIMEOUT = 5 * 60 * 1000;
    private int defaultSleepIntervalMs = 1;
    /**
     * Per-thread map from lock key to the exact value this thread wrote; a release made on a
     * different thread finds no entry.
     */
    private final ThreadLocal<Map<String, String>> heldValues = new ThreadLocal<Map<String, String>>() {
        @Override
        protected Map<String, String> initialValue() {
            return new HashMap<String, String>();
        }
    };


    public boolean lock(final String key) {
        while (!Thread.interrupted()) {
            if (getLockOptimistic(key)) {
                return true;
            }

            try {
                Thread.sleep(defaultSleepIntervalMs);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }

            if (getLockPessimistic(key)) {
                return true;
            }
        }

        return false;
    }

    public boolean tryLock(final String key) {
        if (getLockOptimistic(key)) {
            return true;
        }
        return getLockPessimistic(key);
    }

    public void release(final String key) {
        String value = heldValues.get().remove(key);
        // When this thread recorded no value, the key is deleted without checking who holds it.
        if (value == null) {
            template.delete(key);
            return;
        }
        DefaultRedisScript<Long> script = new DefaultRedisScript<Long>();
        // The compare and delete run atomically in Redis, so a lock that expired and was taken by
        // another holder is left alone.
        script.setScriptText("if redis.call('get', KEYS[1]) == ARGV[1] then return redis.call('del', KEYS[1]) else return 0 end");
        script.setResultType(Long.class);
        template.execute(script, Collections.singletonList(key), value);
    }

    public boolean tryLock(final String key, int timeout, TimeUnit unit) {
        long nanosTimeout = unit.toNanos(timeout);
        long lastTime = System.nanoTime();

        while (!Thread.interrupted()) {
            if (getLockOptimistic(key)) {
                return true;
            }

            // Checked after the first SETNX, so even a zero timeout makes one attempt.
            if (nanosTimeout <= 0) {
                return false;
            }

            if (getLockPessimistic(key)) {
                return true;
            }
            long now = System.nanoTime();
            // Elapsed time is subtracted on each pass; the loop does not sleep between passes.
            nanosTimeout -= (now - lastTime);
            lastTime = now;
        }

        return false;
    }

    // 锁已过期时通过 GETSET 抢占
    private final boolean getLockPessimistic(final String key) {
        String currentValue = template.opsForValue().get(key);
        if (StringUtils.isEmpty(currentValue)) {
            if (getLockOptimistic(key)) {
                return true;
            }
        } else {
            // Example: a stored value of uuid;1000 with a current time of 1500 counts as expired,
            // so a takeover is tried.
            if (System.currentTimeMillis() >= getExpireTime(currentValue)) {
                final String cacheValue = getCacheValue();

                String newValue = template.execute(new RedisCallback<String>() {
                    @Override
                    public String doInRedis(RedisConnection connection) throws DataAccessException {
                        byte[] oldValue = connection.getSet(key.getBytes(), cacheValue.getBytes());
                        return oldValue == null ? null : new String(oldValue);
                    }
                });

                // GETSET returned the value read above, so no other client replaced it in between,
                // and this call owns the lock.
                if (currentValue.equals(newValue)) {
                    heldValues.get().put(key, cacheValue);
                    return true;
                }

                // The key vanished between the GET and the GETSET, so the value just written is
                // the only holder.
                if (StringUtils.isEmpty(newValue)) {
                    heldValues.get().put(key, cacheValue);
                    return true;
                }
            }
        }

        return false;
    }

    private boolean getLockOptimistic(final String key) {
        final String cacheValue = getCacheValue();
        boolean acquired = template.execute(new RedisCallback<Boolean>() {
            @Override
            public Boolean doInRedis(RedisConnection connection) throws DataAccessException {
                boolean success = connection.setNX(key.getBytes(), cacheValue.getBytes());
                return success;
            }
        });
        if (acquired) {
            heldValues.get().put(key, cacheValue);
        }
        return acquired;

    }

    // 值格式: uuid;过期时间戳
    private String getCacheValue() {
        return UUID.randomUUID().toString() + ";" + (String.valueOf(System.currentTimeMillis() + DEFAULT_LOCK_TIMEOUT));
    }

    private long getExpireTime(String cacheValue) {
        // A value without a semicolon throws ArrayIndexOutOfBoundsException, and a non-numeric
        // second part throws NumberFormatException.
        return Long.parseLong(cacheValue.split(";")[1]);
    }
}
