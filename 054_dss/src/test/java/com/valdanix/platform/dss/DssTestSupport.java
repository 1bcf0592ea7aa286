/*
 * Base for the DSS Spring Boot tests: it calls the HTTP endpoints through MockMvc, replaces the
 * two DIS Feign clients with Mockito mocks, and gives each test instance a random run suffix and a
 * fixed now. device() registers a device in the mocks, record() builds the request JSON, and
 * read() takes values out of a reply with JsonPath.
 */
package com.valdanix.platform.dss;

import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.when;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.jayway.jsonpath.JsonPath;
import com.valdanix.platform.dis.dto.basic.RestResultDto;
import com.valdanix.platform.dis.dto.dss.DeviceDssDto;
import com.valdanix.platform.dis.dto.dss.FactorDssDto;
import com.valdanix.platform.dis.ui.service.IDisDeviceFeignClient;
import com.valdanix.platform.dis.ui.service.IDisFactorFeignClient;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.mock.mockito.MockBean;
import org.springframework.http.MediaType;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.web.servlet.MockMvc;

/**
 * DSS with DIS mocked: each test class gets devices of a fresh device type and tenant, with the
 * factors WL (raw code wl, Double), CNT (cnt, Long) and ST (st, String).
 */
@AutoConfigureMockMvc
@ActiveProfiles("test")
abstract class DssTestSupport {

    @Autowired
    protected MockMvc mvc;
    @MockBean
    protected IDisDeviceFeignClient disDeviceFeignClient;
    @MockBean
    protected IDisFactorFeignClient disFactorFeignClient;

    /**
     * Ten hex characters of a random UUID; device codes, the type T<run> and the tenant t<run>
     * carry it, so the data of each test instance stays apart in the shared stores.
     */
    protected final String run = UUID.randomUUID().toString().replace("-", "").substring(0, 10);
    /**
     * Read once per instance, so every record and range in a test is measured from the same
     * moment.
     */
    protected final long now = System.currentTimeMillis();

    /** Registers the device with DIS's mock and returns its code. */
    protected String device(String name) {
        String code = name + "-" + run;
        DeviceDssDto device = new DeviceDssDto();
        device.setDeviceCode(code);
        device.setDeviceTypeCode("T" + run);
        device.setTenantId("t" + run);
        List<FactorDssDto> factors = new ArrayList<>();
        factors.add(factor("WL", "wl", "Double"));
        factors.add(factor("CNT", "cnt", "Long"));
        factors.add(factor("ST", "st", "String"));
        device.setFactorList(factors);
        when(disDeviceFeignClient.getFactorsByDeviceCode(code)).thenReturn(RestResultDto.newSuccess(device));
        // Answers with the data type of the factor whose code equals the second argument, or null
        // when none does, so a lookup by a raw code such as wl gets null.
        when(disFactorFeignClient.getFactorDataType(eq(code), anyString())).thenAnswer(call -> RestResultDto.newSuccess(
                factors.stream().filter(f -> f.getFactorCode().equals(call.getArgument(1))).map(FactorDssDto::getDataType).findFirst().orElse(null)));
        return code;
    }

    private static FactorDssDto factor(String code, String rawCode, String dataType) {
        FactorDssDto factor = new FactorDssDto();
        factor.setFactorCode(code);
        factor.setFactorRawCode(rawCode);
        factor.setValueType("REAL_TIME");
        factor.setDataType(dataType);
        factor.setStandardCoefficient(1.0);
        return factor;
    }

    protected String postJson(String path, String json) throws Exception {
        // Returns the body whatever the HTTP status, so tests check rc in the JSON instead.
        return mvc.perform(post(path).contentType(MediaType.APPLICATION_JSON).content(json)).andReturn().getResponse().getContentAsString();
    }

    protected String get200(String path) throws Exception {
        // The status is not checked despite the name; the body is returned as it is.
        return mvc.perform(get(path)).andReturn().getResponse().getContentAsString();
    }

    /** One real-time or fill-in record as JSON. */
    protected static String record(String deviceCode, long datetime, String factorValues) {
        // factorValues is pasted in as raw JSON members, so callers pass text such as "wl":1.5 and
        // string values need their own quotes.
        return "{\"deviceCode\":\"" + deviceCode + "\",\"datetime\":" + datetime + ",\"factorValues\":{" + factorValues + "}}";
    }

    protected static <T> T read(String json, String path) {
        // The result type is taken from the caller's assignment or cast, so a mismatched type
        // fails there with a ClassCastException.
        return JsonPath.read(json, path);
    }
}
