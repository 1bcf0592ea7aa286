/*
 * Keeps three last-known points per device in Redis through gpsRedisTemplate, one key per kind:
 * mileage, realTime and valid. Each update overwrites the key named by the point's own guid, and
 * each get reads the key for the guid it is given. The keys are set without an expiry.
 */
package com.valdanix.platform.gpsdata.service;

import com.valdanix.platform.gpsdata.api.dto.GpsFullData;

import javax.annotation.Resource;

import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Service;

/**
 * Last mileage, real-time and valid point of each device, kept in Redis under gps-data:cache:{kind}:{guid}.
 */
@Service
public class PositionCache {

    /**
     * For example, the last valid point of guid car sits under gps-data:cache:valid:car.
     */
    private static final String PREFIX = "gps-data:cache:";

    @Resource(name = "gpsRedisTemplate")
    private RedisTemplate<String, GpsFullData> redisTemplate;

    public GpsFullData getLastMileagePosition(String guid) {
        return redisTemplate.opsForValue().get(PREFIX + "mileage:" + guid);
    }

    public void updateLastMileagePosition(GpsFullData data) {
        redisTemplate.opsForValue().set(PREFIX + "mileage:" + data.getGuid(), data);
    }

    public GpsFullData getLastRealTimePosition(String guid) {
        return redisTemplate.opsForValue().get(PREFIX + "realTime:" + guid);
    }

    public void updateLastRealTimePosition(GpsFullData data) {
        redisTemplate.opsForValue().set(PREFIX + "realTime:" + data.getGuid(), data);
    }

    public GpsFullData getLastValidPosition(String guid) {
        return redisTemplate.opsForValue().get(PREFIX + "valid:" + guid);
    }

    public void updateLastValidPosition(GpsFullData data) {
        redisTemplate.opsForValue().set(PREFIX + "valid:" + data.getGuid(), data);
    }
}
