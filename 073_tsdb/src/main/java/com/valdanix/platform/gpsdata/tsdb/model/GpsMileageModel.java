/*
 * A narrow view of the same TSDB metric that carries only the guid tag, the point time, the
 * mileage and the validity flag.
 */
package com.valdanix.platform.gpsdata.tsdb.model;

import com.valdanix.platform.gpsdata.tsdb.constant.MetricConstant;
import com.valdanix.tool.tsdb.orm.annotation.Metric;
import com.valdanix.tool.tsdb.orm.annotation.TagField;
import com.valdanix.tool.tsdb.orm.annotation.TimeField;
import com.valdanix.tool.tsdb.orm.annotation.ValueField;

@Metric(name = MetricConstant.metric)
public class GpsMileageModel {
    @TagField(name = MetricConstant.tag_guid)
    private String guid;
    @TimeField
    private Long gpsTime;
    @ValueField(name = MetricConstant.field_gpsMileage)
    private Double gpsMileage;
    /**
     * A primitive boolean, unlike the Boolean in GpsFullDataModel, so it reads false when never
     * set and cannot hold null.
     */
    @ValueField(name = MetricConstant.field_valid)
    private boolean valid;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public Long getGpsTime() {
        return gpsTime;
    }

    public void setGpsTime(Long gpsTime) {
        this.gpsTime = gpsTime;
    }

    public Double getGpsMileage() {
        return gpsMileage;
    }

    public void setGpsMileage(Double gpsMileage) {
        this.gpsMileage = gpsMileage;
    }

    /**
     * Named isValid under the JavaBeans rule for primitive boolean getters, whereas the full-data
     * model uses getValid on a Boolean.
     */
    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }
}
