package com.valdanix.platform.dms.dto;

import java.io.Serializable;

/**
 * An OTA firmware file of a device type, as the /dms OTA paths list them.
 */
public class DeviceOtaFileDto implements Serializable {

    private static final long serialVersionUID = 1L;
}
