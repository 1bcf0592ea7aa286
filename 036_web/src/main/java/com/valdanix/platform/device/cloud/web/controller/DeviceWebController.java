/*
 * Serves the device-management REST endpoints under /backend/device/cloud/dis for device-type
 * templates, device types, devices and factor types, and passes almost every call straight to
 * IDeviceService. Each call carries a tenant id from UserUtil: the template endpoints use the
 * root-tenant helpers and every other endpoint uses currentTenantId(). Save and update endpoints
 * write that tenant id into the request DTO before delegating, so any tenant id sent by the client
 * is replaced. Three endpoints add their own logic: deleting device types first checks that no
 * devices use them, Excel import turns the service's UploadResult into one message, and the tree
 * endpoint builds a parent/child forest from a flat device list.
 */
package com.valdanix.platform.device.cloud.web.controller;

import com.valdanix.dto.Result;
import com.valdanix.platform.device.cloud.IDeviceService;
import com.valdanix.platform.device.cloud.dto.ExcelDeviceDto;
import com.valdanix.platform.device.cloud.web.util.MenuTreeNode;
import com.valdanix.platform.device.cloud.web.util.UserUtil;
import com.valdanix.platform.dis.dto.DeviceDto;
import com.valdanix.platform.dis.dto.DeviceTypeDto;
import com.valdanix.platform.dis.dto.FactorTypeDto;
import com.valdanix.platform.dis.dto.IdNameDto;
import com.valdanix.platform.dis.dto.basic.BasePageResultDto;
import com.valdanix.platform.dis.dto.dss.DeviceDssDto;
import com.valdanix.platform.dis.dto.summary.DeviceSummaryDto;
import com.valdanix.tool.excel.upload.ErrorRow;
import com.valdanix.tool.excel.upload.UploadResult;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

import springfox.documentation.annotations.ApiIgnore;

@RestController
@RequestMapping(value = "/backend/device/cloud/dis")
@Api(tags = "基础信息页面（设备管理页面、设备类型页面、因子类型页面、计算因子类型页面）相关接口")
public class DeviceWebController {
    /**
     * The only field, injected by Spring and shared by every endpoint; the controller keeps no
     * other state between requests.
     */
    @Autowired
    private IDeviceService deviceService;

    /******************************************************** 设备类型模板 ********************************************************/
    @GetMapping(value = "/deviceTypeTemplate/findPage")
    @ApiIgnore("废弃需求相关的接口")
    public Result<BasePageResultDto<DeviceTypeDto>> findDeviceTypeTemplatePage(
            @RequestParam(value = "code", required = false) String code,
            @RequestParam(value = "name", required = false) String name,
            @RequestParam("page") Integer page,
            @RequestParam("rows") Integer rows) {
        // Same service query as findDeviceTypePage, but scoped by UserUtil.getRoot() instead of
        // the caller's tenant, so every tenant sees the same template set.
        return deviceService.findDeviceTypePage(UserUtil.getRoot(), code, name, page, rows);
    }

    @GetMapping(value = "/deviceTypeTemplate/findList")
    @ApiIgnore("废弃需求相关的接口")
    public Result<List<DeviceTypeDto>> findDeviceTypeTemplateList(
            @RequestParam(value = "code", required = false) String code,
            @RequestParam(value = "name", required = false) String name) {
        // Template list query, scoped by UserUtil.getRoot() like the paged version.
        return deviceService.findDeviceTypeList(UserUtil.getRoot(), code, name);
    }

    @GetMapping(value = "/deviceTypeTemplate/findById")
    @ApiIgnore("废弃需求相关的接口")
    public Result<DeviceTypeDto> findDeviceTypeTemplateById(
            @RequestParam("id") Long id) {
        // The id is looked up within the root scope, so an id that exists only under the caller's
        // own tenant is not found this way.
        return deviceService.findDeviceTypeById(UserUtil.getRoot(), id);
    }

    @PostMapping(value = "/deviceTypeTemplate/save")
    @ApiIgnore("废弃需求相关的接口")
    public Result<Long> saveDeviceTypeTemplate(@RequestBody DeviceTypeDto dto) {
        // The DTO's tenant id and the service argument both come from getRootTenantId(), so a
        // template is always saved under the root tenant whatever the body says.
        dto.setTenantId(UserUtil.getRootTenantId());
        return deviceService.saveDeviceType(UserUtil.getRootTenantId(), dto);
    }

