/*
 * Template for one summary level that rolls source data up into fixed time windows, stored in one
 * MongoDB collection per device and interval. Each summary call picks the next window start: from
 * Redis, else from the newest stored summary, else from the first source record. It then checks
 * that the window has closed and does not pass the previous level's last window. Next it reads the
 * source records in that half-open window, saves one reduced summary and records the window start
 * in Redis. Finally it hands the context on with itself as the data source. Subclasses supply the
 * interval type and the start-time normalisation.
 */
package com.valdanix.platform.dsms.handler.impl;

import com.google.common.base.Joiner;
import com.valdanix.platform.dsms.constant.TimeIntervalType;
import com.valdanix.platform.dsms.dto.FactorSummaryData;
import com.valdanix.platform.dsms.handler.HandlerChain;
import com.valdanix.platform.dsms.handler.HandlerContext;
import com.valdanix.platform.dsms.handler.SummaryHandler;
import com.valdanix.platform.dsms.mapper.DataMapper;
import com.valdanix.platform.dsms.process.DataCalculator;
import com.valdanix.platform.dsms.reduce.DataReducer;
import com.valdanix.platform.dsms.service.DeviceDataService;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.joda.time.DateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.redis.core.RedisTemplate;

public abstract class AbstractSummaryHandler implements SummaryHandler, DeviceDataService {
    /**
     * Redis key template filled with the interval name, device id and factor code, e.g.
     * dsms:handler:MIN:dev1:f01.
     */
    private String cacheKey = "dsms:handler:%s:%s:%s";
    @Autowired
    private MongoTemplate mongoTemplate;
    @Autowired
    private RedisTemplate<String, String> redisTemplate;
    @Autowired
    private DataCalculator calculator;
    @Autowired
    private DataReducer dataReducer;

    /**
     * Used by getFirstData and, through getDataMapper, by the next handler when it maps this
     * level's records.
     */
    @Resource(name = "summaryDataMapper")
    protected DataMapper dataMapper;

    @Override
    public void summary(HandlerContext context, HandlerChain chain) {
        Date start = getNextStartDate(context);
        // Null means there is no cached time, no stored summary and no source record yet, so the
        // chain stops here for this pass.
        if (start == null) {
            //没有数据不处理直接返回
            return;
        }
        Date next = nextInterval(start);
        //未到执行时间不处理
        if (next.after(new Date())) {
            return;
        }
        //如果下一个时间大于传过来的时间 不处理
        if (context.getStart() != null && next.after(context.getStart())) {
            return;
        }
        // The source is the previous handler, or the initial service for the first handler,
        // queried over [start, next).
        List data = context.getDeviceDataService().getData(context.getDeviceId(), context.getFactorCode(), start.getTime(), next.getTime());
        handleData(data, start, context);
        // The window is cached even when handleData saved nothing, so the next call moves on to
        // the following window.
        cacheTime(context.getDeviceId(), context.getFactorCode(), start);
        nextHandle(context, start, chain);
    }

    private void nextHandle(HandlerContext context, Date start, HandlerChain chain) {
        // Later handlers read this level's collection and are bounded by this window's start.
        context.setDeviceDataService(this);
        context.setStart(start);
        chain.doHandle(context);
    }
    /**
     * 缓存已经计算到的时间
     * @param deviceId 设备id
     * @param factorCode 因子code
     * @param next 计算的时间
     */
    protected void cacheTime(String deviceId, String factorCode, Date next) {
        // Stores the window start as epoch milliseconds; getNextStartDate adds one interval to it.
        redisTemplate.opsForValue().set(getKey(deviceId, factorCode), String.valueOf(calculateDatetime(next)));
    }

    protected Long getCacheTime(String deviceId, String factorCode) {
        String datetime = redisTemplate.opsForValue().get(getKey(deviceId, factorCode));
        if (datetime == null) {
            return null;
        }
        return Long.valueOf(datetime);
    }

    protected String getKey(String deviceId, String factorCode) {
        return String.format(cacheKey, getIntervalType().name(), deviceId, factorCode);
    }

    /**
     * 处理数据
     * @param data 原始数据
     * @param start 开始时间
     * @param context 上下文
     */
    protected void handleData(List data, Date start, HandlerContext context) {
        // The calculator gets the source's mapper and the reducer; a null result means nothing is
        // saved for this window.
        FactorSummaryData fsd = calculator.foreach(data, context.getDeviceDataService().getDataMapper(), dataReducer);
        if (fsd == null) {
            return;
        }
        // The summary is stamped with the window start, not its end.
        fsd.setDatetime(calculateDatetime(start));
        save(fsd);
    }

    /**
     * 计算时间戳
     * @param next 日期
     * @return
     */
    private long calculateDatetime(Date next) {
        return new DateTime(next).getMillis();
    }

