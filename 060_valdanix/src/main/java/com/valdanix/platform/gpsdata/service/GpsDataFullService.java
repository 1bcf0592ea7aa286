/*
 * Sits between callers and the GPS point repository. Saves, updates and deletes pass straight
 * through. The read methods turn each raw row map into a GpsFullData or GpsData with the field
 * convert utilities, and each sets the gpsValid flag according to the query that produced the row.
 * The service also answers per-device yes/no questions about history and ignition points and sums
 * daily mileage buckets. It runs two long jobs off the calling thread: mileage recalculation for
 * one device on a shared fixed pool, and a full reindex on a new thread guarded by a lock.
 */
package com.valdanix.platform.gpsdata.service;

import com.google.common.collect.Iterators;
import com.valdanix.dto.QueryResult;
import com.valdanix.dto.Result;
import com.valdanix.platform.gpsdata.api.dto.GpsData;
import com.valdanix.platform.gpsdata.api.dto.GpsFullData;
import com.valdanix.platform.gpsdata.api.dto.PositionCount;
import com.valdanix.platform.gpsdata.api.dto.PositionDailyMillage;
import com.valdanix.platform.gpsdata.api.dto.PositionMillage;
import com.valdanix.platform.gpsdata.api.repository.IGpsRepository;
import com.valdanix.platform.gpsdata.api.util.GpsDataFieldConvertUtil;
import com.valdanix.platform.gpsdata.api.util.GpsFullDataFieldConvertUtil;
import com.valdanix.platform.gpsdata.config.GpsConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class GpsDataFullService {

    private static final Logger logger = LoggerFactory.getLogger(GpsDataFullService.class);

    @Resource
    private IGpsRepository repository;

    @Resource
    private GpsConfig gpsConfig;
    @Resource
    private MileageRecalService mileageRecalService;

    /**
     * Because the pool is static, every instance shares it, with one thread per available
     * processor; further tasks wait in its queue.
     */
    private final static ExecutorService THREAD_POOL = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());

    /**
     * Guards gpsDataReIndex so that only one reindex runs at a time within this instance.
     */
    private final Lock lock = new ReentrantLock();

    public void save(GpsFullData gpsFullData) {
        repository.save(gpsFullData);
    }

    public void insertBatch(List<GpsFullData> gpsFullDataBatch) {
        repository.insertBatch(gpsFullDataBatch);
    }

    public void updateBatch(List<GpsFullData> gpsFullDataBatch) {
        repository.updateBatch(gpsFullDataBatch);
    }

    public void delete(String id, boolean gpsValid) {
        repository.delete(id, gpsValid);
    }

    public void deleteBatch(List<String> ids, boolean gpsValid) {
        repository.deleteBatch(ids, gpsValid);
    }

    public Result<QueryResult<GpsFullData>> findGpsFullData(String guid,
                                                            Long startTime,
                                                            Long endTime,
                                                            int pageNum,
                                                            int pageSize,
                                                            String order) {
        List<Map> list = repository.findGpsFullData(guid, startTime, endTime, pageNum, pageSize, order);
        // Each row map becomes an entity marked gpsValid true, in the order the repository
        // returned the rows.
        List<GpsFullData> entities = list.stream().map(m -> {
            GpsFullData data = GpsFullDataFieldConvertUtil.converToEntity(m);
            data.setGpsValid(true);
            return data;
        }).collect(Collectors.toList());
        // The total comes from countGpsData over the same guid and time range, so it counts every
        // matching point and not only the rows on this page.
        QueryResult<GpsFullData> result = new QueryResult<>(entities, repository.countGpsData(guid, startTime, endTime));
        return Result.newSuccess(result);
    }

    public Iterator<GpsFullData> findGpsFullDataWithinDay(String guid, long startMillis, long endMillis) {
        Iterator<Map> mapIterator = repository.queryWithinDay(guid, startMillis, endMillis);
        // Conversion is lazy: a row becomes an entity marked gpsValid false only when the caller
        // pulls it from the returned iterator.
        return Iterators.transform(mapIterator, map -> {
            GpsFullData data = GpsFullDataFieldConvertUtil.converToEntity(map);
            data.setGpsValid(false);
            return data;
        });
    }

    public void reComputeMillage(String guid, long startMillis, long endMillis){
        Iterator<Map> mapIterator = repository.queryWithinDay(guid, startMillis, endMillis);
        Iterator<GpsFullData>  gpsData = Iterators.transform(mapIterator, map -> {
            GpsFullData data = GpsFullDataFieldConvertUtil.converToEntity(map);
            data.setGpsValid(false);
            return data;
        });
        Integer continuousValidCnt = gpsConfig.getContinuousValidCnt();
        // tryNexts takes at most continuousValidCnt points off the front so the method can fail on
        // the caller's thread when the span has too few. Example: with continuousValidCnt 5, a
        // span of 3 points throws here; a span of 8 buffers the first 5, and the concatenation
        // below still yields all 8 in order.
        List<GpsFullData> gpsFullData = tryNexts(gpsData, continuousValidCnt);
        if (gpsFullData.size()!=continuousValidCnt) {
            throw new IllegalStateException("GPS点位数据过少，不能创建任务，最少需要："+continuousValidCnt);
        }
        // the points already read for the size check are put back in front of the rest
        Iterator<GpsFullData> allGpsData = Iterators.concat(gpsFullData.iterator(), gpsData);
        // Runs asynchronously; the caller returns at once and any failure is logged.
        THREAD_POOL.submit(()->{
            // Locking on the interned guid string makes recalculations for the same device wait
            // for each other across pool threads in this JVM, while different devices run in
            // parallel.
            synchronized(guid.intern()){
                try {
                    // The iterator is consumed here, on the pool thread, after reComputeMillage
                    // has returned.
                    mileageRecalService.taskExec(allGpsData);
                } catch (Exception e) {
                    logger.error("Mileage recalculation failed for guid {}", guid, e);
                }
            }
        });
    }

    /**
     * Calls hasNext once per slot even after the iterator runs dry, so the list has fewer than
     * size items when the source is short and is empty when size is zero.
     */
    private static <T> List<T> tryNexts(Iterator<T> iterator, int size){
        List<T> values = new LinkedList<>();
        for (int i = 0; i < size; i++) {
            if(iterator.hasNext()){
                values.add(iterator.next());
            }
        }
        return values;
    }

    public Result<QueryResult<GpsData>> findGpsData(String guid,
                                                    Long startTime,
                                                    Long endTime,
                                                    int pageNum,
                                                    int pageSize,
                                                    String order) {
        List<Map> list = repository.findGpsData(guid, startTime, endTime, pageNum, pageSize, order);
        List<GpsData> entities = list.stream().map(m -> {
            GpsData data = GpsDataFieldConvertUtil.converToEntity(m);
            data.setGpsValid(true);
            return data;
        }).collect(Collectors.toList());
        // As in findGpsFullData, the count covers the whole range, and each GpsData row here is
        // marked gpsValid true.
        QueryResult<GpsData> result = new QueryResult<>(entities, repository.countGpsData(guid, startTime, endTime));
        return Result.newSuccess(result);
    }

    public List<GpsFullData> findGpsFullDataTrue(String guid, Long startTime, Long endTime) {
        // The result is unpaged: every row the repository returns for the range is converted, and
        // each is marked gpsValid true.
        List<Map> list = repository.findGpsFullDataTrue(guid, startTime, endTime);
        List<GpsFullData> entities = list.stream().map(m -> {
            GpsFullData data = GpsFullDataFieldConvertUtil.converToEntity(m);
            data.setGpsValid(true);
            return data;
        }).collect(Collectors.toList());
        return entities;
    }

    public List<GpsFullData> findGpsFullDataFalse(String guid, Long startTime, Long endTime) {
        List<Map> list = repository.findGpsFullDataFalse(guid, startTime, endTime);
        List<GpsFullData> entities = list.stream().map(m -> {
            GpsFullData data = GpsFullDataFieldConvertUtil.converToEntity(m);
            // This variant marks every row gpsValid false.
            data.setGpsValid(false);
            return data;
        }).collect(Collectors.toList());
        return entities;
    }

    public GpsFullData findLastGpsFullData(String guid) {
        Map map = repository.findLastGpsFullData(guid);
        // Returns null when the repository finds no row for the guid.
        if (map == null) return null;
        GpsFullData data = GpsFullDataFieldConvertUtil.converToEntity(map);
        data.setGpsValid(true);
        return data;
    }

    public GpsFullData findLastGpsFullData(String guid, long time) {
        Map map = repository.findLastGpsFullData(guid, time);
        // This overload also treats an empty map as no row and returns null.
        if (map == null || map.size() == 0) return null;
        GpsFullData data = GpsFullDataFieldConvertUtil.converToEntity(map);
        data.setGpsValid(true);
        return data;
    }

    public List<GpsFullData> findLastGpsFullData(List<String> guids, long untilTimestamp) {
        List<Map> list = repository.findLastGpsFullDataList(guids, untilTimestamp);
        // A null or empty repository result becomes an immutable empty list, so this method never
        // returns null.
        if (list != null && list.size() > 0) {
            return list.stream().map(map -> {
                GpsFullData gpsFullData = GpsFullDataFieldConvertUtil.converToEntity(map);
                gpsFullData.setGpsValid(true);
                return gpsFullData;
            }).collect(Collectors.toList());
        } else {
            return Collections.emptyList();
        }
    }

    public  Map<String, Boolean> hasHistoryPoints(List<String> deviceCodes, long startTime, long endTime) {
        List<PositionCount> positionCounts = repository.countPosition(deviceCodes, startTime, endTime);
        // Every requested device code starts as false in a LinkedHashMap that keeps the input
        // order; a code listed twice makes toMap throw IllegalStateException.
        Map<String, Boolean> results = deviceCodes.stream().collect(Collectors.toMap(dc -> dc,dc->false, (u, v) -> {
            throw new IllegalStateException(String.format("Duplicate key %s", u));
        }, LinkedHashMap::new));

        // Counts are reduced to booleans by guid; Collectors.toMap without a merge function throws
        // IllegalStateException if the repository returns the same guid twice.
        Map<String, Boolean> aggregates = positionCounts.stream().collect(Collectors.toMap(PositionCount::getGuid, pc -> pc.getCount() > 0));

        // computeIfPresent overwrites only the requested codes, so guids outside deviceCodes are
        // dropped. Example: codes [A, B] with counts A=3 and C=1 give {A=true, B=false}.
        aggregates.forEach((dc, has)->results.computeIfPresent(dc, (k,v)->has));

        return results;
    }

    public Map<String, Boolean> hasIgnitionPoints(List<String> deviceCodes, long startTime, long endTime) {
        // Has the same shape as hasHistoryPoints but counts only ignition positions.
        List<PositionCount> positionCounts = repository.countIgnitionPosition(deviceCodes, startTime, endTime);
        Map<String, Boolean> results = deviceCodes.stream().collect(Collectors.toMap(dc -> dc, dc->false, (u, v) -> {
            throw new IllegalStateException(String.format("Duplicate key %s", u));
        }, LinkedHashMap::new));
        Map<String, Boolean> aggregates = positionCounts.stream().collect(Collectors.toMap(PositionCount::getGuid, pc -> pc.getCount() > 0));

        aggregates.forEach((dc, has)->{
            Boolean b= results.computeIfPresent(dc, (k,v)->has);
        });

        return results;
    }

    public PositionMillage calMillage(String deviceCode, long startTime, long endTime) {
        List<PositionDailyMillage> positionDailyMillages = repository.millageBucketDaily(deviceCode, startTime, endTime);
        // Adds up the per-day mileage buckets over the range; a range with no buckets gives 0.0.
        double sum = positionDailyMillages.stream().mapToDouble(PositionDailyMillage::dailyMillage).sum();

        return new PositionMillage(deviceCode, sum);
    }

    public List<PositionMillage> calMillageList(List<String> deviceCodes, long startTime, long endTime) {
        // Issues one repository query per device code, one after another, and keeps the input
        // order in the result.
        return deviceCodes.stream().map(deviceCode->{
            return calMillage(deviceCode, startTime, endTime);
        }).collect(Collectors.toList());
    }

    public List<GpsFullData> queryNearBy(String nearType, double[] locations, List<String> deviceCodes, String mapType, double radius, long startTime, long endTime) {
        List<Map> maps = repository.queryNearBy(nearType, locations, deviceCodes, mapType, radius, startTime, endTime);
        // Rows are converted without setting gpsValid, so each entity keeps whatever value the
        // converter gives it.
        return maps.stream().map(m -> GpsFullDataFieldConvertUtil.converToEntity(m)).
                collect(Collectors.toList());
    }

    public void gpsDataReIndex() {
        // The job runs on a new thread, so gpsDataReIndex returns at once and the caller sees
        // neither its progress nor any failure.
        Runnable runnable = () -> {
            if (lock.tryLock()) {
                try {
                    int batchSize = 100;
                    int count = 0;
                    Iterator<Map> iterator = repository.queryAll();
                    List<GpsFullData> waitToSaves = new ArrayList<>(batchSize);
                    while (iterator.hasNext()) {
                        count++;
                        Map next = iterator.next();
                        GpsFullData gpsFullData = GpsFullDataFieldConvertUtil.converToEntity(next);
                        // This sets valid, not gpsValid, on every row before the row is written
                        // back.
                        gpsFullData.setValid(true);
                        waitToSaves.add(gpsFullData);
                        // Writes the buffer at every 100th row and then clears it for reuse; the
                        // check after the loop flushes what remains. Example: 250 rows give
                        // updates of 100, 100 and 50.
                        if (count % batchSize == 0) {
                            repository.updateBatch(waitToSaves);
                            logger.info("Saving count {}, saving batch {}", count, waitToSaves.size());
                            waitToSaves.clear();
                        }
                    }
                    if (waitToSaves.size() > 0) {
                        repository.updateBatch(waitToSaves);
                    }
                    logger.info("Location assignment ended, totally about {} item saved", count);
                } finally {
                    // Unlocking in finally lets a later reindex start even after one has failed.
                    lock.unlock();
                }
            } else {
                // A second call made while a reindex is running fails only on its own new thread,
                // not in the caller.
                throw new IllegalStateException("Some location assignment running");
            }
        };
    new Thread(runnable).start();
    }

}
