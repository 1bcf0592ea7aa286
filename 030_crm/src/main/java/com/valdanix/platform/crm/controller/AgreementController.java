/*
 * Exposes the contract REST endpoints: each handler validates request values in the controller,
 * adjusts a few fields, then hands the work to AgreementService and returns its Result. Add and
 * update share the same required-field rules, need at least one advance log, and force every
 * optional received plan to the 未完成 status before delegating. The search picks one of two service
 * queries depending on whether a contract code was supplied. The file endpoints check their ids,
 * and uploads also check each part's declared content type before the service gets the files.
 */
package com.valdanix.platform.crm.controller;

import com.valdanix.dto.Result;
import com.valdanix.platform.crm.dto.AgreementAdvanceLogDto;
import com.valdanix.platform.crm.dto.AgreementAdvanceLogsDto;
import com.valdanix.platform.crm.dto.AgreementDto;
import com.valdanix.platform.crm.dto.ReceivedPlanDto;
import com.valdanix.platform.crm.security.AccessMethod;
import com.valdanix.platform.crm.security.CurrentUser;
import com.valdanix.platform.crm.security.DingUserDetails;
import com.valdanix.platform.crm.service.AgreementService;
import com.valdanix.platform.crm.util.ParamUtils;
import com.valdanix.platform.error.ErrorCode;
import com.valdanix.platform.exception.ParamErrorException;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RequestMapping("/agreement")
@RestController
@Api(description = "合同管理接口")
public class AgreementController {

    /**
     * The single collaborator; every handler ends by delegating to it, except an upload with an
     * unaccepted file type.
     */
    @Autowired
    private AgreementService agreementService;

    @AccessMethod(code = "agreement_add")
    @ApiOperation("添加合同")
    @RequestMapping(value = "/add", method = RequestMethod.POST)
    public Result<Long> add(@RequestBody AgreementDto agreementDto,
                            @CurrentUser DingUserDetails user) {
        ParamUtils.isEmpty("customerId", agreementDto.getCustomerId());
        ParamUtils.isEmpty("companyId", agreementDto.getCompanyId());
        ParamUtils.isEmpty("code", agreementDto.getCode());
        ParamUtils.isEmpty("name", agreementDto.getName());
        ParamUtils.isEmpty("totalAmount", agreementDto.getTotalAmount());
        ParamUtils.isEmpty("signingTime", agreementDto.getSigningTime());
        ParamUtils.isEmpty("acceptanceTime", agreementDto.getAcceptanceTime());
        ParamUtils.isEmpty("guaranteePeriod", agreementDto.getGuaranteePeriod());
        ParamUtils.isEmpty("productTypes", agreementDto.getProductTypes());
        // Advance logs are mandatory: a null or empty list is rejected with PARAM_EMPTY naming
        // agreementAdvanceLogs, before any single log entry is examined.
        List<AgreementAdvanceLogDto> agreementAdvanceLogs = agreementDto.getAgreementAdvanceLogs();
        if (agreementAdvanceLogs == null || agreementAdvanceLogs.size() == 0) {
            throw new ParamErrorException(ErrorCode.PARAM_EMPTY, "agreementAdvanceLogs");
        }
        // Each log needs a step id and a time; its other fields are left to the service.
        for (AgreementAdvanceLogDto agreementAdvanceLog : agreementAdvanceLogs) {
            ParamUtils.isEmpty("agreementAdvanceLog's agreementAdvanceStepsId", agreementAdvanceLog.getAgreementAdvanceStepsId());
            ParamUtils.isEmpty("agreementAdvanceLog's time", agreementAdvanceLog.getTime());
        }
        // Received plans are optional and a null or empty set skips the loop; as a LinkedHashSet
        // they keep request order, and plans that ReceivedPlanDto's equals treats as the same
        // appear once.
        LinkedHashSet<ReceivedPlanDto> receivedPlans = agreementDto.getReceivedPlans();
        if (receivedPlans != null && receivedPlans.size() != 0) {
            for (ReceivedPlanDto receivedPlanDto : receivedPlans) {
                ParamUtils.isEmpty("issue", receivedPlanDto.getIssue());
                ParamUtils.isEmpty("projectNodeId", receivedPlanDto.getProjectNodeId());
                ParamUtils.isEmpty("planReceivedAmount", receivedPlanDto.getPlanReceivedAmount());
                ParamUtils.isEmpty("planReceivedTime", receivedPlanDto.getPlanReceivedTime());
                // Whatever status the client sent is overwritten, so a new plan always reaches the
                // service as 未完成.
                receivedPlanDto.setStatus("未完成");
            }
        }
        return agreementService.addAgreement(agreementDto, user);
    }

