/*
 * Serves tenant-scoped reads and writes of devices, device types and factor types by forwarding
 * each call to a remote Feign client and turning its RestResultDto into a Result through
 * DtoUtil.convertDis. Each public method except excelImport first checks the caller's tenant id.
 * Update and delete methods then fetch each stored record by id and compare its tenant id before
 * the remote write is sent. findDeviceTypeById adds comma-joined tag type and factor type ids from
 * DisCommonService to the returned type. excelImport checks every sheet row against the bundled
 * template and resolves parent, type, factor and tag codes through the same find methods; only
 * when no row failed does it save each device through saveDevice, recording any failed save as an
 * error row.
 */
package com.valdanix.platform.device.cloud.service.imp;

import com.alibaba.fastjson.JSON;
import com.valdanix.dto.Result;
import com.valdanix.platform.device.cloud.IDeviceService;
import com.valdanix.platform.device.cloud.ITagService;
import com.valdanix.platform.device.cloud.dto.ExcelDeviceDto;
import com.valdanix.platform.device.cloud.service.DeviceService;
import com.valdanix.platform.device.cloud.util.CheckUtil;
import com.valdanix.platform.device.cloud.util.DtoUtil;
import com.valdanix.platform.dis.dto.DeviceDto;
import com.valdanix.platform.dis.dto.DeviceTypeDto;
import com.valdanix.platform.dis.dto.FactorDto;
import com.valdanix.platform.dis.dto.FactorTypeDto;
import com.valdanix.platform.dis.dto.FactorUnitsDto;
import com.valdanix.platform.dis.dto.IdNameDto;
import com.valdanix.platform.dis.dto.TagTypeDto;
import com.valdanix.platform.dis.dto.TagValueDto;
import com.valdanix.platform.dis.dto.basic.BasePageResultDto;
import com.valdanix.platform.dis.dto.basic.RestResultDto;
import com.valdanix.platform.dis.dto.dss.DeviceDssDto;
import com.valdanix.platform.dis.dto.summary.DeviceSummaryDto;
import com.valdanix.platform.dis.ui.service.IDisDeviceFeignClient;
import com.valdanix.platform.dis.ui.service.IDisDeviceTypeFeignClient;
import com.valdanix.platform.dis.ui.service.IDisFactorTypeFeignClient;
import com.valdanix.platform.error.ErrorCode;
import com.valdanix.platform.exception.ParamErrorException;
import com.valdanix.tool.excel.upload.ErrorRow;
import com.valdanix.tool.excel.upload.UploadProcessor;
import com.valdanix.tool.excel.upload.UploadResult;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.validation.ConstraintViolation;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.ClassUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.multipart.MultipartFile;

/**
 * @Description:设备serviceImp
 */
@Service
public class DeviceServiceImp implements IDeviceService {

    @Autowired
    private IDisDeviceTypeFeignClient disDeviceTypeFeignClient;

    @Autowired
    private IDisDeviceFeignClient disDeviceFeignClient;

    @Autowired
    private IDisFactorTypeFeignClient disFactorTypeFeignClient;

    @Autowired
    private DeviceService deviceService;

    @Autowired
    private ITagService tagService;

    /**
     * Supplies the per-device-type tag type and factor lists used both to enrich
     * findDeviceTypeById and to resolve item and tag codes during excelImport.
     */
    @Autowired
    private DisCommonService disCommonService;

    /**
     * Reads the uploaded workbook row by row against the template and collects the rows that pass
     * and the rows that fail; excelImport gives it the per-row check.
     */
    @Autowired
    private UploadProcessor uploadProcessor;

    /**
     * Pass-through query: after the tenant check, the filters and paging values go unchanged to
     * the remote client, and tenantId is sent as a filter so results stay within the caller's
     * tenant.
     */
    public Result<BasePageResultDto<DeviceTypeDto>> findDeviceTypePage(String tenantId, String code, String name, Integer page, Integer rows) {
        CheckUtil.checkTenantId(tenantId);

        RestResultDto<BasePageResultDto<DeviceTypeDto>> resultDto = disDeviceTypeFeignClient.findPage(code, name, tenantId, page, rows);
        return DtoUtil.convertDis(resultDto);
    }

