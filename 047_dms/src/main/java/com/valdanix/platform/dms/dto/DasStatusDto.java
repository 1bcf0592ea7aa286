package com.valdanix.platform.dms.dto;

import java.io.Serializable;

/**
 * Status of a DAS node, as /dms/getDasStatus answers it.
 */
public class DasStatusDto implements Serializable {

    private static final long serialVersionUID = 1L;
}