    @AccessMethod(code = "agreement_deletebyid")
    @ApiOperation("根据id删除合同")
    @ApiImplicitParams({@ApiImplicitParam(name = "id", value = "合同id")})
    @RequestMapping(value = "/deleteById", method = RequestMethod.PUT)
    public Result<Boolean> deleteById(@RequestParam(value = "id") Long id) {
        ParamUtils.isEmpty("id", id);
        return agreementService.deleteAgreement(id);
    }

    @AccessMethod(code = "agreement_deletebatchbyid")
    @ApiOperation("根据id删除合同（批量）")
    @ApiImplicitParams({@ApiImplicitParam(name = "ids", value = "合同id列表")})
    @RequestMapping(value = "/deleteBatchById", method = RequestMethod.PUT)
    public Result<Boolean> deleteBatchById(@RequestParam(value = "ids") List<Long> ids) {
        ParamUtils.isEmpty("ids", ids);
        for (Long id : ids) {
            ParamUtils.isEmpty("id", id);
        }
        return agreementService.deleteAgreementBatch(ids);
    }

    @AccessMethod(code = "agreement_update")
    @ApiOperation("根据id修改合同")
    @RequestMapping(value = "/update", method = RequestMethod.PUT)
    Result<Boolean> update(@RequestBody AgreementDto agreementDto,
                                    @CurrentUser DingUserDetails user) {
        // Update repeats the add checks with id added; the two blocks are separate copies, so a
        // rule changed in one must be changed in the other to keep them aligned.
        ParamUtils.isEmpty("id", agreementDto.getId());
        ParamUtils.isEmpty("customerId", agreementDto.getCustomerId());
        ParamUtils.isEmpty("companyId", agreementDto.getCompanyId());
        ParamUtils.isEmpty("code", agreementDto.getCode());
        ParamUtils.isEmpty("name", agreementDto.getName());
        ParamUtils.isEmpty("totalAmount", agreementDto.getTotalAmount());
        ParamUtils.isEmpty("signingTime", agreementDto.getSigningTime());
        ParamUtils.isEmpty("acceptanceTime", agreementDto.getAcceptanceTime());
        ParamUtils.isEmpty("guaranteePeriod", agreementDto.getGuaranteePeriod());
        ParamUtils.isEmpty("productTypes", agreementDto.getProductTypes());
        List<AgreementAdvanceLogDto> agreementAdvanceLogs = agreementDto.getAgreementAdvanceLogs();
        if (agreementAdvanceLogs == null || agreementAdvanceLogs.size() == 0) {
            throw new ParamErrorException(ErrorCode.PARAM_EMPTY, "agreementAdvanceLogs");
        }
        for (AgreementAdvanceLogDto agreementAdvanceLog : agreementAdvanceLogs) {
            ParamUtils.isEmpty("agreementAdvanceLog's agreementAdvanceStepsId", agreementAdvanceLog.getAgreementAdvanceStepsId());
            ParamUtils.isEmpty("agreementAdvanceLog's time", agreementAdvanceLog.getTime());
        }
        LinkedHashSet<ReceivedPlanDto> receivedPlans = agreementDto.getReceivedPlans();
        if (receivedPlans != null && receivedPlans.size() != 0) {
            for (ReceivedPlanDto receivedPlanDto : receivedPlans) {
                ParamUtils.isEmpty("issue", receivedPlanDto.getIssue());
                ParamUtils.isEmpty("projectNodeId", receivedPlanDto.getProjectNodeId());
                ParamUtils.isEmpty("planReceivedAmount", receivedPlanDto.getPlanReceivedAmount());
                ParamUtils.isEmpty("planReceivedTime", receivedPlanDto.getPlanReceivedTime());
                // Statuses are reset on update too, so any plan resent here reaches the service as
                // 未完成 whatever status the client gave it.
                receivedPlanDto.setStatus("未完成");
            }
        }
        // Unlike add, the result carries only a success flag, not an id.
        return agreementService.updateAgreement(agreementDto, user);
    }

