/*
 * Boots the web application with MockMvc against a shared dis_test database and Redis. The clients
 * for ANS, DNS real-time data and UMS tenants are replaced by Mockito beans. The helpers build
 * data only through the REST endpoints, in dependency order: unit, factor type, device type, then
 * a device whose item list creates its factors. The alarm tests then save a rule, bind it to a
 * factor, cache it and run the real-time check on mocked readings keyed by factor code.
 */
package com.valdanix.platform.dis;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.containsString;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyMap;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.jayway.jsonpath.JsonPath;
import com.valdanix.cloud.ums.ui.service.ITenantFeignClient;
import com.valdanix.cloud.ums.ui.service.rest.np.ITenantRestNpFeignClient;
import com.valdanix.cloud.vfs.data.dto.RestResultDto;
import com.valdanix.platform.dis.dto.alarm.FactorDataDto;
import com.valdanix.platform.dis.dto.ans.AnsAlarmDto;
import com.valdanix.platform.dis.manager.IAnsService;
import com.valdanix.platform.dis.manager.IDnsService;
import com.valdanix.platform.dis.service.IDisCommonService;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.mock.mockito.MockBean;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;

/**
 * The jobs of DisWebBootApplication against MariaDB (database dis_test) and Redis; UMS, ANS and
 * the DSS real-time data are mocked at their clients.
 */
@SpringBootTest(properties = {
        "spring.datasource.url=jdbc:mariadb://localhost:3306/dis_test?createDatabaseIfNotExist=true",
        "file_root=${java.io.tmpdir}/dis-test-files"})
@AutoConfigureMockMvc
class DisWebJobsTest {

    // Prefix shared by every controller route called here.
    private static final String B = "/vortex/platform/dis";

    @Autowired
    private MockMvc mvc;
    @Autowired
    private IDisCommonService disCommonService;
    // Replaces the ANS bean in the context, so alarms are never sent out, and verify on sendAlarm
    // counts the alarms raised.
    @MockBean
    private IAnsService ansService;
    // doRealTimeAlarm reads current values from this mock's getRealTime, a map keyed by factor
    // code.
    @MockBean
    private IDnsService dnsService;
    @MockBean
    private ITenantRestNpFeignClient tenantRestNpFeignClient;
    @MockBean
    private ITenantFeignClient tenantFeignClient;

    // JUnit creates a new instance for each test method, so each test gets its own suffix and
    // tenant. Rows are never cleaned from dis_test, so codes stay unique and per-tenant totals
    // such as total == 1 stay exact.
    private final String run = UUID.randomUUID().toString().replace("-", "").substring(0, 10);
    private final String tenant = "t" + run;

    private String postJson(String path, String json) throws Exception {
        // Fails the test unless the reply's result is 0, then returns the raw body for JsonPath
        // reads.
        return mvc.perform(post(B + path).contentType(MediaType.APPLICATION_JSON).content(json))
                .andExpect(jsonPath("$.result").value(0)).andReturn().getResponse().getContentAsString();
    }

    private String get200(String path) throws Exception {
        return mvc.perform(get(B + path)).andExpect(jsonPath("$.result").value(0))
                .andReturn().getResponse().getContentAsString();
    }

    private static long id(String reply) {
        // JsonPath may return an Integer or a Long, so the value goes through Number.
        return ((Number) JsonPath.read(reply, "$.data")).longValue();
    }

    /** Saves a real-time rule (more than 5.0) on the factor and caches the tenant's rules; returns the rule id. */
    private long cachedRealTimeRule(String ruleCode, int timeDuration, long factorId) throws Exception {
        // The rule fires above 5.0. timeDuration is how long the breach must last before an alarm;
        // the duration test passes 60 and alarms only after 61 000 ms.
        long rule = id(postJson("/alarmRuleRt/save", "{\"code\":\"" + ruleCode + "\",\"name\":\"high\",\"tenantId\":\"" + tenant
                + "\",\"moreOrLess\":\"MORE\",\"threshold\":5.0,\"timeDuration\":" + timeDuration + ",\"repeatCycle\":10,\"valid\":true}"));
        // Scope FACTOR ties the rule to this single factor rather than to a whole factor type.
        postJson("/alarmRuleRtInst/save", "{\"ruleId\":" + rule + ",\"scope\":\"FACTOR\",\"factorId\":" + factorId + ",\"valid\":true}");
        // Caches the tenant's rules so that the following doRealTimeAlarm calls can use the new
        // rule. The disable test shows that a changed rule does not take effect until it is cached
        // again.
        disCommonService.cacheFactorRealTimeAlarmRule(tenant, new Date());
        return rule;
    }

