package com.valdanix.platform.ans.dto;

import java.io.Serializable;

/**
 * Element type of {@link AlarmTypesDto#getTypes()}; no caller reads or writes any of its members.
 */
public class AlarmTypeDto implements Serializable {
}