    @PostMapping(value = "/deviceTypeTemplate/update")
    @ApiIgnore("废弃需求相关的接口")
    public Result<Boolean> updateDeviceTypeTemplate(@RequestBody DeviceTypeDto dto) {
        dto.setTenantId(UserUtil.getRootTenantId());
        // Update is scoped the same way as save: the tenant id in the body is overwritten with the
        // root tenant id.
        return deviceService.updateDeviceType(UserUtil.getRootTenantId(), dto);
    }

    @PostMapping(value = "/deviceTypeTemplate/deletes")
    @ApiIgnore("废弃需求相关的接口")
    public Result<Boolean> deleteDeviceTypeTemplates(@RequestParam("ids") Long[] ids) {
        // Template ids go straight to the service; the per-type device check that
        // deleteDeviceTypes runs is not applied here.
        return deviceService.deleteDeviceTypes(UserUtil.getRootTenantId(), ids);
    }

    /******************************************************** 设备类型 ********************************************************/
    @GetMapping(value = "/deviceType/findPage")
    @ApiOperation(value = "分页查询设备类型")
    public Result<BasePageResultDto<DeviceTypeDto>> findDeviceTypePage(
            @RequestParam(value = "code", required = false) String code,
            @RequestParam(value = "name", required = false) String name,
            @RequestParam("page") Integer page,
            @RequestParam("rows") Integer rows) {
        // From here on, every endpoint scopes its service call by the logged-in user's tenant.
        return deviceService.findDeviceTypePage(UserUtil.currentTenantId(), code, name, page, rows);
    }

    @GetMapping(value = "/deviceType/findList")
    @ApiOperation(value = "查询设备类型列表")
    public Result<List<DeviceTypeDto>> findDeviceTypeList(
            @RequestParam(value = "code", required = false) String code,
            @RequestParam(value = "name", required = false) String name) {
        return deviceService.findDeviceTypeList(UserUtil.currentTenantId(), code, name);
    }

    @GetMapping(value = "/deviceType/findById")
    @ApiOperation(value = "根据id查询设备类型")
    public Result<DeviceTypeDto> findDeviceTypeById(
            @RequestParam("id") Long id) {
        return deviceService.findDeviceTypeById(UserUtil.currentTenantId(), id);
    }

    @PostMapping(value = "/deviceType/save")
    @ApiOperation(value = "新增设备类型")
    public Result<Long> saveDeviceType(@RequestBody DeviceTypeDto dto) {
        // Overwrites any tenantId in the request body so the new type always belongs to the
        // caller's tenant.
        dto.setTenantId(UserUtil.currentTenantId());
        return deviceService.saveDeviceType(UserUtil.currentTenantId(), dto);
    }

    @PostMapping(value = "/deviceType/update")
    @ApiOperation(value = "修改设备类型")
    public Result<Boolean> updateDeviceType(@RequestBody DeviceTypeDto dto) {
        dto.setTenantId(UserUtil.currentTenantId());
        return deviceService.updateDeviceType(UserUtil.currentTenantId(), dto);
    }

    @PostMapping(value = "/deviceType/deletes")
    @ApiOperation(value = "批量删除设备类型")
    public Result<Boolean> deleteDeviceTypes(@RequestParam("ids") Long[] ids) {
      // Read once so the device check and the delete run against the same tenant.
      String tenantId = UserUtil.currentTenantId();
      // All ids are checked before anything is deleted; the first id with devices, or the first
      // failed lookup, aborts the whole batch. For ids [3, 7] where type 7 still has a device,
      // neither type is deleted. An empty array skips the loop and goes straight to the delete.
      for (Long id : ids) {
        // Code and name filters are null, so this returns every device of this tenant whose device
        // type is the current id.
        Result<List<DeviceDto>> findDeviceResult = deviceService.findDeviceList(tenantId, null, null, id);
        // A failed lookup is passed back with its own error, not treated as an empty list, so a
        // type is never deleted when its usage cannot be confirmed.
        if (findDeviceResult.getRc() == Result.RC_FAILED) {
          return Result.newFaild(findDeviceResult.getErr());
        }
        List<DeviceDto> deviceList = findDeviceResult.getRet();
        // A null list counts the same as an empty one, meaning no devices use this type.
        if (deviceList != null && deviceList.size() != 0) {
          return Result.newFaild("指定设备类型存在相应设备，无法删除");
        }
      }
      // Reached only when every id passed the check.
      return deviceService.deleteDeviceTypes(tenantId, ids);
    }

