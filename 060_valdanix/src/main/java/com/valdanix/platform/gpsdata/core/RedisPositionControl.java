/*
 * Redis-backed position store: each guid's point list lives in a sorted set scored by GPS time,
 * and the latest point lives in a plain value under a REALTIME key. A real-time read that misses
 * Redis falls back to GpsDataFullService and writes the result back. multiGetLastPosition reads
 * many REALTIME keys in one round trip and refills the misses from the service on a background
 * pool, so callers see those entries as null until a later call.
 */
package com.valdanix.platform.gpsdata.core;

import com.valdanix.platform.gpsdata.api.dto.GpsFullData;
import com.valdanix.platform.gpsdata.core.another.PositionKey;
import com.valdanix.platform.gpsdata.service.GpsDataFullService;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.apache.commons.lang3.time.DateUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Component;

@Component
public class RedisPositionControl implements PositionControl {


    private static final Logger logger = LoggerFactory.getLogger(RedisPositionControl.class);

    private RedisTemplate<String, GpsFullData> redisTemplate;

    private GpsDataFullService gpsDataFullService;

    @Autowired
    public RedisPositionControl(@Qualifier("gpsRedisTemplate") RedisTemplate<String, GpsFullData> redisTemplate, GpsDataFullService gpsDataFullService) {
        this.redisTemplate = redisTemplate;
        this.gpsDataFullService = gpsDataFullService;
    }


    @Override
    public void addToList(String guid, GpsFullData data) {
        String key = PositionKey.DAWNLIST.buildKey(guid, data.getGpsTime());
        // The score is the GPS time, so a range read returns points in time order even if they
        // arrived out of order.
        redisTemplate.opsForZSet().add(key, data, data.getGpsTime());
    }

    @Override
    public void deleteList(String guid, long refTimestamp) {
        String key = PositionKey.DAWNLIST.buildKey(guid, refTimestamp);
        redisTemplate.delete(key);
    }

    @Override
    public Set<GpsFullData> getList(String guid, long refTimestamp) {
        String key = PositionKey.DAWNLIST.buildKey(guid, refTimestamp);
        // Ranks 0 to Long.MAX_VALUE cover every member, in ascending score order.
        return redisTemplate.opsForZSet().range(key, 0, Long.MAX_VALUE);
    }


    @Override
    public void setRealTime(GpsFullData data) {
        String guid = data.getGuid();
        if (guid == null) {
            throw new IllegalStateException("guid should be provided");
        }
        String key = PositionKey.REALTIME.buildKey(guid, data.getGpsTime());
        redisTemplate.opsForValue().set(key, data);
    }


    @Override
    public GpsFullData getRealTime(String guid, long refTimestamp) {
        String key = PositionKey.REALTIME.buildKey(guid, refTimestamp);
        GpsFullData data = redisTemplate.opsForValue().get(key);
        // Redis中没有实时数据时，从服务中取最新数据并回写
        if (isDataEmpty(data)) {
            // The write-back builds its key from the returned point's own GPS time, which can
            // differ from refTimestamp.
            data = gpsDataFullService.findLastGpsFullData(guid);
            if (data != null) {
                setRealTime(data);
            }
        }

        if (data != null) {
            // 如果时间戳为空，说明取当前设备状态
            if (refTimestamp <= 0) {
                return data;
            }

            // 判断实时数据的日期和指定的日期是否一致，不一致说明过期了
            if (DateUtils.isSameDay(new Date(refTimestamp), new Date(data.getGpsTime()))) {
                return data;
            }
        }
        return null;
    }

    private static boolean isDataEmpty(GpsFullData data) {
        // A stored entry without a guid counts as missing, so it also triggers the service lookup.
        return data == null || data.getGuid() == null || data.getGuid().isEmpty();
    }

    /**
     * Ten fixed threads share a queue of 1000. DiscardPolicy silently drops refill tasks once that
     * queue is full, and those keys stay missing until a later call.
     */
    private final ExecutorService executor = new ThreadPoolExecutor(10, 10, 60, TimeUnit.SECONDS, new LinkedBlockingDeque<>(1000), Executors.defaultThreadFactory(), new ThreadPoolExecutor.DiscardPolicy());

    @Override
    public List<GpsFullData> multiGetLastPosition(LinkedHashSet<String> guids) {
        long now = System.currentTimeMillis();
        // The set is copied into a list so that a miss at position i of the multiGet result can be
        // mapped back to its guid; both follow the set's iteration order.
        ArrayList<String> nGuids = new ArrayList<>(guids);

        List<String> keys = guids.stream().map(guid -> PositionKey.REALTIME.buildKey(guid, now)).collect(Collectors.toList());

        List<GpsFullData> gpsFullData = redisTemplate.opsForValue().multiGet(keys);

        LinkedHashSet<String> nonDataKeys = new LinkedHashSet<>(guids.size());

        for (int i = 0; i < guids.size(); i++) {
            GpsFullData data = gpsFullData.get(i);
            if (data == null) {
                String guid = nGuids.get(i);
                nonDataKeys.add(guid);
            }
        }

        if (nonDataKeys.size() > 0) {
            logger.info("有{}个的记录未能从Redis中找到，尝试异步从mongo中获取存入redis", nonDataKeys.size());

            executor.submit(() -> {
                List<GpsFullData> unRedisList = nonDataKeys.stream().map(gpsDataFullService::findLastGpsFullData).filter(Objects::nonNull).collect(Collectors.toList());

                if (unRedisList.size() > 0) {
                    // Keys are rebuilt with the same now that was captured at the start of the
                    // call, so they match the keys read above.
                    Map<String, GpsFullData> map = unRedisList.stream().collect(Collectors.toMap(data -> PositionKey.REALTIME.buildKey(data.getGuid(), now), data -> data));
                    redisTemplate.opsForValue().multiSet(map);
                }
            });
        }
        // The list has one slot per guid, in input order, holding null where Redis had nothing.
        return gpsFullData;
    }
}
