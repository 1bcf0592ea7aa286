package com.valdanix.sds.api.ui;

import com.valdanix.dto.Result;
import com.valdanix.sds.api.dto.DeviceFactorsData;
import com.valdanix.sds.api.service.ISdsApiService;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * Feign client of the SDS service "sds" (outside service; stubs/sds-server stands in for it).
 */
@FeignClient(name = "sds", contextId = "ISdsApiFeignClient")
public interface ISdsApiFeignClient extends ISdsApiService {

    @Override
    @PostMapping("/sds/addData")
    Result<?> addData(@RequestBody DeviceFactorsData deviceFactorsData);
}
