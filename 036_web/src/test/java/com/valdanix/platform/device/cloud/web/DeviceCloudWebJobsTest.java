/*
 * Spring Boot integration tests that drive the back office through MockMvc with its real filter
 * chain and a MariaDB database. CAS token lookups, UMS role lists and the device, data, status and
 * alarm services are Mockito beans. Each test sends an authorization token that the mocked CAS
 * maps to a user of tenant-a, calls one endpoint, and checks both the JSON reply and the tenant id
 * the controller handed to the mocked service. The roles, buttons and menus that the checks and
 * the menu tree need come from the start-up seeding.
 */
package com.valdanix.platform.device.cloud.web;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.ArgumentMatchers.isNull;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valdanix.cloud.cas.server.ui.service.ICasServerFeignClient;
import com.valdanix.cloud.ums.ui.service.IUserFeignClient;
import com.valdanix.cloud.vfs.data.dto.RestResultDto;
import com.valdanix.dto.Result;
import com.valdanix.platform.ams.dto.AlarmResourceDto;
import com.valdanix.platform.ams.dto.ThresholdAlarmRuleDto;
import com.valdanix.platform.ams.dto.ThresholdAlarmRulesDto;
import com.valdanix.platform.device.cloud.IAlarmManagementService;
import com.valdanix.platform.device.cloud.IDeviceDataService;
import com.valdanix.platform.device.cloud.IDeviceService;
import com.valdanix.platform.device.cloud.dto.ExcelDeviceDto;
import com.valdanix.platform.device.cloud.service.imp.DeviceStatusService;
import com.valdanix.platform.device.cloud.web.dao.ButtonRepository;
import com.valdanix.platform.device.cloud.web.dao.RoleRepository;
import com.valdanix.platform.device.cloud.web.entity.Role;
import com.valdanix.platform.dis.dto.DeviceDto;
import com.valdanix.platform.dis.dto.basic.BasePageResultDto;
import com.valdanix.platform.dms.dto.DeviceStatusDto;
import com.valdanix.platform.dss.dto.CodeValue;
import com.valdanix.platform.dss.dto.DeviceHistoryPageData;
import com.valdanix.platform.dss.dto.FactorValue;
import com.valdanix.platform.dss.dto.FactorsData;
import com.valdanix.platform.dss.dto.GroupData;
import com.valdanix.tool.excel.upload.ErrorRow;
import com.valdanix.tool.excel.upload.UploadResult;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.autoconfigure.web.servlet.MockMvcBuilderCustomizer;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.TestConfiguration;
import org.springframework.context.annotation.Bean;
import org.springframework.boot.test.mock.mockito.MockBean;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * The back office's jobs through its own security, session and controllers on MariaDB (database
 * device_cloud_web_test); CAS, UMS roles and the device cloud services it calls are mocked.
 */
@SpringBootTest(properties = "spring.datasource.url=jdbc:mariadb://localhost:3306/device_cloud_web_test?createDatabaseIfNotExist=true")
@AutoConfigureMockMvc
class DeviceCloudWebJobsTest {

    /**
     * Prefix of every controller path and of the open paths in RequestPathSecurityMetadataSource.
     */
    private static final String W = "/backend/device/cloud";
    /**
     * Tokens the mocked CAS recognises. ADMIN maps to u-admin, whom UMS gives a tenant root role,
     * and PLAIN maps to u-plain, who has no UMS roles.
     */
    private static final String ADMIN = "token-admin";
    private static final String PLAIN = "token-plain";

    @Autowired
    private MockMvc mvc;
    @Autowired
    private RoleRepository roleRepository;
    @Autowired
    private ButtonRepository buttonRepository;

    /**
     * Replaces the CAS client so token checks need no server; users() sets its answers before
     * every test.
     */
    @MockBean
    private ICasServerFeignClient cas;
    @MockBean
    private IUserFeignClient umsUsers;
    @MockBean
    private IDeviceService deviceService;
    @MockBean
    private IDeviceDataService deviceDataService;
    @MockBean
    private DeviceStatusService deviceStatusService;
    @MockBean
    private IAlarmManagementService alarmManagementService;