    public Result<List<DeviceTypeDto>> findDeviceTypeList(String tenantId, String code, String name) {
        CheckUtil.checkTenantId(tenantId);

        RestResultDto<List<DeviceTypeDto>> resultDto = disDeviceTypeFeignClient.findList(code, name, tenantId);
        return DtoUtil.convertDis(resultDto);
    }

    /**
     * Unlike the list queries, a lookup by id cannot filter by tenant on the remote side, so the
     * stored record's tenant id is checked after the fetch.
     */
    public Result<DeviceTypeDto> findDeviceTypeById(String tenantId, Long id) {
        CheckUtil.checkTenantId(tenantId);

        RestResultDto<DeviceTypeDto> resultDto = disDeviceTypeFeignClient.findById(id);
        Result<DeviceTypeDto> result = DtoUtil.convertDis(resultDto);
        DeviceTypeDto deviceType = result.getRet();
        // When nothing is found, null is passed as the record's tenant id so the tenant check
        // still runs for the not-found case, labelled with the entity name and id.
        if (deviceType == null) CheckUtil.checkTenantId(tenantId, null, "设备类型", id);
        else {
            // 校验租户ID
            CheckUtil.checkTenantId(tenantId, deviceType.getTenantId(), "设备类型", id);

            // 补充tagTypeIds
            Result<List<TagTypeDto>> tagTypeResult = disCommonService.loadTagTypeListByDeviceTypeId(id);
            // The ids are filled in only when the lookup succeeded (rc 0) and returned a list;
            // otherwise the field keeps whatever value the remote record had. Example: tag types
            // with ids 4 and 9 give "4,9", and an empty list gives "".
            if (0 == tagTypeResult.getRc() && null != tagTypeResult.getRet()) {
                String tagTypeIds = tagTypeResult.getRet().stream().map(t -> t.getId().toString()).collect(Collectors.joining(","));
                deviceType.setTagTypeIds(tagTypeIds);
            }

            // 补充factorTypeIds
            Result<List<FactorTypeDto>> factorTypeResult = disCommonService.loadFctorTypeListByDeviceTypeId(id);
            // Same rule as the tag types above, using the factor type list for this device type
            // id.
            if (0 == factorTypeResult.getRc() && null != factorTypeResult.getRet()) {
                String factorTypeIds = factorTypeResult.getRet().stream().map(f -> f.getId().toString()).collect(Collectors.joining(","));
                deviceType.setFactorTypeIds(factorTypeIds);
            }
        }

        return result;
    }

    /**
     * The tenant id inside the DTO must agree with the caller's tenant, so a record cannot be
     * created under another tenant.
     */
    public Result<Long> saveDeviceType(String tenantId, DeviceTypeDto dto) {
        CheckUtil.checkTenantId(tenantId);
        // 校验租户ID
        CheckUtil.checkTenantId(tenantId, dto.getTenantId());

        RestResultDto<Long> resultDto = disDeviceTypeFeignClient.save(dto);
        return DtoUtil.convertDis(resultDto);
    }

    public Result<Boolean> updateDeviceType(String tenantId, DeviceTypeDto dto) {
        CheckUtil.checkTenantId(tenantId);
        // 校验租户ID
        CheckUtil.checkTenantId(tenantId, dto.getTenantId());

        // The check on the DTO alone would let a caller overwrite another tenant's record by
        // keeping its own tenant id in the body, so the stored record is also fetched by id and
        // its tenant is checked.
        Long id = dto.getId();
        if (id != null) {
            DeviceTypeDto deviceType = DtoUtil.convertDis(disDeviceTypeFeignClient.findById(id)).getRet();
            if (deviceType == null) CheckUtil.checkTenantId(tenantId, null, "设备类型", id);
            else CheckUtil.checkTenantId(tenantId, deviceType.getTenantId(), "设备类型", id);//校验租户ID
        }

        // Reached only after both tenant checks have run; the DTO is sent as received.
        RestResultDto<Boolean> resultDto = disDeviceTypeFeignClient.update(dto);
        return DtoUtil.convertDis(resultDto);
    }