    /**
     * 保存数据
     * @param fsd 因子汇总数据
     */
    protected void save(FactorSummaryData fsd) {
        // The collection is chosen by the record's device code, using the same naming as the
        // reads.
        mongoTemplate.save(fsd, getCollectionName(fsd.getDeviceCode()));
    }

    /**
     * 获取下一个处理的开始时间
     * @param context
     * @return
     */
    protected Date getNextStartDate(HandlerContext context) {
        String deviceId = context.getDeviceId();
        String factorCode = context.getFactorCode();
        //如果缓存中或去到了时间说明之前已经执行过了,返回缓存的时间下一个
        Long datetime = getCacheTime(context.getDeviceId(), factorCode);
        if (datetime != null) {
            return nextInterval(new Date(datetime));
        }
        // With no cached time, resume one interval after the newest summary already in this
        // level's collection.
        FactorSummaryData last = getLastSummaryData(deviceId, factorCode);
        if (last != null) {
            return nextInterval(new Date(last.getDatetime()));
        }
        last = context.getDeviceDataService().getFirstData(deviceId, factorCode);
        if (last != null) {
            // First run: align the earliest source record down, then step forward to the last
            // boundary not after it.
            return getFirstInitDate(normalizeDate(new Date(last.getDatetime())), new Date(last.getDatetime()));
        } else {
            return null;
        }
    }

    /**
     * 处理第一次汇总的时间大于当前原始数据第一条时间
     * @param date 格式化过后的时间
     * @param orig 未格式化的时间
     * @return
     */
    protected Date getFirstInitDate(Date date, Date orig) {
        DateTime dt = new DateTime(date);
        // Advances while the next boundary is not after orig. For MIN10 from 10:00 with orig
        // 10:24:45: 10:10, then 10:20, then stop, since 10:30 is after.
        while (!nextInterval(dt).isAfter(orig.getTime())) {
            dt = nextInterval(dt);
        }
        return dt.toDate();
    }

    /**
     * 将时间标准化 例如将 2018-10-10 10:24:45 标准化为  2018-10-10 10:24:00
     * @param date
     * @return
     */
    protected abstract Date normalizeDate(Date date);

    /**
     * 获取最后一条因子汇总数据
     * @param deviceId 设备id
     * @param factorCode 因子code
     * @return
     */
    protected FactorSummaryData getLastSummaryData(String deviceId, String factorCode) {
        // Newest summary by datetime in this level's own collection.
        return mongoTemplate.findOne(Query.query(Criteria.where("deviceId").is(deviceId)
                .and("factorCode").is(factorCode))
                .with(new Sort(Sort.Direction.DESC, "datetime"))
                .limit(1), FactorSummaryData.class, getCollectionName(deviceId));
    }

    @Override
    public FactorSummaryData getFirstData(String deviceId, String factorCode) {
        Object data = mongoTemplate.findOne(Query.query(Criteria.where("deviceId").is(deviceId)
                .and("factorCode").is(factorCode))
                .with(new Sort(Sort.Direction.ASC, "datetime"))
                .limit(1), FactorSummaryData.class, getCollectionName(deviceId));
        // Reads the earliest record of this level's collection and passes it through dataMapper.
        return dataMapper.map(data);
    }

    @Override
    public List getData(String deviceId, String factorCode, Long startTime, Long endTime) {
        // Start is inclusive and end exclusive, so a record lying on a boundary falls into exactly
        // one of two adjacent windows.
        return mongoTemplate.find(Query.query(Criteria.where("deviceId").is(deviceId)
                .and("factorCode").is(factorCode)
                .and("datetime").gte(startTime).lt(endTime)), FactorSummaryData.class, getCollectionName(deviceId));
    }

    @Override
    public DataMapper getDataMapper() {
        return dataMapper;
    }

    private String getCollectionName(String deviceId) {
        // Joins "d", the device id and the interval type's string form with underscores.
        return Joiner.on("_").join("d", deviceId, getIntervalType());
    }

    protected Date nextInterval(Date date) {
        return nextInterval(new DateTime(date)).toDate();
    }

    /**
     * 下一个时间间隔
     * @param dateTime
     * @return
     */
    protected DateTime nextInterval(DateTime dateTime) {
        // MONTH adds calendar months through Joda, so monthly windows vary in length.
        switch (getIntervalType()) {
            case MIN:
                return dateTime.plusMinutes(1);
            case MIN10:
                return dateTime.plusMinutes(10);
            case MIN30:
                return dateTime.plusMinutes(30);
            case HOUR:
                return dateTime.plusHours(1);
            case DAY:
                return dateTime.plusDays(1);
            case MONTH:
                return dateTime.plusMonths(1);
            default: return null;
        }
    }

    protected abstract TimeIntervalType getIntervalType();
}
