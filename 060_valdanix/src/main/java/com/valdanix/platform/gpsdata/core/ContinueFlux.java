/*
 * Adds a validity flag to a stream of GPS points by checking each point against the last valid
 * point of the same device. ContinueFlux only wraps the source. Each subscription gets its own
 * ContinueSubscriber, which sits between the source and the downstream subscriber and passes
 * request and cancel upstream. The last valid point is looked up in an in-memory LRU map, then a
 * Redis value key, then the full-data service. When no last point from the same day exists, points
 * are buffered in a Redis sorted set. Once the configured number of consecutive points pass
 * pairwise validation, that run seeds the last valid point.
 */
package com.valdanix.platform.gpsdata.core;

import com.alibaba.fastjson.JSON;
import com.valdanix.platform.gpsdata.api.dto.GpsData;
import com.valdanix.platform.gpsdata.api.dto.GpsFullData;
import com.valdanix.platform.gpsdata.api.spherical.Coordinate;
import com.valdanix.platform.gpsdata.config.GpsConfig;
import com.valdanix.platform.gpsdata.service.GpsDataFullService;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.map.LRUMap;
import org.apache.commons.lang3.time.DateUtils;
import org.reactivestreams.Subscription;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.redis.core.RedisTemplate;

import reactor.core.CoreSubscriber;
import reactor.core.Disposable;
import reactor.core.publisher.Flux;
import reactor.core.publisher.FluxOperator;
import reactor.core.publisher.Operators;

/**
 * The optional date becomes part of every Redis key. A null date leaves it out, so keys then
 * depend on the guid alone.
 */
public class ContinueFlux extends FluxOperator<GpsFullData, GpsFullData> {

    private static final Logger logger = LoggerFactory.getLogger(ContinueFlux.class);

    private GpsConfig gpsConfig;

    private GpsDataFullService gpsDataFullService;

    private RedisTemplate<String, GpsFullData> redisTemplate;

    private LocalDate date;

    public ContinueFlux(Flux<GpsFullData> source,
        RedisTemplate<String, GpsFullData> redisTemplate,
        GpsConfig gpsConfig,
        GpsDataFullService gpsDataFullService) {
        this(source, redisTemplate, gpsConfig, gpsDataFullService, null);
    }

    public ContinueFlux(Flux<GpsFullData> source,
        RedisTemplate<String, GpsFullData> redisTemplate,
        GpsConfig gpsConfig,
        GpsDataFullService gpsDataFullService,
        LocalDate date) {
        super(source);
        this.redisTemplate = redisTemplate;
        this.gpsConfig = gpsConfig;
        this.gpsDataFullService = gpsDataFullService;
        this.date = date;
    }


    @Override
    public void subscribe(CoreSubscriber<? super GpsFullData> actual) {
        // Each subscription creates a new subscriber with an empty LRU cache. Redis state is still
        // shared between subscriptions that build the same keys.
        ContinueSubscriber subscriber = new ContinueSubscriber(actual, redisTemplate, gpsConfig, gpsDataFullService, date);
        source.subscribe(subscriber);
    }


    /**
     * Acts as the subscriber of the source and as the subscription handed downstream. Request,
     * cancel and dispose all go straight to the upstream subscription.
     */
    static class ContinueSubscriber implements Disposable, CoreSubscriber<GpsFullData>, Subscription {

        /**
         * The no-argument LRUMap keeps up to 100 guids. A guid that has been evicted is looked up
         * again in Redis and then in the service.
         */
        Map<String, GpsFullData> cache = new LRUMap<>();
        CoreSubscriber<? super GpsFullData> actual;
        private GpsDataFullService gpsDataFullService;
        /**
         * Window length for the buffer search. With a value of 1 no run is ever found, because
         * whetherAllValid returns true only after at least one pair has been checked.
         */
        private final int LEAST_CONTINUES_SIZE;
        RedisTemplate<String, GpsFullData> redisTemplate;
        GpsConfig gpsConfig;
        Subscription s;
        /**
         * Set only by onComplete. After it is set, onNext drops incoming points.
         */
        boolean done;
        private final LocalDate day;

