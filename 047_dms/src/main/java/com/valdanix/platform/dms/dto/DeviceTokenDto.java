package com.valdanix.platform.dms.dto;

import java.io.Serializable;

/**
 * A device's token record, as the /dms/getDeviceToken* paths answer it.
 */
public class DeviceTokenDto implements Serializable {

    private static final long serialVersionUID = 1L;
}
