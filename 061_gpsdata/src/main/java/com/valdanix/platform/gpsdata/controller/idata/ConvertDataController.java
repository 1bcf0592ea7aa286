/*
 * HTTP endpoints that read raw GPS records from MongoDB and copy them, converted, into target
 * collections. /spring, /query and /mongo each read one page of up to 10000 records after a fixed
 * _id from raw_data_1112, each through a different client API. They print the count and the
 * elapsed milliseconds, then close their own connection. /transfer checks a password and refuses
 * when a thread with the job's fixed name is alive. It then builds an optional gps_time range
 * query and starts AsyncExec on a new thread. AsyncExec pages through the source collection by
 * ascending _id and hands each page to TransferRun on the shared pool, which writes through the
 * injected template.
 */
package com.valdanix.platform.gpsdata.controller.idata;

import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;
import com.mongodb.MongoClientURI;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoCursor;
import com.mongodb.client.MongoDatabase;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;
import javax.script.Invocable;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

import org.apache.commons.lang3.StringUtils;
import org.bson.Document;
import org.bson.types.ObjectId;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.SimpleMongoClientDatabaseFactory;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 将gps原始数据转换成需要的数据字段信息并导入
 *
 */
@RestController
@RequestMapping("/data/import/convert")
public class ConvertDataController {

    private static final Logger logger = LoggerFactory.getLogger(ConvertDataController.class);

    /**
     * Parses startDate and endDate into midnight of that day in the JVM default time zone, as
     * epoch milliseconds. Its only use is inside the synchronized transfer method, so calls to it
     * do not overlap on this controller instance.
     */
    private static final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Uses a fixed pool and a queue of the same size as the processor count. With
     * CallerRunsPolicy, a page submitted while all threads are busy and the queue is full runs on
     * the submitting AsyncExec thread, which pauses further reading. With 4 processors, 4 pages
     * run and 4 wait, and a ninth page is converted by the reader itself.
     */
    private static final ExecutorService pool = new ThreadPoolExecutor(Runtime.getRuntime().availableProcessors(), Runtime.getRuntime().availableProcessors(), 0L, TimeUnit.MILLISECONDS, new ArrayBlockingQueue<>(Runtime.getRuntime().availableProcessors()), new ThreadPoolExecutor.CallerRunsPolicy());

    /**
     * Target for every TransferRun write. It is also the source when /transfer gets no sourceuri.
     */
    @Resource
    private MongoTemplate template;

    /**
     * MongoDB holding the old raw GPS records (vehicle_data) read by /spring, /query and /mongo.
     */
    @Value("${gps.data.import.source-uri:mongodb://localhost:27017/vehicle_data}")
    private String sourceUri;

    /**
     * Builds a template of its own from sourceUri and reads through the driver collection API with
     * a field projection. The finally block releases that template's connections.
     */
    @RequestMapping("/spring")
    public void spring() throws UnknownHostException {
        MongoTemplate db = new MongoTemplate(new SimpleMongoClientDatabaseFactory(sourceUri));
        try {

        BasicDBObject query = new BasicDBObject();
        // Only records whose _id sorts after this fixed ObjectId are read.
        query.put("_id", new BasicDBObject("$gt", new ObjectId("5bc3668acfe0b038bd84c0a1")));

        BasicDBObject fields = new BasicDBObject();
        fields.put("_id", true);
        fields.put("guid", true);
        fields.put("gps_time", true);
        fields.put("gps_lat", true);
        fields.put("gps_lon", true);
        fields.put("gps_direction", true);
        fields.put("gps_speed", true);
        fields.put("gps_altitude", true);
        fields.put("occur_time", true);
        fields.put("gps_count", true);
        fields.put("oil_level", true);
        fields.put("gps_mileage", true);
        fields.put("analog0", true);
        fields.put("analog1", true);
        fields.put("analog2", true);
        fields.put("analog3", true);
        fields.put("switching0", true);
        fields.put("switching1", true);
        fields.put("switching2", true);
        fields.put("switching3", true);
        fields.put("ignition_status", true);
        fields.put("fire_status", true);
        fields.put("is_gps_alarm", true);
        fields.put("gps_valid", true);

        long start = System.currentTimeMillis();

        // The ascending _id sort with a limit and batch size of 10000 fetches the first page in
        // one round, and the whole page is held in memory.
        List<DBObject> list = db.getCollection("raw_data_1112").withDocumentClass(BasicDBObject.class).find(query).projection(fields).limit(10000).batchSize(10000).sort(new BasicDBObject("_id", 1)).into(new ArrayList<>());
        System.out.println(list.size());

        System.out.println(System.currentTimeMillis() - start);
        } finally {
            destroyFactory(db);
        }

    }

