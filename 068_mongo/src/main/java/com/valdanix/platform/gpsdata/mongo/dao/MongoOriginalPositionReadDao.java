/*
 * Reads GPS position records stored in one MongoDB collection per month, counting or paging
 * through them for a device over the half-open time range [startTime, endTime). PageUtil splits
 * the range into month slices, and ColNameUtil maps each slice start to a collection name. Every
 * query runs through the shared MongoTemplate. For a page that spans several months,
 * per-collection counts are gathered first; PageUtil then turns them into per-collection skip and
 * limit values, and the results are concatenated. An optional status string adds a bitwise filter
 * to every query.
 */
package com.valdanix.platform.gpsdata.mongo.dao;

import com.google.common.collect.Lists;
import com.valdanix.platform.gpsdata.api.dao.IOriginalPositionReadDao;
import com.valdanix.platform.gpsdata.dto.FullMiniDto;
import com.valdanix.platform.gpsdata.mongo.dao.api.IOriginalQueryAndCountFactory;
import com.valdanix.platform.gpsdata.mongo.util.PageUtil;
import com.valdanix.platform.gpsdata.mongo.util.PageUtil.PageParam;
import com.valdanix.platform.gpsdata.util.DateUtil.TimeInMonth;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.data.domain.Sort.Direction;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.util.StopWatch;

import static com.valdanix.platform.gpsdata.mongo.util.ColNameUtil.getColName;
import static org.springframework.data.domain.Sort.Direction.ASC;
import static org.springframework.data.domain.Sort.Direction.DESC;
import static org.springframework.data.mongodb.core.query.Criteria.where;
import static org.springframework.data.mongodb.core.query.Query.query;

/**
 * "原始数据"按月分表后, 分表分页查询的Dao
 */
public class MongoOriginalPositionReadDao implements IOriginalPositionReadDao {
    private static final Logger LOGGER = LoggerFactory.getLogger(MongoOriginalPositionReadDao.class);

    /**
     * Injected by Spring; every count and find here runs through it against a collection name
     * chosen per month slice.
     */
    @Autowired
    private MongoTemplate template;


    /**
     * Sums the matching counts of every month collection the range touches, sending the same
     * query, with the full time range, to each collection, and logs the StopWatch timing at info
     * level.
     */
    @Override
    public Long count(String deviceId, long startTime, long endTime, String statusBinary) {
        StopWatch watch = new StopWatch("count");

        // Ascending order is used here because a sum does not depend on direction.
        List<TimeInMonth> timeInMonths = PageUtil.splitBetweenMonth(startTime, endTime, Direction.ASC);
        Criteria criteria = where("a").is(deviceId).and("b").gte(startTime).lt(endTime);
        //状态
        setStatus(criteria, statusBinary);

        Query query = query(criteria);
        watch.start("count");

        long total = 0;
        for (TimeInMonth timeInMonth : timeInMonths) {
            total += template.count(query, getColName(timeInMonth.getStart()));
        }
        watch.stop();
        LOGGER.info("mongo watch - count end. {}", watch.prettyPrint());

        return total;
    }


    /**
     * Wraps the single device id in an array so the shared paged path, which filters with an "in"
     * list, can serve it; pageNum is zero-based, as the skip of pageNum * pageSize in executeQuery
     * shows.
     */
    @Override
    public List<FullMiniDto> findOriginalGpsFullData(String deviceId, long startTime, long endTime, String statusBinary, String order, int pageNum, int pageSize) {
        return gpsFullDataValidAware(new String[]{deviceId}, startTime, endTime, pageNum, pageSize, order, statusBinary, FullMiniDto.class);
    }

    //分表分页查询
    private <T> List<T> gpsFullDataValidAware(final String[] guids, long startTime, long endTime, int pageNum, int pageSize, String order, String statusBinary, Class<T> t) {

        // The anonymous factory captures the guids array, so executeQuery can build page and count
        // queries for any slice without knowing the device filter.
        return executeQuery(startTime, endTime, pageNum, pageSize, order, statusBinary, new IOriginalQueryAndCountFactory() {
            @Override
            public Query newQuery(long startTime, long endTime, String statusBinary, int skip, int pageSize, Direction direction) {
                return MongoOriginalPositionReadDao.this.newQuery(guids, startTime, endTime, statusBinary, skip, pageSize, direction);
            }

            @Override
            public Query newCountQuery(long startTime, long endTime, String statusBinary) {
                return MongoOriginalPositionReadDao.this.newCountQuery(guids, startTime, endTime, statusBinary);
            }
        }, t);
    }


