/*
 * Filter criteria for factor types: an exact tenant match, fragments for summary mode, value type
 * and data type, exact summary mode and value type, and the inherited code and name fragments. The
 * three _LIKE getters wrap non-empty text in %, while the _EQ getters return their values as
 * stored.
 */
package com.valdanix.platform.dis.dto.filter;

import com.valdanix.platform.dis.dto.basic.BaseFilterDto;

public class FactorTypeFilterDto extends BaseFilterDto {
    private String tenantId_EQ;
    /**
     * summaryMode and valueType each have both a fragment and an exact field; the two are set on
     * their own and nothing here stops both being filled for the same value.
     */
    private String summaryMode_LIKE;
    private String valueType_LIKE;
    private String dataType_LIKE;
    private String summaryMode_EQ;
    private String valueType_EQ;

    public String getTenantId_EQ() {
        return tenantId_EQ;
    }

    public void setTenantId_EQ(String tenantId_EQ) {
        this.tenantId_EQ = tenantId_EQ;
    }

    /**
     * For "sum" this returns "%sum%"; null and "" are returned unchanged, and each call wraps the
     * raw stored text, so repeated reads give the same result.
     */
    public String getSummaryMode_LIKE() {
        if (summaryMode_LIKE != null && !"".equals(summaryMode_LIKE))
            return "%" + summaryMode_LIKE + "%";
        else
            return summaryMode_LIKE;
    }

    public void setSummaryMode_LIKE(String summaryMode_LIKE) {
        this.summaryMode_LIKE = summaryMode_LIKE;
    }

    public String getValueType_LIKE() {
        if (valueType_LIKE != null && !"".equals(valueType_LIKE))
            return "%" + valueType_LIKE + "%";
        else
            return valueType_LIKE;
    }

    public void setValueType_LIKE(String valueType_LIKE) {
        this.valueType_LIKE = valueType_LIKE;
    }

    public String getDataType_LIKE() {
        if (dataType_LIKE != null && !"".equals(dataType_LIKE))
            return "%" + dataType_LIKE + "%";
        else
            return dataType_LIKE;
    }

    public void setDataType_LIKE(String dataType_LIKE) {
        this.dataType_LIKE = dataType_LIKE;
    }

    public String getSummaryMode_EQ() {
        return summaryMode_EQ;
    }

    public void setSummaryMode_EQ(String summaryMode_EQ) {
        this.summaryMode_EQ = summaryMode_EQ;
    }

    public String getValueType_EQ() {
        return valueType_EQ;
    }

    public void setValueType_EQ(String valueType_EQ) {
        this.valueType_EQ = valueType_EQ;
    }
}