    /**
     * Same page read through MongoTemplate.find, mapped to Map and without a projection, so whole
     * documents come back.
     */
    @RequestMapping("/query")
    public void query() throws UnknownHostException {
        MongoTemplate db = new MongoTemplate(new SimpleMongoClientDatabaseFactory(sourceUri));
        try {


        long start = System.currentTimeMillis();

        // The limit is applied before the sort in the chain, but Query keeps both and sends them
        // together.
        List<Map> list = db.find(Query.query(Criteria.where("_id").gt(new ObjectId("5bc3668acfe0b038bd84c0a1"))).limit(10000).with(Sort.by(Sort.Direction.ASC, "_id")), Map.class, "raw_data_1112");
        System.out.println(list.size());

        System.out.println(System.currentTimeMillis() - start);
        } finally {
            destroyFactory(db);
        }

    }

    /**
     * Opens a MongoClient directly. It selects the vehicle_data database by name, whatever
     * database sourceUri names.
     */
    @RequestMapping("/mongo")
    public void mongo() {
        MongoClient mongoClient = new MongoClient(new MongoClientURI(sourceUri));
        try {
        MongoDatabase database = mongoClient.getDatabase("vehicle_data");

        MongoCollection<Document> collection = database.getCollection("raw_data_1112");

        Document query = new Document();
        query.put("_id", new Document("$gt", new ObjectId("5bc3668acfe0b038bd84c0a1")));

        Document fields = new Document();
        fields.put("_id", true);
        fields.put("guid", true);
        fields.put("gps_time", true);
        fields.put("gps_lat", true);
        fields.put("gps_lon", true);
        fields.put("gps_direction", true);
        fields.put("gps_speed", true);
        fields.put("gps_altitude", true);
        fields.put("occur_time", true);
        fields.put("gps_count", true);
        fields.put("oil_level", true);
        fields.put("gps_mileage", true);
        fields.put("analog0", true);
        fields.put("analog1", true);
        fields.put("analog2", true);
        fields.put("analog3", true);
        fields.put("switching0", true);
        fields.put("switching1", true);
        fields.put("switching2", true);
        fields.put("switching3", true);
        fields.put("ignition_status", true);
        fields.put("fire_status", true);
        fields.put("is_gps_alarm", true);
        fields.put("gps_valid", true);

        long start = System.currentTimeMillis();

        // The cursor is walked only to count records. try-with-resources closes it before the
        // finally block closes the client.
        try (MongoCursor<Document> cursor = collection.find(query).projection(fields).batchSize(10000).limit(10000).sort(new Document("_id", 1)).iterator()) {
        int count = 0;
        while (cursor.hasNext()) {
            cursor.next();
            count++;
        }
        System.out.println(count);

        System.out.println(System.currentTimeMillis() - start);
        }
        } finally {
            mongoClient.close();
        }
    }

    /**
     * synchronized makes the running-thread check and the thread start happen as one step, so a
     * second request cannot pass the check before the first job's thread exists.
     */
    @RequestMapping("/transfer")
    public synchronized String transfer(@RequestParam(required = false) String password, @RequestParam(required = false) String sourceuri, @RequestParam(required = false) String colName, @RequestParam(required = false) String startDate, @RequestParam(required = false) String endDate) throws UnknownHostException, ParseException {
        if (!"TRANSFER_PASSWORD_PLACEHOLDER".equals(password)) {
            return "密码错误，提交任务失败";
        }

        // Only threads in the caller's thread group are seen. The job thread started below joins
        // the request thread's group by default. activeCount is an estimate, so unused slots in
        // the array stay null, hence the null check.
        ThreadGroup group = Thread.currentThread().getThreadGroup();
        int activeCount = group.activeCount();
        Thread[] threads = new Thread[activeCount];
        group.enumerate(threads);
        for (Thread thread : threads) {
            if (thread != null && "convert_data_controller_transfer_20181210".equals(thread.getName())) {
                return "已有任务在运行，不允许重复提交";
            }
        }

        // With no sourceuri, the source and target are the same injected template. AsyncExec
        // relies on this identity to decide whether to close the source.
        MongoTemplate db = template;
        if (StringUtils.isNotBlank(sourceuri)) {
            db = new MongoTemplate(new SimpleMongoClientDatabaseFactory(sourceuri));
        }

        // A blank colName falls back to raw_data.
        if (StringUtils.isBlank(colName)) {
            colName = "raw_data";
        }

        // Both bounds are optional. Because endDate parses to the start of its day, $lte drops
        // records later on that day. AsyncExec later adds an _id condition to this same object.
        BasicDBObject query = new BasicDBObject();
        BasicDBObject timeRange = new BasicDBObject();
        if (StringUtils.isNotBlank(startDate)) {
            timeRange.put("$gte", format.parse(startDate).getTime());
        }
        if (StringUtils.isNotBlank(endDate)) {
            timeRange.put("$lte", format.parse(endDate).getTime());
        }
        if (!timeRange.isEmpty()) {
            query.put("gps_time", timeRange);
        }

        // A plain thread, not the pool, runs the paging loop. The name set here is what the
        // duplicate check above looks for.
        Thread thread = new Thread(new AsyncExec(db, colName, query));
        thread.setName("convert_data_controller_transfer_20181210");
        thread.start();
        return "任务开始在后台执行，不要重复提交";
    }

