/*
 * Validates alarm resource requests and passes storage to IAlarmResourceService, using
 * IDeviceService to check that a device code belongs to the stated device type. Missing or bad
 * arguments throw ParamErrorException, while a duplicate or absent resource comes back as a failed
 * Result. A resource can be reached by its numeric id or by the tenant, device type and device
 * code triple, and that triple must be unique when adding.
 */
package com.valdanix.platform.ams.service.imp;

import com.valdanix.dto.Result;
import com.valdanix.platform.ams.dto.AlarmResourceDto;
import com.valdanix.platform.ams.service.IAlarmResourceManagement;
import com.valdanix.platform.ams.service.IAlarmResourceService;
import com.valdanix.platform.ams.service.IDeviceService;
import com.valdanix.platform.error.ErrorCode;
import com.valdanix.platform.exception.ParamErrorException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class AlarmResourceManagementImp implements IAlarmResourceManagement {

	@Autowired
	private IAlarmResourceService alarmResourceService;
	@Autowired
	private IDeviceService deviceService;
	
	/**
	 * 新增报警资源
	 * @method addAlarmResource
	 * @param alarmResource
	 * @return
	 * @see com.valdanix.platform.ams.service.IAlarmResourceManagement#addAlarmResource(com.valdanix.platform.ams.dto.AlarmResourceDto)
	 */
	@Override
	public Result<String> addAlarmResource(AlarmResourceDto alarmResource) {
		String tenantId = alarmResource.getTenantId();
		String deviceType = alarmResource.getDeviceType();
		String deviceCode = alarmResource.getDeviceCode();
		
		if(StringUtils.isEmpty(tenantId)) {
			throw new ParamErrorException(ErrorCode.PARAM_EMPTY, "tenantId");
        }
		if(StringUtils.isEmpty(deviceType)) {
			throw new ParamErrorException(ErrorCode.PARAM_EMPTY, "deviceType");
        }
		if(StringUtils.isEmpty(deviceCode)) {
			throw new ParamErrorException(ErrorCode.PARAM_EMPTY, "deviceCode");
        }
		// The literal code _ALL skips the device lookup, so it can be stored with any device type;
		// any other code must report exactly the given type, e.g. type A with a code whose device
		// reports type B throws PARAM_NOT_MATCH.
		if(!"_ALL".equals(deviceCode)) {
			// deviceType is known to be non-empty here, so a null type coming back from the lookup
			// simply counts as a mismatch.
			if(!deviceType.equals(deviceService.getDeviceType(deviceCode))) {
				throw new ParamErrorException(ErrorCode.PARAM_NOT_MATCH, "设备编码和设备类型");
			}
		}
		
		// Uniqueness is checked on the tenant, type and code triple before inserting; a second add
		// with the same triple returns a failure Result and inserts nothing.
		AlarmResourceDto alarmResourceDto = alarmResourceService.findAlarmResource(tenantId, deviceType, deviceCode);
		if(alarmResourceDto == null) {
			alarmResourceService.addAlarmResource(alarmResource);
			return Result.newSuccess("添加成功");
		}else {
			return Result.newFaild("该资源已存在");
		}
	}

	/**
	 * 删除报警资源
	 * @method deleteAlarmResource
	 * @param id
	 * @return
	 * @see com.valdanix.platform.ams.service.IAlarmResourceManagement#deleteAlarmResource(java.lang.Long)
	 */
	@Override
	public Result<String> deleteAlarmResource(Long id) {
		if(id == null) {
			throw new ParamErrorException(ErrorCode.PARAM_EMPTY, "id");
        }
		// Null gives PARAM_EMPTY, while zero or negative gives PARAM_ERR, so an id of 0 is
		// rejected before any lookup.
		if(id <= 0L) {
			throw new ParamErrorException(ErrorCode.PARAM_ERR, "id");
		}
		
		// Looking up first lets an unknown id return a failure Result instead of reaching the
		// delete call.
		AlarmResourceDto alarmResourceDto = alarmResourceService.findAlarmResource(id);
		if(alarmResourceDto == null) {
			return Result.newFaild("id: " + id + ", 对应资源不存在");
		}
		
		alarmResourceService.deleteAlarmResource(id);
		return Result.newSuccess("删除成功");
	}

	/**
	 * 根据id查询报警资源
	 * @method findAlarmResource
	 * @param id
	 * @return
	 * @see com.valdanix.platform.ams.service.IAlarmResourceManagement#findAlarmResource(java.lang.Long)
	 */
	@Override
	public Result<AlarmResourceDto> findAlarmResource(Long id) {
		if(id == null) {
			throw new ParamErrorException(ErrorCode.PARAM_EMPTY, "id");
        }
		if(id <= 0L) {
			throw new ParamErrorException(ErrorCode.PARAM_ERR, "id");
		}
		
		// An unknown id is not treated as a failure here: the success Result just carries a null
		// payload.
		return Result.newSuccess(alarmResourceService.findAlarmResource(id));
	}

	/**
	 * 根据tenantId, 设备类型, 设备编码查询相应报警资源
	 * @method findAlarmResource
	 * @param tenantId
	 * @param deviceType
	 * @param deviceCode
	 * @return
	 * @see com.valdanix.platform.ams.service.IAlarmResourceManagement#findAlarmResource(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public Result<AlarmResourceDto> findAlarmResource(String tenantId, String deviceType, String deviceCode) {
		if(StringUtils.isEmpty(tenantId)) {
			throw new ParamErrorException(ErrorCode.PARAM_EMPTY, "tenantId");
        }
		if(StringUtils.isEmpty(deviceType)) {
			throw new ParamErrorException(ErrorCode.PARAM_EMPTY, "deviceType");
        }
		if(StringUtils.isEmpty(deviceCode)) {
			throw new ParamErrorException(ErrorCode.PARAM_EMPTY, "deviceCode");
        }
		
		// Same device-type rule as addAlarmResource, so a query with a mismatched code and type
		// throws instead of returning an empty result.
		if(!"_ALL".equals(deviceCode)) {
			deviceService.getDevice(deviceCode);
			if(!deviceType.equals(deviceService.getDeviceType(deviceCode))) {
				throw new ParamErrorException(ErrorCode.PARAM_NOT_MATCH, "设备编码和设备类型");
			}
		}
		
		return Result.newSuccess(alarmResourceService.findAlarmResource(tenantId, deviceType, deviceCode));
	}
	
}