    @AccessMethod(code = "agreement_getbyid")
    @ApiOperation("根据id获取合同")
    @ApiImplicitParams({@ApiImplicitParam(name = "id", value = "合同id")})
    @RequestMapping(value = "/getById", method = RequestMethod.GET)
    Result<AgreementDto> getById(@RequestParam(value = "id") Long id) {
        ParamUtils.isEmpty("id", id);
        return agreementService.getById(id);
    }

    @AccessMethod(code = "agreement_findlist")
    @ApiOperation("查找合同列表")
    @RequestMapping(value = "/findList", method = RequestMethod.GET)
    Result<List<AgreementDto>> findList() {
        return agreementService.findList();
    }

    @AccessMethod(code = "agreement_getlikecodeandsalesman")
    @ApiOperation("根据合同编号和负责合同的销售分页查找在指定时间段内签订的合同（模糊匹配）")
    @ApiImplicitParams({@ApiImplicitParam(name = "code", value = "合同编号"),
                        @ApiImplicitParam(name = "salesman", value = "模糊匹配：负责合同的销售"),
                        @ApiImplicitParam(name = "startTime", value = "签订合同 开始时间"),
                        @ApiImplicitParam(name = "endTime", value = "签订合同 结束时间"),
                        @ApiImplicitParam(name = "page", value = "页码"),
                        @ApiImplicitParam(name = "rows", value = "每页数据条数")})
    @RequestMapping(value = "/getLikeCodeAndSalesman", method = RequestMethod.GET)
    Result<Page<AgreementDto>> getLikeCodeAndSalesman(@RequestParam(value = "code", required = false) String code,
                                               @RequestParam(value = "salesman", required = false, defaultValue = "") String salesman,
                                               @RequestParam(value = "startTime", required = false) Long startTime,
                                               @RequestParam(value = "endTime", required = false) Long endTime,
                                               @RequestParam(value = "page", required = false, defaultValue = "1") Integer page,
                                               @RequestParam(value = "rows", required = false, defaultValue = "10") Integer rows) {
        // StringUtils.isEmpty treats null and "" alike, so an absent or empty code falls back to
        // the salesman-only query; for example a request with just salesman=x calls
        // getLikeSalesman(x, null, null, 1, 10).
        if (StringUtils.isEmpty(code)) {
            return agreementService.getLikeSalesman(salesman, startTime, endTime, page, rows);
        }
        // With a code present, code and salesman are both passed on; the time bounds may still be
        // null because they are optional.
        return agreementService.getLikeCodeAndSalesman(code, salesman, startTime, endTime, page, rows);
    }