    /******************************************************** 设备 ********************************************************/

    @RequestMapping(value = "/device/excelImport", method = RequestMethod.POST)
    @ApiIgnore("不暴露到接口文档中测试，直接放在页面上测试")
    public Result<String> excelImport(MultipartFile file) throws Exception {
        // Rejects a zero-byte upload before the file name is inspected.
        if(file.isEmpty()){
            return Result.newFaild("无法导入空文件");
        }
        // The suffix check is case-sensitive, so "data.XLSX" is rejected while "data.xlsx" is
        // accepted.
        if(!file.getOriginalFilename().endsWith(".xls") && !file.getOriginalFilename().endsWith(".xlsx")){
            return Result.newFaild("仅支持.xls和.xlsx类型文件");
        }
        // The service parses the workbook and reports rows that failed separately from rows that
        // succeeded.
        UploadResult<ExcelDeviceDto> result = deviceService.excelImport(UserUtil.currentTenantId(), file);
        // A single bad row makes the whole response a failure; the message lists every error row
        // and leaves out the success count.
        if(result.getErrorRows().size() > 0){
            StringBuffer errMsg = new StringBuffer();
            for(ErrorRow row : result.getErrorRows()){
                // Each error row adds a segment such as "行号:4, error:<row error>;", and the
                // segments are joined with no separator between them.
                errMsg.append("行号:"+row.getRowNum()+", error:"+row.getError()+";");
            }
            return Result.newFaild(errMsg.toString());
        }else{
            // This branch runs only when there were no error rows, so the check fires when the
            // workbook gave no data rows at all and reports it like an empty file.
            if(result.getErrorRows().size() == 0 && result.getSuccessData().size() == 0){
                return Result.newFaild("无法导入空文件");
            }
            // Builds a count message, for example 5 imported rows gives "成功导入5条数据".
            StringBuffer sucMsg = new StringBuffer("成功导入");
            sucMsg.append(result.getSuccessData().size());
            sucMsg.append("条数据");
            return Result.newSuccess(sucMsg.toString());
        }
    }

    @GetMapping(value = "/device/findPage")
    @ApiOperation(value = "分页查询设备信息")
    public Result<BasePageResultDto<DeviceDto>> findDevicePage(
            @RequestParam(value = "code", required = false) String code,
            @RequestParam(value = "name", required = false) String name,
            @RequestParam(value = "deviceTypeId", required = false) Long deviceTypeId,
            @RequestParam(value = "parentId", required = false) Long parentId,
            @RequestParam("page") Integer page,
            @RequestParam("rows") Integer rows) {
        // parentId is an optional extra filter here; findDeviceList and the tree endpoint do not
        // offer it.
        return deviceService.findDevicePage(UserUtil.currentTenantId(), code, name, deviceTypeId, parentId, page, rows);
    }

    @GetMapping(value = "/device/findList")
    @ApiOperation(value = "列表查询设备信息")
    public Result<List<DeviceDto>> findDeviceList(
            @RequestParam(value = "code", required = false) String code,
            @RequestParam(value = "name", required = false) String name,
            @RequestParam(value = "deviceTypeId", required = false) Long deviceTypeId) {
        return deviceService.findDeviceList(UserUtil.currentTenantId(), code, name, deviceTypeId);
    }

