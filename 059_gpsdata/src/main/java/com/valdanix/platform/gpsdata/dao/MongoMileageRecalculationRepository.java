/*
 * Stores mileage recalculation tasks in a MongoDB collection through MongoTemplate. create upserts
 * so that only one NEW task exists per guid and start time, update sets a task's status by id, and
 * delete removes tasks by start-time range. find and count share one filter builder, so a page of
 * results and its total apply the same startTime and status conditions. find sorts by startTime
 * ascending and pages with a zero-based page number.
 */
package com.valdanix.platform.gpsdata.dao;

import com.valdanix.platform.gpsdata.api.dto.MileageRecalTask;
import com.valdanix.platform.gpsdata.api.dto.MileageRecalTask.MileageRecalTaskStatus;
import com.valdanix.platform.gpsdata.dao.api.IMileageRecalculationRepository;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;
import org.springframework.stereotype.Repository;

/**
 * IMileageRecalculationRepository on MongoDB (collection mileage_recal_task). targetTime selects the tasks
 * whose time range starts at or before it.
 */
@Repository
public class MongoMileageRecalculationRepository implements IMileageRecalculationRepository {

    private static final String COLLECTION = "mileage_recal_task";

    @Autowired
    private MongoTemplate template;

    /**
     * A task equal to a NEW one (same guid and start time) is not stored twice.
     */
    @Override
    public void create(MileageRecalTask task) {
        // When a NEW task with this guid and start time exists, the upsert changes nothing,
        // because only setOnInsert is used. Otherwise it inserts a document made of the query's
        // equality fields plus endTime. A task with the same guid and start time but another
        // status does not match, so a fresh NEW task is added beside it.
        Query query = Query.query(Criteria.where("guid").is(task.getGuid())
                .and("startTime").is(task.getStartTime())
                .and("status").is(MileageRecalTaskStatus.NEW));
        template.upsert(query, new Update().setOnInsert("endTime", task.getEndTime()), MileageRecalTask.class, COLLECTION);
    }

    @Override
    public void update(String id, MileageRecalTaskStatus status) {
        template.updateFirst(Query.query(Criteria.where("id").is(id)), Update.update("status", status),
                MileageRecalTask.class, COLLECTION);
    }

    @Override
    public void delete(Long sRecalculate, Long eRecalculate) {
        // Both bounds are inclusive: a task starting exactly at sRecalculate or at eRecalculate is
        // removed.
        template.remove(Query.query(Criteria.where("startTime").gte(sRecalculate).lte(eRecalculate)),
                MileageRecalTask.class, COLLECTION);
    }

    @Override
    public List<MileageRecalTask> find(String vehicleId, Long targetTime, MileageRecalTaskStatus status, int pageNo, int pageSize) {
        Criteria criteria = criteria(targetTime, status);
        if (StringUtils.isNotBlank(vehicleId)) {
            criteria.and("guid").is(vehicleId);
        }
        // pageNo is zero-based: pageNo 2 with pageSize 20 skips 40 tasks and returns up to 20. The
        // cast to long keeps the product from overflowing int.
        Query query = Query.query(criteria).with(Sort.by(Sort.Direction.ASC, "startTime"))
                .skip((long) pageNo * pageSize).limit(pageSize);
        return template.find(query, MileageRecalTask.class, COLLECTION);
    }

    @Override
    public long count(Long targetTime, MileageRecalTaskStatus status) {
        return template.count(Query.query(criteria(targetTime, status)), MileageRecalTask.class, COLLECTION);
    }

    /**
     * A null targetTime or status leaves that condition out; with both null, the criteria match
     * every task.
     */
    private static Criteria criteria(Long targetTime, MileageRecalTaskStatus status) {
        Criteria criteria = new Criteria();
        if (targetTime != null) {
            criteria.and("startTime").lte(targetTime);
        }
        if (status != null) {
            criteria.and("status").is(status);
        }
        return criteria;
    }
}
