/*
 * Stores one statistics document per vehicle per day in MongoDB and reads them back as pages.
 * updateOrInsert upserts by the id that the DTO builds for itself. findDailyReport counts the
 * documents that match a guid list and a day range, then fetches one sorted page with the same
 * query.
 */
package com.valdanix.platform.gpsdata.dao;

import com.valdanix.platform.gpsdata.api.dto.StatisticsDto;
import com.valdanix.platform.gpsdata.model.StatisticsInfo;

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
 * 每日运行统计
 **/
@Repository
public class StatisticsInfoRepository {

    private Logger logger = LoggerFactory.getLogger(StatisticsInfoRepository.class);

    @Autowired
    private MongoTemplate template;

    /**
     * 更新或者插入运行统计指标
     */
    public void updateOrInsert(StatisticsDto dto) {

        // The id has to be filled before the query is built, because it is the upsert key.
        dto.fillId();

        Query query = new Query(Criteria.where("id").is(dto.getId()));

        // Every listed field is overwritten on a match. If no document has the id, upsert inserts
        // one with that id and these values.
        Update update = new Update()
                .set("guid", dto.getGuid())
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
        logger.debug("statistics record upsert, mongo cost:{}", System.currentTimeMillis()-time);
    }

    /**
     * 查询当天统计报表信息
     *
     * @param guids     车俩列表
     * @param pageIndex 当前页
     * @param pageSize  页大小
     * @param startTime 开始时间，
     * @param endTime   结束时间
     */
    public PageImpl<StatisticsInfo> findDailyReport(List<String> guids, Integer pageIndex, Integer pageSize, Integer startTime, Integer endTime) {

        StopWatch watch = new StopWatch(("findDailyReport"));

        watch.start("count");
        // The two bounds on "day" go through andOperator because one Criteria chain cannot name
        // the same key twice. Both ends are inclusive.
        Query query = Query.query(
                Criteria
                        .where("guid").in(guids)
                        .andOperator(
                                Criteria.where("day").gte(startTime),
                                Criteria.where("day").lte(endTime)));

        // The total is taken before paging is applied, because with(pageable) later adds skip and
        // limit to this same query object.
        int totalCount = (int) template.count(query, StatisticsInfo.class);
        watch.stop();
        watch.start("page query");
        // pageIndex is one-based and converted to Spring's zero-based page. Sorting on guid, day
        // and then id gives a fixed order, so pages do not overlap.
        Pageable pageable = PageRequest.of(pageIndex - 1, pageSize, Sort.by(Sort.Direction.ASC, "guid", "day", "id"));

        query.with(pageable);
        List<StatisticsInfo> pageList = template.find(query, StatisticsInfo.class);
        watch.stop();
        logger.debug("findDailyReport end, mongo cost:{}", watch.prettyPrint());


        // The supplier returns the count taken earlier, so getPage never runs a second count.
        return (PageImpl<StatisticsInfo>) PageableExecutionUtils.getPage(pageList, pageable, () -> totalCount);
    }
}