    public Result<Boolean> deleteDeviceTypes(String tenantId, Long[] ids) {
        CheckUtil.checkTenantId(tenantId);
        // An empty or null id array is rejected with PARAM_EMPTY naming "ids", before any remote
        // call is made.
        if (ids == null || ids.length == 0) throw new ParamErrorException(ErrorCode.PARAM_EMPTY, new Object[]{"ids"});

        // Every non-null id is fetched and its stored tenant checked one at a time before the
        // single bulk delete; null ids are skipped here but still reach the id string built by
        // arrayToStr.
        for (Long id : ids) {
            if (id != null) {
                Result<DeviceTypeDto> result = DtoUtil.convertDis(disDeviceTypeFeignClient.findById(id));
                DeviceTypeDto deviceType = result.getRet();
                if (deviceType == null) CheckUtil.checkTenantId(tenantId, null, "设备类型", id);
                else CheckUtil.checkTenantId(tenantId, deviceType.getTenantId(), "设备类型", id);//校验租户ID
            }
        }

        // All ids go to the remote side in one comma-joined string, so the delete is requested
        // once for the whole array.
        RestResultDto<Boolean> resultDto = disDeviceTypeFeignClient.deletes(arrayToStr(ids));
        return DtoUtil.convertDis(resultDto);
    }

