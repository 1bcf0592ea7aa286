/*
 * Template for the alarm handlers. handle finds the alarm resource for a reading's device, asks
 * the subclass for that resource's rules, and passes each rule to doHandle in turn. A resource set
 * for the exact device code wins; only when none exists is the device type's "_ALL" resource
 * tried. A null reading, a missing resource or an empty rule list ends quietly, and any exception
 * is logged and swallowed.
 */
package com.valdanix.platform.ams.filter;

import com.valdanix.platform.ams.dto.AlarmResourceDto;
import com.valdanix.platform.ams.service.IAlarmResourceService;
import com.valdanix.platform.ams.service.IDeviceService;
import com.valdanix.platform.dss.dto.FactorsData;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public abstract class AbstractAlarmHandler<T> implements IAlarmHandler {
	private Logger log = LoggerFactory.getLogger(getClass());
	@Autowired
	private IAlarmResourceService alarmResourceService;
	@Autowired
	private IDeviceService deviceService;
	
	@Override
	public void handle(FactorsData data) {
		try {
			if (data == null) return;
			AlarmResourceDto resourceDto = fetchAlarmResources(data.getDeviceType(), data.getDeviceCode(), false);
			if (resourceDto == null) {
				resourceDto = fetchAlarmResources(data.getDeviceType(), data.getDeviceCode(), true);
			}
			if (resourceDto == null) return; // 找不到对应的资源
			List<T> ruleDtos = fetchAlarmRules(resourceDto.getId());
			if (ruleDtos == null || ruleDtos.size() == 0) return; // 找不到对应的告警规则
			for (T ruleDto : ruleDtos) {
				doHandle(data, resourceDto, ruleDto);
			}
		} catch (Exception e) {
			log.error("处理报警异常", e);
		}
	}
	
	protected abstract void doHandle(FactorsData data, AlarmResourceDto resourceDto, T ruleDto);
	protected abstract List<T> fetchAlarmRules(Long resourceId);
	protected AlarmResourceDto fetchAlarmResources(String deviceType, String deviceCode, Boolean isAll) {
		// The tenant comes from the device lookup, so resources are searched only within the
		// device's own tenant. If getDevice returns null, the NullPointerException is caught in
		// handle.
		String tenantId = deviceService.getDevice(deviceCode).getTenantId();
		if (isAll) {
			return alarmResourceService.findAlarmResource(tenantId, deviceType, "_ALL");
		} else {
			return alarmResourceService.findAlarmResource(tenantId, deviceType, deviceCode);
		}
	}
}
