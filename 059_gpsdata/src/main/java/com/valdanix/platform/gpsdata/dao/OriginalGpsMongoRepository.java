/*
 * Reads raw GPS points from MongoDB, where each month's data lives in its own collection, and
 * pages through them across month boundaries. count splits the time range into months and adds up
 * a per-collection count of the same filter. findOriginalGpsFullData wraps one guid in an
 * anonymous query factory and hands it to executeQuery. When the range spans several months,
 * executeQuery counts month by month until the requested page is covered, lets PageUtil turn those
 * counts into per-month skip and limit values, and joins the results. Every query can carry an
 * optional bit-mask filter built from statusBinary.
 */
package com.valdanix.platform.gpsdata.dao;

import static com.valdanix.platform.gpsdata.util.ColNameUtil.getColName;

import com.google.common.collect.Lists;
import com.valdanix.platform.gpsdata.api.dto.GpsMiniFullData;
import com.valdanix.platform.gpsdata.api.repository.IOriginalGpsRepository;
import com.valdanix.platform.gpsdata.api.util.DateUtil;
import com.valdanix.platform.gpsdata.api.util.DateUtil.TimeInMonth;
import com.valdanix.platform.gpsdata.dao.api.IOriginalQueryAndCountFactory;
import com.valdanix.platform.gpsdata.util.ColNameUtil;
import com.valdanix.platform.gpsdata.util.PageUtil;
import com.valdanix.platform.gpsdata.util.PageUtil.PageParam;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnExpression;
import org.springframework.data.domain.Sort;
import org.springframework.data.domain.Sort.Direction;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Service;
import org.springframework.util.StopWatch;

/**
 * The bean is created when the property is true or missing, because the expression defaults to
 * true.
 */
@Service
@ConditionalOnExpression("${gps.data.storage.databases.mongodb.enabled:true}")
public class OriginalGpsMongoRepository implements IOriginalGpsRepository {

	private static final Logger LOGGER = LoggerFactory.getLogger(OriginalGpsMongoRepository.class);

	@Autowired
	private MongoTemplate template;

	@Override
	public Long count(String guid, Long startTime, Long endTime,String statusBinary) {
		StopWatch watch = new StopWatch("count");
		List<TimeInMonth> timeInMonths = DateUtil.splitBetweenMonth(startTime, endTime, Direction.ASC);
		// Field "a" is matched to the guid and "b" to the half-open range [startTime, endTime).
		// The same query is run unchanged against each month collection.
		Criteria criteria = Criteria.where("a").is(guid).and("b").gte(startTime).lt(endTime);
		setStatus(criteria,statusBinary);
		Query query = Query.query(criteria);
		watch.start("count");
		long total = 0;
		for (TimeInMonth timeInMonth : timeInMonths) {
			// Each month's collection name is derived from the start of that month's slice.
			total += template.count(query, getColName(timeInMonth.getStart()));
		}
		watch.stop();
		LOGGER.info("mongo watch - count end. {}", watch.prettyPrint());
		return total;
	}

	@Override
	public List<GpsMiniFullData> findOriginalGpsFullData(final String guid, Long startTime, Long endTime, int pageNum,
			int pageSize, String order,String statusBinary) {
		// A single guid is wrapped in an array because the query builders match "a" with $in.
		return gpsFullDataValidAware(new String[] { guid }, startTime, endTime, pageNum, pageSize, order,statusBinary,
				GpsMiniFullData.class);
	}

	private <T> List<T> gpsFullDataValidAware(final String[] guids, final Long startTime, final Long endTime,
			final int pageNum, final int pageSize, String order,String statusBinary, final Class<T> t) {
		// The anonymous factory captures guids so executeQuery can build page and count queries
		// without knowing the filter fields.
		return executeQuery(startTime, endTime, pageNum, pageSize, order,statusBinary, new IOriginalQueryAndCountFactory() {

			@Override
			public Query newQuery(Long startTime, Long endTime,String statusBinary, int skip, int pageSize, Direction direction) {
				return OriginalGpsMongoRepository.this.newQuery(guids, startTime, endTime,statusBinary, skip, pageSize,
						direction);
			}

			@Override
			public Query newCountQuery(Long startTime, Long endTime,String statusBinary) {
				return OriginalGpsMongoRepository.this.newCountQuery(guids, startTime, endTime,statusBinary);
			}
		}, t);
	}

