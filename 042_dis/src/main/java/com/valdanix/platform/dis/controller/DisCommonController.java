/*
 * Serves shared lookup data under /vortex/platform/dis/common and one trigger for real-time alarm
 * processing. Most endpoints take no input and turn every constant of one enum into an {id, name}
 * map, built from the constant's getKey and getValue and listed in the enum's declaration order,
 * so clients can fill option lists. The rest forward a device type id, and sometimes a device id,
 * to IDisCommonService and wrap its result. Every handler catches any Exception and returns a
 * failure RestResultDto with a fixed message and the exception's message.
 */
package com.valdanix.platform.dis.controller;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.valdanix.platform.dis.dto.basic.RestResultDto;
import com.valdanix.platform.dis.enums.AlarmScopeEnum;
import com.valdanix.platform.dis.enums.FactorDataTypeEnum;
import com.valdanix.platform.dis.enums.FactorValueTypeEnum;
import com.valdanix.platform.dis.enums.MoreOrLessEnum;
import com.valdanix.platform.dis.enums.StatusJudgmentDataEnum;
import com.valdanix.platform.dis.enums.SummaryModelEnum;
import com.valdanix.platform.dis.enums.TimeIntervalEnum;
import com.valdanix.platform.dis.enums.UnitTypeEnum;
import com.valdanix.platform.dis.enums.WaringTimeEnum;
import com.valdanix.platform.dis.service.IDisCommonService;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/vortex/platform/dis/common")
public class DisCommonController {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * Used only by the alarm trigger and the four device-type-based loaders at the end. The enum
     * loaders do not touch it.
     */
    @Autowired
	private IDisCommonService disCommonService;

    /**
     * Runs alarm evaluation for one tenant at the server's current time, taken here with new
     * Date() rather than from the request. The success data is true once the service call returns
     * without throwing.
     */
    @RequestMapping(value = "doRealTimeAlarm", method = { RequestMethod.POST, RequestMethod.GET })
    public RestResultDto<?> doRealTimeAlarm(String tenantId) {
        try {
            disCommonService.doRealTimeAlarm(tenantId, new Date());

            return RestResultDto.newSuccess(true);
        } catch (Exception e) {
            String error_msg = "查询比对方式失败";
            e.printStackTrace();
            logger.error(error_msg, e.getMessage());
            return RestResultDto.newFalid(error_msg, e.getMessage());
        }
    }
    
    @RequestMapping(value = "loadWaringTime", method = { RequestMethod.POST, RequestMethod.GET })
    public RestResultDto<?> loadWaringTime() {
        try {
        	// Each entry is a separate map with keys "id" and "name". A two-constant enum
        	// therefore yields a two-element list, in the same order as values().
        	List<Object> list = Lists.newArrayList();
        	
        	Map<String, Object> mapValue = null;
        	for (WaringTimeEnum e : WaringTimeEnum.values()) {
        		// A fresh map is made for each constant. Reusing one map would put the same object
        		// in the list repeatedly, and every entry would then show the last constant.
        		mapValue = Maps.newHashMap();
        		mapValue.put("id", e.getKey());
        		mapValue.put("name", e.getValue());
        		list.add(mapValue);
        	}
            
            return RestResultDto.newSuccess(list);
        } catch (Exception e) {
            String error_msg = "查询预警时间点失败";
            e.printStackTrace();
            logger.error(error_msg, e.getMessage());
            return RestResultDto.newFalid(error_msg, e.getMessage());
        }
    }
    
    /**
     * Lists MoreOrLessEnum as {id, name} options, built the same way as the loader above.
     */
    @RequestMapping(value = "loadMoreOrLess", method = { RequestMethod.POST, RequestMethod.GET })
    public RestResultDto<?> loadMoreOrLess() {
        try {
        	List<Object> list = Lists.newArrayList();
        	
        	Map<String, Object> mapValue = null;
        	for (MoreOrLessEnum e : MoreOrLessEnum.values()) {
        		mapValue = Maps.newHashMap();
        		mapValue.put("id", e.getKey());
        		mapValue.put("name", e.getValue());
        		list.add(mapValue);
        	}
            
            return RestResultDto.newSuccess(list);
        } catch (Exception e) {
            String error_msg = "查询比对方式失败";
            e.printStackTrace();
            logger.error(error_msg, e.getMessage());
            return RestResultDto.newFalid(error_msg, e.getMessage());
        }
    }
    
