/*
 * Write side of the GPS store backed by TSDB. Full position records are converted from FullDto
 * into GpsFullDataModel and written through the inherited ORM save. Mileage and validity updates
 * go to a separate mileage repository. Every write is timed and logged.
 */
package com.valdanix.platform.gpsdata.tsdb.dao;

import com.valdanix.platform.gpsdata.api.dao.IPositionSaveDao;
import com.valdanix.platform.gpsdata.dto.FullDto;
import com.valdanix.platform.gpsdata.dto.PositionMileageValidDto;
import com.valdanix.platform.gpsdata.tsdb.model.GpsFullDataModel;
import com.valdanix.platform.gpsdata.tsdb.model.GpsMileageModel;
import com.valdanix.platform.gpsdata.tsdb.util.TsdbModelUtils;

import java.util.List;
import java.util.stream.Collectors;

public class TsdbGpsDataSaveDao extends BaseTsdbDao<GpsFullDataModel> implements IPositionSaveDao {

    /**
     * Set once in the constructor and used only by updateMileageAndValid.
     */
    private TsdbGpsMileageDao tsdbGpsMileageDao;

    public TsdbGpsDataSaveDao(TsdbGpsMileageDao tsdbGpsMileageDao) {
        this.tsdbGpsMileageDao = tsdbGpsMileageDao;
    }

    @Override
    public void save(FullDto dto) {
        GpsFullDataModel model = new GpsFullDataModel();
        TsdbModelUtils.dto2Model(model, dto);
        // createTime records the moment of writing, not the position time. It is stamped before
        // the timer starts, so the logged cost covers only the TSDB write.
        model.setCreateTime(System.currentTimeMillis());
        long time = System.currentTimeMillis();
        super.save(model);
        log.info("save - tsdb cost:{}", System.currentTimeMillis() - time);
    }

    @Override
    public void saveList(List<FullDto> dtoList) {
        // Each model is stamped with its own current time during conversion, so items in one batch
        // can carry slightly different createTime values. All of them are then written in one ORM
        // save call.
        List<GpsFullDataModel> modelList = dtoList.stream().map(dto -> {
            GpsFullDataModel model = new GpsFullDataModel();
            TsdbModelUtils.dto2Model(model, dto);
            model.setCreateTime(System.currentTimeMillis());
            return model;
        }).collect(Collectors.toList());
        long time = System.currentTimeMillis();
        super.save(modelList);
        log.info("insertBatch - tsdb cost:{} size:{}", System.currentTimeMillis() - time, modelList.size());
    }

    @Override
    public void updateMileageAndValid(List<PositionMileageValidDto> dtoList) {
        // Each update becomes a GpsMileageModel keyed by device id and position time, carrying the
        // new mileage and valid flag.
        List<GpsMileageModel> modelList = dtoList.stream().map(data -> {
            GpsMileageModel model = new GpsMileageModel();
            model.setGuid(data.getDeviceId());
            model.setGpsTime(data.getPositionTime());
            model.setGpsMileage(data.getMileage());
            model.setValid(data.getValid());
            return model;
        }).collect(Collectors.toList());
        long time = System.currentTimeMillis();
        tsdbGpsMileageDao.save(modelList);
        log.info("updateMileageAndValid - tsdb cost:{} size:{}", System.currentTimeMillis() - time, modelList.size());
    }
}
