/*
 * Shared base for the device-cloud HTTP clients. It holds every relative service path as a public
 * constant, the injected service endpoint and HTTP client, and helpers that build the target URI
 * and turn arguments into parameter strings. A subclass picks a path constant, calls getServiceURI
 * to prefix it with the endpoint, converts each argument with getEmptyIfNull, and sends the
 * request through httpClient. Paths are grouped by the segment after /device/cloud/ (dis, dss,
 * dsms, ans, ams, dms). The base sends nothing itself and keeps no per-call state.
 */
package com.valdanix.platform.device.cloud.sdk;

import com.valdanix.tool.httpclient.VtxHttpClient;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

public class DeviceCloudClient {
	//设备基础信息相关
	public static final String findDeviceTypePage = "/device/cloud/dis/deviceType/findPage";
	/**
	 * Entity paths in this group follow one pattern per resource: findPage, findList, findById,
	 * save, update and deletes, each under its own resource segment such as deviceType or unit.
	 */
	public static final String findDeviceTypeList = "/device/cloud/dis/deviceType/findList";
	public static final String findDeviceType = "/device/cloud/dis/deviceType/findById";
	public static final String saveDeviceType = "/device/cloud/dis/deviceType/save";
	public static final String updateDeviceType = "/device/cloud/dis/deviceType/update";
	public static final String deleteDeviceTypes = "/device/cloud/dis/deviceType/deletes";
	public static final String findDevicePage = "/device/cloud/dis/device/findPage";
	public static final String findDeviceList = "/device/cloud/dis/device/findList";
	public static final String saveDevice = "/device/cloud/dis/device/save";
	public static final String updateDevice = "/device/cloud/dis/device/update";
	public static final String findDevice = "/device/cloud/dis/device/findById";
	public static final String deleteDevices = "/device/cloud/dis/device/deletes";
	/**
	 * Beyond the standard pattern, the device resource adds findSummaryPage, findChildren,
	 * getFactorsByDeviceCode and getDeviceTagFactor.
	 */
	public static final String findDeviceSummaryPage = "/device/cloud/dis/device/findSummaryPage";
	public static final String findDeviceChildren = "/device/cloud/dis/device/findChildren";
	public static final String getDeviceFactorsByDeviceCode = "/device/cloud/dis/device/getFactorsByDeviceCode";
	public static final String getDeviceTagFactor = "/device/cloud/dis/device/getDeviceTagFactor";
	public static final String findFactorTypePage = "/device/cloud/dis/factorType/findPage";
	public static final String findFactorTypeList = "/device/cloud/dis/factorType/findList";
	public static final String findFactorType = "/device/cloud/dis/factorType/findById";
	public static final String saveFactorType = "/device/cloud/dis/factorType/save";
	public static final String updateFactorType = "/device/cloud/dis/factorType/update";
	public static final String deleteFactorTypes = "/device/cloud/dis/factorType/deletes";
	public static final String findComputeFactorTypePage = "/device/cloud/dis/factorTypeCompute/findPage";
	public static final String findComputeFactorTypeList = "/device/cloud/dis/factorTypeCompute/findList";
	public static final String findComputeFactorType = "/device/cloud/dis/factorTypeCompute/findById";
	public static final String saveComputeFactorType = "/device/cloud/dis/factorTypeCompute/save";
	public static final String updateComputeFactorType = "/device/cloud/dis/factorTypeCompute/update";
	public static final String deleteComputeFactorTypes = "/device/cloud/dis/factorTypeCompute/deletes";
	/**
	 * isExist appears only for factorTypeCompute; the other resources in this group have no such
	 * path.
	 */
	public static final String isComputeFactorTypeExist = "/device/cloud/dis/factorTypeCompute/isExist";
	public static final String findUnitPage = "/device/cloud/dis/unit/findPage";
	public static final String findUnitList = "/device/cloud/dis/unit/findList";
	public static final String findUnit = "/device/cloud/dis/unit/findById";
	public static final String saveUnit = "/device/cloud/dis/unit/save";
	public static final String updateUnit = "/device/cloud/dis/unit/update";
	public static final String deleteUnits = "/device/cloud/dis/unit/deletes";
	public static final String findTagTypePage = "/device/cloud/dis/tagType/findPage";
	public static final String findTagTypeList = "/device/cloud/dis/tagType/findList";
	public static final String findTagType = "/device/cloud/dis/tagType/findById";
	public static final String saveTagType = "/device/cloud/dis/tagType/save";
	public static final String updateTagType = "/device/cloud/dis/tagType/update";
	public static final String deleteTagTypes = "/device/cloud/dis/tagType/deletes";
	public static final String findTagValuePage = "/device/cloud/dis/tagValue/findPage";
	public static final String findTagValueList = "/device/cloud/dis/tagValue/findList";
	public static final String findTagValue = "/device/cloud/dis/tagValue/findById";
	public static final String saveTagValue = "/device/cloud/dis/tagValue/save";
	public static final String updateTagValue = "/device/cloud/dis/tagValue/update";
	public static final String deleteTagValues = "/device/cloud/dis/tagValue/deletes";
	public static final String listTagValueByDeviceCodeAndTypeCode = "/device/cloud/dis/tagValue/listByDeviceCodeAndTypeCode";

