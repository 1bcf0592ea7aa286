/*
 * Drives the device cloud endpoints through MockMvc, and the Excel import through IDeviceService
 * directly, with the DIS, DSS, DSMS, ANS, AMS and MNS Feign clients replaced by Mockito mocks
 * while the DmsClient bean stays real. Each test stubs only the mock calls its path reaches,
 * performs the request, then checks the JSON envelope (rc, ret, err) and uses verify or an
 * ArgumentCaptor to see what was forwarded. The helper device stubs DIS's device lookup, which
 * DeviceService.getTenantId reads to decide a device's tenant. The import tests build an .xls from
 * the classpath template with templateWithRow. A missing tenant shows up as rc 10001, and another
 * tenant's device or rule as rc 11002.
 */
package com.valdanix.platform.device.cloud;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.tuple;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.valdanix.dto.QueryResult;
import com.valdanix.dto.Result;
import com.valdanix.platform.ams.dto.ThresholdAlarmRuleDto;
import com.valdanix.platform.ams.ui.IManageThresholdAlarmRuleFeignClient;
import com.valdanix.platform.ans.Alarm;
import com.valdanix.platform.ans.ui.IAnsFeignClient;
import com.valdanix.platform.device.cloud.dto.ExcelDeviceDto;
import com.valdanix.platform.dis.dto.DeviceDto;
import com.valdanix.platform.dis.dto.DeviceTypeDto;
import com.valdanix.platform.dis.dto.FactorDto;
import com.valdanix.platform.dis.dto.FactorUnitsDto;
import com.valdanix.platform.dis.dto.TagTypeDto;
import com.valdanix.platform.dis.dto.TagValueDto;
import com.valdanix.platform.dis.dto.basic.RestResultDto;
import com.valdanix.platform.dis.dto.dss.DeviceDssDto;
import com.valdanix.platform.dis.ui.service.IDisCommonFeignClient;
import com.valdanix.platform.dis.ui.service.IDisDeviceFeignClient;
import com.valdanix.platform.dis.ui.service.IDisDeviceTypeFeignClient;
import com.valdanix.platform.dis.ui.service.IDisTagValueFeignClient;
import com.valdanix.platform.dms.sdk.DmsClient;
import com.valdanix.platform.dsms.dto.SummaryGroupPageData;
import com.valdanix.platform.dsms.ui.IDsmsFeignClient;
import com.valdanix.platform.dss.dto.FactorsRawData;
import com.valdanix.platform.dss.ui.IQueryHistoryDataFeignClient;
import com.valdanix.platform.dss.ui.ISaveDataFeignClient;
import com.valdanix.platform.mns.dto.ListenerDto;
import com.valdanix.platform.mns.ui.ListenerDataFeignClient;
import com.valdanix.tool.excel.upload.ErrorRow;
import com.valdanix.tool.excel.upload.UploadResult;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.util.Collections;
import java.util.UUID;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.mock.mockito.MockBean;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.MockMvc;

/**
 * The device cloud jobs through its controllers and services, with the services behind it mocked
 * at their Feign clients, except the DMS REST stand-in (localhost:8126), which is called for real.
 * Each test makes its own tenant and devices.
 */
@SpringBootTest
@AutoConfigureMockMvc
class DeviceCloudJobsTest {

    @Autowired
    private MockMvc mvc;
    @Autowired
    private IDeviceService deviceService;
    @Autowired
    private DmsClient dmsClient;
    /**
     * Each MockBean replaces the Feign client bean in the Spring context, so the controllers and
     * services call these mocks; an unstubbed call returns Mockito's default, null for objects.
     */
    @MockBean
    private IDisDeviceFeignClient disDevice;
    @MockBean
    private IDisDeviceTypeFeignClient disDeviceType;
    @MockBean
    private IDisCommonFeignClient disCommon;
    @MockBean
    private IDisTagValueFeignClient disTagValue;
    @MockBean
    private ISaveDataFeignClient dssSave;
    @MockBean
    private IQueryHistoryDataFeignClient dssHistory;
    @MockBean
    private IDsmsFeignClient dsms;
    @MockBean
    private IAnsFeignClient ans;
    @MockBean
    private IManageThresholdAlarmRuleFeignClient amsThreshold;
    @MockBean
    private ListenerDataFeignClient mnsListeners;