    /**
     * @Description: 表格批量导入设备。
     */
    public UploadResult<ExcelDeviceDto> excelImport(String tenantId, MultipartFile file) throws Exception {
        // Assigned inside the try block; the workbook and template streams are closed when that
        // block ends, before any device is saved.
        UploadResult<ExcelDeviceDto> result;
        // Sheet row number of each checked device, so a failed save is reported on its row.
        Map<ExcelDeviceDto, Integer> rowNums = new IdentityHashMap<>();
        /**
         * 模板放在resources下对应文件名为"设备信息(导入模板).xls"
         */
        try (InputStream dataStream = file.getInputStream();
             Workbook dataWorkbook = WorkbookFactory.create(dataStream);
             InputStream templateStream = ClassUtils.getDefaultClassLoader()
                     .getResourceAsStream("excelTemplates/设备信息(导入模板).xls");
             Workbook templateWorkbook = WorkbookFactory.create(templateStream)) {
        // The lambda is the per-row check: a returned string is that row's error message, and
        // returning null lets the row through with the fields it set on the device (parent, type,
        // item JSON, tag value ids).
        result = this.uploadProcessor.upload(dataWorkbook,
                templateWorkbook, new ExcelDeviceDto(), false, true, (device, rowIndex, row,
                                                                      uploadResult) -> {
                    if (device != null) {
                        // The map is keyed by object identity, so two rows with equal field values
                        // keep separate row numbers; the lookup at save time finds a row only if
                        // the processor's success list holds these same instances.
                        rowNums.put(device, rowIndex + 1);

                        //校验基本传入参数
                        Set<ConstraintViolation<ExcelDeviceDto>> violations = CheckUtil.validate(device);
                        // Bean validation runs first, and only the first violation's message is
                        // reported, so a row with several invalid cells shows one error at a time.
                        if (violations.size() > 0) {
                            return violations.stream().findFirst().get().getMessage();
                        }

                        // A parent code is resolved to the id of the first matching device in this
                        // tenant; an empty parent code sets the parent id to -1.
                        String parentCode = device.getParentCode();
                        //上级设备
                        if (!StringUtils.isEmpty(parentCode)) {
                            Result<List<DeviceDto>> findDeviceResult = this.findDeviceList(tenantId, parentCode, null, null);
                            if (findDeviceResult.getRc() == Result.RC_FAILED) return findDeviceResult.getErr();
                            List<DeviceDto> deviceDtoList = findDeviceResult.getRet();
                            if (deviceDtoList == null || deviceDtoList.size() == 0)
                                return "上级设备{" + parentCode + "}不存在";
                            device.setParentId(deviceDtoList.get(0).getId());
                        } else device.setParentId(-1L);

                        //查设备编码是否存在
                        Result<List<DeviceDto>> findDeviceResult = this.findDeviceList(tenantId, device.getCode(), null, null);
                        if (findDeviceResult.getRc() == Result.RC_FAILED) return findDeviceResult.getErr();
                        List<DeviceDto> deviceDtoList = findDeviceResult.getRet();
                        // Any non-empty result for this code rejects the row. Devices saved later
                        // in this import are not yet stored, so two rows with the same code both
                        // pass this check.
                        if (deviceDtoList != null && deviceDtoList.size() != 0)
                            return "设备编码{" + device.getCode() + "}已存在";

                        //设备类型
                        Result<List<DeviceTypeDto>> findDeviceTypeResult = this.findDeviceTypeList(tenantId, device.getDeviceTypeCode(), null);
                        if (findDeviceTypeResult.getRc() == Result.RC_FAILED) return findDeviceTypeResult.getErr();
                        List<DeviceTypeDto> deviceTypeDtoList = findDeviceTypeResult.getRet();

                        if (deviceTypeDtoList == null || deviceTypeDtoList.size() == 0)
                            return "设备类型编码{" + device.getDeviceTypeCode() + "}不存在";

                        // The first matching device type is used, and its id is also the key for
                        // the factor and tag lookups below.
                        DeviceTypeDto deviceTypeDto = deviceTypeDtoList.get(0);
                        device.setDeviceTypeId(deviceTypeDto.getId());

                        //设备因子
                        String itemStrs = device.getItemStrs();
                        if (!StringUtils.isEmpty(itemStrs)) {
                            // The item cell holds entries separated by ";", each entry being
                            // "code" or "code:value". Example: "A:12.5;B" gives the entries
                            // "A:12.5" and "B".
                            List<String> itemStrList = Arrays.asList(itemStrs.split(";"));

                            // The factor list is loaded fresh for each row, so the flags and
                            // values set on its entries below apply only to this device.
                            Result<List<FactorDto>> findFactorResult = disCommonService.loadFactorTypeListByDeviceTypeIdDeviceId(device.getDeviceTypeId(), null);
                            if (findFactorResult.getRc() == Result.RC_FAILED) return findFactorResult.getErr();
                            List<FactorDto> factorDtoList = findFactorResult.getRet();
                            if (factorDtoList == null || factorDtoList.size() == 0)
                                return "指定设备类型{" + device.getDeviceTypeCode() + "}不存在设备因子";

                            for (String itemStr : itemStrList) {
                                if (StringUtils.isEmpty(itemStr)) continue;
                                Boolean isExist = false;
                                // String.split drops trailing empty parts, so "B:" gives ["B"]
                                // with size 1, the same as "B", and a required value then counts
                                // as missing.
                                List<String> list = Arrays.asList(itemStr.split(":"));
                                for (FactorDto factorDto : factorDtoList) {
                                    if (!factorDto.getCode().equals(list.get(0))) continue;
                                    isExist = true;
                                    // Factors named in the cell are flagged as checked. The others
                                    // stay in the list unflagged and are serialized with it at the
                                    // end.
                                    factorDto.setBeenCheck(true);
                                    //固定值
                                    if ("FIXED".equals(factorDto.getValueType())) {
                                        // A FIXED factor needs a non-blank value. "A: " fails here
                                        // after trimming, while "A:12.5" stores 12.5 and takes the
                                        // unit of the first entry in the factor's unit list.
                                        if (list.size() == 1 || StringUtils.isEmpty(list.get(1).trim()))
                                            return "固定值{" + list.get(0) + "}不能为空";
                                        // Double.parseDouble throws NumberFormatException on
                                        // non-numeric text, so such a value raises an exception
                                        // instead of returning a row message.
                                        factorDto.setFixedValue(Double.parseDouble(list.get(1)));
                                        factorDto.setUnitsId(factorDto.getUnistsList().get(0).getUnitsId());
                                        factorDto.setUnitsCode(factorDto.getUnistsList().get(0).getUnitsCode());

                                    } else {
                                        //计算因子
                                        if (factorDto.getCompute()) {
                                            // A compute factor needs a formula after the colon,
                                            // and the text is stored untrimmed.
                                            if (list.size() == 1 || StringUtils.isEmpty(list.get(1).trim()))
                                                return "计算因子{" + list.get(0) + "}公式不能为空";
                                            factorDto.setComputeFormula(list.get(1));
                                        } else {
                                            //常规因子
                                            factorDto.setUnitsId(factorDto.getUnistsList().get(0).getUnitsId());
                                            factorDto.setUnitsCode(factorDto.getUnistsList().get(0).getUnitsCode());
                                        }
                                    }
                                    // Stops at the first factor whose code matches, so a code
                                    // repeated in the factor list is resolved only once.
                                    break;
                                }
                                // Each named code must match some factor of the device type; the
                                // first unknown code rejects the whole row.
                                if (!isExist) return "指定设备因子编码{" + list.get(0) + "}不存在";
                            }
                            // The whole factor list, including the unnamed factors, is stored as
                            // JSON on the device, with the flag set above marking which factors
                            // the row named.
                            device.setItemListJosn(JSON.toJSONString(factorDtoList));
                        }

                        //标签
                        Result<List<TagTypeDto>> findTagTypeResult = disCommonService.loadTagTypeListByDeviceTypeId(deviceTypeDto.getId());
                        if (findTagTypeResult.getRc() == Result.RC_FAILED) return findTagTypeResult.getErr();
                        List<TagTypeDto> tagTypeList = findTagTypeResult.getRet();
                        // A device type with no tag types fails the row only when the tag cell is
                        // not empty.
                        if (tagTypeList == null || tagTypeList.size() == 0) {
                            // With no tag types for the device type, a filled tag cell fails the
                            // row, and an empty one ends the check for this row here.
                            if (!StringUtils.isEmpty(device.getTagCodeStrs()))
                                return "指定设备类型{" + device.getDeviceTypeCode() + "}不存在标签";
                            return null;
                        }

                        List<String> tagTypeCodeList = new ArrayList<>();
                        // Maps tag type code to id so that each tag value lookup below is limited
                        // to the named tag type. A duplicate code keeps the last id.
                        Map<String, Long> tagTypeMap = new HashMap<>();
                        for (TagTypeDto tagType : tagTypeList) {
                            tagTypeCodeList.add(tagType.getCode());
                            tagTypeMap.put(tagType.getCode(), tagType.getId());
                        }

                        String tagCodeStrs = device.getTagCodeStrs();
                        if (!StringUtils.isEmpty(tagCodeStrs)) {
                            // The tag cell holds "typeCode:valueCode" entries separated by ";",
                            // and empty entries such as those from ";;" are skipped.
                            List<String> tagCodeList = Arrays.asList(tagCodeStrs.split(";"));
                            List<Long> tagValueIdList = new ArrayList<>();
                            for (String tagCode : tagCodeList) {
                                if (StringUtils.isEmpty(tagCode)) continue;
                                String[] list = tagCode.split(":");
                                // A lone ":" splits to an empty array and fails here. "T:" splits
                                // to ["T"] and fails at the next check. ":V" gives an empty type
                                // code and fails below.
                                if (list == null || list.length == 0) return "标签类型不能为空";
                                if (list.length == 1) return "标签值不能为空";
                                String tagTypeCode = list[0];
                                String tagValueCode = list[1];
                                if (StringUtils.isEmpty(tagTypeCode)) return "标签类型不能为空";
                                if (StringUtils.isEmpty(tagValueCode)) return "标签值不能为空";

                                // The tag type code must belong to this row's device type, which
                                // is checked before any remote tag value lookup.
                                if (!tagTypeCodeList.contains(tagTypeCode))
                                    return "指定设备类型{" + device.getDeviceTypeCode() + "}不存在标签类型{" + tagTypeCode + "}";
                                Result<List<TagValueDto>> tagValueResult = tagService.findTagValueList(tenantId, tagValueCode, null, tagTypeMap.get(tagTypeCode));
                                if (tagValueResult.getRc() == Result.RC_FAILED) return tagValueResult.getErr();
                                List<TagValueDto> tagValueDtoList = tagValueResult.getRet();
                                if (tagValueDtoList == null || tagValueDtoList.size() == 0)
                                    return "指定标签类型{" + tagTypeCode + "}不存在标签值{" + tagValueCode + "}";
                                TagValueDto tagValueDto = tagValueDtoList.get(0);

                                // Only the first returned tag value is considered, and its code
                                // must equal the cell's value code exactly; otherwise the row
                                // fails with the not-found message.
                                if (!tagValueDto.getCode().equals(tagValueCode))
                                    return "指定标签类型{" + tagTypeCode + "}不存在标签值{" + tagValueCode + "}";

                                tagValueIdList.add(tagValueDto.getId());
                            }
                            // Joins the collected ids without spaces or brackets. Example: ids [3,
                            // 7] become "3,7", and a cell holding only empty entries gives "".
                            device.setTagValueIds(tagValueIdList.toString().replace(" ", "").replace("[", "").replace("]", ""));
                        }
                    }
                    return null;
                });
        }
        // Saving starts only when every row passed and at least one did, so a single failed row
        // means nothing from the file is saved.
        if (result.getErrorRows().size() == 0 && result.getSuccessData().size() > 0) {
            List<ExcelDeviceDto> devices = result.getSuccessData();
            for (ExcelDeviceDto device : devices) {
                // The tenant id is stamped on each device so that saveDevice's check of the DTO
                // tenant against the caller's tenant can pass.
                device.setTenantId(tenantId);
                DeviceDto deviceDto = new DeviceDto();
                // BeanUtils copies the properties whose names and types match between the import
                // row and the device DTO.
                BeanUtils.copyProperties(device, deviceDto);
                // Each device is saved separately, so a failed save adds an error row but does not
                // stop later saves or undo earlier ones.
                Result<Long> saveResult = this.saveDevice(tenantId, deviceDto);
                if (saveResult.getRc() == Result.RC_FAILED)
                    result.getErrorRows().add(new ErrorRow(rowNums.get(device), saveResult.getErr()));
            }
        }
        return result;
    }