    /** Unit, factor type, device type and a device with one factor; returns {deviceId, factorId}. */
    private long[] createDevice(String deviceCode) throws Exception {
        return createDevice(deviceCode, "");
    }

    /** As above, with extraItems (escaped JSON, each starting with a comma) appended to the item list. */
    private long[] createDevice(String deviceCode, String extraItems) throws Exception {
        // Codes include both run and deviceCode, so one test can create several devices without
        // code clashes.
        long unit = id(postJson("/unit/save", "{\"code\":\"U" + run + deviceCode + "\",\"name\":\"m\",\"unitType\":\"LENGTH\",\"standard\":true,\"standardCoefficient\":1.0}"));
        long factorType = id(postJson("/factorType/save", "{\"code\":\"FT" + run + deviceCode + "\",\"name\":\"level\",\"unitId\":" + unit
                + ",\"valueType\":\"REAL_TIME\",\"summaryMode\":\"AVG_INTERVAL\",\"tenantId\":\"" + tenant + "\",\"valid\":true}"));
        // factorTypeIds is a string of ids, here a single one.
        long deviceType = id(postJson("/deviceType/save", "{\"code\":\"DT" + run + deviceCode + "\",\"name\":\"pump\",\"tenantId\":\"" + tenant
                + "\",\"factorTypeIds\":\"" + factorType + "\",\"valid\":true}"));
        // The item list is JSON text nested inside the device JSON, so \\\" in the source becomes
        // \" in the request and a plain quote after the outer parse. The item code deviceCode_WL
        // is the key the DNS mock answers with.
        String items = "[{\\\"code\\\":\\\"" + deviceCode + "_WL\\\",\\\"rawCode\\\":\\\"wl\\\",\\\"name\\\":\\\"level\\\",\\\"factorTypeId\\\":" + factorType
                + ",\\\"unitsId\\\":" + unit + ",\\\"asTag\\\":true,\\\"beenCheck\\\":true,\\\"compute\\\":false,\\\"valid\\\":true}" + extraItems + "]";
        // itemListJosn is the field name the endpoint binds.
        long device = id(postJson("/device/save", "{\"code\":\"" + deviceCode + "\",\"name\":\"pump 1\",\"tenantId\":\"" + tenant
                + "\",\"deviceTypeId\":" + deviceType + ",\"valid\":true,\"itemListJosn\":\"" + items + "\"}"));
        String factors = get200("/factor/findList?deviceId=" + device);
        // With a single valid item, $.data[0] is the factor created from it.
        return new long[]{device, ((Number) JsonPath.read(factors, "$.data[0].id")).longValue()};
    }

    @Test
    void deviceCrudAndFeeds() throws Exception {
        // Device reads look up the tenant name through this client.
        when(tenantFeignClient.loadTenantDtl(tenant)).thenReturn(umsReply(Collections.singletonMap("tenantName", "Acme")));
        String code = "D" + run;
        long device = createDevice(code)[0];

        mvc.perform(get(B + "/device/findById?id=" + device))
                .andExpect(jsonPath("$.data.code").value(code))
                .andExpect(jsonPath("$.data.tenantName").value("Acme"));
        // total is 1 because the tenant is new to this test.
        mvc.perform(get(B + "/device/findPage?page=0&rows=10&tenantId=" + tenant)).andExpect(jsonPath("$.data.total").value(1));
        mvc.perform(get(B + "/device/getFactorsByDeviceCode?deviceCode=" + code))
                .andExpect(jsonPath("$.data.factorList[0].factorCode").value(code + "_WL"))
                .andExpect(jsonPath("$.data.factorList[0].computer").value(false))
                .andExpect(jsonPath("$.data.factorList[0].asTag").value(true));
        // The tag factor is the item saved with asTag true.
        mvc.perform(get(B + "/device/getDeviceTagFactor?deviceCode=" + code)).andExpect(jsonPath("$.data").value(code + "_WL"));
        mvc.perform(get(B + "/factorType/findPage?page=0&rows=10&tenantId=" + tenant)).andExpect(jsonPath("$.data.total").value(1));
        long deviceType = ((Number) JsonPath.read(get200("/device/findById?id=" + device), "$.data.deviceTypeId")).longValue();
        postJson("/factorTypeCompute/save", "{\"code\":\"C" + run + "\",\"name\":\"sum\",\"deviceTypeId\":" + deviceType
                + ",\"computeFormula\":\"1\",\"summaryMode\":\"AVG_INTERVAL\",\"tenantId\":\"" + tenant + "\",\"valid\":true}");
        mvc.perform(get(B + "/factorTypeCompute/findList?tenantId=" + tenant)).andExpect(jsonPath("$.data.length()").value(1));
        // pageNumber counts from 1 here, while findPage uses page from 0.
        mvc.perform(get(B + "/device/findSummaryPage?tenantId=" + tenant + "&pageNumber=1&pageSize=10"))
                .andExpect(jsonPath("$.data[0].factorList[0].summaryMode").value("AVG_INTERVAL"));
        mvc.perform(get(B + "/factor/getSummaryMode?deviceCode=" + code + "&factorCode=" + code + "_WL"))
                .andExpect(jsonPath("$.data").value("AVG_INTERVAL"));

        // a required field missing: the service's check message comes back as a failure
        mvc.perform(post(B + "/device/save").contentType(MediaType.APPLICATION_JSON).content("{\"name\":\"x\",\"tenantId\":\"" + tenant + "\"}"))
                .andExpect(jsonPath("$.result").value(1)).andExpect(jsonPath("$.exception").value("编号为空"));

        // The body is the bare device id, not a JSON object.
        postJson("/device/deletes", String.valueOf(device));
        // After the delete the device no longer counts, since the soft-delete flag is filtered out
        // of the query.
        mvc.perform(get(B + "/device/findPage?page=0&rows=10&tenantId=" + tenant)).andExpect(jsonPath("$.data.total").value(0));
    }

