/*
 * Validates device-code arguments and delegates real-time data queries to IQueryDataService,
 * wrapping each answer in a success Result. As an IQueryData implementation, its methods run
 * inside the ExceptionHandler advice, so the parameter errors thrown here reach callers as failure
 * Results.
 */
package com.valdanix.platform.dss.service.impl;

import com.valdanix.dto.Result;
import com.valdanix.platform.dss.dto.FactorsData;
import com.valdanix.platform.dss.service.IQueryData;
import com.valdanix.platform.dss.service.IQueryDataService;
import com.valdanix.platform.error.ErrorCode;
import com.valdanix.platform.exception.ParamErrorException;

import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class QueryDataImpl implements IQueryData {

    @Autowired
    IQueryDataService queryDataService;

    @Override
    public Result<FactorsData> getData(String deviceCode,Boolean withRawCode) {
       // Spring's isEmpty rejects only null and the empty string, so a blank code such as a single
       // space passes.
       if (StringUtils.isEmpty(deviceCode)) {
           throw new ParamErrorException(ErrorCode.PARAM_EMPTY, new Object[]{"deviceCode"});
       }
        return Result.newSuccess(queryDataService.getData(deviceCode, withRawCode));
    }

    @Override
    public Result<List<FactorsData>> getDataBatch(String[] deviceCodes, Boolean withRawCode) {
        if (deviceCodes == null || deviceCodes.length == 0) {
            throw new ParamErrorException(ErrorCode.PARAM_EMPTY, new Object[]{"deviceCodes"});
        }
        else if (deviceCodes.length > 50) {
            throw new ParamErrorException(ErrorCode.PARAM_ERR, new Object[]{"一次最多查询50个"});
        }
        return Result.newSuccess(queryDataService.getDataBatch(Arrays.asList(deviceCodes), withRawCode));
    }

}
