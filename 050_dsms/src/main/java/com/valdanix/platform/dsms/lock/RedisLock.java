/*
 * Implements a distributed mutex on a Redis string key. The key's value is a random UUID joined by
 * ';' to an absolute expiry time in milliseconds. Acquiring first tries SETNX. If that fails, the
 * pessimistic path reads the stored value; once its embedded expiry has passed, it swaps in a
 * fresh value with GETSET and wins if the returned value matches what it read or is empty. Every
 * value this class writes successfully is recorded per thread, so release can compare-and-delete
 * through a Lua script. The blocking and timed methods repeat these two steps until success,
 * interruption or the deadline.
 */
package com.valdanix.platform.dsms.lock;

import java.nio.charset.Charset;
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
import org.springframework.util.StringUtils;

public class RedisLock {

    @Autowired
    private StringRedisTemplate template;


    // 默认锁超时时间,解决死锁问题
    private int DEFAULT_LOCK_TIMEOUT = 10 * 1000;
    // 默认锁sleep的时间间隔(ms)
    private int defaultSleepIntervalMs = 1;

    /**
     * Encodes keys and values for the raw connection calls made by the two acquisition helpers.
     */
    private final Charset charset = Charset.forName("UTF8");

    // 锁超时时间，超过该值，别的线程可以过来抢占锁
    private int lockTimeOut = DEFAULT_LOCK_TIMEOUT;

    // 当前线程持有的锁值，释放时只删除自己的锁
    private final ThreadLocal<Map<String, String>> heldValues = ThreadLocal.withInitial(HashMap::new);

    /**
     * Deletes KEYS[1] only while it still holds ARGV[1] and returns the delete count, or 0 when
     * the value has changed.
     */
    private static final DefaultRedisScript<Long> RELEASE_SCRIPT = new DefaultRedisScript<>(
            "if redis.call('get', KEYS[1]) == ARGV[1] then return redis.call('del', KEYS[1]) else return 0 end", Long.class);

    /**
     * 获得一个悲观锁
     * <p>
     * 直到获取到锁才会返回
     * </p>
     *
     * @param key
     * @return
     */
    public boolean lock(String key) {
        // Thread.interrupted() clears the flag, so an interrupt noticed here ends the loop with
        // false.
        while (!Thread.interrupted()) { // 不断尝试获取锁
            if (getLockOptimistic(key)) {
                return true;
            }
            try {
                // sleep ms
                Thread.sleep(defaultSleepIntervalMs);
            } catch (InterruptedException e) {
                // Sleep cleared the interrupt flag; setting it again lets callers still see the
                // interrupt.
                Thread.currentThread().interrupt();
                return false;
            } catch (Exception e) {
            }
            // A holder that never releases is taken over here once the timestamp in its value has
            // passed.
            if (getLockPessimistic(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 尝试获取锁，立即返回
     *
     * @param key
     * @return
     */
    public boolean tryLock(String key) {
        // One SETNX and one expiry check, with no waiting between them.
        if (getLockOptimistic(key)) {
            return true;
        }
        return getLockPessimistic(key);
    }

    /**
     * 释放锁
     *
     * @param key
     */
    public void release(String key) {
        String value = heldValues.get().remove(key);
        // When no value was recorded on this thread, such as a second release of the same key, the
        // key is deleted without any comparison.
        if (value == null) {
            template.delete(key);
            return;
        }
        // Compare-and-delete leaves the key alone if its value changed, for example after another
        // thread took over an expired lock.
        template.execute(RELEASE_SCRIPT, Collections.singletonList(key), value);
    }

    /**
     * 尝试获取锁
     * <p>
     * 在指定时间内尝试获取锁，如果成功返回true，否则返回false
     * </p>
     *
     * @param key
     * @param timeout
     * @param unit
     * @return
     */
    public boolean tryLock(String key, int timeout, TimeUnit unit) {
        // The remaining budget in nanoseconds; a 1-second timeout starts at 1,000,000,000 and
        // shrinks by the elapsed time of each pass.
        long nanosTimeout = unit.toNanos(timeout);
        // 记录当前时间
        long lastTime = System.nanoTime();
        while (!Thread.interrupted()) { // 不断尝试获取锁
            if (getLockOptimistic(key)) {
                return true;
            }
            // This check comes after the first SETNX, so a zero or negative timeout still gets one
            // attempt.
            if (nanosTimeout <= 0L) {
                return false;
            }
            // This loop has no sleep, so attempts follow each other back to back until the budget
            // runs out.
            if (getLockPessimistic(key)) {
                return true;
            }
            long now = System.nanoTime();
            // nanosTimeout = 设置的时间 - 中间消耗的时间
            nanosTimeout -= now - lastTime;
            // 重置时间
            lastTime = now;
        }
        return false;
    }

    /**
     * 悲观锁
     *
     * @param key
     * @return
     */
    private final boolean getLockPessimistic(final String key) {
        // 判断是否超时
        String currentValue = template.opsForValue().get(key);
        // An empty read means the key disappeared after the failed SETNX, so SETNX is tried again.
        if (StringUtils.isEmpty(currentValue)) {
            if (getLockOptimistic(key)) {
                return true;
            }
        } else {
            // 过期
            if (System.currentTimeMillis() >= getExpireTime(currentValue)) {
                final String cacheValue = getCacheValue();
                final String oldValue=  template.execute(new RedisCallback<String>() {
                    @Override
                    public String doInRedis(RedisConnection connection) throws DataAccessException {
                        // GETSET writes the new value and returns the previous one in a single
                        // command.
                        byte[] bytes = connection.getSet(key.getBytes(charset), cacheValue.getBytes(charset));
                        return bytes == null ? null : new String(bytes);
                    }
                });
                // 老的值没有被改变，说明可以直接获取锁
                // 或者根本不存在值
                if (currentValue.equals(oldValue) || StringUtils.isEmpty(oldValue)) {
                    // Records the winning value so that release can compare against it.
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
                boolean success = connection.setNX(key.getBytes(charset), cacheValue.getBytes(charset));
                return success;
            }
        });
        if (acquired) {
            // Only a successful SETNX is recorded; a failed attempt leaves this thread's map
            // unchanged.
            heldValues.get().put(key, cacheValue);
        }
        return acquired;
    }

    private String getCacheValue() {
        // Produces '<uuid>;<expiry>'; at time 5,000 with a 10,000 ms timeout, the part after ';'
        // is 15000.
        return UUID.randomUUID().toString() + ";" + String.valueOf(System.currentTimeMillis() + lockTimeOut);
    }


    private long getExpireTime(String cacheValue) {
        // Reads the number after ';', which holds only for values built by getCacheValue.
        return Long.parseLong(cacheValue.split(";")[1]);
    }


    /**
     * Affects only values created after this call; locks already taken keep the expiry stored in
     * them.
     */
    public void setLockTimeOut(int lockTimeOut) {
        this.lockTimeOut = lockTimeOut;
    }
}
