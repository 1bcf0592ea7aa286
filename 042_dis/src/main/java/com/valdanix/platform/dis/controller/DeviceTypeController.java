/*
 * Exposes REST endpoints under /vortex/platform/dis/deviceType for paged and plain queries,
 * create, update, lookup by id, batch deletion, code-uniqueness checks and lookups by status or
 * tag type, each handing its work to IDeviceTypeService. The query endpoints build a
 * DeviceTypeFilterDto from request parameters, with code and name set through the _LIKE setters
 * and tenant through the _EQ setter. Batch deletion first asks IDisCommonService, one id at a
 * time, whether a device type may be removed, and only the approved ids reach the service. Each
 * public handler catches any Exception thrown inside it and returns a failure RestResultDto with a
 * fixed message plus the exception's message, instead of letting the exception reach Spring.
 */
package com.valdanix.platform.dis.controller;

import com.google.common.collect.Lists;
import com.valdanix.platform.dis.dto.DeviceTypeDto;
import com.valdanix.platform.dis.dto.basic.RestResultDto;
import com.valdanix.platform.dis.dto.filter.DeviceTypeFilterDto;
import com.valdanix.platform.dis.service.IDeviceTypeService;
import com.valdanix.platform.dis.service.IDisCommonService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/vortex/platform/dis/deviceType")
public class DeviceTypeController {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    private IDeviceTypeService deviceTypeService;

    @Autowired
    private IDisCommonService disCommonService;

    /**
     * Builds the same filter as findList and adds paging; page and rows go to the service
     * unchanged, so they are null when the request omits them. Missing code, name or tenantId are
     * also set into the filter as null.
     */
    @RequestMapping(value = "findPage", method = {RequestMethod.POST, RequestMethod.GET})
    public RestResultDto<?> findPage(String code, String name, String tenantId, Integer page, Integer rows) {
        try {
            DeviceTypeFilterDto filter = new DeviceTypeFilterDto();
            filter.setCode_LIKE(code);
            filter.setName_LIKE(name);
            filter.setTenantId_EQ(tenantId);
            return RestResultDto.newSuccess(deviceTypeService.findPage(filter, page, rows));
        } catch (Exception e) {
            String error_msg = "查询设备类型失败";
            e.printStackTrace();
            logger.error(error_msg, e.getMessage());
            return RestResultDto.newFalid(error_msg, e.getMessage());
        }
    }

    /**
     * Same filter as findPage but without paging, so the service returns every matching row in one
     * list.
     */
    @RequestMapping(value = "findList", method = {RequestMethod.POST, RequestMethod.GET})
    public RestResultDto<?> findList(String code, String name, String tenantId) {
        try {
            DeviceTypeFilterDto filter = new DeviceTypeFilterDto();
            filter.setCode_LIKE(code);
            filter.setName_LIKE(name);
            filter.setTenantId_EQ(tenantId);
            return RestResultDto.newSuccess(deviceTypeService.findList(filter));
        } catch (Exception e) {
            String error_msg = "查询设备类型失败";
            e.printStackTrace();
            logger.error(error_msg, e.getMessage());
            return RestResultDto.newFalid(error_msg, e.getMessage());
        }
    }

    /**
     * The DTO is bound from a JSON body, and whatever saveWithRelation returns becomes the success
     * data.
     */
    @PostMapping("save")
    public RestResultDto<?> save(@RequestBody DeviceTypeDto dto) {
        try {
            return RestResultDto.newSuccess(deviceTypeService.saveWithRelation(dto));
        } catch (Exception e) {
            String error_msg = "新增设备类型失败";
            e.printStackTrace();
            logger.error(error_msg, e.getMessage());
            return RestResultDto.newFalid(error_msg, e.getMessage());
        }
    }

    /**
     * The result of updateWithRelation is not used; the success data is the constant true whenever
     * the call completes without throwing.
     */
    @PostMapping("update")
    public RestResultDto<?> update(@RequestBody DeviceTypeDto dto) {
        try {
            deviceTypeService.updateWithRelation(dto);
            return RestResultDto.newSuccess(true);
        } catch (Exception e) {
            String error_msg = "更新设备类型失败";
            e.printStackTrace();
            logger.error(error_msg, e.getMessage());
            return RestResultDto.newFalid(error_msg, e.getMessage());
        }
    }