    @BeforeEach
    void users() {
        RestResultDto<Map<String, Object>> unknown = new RestResultDto<>();
        unknown.setResult(RestResultDto.RESULT_FAIL);
        // The catch-all failure for any token is stubbed first, so the exact-token stubs below
        // override it, because Mockito uses the latest matching stub. The keys carry the Bearer
        // prefix even though requests send the bare token.
        when(cas.getUserByToken(anyString())).thenReturn(unknown);
        when(cas.getUserByToken("Bearer " + ADMIN)).thenReturn(ums(user("u-admin", "tenant-a")));
        when(cas.getUserByToken("Bearer " + PLAIN)).thenReturn(ums(user("u-plain", "tenant-a")));
        Map<String, Object> tenantRoot = new HashMap<>();
        tenantRoot.put("code", "tenantRootRole");
        // The tenant root role UMS reports for u-admin; u-plain gets an empty list and is refused
        // button-guarded paths in a later test.
        tenantRoot.put("roleType", "1");
        when(umsUsers.dataList("u-admin")).thenReturn(ums(Collections.singletonList(tenantRoot)));
        when(umsUsers.dataList("u-plain")).thenReturn(ums(Collections.emptyList()));
    }

    @Test
    void signInWithCasTokenOrFormAndRefusals() throws Exception {
        // Relies on the start-up seeding: the UMS system administrator role exists and more than
        // 100 buttons were stored.
        assertThat(roleRepository.findByCode(Role.RoleCode.UMSSYSTEMADMIN.name())).isNotNull();
        assertThat(buttonRepository.count()).isGreaterThan(100);

        // A request without a token is answered 403 with rc -403, while a token CAS rejects is
        // answered 401.
        MockHttpServletResponse noToken = mvc.perform(get(W + "/dis/device/findList")).andReturn().getResponse();
        assertThat(noToken.getStatus()).isEqualTo(403);
        assertThat(JSON.parseObject(noToken.getContentAsString()).getIntValue("rc")).isEqualTo(-403);
        MockHttpServletResponse badToken = mvc.perform(as("unknown", get(W + "/dis/device/findList"))).andReturn().getResponse();
        assertThat(badToken.getStatus()).isEqualTo(401);

        // Stubbed only for tenant-a with three null filters. Any other arguments leave the stub
        // unmatched, and the 200 check in call would then fail.
        when(deviceService.findDeviceList("tenant-a", null, null, null)).thenReturn(Result.newSuccess(new ArrayList<>()));
        assertThat(call(as(ADMIN, get(W + "/dis/device/findList"))).getIntValue("rc")).isZero();

        // Form login on the open notifyme path: userinfo carries the user JSON and userpwd may be
        // any value. The reply's ret holds the user info and the menu tree.
        JSONObject form = call(post(W + "/notifyme").param("userpwd", "any")
                .param("userinfo", JSON.toJSONString(user("u-admin", "tenant-a"))));
        JSONObject ret = form.getJSONObject("ret");
        assertThat(ret.getJSONObject("userInfo").getString("tenantId")).isEqualTo("tenant-a");
        // Index 1 of the top-level menus is expected to be the device menu. Its children must come
        // in ascending sort order, the order MenuList keeps on insertion.
        JSONObject data = ret.getJSONArray("menus").getJSONObject(1);
        assertThat(data.getString("code")).isEqualTo("B_C_DEVICE");
        assertThat(data.getJSONArray("children").stream().map(c -> ((JSONObject) c).getString("code")))
                .containsExactly("B_C_DEVICE_CURRENT", "B_C_DEVICE_HISTORY", "B_C_DEVICE_COLLECT");
    }

    @Test
    void buttonPathsNeedTheButtonOtherPathsAnySignedInUser() throws Exception {
        // Stubbed for any tenant so that only the security check decides. The plain user is
        // refused findList, which needs a button he lacks, but may call findSummaryPage.
        when(deviceService.findDeviceList(anyString(), any(), any(), any())).thenReturn(Result.newSuccess(new ArrayList<>()));
        assertThat(mvc.perform(as(PLAIN, get(W + "/dis/device/findList"))).andReturn().getResponse().getStatus()).isEqualTo(403);
        when(deviceService.findSummaryPage("tenant-a", null, 1, 10)).thenReturn(Result.newSuccess(new ArrayList<>()));
        assertThat(call(as(PLAIN, get(W + "/dis/device/findSummaryPage").param("pageNumber", "1").param("pageSize", "10"))).getIntValue("rc")).isZero();
    }

