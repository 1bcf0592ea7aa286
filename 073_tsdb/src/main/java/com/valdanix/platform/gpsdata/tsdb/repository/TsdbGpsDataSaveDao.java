/*
 * Converts FullDto records to GpsFullDataModel and writes them to TSDB, one at a time or as a
 * batch, through the inherited save. Each model gets the current time as its create time, and each
 * write logs how long the TSDB call took. updateMileageAndValid writes only guid, gpsTime,
 * gpsMileage and valid, and goes through the mileage repository passed to the constructor.
 */
package com.valdanix.platform.gpsdata.tsdb.repository;

import com.valdanix.platform.gpsdata.api.dao.IPositionSaveDao;
import com.valdanix.platform.gpsdata.dto.FullDto;
import com.valdanix.platform.gpsdata.tsdb.model.GpsFullDataModel;
import com.valdanix.platform.gpsdata.tsdb.model.GpsMileageModel;
import com.valdanix.platform.gpsdata.tsdb.util.TsdbModelUtils;

import java.util.List;
import java.util.stream.Collectors;


public class TsdbGpsDataSaveDao extends BaseTsdbRepository<GpsFullDataModel>
        implements IPositionSaveDao {

    private TsdbGpsMileageRepository tsdbGpsMileageRepository;

    public TsdbGpsDataSaveDao(TsdbGpsMileageRepository tsdbGpsMileageRepository) {
        this.tsdbGpsMileageRepository = tsdbGpsMileageRepository;
    }

    @Override
    public void save(FullDto dto) {
        GpsFullDataModel model = new GpsFullDataModel();
        TsdbModelUtils.dto2Model(model, dto);
        // createTime records when the point was written, not its GPS time.
        model.setCreateTime(System.currentTimeMillis());

        // Timing starts after the conversion, so the logged cost covers only the TSDB write.
        long time = System.currentTimeMillis();
        super.save(model);
        log.info("save - tsdb cost:{}", System.currentTimeMillis() - time);
    }

    @Override
    public void insertBatch(List<FullDto> dtoList) {
        // Each model reads the clock on its own, so create times within one batch can differ
        // slightly.
        List<GpsFullDataModel> modelList = dtoList.stream().map(data -> {
            GpsFullDataModel model = new GpsFullDataModel();
            TsdbModelUtils.dto2Model(model, data);
            model.setCreateTime(System.currentTimeMillis());
            return model;
        }).collect(Collectors.toList());
        long time = System.currentTimeMillis();
        super.save(modelList);
        log.info("insertBatch - tsdb cost:{} size:{}", System.currentTimeMillis() - time,
                modelList.size());
    }


    @Override
    public void updateMileageAndValid(List<FullDto> dtoList) {

        // Only these four fields are copied, so the mileage model carries nothing else from the
        // DTO.
        List<GpsMileageModel> modelList = dtoList.stream().map(data -> {
            GpsMileageModel model = new GpsMileageModel();
            model.setGuid(data.getGuid());
            model.setGpsTime(data.getGpsTime());
            model.setGpsMileage(data.getGpsMileage());
            model.setValid(data.getValid());
            return model;
        }).collect(Collectors.toList());

        long time = System.currentTimeMillis();
        tsdbGpsMileageRepository.save(modelList);
        log.info("updateMileageAndValid - tsdb cost:{} size:{}", System.currentTimeMillis() - time,
                modelList.size());
    }
}