    /**
     * Lists AlarmScopeEnum constants as {id, name} options.
     */
    @RequestMapping(value = "loadAlarmScope", method = { RequestMethod.POST, RequestMethod.GET })
    public RestResultDto<?> loadAlarmScope() {
        try {
        	List<Object> list = Lists.newArrayList();
        	
        	Map<String, Object> mapValue = null;
        	for (AlarmScopeEnum e : AlarmScopeEnum.values()) {
        		mapValue = Maps.newHashMap();
        		mapValue.put("id", e.getKey());
        		mapValue.put("name", e.getValue());
        		list.add(mapValue);
        	}
            
            return RestResultDto.newSuccess(list);
        } catch (Exception e) {
            String error_msg = "查询报警规则实例的作用域失败";
            e.printStackTrace();
            logger.error(error_msg, e.getMessage());
            return RestResultDto.newFalid(error_msg, e.getMessage());
        }
    }
    
    /**
     * Lists FactorValueTypeEnum constants as {id, name} options.
     */
    @RequestMapping(value = "loadFactorValueType", method = { RequestMethod.POST, RequestMethod.GET })
    public RestResultDto<?> loadFactorValueType() {
        try {
        	List<Object> list = Lists.newArrayList();
        	
        	Map<String, Object> mapValue = null;
        	for (FactorValueTypeEnum e : FactorValueTypeEnum.values()) {
        		mapValue = Maps.newHashMap();
        		mapValue.put("id", e.getKey());
        		mapValue.put("name", e.getValue());
        		list.add(mapValue);
        	}
            
            return RestResultDto.newSuccess(list);
        } catch (Exception e) {
            String error_msg = "查询指标值类型失败";
            e.printStackTrace();
            logger.error(error_msg, e.getMessage());
            return RestResultDto.newFalid(error_msg, e.getMessage());
        }
    }
    
    /**
     * Lists FactorDataTypeEnum constants as {id, name} options.
     */
    @RequestMapping(value = "loadFactorDataType", method = { RequestMethod.POST, RequestMethod.GET })
    public RestResultDto<?> loadFactorDataType() {
        try {
        	List<Object> list = Lists.newArrayList();
        	
        	Map<String, Object> mapValue = null;
        	for (FactorDataTypeEnum e : FactorDataTypeEnum.values()) {
        		mapValue = Maps.newHashMap();
        		mapValue.put("id", e.getKey());
        		mapValue.put("name", e.getValue());
        		list.add(mapValue);
        	}
            
            return RestResultDto.newSuccess(list);
        } catch (Exception e) {
            String error_msg = "获取因子数据类型失败";
            e.printStackTrace();
            logger.error(error_msg, e.getMessage());
            return RestResultDto.newFalid(error_msg, e.getMessage());
        }
    }
    
    /**
     * Lists SummaryModelEnum constants as {id, name} options.
     */
    @RequestMapping(value = "loadSummaryModel", method = { RequestMethod.POST, RequestMethod.GET })
    public RestResultDto<?> loadSummaryModel() {
        try {
        	List<Object> list = Lists.newArrayList();
        	
        	Map<String, Object> mapValue = null;
        	for (SummaryModelEnum e : SummaryModelEnum.values()) {
        		mapValue = Maps.newHashMap();
        		mapValue.put("id", e.getKey());
        		mapValue.put("name", e.getValue());
        		list.add(mapValue);
        	}
            
            return RestResultDto.newSuccess(list);
        } catch (Exception e) {
            String error_msg = "查询汇总模式失败";
            e.printStackTrace();
            logger.error(error_msg, e.getMessage());
            return RestResultDto.newFalid(error_msg, e.getMessage());
        }
    }
    
    /**
     * Lists TimeIntervalEnum constants as {id, name} options.
     */
    @RequestMapping(value = "loadTimeInterval", method = { RequestMethod.POST, RequestMethod.GET })
    public RestResultDto<?> loadTimeInterval() {
        try {
        	List<Object> list = Lists.newArrayList();
        	
        	Map<String, Object> mapValue = null;
        	for (TimeIntervalEnum e : TimeIntervalEnum.values()) {
        		mapValue = Maps.newHashMap();
        		mapValue.put("id", e.getKey());
        		mapValue.put("name", e.getValue());
        		list.add(mapValue);
        	}
            
            return RestResultDto.newSuccess(list);
        } catch (Exception e) {
            String error_msg = "查询汇总时间间隔失败";
            e.printStackTrace();
            logger.error(error_msg, e.getMessage());
            return RestResultDto.newFalid(error_msg, e.getMessage());
        }
    }
    
