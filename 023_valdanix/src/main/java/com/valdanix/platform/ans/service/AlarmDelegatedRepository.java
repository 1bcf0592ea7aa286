/*
 * Keeps alarms in a relational database and mirrors each saved alarm as a document in
 * Elasticsearch. Saves write the database first, map the returned entities to documents, and then
 * index them. Reads by id go to either store, depending on the source. Searches run the query
 * against Elasticsearch for a page of hits and then reload the matching rows by id, either to
 * return them as models or to attach each row's params map to the mapped alarms. A background dump
 * re-indexes the table in batches of 1000. It is skipped with a log line while the shared static
 * lock is held.
 */
package com.valdanix.platform.ans.service;

import com.alibaba.fastjson.JSON;
import com.valdanix.common.util.StringUtils;
import com.valdanix.dto.QueryResult;
import com.valdanix.platform.ans.Alarm;
import com.valdanix.platform.ans.dao.AlarmDocumentRepository;
import com.valdanix.platform.ans.dao.AlarmRepository;
import com.valdanix.platform.ans.entity.AlarmDocument;
import com.valdanix.platform.ans.entity.AlarmModel;
import com.valdanix.platform.ans.mapper.AlarmDocumentToAlarmMapper;
import com.valdanix.platform.ans.mapper.AlarmDocumentToModelMapper;
import com.valdanix.platform.ans.mapper.AlarmModelToDocMapper;
import com.valdanix.platform.ans.util.QueryUtils;

import java.time.Duration;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;
import java.util.stream.Collectors;