    @Test
    void baseDataTakesTheUsersTenantAndBuildsTheDeviceTree() throws Exception {
        // The body names tenant other, but the verify below requires both the argument and the
        // device's own tenantId to be tenant-a, so the controller must overwrite it.
        when(deviceService.saveDevice(eq("tenant-a"), any())).thenReturn(Result.newSuccess(7L));
        call(as(ADMIN, post(W + "/dis/device/save")).contentType(MediaType.APPLICATION_JSON)
                .content("{\"code\":\"P1\",\"name\":\"pump\",\"tenantId\":\"other\"}"));
        verify(deviceService).saveDevice(eq("tenant-a"), org.mockito.ArgumentMatchers.argThat(d -> "tenant-a".equals(d.getTenantId())));

        // Devices come out of order. P1 has no parent and is the root; under it P3 has orderIndex
        // 1 and P2 has 2, so the children read 3 then 2, and the root's name joins name and code
        // as P1(P1).
        when(deviceService.findDeviceList("tenant-a", null, null, null)).thenReturn(Result.newSuccess(Arrays.asList(
                device(2L, "P2", 1L, 2), device(1L, "P1", null, null), device(3L, "P3", 1L, 1))));
        JSONObject root = call(as(ADMIN, get(W + "/dis/device/tree"))).getJSONArray("ret").getJSONObject(0);
        assertThat(root.getString("name")).isEqualTo("P1(P1)");
        assertThat(root.getJSONArray("children").stream().map(c -> ((JSONObject) c).getString("id"))).containsExactly("3", "2");
    }

    @Test
    void excelImportReportsEachBadRowOrTheCount() throws Exception {
        // One byte of content is enough because excelImport is mocked and the file is never
        // parsed.
        MockMultipartFile file = new MockMultipartFile("file", "devices.xls", "application/vnd.ms-excel", new byte[]{1});
        UploadResult<ExcelDeviceDto> two = new UploadResult<>();
        // Two success rows and no errors give the count message. The second stub, one error row,
        // gives err text made of the row number and the row's message.
        two.getSuccessData().addAll(Arrays.asList(new ExcelDeviceDto(), new ExcelDeviceDto()));
        when(deviceService.excelImport(eq("tenant-a"), any())).thenReturn(two);
        assertThat(call(as(ADMIN, multipart(W + "/dis/device/excelImport").file(file))).getString("ret")).isEqualTo("成功导入2条数据");

        UploadResult<ExcelDeviceDto> bad = new UploadResult<>();
        bad.getErrorRows().add(new ErrorRow(3, "设备编码{P1}已存在"));
        when(deviceService.excelImport(eq("tenant-a"), any())).thenReturn(bad);
        assertThat(call(as(ADMIN, multipart(W + "/dis/device/excelImport").file(file))).getString("err"))
                .isEqualTo("行号:3, error:设备编码{P1}已存在;");
    }