    /**
     * JUnit 5 builds a new instance for each test method by default, so every test gets its own
     * 8-character suffix, and the codes it makes do not collide with other tests or with earlier
     * runs against the real DMS.
     */
    private final String run = UUID.randomUUID().toString().substring(0, 8);
    private final String tenant = "t" + run;

    /** A device of the tenant, as DIS knows it. */
    private String device(String name, String tenantId) {
        // The suffix keeps DMS message logs from other runs out of a per-code count.
        String code = name + run;
        DeviceDssDto dss = new DeviceDssDto();
        dss.setDeviceCode(code);
        dss.setTenantId(tenantId);
        // DeviceService.getTenantId succeeds only when the result is a success with data, and then
        // returns this tenantId, so the tenant checks see the device as tenantId's.
        when(disDevice.getFactorsByDeviceCode(code)).thenReturn(RestResultDto.newSuccess(dss));
        return code;
    }

    @Test
    void savesADeviceInDis() throws Exception {
        when(disDevice.save(any())).thenReturn(RestResultDto.newSuccess(41L));
        // The JSON body is bound to a DeviceDto, and the envelope must carry rc 0 with the id
        // returned by the mock, 41, as ret.
        mvc.perform(post("/device/cloud/dis/device/save").param("tenantId", tenant).contentType(MediaType.APPLICATION_JSON)
                .content("{\"code\":\"D1\",\"name\":\"pump\",\"tenantId\":\"" + tenant + "\",\"deviceTypeId\":3}"))
                .andExpect(jsonPath("$.rc").value(0)).andExpect(jsonPath("$.ret").value(41));
        ArgumentCaptor<DeviceDto> saved = ArgumentCaptor.forClass(DeviceDto.class);
        verify(disDevice).save(saved.capture());
        assertThat(saved.getValue().getCode()).isEqualTo("D1");
        // The JSON number 3 arrives as the Long 3L in the forwarded DTO.
        assertThat(saved.getValue().getDeviceTypeId()).isEqualTo(3L);
    }

    @Test
    void importsDevicesFromTheTemplateSheet() throws Exception {
        // The cells fill columns 0 to 5: an empty first cell, the code, the name, the device type
        // code, the factor code, and a tag as type:value.
        byte[] bytes = templateWithRow("", "IMP" + run, "imported", "TYPE1", "wl", "AREA:NORTH");

        // An empty DIS list for this code and tenant is what a new device's lookup gets back.
        when(disDevice.findList("IMP" + run, null, tenant, null)).thenReturn(RestResultDto.newSuccess(Collections.emptyList()));
        DeviceTypeDto type = new DeviceTypeDto();
        type.setId(7L);
        type.setCode("TYPE1");
        // Type code TYPE1 resolves to id 7, which the factor and tag type lookups below are keyed
        // on.
        when(disDeviceType.findList("TYPE1", null, tenant)).thenReturn(RestResultDto.newSuccess(Collections.singletonList(type)));
        FactorUnitsDto unit = new FactorUnitsDto();
        unit.setUnitsId(1L);
        unit.setUnitsCode("m");
        FactorDto factor = new FactorDto();
        factor.setCode("wl");
        factor.setValueType("REAL_TIME");
        factor.setCompute(false);
        factor.setUnistsList(Collections.singletonList(unit));
        // The factor wl of type 7, with null as the device id, carries the single unit m that
        // should show up in the saved item list.
        when(disCommon.loadFactorTypeListByDeviceTypeIdDeviceId(7L, null)).thenReturn(RestResultDto.newSuccess(Collections.singletonList(factor)));
        TagTypeDto tagType = new TagTypeDto();
        tagType.setId(3L);
        tagType.setCode("AREA");
        when(disCommon.loadTagTypeListByDeviceTypeId(7L)).thenReturn(RestResultDto.newSuccess(Collections.singletonList(tagType)));
        TagValueDto tagValue = new TagValueDto();
        tagValue.setId(9L);
        tagValue.setCode("NORTH");
        // The cell AREA:NORTH resolves through tag type AREA (id 3) and its value NORTH (id 9), so
        // the saved tagValueIds are "9".
        when(disTagValue.findList("NORTH", null, 3L)).thenReturn(RestResultDto.newSuccess(Collections.singletonList(tagValue)));
        when(disDevice.save(any())).thenReturn(RestResultDto.newSuccess(100L));

        UploadResult<ExcelDeviceDto> result = deviceService.excelImport(tenant, new MockMultipartFile("file", "d.xls", null, bytes));

        assertThat(result.getErrorRows()).isEmpty();
        assertThat(result.getSuccessData()).hasSize(1);
        ArgumentCaptor<DeviceDto> saved = ArgumentCaptor.forClass(DeviceDto.class);
        verify(disDevice).save(saved.capture());
        DeviceDto device = saved.getValue();
        assertThat(device.getName()).isEqualTo("imported");
        assertThat(device.getTenantId()).isEqualTo(tenant);
        // A device imported with no parent is saved with parentId -1.
        assertThat(device.getParentId()).isEqualTo(-1L);
        assertThat(device.getDeviceTypeId()).isEqualTo(7L);
        assertThat(device.getTagValueIds()).isEqualTo("9");
        // The item list is checked as JSON text: the sheet's factor wl must be marked checked and
        // keep unit code m.
        assertThat(device.getItemListJosn()).contains("\"beenCheck\":true", "\"unitsCode\":\"m\"");
    }

