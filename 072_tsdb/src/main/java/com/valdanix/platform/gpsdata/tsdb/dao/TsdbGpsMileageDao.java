/*
 * ORM repository for mileage-and-validity points that exposes its Spring-injected TSDB client
 * through getTsdbClient. The save DAO writes its updates through it.
 */
package com.valdanix.platform.gpsdata.tsdb.dao;

import com.baidubce.services.tsdb.TsdbClient;
import com.valdanix.platform.gpsdata.tsdb.model.GpsMileageModel;
import com.valdanix.tool.tsdb.orm.AbstractTsdbRepository;

import org.springframework.beans.factory.annotation.Autowired;

public class TsdbGpsMileageDao extends AbstractTsdbRepository<GpsMileageModel> {

    @Autowired
    private TsdbClient tsdbClient;

    public TsdbClient getTsdbClient() {
        return tsdbClient;
    }
}