    @Test
    void realtimeRowsAndExportAndHistoryChart() throws Exception {
        // One row but a total of 5: rowCount must report the page total, not the number of rows
        // returned.
        BasePageResultDto<DeviceDto> page = new BasePageResultDto<>();
        page.setRows(Collections.singletonList(device(1L, "P1", null, null)));
        page.setTotal(5);
        when(deviceService.findDevicePage("tenant-a", null, null, null, null, 0, 10)).thenReturn(Result.newSuccess(page));
        when(deviceService.findDeviceList("tenant-a", null, null, null)).thenReturn(Result.newSuccess(page.getRows()));
        // P1's WL reading of 12.5 and its online status feed both the realtime rows and the
        // export.
        when(deviceDataService.getDataBatch(eq("tenant-a"), any())).thenReturn(Result.newSuccess(Collections.singletonList(data("P1", 12.5))));
        DeviceStatusDto online = new DeviceStatusDto();
        online.setConnected(true);
        when(deviceStatusService.getDeviceStatus("tenant-a", "P1")).thenReturn(Result.newSuccess(online));

        JSONObject rows = call(as(ADMIN, get(W + "/dss/getRealtime"))).getJSONObject("ret");
        assertThat(rows.getLongValue("rowCount")).isEqualTo(5);
        assertThat(rows.getJSONArray("items").getJSONObject(0).getBoolean("connected")).isTrue();

        // With exportAll=true every device is exported, here only P1. That gives a title row plus
        // one data row, so the last row index is 1, with WL expected in cell 2 and 12.5 in cell 4.
        byte[] xls = mvc.perform(as(ADMIN, get(W + "/dss/realtimeData/excelExport").param("exportAll", "true")))
                .andExpect(status().isOk()).andReturn().getResponse().getContentAsByteArray();
        try (Workbook workbook = WorkbookFactory.create(new ByteArrayInputStream(xls))) {
            Sheet sheet = workbook.getSheetAt(0);
            assertThat(sheet.getLastRowNum()).isEqualTo(1);
            assertThat(sheet.getRow(1).getCell(2).getStringCellValue()).isEqualTo("WL");
            assertThat(sheet.getRow(1).getCell(4).getNumericCellValue()).isEqualTo(12.5);
        }

        DeviceHistoryPageData history = new DeviceHistoryPageData();
        // Groups arrive as 300, 100, 200 and the chart must return them ascending. They are
        // wrapped in an ArrayList rather than the fixed-size Arrays.asList view, so the list stays
        // mutable.
        history.setData(new ArrayList<>(Arrays.asList(group(300L), group(100L), group(200L))));
        // pageNum 1 and pageSize 3 must pass through unchanged, along with the time range 0 to
        // 400; the last two arguments must be null.
        when(deviceDataService.getHistoryDataPage(eq("tenant-a"), eq("P1"), any(), eq(0L), eq(400L), eq(1), eq(3), isNull(), isNull()))
                .thenReturn(Result.newSuccess(history));
        JSONObject chart = call(as(ADMIN, get(W + "/dss/getHistoryDataChart").param("deviceCode", "P1").param("factorCodes", "WL")
                .param("startTime", "0").param("endTime", "400").param("pageNum", "1").param("pageSize", "3")));
        assertThat(chart.getJSONObject("ret").getJSONArray("data").stream().map(g -> ((JSONObject) g).getLong("datetime")))
                .containsExactly(100L, 200L, 300L);

        // a range without readings: DSS gives no data, the export has the titles only
        when(deviceDataService.getHistoryDataPage(eq("tenant-a"), eq("P1"), any(), eq(500L), eq(600L), eq(1), eq(3), isNull(), isNull()))
                .thenReturn(Result.newSuccess(new DeviceHistoryPageData()));
        // The same query over 500 to 600, where the stub returns history data with nothing set.
        xls = mvc.perform(as(ADMIN, get(W + "/dss/historyData/excelExport").param("deviceCode", "P1").param("factorCodes", "WL")
                .param("startTime", "500").param("endTime", "600").param("pageNum", "1").param("pageSize", "3")))
                .andExpect(status().isOk()).andReturn().getResponse().getContentAsByteArray();
        try (Workbook workbook = WorkbookFactory.create(new ByteArrayInputStream(xls))) {
            // A last row index of 0 means the sheet holds only the title row.
            assertThat(workbook.getSheetAt(0).getLastRowNum()).isZero();
        }

        // The fill-in batch must reach the data service with the signed-in user's tenant, not one
        // from the body.
        call(as(ADMIN, post(W + "/dss/saveFillInDataBatch")).contentType(MediaType.APPLICATION_JSON).content("[{\"deviceCode\":\"P1\"}]"));
        verify(deviceDataService).saveFillInDataBatch(eq("tenant-a"), any());
    }

    @Test
    void thresholdRulesCarryTheirResourcesDeviceCode() throws Exception {
        // Rule HIGH points at resource 9. The controller must look that resource up to add its
        // device code P1, and the rule's code is shown as alarmTypeCode.
        ThresholdAlarmRuleDto rule = new ThresholdAlarmRuleDto();
        rule.setCode("HIGH");
        rule.setResourceId(9L);
        ThresholdAlarmRulesDto page = new ThresholdAlarmRulesDto();
        page.setCount(1L);
        page.setThresholdAlarmRules(Collections.singletonList(rule));
        when(alarmManagementService.findThresholdAlarmRulePage("tenant-a", null, 1, 10)).thenReturn(Result.newSuccess(page));
        AlarmResourceDto resource = new AlarmResourceDto();
        resource.setDeviceCode("P1");
        when(alarmManagementService.findAlarmResourceById("tenant-a", 9L)).thenReturn(Result.newSuccess(resource));

        JSONObject shown = call(as(ADMIN, get(W + "/ams/thresholdAlarmRule/getThresholdAlarmRulesByTenant")
                .param("pageNum", "1").param("pageSize", "10"))).getJSONObject("ret").getJSONArray("thresholdAlarmRules").getJSONObject(0);
        assertThat(shown.getString("deviceCode")).isEqualTo("P1");
        assertThat(shown.getString("alarmTypeCode")).isEqualTo("HIGH");
    }