    @GetMapping(value = "/device/tree")
    @ApiOperation(value = "查询设备信息，并生成树")
    public Result<Object> treeDevice(
            @RequestParam(value = "code", required = false) String code,
            @RequestParam(value = "name", required = false) String name,
            @RequestParam(value = "deviceTypeId", required = false) Long deviceTypeId) {
        // Same filters and tenant as findDeviceList; the flat result is then turned into a forest.
        Result<List<DeviceDto>> result = deviceService.findDeviceList(UserUtil.currentTenantId(), code, name, deviceTypeId);
        // The tree is built only when rc is not 1 and the list has rows; a failed or empty query
        // both end in the "没有设备" failure below.
        if (1 != result.getRc() && null != result.getRet() && !result.getRet().isEmpty()) {
            // 查出来的所有列记录
            Map<Long, MenuTreeNode> all = result.getRet().stream()
                    .collect(Collectors.toMap(DeviceDto::getId, d -> {
                        // 展示设备名称+编号
                        String title = d.getName() + "(" + d.getCode() + ")";
                        // Each device becomes a node keyed by its id, titled name plus code, for
                        // example "Pump(P01)". A null parent becomes "-1", the root marker.
                        // Collectors.toMap throws IllegalStateException if two devices share an
                        // id.
                        return new MenuTreeNode(String.valueOf(d.getId()), title, null == d.getParentId() ? "-1" : String.valueOf(d.getParentId()), d.getOrderIndex());
                    }));
            // 组装好的根节点
            List<MenuTreeNode> root = new LinkedList<>();
            // Iterates the map values, whose order is not defined, so children are attached to
            // their parents in no guaranteed order.
            for (MenuTreeNode node : all.values()) {
                // Devices with no parent, stored as null or as -1 (updateDevice writes -1), become
                // top-level nodes.
                if ("-1".equals(node.getParentId())) {
                    root.add(node);
                    continue;
                }
                // Turns the string parent id back into a Long so it can be looked up among the
                // devices the query returned.
                MenuTreeNode parent = all.get(Long.valueOf(null == node.getParentId() ? "-1" : node.getParentId()));
                // A device whose parent was filtered out of this query is promoted to the top
                // level rather than dropped. If filtering by type returns device 12 but not its
                // parent 5, node 12 appears as a root.
                if (null == parent){
                    root.add(node);
                    continue;
                }
                parent.add(node);
            }

            // Only the root list is sorted here, ascending by getSort(); for example roots with
            // sort 3, 1, 2 come out as 1, 2, 3.
            root.sort(new Comparator<MenuTreeNode>() {
                @Override
                public int compare(MenuTreeNode o1, MenuTreeNode o2) {
                    return (o1.getSort() - o2.getSort());
                }
            });
            return Result.newSuccess(root);
        }
        return Result.newFaild("没有设备");
    }

    @GetMapping(value = "/device/findById")
    @ApiOperation(value = "根据id查询设备信息")
    public Result<DeviceDto> findDeviceById(
            @RequestParam("id") Long id) {
        // Looked up within the caller's tenant only.
        return deviceService.findDeviceById(UserUtil.currentTenantId(), id);
    }

    @GetMapping(value = "/device/findSummaryPage")
    @ApiOperation(value = "获取汇总统计的设备分页信息")
    public Result<List<DeviceSummaryDto>> findSummaryPage(
            @RequestParam(value = "deviceTypeCode", required = false) String deviceTypeCode,
            @RequestParam("pageNumber") Integer pageNumber,
            @RequestParam("pageSize") Integer pageSize) {
        // Uses pageNumber/pageSize instead of page/rows and returns a plain list rather than a
        // page DTO.
        return deviceService.findSummaryPage(UserUtil.currentTenantId(), deviceTypeCode, pageNumber, pageSize);
    }

    @GetMapping(value = "/device/findChildren")
    @ApiOperation(value = "查询设备的子设备")
    public Result<List<IdNameDto>> findChildren(
            @RequestParam("parentId") Long parentId) {
        // Returns id/name pairs of the devices directly under the given parent in the caller's
        // tenant.
        return deviceService.findChildren(UserUtil.currentTenantId(), parentId);
    }

    @GetMapping(value = "/device/getFactorsByDeviceCode")
    @ApiOperation(value = "查询设备的因子")
    public Result<DeviceDssDto> getFactorsByDeviceCode(
            @RequestParam("deviceCode") String deviceCode) {
        // Looked up by device code, not id; the service returns the device together with its
        // factors.
        return deviceService.getFactorsByDeviceCode(UserUtil.currentTenantId(), deviceCode);
    }

    @PostMapping(value = "/device/save")
    @ApiOperation(value = "新增设备")
    public Result<Long> saveDevice(@RequestBody DeviceDto dto) {
        // Unlike updateDevice, a missing parentId is passed on unchanged here.
        dto.setTenantId(UserUtil.currentTenantId());
        return deviceService.saveDevice(UserUtil.currentTenantId(), dto);
    }

