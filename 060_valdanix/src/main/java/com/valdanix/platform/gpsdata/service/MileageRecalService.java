package com.valdanix.platform.gpsdata.service;

import com.valdanix.platform.gpsdata.api.dto.GpsFullData;
import com.valdanix.platform.gpsdata.api.dto.MileageRecalTask;
import com.valdanix.platform.gpsdata.api.dto.MileageRecalTask.MileageRecalTaskStatus;
import com.valdanix.platform.gpsdata.api.repository.IGpsRepository;
import com.valdanix.platform.gpsdata.api.spherical.Coordinate;
import com.valdanix.platform.gpsdata.api.spherical.CoordinateType;
import com.valdanix.platform.gpsdata.config.GpsConfig;
import com.valdanix.platform.gpsdata.core.DataHandlerUtils;
import com.valdanix.platform.gpsdata.dao.api.IMileageRecalculationRepository;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang3.time.DateUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Mileage recalculation: tasks (one per device and day) and their run over the stored points of that day.
 */
@Service
public class MileageRecalService {

    private static final Logger logger = LoggerFactory.getLogger(MileageRecalService.class);

    @Resource
    private IMileageRecalculationRepository repository;

    @Resource
    private IGpsRepository gpsRepository;

    @Resource
    private GpsConfig gpsConfig;

    /**
     * New task for the device over the current day; a NEW task of that day is not created twice.
     */
    public void create(String guid) {
        long dayStart = DateUtils.truncate(new Date(), Calendar.DATE).getTime();
        MileageRecalTask task = new MileageRecalTask();
        task.setGuid(guid);
        task.setStartTime(dayStart);
        task.setEndTime(DateUtils.addDays(new Date(dayStart), 1).getTime());
        task.setStatus(MileageRecalTaskStatus.NEW);
        repository.create(task);
    }

    public void update(String id, MileageRecalTaskStatus status) {
        repository.update(id, status);
    }

    /**
     * Tasks starting at or before targetTime (all when null), oldest first, pageNum counted from 0.
     */
    public List<MileageRecalTask> find(String guid, Long targetTime, MileageRecalTaskStatus status, int pageNum, int pageSize) {
        return repository.find(guid, targetTime, status, pageNum, pageSize);
    }

    public void taskExec(Iterator<GpsFullData> points) {
        List<GpsFullData> list = new ArrayList<>();
        points.forEachRemaining(list::add);
        taskExec(list);
    }

    /**
     * Recomputes the day's mileage of the points (one device, one day) with the rules of the Kafka
     * pipeline: the first window of continuousValidCnt points that pass the speed/distance check
     * pairwise is the base (mileage 0); earlier points that pass against it keep 0, later points
     * that pass against the last accepted one add the distance to it (km). Accepted points are
     * written back as valid points; the others are left as they are.
     */
    public void taskExec(List<GpsFullData> points) {
        List<GpsFullData> sorted = new ArrayList<>(points);
        sorted.sort(Comparator.comparingLong(GpsFullData::getGpsTime));
        int window = gpsConfig.getContinuousValidCnt();
        int base = -1;
        for (int i = 0; i + window <= sorted.size() && base < 0; i++) {
            boolean all = true;
            for (int j = i + 1; j < i + window && all; j++) {
                all = DataHandlerUtils.simpleGpsValidate(sorted.get(j - 1), sorted.get(j), gpsConfig);
            }
            if (all) {
                base = i;
            }
        }
        if (base < 0) {
            logger.info("No {} consecutive valid points among {}, mileage not recalculated", window, sorted.size());
            return;
        }
        List<GpsFullData> accepted = new ArrayList<>();
        GpsFullData anchor = sorted.get(base);
        anchor.setGpsMileage(0d);
        accepted.add(anchor);
        for (int i = base - 1; i >= 0; i--) {
            GpsFullData each = sorted.get(i);
            if (DataHandlerUtils.simpleGpsValidate(anchor, each, gpsConfig)) {
                each.setGpsMileage(0d);
                accepted.add(each);
                anchor = each;
            }
        }
        GpsFullData last = sorted.get(base);
        for (int i = base + 1; i < sorted.size(); i++) {
            GpsFullData each = sorted.get(i);
            if (DataHandlerUtils.simpleGpsValidate(last, each, gpsConfig)) {
                double distance = CoordinateType.WGS84.distance(new Coordinate(last.getLongitude(), last.getLatitude()),
                        new Coordinate(each.getLongitude(), each.getLatitude()));
                each.setGpsMileage(last.getGpsMileage() + distance / 1000);
                accepted.add(each);
                last = each;
            }
        }
        accepted.forEach(p -> p.setValid(true));
        gpsRepository.updateBatch(accepted);
        logger.info("Mileage recalculated for {} of {} points, day mileage {} km", accepted.size(), sorted.size(), last.getGpsMileage());
    }
}
