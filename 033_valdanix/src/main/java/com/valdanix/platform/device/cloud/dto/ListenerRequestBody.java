package com.valdanix.platform.device.cloud.dto;

import com.valdanix.platform.mns.dto.ListenerDto;

/**
 * A listener as a tenant's request sends it: the MNS listener fields, the tenant coming from the
 * call rather than from the body.
 */
public class ListenerRequestBody extends ListenerDto {
}