    @Test
    void importsADeviceWithoutTagsWhenItsTypeHasNoTagTypes() throws Exception {
        // Empty factor and tag cells plus a type with no tag types must still import, with no tag
        // lookups stubbed.
        byte[] bytes = untaggedTypeRow("NOTAG" + run);
        when(disDevice.save(any())).thenReturn(RestResultDto.newSuccess(101L));

        UploadResult<ExcelDeviceDto> result = deviceService.excelImport(tenant, new MockMultipartFile("file", "d.xls", null, bytes));

        assertThat(result.getErrorRows()).isEmpty();
        ArgumentCaptor<DeviceDto> saved = ArgumentCaptor.forClass(DeviceDto.class);
        verify(disDevice).save(saved.capture());
        assertThat(saved.getValue().getCode()).isEqualTo("NOTAG" + run);
        // The type code TYPE2 from the sheet resolves to id 8, as stubbed in untaggedTypeRow.
        assertThat(saved.getValue().getDeviceTypeId()).isEqualTo(8L);
    }

    @Test
    void savesFillInDataAsFillInAndPagesHistory() throws Exception {
        // The device must belong to the calling tenant, or the save would be refused with 11002.
        String code = device("D", tenant);
        when(dssSave.saveFillInDataBatch(any())).thenReturn(Result.newSuccess());
        mvc.perform(post("/device/cloud/dss/saveFillInDataBatch").param("tenantId", tenant).contentType(MediaType.APPLICATION_JSON)
                .content("[{\"deviceCode\":\"" + code + "\",\"datetime\":1000,\"factorValues\":{\"wl\":1.5}}]"))
                .andExpect(jsonPath("$.rc").value(0));
        // Fill-in data must reach only the fill-in batch call and never the real-time one.
        verify(dssSave).saveFillInDataBatch(any(FactorsRawData[].class));
        verify(dssSave, never()).saveRealTimeDataBatch(any());

        // The string parameters must bind to 1L, 2L, page 3, size 10 and "desc", with factorCodes
        // as a one-element list, false and null for the two trailing arguments.
        mvc.perform(get("/device/cloud/dss/getHistoryDataPage").param("tenantId", tenant).param("deviceCode", code)
                .param("factorCodes", "wl").param("startTime", "1").param("endTime", "2").param("pageNum", "3").param("pageSize", "10")
                .param("order", "desc"));
        verify(dssHistory).getHistoryPageData(code, 1L, 2L, 3, 10, "desc", Collections.singletonList("wl"), false, null);
    }

    @Test
    void readsSummariesFromDsms() throws Exception {
        String code = device("S", tenant);
        // The factor array is matched with any() here, so the stub answers whatever the split
        // gives, and the verify below pins it down.
        when(dsms.getMultiFactorHistoryPageData(eq(code), any(), eq(1), eq(10L), eq(20L), eq(1), eq(5), eq(false)))
                .thenReturn(Result.newSuccess(new SummaryGroupPageData()));
        mvc.perform(get("/device/cloud/dsms/getMultiFactorHistoryDataPage").param("tenantId", tenant).param("deviceCode", code)
                .param("factorCodes", "wl,q").param("timeInterval", "1").param("startTime", "10").param("endTime", "20")
                .param("pageNum", "1").param("pageSize", "5"))
                .andExpect(jsonPath("$.rc").value(0));
        // The query string "wl,q" must be split into the array {"wl", "q"}; Mockito's eq compares
        // arrays element by element.
        verify(dsms).getMultiFactorHistoryPageData(eq(code), eq(new String[]{"wl", "q"}), eq(1), eq(10L), eq(20L), eq(1), eq(5), eq(false));
    }

