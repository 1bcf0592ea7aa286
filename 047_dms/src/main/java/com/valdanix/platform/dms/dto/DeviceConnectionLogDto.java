package com.valdanix.platform.dms.dto;

import java.io.Serializable;

/**
 * A device's connection log entry, as /dms/getDeviceConnectionLogsByDeviceId lists them.
 */
public class DeviceConnectionLogDto implements Serializable {

    private static final long serialVersionUID = 1L;
}