    /**
     * Closes the client behind a template built in this class. Errors are logged, not thrown, so a
     * failed close inside a finally block cannot hide the method's own exception.
     */
    private static void destroyFactory(MongoTemplate db) {
        try {
            ((DisposableBean) db.getMongoDbFactory()).destroy();
        } catch (Exception e) {
            logger.warn("关闭数据源失败", e);
        }
    }

    /**
     * An inner class, so it reaches the outer template, the shared pool and destroyFactory.
     */
    class AsyncExec implements Runnable {

        private MongoTemplate db;
        private String colName;
        private BasicDBObject query;

        public AsyncExec(MongoTemplate db, String colName, BasicDBObject query) {
            this.db = db;
            this.colName = colName;
            this.query = query;
        }

        /**
         * Pages by _id: each query asks for _id greater than the last one seen, sorted ascending,
         * and the loop runs while a page comes back full. With 25000 matches the pages are 10000,
         * 10000 and 5000, and the short page ends the loop. With exactly 20000, a third query
         * returns 0 and run returns.
         */
        @Override
        public void run() {
            // 总数统计
            long num = 0;
            // 每次读取数量
            int limit = 10000;
            // 读取到的数据量
            int curSize = limit;

            // 从此条id之后开始读取
            String lastId = "5b1bf980cfe0b038bd000000";

            // 数据字段
            BasicDBObject fields = new BasicDBObject();
            fields.put("_id", true);
            fields.put("guid", true);
            fields.put("gps_time", true);
            fields.put("gps_lat", true);
            fields.put("gps_lon", true);
            fields.put("gps_direction", true);
            fields.put("gps_speed", true);
            fields.put("gps_altitude", true);
            fields.put("occur_time", true);
            fields.put("gps_count", true);
            fields.put("oil_level", true);
            fields.put("gps_mileage", true);
            fields.put("analog0", true);
            fields.put("analog1", true);
            fields.put("analog2", true);
            fields.put("analog3", true);
            fields.put("switching0", true);
            fields.put("switching1", true);
            fields.put("switching2", true);
            fields.put("switching3", true);
            fields.put("ignition_status", true);
            fields.put("fire_status", true);
            fields.put("is_gps_alarm", true);
            fields.put("gps_valid", true);

            List<DBObject> list = null;

            // 查询数据，并分段处理
            try {
            while (curSize == limit) {

                if (StringUtils.isBlank(lastId)) {
                    list = db.getCollection(colName).withDocumentClass(BasicDBObject.class).find(query).projection(fields).batchSize(limit).limit(limit).sort(new BasicDBObject("_id", 1)).into(new ArrayList<>());
                } else {
                    // Replaces only the _id condition on each pass, so the gps_time range set by
                    // transfer stays in force across all pages.
                    query.put("_id", new BasicDBObject("$gt", new ObjectId(lastId)));
                    list = db.getCollection(colName).withDocumentClass(BasicDBObject.class).find(query).projection(fields).batchSize(limit).limit(limit).sort(new BasicDBObject("_id", 1)).into(new ArrayList<>());
                }
                // A count below limit leaves the loop after this page is handed off. A count of 0
                // stops without submitting a task.
                curSize = list.size();
                if (0 == curSize) {
                    return;
                }

                // The list is sorted by _id, so its last element is the largest id and becomes the
                // lower bound of the next query. Its string form parses back through new ObjectId.
                lastId = String.valueOf(list.get(curSize - 1).get("_id"));
                logger.info("当前最后一个_id: " + lastId);

                // 线程池
                pool.execute(new TransferRun(template, list));

                // num is logged before the current page is added, so it shows the records handed
                // off before this page.
                logger.info("已导入数据量：" + num + "；一次读取量：" + limit);

                // 累加导入数量
                num += curSize;
            }
            } finally {
                // Only a template built from sourceuri is closed. The injected one must stay open,
                // because TransferRun tasks still queued or running in the pool write through it
                // after this loop ends.
                if (db != template) {
                    destroyFactory(db);
                }
            }
        }
    }

    /**
     * Standalone runner that evaluates a JavaScript file through the JDK script engine and prints
     * the result of calling its test function with "0". The controller does not use it.
     */
    public static void main(String[] args) throws FileNotFoundException, ScriptException, NoSuchMethodException {
        ScriptEngineManager manager = new ScriptEngineManager();
        ScriptEngine engine = manager.getEngineByName("JavaScript");
        engine.eval(new FileReader(new File("F:\\test.js")));

        Invocable invocable = (Invocable) engine;
        System.out.println(invocable.invokeFunction("test", "0"));
    }
}