    /**
     * Lists UnitTypeEnum constants as {id, name} options.
     */
    @RequestMapping(value = "loadUnitType", method = { RequestMethod.POST, RequestMethod.GET })
    public RestResultDto<?> loadUnitType() {
        try {
        	List<Object> list = Lists.newArrayList();
        	
        	Map<String, Object> mapValue = null;
        	for (UnitTypeEnum e : UnitTypeEnum.values()) {
        		mapValue = Maps.newHashMap();
        		mapValue.put("id", e.getKey());
        		mapValue.put("name", e.getValue());
        		list.add(mapValue);
        	}
            
            return RestResultDto.newSuccess(list);
        } catch (Exception e) {
            String error_msg = "查询标准单位类型枚举失败";
            e.printStackTrace();
            logger.error(error_msg, e.getMessage());
            return RestResultDto.newFalid(error_msg, e.getMessage());
        }
    }
    
    /**
     * Lists StatusJudgmentDataEnum constants as {id, name} options. Their values are of the kind
     * DeviceTypeController.listByStatus accepts as its status parameter.
     */
    @RequestMapping(value = "loadStatusJudgmentData", method = { RequestMethod.POST, RequestMethod.GET })
    public RestResultDto<?> loadStatusJudgmentData() {
        try {
        	List<Object> list = Lists.newArrayList();
        	
        	Map<String, Object> mapValue = null;
        	for (StatusJudgmentDataEnum e : StatusJudgmentDataEnum.values()) {
        		mapValue = Maps.newHashMap();
        		mapValue.put("id", e.getKey());
        		mapValue.put("name", e.getValue());
        		list.add(mapValue);
        	}
            
            return RestResultDto.newSuccess(list);
        } catch (Exception e) {
            String error_msg = "查询设备状态判断依据枚举失败";
            e.printStackTrace();
            logger.error(error_msg, e.getMessage());
            return RestResultDto.newFalid(error_msg, e.getMessage());
        }
    }

	/**
	 * Passes both ids to the service unchanged, so either one may arrive as null when its request
	 * parameter is missing.
	 */
	@RequestMapping(value = "loadFactorTypeListByDeviceTypeIdDeviceId", method = { RequestMethod.POST, RequestMethod.GET })
	public RestResultDto<?> loadFactorTypeListByDeviceTypeIdDeviceId(Long deviceTypeId, Long deviceId) {
		try {
			return RestResultDto.newSuccess(disCommonService.loadFactorTypeListByDeviceTypeIdDeviceId(deviceTypeId, deviceId));
		} catch (Exception e) {
			String error_msg = "根据设备类型，设备id查询指标类型失败";
			e.printStackTrace();
			logger.error(error_msg, e.getMessage());
			return RestResultDto.newFalid(error_msg, e.getMessage());
		}
	}

	/**
	 * Forwards the device type id and wraps the service's tag list as success data.
	 */
	@RequestMapping(value = "loadTagsListByDeviceTypeId", method = { RequestMethod.POST, RequestMethod.GET })
	public RestResultDto<?> loadTagsListByDeviceTypeId(Long deviceTypeId) {
		try {
			return RestResultDto.newSuccess(disCommonService.loadTagsListByDeviceTypeId(deviceTypeId));
		} catch (Exception e) {
			String error_msg = "根据设备类型查询标签信息失败";
			e.printStackTrace();
			logger.error(error_msg, e.getMessage());
			return RestResultDto.newFalid(error_msg, e.getMessage());
		}
	}

	/**
	 * Delegates to loadFctorTypeListByDeviceTypeId on the service. The endpoint path and the
	 * service method name differ, so a search for one will not find the other.
	 */
	@RequestMapping(value = "loadFactorTypeListByDeviceTypeId", method = { RequestMethod.POST, RequestMethod.GET })
	public RestResultDto<?> loadFactorTypeListByDeviceTypeId(Long deviceTypeId) {
		try {
			return RestResultDto.newSuccess(disCommonService.loadFctorTypeListByDeviceTypeId(deviceTypeId));
		} catch (Exception e) {
			String error_msg = "根据设备类型查询指标类型查询列表失败";
			e.printStackTrace();
			logger.error(error_msg, e.getMessage());
			return RestResultDto.newFalid(error_msg, e.getMessage());
		}
	}

	/**
	 * Forwards the device type id and wraps the service's tag type list as success data.
	 */
	@RequestMapping(value = "loadTagTypeListByDeviceTypeId", method = { RequestMethod.POST, RequestMethod.GET })
	public RestResultDto<?> loadTagTypeListByDeviceTypeId(Long deviceTypeId) {
		try {
			return RestResultDto.newSuccess(disCommonService.loadTagTypeListByDeviceTypeId(deviceTypeId));
		} catch (Exception e) {
			String error_msg = "根据设备类型查询标签类型查询列表失败";
			e.printStackTrace();
			logger.error(error_msg, e.getMessage());
			return RestResultDto.newFalid(error_msg, e.getMessage());
		}
	}
}
