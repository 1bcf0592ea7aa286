package com.valdanix.platform.ams.model;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 阈值告警规则模型类
 *
 */
@Entity
@Table(name = "threshold_alarm_rule")
public class ThresholdAlarmRuleModel implements Serializable {

    /**
     * 主键
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    private Long id;

    /**
     * 因子代码
     */
    @Column(name = "factor_code")
    private String factorCode;

    /**
     * 值类型值
     */
    @Column(name = "value_type_value")
    private Integer valueTypeValue;

    /**
     * 值类型名称
     */
    @Column(name = "value_type_name", length = 20)
    private String valueTypeName;

    /**
     * 比较符号值
     */
    @Column(name = "comparision_symbol_value")
    private Integer comparisionSymbolValue;

    /**
     * 比较符号名称
     */
    @Column(name = "comparision_symbol_name", length = 20)
    private String comparisionSymbolName;

    /**
     * 窗体类型值
     */
    @Column(name = "window_type_value")
    private Integer windowTypeValue;

    /**
     * 窗体类型名称
     */
    @Column(name = "window_type_name", length = 20)
    private String windowTypeName;

    /**
     * 最小间隔时间
     */
    @Column(name = "time_cycle")
    private Integer timeCycle;

    /**
     * 最小时间单位值
     */
    @Column(name = "time_unit_value")
    private Integer timeUnitValue;

    /**
     * 最小时间单位名称
     */
    @Column(name = "time_unit_name", length = 20)
    private String timeUnitName;

    /**
     * 阈值
     */
    @Column(name = "threshold", precision = 19, scale = 7)
    private BigDecimal threshold;

    /**
     * 告警规则代码
     */
    @Column(name = "code")
    private String code;

    /**
     * 租户Id
     */
    @Column(name = "tenant_id", length = 32)
    private String tenantId;

    /**
     * 资源Id
     */
    @Column(name = "resource_id")
    private Long resourceId;

    /**
     * 获取 主键
     *
     * @return 主键
     */
    public Long getId() {
        // Null until the entity is first saved; the generated value is then assigned by the
        // persistence provider.
        return id;
    }

    /**
     * 设置 主键
     *
     * @param id 主键
     */
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * 获取 因子代码
     *
     * @return 因子代码
     */
    public String getFactorCode() {
        return factorCode;
    }

    /**
     * 设置 因子代码
     *
     * @param factorCode 因子代码
     */
    public void setFactorCode(String factorCode) {
        this.factorCode = factorCode;
    }

    /**
     * 获取 值类型值
     *
     * @return 值类型值
     */
    public Integer getValueTypeValue() {
        return valueTypeValue;
    }

    /**
     * 设置 值类型值
     *
     * @param valueTypeValue 值类型值
     */
    public void setValueTypeValue(Integer valueTypeValue) {
        // Kept beside valueTypeName with no link between them; both must be set together to stay
        // consistent.
        this.valueTypeValue = valueTypeValue;
    }

    /**
     * 获取 值类型名称
     *
     * @return 值类型名称
     */
    public String getValueTypeName() {
        return valueTypeName;
    }

    /**
     * 设置 值类型名称
     *
     * @param valueTypeName 值类型名称
     */
    public void setValueTypeName(String valueTypeName) {
        this.valueTypeName = valueTypeName;
    }

    /**
     * 获取 比较符号值
     *
     * @return 比较符号值
     */
    public Integer getComparisionSymbolValue() {
        return comparisionSymbolValue;
    }

    /**
     * 设置 比较符号值
     *
     * @param comparisionSymbolValue 比较符号值
     */
    public void setComparisionSymbolValue(Integer comparisionSymbolValue) {
        // Paired with comparisionSymbolName under the same spelling as the column names. Nothing
        // here ties the code to its name or checks its range.
        this.comparisionSymbolValue = comparisionSymbolValue;
    }

    /**
     * 获取 比较符号名称
     *
     * @return 比较符号名称
     */
    public String getComparisionSymbolName() {
        return comparisionSymbolName;
    }

