package com.valdanix.platform.dms.dto;

import java.io.Serializable;

/**
 * A device event, as /dms/getDeviceEventsByDeviceId lists them.
 */
public class DeviceEventDto implements Serializable {

    private static final long serialVersionUID = 1L;
}