    /**
     * Paged device query: the tenant, device type and parent filters all go to the remote service,
     * and only the tenant id is checked here.
     */
    public Result<BasePageResultDto<DeviceDto>> findDevicePage(String tenantId, String code, String name, Long deviceTypeId, Long parentId, Integer page, Integer rows) {
        CheckUtil.checkTenantId(tenantId);

        RestResultDto<BasePageResultDto<DeviceDto>> resultDto = disDeviceFeignClient.findPage(code, name, tenantId, deviceTypeId, parentId, page, rows);
        return DtoUtil.convertDis(resultDto);
    }

    /**
     * Also used by excelImport to resolve parent codes and to detect duplicate device codes; a
     * failed result is passed back as that row's error message.
     */
    public Result<List<DeviceDto>> findDeviceList(String tenantId, String code, String name, Long deviceTypeId) {
        CheckUtil.checkTenantId(tenantId);

        RestResultDto<List<DeviceDto>> resultDto = disDeviceFeignClient.findList(code, name, tenantId, deviceTypeId);
        return DtoUtil.convertDis(resultDto);
    }

    /**
     * After the fetch, the stored device's tenant is checked, or null when nothing is found, as in
     * the other lookups by id.
     */
    public Result<DeviceDto> findDeviceById(String tenantId, Long id) {
        CheckUtil.checkTenantId(tenantId);

        RestResultDto<DeviceDto> resultDto = disDeviceFeignClient.findById(id);
        Result<DeviceDto> result = DtoUtil.convertDis(resultDto);
        DeviceDto device = result.getRet();
        if (device == null) CheckUtil.checkTenantId(tenantId, null, "设备", id);
        else CheckUtil.checkTenantId(tenantId, device.getTenantId(), "设备", id);//校验租户ID

        return result;
    }

