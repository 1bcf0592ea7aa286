package com.valdanix.platform.dms.dto;

import java.io.Serializable;

/**
 * A device's information, as the /dms/getDeviceInfo* paths answer it.
 */
public class DeviceInfoDto implements Serializable {

    private static final long serialVersionUID = 1L;
}
