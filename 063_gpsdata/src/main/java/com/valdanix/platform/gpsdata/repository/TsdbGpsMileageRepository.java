/*
 * Stores GpsMileageModel records through the inherited TSDB repository base by supplying the
 * injected client; TsdbGpsDataRepository uses it to save mileage and validity updates.
 */
package com.valdanix.platform.gpsdata.repository;

import com.baidubce.services.tsdb.TsdbClient;
import com.valdanix.platform.gpsdata.model.GpsMileageModel;
import com.valdanix.tool.tsdb.orm.AbstractTsdbRepository;

import org.springframework.beans.factory.annotation.Autowired;

public class TsdbGpsMileageRepository extends AbstractTsdbRepository<GpsMileageModel> {

    @Autowired
    private TsdbClient tsdbClient;

    @Override
    public TsdbClient getTsdbClient() {
        return tsdbClient;
    }
}