    /**
     * Only the tenant id is checked; the device type code and paging values are sent unchanged.
     */
    public Result<List<DeviceSummaryDto>> findSummaryPage(String tenantId, String deviceTypeCode, Integer pageNumber, Integer pageSize) {
        CheckUtil.checkTenantId(tenantId);

        RestResultDto<List<DeviceSummaryDto>> resultDto = disDeviceFeignClient.findSummaryPage(tenantId, deviceTypeCode, pageNumber, pageSize);
        return DtoUtil.convertDis(resultDto);
    }

    /**
     * Returns the id/name pairs that the remote service lists under the given parent within the
     * tenant.
     */
    public Result<List<IdNameDto>> findChildren(String tenantId, Long parentId) {
        CheckUtil.checkTenantId(tenantId);

        RestResultDto<List<IdNameDto>> resultDto = disDeviceFeignClient.findChildren(tenantId, parentId);
        return DtoUtil.convertDis(resultDto);
    }

    /**
     * The device is addressed by code, so its owning tenant is looked up through DeviceService and
     * checked before the factors are requested.
     */
    public Result<DeviceDssDto> getFactorsByDeviceCode(String tenantId, String deviceCode) {
        CheckUtil.checkTenantId(tenantId);
        CheckUtil.checkTenantId(tenantId, deviceService.getTenantId(deviceCode), deviceCode);

        RestResultDto<DeviceDssDto> resultDto = disDeviceFeignClient.getFactorsByDeviceCode(deviceCode);
        return DtoUtil.convertDis(resultDto);
    }

