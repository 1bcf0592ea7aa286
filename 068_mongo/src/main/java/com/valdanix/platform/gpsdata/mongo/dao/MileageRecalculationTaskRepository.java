/*
 * Keeps mileage recalculation tasks in MongoDB, one per device guid and day. init makes sure a
 * unique compound index on guid and day exists before any writes. Each write sets only status and
 * updateTime, with updateTime set to the current epoch milliseconds. The read methods filter by
 * device, day, status and updateTime; deleteFinished removes tasks in END status across an
 * inclusive day range.
 */
package com.valdanix.platform.gpsdata.mongo.dao;

import com.valdanix.platform.gpsdata.mongo.model.MileageRecalTask;
import com.valdanix.platform.gpsdata.mongo.model.MileageRecalTask.MileageRecalTaskStatus;

import jakarta.annotation.PostConstruct;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.bson.Document;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.index.CompoundIndexDefinition;
import org.springframework.data.mongodb.core.index.IndexInfo;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;
import org.springframework.stereotype.Repository;

/**
 * <p>Title: MileageRecalculationTaskRepository</p>
 * <p>Description: MileageRecalculationTaskRepository</p>
 */
@Repository
public class MileageRecalculationTaskRepository implements IMileageRecalculationTaskRepository {
    private final static Logger logger = LoggerFactory.getLogger(MileageRecalculationTaskRepository.class);

    @Autowired
    private MongoTemplate mongoTemplate;

    @PostConstruct
    public void init() {
        ensureIndexOfUniqueDeviceIdDay();
    }

    // 确保唯一key unique
    private void ensureIndexOfUniqueDeviceIdDay() {
        // A unique index named "uq_userno_date" is kept. A non-unique one with that name is
        // dropped and then rebuilt as unique.
        boolean hasIndex = false;
        boolean needRecreate = false;
        // 查询索引列表
        List<IndexInfo> indexInfoList = mongoTemplate.indexOps(MileageRecalTask.class).getIndexInfo();
        if (CollectionUtils.isNotEmpty(indexInfoList)) {
            for (IndexInfo indexInfo : indexInfoList) {
                if ("uq_userno_date".equals(indexInfo.getName())) {
                    hasIndex = true;
                    // 索引类型不为unique标记为删除
                    if (indexInfo.isUnique()) {
                        continue;
                    }
                    mongoTemplate.indexOps(MileageRecalTask.class).dropIndex(indexInfo.getName());
                    needRecreate = true;
                }
            }
        }
        if (!hasIndex || needRecreate) {
            // Key order is guid, then day. The unique flag lets upsert rely on at most one task
            // per device and day.
            Document indexOptions = new Document();
            indexOptions.put("guid", 1);
            indexOptions.put("day", 1);

            CompoundIndexDefinition index = new CompoundIndexDefinition(indexOptions);
            index.unique();
            index.background();
            mongoTemplate.indexOps(MileageRecalTask.class).ensureIndex(index);
        }

    }

    @Override
    public void upsert(MileageRecalTask task) {
        // A null task, guid or day returns without writing, so a caller gets no error when nothing
        // was stored.
        if (task == null || task.getGuid() == null || task.getDay() == null) {
            return;
        }
        long time = System.currentTimeMillis();
        Query query = Query.query(Criteria.where("guid").is(task.getGuid()).and("day").is(task.getDay()));
        Update update = new Update().set("status", task.getStatus()).set("updateTime", System.currentTimeMillis());
        // If no task exists, the upsert inserts one with guid and day taken from the query, plus
        // status and updateTime. Other stored fields are left as they are.
        mongoTemplate.upsert(query, update, MileageRecalTask.class);
        logger.debug("upsert mileage recal task, mongo cost:{}", System.currentTimeMillis() - time);
    }

    @Override
    public void update(MileageRecalTask task) {
        long time = System.currentTimeMillis();
        Query query = Query.query(Criteria.where("guid").is(task.getGuid()).and("day").is(task.getDay()));
        Update update = new Update().set("status", task.getStatus()).set("updateTime", System.currentTimeMillis());
        mongoTemplate.updateMulti(query, update, MileageRecalTask.class);
        logger.info("update multi recal tasks, mongo cost:{}", System.currentTimeMillis() - time);
    }

    @Override
    public void deleteFinished(int startDay, int endDay) {
        long time = System.currentTimeMillis();
        // Both day bounds are inclusive, and only tasks in END status are removed.
        Query query = Query.query(Criteria.where("day").gte(startDay).lte(endDay).and("status").is(MileageRecalTaskStatus.END));
        long count = mongoTemplate.remove(query, MileageRecalTask.class).getDeletedCount();
        logger.debug("delete recal tasks:{}, mongo cost:{}", count, System.currentTimeMillis() - time);
    }

    @Override
    public List<MileageRecalTask> find(String deviceId, Integer day, Integer endDay, Long updateTime, MileageRecalTaskStatus status, Integer startIndex, Integer rows) {
        Criteria criteria = new Criteria();
        if (StringUtils.isNotBlank(deviceId)) {
            criteria.and("guid").is(deviceId);
        }
        criteria.and("day").gte(day).lt(endDay);
        if (null != status) {
            criteria.and("status").is(status);
        }
        if (updateTime != null) {
            criteria.and("updateTime").lt(updateTime);
        }
        long time = System.currentTimeMillis();
        // Results are sorted by day in ascending order. Tasks on the same day have no fixed order.
        Query query = Query.query(criteria).with(Sort.by(Sort.Direction.ASC, "day"));
        if (startIndex != null && rows != null) {
            // startIndex is a page number, not an offset. For example, startIndex 2 with rows 50
            // skips 100 tasks and returns up to 50. PageRequest.of throws IllegalArgumentException
            // for a negative page or rows below 1.
            PageRequest pageRequest = PageRequest.of(startIndex, rows);
            query.with(pageRequest);
        }
        List<MileageRecalTask> list = mongoTemplate.find(query, MileageRecalTask.class);
        logger.info("find recal tasks:{}, mongo cost:{}", list.size(), System.currentTimeMillis() - time);
        return list;
    }

    @Override
    public MileageRecalTask findOneNewStatus(String deviceId, int day) {
        long time = System.currentTimeMillis();
        Query query = Query.query(Criteria.where("guid").is(deviceId).and("day").is(day).and("status").is(MileageRecalTaskStatus.NEW));
        MileageRecalTask model = mongoTemplate.findOne(query, MileageRecalTask.class);
        logger.debug("find one recal new task, mongo cost:{}", System.currentTimeMillis() - time);
        return model;
    }

    @Override
    public long count(int day, MileageRecalTaskStatus status) {
        long time = System.currentTimeMillis();
        Query query = Query.query(Criteria.where("day").is(day).and("status").is(status));
        long count = mongoTemplate.count(query, MileageRecalTask.class);
        logger.debug("count recal task with day:{} status:{}, mongo cost:{}", day, status, System.currentTimeMillis() - time);
        return count;
    }

    @Override
    public MileageRecalTask findById(String taskId) {
        return mongoTemplate.findById(taskId, MileageRecalTask.class);
    }
}