	//设备数据相关
	public static final String getData = "/device/cloud/dss/getData";
	/**
	 * These field names match DeviceDataClient's method names. Java keeps fields and methods in
	 * separate namespaces, so inside a method such as getData() the bare name getData refers to
	 * this path string.
	 */
	public static final String getDataBatch = "/device/cloud/dss/getDataBatch";
	public static final String getHistoryData = "/device/cloud/dss/getHistoryData";
	public static final String getHistoryDataPage = "/device/cloud/dss/getHistoryDataPage";
	public static final String saveRealTimeData = "/device/cloud/dss/saveRealTimeData";
	public static final String saveRealTimeDataBatch = "/device/cloud/dss/saveRealTimeDataBatch";
	public static final String saveFillInData = "/device/cloud/dss/saveFillInData";
	public static final String saveFillInDataBatch = "/device/cloud/dss/saveFillInDataBatch";
	
	//数据汇总统计相关
	public static final String getSummaryLatestData = "/device/cloud/dsms/getLatestData";
	/**
	 * Prefixed with Summary because the dsms paths reuse names from the dss group, e.g.
	 * /dss/getHistoryData and /dsms/getHistoryData, and two static fields in one class cannot
	 * share a name.
	 */
	public static final String getSummaryFirstData = "/device/cloud/dsms/getFirstData";
	public static final String getSummaryHistoryData = "/device/cloud/dsms/getHistoryData";
	public static final String getSummarySingleFactorHistoryData = "/device/cloud/dsms/getSingleFactorHistoryData";
	public static final String getSummaryMultiFactorHistoryData = "/device/cloud/dsms/getMultiFactorHistoryData";
	public static final String getSummaryMultiFactorHistoryDataPage = "/device/cloud/dsms/getMultiFactorHistoryDataPage";
	
	//报警管理相关
	public static final String findAllAlarmTypePage = "/device/cloud/ans/findAllAlarmTypePage";
	/**
	 * Alarm paths sit directly under the ans segment with no resource subfolder, unlike the ams
	 * groups below.
	 */
	public static final String findAlarmTypeById = "/device/cloud/ans/findAlarmTypeById";
	public static final String findAlarmTypeByCode = "/device/cloud/ans/findAlarmTypeByCode";
	public static final String findAlarmTypeByCodes = "/device/cloud/ans/findAlarmTypeByCodes";
	public static final String addAlarmType = "/device/cloud/ans/addAlarmType";
	public static final String addAlarmTypes = "/device/cloud/ans/addAlarmTypes";
	public static final String updateAlarmType = "/device/cloud/ans/updateAlarmType";
	public static final String removeAlarmType = "/device/cloud/ans/removeAlarmType";
	public static final String findAlarmById = "/device/cloud/ans/findAlarmById";
	public static final String getCurrentAlarms = "/device/cloud/ans/getCurrentAlarms";
	public static final String getHistoryAlarms = "/device/cloud/ans/getHistoryAlarms";
	public static final String findAlarmMessage = "/device/cloud/ans/findAlarmMessage";
	public static final String disposeAlarm = "/device/cloud/ans/disposeAlarm";
	public static final String disposeAlarms = "/device/cloud/ans/disposeAlarms";
	public static final String deleteAlarmById = "/device/cloud/ans/deleteAlarmById";
	