        ContinueSubscriber(CoreSubscriber<? super GpsFullData> actual,
            RedisTemplate<String, GpsFullData> redisTemplate,
            GpsConfig gpsConfig,
            GpsDataFullService gpsDataFullService,
            LocalDate day) {
            this.actual = actual;
            this.redisTemplate = redisTemplate;
            this.gpsConfig = gpsConfig;
            this.gpsDataFullService = gpsDataFullService;
            this.day = day;

            this.LEAST_CONTINUES_SIZE = gpsConfig.getContinuousValidCnt();
        }


        @Override
        public void dispose() {
            s.cancel();
        }

        @Override
        public void request(long n) {
            s.request(n);
        }

        @Override
        public void cancel() {
            s.cancel();
            logger.warn("cancel");
        }

        @Override
        public void onSubscribe(Subscription s) {
            // Operators.validate refuses a second subscription, so the upstream subscription is
            // stored once before downstream receives this subscriber.
            if (Operators.validate(this.s, s)) {
                this.s = s;
                actual.onSubscribe(this);
            }
        }

        @Override
        public void onNext(GpsFullData now) {
            long start = System.currentTimeMillis();
            if (done) {
                Operators.onNextDropped(now, actual.currentContext());
                return;
            }
            String guid = now.getGuid();
            double longitude = now.getLongitude();
            double latitude = now.getLatitude();
            boolean coordinateValidate = Coordinate.coordinateValidate(longitude, latitude);
            // A point with invalid coordinates is forwarded unchanged. It does not touch the
            // cache, Redis or the buffer.
            if (!coordinateValidate) {
                logger.info("Device ID {}, invalid coordinate ", guid, new Coordinate(longitude, latitude));
                actual.onNext(now);
                return;
            }

            GpsFullData last = getAndCompareLastValidation(now);
            // A last point from another calendar day, or no last point at all, sends this point
            // down the buffer path below.
            if (last != null && sameDay(last, now)) {

                // A point older than the last valid one is forwarded with its flag untouched. It
                // never replaces the last valid point.
                if (last.getGpsTime() > now.getGpsTime()) {
                    if (logger.isDebugEnabled()) {
                        logger.debug("设备ID：{}，当前GPS数据早于最近缓存的数据，当前：{}，缓存：{}", now.getGuid(),
                            DataHandlerUtils.dateFormat(now.getGpsTime()),
                            DataHandlerUtils.dateFormat(last.getGpsTime()));
                    }
                    actual.onNext(now);
                    return;
                }

                boolean valid = DataHandlerUtils.simpleGpsValidate(last, now, gpsConfig);
                now.setValid(valid);
                // Only points that pass validation become the new last valid point, in both the
                // cache and Redis. Invalid points are still forwarded.
                if (valid) {
                    logger.debug("设备ID：{}，当前数据有效", guid);
                    updateLastValidation(now);
                }
                actual.onNext(now);
                long end = System.currentTimeMillis();
                if (logger.isDebugEnabled()) {
                    logger.debug("Process with time: {} ms", end - start);
                }
                return;
            }
            logger.info("Device ID {}，未能获取上一个有效点", guid);
            // On this path the current point is emitted only when a run is found. In that case the
            // whole sorted buffer plus this point is emitted at once. Otherwise the point waits in
            // Redis and nothing is emitted now.
            FoundAndList foundAndList = resolveFoundAndList(now);
            if (foundAndList != null) {
                GpsFullData found = foundAndList.getFound();
                if (found != null) {
                    List<GpsFullData> list = foundAndList.getList();
                    list.forEach(actual::onNext);
                }
            }
        }

        @Override
        public void onError(Throwable t) {
            actual.onError(t);
        }

        @Override
        public void onComplete() {
            if (done) {
                return;
            }
            done = true;
            actual.onComplete();
        }

