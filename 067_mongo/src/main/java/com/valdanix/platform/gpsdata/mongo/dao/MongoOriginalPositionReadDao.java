/*
 * Reads raw GPS positions for devices from MongoDB, where records are split across one collection
 * per month, named from a timestamp by ColNameUtil. count adds up matching documents over every
 * month that PageUtil splits the time range into. The paged read counts month by month until the
 * requested page is covered, has PageUtil turn those counts into a skip and limit for each
 * collection, and joins the results. Every query filters field a by device id and field b by the
 * half-open range [startTime, endTime), and can also filter field q by a bit pattern.
 */
package com.valdanix.platform.gpsdata.mongo.dao;

import com.google.common.collect.Lists;
import com.valdanix.platform.gpsdata.api.dao.IOriginalPositionReadDao;
import com.valdanix.platform.gpsdata.dto.FullMiniDto;
import com.valdanix.platform.gpsdata.mongo.dao.api.IOriginalQueryAndCountFactory;
import com.valdanix.platform.gpsdata.mongo.util.ColNameUtil;
import com.valdanix.platform.gpsdata.mongo.util.PageUtil;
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

public class MongoOriginalPositionReadDao implements IOriginalPositionReadDao {
	private static final Logger LOGGER = LoggerFactory.getLogger(MongoOriginalPositionReadDao.class);
	@Autowired
    private MongoTemplate template;
	
	@Override
	public Long count(String deviceId, long startTime, long endTime, String statusBinary) {
		StopWatch watch = new StopWatch("count");
        List<TimeInMonth> timeInMonths = PageUtil.splitBetweenMonth(startTime, endTime, Direction.ASC);
        // The same criteria, including any status filter, is reused for every monthly collection;
        // only the collection name changes per month.
        Criteria  criteria = Criteria.where("a").is(deviceId).and("b").gte(startTime).lt(endTime);
        this.setStatus(criteria,statusBinary);
        Query query = Query.query(criteria);
        watch.start("count");
        long total = 0L;
        for (TimeInMonth timeInMonth:timeInMonths) {
            total += template.count(query,ColNameUtil.getColName(timeInMonth.getStart()));
        }
        watch.stop();
        LOGGER.info("mongo watch - count end. {}",watch.prettyPrint());
        return total;
	}

	@Override
	public List<FullMiniDto> findOriginalGpsFullData(String deviceId,
			long startTime, long endTime,String statusBinary, String order,int pageNum,int pageSize) {
		// The single device id is wrapped in an array so the shared query builders can use an $in
		// match, and results are mapped to FullMiniDto.
		return gpsFullDataValidAware(new String[]{deviceId}, startTime, endTime ,pageNum,pageSize, order,statusBinary,FullMiniDto.class);
	}
	
    private <T> List<T> gpsFullDataValidAware(final String[] guids,long startTime,long endTime, int pageNum,int pageSize,
    		String order,String statusBinary,Class<T> t) {
        // The anonymous factory fixes the device ids so executeQuery only has to supply the time
        // range, status, paging and direction.
        return executeQuery(startTime,endTime,pageNum,pageSize,order,statusBinary,new IOriginalQueryAndCountFactory() {
            @Override
            public Query newQuery(long startTime, long endTime,String statusBinary, int skip, int pageSize, Direction direction) {
                return MongoOriginalPositionReadDao.this.newQuery(guids,startTime,endTime,statusBinary,skip,pageSize,direction);
            }
            @Override
            public Query newCountQuery(long startTime,long endTime,String statusBinary) {
                return MongoOriginalPositionReadDao.this.newCountQuery(guids,startTime,endTime,statusBinary);
            }
        },t);
    }