    @PostMapping(value = "/device/update")
    @ApiOperation(value = "修改设备")
    public Result<Boolean> updateDevice(@RequestBody DeviceDto dto) {
        dto.setTenantId(UserUtil.currentTenantId());
        // A null parent is stored as -1L, which the tree endpoint treats as a root, so clearing
        // the parent in an update turns the device into a top-level node.
        if (null == dto.getParentId()) {
            dto.setParentId(-1L);
        }
        return deviceService.updateDevice(UserUtil.currentTenantId(), dto);
    }

    @PostMapping(value = "/device/deletes")
    @ApiOperation(value = "批量删除设备")
    public Result<Boolean> deleteDevices(@RequestParam("ids") Long[] ids) {
        // Devices are deleted with no child or usage check in this controller.
        return deviceService.deleteDevices(UserUtil.currentTenantId(), ids);
    }

    @GetMapping(value = "/device/getDeviceTagFactor")
    @ApiOperation(value = "查找设备作为数据的tag的因子的编码")
    Result<String> getDeviceTagFactor(@RequestParam("deviceCode") String deviceCode) {
      // Returns the code of the factor the device uses as its data tag, found by device code in
      // the caller's tenant.
      return deviceService.getDeviceTagFactor(UserUtil.currentTenantId(), deviceCode);
    }

    /******************************************************** 因子类型 ********************************************************/
    @GetMapping(value = "/factorType/findPage")
    @ApiOperation(value = "分页查询因子类型")
    public Result<BasePageResultDto<FactorTypeDto>> findFactorTypePage(
            @RequestParam(value = "code", required = false) String code,
            @RequestParam(value = "name", required = false) String name,
            @RequestParam(value = "summaryMode", required = false) String summaryMode,
            @RequestParam(value = "valueType", required = false) String valueType,
            @RequestParam(value = "dataType", required = false) String dataType,
            @RequestParam("page") Integer page,
            @RequestParam("rows") Integer rows) {
        // Every filter is optional and passed through as is; only page and rows are required.
        return deviceService.findFactorTypePage(UserUtil.currentTenantId(), code, name, summaryMode, valueType, dataType, page, rows);
    }

    @GetMapping(value = "/factorType/findList")
    @ApiOperation(value = "查询因子类型列表")
    public Result<List<FactorTypeDto>> findFactorTypeList(
            @RequestParam(value = "code", required = false) String code,
            @RequestParam(value = "name", required = false) String name,
            @RequestParam(value = "summaryMode", required = false) String summaryMode,
            @RequestParam(value = "valueType", required = false) String valueType,
            @RequestParam(value = "dataType", required = false) String dataType) {
        // Same filters as the paged query, without paging.
        return deviceService.findFactorTypeList(UserUtil.currentTenantId(), code, name, summaryMode, valueType, dataType);
    }

    @GetMapping(value = "/factorType/findById")
    @ApiOperation(value = "根据id查询因子类型")
    public Result<FactorTypeDto> findFactorTypeById(
            @RequestParam("id") Long id) {
        return deviceService.findFactorTypeById(UserUtil.currentTenantId(), id);
    }

    @PostMapping(value = "/factorType/save")
    @ApiOperation(value = "新增因子类型")
    public Result<Long> saveFactorType(@RequestBody FactorTypeDto dto) {
        dto.setTenantId(UserUtil.currentTenantId());
        // The tenant is stamped on the DTO and passed separately, as in the other save endpoints.
        return deviceService.saveFactorType(UserUtil.currentTenantId(), dto);
    }

    @PostMapping(value = "/factorType/update")
    @ApiOperation(value = "修改因子类型")
    public Result<Boolean> updateFactorType(@RequestBody FactorTypeDto dto) {
        dto.setTenantId(UserUtil.currentTenantId());
        return deviceService.updateFactorType(UserUtil.currentTenantId(), dto);
    }

    @PostMapping(value = "/factorType/deletes")
    @ApiOperation(value = "批量删除因子类型")
    public Result<Boolean> deleteFactorTypes(@RequestParam("ids") Long[] ids) {
        // Factor types are deleted without the usage check that device types get.
        return deviceService.deleteFactorTypes(UserUtil.currentTenantId(), ids);
    }

}
