/*
 * Shared base for TDengine GPS repositories: subclasses query through the injected mapper,
 * normalise sort direction before it reaches SQL, convert device ids to model guids for lookups,
 * and reduce loaded models to minimal position DTOs.
 */
package com.valdanix.platform.gpsdata.tdengine.dao;

import com.valdanix.platform.gpsdata.dto.FullMiniDto;
import com.valdanix.platform.gpsdata.tdengine.model.TdGpsFullDataModel;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 基类
 */
public abstract class BaseTdengineRepository {

    protected final Logger LOGGER=LoggerFactory.getLogger(getClass());

    @Autowired
    protected TdengineGpsMapper mapper;

    /**
     * Any value other than "desc" in any case, including null, yields "asc", so only these two
     * literals can be returned.
     */
    protected String getOrder(String order) {
        if ("desc".equalsIgnoreCase(order)) {
            return "desc";
        }
        return "asc";
    }
    
    /**
     * 转换为模型的guid
     * @param deviceIdArr
     * @return
     */
    protected String[] toModelGuids(String[] deviceIdArr) {
        // Each id is mapped in order through TdGpsFullDataModel::toModelGuid; a null array throws
        // NullPointerException.
        return Arrays.stream(deviceIdArr).map(TdGpsFullDataModel::toModelGuid).collect(Collectors.toList()).toArray(new String[0]);
    }
    
    /**
     * 转换为模型的guid
     * @param deviceIdList
     * @return
     */
    protected String[] toModelGuids(List<String> deviceIdList) {
        return deviceIdList.stream().map(TdGpsFullDataModel::toModelGuid).collect(Collectors.toList()).toArray(new String[0]);
    }
    
    /**
     * 封装为最小位置信息
     * @param modelList
     * @return
     */
    protected List<FullMiniDto> toMiniFullData(List<TdGpsFullDataModel> modelList) {
        // Each model becomes full GPS data first, then its mini form, keeping the input order.
        return modelList.stream().map(m -> m.toGpsFullData().getGpsMiniFullData()).collect(Collectors.toList());
    }
}