	//报警资源相关
	public static final String addAlarmResource = "/device/cloud/ams/alarmResource/addAlarmResource";
	/**
	 * The ams groups add a resource segment (alarmResource, eventAlarmRule, thresholdAlarmRule)
	 * between the service prefix and the operation name.
	 */
	public static final String deleteAlarmResourceById = "/device/cloud/ams/alarmResource/deleteAlarmResourceById";
	public static final String findAlarmResourceById = "/device/cloud/ams/alarmResource/findAlarmResourceById";
	public static final String findAlarmResource = "/device/cloud/ams/alarmResource/findAlarmResource";
	public static final String findAllAlarmResource = "/device/cloud/ams/alarmResource/findAllAlarmResource";
	public static final String findAlarmResourcePage = "/device/cloud/ams/alarmResource/findAlarmResourcePage";
	
	//事件报警相关
	public static final String addEventAlarmRule = "/device/cloud/ams/eventAlarmRule/addEventAlarmRule";
	public static final String deleteEventAlarmRuleById = "/device/cloud/ams/eventAlarmRule/deleteEventAlarmRuleById";
	public static final String modifyEventAlarmRuleById = "/device/cloud/ams/eventAlarmRule/modifyEventAlarmRuleById";
	public static final String findEventAlarmRuleById = "/device/cloud/ams/eventAlarmRule/findEventAlarmRuleById";
	public static final String findEventAlarmRulePage = "/device/cloud/ams/eventAlarmRule/findEventAlarmRulePage";
	
	//阈值报警规则相关
	public static final String addThresholdAlarmRule = "/device/cloud/ams/thresholdAlarmRule/addThresholdAlarmRule";
	public static final String deleteThresholdAlarmRuleById = "/device/cloud/ams/thresholdAlarmRule/deleteThresholdAlarmRuleById";
	public static final String modifyThresholdAlarmRuleById = "/device/cloud/ams/thresholdAlarmRule/modifyThresholdAlarmRuleById";
	public static final String findThresholdAlarmRuleById = "/device/cloud/ams/thresholdAlarmRule/findThresholdAlarmRuleById";
	public static final String findThresholdAlarmRulePage = "/device/cloud/ams/thresholdAlarmRule/findThresholdAlarmRulePage";
	
	//设备管理相关
	public static final String getDeviceStatus = "/device/cloud/dms/getDeviceStatus";
	/**
	 * getDeviceStatusBatch and sendCommand share the dms prefix with getDeviceStatus.
	 */
	public static final String getDeviceStatusBatch = "/device/cloud/dms/getDeviceStatusBatch";
	public static final String sendCommand = "/device/cloud/dms/sendCommand";

	
	/**
	 * Resolved from the property device.cloud.endpoint when the bean is created; with no default
	 * given, a missing property makes Spring fail to resolve the placeholder.
	 */
	@Value("${device.cloud.endpoint}")
	protected String endpoint;

	/**
	 * One injected client serves every request a subclass sends; subclasses only pick the reply
	 * type per call.
	 */
	@Autowired
	protected VtxHttpClient httpClient;
	
	/**
	 * Builds the URI by plain string concatenation with no separator handling: every path constant
	 * starts with "/", so an endpoint ending in "/" yields "//" in the result. Illegal characters,
	 * such as a space in the endpoint, surface as URISyntaxException, which callers rethrow
	 * unchecked.
	 */
	protected URI getServiceURI(String serviceUrl) throws URISyntaxException{
		return new URI(endpoint + serviceUrl);
	}

	/**
	 * Used for every scalar parameter. Null becomes "" and anything else becomes its toString():
	 * Integer 60 gives "60", Boolean true gives "true", and a Long gives its decimal digits.
	 */
	protected String getEmptyIfNull(Object obj){
		return obj == null ? "" : obj.toString();
	}

	/**
	 * Array overload, chosen over the Object version for a String[] argument because Object[] is
	 * the more specific type. A null or zero-length array returns null rather than an empty array;
	 * otherwise each element is converted in order, e.g. {"d1", null} gives {"d1", ""}.
	 */
	protected String[] getEmptyIfNull(Object[] objs){
		if(objs == null || objs.length == 0){
			return null;
		}
		ArrayList<String> strs = new ArrayList<String>();
		for(Object obj : objs){
			strs.add(getEmptyIfNull(obj));
		}
		// The array is sized to the list, so toArray fills it in place and keeps the input order.
		return strs.toArray(new String[strs.size()]);

	}
}
