/*
 * Writes positions to TDengine. It creates the super table at startup, then inserts single records
 * or batches that are grouped per device into sub tables. Mileage and valid-flag updates are
 * grouped the same way. Every write path first filters records with TdengineUtils against
 * properties.getDbKeepMinutes() and the record's time, so filtered records are dropped silently.
 */
package com.valdanix.platform.gpsdata.tdengine.dao;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.valdanix.platform.gpsdata.api.dao.IPositionSaveDao;
import com.valdanix.platform.gpsdata.dto.BasePositionDto;
import com.valdanix.platform.gpsdata.dto.FullDto;
import com.valdanix.platform.gpsdata.dto.PositionMileageValidDto;
import com.valdanix.platform.gpsdata.tdengine.config.TdengineSaveProperties;
import com.valdanix.platform.gpsdata.tdengine.dto.SubTableDto;
import com.valdanix.platform.gpsdata.tdengine.model.TdGpsFullDataModel;
import com.valdanix.platform.gpsdata.tdengine.util.TdengineUtils;

import jakarta.annotation.PostConstruct;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @description: 基于tdengine数据库的实现
 */
public class TdengineSaveDao implements IPositionSaveDao {

    private static final Logger LOGGER = LoggerFactory.getLogger(TdengineSaveDao.class);

    /**
     * Supplies dbKeepMinutes, the window every write checks record times against.
     */
    @Autowired
    private TdengineSaveProperties properties;
    @Autowired
    private TdengineGpsMapper mapper;

    /**
     * Runs once after injection, so the mapper is available and the super table is created before
     * any save.
     */
    @PostConstruct
    public void init() {
        long time = System.currentTimeMillis();
        mapper.createSuperTable();
        LOGGER.info("init - createSuperTable tdengine cost:{}", System.currentTimeMillis() - time);
    }

    @Override
    public void save(FullDto dto) {
        // Rejected records return before timing or logging, so nothing records that they were
        // dropped.
        boolean validTime = TdengineUtils.isValidTime(properties.getDbKeepMinutes(), dto, BasePositionDto::getGpsTime);
        if (!validTime) {
            return;
        }
        long time = System.currentTimeMillis();
        TdGpsFullDataModel model = new TdGpsFullDataModel();
        model.fromGpsFullData(dto);
        mapper.insert(model);
        LOGGER.info("save - tdengine cost:{}", System.currentTimeMillis() - time);
    }

    @Override
    public void saveList(List<FullDto> dtoList) {
        // dtoList is replaced by the filtered list, so the logged size counts only the records
        // that were written.
        dtoList = TdengineUtils.getListOfValidTime(properties.getDbKeepMinutes(), dtoList, BasePositionDto::getGpsTime);
        if (CollectionUtils.isEmpty(dtoList)) {
            return;
        }
        // Converts each DTO to a model and groups by the model guid, so each device's rows are
        // written to that device's sub table.
        Map<String, List<TdGpsFullDataModel>> groupByDeviceIdMap = groupByDeviceId(dtoList, dto -> {
            TdGpsFullDataModel model = new TdGpsFullDataModel();
            model.fromGpsFullData(dto);
            return model;
        });
        // guid需要改掉
        Map<SubTableDto, List<TdGpsFullDataModel>> toSaveMap = Maps.newHashMap();
        for(Map.Entry<String, List<TdGpsFullDataModel>> entry : groupByDeviceIdMap.entrySet()) {
            // SubTableDto is built from the device id, so the model guid key is converted back
            // first.
            String deviceId = TdGpsFullDataModel.toDeviceId(entry.getKey());
            toSaveMap.put(new SubTableDto(deviceId), entry.getValue());
        }
        long lastCurrTime = System.currentTimeMillis();
        // One mapper call writes all devices' groups, creating missing sub tables as it goes.
        mapper.insertBatchOnTableAutoCreate(toSaveMap);
        LOGGER.info("insertBatch - tdengine cost:{} list size:{}", System.currentTimeMillis() - lastCurrTime, dtoList.size());
    }

    /**
     * Generic grouping used by both batch paths. Each list keeps the input order of its device,
     * but the HashMap does not keep any order between devices.
     */
    private <SourceType> Map<String, List<TdGpsFullDataModel>> groupByDeviceId(List<SourceType> sourceList, Mapper<SourceType, TdGpsFullDataModel> mapper) {
        Map<String, List<TdGpsFullDataModel>> map = Maps.newHashMap();
        for (SourceType source : sourceList) {
            TdGpsFullDataModel model = mapper.mapper(source);
            String key = model.getGuid();
            if (!map.containsKey(key)) {
                map.put(key, Lists.newLinkedList());
            }
            map.get(key).add(model);
        }
        return map;
    }

    @Override
    public void updateMileageAndValid(List<PositionMileageValidDto> dtoList) {
        dtoList = TdengineUtils.getListOfValidTime(properties.getDbKeepMinutes(), dtoList, PositionMileageValidDto::getPositionTime);
        if (CollectionUtils.isEmpty(dtoList)) {
            return;
        }
        // 按照 guid 分组
        Map<String, List<TdGpsFullDataModel>> groupByDeviceIdMap = groupByDeviceId(dtoList, dto -> {
            TdGpsFullDataModel model = new TdGpsFullDataModel();
            model.setGuid(TdGpsFullDataModel.toModelGuid(dto.getDeviceId()));
            model.setGpsTime(dto.getPositionTime());
            model.setGpsMileage(dto.getMileage());
            model.setValid(dto.getValid());
            return model;
        });
        // guid需要改掉
        Map<SubTableDto, List<TdGpsFullDataModel>> toSaveMap = Maps.newHashMap();
        for(Map.Entry<String, List<TdGpsFullDataModel>> entry : groupByDeviceIdMap.entrySet()) {
            String deviceId = TdGpsFullDataModel.toDeviceId(entry.getKey());
            toSaveMap.put(new SubTableDto(deviceId), entry.getValue());
        }
        // 批量执行更新
        long time = System.currentTimeMillis();
        // Sends all device groups to the mapper in one batch update.
        mapper.updateMileageAndValid(toSaveMap);
        LOGGER.info("updateMileageAndValid - tdengine cost:{} list size:{}", System.currentTimeMillis() - time, dtoList.size());
    }

    /**
     * Converter from a source DTO to a row model; the lambdas passed to groupByDeviceId implement
     * it.
     */
    interface Mapper<SourceType, TdGpsFullDataModel> {
        TdGpsFullDataModel mapper(SourceType source);
    }
}
