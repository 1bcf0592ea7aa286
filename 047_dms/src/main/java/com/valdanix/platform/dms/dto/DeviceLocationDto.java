package com.valdanix.platform.dms.dto;

import java.io.Serializable;

/**
 * A device's location, as /dms/getLocation answers it.
 */
public class DeviceLocationDto implements Serializable {

    private static final long serialVersionUID = 1L;
}
