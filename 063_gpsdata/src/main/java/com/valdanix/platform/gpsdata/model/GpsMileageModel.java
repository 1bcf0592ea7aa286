/*
 * Describes a smaller view of the gpsdata_full_data metric. It has the same guid tag and time
 * field as GpsFullDataModel and only the mileage and valid value fields, under the same names.
 */
package com.valdanix.platform.gpsdata.model;

import com.valdanix.platform.gpsdata.constant.MetricConstant;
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

    /**
     * gpsMileage stays boxed, so a missing value can be null.
     */
    @ValueField(name = MetricConstant.field_gpsMileage)
    private Double gpsMileage;

    /**
     * valid is a primitive boolean, so a model whose valid flag was never set reports false.
     */
    @ValueField(name = MetricConstant.field_valid)
    private boolean valid;

    public GpsMileageModel() {
    }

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

	public boolean isValid() {
		return valid;
	}
	
	public void setValid(boolean valid) {
		this.valid = valid;
	}


}
