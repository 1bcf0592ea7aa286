/*
 * Spin lock held in Redis under a key the caller chooses, whose value is a random UUID, then ";",
 * then an expiry time in milliseconds. Acquiring first tries SETNX. If the key already exists, the
 * stored expiry is read, and once it has passed, GETSET replaces the value. The caller wins only
 * if the value it swapped out is the one it just read, so only one of several racing callers takes
 * over an expired lock. lock waits with 10 ms pauses, tryLock(key) tries once, and the timed
 * tryLock retries until its budget runs out.
 */
package com.valdanix.platform.gpsdata.core;

import java.nio.charset.Charset;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.data.redis.connection.RedisConnection;
import org.springframework.data.redis.core.RedisCallback;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

/**
 * 简单版redis 分布式锁
 *
 */
@Component
public class RedisLock {

    @Autowired
    private StringRedisTemplate template;

    /**
     * 1000 * 60 * 15 = 900000 ms, so a lock that is never released is treated as stale after
     * fifteen minutes.
     */
    private int DEFAULT_LOCK_TIMEOUT = 1000 * 60 * 15;
    /**
     * 默认休眠时间 ms
     */
    private int defaultSleepIntervalMs = 10;

    /**
     * key和value的编码
     */
    private final Charset charset = Charset.forName("UTF8");




    /**
     * 锁的超时时间(ms)。通过存入value中的过期时间戳来判断key是否失效
     */
    private int lockTimeOut = DEFAULT_LOCK_TIMEOUT;

    public boolean lock(String key) {
        // Loops until the lock is acquired or the thread is interrupted; there is no upper bound
        // on the wait.
        for (; ; ) {
            /**
             * 一. 进入循环，看是当前线程是否被中断，如果被中断就返回false
             */
            if (Thread.interrupted())
                return false;

            /**
             * 二. 乐观尝试加锁
             * 1. 在缓存中设置不存在才设置的key
             * 1. 成功，则拿到key
             * 2. 获取当前的时间戳, 获取超时设定的时间   setnx 获取锁
             * 2. 失败，转悲观
             */
            if (getLockOptimistic(key)) {
                return true;
            }

            // Thread.sleep clears the interrupt flag when it throws, so an interrupt during the
            // sleep returns false here.
            try {
                Thread.sleep(defaultSleepIntervalMs);
            } catch (InterruptedException e) {
                return false;
            }

            /**
             * 三. 悲观尝试加锁
             * 1. 读取之前设置锁的timeout时间
             * 1. 如果为空，则重新走乐观锁流程
             * 2. 否则
             *  1. 配置的锁超时时间 + 第一次设置锁的时候的时间，如果这个值小于当前的时间戳，则说明锁已经超时，需要重新加锁
             *  2. 不超时，就return false
             */
            if (getLockPessimistic(key)) {
                return true;
            }

        }
    }

    /**
     * 当前锁不可获取的情况下，立即返回。
     *
     * @param key
     * @return
     */
    public boolean tryLock(String key) {

        /**
         * 一. 乐观尝试加锁
         * 1. 在缓存中设置不存在才设置的key
         * 1. 成功，则拿到key
         * 2. 获取当前的时间戳, 获取超时设定的时间   setnx 获取锁
         * 2. 失败，转悲观
         */
        if (getLockOptimistic(key)) {
            return true;
        }

        // 悲观尝试加锁
        if (getLockPessimistic(key)) {
            return true;
        }

        return false;
    }

    public void release(String key) {
        template.delete(key);
    }

    /**
     * 规定时间内尝试加锁
     *
     * @param key
     * @param timeout
     * @param unit
     * @return
     */
    public boolean tryLock(String key, int timeout, TimeUnit unit) {
        // A timeout of 5 ms starts the budget at 5000000 ns, which shrinks by the measured
        // duration of each round.
        long nanosTimeout = unit.toNanos(timeout);
        long lastTime = System.nanoTime();
        for (; ; ) {

            if (Thread.interrupted())
                return false;

            //  先尝试一次乐观锁，
            if (getLockOptimistic(key)) {
                return true;
            }

            // The budget is checked after the optimistic attempt, so a zero or negative timeout
            // still gets one SETNX try.
            if (nanosTimeout <= 0)
                return false;

            // 尝试获取悲观锁
            if (getLockPessimistic(key)) {
                return true;
            }

            long now = System.nanoTime();
            nanosTimeout -= now - lastTime;
            lastTime = now;
        }
    }

    private final boolean getLockPessimistic(String key) {

        // 尝试获取超时时间
        String currentValue = template.opsForValue().get(key);

        // The key can vanish between the failed SETNX and this read, for instance when the holder
        // releases it, so SETNX is tried again.
        if (StringUtils.isEmpty(currentValue)) {
            // 这就要重新试一次乐观套路了
            return getLockOptimistic(key);
        }

        // 判断是否超时
        if ((currentValue != null) && (System.currentTimeMillis() >= getExpireTime(currentValue))) {
            //计算新的锁超时时间
            String cacheValue = getCacheValue();
            //设置新值并返回旧值
            String newValue = template.execute(new RedisCallback<String>() {
                @Override
                public String doInRedis(RedisConnection connection) throws DataAccessException {
                    byte[] oldValue = connection.getSet(key.getBytes(charset), cacheValue.getBytes(charset));
                    return oldValue == null ? null : new String(oldValue);
                }
            });

            // 判断旧值和新的log前的获取的值是否相等，相等则获取到
            if ((currentValue.equals(newValue)) || StringUtils.isEmpty(newValue)) {
               return true;
            }
        }
        return false;
    }

    private boolean getLockOptimistic(final String key) {
        return template.execute(new RedisCallback<Boolean>() {
            @Override
            public Boolean doInRedis(RedisConnection connection) throws DataAccessException {
                return connection.setNX(key.getBytes(charset), getCacheValue().getBytes(charset));
            }
        });
    }

    // 获取value
    private String getCacheValue() {
        // With lockTimeOut 900000 and a current time of 1000, the value ends in ";901000". A UUID
        // contains no ";", so the split in getExpireTime finds the expiry at index 1.
        return UUID.randomUUID().toString() + ";" + String.valueOf(System.currentTimeMillis() + lockTimeOut);
    }

    // 拿到超时时间
    private long getExpireTime(String cacheValue) {
        return Long.parseLong(cacheValue.split(";")[1]);
    }


    /**
     * Affects only values written after the call; locks already held keep the expiry stored in
     * their value.
     */
    public void setLockTimeOut(int lockTimeOut) {
        this.lockTimeOut = lockTimeOut;
    }
}