    /**
     * Also the save step of excelImport, where the tenant id was set on each device just before
     * this call.
     */
    public Result<Long> saveDevice(String tenantId, DeviceDto dto) {
        CheckUtil.checkTenantId(tenantId);
        // 校验租户ID
        CheckUtil.checkTenantId(tenantId, dto.getTenantId());

        RestResultDto<Long> resultDto = disDeviceFeignClient.save(dto);
        return DtoUtil.convertDis(resultDto);
    }

    /**
     * Checks the DTO's tenant and then the stored device's tenant, the same two steps as
     * updateDeviceType.
     */
    public Result<Boolean> updateDevice(String tenantId, DeviceDto dto) {
        CheckUtil.checkTenantId(tenantId);

        // 校验租户ID
        CheckUtil.checkTenantId(tenantId, dto.getTenantId());

        Long id = dto.getId();
        if (id != null) {
            DeviceDto device = DtoUtil.convertDis(disDeviceFeignClient.findById(id)).getRet();
            if (device == null) CheckUtil.checkTenantId(tenantId, null, "设备", id);
            else CheckUtil.checkTenantId(tenantId, device.getTenantId(), "设备", id);//校验租户ID
        }

        RestResultDto<Boolean> resultDto = disDeviceFeignClient.update(dto);
        return DtoUtil.convertDis(resultDto);
    }

    /**
     * Same flow as deleteDeviceTypes: each non-null id's stored tenant is checked, then one bulk
     * delete is sent.
     */
    public Result<Boolean> deleteDevices(String tenantId, Long[] ids) {
        CheckUtil.checkTenantId(tenantId);
        if (ids == null || ids.length == 0) throw new ParamErrorException(ErrorCode.PARAM_EMPTY, new Object[]{"ids"});

        for (Long id : ids) {
            if (id != null) {
                Result<DeviceDto> result = DtoUtil.convertDis(disDeviceFeignClient.findById(id));
                DeviceDto device = result.getRet();
                if (device == null) CheckUtil.checkTenantId(tenantId, null, "设备", id);
                else CheckUtil.checkTenantId(tenantId, device.getTenantId(), "设备", id);//校验租户ID
            }
        }

        RestResultDto<Boolean> resultDto = disDeviceFeignClient.deletes(arrayToStr(ids));
        return DtoUtil.convertDis(resultDto);
    }

    /**
     * Like getFactorsByDeviceCode, the tenant is resolved from the device code before the remote
     * call.
     */
    public Result<String> getDeviceTagFactor(String tenantId, String deviceCode) {
        CheckUtil.checkTenantId(tenantId);
        CheckUtil.checkTenantId(tenantId, deviceService.getTenantId(deviceCode), deviceCode);

        RestResultDto<String> resultDto = disDeviceFeignClient.getDeviceTagFactor(deviceCode);
        return DtoUtil.convertDis(resultDto);
    }