    @Test
    void deviceStatusOfTheUsersTenant() throws Exception {
        // connected is left unset here, and the reply is expected to show false for P1.
        DeviceStatusDto offline = new DeviceStatusDto();
        offline.setDeviceId("P1");
        when(deviceStatusService.getDeviceStatusBatch(eq("tenant-a"), any())).thenReturn(Result.newSuccess(Collections.singletonList(offline)));
        assertThat(call(as(ADMIN, get(W + "/dms/getDeviceStatusBatch").param("deviceCodes", "P1")))
                .getJSONArray("ret").getJSONObject(0).getBoolean("connected")).isFalse();
    }

    /**
     * Sends the bare token; since the CAS stubs expect a Bearer-prefixed value, the application's
     * lookup must add that prefix.
     */
    private MockHttpServletRequestBuilder as(String token, MockHttpServletRequestBuilder request) {
        return request.header("authorization", token);
    }


    /**
     * Fails with the response body as its description when the status is not 200, otherwise parses
     * the UTF-8 body as JSON.
     */
    private JSONObject call(MockHttpServletRequestBuilder request) throws Exception {
        MockHttpServletResponse response = mvc.perform(request).andReturn().getResponse();
        assertThat(response.getStatus()).as(response.getContentAsString(StandardCharsets.UTF_8)).isEqualTo(200);
        return JSON.parseObject(response.getContentAsString(StandardCharsets.UTF_8));
    }

    /**
     * Successful CAS or UMS reply carrying the given data.
     */
    private static <T> RestResultDto<T> ums(T data) {
        RestResultDto<T> reply = new RestResultDto<>();
        reply.setResult(RestResultDto.RESULT_SUCC);
        reply.setData(data);
        return reply;
    }

    /**
     * User map with the keys used by both the CAS reply and the form login's userinfo; userName is
     * set equal to userId.
     */
    private static Map<String, Object> user(String userId, String tenantId) {
        Map<String, Object> user = new HashMap<>();
        user.put("userId", userId);
        user.put("userName", userId);
        user.put("tenantId", tenantId);
        return user;
    }

    /**
     * A null parentId makes the device a root, and orderIndex orders siblings in the tree.
     */
    private static DeviceDto device(Long id, String code, Long parentId, Integer orderIndex) {
        DeviceDto device = new DeviceDto();
        device.setId(id);
        device.setCode(code);
        device.setName(code);
        device.setParentId(parentId);
        device.setOrderIndex(orderIndex);
        return device;
    }

    private static FactorsData data(String deviceCode, double value) {
        FactorValue factor = new FactorValue();
        factor.setFactorCode("WL");
        factor.setDatetime(1000L);
        factor.setValue(value);
        FactorsData data = new FactorsData();
        data.setDeviceCode(deviceCode);
        data.setFactorValues(Collections.singletonList(factor));
        return data;
    }

    /**
     * Each group's reading equals its datetime, so the order of the groups can be told from either
     * value.
     */
    private static GroupData group(long datetime) {
        CodeValue value = new CodeValue();
        value.setFactorCode("WL");
        value.setValue(datetime);
        GroupData group = new GroupData();
        group.setDatetime(datetime);
        group.setValues(Collections.singletonList(value));
        return group;
    }

    /**
     * As in the servlet container, where the dispatcher is mapped to "/", the whole path is the servlet path.
     */
    @TestConfiguration
    static class ServletPath {
        @Bean
        MockMvcBuilderCustomizer wholePathAsServletPath() {
            // Applied as the default to every request built by MockMvc.
            return builder -> builder.defaultRequest(get("/").with(request -> {
                // MockMvc leaves the servlet path empty by default, so matchers and path helpers
                // that read it would not see the request path.
                request.setServletPath(request.getRequestURI());
                request.setPathInfo(null);
                return request;
            }));
        }
    }
}