    /**
     * Returns the zero-based page pageNum of size pageSize across month collections ordered by
     * direction. With one slice it queries the start month's collection directly. Otherwise it
     * counts collections in slice order until enough rows are known, then lets
     * PageUtil.calPageParams split the page across them.
     */
    private <T> List<T> executeQuery(long startTime, long endTime, int pageNum, int pageSize, String order, String statusBinary,
                                     IOriginalQueryAndCountFactory queryFactory, Class<T> t) {
        Direction direction = getDirection(order);

        //get collection from start time
        String colName = getColName(startTime);

        //get span
        List<TimeInMonth> timeInMonths = PageUtil.splitBetweenMonth(startTime, endTime, direction);

        LOGGER.debug("timeInMonths size:{},startTime:{},endTime:{},pageNum:{},pageSize:{}", timeInMonths.size(), startTime, endTime, pageNum, pageSize);


        //Single Table QUery
        if (timeInMonths.size() == 1) {
            // Example: pageNum 2 and pageSize 20 give skip 40 and limit 20 within the one
            // collection.
            Query query = queryFactory.newQuery(startTime, endTime, statusBinary, pageNum * pageSize, pageSize, direction);
            return template.find(query, t, colName);
        }

        long totalCount = 0;
        // Entries for collections never counted, because the loop stopped early, stay zero.
        int[] countArray = new int[timeInMonths.size()];
        LOGGER.debug("countArray size:{},startTime:{},endTime:{},pageNum:{},pageSize:{}", countArray.length, startTime, endTime, pageNum, pageSize);

        //count
        for (int i = 0; i < timeInMonths.size(); i++) {

            // Built with the whole time range on every pass; only the collection name changes per
            // slice.
            Query query = queryFactory.newCountQuery(startTime, endTime, statusBinary);
            countArray[i] = Long.valueOf(template.count(query, getColName(timeInMonths.get(i).getStart()))).intValue();
            // The integer-division check below stops counting once the rows seen reach the end of
            // the requested page. Example: pageSize 10 and pageNum 1 need 20 rows; counts of 15
            // then 8 give 15/10 = 1, so counting continues, then 23/10 = 2, so it stops.
            totalCount += countArray[i];

            //只要前面的count已经超过pageEnd了, 剩下的所有表, 就没必要再去count了
            if (totalCount / pageSize >= pageNum + 1)
                break;
        }

        // The capacity is only a starting size; the list grows with whatever the per-collection
        // finds return.
        List<T> result = new ArrayList<>(pageSize);

        //query
        List<PageParam> pageParams = PageUtil.calPageParams(countArray, pageNum, pageSize);
        LOGGER.debug("pageParams size:{},startTime:{},endTime:{},pageNum:{},pageSize:{}", pageParams.size(), startTime, endTime, pageNum, pageSize);

        for (PageParam param : pageParams) {
            // param.getIndex() points into timeInMonths, which is ordered by direction; results
            // are appended in the order pageParams lists them.
            TimeInMonth timeInMonth = timeInMonths.get(param.getIndex());
            Query query = queryFactory.newQuery(startTime, endTime, statusBinary, param.getSkip(), param.getPageSize(), direction);

            result.addAll(template.find(query, t, getColName(timeInMonth.getStart())));
        }

        return result;
    }


    //包含有效性过滤语句的query
    private Query newQuery(String[] guids, long startTime, long endTime, String statusBinary, Direction direction) {
        //device
        ArrayList<String> deviceIdList = Lists.newArrayList(guids);

        //device, time
        Criteria criteria = where("a").in(deviceIdList).and("b").gte(startTime).lt(endTime);
        //状态
        setStatus(criteria, statusBinary);

        // Sorting on b in the requested direction keeps rows inside a collection in the same order
        // as the month slices.
        return query(criteria).with(Sort.by(direction, "b"));
    }

    //包含有效性过滤语句的分页query
    private Query newQuery(String[] guids, long startTime, long endTime, String statusBinary, int skip, int pageSize, Direction direction) {
        Query query = newQuery(guids, startTime, endTime, statusBinary, direction);

        // skip and pageSize are relative to the single collection this query runs on, coming
        // either from pageNum * pageSize or from a PageParam.
        query.skip(skip).limit(pageSize);

        query.with(Sort.by(direction, "b"));

        return query;
    }


    //包含有效性过滤语句的count query
    private Query newCountQuery(String[] guids, long startTime, long endTime, String statusBinary) {
        //device
        ArrayList<String> deviceIdList = Lists.newArrayList(guids);

        //device, time
        Criteria criteria = where("a").in(deviceIdList).and("b").gte(startTime).lt(endTime);
        //状态
        setStatus(criteria, statusBinary);

        // Carries no sort, skip or limit, because a count does not use them.
        return query(criteria);
    }

    //add order asc or desc
    private Direction getDirection(String order) {
        // Any order value other than "desc" in any letter case, null included, gives ascending.
        Direction direction = ASC;
        if ("desc".equalsIgnoreCase(order)) {
            direction = DESC;
        }
        return direction;
    }

    private void setStatus(Criteria criteria, String statusBinary) {
        // Trimming first means a null, empty or whitespace-only status adds no filter at all.
        statusBinary = StringUtils.trim(statusBinary);
        if (StringUtils.isBlank(statusBinary))
            return;
        // andOperator adds the bit conditions alongside the device and time criteria already on
        // this Criteria.
        criteria.andOperator(createValidFilter(statusBinary));
    }

    //状态位过滤: 字符串从左到右对应从高位到低位, "0"要求该位清零, 其余要求置位
    private Criteria createValidFilter(String statusBinary) {
        List<Integer> bitZero = Lists.newArrayList();
        List<Integer> bitOne = Lists.newArrayList();

        // Splitting on the empty string yields one element per character.
        String[] validStr = statusBinary.split("");

        for (int i = 0; i < validStr.length; i++) {
            // Example: "101" puts bits 2 and 0 in bitOne and bit 1 in bitZero, so q must have bits
            // 0 and 2 set and bit 1 clear.
            Integer validIndex = validStr.length-1 - i;
            // Any character other than "0", not only "1", demands that its bit be set.
            if ("0".equals(validStr[i])) {
                bitZero.add(validIndex);
            } else {
                bitOne.add(validIndex);
            }
        }

        // Both bit tests apply to field q and must hold together.
        return where("q").bits().allClear(bitZero).bits().allSet(bitOne);
    }

}
