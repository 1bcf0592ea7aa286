/*
 * Converts one page of raw records and bulk-inserts them, choosing the collection for each record
 * by its gps_valid flag. convert runs over the page in a parallel stream. Each map's gps_valid is
 * then read and removed, and ColNameUtil picks the target collection from it. Records are queued
 * into one unordered BulkOperations per collection, and all are executed at the end. Any exception
 * is logged, not rethrown.
 */
package com.valdanix.platform.gpsdata.controller.idata;

import com.mongodb.DBObject;
import com.valdanix.platform.gpsdata.util.ColNameUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.mongodb.core.BulkOperations;
import org.springframework.data.mongodb.core.MongoTemplate;

/**
 *
 *          转换字段信息，导入到gps表
 *
 */
public class TransferRun extends BaseTransferRun implements Runnable {

    private static final Logger log = LoggerFactory.getLogger(TransferRun.class);

    private MongoTemplate template;
    private List<DBObject> list;

    public TransferRun(MongoTemplate template, List<DBObject> dataList) {
        this.template = template;
        this.list = dataList;
    }

    @Override
    public void run() {
        try {
            if (null == list || list.isEmpty()) {
                return;
            }

            // A parallel stream is used here because convert builds a new map from each record and
            // shares no state. collect keeps the list order.
            List<Map<String, Object>> entities = list.parallelStream().map(m -> convert(m)).collect(Collectors.toList());
            Map<String, BulkOperations> opsMap = new HashMap<>();
            for (Map<String, Object> data : entities) {
                if (null == data || data.isEmpty()) {
                    continue;
                }

                Object gps_valid = data.get("gps_valid");
                // A missing gps_valid, or any value other than the text "true", counts as false
                // and routes the record accordingly.
                boolean valid = toBoolean(gps_valid);
                // Removed before the insert, so the field is never written to the target
                // collection.
                data.remove("gps_valid");
                String colName = ColNameUtil.getColName(valid);

                BulkOperations ops = opsMap.get(colName);
                if (ops == null) {
                    // Each collection's batch is created once and reused. In UNORDERED mode the
                    // server keeps inserting past a document that fails.
                    ops = this.template.bulkOps(BulkOperations.BulkMode.UNORDERED, colName);
                    opsMap.put(colName, ops);
                }
                ops.insert(data);
            }

            for (Map.Entry<String, BulkOperations> entry : opsMap.entrySet()) {
                // The inserted count is read and discarded. An exception from one collection's
                // execute skips the collections that come after it and is caught below.
                entry.getValue().execute().getInsertedCount();
            }
        } catch (Exception e) {
            log.error("传输数据失败", e);
        }
    }
}
