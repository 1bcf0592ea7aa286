/*
 * Repository for GpsMileageModel on the ORM base that returns the Spring-injected TsdbClient from
 * getTsdbClient; TsdbGpsDataSaveDao writes mileage and valid updates through it.
 */
package com.valdanix.platform.gpsdata.tsdb.repository;

import com.baidubce.services.tsdb.TsdbClient;
import com.valdanix.platform.gpsdata.tsdb.model.GpsMileageModel;
import com.valdanix.tool.tsdb.orm.AbstractTsdbRepository;

import org.springframework.beans.factory.annotation.Autowired;


public class TsdbGpsMileageRepository extends
        AbstractTsdbRepository<GpsMileageModel> {

    @Autowired
    private TsdbClient tsdbClient;

    public TsdbClient getTsdbClient(){
        return tsdbClient;
    }
}