        /**
         * Reads the device buffer from Redis and slides a window of LEAST_CONTINUES_SIZE over it,
         * sorted by GPS time, to find the first window that validates pairwise. If one is found,
         * the last valid point is saved and the buffer is cleared. If not, the point is appended
         * to the buffer. The result is null only while the buffer is still filling.
         */
        private FoundAndList resolveFoundAndList(GpsFullData now) {
            String listKey = ContinueRedisKeys.CONTINUES_LIST_KEY.build(day, now);
            String firstKey = ContinueRedisKeys.FIRST_VALID_KEY.build(day, now);

            GpsFullData found = null;
            Set<GpsFullData> gpsDataSet = redisTemplate.opsForZSet().range(listKey, 0, -1);
            int redisQueueSize = CollectionUtils.size(gpsDataSet);
            // With a size of 3, the point is only stored while fewer than 2 are buffered. At 2
            // buffered points, the stored points plus this one make the first full window.
            if (redisQueueSize < LEAST_CONTINUES_SIZE - 1) {
                logger.info("设备ID：{}，redis队列中gps数据不足，当前保存数量：{}，等待数量之后进行验证有效性", now.getGuid(), redisQueueSize);
                // The GPS time is used as the score, so the sorted set orders buffered points by
                // time.
                redisTemplate.opsForZSet().add(listKey, now, now.getGpsTime());

                if (logger.isDebugEnabled()) {
                    // This check runs only at debug level. A size mismatch throws out of onNext.
                    long actual = redisTemplate.opsForZSet().count(listKey, 0, Long.MAX_VALUE);
                    long expected = redisQueueSize + 1;
                    if (actual != expected) {
                        throw new IllegalStateException(String
                            .format("Seems fail to add a data to redis, expected size %d, but %d", expected,
                                actual));
                    }
                }
                return null;
            }
            // The current point is added only to the local copy here. It reaches Redis below, and
            // only if no run is found.
            gpsDataSet.add(now);
            ArrayList<GpsFullData> dataList = new ArrayList<>(gpsDataSet);
            // Sorting by GPS time makes each window a run of points that are consecutive in time.
            dataList.sort(Comparator.comparingLong(GpsData::getGpsTime));

            int size = dataList.size();
            // With 5 points and a window of 3, the windows start at 0, 1 and 2. The first window
            // that passes wins.
            for (int idx = 0; idx + LEAST_CONTINUES_SIZE <= size; idx++) {
                List<GpsFullData> collect = dataList.stream().skip(idx).limit(LEAST_CONTINUES_SIZE).collect(Collectors.toList());
                boolean valid = whetherAllValid(collect);
                if (valid) {
                    found = collect.get(0);
                    logger.info("设备ID：{}，找到第一个有效数值点：{}", now.getGuid(), JSON.toJSONString(found, true));
                    // The found value changes from the window's first point to the last point of
                    // the chain validated from that window onward.
                    found = allReValidationAndDoNext(dataList, idx);
                    break;
                }
            }

            if (found == null) {
                // No run was found, so the current point joins the buffer for the next attempt.
                redisTemplate.opsForZSet().add(listKey, now, now.getGpsTime());
                if (logger.isDebugEnabled()) {
                    long actual = redisTemplate.opsForZSet().count(listKey, 0, Long.MAX_VALUE);
                    long expected = redisQueueSize + 1;
                    if (actual != expected) {
                        throw new IllegalStateException(String
                            .format("Seems fail to add a data to redis, expected size %d, but %d", expected,
                                actual));
                    }
                }
            } else {
                // The chain end becomes the last valid point for a day. The buffer key is deleted,
                // so later points on the same day take the direct comparison path.
                cache.put(now.getGuid(), found);
                redisTemplate.opsForValue().set(firstKey, found, 1, TimeUnit.DAYS);
                redisTemplate.delete(listKey);
            }
            return new FoundAndList(found, dataList);
        }

