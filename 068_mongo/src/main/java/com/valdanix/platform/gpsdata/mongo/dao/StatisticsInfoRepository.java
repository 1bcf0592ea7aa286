/*
 * Persists daily statistics records in statistics_info and reads them back as paged reports.
 * updateOrInsert upserts one record keyed by the id the DTO builds. findDailyReport counts the
 * matching records first and then fetches one sorted page with the same query. It wraps both in a
 * Page.
 */
package com.valdanix.platform.gpsdata.mongo.dao;

import com.valdanix.platform.gpsdata.dto.StatisticsDto;
import com.valdanix.platform.gpsdata.mongo.model.StatisticsInfo;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;
import org.springframework.data.repository.support.PageableExecutionUtils;
import org.springframework.stereotype.Repository;
import org.springframework.util.StopWatch;

/**
 * repository of StatisticsInfo
 **/
@Repository
public class StatisticsInfoRepository {

    private Logger logger = LoggerFactory.getLogger(StatisticsInfoRepository.class);

    @Autowired
    private MongoTemplate template;

    /**
     * Upserts by id, so repeated calls for the same guid and day overwrite one document rather
     * than adding more. Each listed field is set from the DTO, and a null getter value stores
     * null.
     */
    public void updateOrInsert(StatisticsDto dto) {
        dto.fillId();
        Query query = new Query(Criteria.where("id").is(dto.getId()));
        Update update = new Update().set("guid", dto.getGuid())
            .set("day", dto.getDay())
            .set("earlTime", dto.getEarlTime())
            .set("lastTime", dto.getLastTime())
            .set("earlPosition", dto.getEarlPosition())
            .set("lastPosition", dto.getLastPosition())
            .set("segmentNum", dto.getSegmentNum())
            .set("accuRunTime", dto.getAccuRunTime())
            .set("accuMileage", dto.getAccuMileage())
            .set("gpsPointsNum", dto.getGpsPointsNum())
            .set("maxSpeed", dto.getMaxSpeed())
            .set("minSpeed", dto.getMinSpeed())
            .set("avgSpeed", dto.getAvgSpeed())
            .set("stopCount", dto.getStopCount())
            .set("stopTime", dto.getStopTime());
        long time = System.currentTimeMillis();
        template.upsert(query, update, StatisticsInfo.class);
        logger.debug("statistics record upsert, mongo cost:{}", (System.currentTimeMillis() - time));
    }

    /**
     * The day range is inclusive on both ends and compares yyyyMMdd-style integers. The guid
     * filter keeps only the devices in guids. StopWatch times the count and the page query
     * separately for the debug log.
     */
    public PageImpl<StatisticsInfo> findDailyReport(List<String> guids, Integer pageIndex, Integer pageSize, Integer startTime, Integer endTime) {
        StopWatch watch = new StopWatch("findDailyReport");
        watch.start("count");
        Query query = Query.query(
                Criteria.where("guid").in(guids)
                        .andOperator(
                                Criteria.where("day").gte(startTime),
                                Criteria.where("day").lte(endTime)));
        // The count runs before query.with adds paging to the same Query object, so it counts
        // every match and not only one page. A count above Integer.MAX_VALUE would overflow the
        // int cast.
        int totalCount = (int) template.count(query, StatisticsInfo.class);
        watch.stop();

        watch.start("page query");
        // pageIndex is 1-based. A pageIndex or pageSize below 1 makes PageRequest.of throw.
        // Sorting is by guid, then day, then id, so the order is stable across pages.
        Pageable pageable = PageRequest.of(pageIndex - 1, pageSize, Sort.by(Sort.Direction.ASC, "guid", "day", "id"));
        query.with(pageable);
        List<StatisticsInfo> pageList = template.find(query, StatisticsInfo.class);
        watch.stop();

        logger.debug("findDailyReport end, mongo cost:{}", watch.prettyPrint());
        // getPage calls the count supplier only when it cannot work out the total from the page
        // contents. The count has already been made either way.
        return (PageImpl<StatisticsInfo>) PageableExecutionUtils.getPage(pageList, pageable, () -> totalCount);
    }


}
