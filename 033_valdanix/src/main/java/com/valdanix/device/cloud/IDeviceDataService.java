package com.valdanix.device.cloud;

import com.valdanix.dss.dto.DeviceHistoryData;
import com.valdanix.dss.dto.FactorsData;
import com.valdanix.dss.dto.FactorsRawData;
import com.valdanix.dto.Result;

import java.util.List;

/**
 * 远程调用数据存储接口
 */
public interface IDeviceDataService {
    /**
     * 获取当前实时数据
     * @param systemId
     * @param deviceId
     * @return
     */
    Result<FactorsData> getData(String systemId, String deviceId);

    /**
     * 获取当前实时数据
     * @param systemId
     * @param deviceIds
     * @return
     */
    Result<List<FactorsData>> getDataBatch(String systemId, String[] deviceIds);

    /**
     * @param systemId
     * @param deviceId
     * @param startTime   开始时间
     * @param endTime     结束时间
     * @param timeUnit    info:毫秒 second:秒 minute:分 hour:小时 day:天 week:周 month:月 quarter:季度 year:年
     * @param interval    时间间隔
     * @param aggregate   info:原值 max:最大值 min:最小值 avg:平均 sum:求和
     * @param includeNull 是否包含Null值，如果为true则返回有时间段但值为null的值，平均聚合时，采用插值算法填充数据,所有聚合如果段内有空值，则该段值为null,聚合类型为null时，该字段无效
     * @param factors
     * @return
     */
    Result<DeviceHistoryData> getHistoryData(String systemId, String deviceId, Long startTime, Long endTime, String timeUnit, Integer interval, String aggregate, Boolean includeNull, List<String> factors);

    /**
     * 异步添加实时数据
     * @param rawData
     * @param systemId
     * @return
     */
    Result saveRealTimeData(String systemId, FactorsRawData rawData);

    /**
     * 异步批量添加实时数据
     * @param rawDataArray
     * @param systemId
     * @return
     */
    Result saveRealTimeDataBatch(String systemId, FactorsRawData[] rawDataArray);

    /**
     * 异步添加补录数据
     * @param systemId
     * @param rawData
     * @return
     */
    Result saveFillInData(String systemId, FactorsRawData rawData);

    /**
     * 异步批量添加补录数据
     * @param systemId
     * @param rawDataArray
     * @return
     */
    Result saveFillInDataBatch(String systemId, FactorsRawData[] rawDataArray);
}