    @Test
    void listsCurrentAlarmsAndChangesATenantsThresholdRule() throws Exception {
        Alarm alarm = new Alarm();
        alarm.setAlarmCode("HIGH");
        // The query parameters must be forwarded as tenant, null, page 1, size 10, alarm source
        // "D1", and the times 5L and 9L.
        when(ans.getCurrentAlarms(tenant, null, 1, 10, "D1", 5L, 9L))
                .thenReturn(Result.newSuccess(new QueryResult<>(Collections.singletonList(alarm), 1)));
        mvc.perform(get("/device/cloud/ans/getCurrentAlarms").param("tenantId", tenant).param("beginTime", "5").param("endTime", "9")
                .param("alarmSource", "D1").param("pageIndex", "1").param("pageSize", "10"))
                .andExpect(jsonPath("$.ret.items[0].alarmCode").value("HIGH"));

        ThresholdAlarmRuleDto rule = new ThresholdAlarmRuleDto();
        rule.setTenantId(tenant);
        // Rule 8 is stubbed as the calling tenant's, so the ownership check before the change
        // passes.
        when(amsThreshold.findThresholdAlarmRule(8L)).thenReturn(Result.newSuccess(rule));
        // Only the threshold is sent, so the time cycle and unit reach AMS as null.
        when(amsThreshold.modifyThresholdAlarmRule(8L, null, null, new BigDecimal("2.5"))).thenReturn(Result.newSuccess("修改成功"));
        mvc.perform(get("/device/cloud/ams/thresholdAlarmRule/modifyThresholdAlarmRuleById").param("tenantId", tenant)
                .param("id", "8").param("threshold", "2.5"))
                .andExpect(jsonPath("$.rc").value(0));
        // The same rule id asked for by another tenant fails the ownership check with 11002.
        mvc.perform(get("/device/cloud/ams/thresholdAlarmRule/modifyThresholdAlarmRuleById").param("tenantId", "other" + run)
                .param("id", "8").param("threshold", "9"))
                .andExpect(jsonPath("$.rc").value(11002));
        // No modify call may carry the other tenant's threshold 9; the first call, with 2.5, is
        // still allowed.
        verify(amsThreshold, never()).modifyThresholdAlarmRule(eq(8L), any(), any(), eq(new BigDecimal("9")));
    }

    @Test
    void sendsACommandAndAsksTheStatusThroughDms() throws Exception {
        String code = device("C", tenant);
        mvc.perform(post("/device/cloud/dms/sendCommand").param("tenantId", tenant).contentType(MediaType.APPLICATION_JSON)
                .content("{\"targetDeviceType\":\"PUMP\",\"targetDeviceId\":\"" + code + "\",\"msgCode\":\"OPEN\"}"))
                .andExpect(jsonPath("$.rc").value(0));
        // The command is checked on the real DMS: its message log for this type, device and
        // message code must hold exactly one row.
        assertThat(dmsClient.getMsgLogs("PUMP", code, "OPEN", null, null, 1, 10).getRet().getRowCount()).isEqualTo(1);

        // The device has never connected to DMS, so its status is reported with connected false.
        mvc.perform(get("/device/cloud/dms/getDeviceStatusBatch").param("tenantId", tenant).param("deviceCodes", code))
                .andExpect(jsonPath("$.ret[0].deviceId").value(code)).andExpect(jsonPath("$.ret[0].connected").value(false));
    }

    @Test
    void createsAListenerInMns() throws Exception {
        // The mock echoes the DTO it was given, so ret shows what the controller forwarded.
        when(mnsListeners.create(any())).thenAnswer(call -> Result.newSuccess(call.getArgument(0)));
        // The request has no tenantId parameter; the tenant comes in the body and must come back
        // unchanged.
        mvc.perform(post("/device/cloud/mns/listener/create").contentType(MediaType.APPLICATION_JSON)
                .content("{\"name\":\"alarms\",\"tenantId\":\"" + tenant + "\",\"messageType\":\"ANS_ALERT\",\"destination\":\"localhost:9092\"}"))
                .andExpect(jsonPath("$.ret.tenantId").value(tenant));
        ArgumentCaptor<ListenerDto> sent = ArgumentCaptor.forClass(ListenerDto.class);
        verify(mnsListeners).create(sent.capture());
        assertThat(sent.getValue().getName()).isEqualTo("alarms");
    }