    /**
     * The id comes from a query parameter, and the success data is whatever findOne returns for
     * it.
     */
    @GetMapping("findById")
    public RestResultDto<?> findById(Long id) {
        try {
            return RestResultDto.newSuccess(deviceTypeService.findOne(id));
        } catch (Exception e) {
            String error_msg = "根据id查询失败";
            e.printStackTrace();
            logger.error(error_msg, e.getMessage());
            return RestResultDto.newFalid(error_msg, e.getMessage());
        }
    }

    /**
     * The body is read as one raw string of comma-separated ids. Empty pieces are skipped, so
     * "3,,7" yields [3, 7]. A non-numeric piece makes Long.valueOf throw, and the catch block then
     * returns failure. All parsing finishes before any deletion, so a bad id means nothing is
     * deleted.
     */
    @PostMapping("deletes")
    public RestResultDto<?> deletes(@RequestBody String ids) {
        try {
            List<Long> _ids = Lists.newArrayList();
            String[] id_arr = ids.split(",");
            for (String id : id_arr) {
                if (!StringUtils.isEmpty(id)) {
                    _ids.add(Long.valueOf(id));
                }
            }

            // Only deleteList is passed to the service; remainList is used just for the count in
            // the message. For example, ids [3, 7, 9] with 7 blocked give "删除2条，1条…".
            List<Long> deleteList = Lists.newArrayList();
            List<Long> remainList = Lists.newArrayList();
            splitForDeletes(_ids, deleteList, remainList);

            deviceTypeService.deleteByIds(deleteList);

            return RestResultDto.newSuccess(true, "成功：删除" + deleteList.size() + "条，" + remainList.size() + "条记录因存在子记录不允许删除");
        } catch (Exception e) {
            String error_msg = "删除失败";
            e.printStackTrace();
            logger.error(error_msg, e.getMessage());
            return RestResultDto.newFalid(error_msg, e.getMessage());
        }
    }

    /**
     * The service's answer is inverted, so the success data is true when isExist reports no
     * matching record for this tenant and code, which means the code is free to use. The id is
     * passed through, so a caller editing an existing record can supply it along with the code.
     */
    @GetMapping("isExist")
    public RestResultDto<?> isExist(String tenantId, String code, Long id) {
        try {
            return RestResultDto.newSuccess(!deviceTypeService.isExist(tenantId, code, id));
        } catch (Exception e) {
            String error_msg = "验证编码唯一性失败";
            e.printStackTrace();
            logger.error(error_msg, e.getMessage());
            return RestResultDto.newFalid(error_msg, e.getMessage());
        }
    }

    /**
     * Adds each id to exactly one of the two lists, in input order, using one
     * canDeviceTypeBeDeleted call per id. A null or empty input leaves both lists untouched. A
     * duplicated id is checked and added once for each time it appears, so it also counts twice in
     * the caller's message.
     */
    private void splitForDeletes(List<Long> ids, List<Long> deleteList, List<Long> remainList) {
        if (CollectionUtils.isEmpty(ids)) {
            return;
        }
        boolean isAllowDel = false;
        for (Long id : ids) {
            // 判断设备类型是否允许删除
            isAllowDel = disCommonService.canDeviceTypeBeDeleted(id);
            if (isAllowDel) {
                deleteList.add(id);
            } else {
                remainList.add(id);
            }
        }
    }

    /**
     * The status value is passed to the service exactly as received, including null when it is
     * absent.
     */
    @GetMapping("listByStatus")
    public RestResultDto<?> listByStatus(String statusJudgmentData) {
        try {
            return RestResultDto.newSuccess(deviceTypeService.listByStatus(statusJudgmentData));
        } catch (Exception e) {
            String error_msg = "获取设备类型列表失败";
            e.printStackTrace();
            logger.error(error_msg, e.getMessage());
            return RestResultDto.newFalid(error_msg, e.getMessage());
        }
    }

    /**
     * Expects a JSON array of tag type codes in the body and attaches a fixed success message to
     * the returned data.
     */
    @PostMapping("getDeviceTypeByTagType")
    public RestResultDto<?> getDeviceTypeByTagType(@RequestBody List<String> tagTypeCodes) {
        try {
            return RestResultDto.newSuccess(deviceTypeService.getDeviceTypeByTagType(tagTypeCodes), "查询成功");
        } catch (Exception e) {
            String error_msg = "删除失败";
            e.printStackTrace();
            logger.error(error_msg, e.getMessage());
            return RestResultDto.newFalid(error_msg, e.getMessage());
        }
    }
}