import org.elasticsearch.index.query.QueryBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class AlarmDelegatedRepository {
    @Autowired
    private AlarmRepository alarmRepository;
    @Autowired
    private AlarmDocumentRepository alarmDocumentRepository;
    private final Logger logger = LoggerFactory.getLogger(AlarmDocumentRepository.class);

    private AlarmModelToDocMapper alarmModelToDocMapper = new AlarmModelToDocMapper();
    private AlarmDocumentToModelMapper alarmDocumentToModelMapper = new AlarmDocumentToModelMapper();
    private AlarmDocumentToAlarmMapper alarmDocumentToAlarmMapper = new AlarmDocumentToAlarmMapper();

    @Transactional
    public AlarmModel save(AlarmModel alarmModel) {
        // Empty params are only logged, and the alarm is still saved.
        if (StringUtils.isNullOrEmpty(alarmModel.getParams())) {
            logger.warn("Empty `param` field, model {}", JSON.toJSONString(alarmModel));
        }
        AlarmModel saved = alarmRepository.save(alarmModel);
        AlarmDocument doc = alarmModelToDocMapper.map(saved);
        alarmDocumentRepository.save(doc);
        return saved;
    }

    @Transactional
    public List<AlarmModel> save(Iterable<AlarmModel> entities) {
        // Empty input returns an immutable empty list and writes to neither store.
        if (!entities.iterator().hasNext()) {
            return Collections.emptyList();
        }
        for (AlarmModel model : entities) {
            if (StringUtils.isNullOrEmpty(model.getParams())) {
                logger.warn("Empty `param` field, model {}", JSON.toJSONString(model));
            }
        }
        // Documents are mapped from the saved list rather than the input, so they reflect the
        // stored state.
        List<AlarmModel> saved = alarmRepository.saveAll(entities);
        List<AlarmDocument> docs = alarmModelToDocMapper.batchMap(saved);
        alarmDocumentRepository.saveAll(docs);
        return saved;
    }

    public AlarmModel findOne(Long id) {
        return findOne(id, RepositorySource.Database);
    }

    public List<AlarmModel> findAll(Iterable<Long> ids) {
        return alarmRepository.findAllById(ids);
    }

    /**
     * For Database, an unknown id gives null. For Elasticsearch, a missing document reaches the
     * mapper as null.
     */
    public AlarmModel findOne(Long id, RepositorySource source) {
        switch (source) {
            case Database:
                return alarmRepository.findById(id).orElse(null);
            case Elasticsearch:
                AlarmDocument doc = alarmDocumentRepository.findById(id).orElse(null);
                return alarmDocumentToModelMapper.map(doc);
            // A null source throws NullPointerException at the switch before reaching here.
            default:
                throw new UnsupportedOperationException("Unsupported source value of " + source);
        }
    }

    /**
     * Only the first page described by QueryUtils.defaultPageRequest() is returned, however many
     * alarms match.
     */
    public List<Alarm> searchAlarms(QueryBuilder queryBuilder) {
        Page<AlarmDocument> docs = alarmDocumentRepository.search(queryBuilder, QueryUtils.defaultPageRequest());
        return completeParams(docs);
    }

    /**
     * The hits decide which alarms are returned and in what order. Params come from the database
     * rows with the same ids. They are looked up through a map keyed by id because findAllById
     * need not keep the id order. An alarm whose row is missing keeps whatever params the document
     * mapping gave it.
     */
    private List<Alarm> completeParams(Page<AlarmDocument> docs) {
        int size = docs.getContent().size();
        List<Long> ids = docs.getContent().stream()
                .map(AlarmDocument::getId)
                .collect(Collectors.toCollection(() -> new ArrayList<>(size)));
        List<AlarmModel> models = alarmRepository.findAllById(ids);
        Map<Long, Map<String, Object>> params = new HashMap<>();
        models.forEach(model -> params.put(model.getId(), model.getParamsMap()));

        List<Alarm> alarms = alarmDocumentToAlarmMapper.batchMap(docs);
        alarms.forEach(alarm -> {
            Map<String, Object> m = params.get(alarm.getId());
            if (m != null) {
                alarm.setParams(m);
            }
        });
        return alarms;
    }

    /**
     * The total is the hit count reported by Elasticsearch. The list holds one alarm per hit on
     * this page.
     */
    public QueryResult<Alarm> searchAlarmPage(QueryBuilder queryBuilder, Pageable pageable) {
        Page<AlarmDocument> pagedDocs = alarmDocumentRepository.search(queryBuilder, pageable);
        List<Alarm> alarms = completeParams(pagedDocs);
        return new QueryResult<>(alarms, pagedDocs.getTotalElements());
    }

    public List<AlarmModel> searchModel(QueryBuilder queryBuilder) {
        Page<AlarmDocument> documentPage = alarmDocumentRepository.search(queryBuilder, QueryUtils.defaultPageRequest());
        Page<Long> idPage = documentPage.map(AlarmDocument::getId);
        return alarmRepository.findAllById(idPage.getContent());
    }

    /**
     * findAllById skips missing ids and does not guarantee order. The models may therefore be
     * fewer than the hits and out of search order, while the total still comes from Elasticsearch.
     */
    public QueryResult<AlarmModel> searchModelPage(QueryBuilder queryBuilder, Pageable pageable) {
        Page<AlarmDocument> documentPage = alarmDocumentRepository.search(queryBuilder, pageable);
        Page<Long> idPage = documentPage.map(AlarmDocument::getId);
        List<AlarmModel> models = alarmRepository.findAllById(idPage.getContent());
        return new QueryResult<>(models, documentPage.getTotalElements());
    }

    public AlarmModel findLatestAlarm(String tenantId, String alarmCode, String alarmSource) {
        return alarmRepository.findLatestAlarm(tenantId, alarmCode, alarmSource);
    }

    /**
     * Returns raw documents with no database lookup.
     */
    public Page<AlarmDocument> search(QueryBuilder queryBuilder, Pageable pageable) {
        return alarmDocumentRepository.search(queryBuilder, pageable);
    }

    /**
     * Static, so all instances share the lock. The single-thread executor, by contrast, belongs to
     * each instance.
     */
    private static final ReentrantLock LOCK = new ReentrantLock();
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Returns at once, and the copy runs on the executor. If the lock is already held, the call
     * only logs and queues nothing.
     */
    public void dataDump(long startId) {
        boolean locked = LOCK.isLocked();
        if (locked) {
            logger.info("Data dump processing...");
            return;
        }
        executor.execute(() -> {
            try {
                // The lock is taken inside the task, so it is held only while a copy runs.
                LOCK.lock();

                long nextId = startId;

                long startMillis = System.currentTimeMillis();
                // Each page has 1000 records.
                int size = 1000;
                int count = 0;
                int startPage = 0;
                while (true) {
                    // The id of the last row becomes the cursor for the next findAllNative call,
                    // along with the batch size. For example, a batch ending at id 1042 makes the
                    // next call use 1042.
                    List<AlarmModel> models = alarmRepository.findAllNative(nextId, size);
                    int sliceSize = models.size();
                    // An empty batch is the only normal exit from the loop.
                    if (sliceSize <= 0) {
                        break;
                    }
                    nextId = models.get(sliceSize - 1).getId();
                    List<AlarmDocument> alarmDocuments = alarmModelToDocMapper.batchMap(models);
                    alarmDocumentRepository.saveAll(alarmDocuments);
                    // Elapsed time is measured from the start of the dump, not per batch.
                    long timeEscaped = System.currentTimeMillis() - startMillis;
                    count += sliceSize;
                    Duration duration = Duration.of(timeEscaped, ChronoUnit.MILLIS);
                    // The page counter is padded to five characters, so page 12 prints as "   12".
                    logger.info("{}: About {} docs saved to elasticsearch and next alarm id is {}, time escaped {}, totally about {} docs saved",
                            String.format("%5d", startPage), sliceSize, nextId, duration.toString(), count);
                    startPage++;
                }
                logger.info("Docs transfer to elasticsearch ended, totally about {} docs", count);
            } finally {
                // Runs even when a batch throws, so a failed dump does not block later calls.
                LOCK.unlock();
            }
        });
    }
}
