/*
 * Base of the Spring Boot integration tests. It replaces the four DIS and DSS Feign clients with
 * Mockito mocks. It gives each test instance a random run id, from which the device, device type
 * and tenant codes are made, and registers that device in the mocks before every test. Subclasses
 * write summaries straight through the SummaryRepository bean and call endpoints through MockMvc.
 * They read JSON replies with JsonPath and poll asynchronous results with await.
 */
package com.valdanix.platform.dsms;

import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.when;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import com.jayway.jsonpath.JsonPath;
import com.valdanix.dto.Result;
import com.valdanix.platform.dis.dto.basic.RestResultDto;
import com.valdanix.platform.dis.dto.dss.DeviceDssDto;
import com.valdanix.platform.dis.dto.dss.FactorDssDto;
import com.valdanix.platform.dis.ui.service.IDisDeviceFeignClient;
import com.valdanix.platform.dis.ui.service.IDisFactorFeignClient;
import com.valdanix.platform.dsms.dao.SummaryRepository;
import com.valdanix.platform.dsms.dto.FactorSummaryData;
import com.valdanix.platform.dss.ui.IQueryHistoryDataFeignClient;
import com.valdanix.platform.dss.ui.ITenantMetricRelaFeignClient;

import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.mock.mockito.MockBean;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.web.servlet.MockMvc;

/**
 * DSMS with DIS and DSS mocked: each test class has one device of a fresh device type and tenant
 * with the factors WL (raw code wl, AVG_INTERVAL) and Q (raw code q, SUM_INTERVAL).
 */
@AutoConfigureMockMvc
@ActiveProfiles("test")
abstract class DsmsTestSupport {

    @Autowired
    protected MockMvc mvc;
    @Autowired
    protected SummaryRepository repository;
    @MockBean
    protected IDisDeviceFeignClient disDeviceFeignClient;
    @MockBean
    protected IDisFactorFeignClient disFactorFeignClient;
    @MockBean
    protected ITenantMetricRelaFeignClient tenantMetricRelaFeignClient;
    @MockBean
    protected IQueryHistoryDataFeignClient queryHistoryDataFeignClient;

    /**
     * Ten hex characters of a random UUID, new per test instance, so codes never match those of
     * other runs sharing Redis, Kafka or the stores.
     */
    protected final String run = UUID.randomUUID().toString().replace("-", "").substring(0, 10);
    protected final String device = "D" + run;
    protected final String type = "T" + run;
    protected final String tenant = "t" + run;
    /** Start of an hour two hours back. */
    protected final long hour = (System.currentTimeMillis() / 3600000 - 2) * 3600000;

    @BeforeEach
    void registerDevice() {
        DeviceDssDto dto = new DeviceDssDto();
        dto.setDeviceCode(device);
        dto.setDeviceTypeCode(type);
        dto.setTenantId(tenant);
        dto.setFactorList(Arrays.asList(factor("WL", "wl"), factor("Q", "q")));
        // The catch-all stub is registered first and Mockito picks the latest matching stub, so
        // the device below succeeds and every other code gets the failure result.
        when(disDeviceFeignClient.getFactorsByDeviceCode(anyString())).thenReturn(RestResultDto.newFalid("no device"));
        when(disDeviceFeignClient.getFactorsByDeviceCode(device)).thenReturn(RestResultDto.newSuccess(dto));
        // Only WL and Q have modes, and only the raw code wl is mapped back to WL.
        when(disFactorFeignClient.getSummaryMode(device, "WL")).thenReturn(RestResultDto.newSuccess("AVG_INTERVAL"));
        when(disFactorFeignClient.getSummaryMode(device, "Q")).thenReturn(RestResultDto.newSuccess("SUM_INTERVAL"));
        when(disFactorFeignClient.getFactorCode(device, "wl")).thenReturn(RestResultDto.newSuccess("WL"));
        // The tenant lookup returns 7 for this tenant only.
        when(tenantMetricRelaFeignClient.findRelaByTenantId(tenant)).thenReturn(Result.newSuccess(7L));
    }

    private static FactorDssDto factor(String code, String rawCode) {
        FactorDssDto factor = new FactorDssDto();
        factor.setFactorCode(code);
        factor.setFactorRawCode(rawCode);
        return factor;
    }

    /** Stores one summary of the device. */
    protected void summary(String factorCode, int interval, long datetime, double value, double max, double min, int count) {
        // Builds the record with device and type but no tenant and saves it at the given interval.
        FactorSummaryData data = new FactorSummaryData();
        data.setDeviceCode(device);
        data.setDeviceType(type);
        data.setFactorCode(factorCode);
        data.setDatetime(datetime);
        data.setValue(value);
        data.setMax(max);
        data.setMin(min);
        data.setCount(count);
        // Goes through the repository bean directly, bypassing the stream and the summary
        // services.
        repository.save(data, interval);
    }

    /**
     * Returns the body as a string whatever the status; the rc checks read error codes from this
     * body.
     */
    protected String get200(String path) throws Exception {
        return mvc.perform(get(path)).andReturn().getResponse().getContentAsString();
    }

    /**
     * The return type follows the caller: numbers come back as Double or Integer, and arrays as
     * lists.
     */
    protected static <T> T read(String json, String path) {
        return JsonPath.read(json, path);
    }

    /** Polls until the call gives a non-empty answer or the time runs out; returns the last answer. */
    protected static <T> T await(Callable<T> call, long millis) throws Exception {
        // At least one call is always made, even with millis 0.
        long end = System.currentTimeMillis() + millis;
        T value = call.call();
        // Both null and an answer printing as "[]" count as not ready; any other answer returns at
        // once.
        while ((value == null || value.toString().equals("[]")) && System.currentTimeMillis() < end) {
            // With 500 ms between calls, a 20000 ms budget allows about 41 calls.
            Thread.sleep(500);
            value = call.call();
        }
        // On timeout the last answer, possibly null or empty, goes back for the assertion to fail
        // on.
        return value;
    }
}