    @Test
    void realTimeRuleRaisesAlarmAboveThresholdOnly() throws Exception {
        // Saving a rule registers an alarm type with ANS and stores the returned id as
        // envAlarmTypeId, which is checked just below.
        when(ansService.addAlarmType(any())).thenReturn(77L);
        String code = "A" + run;
        long[] ids = createDevice(code);
        long rule = cachedRealTimeRule("R" + run, 0, ids[1]);
        mvc.perform(get(B + "/alarmRuleRt/findById?id=" + rule)).andExpect(jsonPath("$.data.envAlarmTypeId").value(77));

        // 3.0 is not above 5.0, so no alarm is raised.
        when(dnsService.getRealTime(anyMap())).thenReturn(Collections.singletonMap(code + "_WL", data(3.0)));
        get200("/common/doRealTimeAlarm?tenantId=" + tenant);
        verify(ansService, never()).sendAlarm(any());

        // 6.5 breaches the rule, and with timeDuration 0 the first breach alarms. times(1) counts
        // over both runs, so this run alone sent exactly one alarm.
        when(dnsService.getRealTime(anyMap())).thenReturn(Collections.singletonMap(code + "_WL", data(6.5)));
        get200("/common/doRealTimeAlarm?tenantId=" + tenant);
        ArgumentCaptor<AnsAlarmDto> alarm = ArgumentCaptor.forClass(AnsAlarmDto.class);
        verify(ansService, times(1)).sendAlarm(alarm.capture());
        assertThat(alarm.getValue().getAlarmCode()).isEqualTo("R" + run);
        assertThat(alarm.getValue().getAlarmSource()).isEqualTo(code + "_WL");
        assertThat(alarm.getValue().getTenantId()).isEqualTo(tenant);
    }

    @Test
    void ruleWithDurationWaitsForTheBreachToLast() throws Exception {
        String code = "W" + run;
        long[] ids = createDevice(code);
        cachedRealTimeRule("S" + run, 60, ids[1]);
        when(dnsService.getRealTime(anyMap())).thenReturn(Collections.singletonMap(code + "_WL", data(9.0)));

        // The check time is passed explicitly. A breach first seen at start has lasted 30 s at the
        // second call, under the 60 s duration, and 61 s at the third, which alarms.
        long start = System.currentTimeMillis();
        disCommonService.doRealTimeAlarm(tenant, new Date(start));
        disCommonService.doRealTimeAlarm(tenant, new Date(start + 30_000));
        verify(ansService, never()).sendAlarm(any());
        disCommonService.doRealTimeAlarm(tenant, new Date(start + 61_000));
        verify(ansService, times(1)).sendAlarm(any());
    }

