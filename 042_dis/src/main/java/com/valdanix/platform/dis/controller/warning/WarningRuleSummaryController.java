/*
 * Serves HTTP endpoints for summary warning rules, delegating each operation to the injected
 * IWarningRuleSummaryService and wrapping outcomes in RestResultDto. Page and list queries build a
 * WarningRuleSummaryFilterDto with LIKE criteria on code and name and equality criteria on
 * validity, time interval, warning time and tenant. Deletion parses a comma-separated id string,
 * passes the ids through splitForDeletes to choose what is deleted, and reports both list sizes in
 * the success message. Separate endpoints check code and name uniqueness and toggle validity.
 * Every handler converts any Exception into a RestResultDto.newFalid response carrying a fixed
 * message.
 */
package com.valdanix.platform.dis.controller.warning;

import com.google.common.collect.Lists;
import com.valdanix.platform.dis.dto.basic.RestResultDto;
import com.valdanix.platform.dis.dto.filter.warn.WarningRuleSummaryFilterDto;
import com.valdanix.platform.dis.dto.warning.WarningRuleSummaryDto;
import com.valdanix.platform.dis.service.warning.IWarningRuleSummaryService;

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
@RequestMapping(value = "/vortex/platform/dis/warningRuleSummary")
public class WarningRuleSummaryController {
    /**
     * Logger named after the runtime class, shared by all handlers for failure logging.
     */
    private final Logger logger =  LoggerFactory.getLogger(this.getClass());

    /**
     * Field-injected by Spring; every endpoint reaches the service only through this field.
     */
    @Autowired
    private IWarningRuleSummaryService warningRuleSummaryService;

    /**
     * 描述：  查询汇总预警规则（分页）
     */
    @RequestMapping(value = "findPage", method={RequestMethod.POST,RequestMethod.GET})
    public RestResultDto<?> findPage(String code, String name, Boolean isValid, String timeInterval, Integer warningTime, String tenantId, int page, int rows){
        // Arguments are bound by name from query or form parameters. page and rows are primitive
        // int, so omitting either makes binding fail before this block runs, outside its catch.
        // isValid is a Boolean, so leaving it out passes null to setValid_EQ rather than false.
        try {
            WarningRuleSummaryFilterDto filter = new WarningRuleSummaryFilterDto();
            filter.setCode_LIKE(code);
            filter.setName_LIKE(name);
            filter.setValid_EQ(isValid);
            filter.setTimeInterval_EQ(timeInterval);
            filter.setWarningTime_EQ(warningTime);
            filter.setTenantId_EQ(tenantId);

            return RestResultDto.newSuccess(warningRuleSummaryService.findPage(filter, page, rows));

        }catch (Exception e){
            String error_msg = "查询汇总预警规则失败";
            e.printStackTrace();
            logger.error(error_msg,e.getMessage());
            return RestResultDto.newFalid(error_msg, e.getMessage());
        }
    }

    /**
     * 描述：  查询汇总预警规则（不分页）
     */
    @RequestMapping(value = "findList", method={RequestMethod.POST,RequestMethod.GET})
    public RestResultDto<?> findList(String code, String name, Boolean isValid, String timeInterval, Integer warningTime, String tenantId){
        try {
            WarningRuleSummaryFilterDto filter = new WarningRuleSummaryFilterDto();
            // Same criteria as findPage, but the service returns every match instead of a single
            // page.
            filter.setCode_LIKE(code);
            filter.setName_LIKE(name);
            filter.setValid_EQ(isValid);
            filter.setTimeInterval_EQ(timeInterval);
            filter.setWarningTime_EQ(warningTime);
            filter.setTenantId_EQ(tenantId);

            return RestResultDto.newSuccess(warningRuleSummaryService.findList(filter));

        }catch (Exception e){
            String error_msg = "查询汇总预警规则失败";
            e.printStackTrace();
            logger.error(error_msg,e.getMessage());
            return RestResultDto.newFalid(error_msg, e.getMessage());
        }
    }

    /**
     * 描述：  新增汇总预警规则
     */
    @PostMapping(value = "save")
    public RestResultDto<?> save(@RequestBody WarningRuleSummaryDto dto){
        try {
            // The value returned by the service's save is passed back as the success payload.
            return RestResultDto.newSuccess(warningRuleSummaryService.save(dto));

        }catch (Exception e){
            String error_msg = "新增汇总预警规则失败";
            e.printStackTrace();
            logger.error(error_msg,e.getMessage());
            return RestResultDto.newFalid(error_msg, e.getMessage());
        }
    }