        /**
         * Looks up the last valid point in three places: the in-memory map, then the Redis key,
         * then the service query with the current GPS time. A hit from any source is put into the
         * map, but a hit from the service is not written to Redis.
         */
        private GpsFullData getAndCompareLastValidation(GpsFullData now) {
            String guid = now.getGuid();
            GpsFullData data = cache.get(guid);
            if (data == null) {
                String redisKey = ContinueRedisKeys.FIRST_VALID_KEY.build(day, now);
                data = redisTemplate.opsForValue().get(redisKey);
            }
            if (data == null) {
                data = gpsDataFullService.findLastGpsFullData(guid, now.getGpsTime());
            }
            if (data != null) {
                cache.put(guid, data);
            }
            return data;
        }

        private static boolean sameDay(GpsFullData alpha, GpsFullData beta) {
            long alphaGpsTime = alpha.getGpsTime();
            long betaGpsTime = beta.getGpsTime();
            // DateUtils.isSameDay compares calendar fields in the JVM default time zone.
            boolean sameDay = DateUtils.isSameDay(new Date(alphaGpsTime), new Date(betaGpsTime));
            if (!sameDay) {
                logger.info("Device ID {}，数据不是同一天：{} - {}", alpha.getGuid(),
                    DataHandlerUtils.dateFormat(alphaGpsTime), DataHandlerUtils.dateFormat(betaGpsTime));
            }
            return sameDay;
        }

        /**
         * Writes the point to the map and to Redis with a one-day expiry, so other subscribers
         * building the same key see it.
         */
        private void updateLastValidation(GpsFullData data) {
            if (data != null) {
                cache.put(data.getGuid(), data);
                String firstKey = ContinueRedisKeys.FIRST_VALID_KEY.build(day, data);
                redisTemplate.opsForValue().set(firstKey, data, 1, TimeUnit.DAYS);
            }
        }

        /**
         * Walks the whole sorted list. Points before idx are left as they are. The point at idx is
         * marked valid without a check. Each later point is checked against the most recently
         * accepted point, not against its direct predecessor. Rejected points are skipped and keep
         * their flag. Returns the last accepted point, for example index 4 when idx is 2 and
         * points 3 and 4 both pass.
         */
        private GpsFullData allReValidationAndDoNext(List<GpsFullData> datum, int idx) {
            int idxCount = 0;
            Iterator<GpsFullData> iterator = datum.iterator();
            GpsFullData pre = null;
            while (iterator.hasNext()) {
                GpsFullData next = iterator.next();
                boolean valid = false;
                if (idxCount == idx) {
                    // set first valid value to true directly
                    valid = true;
                } else if (idxCount > idx) {
                    // Once idxCount passes idx, pre has already been set by the point at idx, so
                    // this guard only fires if that invariant breaks.
                    if (pre == null) {
                        logger.warn("Pre should not be null, but got a null value");
                        throw new IllegalStateException("Pre gps data should not be empty, but got a null value: \n" +
                            JSON.toJSONString(next, true));
                    }
                    valid = DataHandlerUtils.simpleGpsValidate(pre, next, gpsConfig);
                }
                if (valid) {
                    next.setValid(true);
                    pre = next;
                }
                idxCount++;
            }
            return pre;
        }

        /**
         * Returns true only when every neighbouring pair in the window passes simpleGpsValidate.
         * The first failing pair ends the check with false.
         */
        private boolean whetherAllValid(List<GpsFullData> datum) {
            if (datum.size() != LEAST_CONTINUES_SIZE) {
                logger.error("size not match, expected {}, but {}", LEAST_CONTINUES_SIZE, datum.size());
                throw new IllegalStateException(String
                    .format("size not match, expected %d, but %d", LEAST_CONTINUES_SIZE, datum.size()));
            }
            Iterator<GpsFullData> iterator = datum.iterator();
            boolean hasFirst = iterator.hasNext();
            if (!hasFirst) {
                return false;
            }
            GpsFullData pre = iterator.next();
            boolean valid = false;
            while (iterator.hasNext()) {
                GpsFullData next = iterator.next();
                boolean validate = DataHandlerUtils.simpleGpsValidate(pre, next, gpsConfig);
                if (!validate) {
                    return false;
                }
                valid = true;
                pre = next;
            }
            return valid;
        }
    }
}