    /**
     * 设置 比较符号名称
     *
     * @param comparisionSymbolName 比较符号名称
     */
    public void setComparisionSymbolName(String comparisionSymbolName) {
        this.comparisionSymbolName = comparisionSymbolName;
    }

    /**
     * 获取 窗体类型值
     *
     * @return 窗体类型值
     */
    public Integer getWindowTypeValue() {
        return windowTypeValue;
    }

    /**
     * 设置 窗体类型值
     *
     * @param windowTypeValue 窗体类型值
     */
    public void setWindowTypeValue(Integer windowTypeValue) {
        // Paired with windowTypeName; neither setter updates the other.
        this.windowTypeValue = windowTypeValue;
    }

    /**
     * 获取 窗体类型名称
     *
     * @return 窗体类型名称
     */
    public String getWindowTypeName() {
        return windowTypeName;
    }

    /**
     * 设置 窗体类型名称
     *
     * @param windowTypeName 窗体类型名称
     */
    public void setWindowTypeName(String windowTypeName) {
        this.windowTypeName = windowTypeName;
    }

    /**
     * 获取 最小间隔时间
     *
     * @return 最小间隔时间
     */
    public Integer getTimeCycle() {
        return timeCycle;
    }

    /**
     * 设置 最小间隔时间
     *
     * @param timeCycle 最小间隔时间
     */
    public void setTimeCycle(Integer timeCycle) {
        // Interpreted in the unit given by timeUnitValue, so the two must be changed together. The
        // same column names are reused in event_alarm_rule, but this is a separate table.
        this.timeCycle = timeCycle;
    }

    /**
     * 获取 最小时间单位值
     *
     * @return 最小时间单位值
     */
    public Integer getTimeUnitValue() {
        return timeUnitValue;
    }

    /**
     * 设置 最小时间单位值
     *
     * @param timeUnitValue 最小时间单位值
     */
    public void setTimeUnitValue(Integer timeUnitValue) {
        this.timeUnitValue = timeUnitValue;
    }

    /**
     * 获取 最小时间单位名称
     *
     * @return 最小时间单位名称
     */
    public String getTimeUnitName() {
        return timeUnitName;
    }

    /**
     * 设置 最小时间单位名称
     *
     * @param timeUnitName 最小时间单位名称
     */
    public void setTimeUnitName(String timeUnitName) {
        // The column holds at most 20 characters.
        this.timeUnitName = timeUnitName;
    }

    /**
     * 获取 阈值
     *
     * @return 阈值
     */
    public BigDecimal getThreshold() {
        return threshold;
    }

    /**
     * 设置 阈值
     *
     * @param threshold 阈值
     */
    public void setThreshold(BigDecimal threshold) {
        // The column is declared with precision 19 and scale 7, which leaves 12 digits before the
        // decimal point. For example, 123456789012.1234567 is the widest value that fits.
        this.threshold = threshold;
    }

    /**
     * 获取 告警规则代码
     *
     * @return 告警规则代码
     */
    public String getCode() {
        return code;
    }

    /**
     * 设置 告警规则代码
     *
     * @param code 告警规则代码
     */
    public void setCode(String code) {
        this.code = code;
    }

    /**
     * 获取 租户Id
     *
     * @return 租户Id
     */
    public String getTenantId() {
        return tenantId;
    }

    /**
     * 设置 租户Id
     *
     * @param tenantId 租户Id
     */
    public void setTenantId(String tenantId) {
        // The column holds at most 32 characters.
        this.tenantId = tenantId;
    }

    /**
     * 获取 资源Id
     *
     * @return 资源Id
     */
    public Long getResourceId() {
        return resourceId;
    }

    /**
     * 设置 资源Id
     *
     * @param resourceId 资源Id
     */
    public void setResourceId(Long resourceId) {
        // A plain id column, not a JPA association, so the referenced resource is neither checked
        // nor cascaded.
        this.resourceId = resourceId;
    }
}
