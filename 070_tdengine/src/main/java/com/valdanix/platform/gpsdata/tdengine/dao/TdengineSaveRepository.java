/*
 * Writes GPS positions to TDengine by converting each GpsFullData into a TdGpsFullDataModel
 * through fromGpsFullData and passing the models to the injected mapper, logging how long each
 * call took. Spring runs init after injection, so the super table is requested before
 * container-managed callers can use the save methods. Both list methods return early on a null or
 * empty list without calling the mapper. Otherwise they convert the whole list first and hand it
 * over in a single mapper call.
 */
package com.valdanix.platform.gpsdata.tdengine.dao;

import com.valdanix.platform.gpsdata.api.dto.GpsFullData;
import com.valdanix.platform.gpsdata.api.repository.IPositionSaveRepository;
import com.valdanix.platform.gpsdata.tdengine.model.TdGpsFullDataModel;

import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 基于Tdengine的实现
 */
public class TdengineSaveRepository implements IPositionSaveRepository {
	
    private static final Logger LOGGER = LoggerFactory.getLogger(TdengineSaveRepository.class);

	@Autowired
    private TdengineGpsMapper mapper;

    /**
     * Runs once after the mapper is injected. Creating the super table here means it is in place
     * before the first insert through this bean.
     */
    @PostConstruct
    public void init() {
    	long time = System.currentTimeMillis();
    	// init super table
    	mapper.createSuperTable();
    	LOGGER.info("init - createSuperTable tdengine cost:{}", (System.currentTimeMillis() - time));
    }

	@Override
	public void save(GpsFullData dto) {
		long time = System.currentTimeMillis();
		TdGpsFullDataModel model = new TdGpsFullDataModel();
		model.fromGpsFullData(dto);
		mapper.insert(model);
    	LOGGER.info("save - tdengine cost:{}", (System.currentTimeMillis() - time));
	}

	@Override
	public void insertBatch(List<GpsFullData> dtoList) {
    	// A null or empty list returns at once, so the mapper never gets an empty batch and
    	// nothing is logged.
    	if (CollectionUtils.isEmpty(dtoList)) {
    		return;
    	}
    	long time = System.currentTimeMillis();
    	// Each DTO gets a fresh model filled by fromGpsFullData, so every list element becomes
    	// exactly one row in the batch.
    	List<TdGpsFullDataModel> modelList = dtoList.stream().map(d -> {
    		TdGpsFullDataModel model = new TdGpsFullDataModel();
            model.fromGpsFullData(d);
            return model;
    	}).collect(Collectors.toList());
        mapper.insertBatch(modelList);
    	LOGGER.info("insertBatch - tdengine cost:{} list size:{}", (System.currentTimeMillis() - time), dtoList.size());
	}

	@Override
	public void updateGpsMileageAndValid(List<GpsFullData> dtoList) {
    	if (CollectionUtils.isEmpty(dtoList)) {
    		return;
    	}
    	long time = System.currentTimeMillis();
    	// Models are built the same way as for inserts. Which of their fields get written is
    	// decided by the mapper's update statement.
    	List<TdGpsFullDataModel> modelList = dtoList.stream().map(d -> {
    		TdGpsFullDataModel model = new TdGpsFullDataModel();
            model.fromGpsFullData(d);
            return model;
    	}).collect(Collectors.toList());
        mapper.updateGpsMileageAndValid(modelList);
    	LOGGER.info("updateGpsMileageAndValid - tdengine cost:{} list size:{}", (System.currentTimeMillis() - time), dtoList.size());
	}

}
