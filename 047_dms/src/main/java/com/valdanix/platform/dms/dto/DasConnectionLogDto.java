package com.valdanix.platform.dms.dto;

import java.io.Serializable;

/**
 * A DAS node's connection log entry, as /dms/getDasConnectionLogsByNodeId lists them.
 */
public class DasConnectionLogDto implements Serializable {

    private static final long serialVersionUID = 1L;
}
