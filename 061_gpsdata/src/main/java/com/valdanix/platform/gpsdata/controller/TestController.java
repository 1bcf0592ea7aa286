/*
 * Holds utility endpoints under /test. One copies documents from the raw_data collection into
 * GpsFullData records through the full service. Others create or trigger the mileage recalculation
 * schedule, and one counts members of Redis sorted sets and prints the totals.
 */
package com.valdanix.platform.gpsdata.controller;

import com.valdanix.platform.gpsdata.api.dto.GpsFullData;
import com.valdanix.platform.gpsdata.schedule.MileageRecalSchedule;
import com.valdanix.platform.gpsdata.service.GpsDataFullService;
import com.valdanix.platform.gpsdata.service.MileageRecalService;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/test")
public class TestController {

    @Resource
    private MongoTemplate template;
    @Resource
    private GpsDataFullService service;
    @Resource(name = "stringRedisTemplate")
    private StringRedisTemplate redisTemplate;
    @Resource
    private MileageRecalSchedule schedule;
    @Resource
    private MileageRecalService mileageRecalService;

    @RequestMapping("/start")
    public void name() {
        // Reads at most 100 pages of 10,000 documents, so up to 1,000,000 records; page i skips i
        // × 10,000, and page 3 starts at document 30,000.
        for (int i = 0; i < 100; i++) {

            // The _id exists filter matches every document, and no sort is given, so the pages
            // follow the server's default order.
            Query query = Query.query(Criteria.where("_id").exists(true)).skip(i * 10000).limit(10000);
            List<Map> list = template.find(query, Map.class, "raw_data");
            List<GpsFullData> items = list.stream().map(m -> {
                GpsFullData data = new GpsFullData();
                // Each field is cast to a fixed type, so a document storing a different type, for
                // example an int gps_time, fails with ClassCastException. A missing _id fails on
                // toString.
                data.setId(m.get("_id").toString());
                data.setGuid((String) m.get("guid"));
                data.setGpsTime((Long) m.get("gps_time"));
                data.setLongitude((Double) m.get("gps_lon"));
                data.setLatitude((Double) m.get("gps_lat"));
                data.setGpsDirection((Double) m.get("gps_direction"));
                data.setGpsSpeed((Double) m.get("gps_speed"));
                data.setAltitude((Double) m.get("gps_altitude"));
                data.setOccurTime((Long) m.get("occur_time"));
                data.setGpsCount((Integer) m.get("gps_count"));
                data.setIgnitionStatus((Boolean) m.get("ignition_status"));
                data.setOilLevel((Double) m.get("oil_level"));
                data.setGpsValid((Boolean) m.get("gps_valid"));
                data.setGpsMileage((Double) m.get("gps_mileage"));
                data.setFireStatus((Boolean) m.get("fire_status"));
                data.setGpsAlarm((Boolean) m.get("is_gps_alarm"));
                data.setSwitching0((Boolean) m.get("switching0"));
                data.setSwitching1((Boolean) m.get("switching1"));
                data.setSwitching2((Boolean) m.get("switching2"));
                data.setSwitching3((Boolean) m.get("switching3"));
                return data;
            }).collect(Collectors.toList());

            // Each page is inserted before the next one is read, so a failure stops the copy
            // part-way, with earlier pages already stored.
            service.insertBatch(items);
        }
    }

    @RequestMapping("/create/schedule")
    public void createSchedule() {
        // Calls create with an empty string.
        mileageRecalService.create("");
    }

    @RequestMapping("/schedule")
    public void schedule() {
        schedule.schedule();
    }

    @RequestMapping("/redislist")
    public void redislist() {
        // KEYS returns every matching key in a single call.
        Set<String> keys = redisTemplate.keys("gps-data:dawn:list:*");
        long all = 0;
        for (String key : keys) {
            // Counts members whose score lies between 0 and the fixed upper bound, prints each
            // key's count, and adds it to the total printed at the end.
            Long count = redisTemplate.opsForZSet().count(key, 0, 2539532807478d);
            all += count;
            System.out.println(count);
        }
        System.out.println(all);
    }
}
