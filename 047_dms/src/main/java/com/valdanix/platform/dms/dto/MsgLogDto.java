package com.valdanix.platform.dms.dto;

import java.io.Serializable;

/**
 * A message sent to a device, as /dms/getMsgLogs lists them.
 */
public class MsgLogDto implements Serializable {

    private static final long serialVersionUID = 1L;
}