    @Test
    void aCallWithoutATenantIsRefused() throws Exception {
        // With no tenantId parameter the call is refused with rc 10001 and the message shown.
        mvc.perform(get("/device/cloud/dis/device/findPage").param("page", "0").param("rows", "5"))
                .andExpect(jsonPath("$.rc").value(10001)).andExpect(jsonPath("$.err").value("参数错误，tenantId不能为空"));
        // An empty tenantId is refused the same way as a missing one.
        mvc.perform(get("/device/cloud/dis/device/findPage").param("tenantId", "").param("page", "0").param("rows", "5"))
                .andExpect(jsonPath("$.rc").value(10001));
        // Neither refused call may reach DIS.
        verify(disDevice, never()).findPage(any(), any(), any(), any(), any(), any(), any());
    }

    @Test
    void anotherTenantsDeviceIsNotFoundAndNotForwarded() throws Exception {
        // DIS reports this device as belonging to another tenant.
        String code = device("O", "other" + run);
        mvc.perform(post("/device/cloud/dss/saveRealTimeData").param("tenantId", tenant).contentType(MediaType.APPLICATION_JSON)
                .content("{\"deviceCode\":\"" + code + "\",\"datetime\":1000,\"factorValues\":{\"wl\":1}}"))
                .andExpect(jsonPath("$.rc").value(11002));
        // One foreign code among the requested codes fails the whole batch with 11002, even though
        // the first code is the tenant's own.
        mvc.perform(get("/device/cloud/dms/getDeviceStatusBatch").param("tenantId", tenant).param("deviceCodes", device("M", tenant), code))
                .andExpect(jsonPath("$.rc").value(11002));
        verify(dssSave, never()).saveRealTimeData(any());
    }

    @Test
    void anImportedRowThatDisRefusesToSaveIsReportedAsAnError() throws Exception {
        byte[] bytes = untaggedTypeRow("REFUSED" + run);
        // DIS answers the save with a failure whose message is the text that the row error must
        // carry.
        when(disDevice.save(any())).thenReturn(RestResultDto.newFalid("fail", "设备code已存在"));

        UploadResult<ExcelDeviceDto> result = deviceService.excelImport(tenant, new MockMultipartFile("file", "d.xls", null, bytes));

        // The data row sits at zero-based sheet row 2, which the import reports as row number 3,
        // with DIS's message as the error.
        assertThat(result.getErrorRows()).extracting(ErrorRow::getRowNum, ErrorRow::getError).containsExactly(tuple(3, "设备code已存在"));
    }

    /** A sheet row of a new device whose type TYPE2 (id 8) has no tag types. */
    private byte[] untaggedTypeRow(String code) throws Exception {
        // The empty list lets the code be imported as a new device.
        when(disDevice.findList(code, null, tenant, null)).thenReturn(RestResultDto.newSuccess(Collections.emptyList()));
        DeviceTypeDto type = new DeviceTypeDto();
        type.setId(8L);
        type.setCode("TYPE2");
        when(disDeviceType.findList("TYPE2", null, tenant)).thenReturn(RestResultDto.newSuccess(Collections.singletonList(type)));
        // An empty tag type list for type 8 is the case where the device is saved without tags.
        when(disCommon.loadTagTypeListByDeviceTypeId(8L)).thenReturn(RestResultDto.newSuccess(Collections.emptyList()));
        return templateWithRow("", code, "untagged", "TYPE2", "", "");
    }

    /** The device import template with one data row of the given cells. */
    private byte[] templateWithRow(String... cells) throws Exception {
        // The template is read from the test classpath, so its file name must match the resource
        // exactly.
        Workbook sheet = WorkbookFactory.create(getClass().getResourceAsStream("/excelTemplates/设备信息(导入模板).xls"));
        // Row index 2 is the third sheet row, below the template's first two rows, and is where
        // the import reads the data row.
        Row row = sheet.getSheetAt(0).createRow(2);
        // Cell c gets cells[c] as a string cell, so each value lands in the column of its
        // position.
        for (int c = 0; c < cells.length; c++) {
            row.createCell(c).setCellValue(cells[c]);
        }
        // The workbook is written to memory and handed to the import as the bytes of a multipart
        // file.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        sheet.write(bytes);
        return bytes.toByteArray();
    }
}