	/**
	 * 实现分页逻辑
	 */
	private <T> List<T> executeQuery(long startTime, long endTime, int pageNum, int pageSize, String order,
			String statusBinary,IOriginalQueryAndCountFactory queryFactory, Class<T> t) {
		// Only "desc" (any case) sorts newest first; null or any other value sorts ascending.
		Direction direction = getDirection(order);
		// This collection is used only in the single-month case, where every record lies in the
		// start time's month.
		String colName = ColNameUtil.getColName(startTime);
		List<TimeInMonth> timeInMonths = DateUtil.splitBetweenMonth(startTime, endTime, direction);
		LOGGER.debug("timeInMonths size:{},startTime:{},endTime:{},pageNum:{},pageSize:{}", timeInMonths.size(),
				startTime, endTime, pageNum, pageSize);
		if (timeInMonths.size() == 1) {
			// pageNum is zero-based here, so pageNum 2 with pageSize 10 skips 20 records.
			Query query = queryFactory.newQuery(startTime, endTime,statusBinary, pageNum * pageSize, pageSize, direction);
			return template.find(query, t, colName);
		}

		long totalCount = 0;
		int[] countArray = new int[timeInMonths.size()];
		LOGGER.debug("countArray size:{},startTime:{},endTime:{},pageNum:{},pageSize:{}", countArray.length, startTime,
				endTime, pageNum, pageSize);
		for (int i = 0; i < timeInMonths.size(); i++) {
			Query query = queryFactory.newCountQuery(startTime, endTime,statusBinary);
			// The count is narrowed to int to fit the array that PageUtil reads.
			countArray[i] = new Long(template.count(query, getColName(timeInMonths.get(i).getStart()))).intValue();
			totalCount += countArray[i];
			// Counting stops once the records seen so far fill page pageNum. For example, with
			// pageSize 10 and pageNum 1, 20 records are needed: month counts 15 then 8 give
			// 15/10=1 and then 23/10=2, so the loop stops there. Later entries stay 0.
			if (totalCount / pageSize >= pageNum + 1) {
				break;
			}
		}

		List<T> result = new ArrayList<>(pageSize);
		List<PageParam> pageParams = PageUtil.calPageParams(countArray, pageNum, pageSize);
		LOGGER.debug("pageParams size:{},startTime:{},endTime:{},pageNum:{},pageSize:{}", pageParams.size(), startTime,
				endTime, pageNum, pageSize);
		// Each PageParam names a month by index, plus the skip and limit to use in that month's
		// collection. Results are appended in the order of the month list.
		for (PageParam param : pageParams) {
			TimeInMonth timeInMonth = timeInMonths.get(param.getIndex());
			Query query = queryFactory.newQuery(startTime, endTime,statusBinary, param.getSkip(), param.getPageSize(), direction);
			result.addAll(template.find(query, t, ColNameUtil.getColName(timeInMonth.getStart())));
		}
		return result;
	}

	private Query newQuery(String[] guids, long startTime, long endTime,String statusBinary, Direction direction) {
		// Both builders match "a" with $in over the guids, limit "b" to [startTime, endTime), and
		// sort on "b" in the requested direction.
		Criteria criteria = Criteria.where("a").in(guids).and("b").gte(startTime).lt(endTime);
		setStatus(criteria,statusBinary);
		return Query.query(criteria).with(Sort.by(direction, "b"));
	}

	private Query newQuery(String[] guids, long startTime, long endTime,String statusBinary, int skip, int pageSize,
			Direction direction) {
		Query query = newQuery(guids, startTime, endTime, statusBinary,direction);
		query.skip(skip).limit(pageSize);

		query.with(Sort.by(direction, "b"));
		return query;
	}

	private Query newCountQuery(String[] guids, Long startTime, Long endTime,String statusBinary) {
		Criteria criteria = Criteria.where("a").in(guids).and("b").gte(startTime).lt(endTime);
		setStatus(criteria,statusBinary);
		return Query.query(criteria);
	}

	private Direction getDirection(String order) {
		Direction direction = Direction.ASC;
		if ("desc".equalsIgnoreCase(order)) {
			direction = Direction.DESC;
		}
		return direction;
	}

	/**
	 * The input is trimmed first, so a null, empty or whitespace-only statusBinary adds no status
	 * filter.
	 */
	private void setStatus(Criteria criteria, String statusBinary) {
		statusBinary = StringUtils.trim(statusBinary);
		if(StringUtils.isBlank(statusBinary)){
			return;
		}
		criteria.andOperator(createValidFilter(statusBinary));
	}
	
	/**
	 * 创建有效位过滤条
	 */
	private Criteria createValidFilter(String statusBinary) {
		List<Integer> bitZero = Lists.newArrayList();
		List<Integer> bitOne = Lists.newArrayList();
		// The string is read as a binary number with its leftmost character as the highest bit.
		// For example, "101" gives bit 2 set, bit 1 clear and bit 0 set. Any character other than
		// '0' counts as a set bit.
		String[] validStr = statusBinary.split("");
		for (int i = 0; i < validStr.length; i++) {
			Integer validIndex = validStr.length - 1 - i;
			if ("0".equals(validStr[i])) {
				bitZero.add(validIndex);
			} else {
				bitOne.add(validIndex);
			}
		}
		// Uses MongoDB's $bitsAllClear and $bitsAllSet on field "q", so every listed bit must
		// match.
		return Criteria.where("q").bits().allClear(bitZero).bits().allSet(bitOne);
	}

}
