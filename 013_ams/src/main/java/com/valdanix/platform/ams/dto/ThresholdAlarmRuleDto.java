/*
 * Serializable data holder for one threshold alarm rule: the factor it watches, how a value is
 * derived and compared, the window and time span, the threshold, the alarm code it raises, the
 * tenant and the owning alarm resource's id. It has only getters and setters, so the class itself
 * checks no codes or combinations.
 */
package com.valdanix.platform.ams.dto;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A threshold alarm rule of an alarm resource; code is the alarm type it raises.
 */
public class ThresholdAlarmRuleDto implements Serializable {
	private Long id;
	private String factorCode;
	/**
	 * Each Integer code here has a matching Name field holding its display text; the two are set
	 * separately and nothing ties them together.
	 */
	private Integer valueType;
	private String valueTypeName;
	/**
	 * comparisionSymbol is a numeric code for the comparison to apply; the field name is spelled
	 * as the accessors and the serialized form expect.
	 */
	private Integer comparisionSymbol;
	private String comparisionSymbolName;
	/**
	 * windowType, timeCycle and timeUnit are separate codes. A combination is checked by whatever
	 * evaluates the rule, not by this class.
	 */
	private Integer windowType;
	private String windowTypeName;
	private Integer timeCycle;
	private Integer timeUnit;
	private String timeUnitName;
	/**
	 * BigDecimal holds a threshold such as 0.1 exactly rather than as a binary double.
	 */
	private BigDecimal threshold;
	private String code;
	private String tenantId;
	/**
	 * The id of the AlarmResourceDto this rule belongs to.
	 */
	private Long resourceId;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getFactorCode() {
		return factorCode;
	}

	public void setFactorCode(String factorCode) {
		this.factorCode = factorCode;
	}

	public Integer getValueType() {
		return valueType;
	}

	public void setValueType(Integer valueType) {
		this.valueType = valueType;
	}

	public String getValueTypeName() {
		return valueTypeName;
	}

	public void setValueTypeName(String valueTypeName) {
		this.valueTypeName = valueTypeName;
	}

	public Integer getComparisionSymbol() {
		return comparisionSymbol;
	}

	public void setComparisionSymbol(Integer comparisionSymbol) {
		this.comparisionSymbol = comparisionSymbol;
	}

	public String getComparisionSymbolName() {
		return comparisionSymbolName;
	}

	public void setComparisionSymbolName(String comparisionSymbolName) {
		this.comparisionSymbolName = comparisionSymbolName;
	}

	public Integer getWindowType() {
		return windowType;
	}

	public void setWindowType(Integer windowType) {
		this.windowType = windowType;
	}

	public String getWindowTypeName() {
		return windowTypeName;
	}

	public void setWindowTypeName(String windowTypeName) {
		this.windowTypeName = windowTypeName;
	}

	public Integer getTimeCycle() {
		return timeCycle;
	}

	public void setTimeCycle(Integer timeCycle) {
		this.timeCycle = timeCycle;
	}

	public Integer getTimeUnit() {
		return timeUnit;
	}

	public void setTimeUnit(Integer timeUnit) {
		this.timeUnit = timeUnit;
	}

	public String getTimeUnitName() {
		return timeUnitName;
	}

	public void setTimeUnitName(String timeUnitName) {
		this.timeUnitName = timeUnitName;
	}

	public BigDecimal getThreshold() {
		return threshold;
	}

	public void setThreshold(BigDecimal threshold) {
		this.threshold = threshold;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getTenantId() {
		return tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	public Long getResourceId() {
		return resourceId;
	}

	public void setResourceId(Long resourceId) {
		this.resourceId = resourceId;
	}
}