	private <T> List<T> executeQuery(long startTime,long endTime, int pageNum,int pageSize, String order,
			String statusBinary, IOriginalQueryAndCountFactory queryFactory, Class<T> t) {
		// pageNum is zero-based: the page starts at pageNum*pageSize rows.
		Direction direction = getDirection(order);
        String colName = ColNameUtil.getColName(startTime);
        List<TimeInMonth> timeInMonths = PageUtil.splitBetweenMonth(startTime, endTime,direction);
        LOGGER.debug("timeInMonths size:{},startTime:{},endTime:{},pageNum:{},pageSize:{}",timeInMonths.size(),startTime,endTime,pageNum,pageSize);
        // When the range stays inside one month, a single skip/limit query on that month's
        // collection is enough and no counting is done.
        if (timeInMonths.size()==1) {
            Query query =  queryFactory
                    .newQuery(startTime, endTime, statusBinary,pageNum*pageSize, pageSize, direction);
            return template.find(query,t,colName);
        }
        long totalCount = 0L;
        int[] countArray = new int[timeInMonths.size()];
        LOGGER.debug("countArray size:{},startTime:{},endTime:{},pageNum:{},pageSize:{}",countArray.length,startTime,endTime,pageNum,pageSize);
        // Each month is queried with the full startTime/endTime, so the collection picks the month
        // and the criteria trims the ends.
        for (int i = 0; i < timeInMonths.size(); i++) {
            Query query = queryFactory.newCountQuery(startTime, endTime, statusBinary);
            countArray[i] =  (int)template.count(query, ColNameUtil.getColName(timeInMonths.get(i).getStart()));
            totalCount+=countArray[i];
            // Counting stops once enough rows cover the requested page. For example, with pageSize
            // 20 and pageNum 1 (40 rows needed), counts of 15 and 30 give 45/20 = 2 >= 2, so the
            // loop stops and later entries stay 0.
            if ((totalCount / pageSize) >= (pageNum + 1)) break;
        }
        List<T> result = new ArrayList<>(pageSize);
        // PageUtil turns the per-month counts into entries, each holding a month index, a skip and
        // a page size, and rows are appended in that order.
        List<PageUtil.PageParam> pageParams = PageUtil.calPageParams(countArray, pageNum, pageSize);
        LOGGER.debug("pageParams size:{},startTime:{},endTime:{},pageNum:{},pageSize:{}",pageParams.size(),startTime,endTime,pageNum,pageSize);
        for (PageUtil.PageParam param:pageParams) {
            TimeInMonth timeInMonth = timeInMonths.get(param.getIndex());
            Query query = queryFactory.newQuery(startTime,endTime,statusBinary, param.getSkip(), param.getPageSize(), direction);
            result.addAll(template.find(query,t,ColNameUtil.getColName(timeInMonth.getStart())));
        }
        return result;
	}

	private Query newQuery(String[] guids,long startTime,long endTime,String statusBinary, int skip, int pageSize, Direction direction) {
        Query query = this.newQuery(guids,startTime,endTime,statusBinary,direction);
        query.skip(skip).limit(pageSize);
        query.with(Sort.by(direction,"b"));
        return query;
    }

	private Query newQuery(String[] guids,long startTime,long endTime,String statusBinary, Direction direction) {
		ArrayList<String> deviceIdList = Lists.newArrayList(guids);
        Criteria criteria = Criteria.where("a").in(deviceIdList).and("b").gte(startTime).lt(endTime);
        this.setStatus(criteria,statusBinary);
        return Query.query(criteria).with(Sort.by(direction,"b"));
    }

	private Query newCountQuery(String[] guids,long startTime,long endTime,String statusBinary) {
        ArrayList<String> deviceIdList = Lists.newArrayList(guids);
        Criteria criteria = Criteria.where("a").in(deviceIdList).and("b").gte(startTime).lt(endTime);
        this.setStatus(criteria,statusBinary);
        return Query.query(criteria);
   }
	
	/**
	 * Only "desc", in any case, gives DESC; null or any other value falls back to ASC.
	 */
	private Direction getDirection(String order) {
		Direction direction = Direction.ASC;
        if ("desc".equalsIgnoreCase(order)){
            direction=Direction.DESC;
        }
		return direction;
	}
	
	private void setStatus(Criteria criteria,String statusBinary) {
    	// The status string is trimmed first; if it is null or blank, no bit filter is added.
    	statusBinary = StringUtils.trim(statusBinary);
    	if(StringUtils.isBlank(statusBinary)) {
    		return;
    	}
    	criteria.andOperator(createValidFilter(statusBinary));
    }
   
    /**
     * 创建GPS数据合法性校验对应
     * @param statusBinary 状态位二进制串，最右一位对应第0位
     * @return 按位清零/置位的查询条件
     */
    private Criteria createValidFilter(String statusBinary) {
        List<Integer> bitZero = Lists.newArrayList();
        List<Integer> bitOne = Lists.newArrayList();
        // Each character is one bit, and the rightmost character is bit 0, so the character at
        // position i maps to bit length-1-i.
        String[] validStr = statusBinary.split("");
        for (int i = 0; i < validStr.length; i++) {
            Integer validIndex = validStr.length - 1 - i;
            // Any character other than "0" counts as a set bit.
            if ("0".equals(validStr[i])) {
                bitZero.add(validIndex);
            } else {
                bitOne.add(validIndex);
            }
        }
        // For example, "101" requires bits 0 and 2 of q to be set and bit 1 to be clear; bits
        // beyond the string's length are not checked.
        return Criteria.where("q").bits().allClear(bitZero).bits().allSet(bitOne);
    }

}