    @Test
    void tenantsFromUmsAndImageUpload() throws Exception {
        when(tenantRestNpFeignClient.getAllTenant()).thenReturn(umsReply(Collections.singletonList(Collections.singletonMap("tenantName", "Acme"))));
        mvc.perform(get(B + "/tenant/ums/findAll")).andExpect(jsonPath("$.data[0].tenantName").value("Acme"));

        // The form field parameters carries JSON. base64Str encodes the three bytes PNG, which
        // must come back unchanged.
        String parameters = "{\"fileName\":\"a.png\",\"fileId\":\"f" + run + "\",\"deviceCode\":\"D" + run + "\",\"deviceStatusCode\":\"ON\",\"base64Str\":\""
                + Base64.getEncoder().encodeToString("PNG".getBytes()) + "\"}";
        mvc.perform(post(B + "/imageFile/uploadFileWithBase64").param("parameters", parameters)).andExpect(jsonPath("$.result").value(0));
        // The file is stored as file_root/deviceCode/deviceStatusCode/fileId plus the extension of
        // fileName.
        Path file = Paths.get(System.getProperty("java.io.tmpdir"), "dis-test-files", "D" + run, "ON", "f" + run + ".png");
        assertThat(new String(Files.readAllBytes(file))).isEqualTo("PNG");

        // Without deviceStatusCode the upload fails, and the message is matched by substring only.
        mvc.perform(post(B + "/imageFile/uploadFileWithBase64").param("parameters", "{\"fileName\":\"a.png\",\"deviceCode\":\"x\"}"))
                .andExpect(jsonPath("$.result").value(1)).andExpect(jsonPath("$.exception", containsString("设备状态code")));
    }

    @Test
    void realTimeRuleStopsAlarmingOnceDisabledAndRecached() throws Exception {
        String code = "X" + run;
        long[] ids = createDevice(code);
        long rule = cachedRealTimeRule("Q" + run, 0, ids[1]);
        // the tenant's only rule is switched off; the next caching must drop the cached rules
        get200("/alarmRuleRt/switchValid?id=" + rule);
        disCommonService.cacheFactorRealTimeAlarmRule(tenant, new Date());

        // The value breaches the threshold, yet no alarm follows because the re-cached set has no
        // valid rule.
        when(dnsService.getRealTime(anyMap())).thenReturn(Collections.singletonMap(code + "_WL", data(6.5)));
        get200("/common/doRealTimeAlarm?tenantId=" + tenant);
        verify(ansService, never()).sendAlarm(any());
    }

    @Test
    void deviceReadsWhenUmsAnswersWithoutTenantData() throws Exception {
        // A successful UMS reply with null data. The device still reads, with an empty tenantName
        // instead of a failure.
        when(tenantFeignClient.loadTenantDtl(tenant)).thenReturn(DisWebJobsTest.<Map<String, Object>>umsReply(null));
        long device = createDevice("N" + run)[0];
        mvc.perform(get(B + "/device/findById?id=" + device))
                .andExpect(jsonPath("$.result").value(0))
                .andExpect(jsonPath("$.data.tenantName").value(""));
    }

    @Test
    void factorTypeInUseKeepsItsUnitWhenUpdatedWithoutOne() throws Exception {
        String code = "K" + run;
        long[] ids = createDevice(code);
        long factorType = ((Number) JsonPath.read(get200("/factor/findList?deviceId=" + ids[0]), "$.data[0].factorTypeId")).longValue();
        // The update omits unitId while the factor from createDevice still exists, so the service
        // refuses it.
        mvc.perform(post(B + "/factorType/update").contentType(MediaType.APPLICATION_JSON).content("{\"id\":" + factorType + ",\"code\":\"FT" + run + code
                + "\",\"name\":\"level\",\"valueType\":\"REAL_TIME\",\"summaryMode\":\"AVG_INTERVAL\",\"tenantId\":\"" + tenant + "\",\"valid\":true}"))
                .andExpect(jsonPath("$.result").value(1)).andExpect(jsonPath("$.exception").value("存在未删除的因子实例，单位不能修改"));
        // The refused update leaves the stored unit in place.
        mvc.perform(get(B + "/factorType/findById?id=" + factorType)).andExpect(jsonPath("$.data.unitId").isNumber());
    }

    @Test
    void deviceSavesWhenAnItemOmitsTheCheckFlag() throws Exception {
        String code = "B" + run;
        // The extra item has only a code and name, with no beenCheck, factor type or unit. The
        // device still saves, and the assertion shows that this item adds no factor.
        long device = createDevice(code, ",{\\\"code\\\":\\\"" + code + "_X\\\",\\\"name\\\":\\\"extra\\\"}")[0];
        mvc.perform(get(B + "/factor/findList?deviceId=" + device)).andExpect(jsonPath("$.data.length()").value(1));
    }

    private static FactorDataDto data(double value) {
        FactorDataDto dto = new FactorDataDto();
        dto.setValue(value);
        // The reading is stamped with the current time.
        dto.setTime(System.currentTimeMillis());
        return dto;
    }

    private static <T> RestResultDto<T> umsReply(T data) {
        // Shapes a successful UMS answer around the given data, which may be null.
        RestResultDto<T> reply = new RestResultDto<T>();
        reply.setResult(RestResultDto.RESULT_SUCC);
        reply.setData(data);
        return reply;
    }
}
