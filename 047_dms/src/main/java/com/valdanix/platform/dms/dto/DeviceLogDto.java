package com.valdanix.platform.dms.dto;

import java.io.Serializable;

/**
 * A device log entry, as /dms/getDeviceLogsByTime lists them.
 */
public class DeviceLogDto implements Serializable {

    private static final long serialVersionUID = 1L;
}