    /**
     * 上传文件
     */
    @AccessMethod(code = "agreement_uploadagreementfile")
    @ApiOperation("上传合同文件")
    @RequestMapping(value = "/uploadAgreementFile", method = RequestMethod.POST)
    Result<Boolean> uploadAgreementFile(MultipartFile[] multipartFile,
                                              @RequestParam(value = "agreementId") Long agreementId) throws Exception {
        // The array and every element are checked before any type check, so a missing part is
        // caught here rather than in the content-type loop.
        ParamUtils.isEmpty("multipartFile", multipartFile);
        for (MultipartFile mFile : multipartFile) {
            ParamUtils.isEmpty("multipartFile", mFile);
        }
        ParamUtils.isEmpty("agreementId", agreementId);
        // Accepted types are PDF, .doc and .docx Word files, JPEG and PNG, matched as exact
        // strings, so a part with a null content type does not match.
        List<String> contentTypes = new ArrayList<>();
        contentTypes.add("application/pdf");
        contentTypes.add("application/msword");
        contentTypes.add("application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        contentTypes.add("image/jpeg");
        contentTypes.add("image/png");
        // getContentType is the type the client declared for each part; one unaccepted file fails
        // the whole request before the service is called, so no file from the batch is passed on.
        for (MultipartFile mFile : multipartFile) {
            String contentType = mFile.getContentType();
            if (!contentTypes.contains(contentType)) {
                return Result.newFaild("文件格式不符合要求，请上传word文档或pdf文件。");
            }
        }
        return agreementService.uploadAgreementFile(multipartFile, agreementId);
    }

    /**
     * 下载文件
     */
    @AccessMethod(code = "agreement_downloadagreementfile")
    @ApiOperation("下载合同文件")
    @ApiImplicitParams({@ApiImplicitParam(name = "agreementId", value = "合同的id"),
                        @ApiImplicitParam(name = "fileId", value = "合同文件的id")})
    @RequestMapping(value = "/downloadAgreementFile", method = RequestMethod.GET)
    Result<Boolean> downloadAgreementFile(@RequestParam(value = "agreementId") Long agreementId,
                                          @RequestParam(value = "fileId") String fileId,
                                      HttpServletResponse response) throws Exception {
        ParamUtils.isEmpty("agreementId", agreementId);
        ParamUtils.isEmpty("fileId", fileId);
        // The controller writes nothing to the response itself; it passes the response on with the
        // ids, and the Result<Boolean> comes from the service.
        return agreementService.downloadAgreement(agreementId, fileId, response);
    }

    /**
     * 删除上传的文件
     */
    @AccessMethod(code = "agreement_deleteagreementfile")
    @ApiOperation("删除合同文件")
    @ApiImplicitParams({@ApiImplicitParam(name = "agreementId", value = "合同的id")})
    @RequestMapping(value = "/deleteAgreementFile", method = RequestMethod.PUT)
    Result<Boolean> deleteAgreementFile(@RequestParam(value = "agreementId") Long agreementId,
                                        @RequestParam(value = "fileId") String fileId) {
        // A file is identified by both the contract id and a string file id, and neither may be
        // empty.
        ParamUtils.isEmpty("agreementId", agreementId);
        ParamUtils.isEmpty("fileId", fileId);
        return agreementService.deleteAgreementFile(agreementId, fileId);
    }

    @AccessMethod(code = "agreement_updateagreementadvancelogbatch")
    @ApiOperation("修改合同的推进记录")
    @RequestMapping(value = "/updateAgreementAdvanceLogBatch", method = RequestMethod.PUT)
    Result<Boolean> updateAgreementAdvanceLogBatch(@RequestBody AgreementAdvanceLogsDto agreementAdvanceLogsDto) {
        // The wrapper's agreementId is the one that counts: it is validated once and then stamped
        // onto every log below.
        Long agreementId = agreementAdvanceLogsDto.getAgreementId();
        ParamUtils.isEmpty("agreementId", agreementId);
        List<AgreementAdvanceLogDto> agreementAdvanceLogs = agreementAdvanceLogsDto.getAgreementAdvanceLogs();
        // An empty log list is rejected, so this endpoint cannot remove every log of a contract.
        if (agreementAdvanceLogs == null || agreementAdvanceLogs.size() == 0) {
            throw new ParamErrorException(ErrorCode.PARAM_EMPTY, "agreementAdvanceLogs");
        }
        for (AgreementAdvanceLogDto agreementAdvanceLog : agreementAdvanceLogs) {
            ParamUtils.isEmpty("agreementAdvanceLog's agreementAdvanceStepsId", agreementAdvanceLog.getAgreementAdvanceStepsId());
            ParamUtils.isEmpty("agreementAdvanceLog's time", agreementAdvanceLog.getTime());
            // Overwrites any agreementId the client set on an individual log, so a batch can only
            // target the contract named in the wrapper.
            agreementAdvanceLog.setAgreementId(agreementId);
        }
        return agreementService.updateAgreementAdvanceLogBatch(agreementAdvanceLogsDto);
    }


}