    /**
     * Paged factor type query whose summary mode, value type and data type filters go unchanged to
     * the remote client.
     */
    public Result<BasePageResultDto<FactorTypeDto>> findFactorTypePage(String tenantId, String code, String name, String summaryMode, String valueType, String dataType, Integer page, Integer rows) {
        CheckUtil.checkTenantId(tenantId);

        RestResultDto<BasePageResultDto<FactorTypeDto>> resultDto = disFactorTypeFeignClient.findPage(code, name, tenantId, summaryMode, valueType, dataType, page, rows);
        return DtoUtil.convertDis(resultDto);
    }

    public Result<List<FactorTypeDto>> findFactorTypeList(String tenantId, String code, String name, String summaryMode, String valueType, String dataType) {
        CheckUtil.checkTenantId(tenantId);

        RestResultDto<List<FactorTypeDto>> resultDto = disFactorTypeFeignClient.findList(code, name, tenantId, summaryMode, valueType, dataType);
        return DtoUtil.convertDis(resultDto);
    }

    /**
     * After the fetch, the stored factor type's tenant is checked, with null when it is not found.
     */
    public Result<FactorTypeDto> findFactorTypeById(String tenantId, Long id) {
        CheckUtil.checkTenantId(tenantId);

        RestResultDto<FactorTypeDto> resultDto = disFactorTypeFeignClient.findById(id);
        Result<FactorTypeDto> result = DtoUtil.convertDis(resultDto);
        FactorTypeDto factorType = result.getRet();
        if (factorType == null) CheckUtil.checkTenantId(tenantId, null, "因子类型", id);
        else CheckUtil.checkTenantId(tenantId, factorType.getTenantId(), "因子类型", id);//校验租户ID

        return result;
    }

    public Result<Long> saveFactorType(String tenantId, FactorTypeDto dto) {
        CheckUtil.checkTenantId(tenantId);
        // 校验租户ID
        CheckUtil.checkTenantId(tenantId, dto.getTenantId());

        RestResultDto<Long> resultDto = disFactorTypeFeignClient.save(dto);
        return DtoUtil.convertDis(resultDto);
    }

    /**
     * Checks the DTO's tenant, then the tenant of the stored factor type when an id is present,
     * before updating.
     */
    public Result<Boolean> updateFactorType(String tenantId, FactorTypeDto dto) {
        CheckUtil.checkTenantId(tenantId);
        // 校验租户ID
        CheckUtil.checkTenantId(tenantId, dto.getTenantId());

        Long id = dto.getId();
        if (id != null) {
            FactorTypeDto factorType = DtoUtil.convertDis(disFactorTypeFeignClient.findById(id)).getRet();
            if (factorType == null) CheckUtil.checkTenantId(tenantId, null, "因子类型", id);
            else CheckUtil.checkTenantId(tenantId, factorType.getTenantId(), "因子类型", id);//校验租户ID
        }

        RestResultDto<Boolean> resultDto = disFactorTypeFeignClient.update(dto);
        return DtoUtil.convertDis(resultDto);
    }

    /**
     * Same checked bulk delete as for devices and device types, using the factor type client.
     */
    public Result<Boolean> deleteFactorTypes(String tenantId, Long[] ids) {
        CheckUtil.checkTenantId(tenantId);
        if (ids == null || ids.length == 0) throw new ParamErrorException(ErrorCode.PARAM_EMPTY, new Object[]{"ids"});

        for (Long id : ids) {
            if (id != null) {
                Result<FactorTypeDto> result = DtoUtil.convertDis(disFactorTypeFeignClient.findById(id));
                FactorTypeDto factorType = result.getRet();
                if (factorType == null) CheckUtil.checkTenantId(tenantId, null, "因子类型", id);
                else CheckUtil.checkTenantId(tenantId, factorType.getTenantId(), "因子类型", id);//校验租户ID
            }
        }
        RestResultDto<Boolean> resultDto = disFactorTypeFeignClient.deletes(arrayToStr(ids));
        return DtoUtil.convertDis(resultDto);
    }

    /**
     * Each element is appended with a trailing comma, including the last one and any nulls.
     * Example: {1, null, 3} gives "1,null,3,".
     */
    private String arrayToStr(Long[] ids) {
        StringBuffer idStr = new StringBuffer();
        for (Long id : ids) idStr = idStr.append(id).append(",");
        return idStr.toString();
    }
}
