/*
 * Stores mileage recalculation tasks in MongoDB, one per guid and day, holding a status and an
 * updateTime. Writes match on guid and day and set only status plus the current time. The reads
 * page through tasks, fetch a NEW task for one device-day, or count tasks by day and status, and
 * deleteFinished removes END tasks in a day range.
 */
package com.valdanix.platform.gpsdata.dao;

import com.valdanix.platform.gpsdata.model.MileageRecalTask;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;
import org.springframework.stereotype.Repository;

/**
 * 里程重算接口实现
 *
 */
@Repository
public class MileageRecalculationRepository implements IMileageRecalculationRepository{
    
    private static final Logger logger = LoggerFactory.getLogger(MileageRecalculationRepository.class);
    
    @Autowired
    private MongoTemplate template;
    @Override
    public void upsert(MileageRecalTask task) {
        // Incomplete tasks are dropped without error or log, so callers get no signal that nothing
        // was written.
        if (task == null || task.getGuid() == null || task.getDay() == null){
            return;
        }
        long time = System.currentTimeMillis();
        Query query = Query.query(Criteria.where("guid").is(task.getGuid()).and("day").is(task.getDay()));
        // guid and day are not set here; on insert MongoDB takes them from the equality query.
        Update update = new Update()
                .set("status", task.getStatus())
                .set("updateTime", System.currentTimeMillis());
        template.upsert(query, update, MileageRecalTask.class);
        logger.debug("upsert mileage recal task, mongo cost:{}", System.currentTimeMillis() - time);
    }

    @Override
    public void update(MileageRecalTask task) {
        long time = System.currentTimeMillis();
        Query query = Query.query(Criteria.where("guid").is(task.getGuid()).and("day").is(task.getDay()));
        Update update = new Update()
                .set("status", task.getStatus())
                .set("updateTime", System.currentTimeMillis());
        template.updateMulti(query, update, MileageRecalTask.class);
        logger.debug("update multi recal tasks, mongo cost:{}", System.currentTimeMillis() - time);
    }

    @Override
    public void deleteFinished(final int startDay, final int endDay) {
    	long time = System.currentTimeMillis();
		// Both day bounds are inclusive, and only END tasks are removed.
		long count = template.remove(Query.query(Criteria.where("day").gte(startDay).lte(endDay).and("status")
				.is(MileageRecalTask.MileageRecalTaskStatus.END)), MileageRecalTask.class).getDeletedCount();
		logger.debug("delete recal tasks:{}, mongo cost:{}", count, System.currentTimeMillis() - time);
	}

    @Override
    public List<MileageRecalTask> find( String guid,  int endDay, Long updateTime,
    		MileageRecalTask.MileageRecalTaskStatus status,int pageNum,int limit) {

       Criteria criteria=new Criteria();
        if (StringUtils.isNotBlank(guid)) {
           criteria.and("guid").is(guid);
        }
        // Strict less-than: tasks on endDay itself are excluded.
        criteria.and("day").lt(endDay);
        if (null != status) {
         criteria.and("status").is(status);
        }

        if (updateTime != null) {
           // Filters tasks last touched before this time, so recently updated ones are skipped.
           criteria.and("updateTime").lt(updateTime);
        }
        long time = System.currentTimeMillis();
        // pageNum starts at zero: pageNum 2 with limit 50 skips 100 tasks; sorting by day
        // ascending keeps the pages stable per day.
        List<MileageRecalTask> list = template.find(Query.query(criteria).skip(pageNum*limit).limit(limit).with(
				Sort.by(Sort.Direction.ASC, "day")), MileageRecalTask.class);
        logger.debug("find recal tasks:{}, mongo cost:{}", list.size(), System.currentTimeMillis() - time);
        return list;
    }

    @Override
    public MileageRecalTask findOneNewStatus(String guid, int day) {
    	  long time = System.currentTimeMillis();
    	  // Only a task still in NEW status is returned; otherwise null.
    	  Query query = Query.query(Criteria.where("guid").is(guid).and("day").is(day)
    	  .and("status").is(MileageRecalTask.MileageRecalTaskStatus.NEW));
          MileageRecalTask model = template.findOne(query, MileageRecalTask.class);
          logger.debug("find one recal new task, mongo cost:{}", System.currentTimeMillis() - time);
          return model;
    }

	@Override
	public long count(final int day, MileageRecalTask.MileageRecalTaskStatus status) {
		long time = System.currentTimeMillis();
		// Exact day match; tasks on other days are not counted.
		Query query = Query.query(Criteria.where("day").is(day).and("status").is(status));
		long count = template.count(query, MileageRecalTask.class);
		logger.debug("count recal task with day:{} status:{}, mongo cost:{}", day, status,
				System.currentTimeMillis() - time);
		return count;
	}

	@Override
	public MileageRecalTask findById(final String id) {
		// Looks up by the stored id and returns null when no task has it.
		return template.findById(id, MileageRecalTask.class);
	}
}
