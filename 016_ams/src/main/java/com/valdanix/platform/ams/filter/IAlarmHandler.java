/*
 * Contract for a handler that takes one FactorsData reading and acts on it.
 */
package com.valdanix.platform.ams.filter;

import com.valdanix.platform.dss.dto.FactorsData;

public interface IAlarmHandler {

	public void handle(FactorsData data);
}