    /**
     * 描述：  更新汇总预警规则
     */
    @PostMapping(value = "update")
    public RestResultDto<?> update(@RequestBody WarningRuleSummaryDto dto){
        try {
            // No result is read from update; completing without an exception is reported as true.
            warningRuleSummaryService.update(dto);

            return RestResultDto.newSuccess(true);

        }catch (Exception e){
            String error_msg = "更新汇总预警规则失败";
            e.printStackTrace();
            logger.error(error_msg,e.getMessage());

            return RestResultDto.newFalid(error_msg, e.getMessage());
        }
    }

    /**
     * 描述：  根据id查询详情
     */
    @GetMapping(value = "findById")
    public RestResultDto<?> findById(Long id){
        try {
            return RestResultDto.newSuccess(warningRuleSummaryService.findOne(id));

        }catch (Exception e){
            String error_msg = "根据id查询失败";
            e.printStackTrace();
            logger.error(error_msg,e.getMessage());
            return RestResultDto.newFalid(error_msg, e.getMessage());
        }
    }

    /**
     * 描述：  批量删除，返回删除条数与保留条数
     */
    @PostMapping(value = "deletes")
    public RestResultDto<?> deletes(@RequestBody String ids){
        try {
            List<Long> _ids = Lists.newArrayList();
            // Comma split of the raw body: "4,,9" yields ids 4 and 9, with the empty entry
            // skipped. A non-numeric or space-padded entry throws NumberFormatException, and
            // nothing is deleted.
            String[] id_arr = ids.split(",");
            for (String id : id_arr){
                if (!StringUtils.isEmpty(id)) {
                    _ids.add(Long.valueOf(id));
                }
            }
            List<Long> deleteList = Lists.newArrayList();
            List<Long> remainList = Lists.newArrayList();
            // deleteList and remainList start empty and are filled in place by splitForDeletes;
            // only deleteList is sent to the service.
            this.splitForDeletes(_ids, deleteList, remainList);
            warningRuleSummaryService.deleteByIds(deleteList);

            // The message reports the two list sizes. With splitForDeletes as shown, every parsed
            // id lands in deleteList, so for ids 4 and 9 the text counts 2 deleted and 0 kept.
            return RestResultDto.newSuccess(true,"成功：删除"+deleteList.size()+"条，"+remainList.size()+"条记录因存在子记录不允许删除");
        }catch (Exception e){
            String error_msg = "删除失败";
            e.printStackTrace();
            logger.error(error_msg,e.getMessage());
            return RestResultDto.newFalid(error_msg, e.getMessage());
        }
    }

    /**
     * 描述：  校验编码是否唯一
     */
    @GetMapping(value = "isExistCode")
    public RestResultDto<?> isExistCode(String code, Long id){
        try {
            // Negated service answer: the response is true when isExistCode returns false for this
            // code and id.
            return RestResultDto.newSuccess(!warningRuleSummaryService.isExistCode(code, id));

        }catch (Exception e){
            String error_msg = "验证编码唯一性失败";
            e.printStackTrace();
            logger.error(error_msg,e.getMessage());
            return RestResultDto.newFalid(error_msg, e.getMessage());
        }
    }

    /**
     * 描述：  校验名称是否唯一
     */
    @GetMapping(value = "isExistName")
    public RestResultDto<?> isExistName(String name, Long id){
        try {
            // Same negation as isExistCode, applied to the name check with the same id argument.
            return RestResultDto.newSuccess(!warningRuleSummaryService.isExistName(name, id));

        }catch (Exception e){
            String error_msg = "验证名称唯一性失败";
            e.printStackTrace();
            logger.error(error_msg,e.getMessage());
            return RestResultDto.newFalid(error_msg, e.getMessage());
        }
    }

    /**
     *  @param ids  输入的所有ids
     * 说明： 将所有ids放入待删除列表，保留列表不变
     */
    private void splitForDeletes(List<Long> ids, List<Long> deleteList, List<Long> remainList) {
        // A null or empty id list leaves both output lists unchanged, so the caller passes an
        // empty list to deleteByIds.
        if (CollectionUtils.isEmpty(ids)){
            return;
        }
        // Every id is copied into deleteList in input order and remainList is not written. The
        // method works by mutating the caller's lists rather than returning new ones.
        deleteList.addAll(ids);
    }

    /**
     * 描述：  启用禁用
     */
    @GetMapping(value = "switchValid")
    public RestResultDto<?> switchValid(Long id){
        try {
            // Only the id is sent, with no target state; the response is true whenever switchValid
            // returns without throwing.
            warningRuleSummaryService.switchValid(id);

            return RestResultDto.newSuccess(true);

        }catch (Exception e){
            String error_msg = "修改有效状态失败";
            e.printStackTrace();
            logger.error(error_msg,e.getMessage());
            return RestResultDto.newFalid(error_msg, e.getMessage());
        }
    }
}
