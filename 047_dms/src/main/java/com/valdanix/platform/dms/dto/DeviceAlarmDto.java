package com.valdanix.platform.dms.dto;

import java.io.Serializable;

/**
 * A device alarm, as /dms/getDeviceAlarmsByDeviceId lists them.
 */
public class DeviceAlarmDto implements Serializable {

    private static final long serialVersionUID = 1L;
}
