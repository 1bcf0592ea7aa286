package com.valdanix.platform.dms.dto;

import java.io.Serializable;

/**
 * Parameters of binding a device to a location, the body of /dms/bindLocation.
 */
public class BindLocationParamsDto implements Serializable {

    private static final long serialVersionUID = 1L;
}
