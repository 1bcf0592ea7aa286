/*
 * Holds fixed URL-style path strings, every one beginning with /dms/, grouped by topic: DAS status
 * and connection logs, device alarms, events, info and location, logs, OTA files, binding, status,
 * tokens and messages. The fields are public static final Strings, so any code can read them but
 * none can reassign them, and the class keeps no other state and has no methods.
 */
package com.valdanix.platform.dms.constant;

/**
 * 公共常量类
 *
 */
public class Constant {
    /**
     * DAS paths: connection logs are looked up by node id, while the status path takes no key in
     * its name.
     */
    public final static String GET_DAS_CONNECTION_LOGS_BY_NODE_ID = "/dms/getDasConnectionLogsByNodeId";
    public final static String GET_DAS_STATUS = "/dms/getDasStatus";



    /**
     * Alarm paths follow a pattern shared with events and info below: count, then count by device
     * type or device id, then a get by device id.
     */
    public final static String COUNT_OF_DEVICE_ALARM = "/dms/countOfDeviceAlarm";
    public final static String COUNT_OF_DEVICE_ALARM_BY_DEVICE_TYPE = "/dms/countOfDeviceAlarmByDeviceType";
    public final static String COUNT_OF_DEVICE_ALARM_BY_DEVICE_ID = "/dms/countOfDeviceAlarmByDeviceId";
    public final static String GET_DEVICE_ALARMS_BY_DEVICE_ID = "/dms/getDeviceAlarmsByDeviceId";
    public final static String GET_DEVICE_CONNECTION_LOGS_BY_DEVICE_ID="/dms/getDeviceConnectionLogsByDeviceId";

    public final static String COUNT_OF_DEVICE_EVENT = "/dms/countOfDeviceEvent";
    public final static String COUNT_OF_DEVICE_EVENT_BY_DEVICE_TYPE = "/dms/countOfDeviceEventByDeviceType";
    public final static String COUNT_OF_DEVICE_EVENT_BY_DEVICE_ID = "/dms/countOfDeviceEventByDeviceId";
    public final static String GET_DEVICE_EVENTS_BY_DEVICE_ID = "/dms/getDeviceEventsByDeviceId";

    /**
     * Device info can be counted or fetched by several keys (id, device id, MAC, type, type plus
     * version); the location pair reads and binds a location.
     */
    public final static String COUNT_OF_DEVICE_INFO = "/dms/countOfDeviceInfo";
    public final static String COUNT_OF_DEVICE_INFO_BY_DEVICE_TYPE = "/dms/countOfDeviceInfoByDeviceType";
    public final static String COUNT_OF_DEVICE_INFO_BY_DEVICE_TYPE_AND_VERSION_CODE = "/dms/countOfDeviceInfoByDeviceTypeAndVersionCode";
    public final static String GET_DEVICE_INFO_BY_ID = "/dms/getDeviceInfoById";
    public final static String GET_DEVICE_INFO_BY_DEVICE_ID = "/dms/getDeviceInfoByDeviceId";
    public final static String GET_DEVICE_INFO_BY_MAC = "/dms/getDeviceInfoByMac";
    public final static String GET_DEVICE_INFOS_BY_DEVICE_TYPE = "/dms/getDeviceInfosByDeviceType";
    public final static String GET_DEVICE_INFOS_BY_DEVICE_TYPE_AND_VERSION = "/dms/getDeviceInfosByDeviceTypeAndVersion";
    public final static String GET_LOCATION = "/dms/getLocation";
    public final static String BIND_LOCATION = "/dms/bindLocation";

    public final static String GET_DEVICE_LOGS_BY_TIME = "/dms/getDeviceLogsByTime";

    /**
     * OTA file paths; unlike the upgrade path below, none of these carries the extra /direct/
     * segment.
     */
    public final static String GET_DEVICE_OTA_FILES_BY_DEVICE_TYPE = "/dms/getDeviceOtaFilesByDeviceType";

    public final static String UPLOAD_OTA_FILE = "/dms/uploadOtaFile";
    public final static String FIND_UP_DOCUMENT = "/dms/findUpDocument";

    /**
     * ota 升级
     */
    public final static String OTA_UPGRADE = "/dms/direct/otaUpgrade";

    /**
     * biz
     */
    public final static String BIND_DEVICE = "/dms/bindDevice";
    /**
     * Binding paths cover binding one device or a list, unbinding, and lookups between owner id
     * and device id in both directions.
     */
    public final static String BIND_DEVICE_LIST = "/dms/bindDeviceList";
    public final static String UN_BIND_DEVICE = "/dms/unBindDevice";
    public final static String GET_OWNER_ID_BY_DEVICE_ID = "/dms/getOwnerIdByDeviceId";
    public final static String GET_DEVICE_INFO_BY_OWNER_ID = "/dms/getDeviceInfoByOwnerId";

    /**
     * device_status
     */
    public final static String FIND_DEVICE_BY_PARAMS = "/dms/findDeviceByParams";
    public final static String GET_DEVICE_STATUS = "/dms/getDeviceStatus";
    public final static String GET_DEVICE_STATUS_BATCH = "/dms/getDeviceStatusBatch";

    /**
     * Token paths, alongside a path for generating new device ids.
     */
    public final static String COUNT_OF_DEVICE_TOKEN = "/dms/countOfDeviceToken";
    public final static String GENERATE_DEVICE_ID = "/dms/generateDeviceId";
    public final static String GET_DEVICE_TOKEN_BY_DEVICE_ID = "/dms/getDeviceTokenByDeviceId";
    public final static String GET_DEVICE_TOKEN_BY_TOKEN = "/dms/getDeviceTokenByToken";
    public final static String GET_DEVICE_TOKENS_BY_DEVICE_TYPE = "/dms/getDeviceTokensByDeviceType";

    /**
     * 消息体
     */
    public final static String SEND_MSG = "/dms/sendMsg";
    /**
     * A second message path; it differs from SEND_MSG only by its Bak suffix, so each caller must
     * pick one.
     */
    public final static String SEND_MSG_BAK = "/dms/sendMsgBak";
}
