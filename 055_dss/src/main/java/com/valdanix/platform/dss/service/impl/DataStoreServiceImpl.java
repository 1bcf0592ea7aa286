/*
 * Turns raw device readings into stored factor data, persists them through DssRepository,
 * publishes them to Kafka and refreshes the real-time cache. Each record is first rekeyed from raw
 * codes to the device's factor codes, and its numeric values are then scaled by each factor's
 * standard coefficient. The real-time path also injects constant factors and evaluates formula
 * factors against the scaled values. The fill-in path does only the rekeying and scaling. Device
 * metadata comes from DeviceService, which is queried for every record and again while the cache
 * is updated.
 */
package com.valdanix.platform.dss.service.impl;

import com.googlecode.aviator.exception.ExpressionRuntimeException;
import com.valdanix.platform.dis.dto.dss.FactorDssDto;
import com.valdanix.platform.dis.enums.FactorValueTypeEnum;
import com.valdanix.platform.dss.cache.DataCache;
import com.valdanix.platform.dss.dao.DssRepository;
import com.valdanix.platform.dss.dto.FactorValue;
import com.valdanix.platform.dss.dto.FactorsData;
import com.valdanix.platform.dss.dto.FactorsRawData;
import com.valdanix.platform.dss.service.DeviceService;
import com.valdanix.platform.dss.service.IDataStoreService;
import com.valdanix.platform.dss.util.ExpressionUtil;
import com.valdanix.platform.dss.util.FilterUtil;
import com.valdanix.platform.error.ErrorCode;
import com.valdanix.platform.exception.AbstractErrorCodeException;
import com.valdanix.platform.exception.ErrorCodeException;
import com.valdanix.platform.exception.ParamErrorException;
import com.valdanix.util.kafka.msg.KafkaMsg;
import com.valdanix.util.kafka.producer.SimpleProcuder;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DataStoreServiceImpl implements IDataStoreService {

    private Logger logger = LoggerFactory.getLogger(DataStoreServiceImpl.class);

    /**
     * Number of decimal places kept in a computed factor's result; longer results are rounded
     * half-up in evaluate.
     */
    private static final int SCALE = 7;          //计算因子结果保留的小数位数

    @Autowired
    private DssRepository repository;

    @Autowired
    private DataCache dataCache;

    @Autowired
    private DeviceService deviceService;

    @Autowired
    private SimpleProcuder procuder;

    @Override
    public void saveRealTimeData(FactorsRawData data) {
        try {
            FactorsData factorsData = convertRealTimeToFactorsData(data);
            // This check runs after conversion because unknown codes are dropped there. A record
            // whose inputs match no factor of the device is logged and is neither stored nor
            // cached.
            if (factorsData.getFactorValues() == null || factorsData.getFactorValues().size() == 0) {
                logger.info("factor value in data is empty,the rawData is: {}", data);
                return;
            }
            // The record is saved before the cache update because addToRealData appends the
            // compute values to this same object's factor list.
            repository.saveData(factorsData);
            addToRealData(factorsData);
        } catch (AbstractErrorCodeException e) {
            // Error-code exceptions are rethrown unchanged so their code survives; any other
            // failure is logged with the record and reported as SERVER_ERROR.
            throw e;
        } catch (Exception e) {
            logger.error("保存数据出错" + data, e);
            throw new ErrorCodeException(ErrorCode.SERVER_ERROR);
        }

    }

    @Override
    public void saveRealTimeDataBatch(List<FactorsRawData> data) {
        List<FactorsData> factorsDataList = new ArrayList<>(data.size());
        for (FactorsRawData frd : data) {
            // Unlike the single-record path, emptiness is tested on the raw input before
            // conversion. A record whose codes all turn out unknown is therefore still passed to
            // saveDataBatch.
            if(frd.getFactorValues() != null && frd.getFactorValues().size() != 0) {
                factorsDataList.add(convertRealTimeToFactorsData(frd));
            }else {
                logger.info("rawData factor values is empty:{}",frd);
            }

        }
        // The whole batch is converted before anything is saved, so an exception on any record
        // stops the batch with nothing stored. Kafka and cache updates follow only after
        // saveDataBatch returns.
        repository.saveDataBatch(factorsDataList);
        for (FactorsData factorsData: factorsDataList) {
            addToRealData(factorsData);
        }
    }

    @Override
    public void saveFillInData(FactorsRawData data) {
        // Fill-in records are converted without an emptiness check and without constant or formula
        // factors.
        FactorsData factorsData = convertFillInToFactorsData(data);
        repository.saveData(factorsData);
        addToRealData(factorsData);
    }

    @Override
    public void saveFillInDataBatch(List<FactorsRawData> data) {
        List<FactorsData> factorsDataList = new ArrayList<>(data.size());
        for (FactorsRawData frd : data) {
            if(frd.getFactorValues() != null && frd.getFactorValues().size() != 0) {
                factorsDataList.add(convertFillInToFactorsData(frd));
            }else {
                logger.info("rawData factor values is empty:{}",frd);
            }
        }
        repository.saveDataBatch(factorsDataList);
        for (FactorsData factorsData : factorsDataList) {
        	addToRealData(factorsData);
        }
    }

    private FactorsData convertRealTimeToFactorsData(FactorsRawData data) {
        String deviceCode = data.getDeviceCode();
        String deviceType = deviceService.getDeviceType(deviceCode);
        List<FactorDssDto> factors = deviceService.getFactorsByDevice(deviceCode);
        List<FactorDssDto> needCalculateFactors = new ArrayList<>();                //需要计算的因子
        checkAndChangeFactors(factors, data);
        // This map is read after checkAndChangeFactors, which replaces the record's map with a new
        // one keyed by factor codes. Reading it earlier would give the old raw-keyed map.
        Map<String, Object> valueMap = data.getFactorValues();                      //补充到Data中的因子

        // Formula factors are only collected in this loop, so every formula is evaluated after all
        // ordinary values are scaled, whatever the order of the factor list.
        for (FactorDssDto factor: factors) {
            if (isCompute(factor)) {
                needCalculateFactors.add(factor);
                continue;
            }
            if (isConstant(factor)) {
                // Constants go into the value map so formulas can use them, and they are then
                // scaled like other values. convertToData skips constant factors, so constants are
                // never stored.
                valueMap.put(factor.getFactorCode(), factor.getFixedValue());
            }
            needToNormalizeUnit(deviceCode, factor, valueMap);
        }
        for (FactorDssDto computeFactor: needCalculateFactors) {
            try {
                // The result is kept apart from the ordinary values, in the record's compute
                // values.
                Double computeFactorValue = evaluate(computeFactor, valueMap);
                data.addComputeValue(computeFactor.getFactorCode(), computeFactorValue);
            } catch (ExpressionRuntimeException e) {
                // Any runtime failure of a formula rejects the whole record as incomplete device
                // factors.
                throw new ParamErrorException(ErrorCode.PARAM_INCOMPLETE, new Object[]{"设备因子"});
            }

        }

        FactorsData factorsData = convertToData(data, deviceType, factors);
        return factorsData;
    }

    private FactorsData convertFillInToFactorsData(FactorsRawData data) {
        String deviceCode = data.getDeviceCode();
        String deviceType = deviceService.getDeviceType(deviceCode);
        List<FactorDssDto> factors = deviceService.getFactorsByDevice(deviceCode);

        checkAndChangeFactors(factors, data);
        Map<String, Object> valueMap = data.getFactorValues();
        for (FactorDssDto factor: factors) {
            needToNormalizeUnit(deviceCode, factor, valueMap);
        }

        FactorsData factorsData = convertToData(data, deviceType, factors);
        return factorsData;
    }

    /**
     * Builds the stored record. An ordinary value takes precedence over a compute value with the
     * same code, and factors with neither are skipped. Every value carries the record's datetime
     * plus the current time as its second timestamp.
     */
    private FactorsData convertToData(FactorsRawData factorsRawData, String deviceType, List<FactorDssDto> factors) {
        FactorsData data = new FactorsData(factorsRawData.getDeviceCode(), deviceType);
        for (FactorDssDto factorDto: factors) {
            if (isConstant(factorDto)) {
                continue;
            }
            Object value = factorsRawData.getValue(factorDto.getFactorCode());
            if (value == null) {
                value = factorsRawData.getComputeValue(factorDto.getFactorCode());
                if (value == null) {
                    continue;
                }
                //计算因子的处理
                data.addComputeFactorValue(new FactorValue(factorDto.getFactorCode(), factorsRawData.getDatetime(),
                        System.currentTimeMillis(), value));
                continue;
            }
            //普通因子的处理
            data.addFactorValue(new FactorValue(factorDto.getFactorCode(), factorsRawData.getDatetime(), System.currentTimeMillis(), value));
            // Factors flagged asTag also tag the record with the string form of their value.
            if (Boolean.TRUE.equals(factorDto.getAsTag())) {
                data.addFactorTag(factorDto.getFactorCode(), value.toString());
            }
        }
        return data;
    }

    private void addToRealData(FactorsData factorsData) {
    	 //加上计算因子再放入缓存
        factorsData.getFactorValues().addAll(factorsData.getComputeFactorValues());
        try {
            // The record is published to the DSS_REAL_TIME_DATA topic, keyed by device code. A
            // send failure is only logged, so the cache is still refreshed.
            procuder.send(KafkaMsg.buildMsg("DSS_REAL_TIME_DATA", factorsData.getDeviceCode(), factorsData));
        } catch (Exception e) {
            logger.error("save data to kafka error,data:"+factorsData,e);
        }
        
        List<String> factors = FilterUtil.getValidFactorCodesByDevice(deviceService.getFactorsByDevice(factorsData.getDeviceCode()));
        FactorsData realTimeData = dataCache.getRealTimeData(factorsData.getDeviceCode(),factorsData.getDeviceType(), factors,false);
        // With no cached entry, the record is cached even when its value list is empty.
        if(realTimeData == null) {
        	dataCache.cacheRealTimeData(factorsData);
        	return;
        }
        List<FactorValue> realTimeFactorValueList = realTimeData.getFactorValues();
        List<FactorValue> factorValueList = factorsData.getFactorValues();
        if(factorValueList != null && factorValueList.size() > 0) {
        	if(realTimeFactorValueList == null || realTimeFactorValueList.size() == 0) {
        		dataCache.cacheRealTimeData(factorsData);
        		return;
        	}
        	// Values built by convertToData share the record's datetime, so the first value of
        	// each list is compared. An equal or later datetime replaces the cache. Example: with
        	// cached time 1000, a fill-in at 900 leaves the cache unchanged, and one at 1000
        	// replaces it.
        	if(factorValueList.get(0).getDatetime() >= realTimeFactorValueList.get(0).getDatetime()) {
        		dataCache.cacheRealTimeData(factorsData);
        	}
        }
        
    }

    private Double evaluate(FactorDssDto computeFactor, Map<String, Object> valueMap) {
        Object value = ExpressionUtil.evaluate(computeFactor.getComputeFormula(), valueMap);
        // Only Double or Float results are returned; any other result type gives null. The value
        // goes through its decimal string, so 1.23456789 has scale 8 and becomes 1.2345679, while
        // 2.5 keeps scale 1.
        if (value instanceof Double || value instanceof Float) {
            BigDecimal b1 = new BigDecimal(value.toString());
            if (b1.scale() > SCALE) {
                return b1.setScale(SCALE, BigDecimal.ROUND_HALF_UP).doubleValue();
            } else {
                return b1.doubleValue();
            }
        }
        return null;
    }

    /**
     * 判断因子是否需要转化单位，如果需要转化则进行运算并放入valueMap
     * @param deviceCode
     * @param factor
     * @param valueMap
     */
    private void needToNormalizeUnit(String deviceCode, FactorDssDto factor, Map<String, Object> valueMap) {
        Object originValue = valueMap.get(factor.getFactorCode());
        if (originValue == null) {
            return;
        }
        String factorDataType = deviceService.getFactorDataType(deviceCode, factor.getFactorCode());
        try {
            // The data type comes from DIS through DeviceService. Any type other than Long, Double
            // or String is logged and the value is left unscaled.
            switch (factorDataType) {
                case "Long":
                    Long longValue = Long.parseLong(originValue.toString());
                    // Long values are scaled in double arithmetic and truncated toward zero: 1234
                    // with coefficient 0.01 gives 12.34, which is stored as 12.
                    Double result = longValue * factor.getStandardCoefficient();
                    longValue = result.longValue();
                    valueMap.put(factor.getFactorCode(), longValue);
                    break;
                case "Double":
                    Double doubleValue = Double.parseDouble(originValue.toString());
                    // Double values keep the full double product, with no truncation.
                    doubleValue = doubleValue * (factor.getStandardCoefficient());
                    valueMap.put(factor.getFactorCode(), doubleValue);
                    break;
                case "String":
                    break;
                default:
                    logger.error("存储数据在dis中的因子数据类型[{}]不规范，规范化单位失败，deviceCode: {}, factorCode: {}", factorDataType, deviceCode, factor.getFactorCode());
                    break;
            }
        } catch (NumberFormatException e) {
            // A value that does not parse as the declared type is logged and left as received.
            logger.error("存储数据和dis中的因子数据类型[{}]不一致，规范化单位失败，deviceCode: {}, factorCode: {}", factorDataType, deviceCode, factor.getFactorCode());
        }
    }

    private boolean isConstant(FactorDssDto factor) {
        return FactorValueTypeEnum.FIXED.getKey().equals(factor.getValueType());
    }

    private boolean isCompute(FactorDssDto factor) {
        return FactorValueTypeEnum.COMPUTER.getKey().equals(factor.getValueType());
    }

    /**
    * 检查因子是否存在，有用的取出来copy到新的map中
    */
    private void checkAndChangeFactors(List<FactorDssDto> factors, FactorsRawData data) {

        // Each factor is looked up by its raw code, or by its own code when it has no raw code. If
        // the raw code is absent, it falls back to its own code. Factors with no value are
        // skipped.
        Map<String, Object> valueMap = data.getFactorValues();
        Map<String, Object> rawValueMap = new HashMap<>();
        Map<String, Object> newValueMap = new HashMap<>();

        for (FactorDssDto factor : factors) {
            boolean hasRawCode = !StringUtils.isEmpty(factor.getFactorRawCode());
            String rawCode = hasRawCode ? factor.getFactorRawCode() : factor.getFactorCode();
            String factorCode = factor.getFactorCode();
            Object value = valueMap.get(rawCode);
            // 多个因子共用同一原始编码时，后面的因子取前面因子已取走的原始值
            if (hasRawCode && value == null) {
                // Example: given input {r1=5} and factors A and B both with raw code r1, A takes 5
                // and r1 is removed. B then finds nothing in valueMap and takes 5 from
                // rawValueMap, so both end up with 5.
                value = rawValueMap.get(rawCode);
            } else if (hasRawCode) {
                rawValueMap.put(rawCode, value);
            }
            if (value == null) {
                value = valueMap.get(factorCode);
            }
            if (value == null) {
                continue;
            }
            newValueMap.put(factorCode, value);
            // Matched keys are removed so that what remains at the end is exactly the input codes
            // that no factor claimed.
            valueMap.remove(factorCode);//从valueMap中去除已处理的
            valueMap.remove(rawCode);
        }
        for (String factorCode : valueMap.keySet()){
            logger.info("设备编码:{}, 因子编码:{}未找到",data.getDeviceCode(),factorCode);
        }
        // The raw-keyed map is replaced here, so later getFactorValues calls return only
        // factor-code keys.
        data.setFactorValues(newValueMap);
    }

}
