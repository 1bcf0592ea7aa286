/*
 * Serves summarized factor data for devices over HTTP and starts re-summarization jobs. Read
 * endpoints validate their parameters with the private check helpers, map the requested factor
 * code or codes to codes the device actually has, and pass them to IDsmsService, wrapping the
 * answer in Result.newSuccess. Manual summary endpoints first claim a slot from AsyncSmNumCache
 * and reject the request when none is free. The two repair endpoints skip that gate and queue one
 * FactorSummaryService.asyncSummaryFactor call per resolved factor. Every endpoint validates
 * before any service call, so a missing or malformed parameter fails without touching the
 * services.
 */
package com.valdanix.platform.dsms.controller;

import com.google.common.collect.Lists;
import com.valdanix.dto.Result;
import com.valdanix.platform.dis.dto.dss.FactorDssDto;
import com.valdanix.platform.dsms.cache.AsyncSmNumCache;
import com.valdanix.platform.dsms.constant.TimeIntervalType;
import com.valdanix.platform.dsms.dto.FactorSummaryData;
import com.valdanix.platform.dsms.dto.SummaryGroupData;
import com.valdanix.platform.dsms.dto.SummaryGroupPageData;
import com.valdanix.platform.dsms.dto.SummaryHistoryData;
import com.valdanix.platform.dsms.dto.SummaryTimeValue;
import com.valdanix.platform.dsms.service.DeviceFactorService;
import com.valdanix.platform.dsms.service.FactorSummaryService;
import com.valdanix.platform.dsms.service.IDsmsService;
import com.valdanix.platform.error.ErrorCode;
import com.valdanix.platform.exception.ErrorCodeException;
import com.valdanix.platform.exception.ParamErrorException;
import com.valdanix.platform.util.ParamCheckUtil;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import springfox.documentation.annotations.ApiIgnore;

/**
 * Mapped under /dsms. Each handler either returns a Result or reports rejected input by throwing
 * ParamErrorException or ErrorCodeException carrying an ErrorCode.
 */
@RequestMapping("/dsms")
@RestController
@Api(value = "汇总相关接口（包括查询数据的接口和修复数据的接口）")
public class DsmsController {
    /**
     * Used only to record factor codes that could not be resolved and to log the parameters of the
     * two repair calls.
     */
    private final Logger logger = LoggerFactory.getLogger(DsmsController.class);

    /**
     * Backs every read endpoint: the latest, first, history, paged and summary queries.
     */
    @Autowired
    private IDsmsService dsmsService;

    /**
     * The manual endpoints call its summaryFactor, summaryFactorByDeviceCode,
     * summaryFactorByTenantId and summaryFactorByDeviceType methods. The repair paths call
     * asyncSummaryFactor once per factor.
     */
    @Autowired
    private FactorSummaryService factorSummaryService;

    /**
     * Shared counter of manual summary jobs. tryIncrement decides whether a request is admitted,
     * and getLimit supplies the number quoted in the rejection message.
     */
    @Autowired
    private AsyncSmNumCache asyncSmNumCache;

    /**
     * Supplies a device's factor list and its raw-code to factor-code mappings, which are used to
     * resolve requested codes before any query or summary.
     */
    @Autowired
    private DeviceFactorService deviceFactorService;

    /**
     * Returns the most recent summarized value for one factor at the given interval. With
     * isRaw=true, factorCode is read as the device's raw code and mapped first. A code that cannot
     * be resolved becomes an empty string, which is still passed to the service.
     */
    @RequestMapping(value = "/getLatestData", method = RequestMethod.GET)
    @ApiOperation(value = "获取最新的汇总数据")
    public Result<SummaryTimeValue> getLatestData(@RequestParam String deviceCode,
                                                  @RequestParam String factorCode,
                                                  @RequestParam Integer timeInterval,
                                                  @RequestParam(name = "isRaw", required = false, defaultValue = "false") Boolean isRaw) {

        checkDeviceCode(deviceCode);
        checkFactorCode(factorCode);
        checkTimeInterval(timeInterval);
        String realFactorCode = getRealFactorCode(deviceCode, factorCode, isRaw);

        return Result.newSuccess(dsmsService.getLatestData(deviceCode, realFactorCode, timeInterval));
    }

    /**
     * Same validation and code resolution as getLatestData, but asks the service for the earliest
     * summary record.
     */
    @RequestMapping(value = "/getFirstData", method = RequestMethod.GET)
    @ApiOperation(value = "获取第一条汇总数据")
    public Result<SummaryTimeValue> getFirstData(@RequestParam String deviceCode,
                                        @RequestParam String factorCode,
                                        @RequestParam Integer timeInterval,
                                        @RequestParam(name = "isRaw", required = false, defaultValue = "false") Boolean isRaw) {

        checkDeviceCode(deviceCode);
        checkFactorCode(factorCode);
        checkTimeInterval(timeInterval);
        String realFactorCode = getRealFactorCode(deviceCode, factorCode, isRaw);

        return Result.newSuccess(dsmsService.getFirstData(deviceCode, realFactorCode, timeInterval));
    }

    /**
     * Unpaged history for one factor between startTime and endTime. checkTimeRange requires
     * startTime strictly before endTime, so a window like start=end=1000 is rejected before any
     * lookup.
     */
    @RequestMapping(value = "/getHistoryData", method = RequestMethod.GET)
    @ApiOperation(value = "查找历史汇总数据（单因子）")
    public Result<List<SummaryTimeValue>> getHistoryData(@RequestParam String deviceCode,
                                        @RequestParam String factorCode,
                                        @RequestParam Integer timeInterval,
                                        @RequestParam Long startTime,
                                        @RequestParam Long endTime,
                                        @RequestParam(name = "isRaw", required = false, defaultValue = "false") Boolean isRaw) {

        checkDeviceCode(deviceCode);
        checkFactorCode(factorCode);
        checkTimeInterval(timeInterval);
        checkTimeRange(startTime, endTime);
        String realFactorCode = getRealFactorCode(deviceCode, factorCode, isRaw);

        return Result.newSuccess(dsmsService.getHistoryData(deviceCode, realFactorCode, timeInterval, startTime, endTime));
    }

    /**
     * Paged variant of getHistoryData. marker is optional and handed to the service unchanged.
     * Only pageSize is checked here, and it must be at least 1.
     */
    @RequestMapping(value = "/getSingleFactorHistoryData", method = RequestMethod.GET)
    @ApiOperation(value = "分页查询历史数据（单因子）")
    public Result<SummaryHistoryData> getSingleFactorHistoryData(@RequestParam String deviceCode,
                                                    @RequestParam String factorCode,
                                                    @RequestParam Integer timeInterval,
                                                    @RequestParam Long startTime,
                                                    @RequestParam Long endTime,
                                                    @RequestParam(required = false) String marker,
                                                    @RequestParam Integer pageSize,
                                                    @RequestParam(name = "isRaw", required = false, defaultValue = "false") Boolean isRaw) {
        checkDeviceCode(deviceCode);
        checkFactorCode(factorCode);
        checkTimeInterval(timeInterval);
        checkTimeRange(startTime, endTime);
        checkPageParam(pageSize);
        String realFactorCode = getRealFactorCode(deviceCode, factorCode, isRaw);

        return Result.newSuccess(dsmsService.getSingleFactorHistoryData(deviceCode, realFactorCode, timeInterval, startTime, endTime, marker, pageSize));
    }

    /**
     * Hidden from the API docs in favour of getMultiFactorHistoryPageData, but still mapped and
     * callable. Unlike the single-factor endpoints, it uses isRaw to resolve codes and also passes
     * it on to the service.
     */
    @RequestMapping(value = "/getMultiFactorHistoryData", method = RequestMethod.GET)
    @ApiOperation(value = "分组查询历史数据（多因子）（按时间分组）")
    @ApiIgnore(value = "使用getMultiFactorHistoryPageData替代")
    public Result<SummaryGroupData> getMultiFactorHistoryData(@RequestParam String deviceCode,
                                        @RequestParam String[] factorCodes,
                                        @RequestParam Integer timeInterval,
                                        @RequestParam Long startTime,
                                        @RequestParam Long endTime,
                                        @RequestParam(required = false) String marker,
                                        @RequestParam Integer pageSize,
                                        @RequestParam(name = "isRaw", required = false, defaultValue = "false") Boolean isRaw) {
        checkDeviceCode(deviceCode);
        // The array must be non-null and non-empty. Resolution below can still shrink it to an
        // empty list if none of the codes belong to the device, and that empty list is forwarded.
        if (factorCodes == null || factorCodes.length == 0) {
            throw new ParamErrorException(ErrorCode.PARAM_EMPTY, "因子编码");
        }
        checkTimeInterval(timeInterval);
        checkTimeRange(startTime, endTime);
        checkPageParam(pageSize);
        List<String> realFactorCodes = this.getRealFactorCodes(deviceCode, factorCodes, isRaw);

        // Lists.newArrayList hands the service a new ArrayList holding the resolved codes.
        return Result.newSuccess(dsmsService.getMultiFactorHistoryData(deviceCode, Lists.newArrayList(realFactorCodes), timeInterval, startTime, endTime, marker, pageSize, isRaw));
    }

    /**
     * Page-number variant of the multi-factor query. Validation goes through ParamCheckUtil
     * instead of the private helpers, and pageNum and pageSize must both be at least 1.
     */
    @RequestMapping(value = "/getMultiFactorHistoryPageData", method = RequestMethod.GET)
    @ApiOperation(value = "分组查询历史数据（多因子）（按时间分组）")
    public Result<SummaryGroupPageData> getMultiFactorHistoryPageData(@RequestParam String deviceCode,
                                                        @RequestParam String[] factorCodes,
                                                        @RequestParam Integer timeInterval,
                                                        @RequestParam Long startTime,
                                                        @RequestParam Long endTime,
                                                        @RequestParam Integer pageNum,
                                                        @RequestParam Integer pageSize,
                                                        @RequestParam(name = "isRaw", required = false, defaultValue = "false") Boolean isRaw) {
        ParamCheckUtil.notEmpty(deviceCode, ErrorCode.PARAM_EMPTY, "设备编码");
        ParamCheckUtil.notNull(factorCodes, ErrorCode.PARAM_EMPTY, "因子编码");
        ParamCheckUtil.isTrue(factorCodes.length > 0, ErrorCode.PARAM_EMPTY, "因子编码");
        // Only null is checked for timeInterval here. The value is not run through
        // TimeIntervalType.getType as checkTimeInterval does.
        ParamCheckUtil.notNull(timeInterval, ErrorCode.PARAM_EMPTY, "统计维度");
        ParamCheckUtil.notNull(startTime, ErrorCode.PARAM_EMPTY, "开始时间");
        ParamCheckUtil.notNull(endTime, ErrorCode.PARAM_EMPTY, "结束时间");
        // Equal start and end times fail, matching the rule in checkTimeRange.
        ParamCheckUtil.isTrue(startTime < endTime, ErrorCode.PARAM_TIME_INVALID, "");
        ParamCheckUtil.notNull(pageNum, ErrorCode.PARAM_EMPTY, "页码");
        ParamCheckUtil.isTrue(pageNum > 0, ErrorCode.PARAM_PAGE_INVALID, "页码大小");
        ParamCheckUtil.notNull(pageSize, ErrorCode.PARAM_EMPTY, "分页大小");
        ParamCheckUtil.isTrue(pageSize > 0, ErrorCode.PARAM_PAGE_INVALID, "分页大小");

        List<String> realFactorCodes = this.getRealFactorCodes(deviceCode, factorCodes, isRaw);

        return Result.newSuccess(dsmsService.getMultiFactorHistoryPageData(deviceCode, Lists.newArrayList(realFactorCodes), timeInterval, startTime, endTime, pageNum, pageSize, isRaw));
    }

    /**
     * Resolves one requested code to a factor code the device has, or leaves the initial empty
     * value when it cannot. With isRaw, the service maps the raw code directly. Otherwise the
     * device's full factor list is fetched and the code is kept only if it appears there exactly.
     * Example: with device factors [a01, a02], a02 returns a02, while a03 is logged and returns
     * the empty value.
     */
    private String getRealFactorCode(String deviceCode, String factorCode, Boolean isRaw) {
        String realFactorCode = "";

        // isRaw is unboxed here. Every endpoint binds it with defaultValue false, so a missing
        // request parameter arrives as false, not null.
        if (isRaw) {
            realFactorCode = deviceFactorService.getFactorCode(deviceCode, factorCode);
            if (StringUtils.isEmpty(realFactorCode)) {
                logger.info("设备编码:{}, 因子原生编码:{}对应因子编码未找到", deviceCode, factorCode);
            }
        } else {
            List<FactorDssDto> factors = deviceFactorService.getFactorsByDevice(deviceCode);
            List<String> allFactorCodes = factors.stream().map(factor -> {return factor.getFactorCode();}).collect(Collectors.toList());
            if (allFactorCodes.contains(factorCode)) {
                realFactorCode = factorCode;
            } else {
                logger.info("设备编码:{}, 因子编码:{}未找到", deviceCode, factorCode);
            }
        }

        return realFactorCode;
    }

    /**
     * Multi-code form of getRealFactorCode that drops codes it cannot resolve instead of returning
     * blanks. Input order and duplicates are kept: with device factors [a, b], input [a, c, a]
     * yields [a, a] and logs c. An input with no matches yields an empty list.
     */
    private List<String> getRealFactorCodes(String deviceCode, String[] factorCodes, Boolean isRaw) {
        List<String> realFactorCodes = new ArrayList<>();

        if (isRaw) {
            // One map fetch serves all requested raw codes. The map is looked up by raw code and
            // yields the factor code.
            Map<String, String> rawCodeMap = deviceFactorService.getRawCodeAndCodeMap(deviceCode);
            for (String factorCode : factorCodes) {
                String realFactorCode = rawCodeMap.get(factorCode);
                if (StringUtils.isEmpty(realFactorCode)) {
                    logger.info("设备编码:{}, 因子原生编码:{}对应因子编码未找到", deviceCode, factorCode);
                } else {
                    realFactorCodes.add(realFactorCode);
                }
            }
        } else {
            List<FactorDssDto> factors = deviceFactorService.getFactorsByDevice(deviceCode);
            List<String> allFactorCodes = factors.stream().map(factor -> {return factor.getFactorCode();}).collect(Collectors.toList());
            for (String factorCode : factorCodes) {
                if (allFactorCodes.contains(factorCode)) {
                    realFactorCodes.add(factorCode);
                } else {
                    logger.info("设备编码:{}, 因子编码:{}未找到", deviceCode, factorCode);
                }
            }
        }

        return realFactorCodes;
    }

    /**
     * Queries summary records for one factor over a time range. Unlike the other read endpoints,
     * it uses factorCode as given, with no isRaw option and no check against the device's factor
     * list.
     */
    @RequestMapping(value = "/getSummaryData", method = RequestMethod.GET)
    @ApiOperation(value = "获取指定统计维度的汇总数据（单因子）")
    public Result<List<FactorSummaryData>> getSummaryData(@RequestParam String deviceCode,
                                                            @RequestParam String factorCode,
                                                            @RequestParam Integer timeInterval,
                                                            @RequestParam Long startTime,
                                                            @RequestParam Long endTime) {
        checkDeviceCode(deviceCode);
        checkFactorCode(factorCode);
        checkTimeInterval(timeInterval);
        checkTimeRange(startTime, endTime);

        return Result.newSuccess(dsmsService.getSummaryData(deviceCode, factorCode, timeInterval, startTime, endTime));
    }

    /**
     * Manual single-factor summary behind the shared job limit. summaryFactor runs only when
     * tryIncrement succeeds. When no slot is free, an ErrorCodeException quotes getLimit(). Hidden
     * from the API docs but still mapped.
     */
    @RequestMapping(value = "/summarySingleFactor", method = RequestMethod.PUT)
    @ApiOperation(value = "手动异步汇总因子数据（单因子）", notes = "返回成功与否。注意：每次只允许一个任务执行")
    @ApiIgnore(value = "内部接口")
    public Result summarySingleFactor(@RequestParam String deviceCode,
                                      @RequestParam String factorCode,
                                      @RequestParam Integer timeInterval,
                                      @RequestParam Long startTime,
                                      @RequestParam Long endTime) {
        checkDeviceCode(deviceCode);
        checkFactorCode(factorCode);
        checkTimeInterval(timeInterval);
        checkTimeRange(startTime, endTime);

        // Parameters are checked before a slot is claimed, so rejected input never consumes one.
        if (asyncSmNumCache.tryIncrement()) {
            factorSummaryService.summaryFactor(deviceCode, factorCode, timeInterval, startTime, endTime);
            return Result.newSuccess();
        } else {
            throw new ErrorCodeException(ErrorCode.API_ERROR, "已有汇总任务在执行，每次只允许执行" + asyncSmNumCache.getLimit() + "个汇总任务");
        }
    }

    /**
     * Same admission pattern as summarySingleFactor, applied to one device. No factor code is
     * taken or resolved here.
     */
    @RequestMapping(value = "/summaryDeviceFactor", method = RequestMethod.PUT)
    @ApiOperation(value = "手动汇总设备因子数据（多因子）", notes = "返回成功与否。注意：每次只允许一个任务执行")
    @ApiIgnore(value = "内部接口")
    public Result summaryDeviceFactor(@RequestParam String deviceCode,
                                      @RequestParam Integer timeInterval,
                                      @RequestParam Long startTime,
                                      @RequestParam Long endTime) {
        checkDeviceCode(deviceCode);
        checkTimeInterval(timeInterval);
        checkTimeRange(startTime, endTime);

        if (asyncSmNumCache.tryIncrement()) {
            factorSummaryService.summaryFactorByDeviceCode(deviceCode, timeInterval, startTime, endTime);
            return Result.newSuccess();
        } else {
            throw new ErrorCodeException(ErrorCode.API_ERROR, "已有汇总任务在执行，每次只允许执行" + asyncSmNumCache.getLimit() + "个汇总任务");
        }
    }

    /**
     * Same admission pattern, scoped to a whole tenant by tenantId.
     */
    @RequestMapping(value = "/summaryTenantFactor", method = RequestMethod.PUT)
    @ApiOperation(value = "手动汇总租户下所有设备的因子数据", notes = "返回成功与否。注意：每次只允许一个任务执行")
    @ApiIgnore(value = "内部接口")
    public Result summaryTenantFactor(@RequestParam String tenantId,
                                      @RequestParam Integer timeInterval,
                                      @RequestParam Long startTime,
                                      @RequestParam Long endTime) {
        checkTenantId(tenantId);
        checkTimeInterval(timeInterval);
        checkTimeRange(startTime, endTime);

        if (asyncSmNumCache.tryIncrement()) {
            factorSummaryService.summaryFactorByTenantId(tenantId, timeInterval, startTime, endTime);
            return Result.newSuccess();
        } else {
            throw new ErrorCodeException(ErrorCode.API_ERROR, "已有汇总任务在执行，每次只允许执行" + asyncSmNumCache.getLimit() + "个汇总任务");
        }
    }

    /**
     * Same admission pattern, scoped to one device type within a tenant. Both tenantId and
     * deviceType must be non-empty.
     */
    @RequestMapping(value = "/summaryDeviceTypeFactor", method = RequestMethod.PUT)
    @ApiOperation(value = "手动汇总租户下某一设备类型的因子数据", notes = "返回成功与否。注意：每次只允许一个任务执行")
    @ApiIgnore(value = "内部接口")
    public Result summaryDeviceTypeFactor(@RequestParam String tenantId,
                                          @RequestParam String deviceType,
                                          @RequestParam Integer timeInterval,
                                          @RequestParam Long startTime,
                                          @RequestParam Long endTime) {
        checkTenantId(tenantId);
        checkDeviceType(deviceType);
        checkTimeInterval(timeInterval);
        checkTimeRange(startTime, endTime);

        if (asyncSmNumCache.tryIncrement()) {
            factorSummaryService.summaryFactorByDeviceType(tenantId, deviceType, timeInterval, startTime, endTime);
            return Result.newSuccess();
        } else {
            throw new ErrorCodeException(ErrorCode.API_ERROR, "已有汇总任务在执行，每次只允许执行" + asyncSmNumCache.getLimit() + "个汇总任务");
        }
    }

    /**
     * Repair entry with no job-limit gate, no cap on the time span and no raw-code option.
     * tenantId is validated and logged but not passed on. factorCodes is optional, and an absent
     * or empty list means every factor of the device.
     */
    @RequestMapping(value = "/private/asyncSummaryDeviceFactor", method = RequestMethod.PUT)
    @ApiOperation(value = "异步手动汇总（云平台内部修复数据调用）", notes = "返回成功与否")
    public Result reSummaryPrivate(@RequestParam String tenantId,
                                   @RequestParam String deviceCode,
                                   @RequestParam(value = "factorCodes", required = false) List<String> factorCodes,
                                   @RequestParam Long startTime,
                                   @RequestParam Long endTime) {
        checkTenantId(tenantId);
        checkDeviceCode(deviceCode);
        checkTimeRange(startTime, endTime);
        // The current time is logged with the parameters so each invocation can be traced.
        // String.format builds the message even when info logging is off.
        logger.info(String.format("invoke interface reSummaryPrivate, time: %s, " +
                "params: {tenantId: %s, deviceCode: %s, factorCodes: %s, startTime: %s, endTime: %s}",
                System.currentTimeMillis(), tenantId, deviceCode, factorCodes, startTime, endTime));
        this.reSummary(deviceCode, factorCodes, startTime, endTime);

        return Result.newSuccess();
    }

    /**
     * Like reSummaryPrivate, but the window is capped at one hour and factorCodes are read as raw
     * codes when isRaw is true.
     */
    @RequestMapping(value = "/asyncSummaryDeviceFactor", method = RequestMethod.PUT)
    @ApiOperation(value = "异步手动汇总（给外部修复数据调用，要求：时间间隔不能超过1小时）", notes = "返回成功与否")
    public Result reSummaryPublic(@RequestParam String tenantId,
                                  @RequestParam String deviceCode,
                                  @RequestParam(value = "factorCodes", required = false) List<String> factorCodes,
                                  @RequestParam Long startTime,
                                  @RequestParam Long endTime,
                                  @RequestParam(name = "isRaw", required = false, defaultValue = "false") Boolean isRaw) {
        checkTenantId(tenantId);
        checkDeviceCode(deviceCode);
        checkTimeRange(startTime, endTime);
        // 60*60*1000 is 3,600,000 ms. The comparison is strict, so start=0 with end=3,600,000 is
        // accepted, while end=3,600,001 is rejected. The int product is widened to long for the
        // comparison.
        if ((endTime - startTime) > (60 * 60 * 1000)) {
            throw new ParamErrorException(ErrorCode.PARAM_ERR, "修复的时间间隔不能超过1小时");
        }
        logger.info(String.format("invoke interface reSummaryPublic, time: %s, " +
                        "params: {tenantId: %s, deviceCode: %s, factorCodes: %s, startTime: %s, endTime: %s, isRaw: %s}",
                System.currentTimeMillis(), tenantId, deviceCode, factorCodes, startTime, endTime, isRaw));
        this.reSummary(deviceCode, factorCodes, startTime, endTime, isRaw);

        return Result.newSuccess();
    }

    /**
     * Queues one asyncSummaryFactor call per factor. If the device has no factors, nothing is
     * queued and the requested list is logged. An absent or empty factorCodes selects every device
     * factor. Otherwise each requested code must match a device factor exactly; unmatched codes
     * are logged and skipped, and duplicates in the request are queued twice.
     */
    private void reSummary(String deviceCode, List<String> factorCodes, Long startTime, Long endTime) {
        List<FactorDssDto> factors = deviceFactorService.getFactorsByDevice(deviceCode);
        if (factors != null && factors.size() != 0) {
            List<String> allFactorCodes = factors.stream().map(factor -> {return factor.getFactorCode();}).collect(Collectors.toList());
            if (factorCodes == null || factorCodes.size() == 0) {
                for (String factorCode : allFactorCodes) {
                    factorSummaryService.asyncSummaryFactor(deviceCode, factorCode, startTime, endTime);
                }
            } else {
                for (String factorCode : factorCodes) {
                    if (allFactorCodes.contains(factorCode)) {
                        factorSummaryService.asyncSummaryFactor(deviceCode, factorCode, startTime, endTime);
                    } else {
                        logger.info("指定汇总的设备编码:{}的因子编码:{}未找到", deviceCode, factorCode);
                    }
                }
            }
        } else {
            logger.info("指定汇总的设备编码:{}的因子编码:{}未找到", deviceCode, factorCodes);
        }
    }

    /**
     * Raw-aware overload used by reSummaryPublic. With no requested codes, it ignores isRaw and
     * queues every device factor, returning early if the device has none. With requested codes, it
     * delegates to getRealFactorCodes, so raw codes are mapped, unknown codes are skipped and an
     * empty result queues nothing.
     */
    private void reSummary(String deviceCode, List<String> factorCodes, Long startTime, Long endTime, Boolean isRaw) {
        List<String> realFactorCodes;

        if (factorCodes == null || factorCodes.size() == 0) {
            List<FactorDssDto> factors = deviceFactorService.getFactorsByDevice(deviceCode);
            if (factors == null || factors.size() == 0) {
                logger.info("指定汇总的设备编码:{}的因子编码:{}未找到", deviceCode, factorCodes);
                return;
            }
            List<String> allFactorCodes = factors.stream().map(factor -> {return factor.getFactorCode();}).collect(Collectors.toList());
            for (String factorCode : allFactorCodes) {
                factorSummaryService.asyncSummaryFactor(deviceCode, factorCode, startTime, endTime);
            }
        } else {
            // The list is copied into an array because getRealFactorCodes takes a String[].
            realFactorCodes = this.getRealFactorCodes(deviceCode, factorCodes.toArray(new String[0]), isRaw);
            for (String factorCode : realFactorCodes) {
                factorSummaryService.asyncSummaryFactor(deviceCode, factorCode, startTime, endTime);
            }
        }
    }

    /**
     * Spring's StringUtils.isEmpty treats both null and "" as missing, so whitespace-only values
     * pass. The other string checks below follow the same rule.
     */
    private void checkDeviceType(String deviceType) {
        if (StringUtils.isEmpty(deviceType)) {
            throw new ParamErrorException(ErrorCode.PARAM_EMPTY, "设备类型");
        }
    }

    /**
     * Null is rejected first. The return value of TimeIntervalType.getType is discarded, so the
     * call matters only for whatever check it applies to the value.
     */
    private void checkTimeInterval(Integer timeInterval) {
        if (timeInterval == null) {
            throw new ParamErrorException(ErrorCode.PARAM_EMPTY, "统计维度");
        }
        TimeIntervalType.getType(timeInterval);
    }

    private void checkDeviceCode(String deviceCode) {
        if (StringUtils.isEmpty(deviceCode)) {
            throw new ParamErrorException(ErrorCode.PARAM_EMPTY, "设备编码");
        }
    }

    private void checkFactorCode(String factorCode) {
        if (StringUtils.isEmpty(factorCode)) {
            throw new ParamErrorException(ErrorCode.PARAM_EMPTY, "因子编码");
        }
    }

    /**
     * Both bounds are required, and startTime must be strictly less than endTime. start=end fails
     * with PARAM_TIME_INVALID, with no field name attached.
     */
    private void checkTimeRange(Long startTime, Long endTime) {
        if (startTime == null) {
            throw new ParamErrorException(ErrorCode.PARAM_EMPTY, "开始时间");
        }
        if (endTime == null) {
            throw new ParamErrorException(ErrorCode.PARAM_EMPTY, "结束时间");
        }
        if (startTime >= endTime) {
            throw new ParamErrorException(ErrorCode.PARAM_TIME_INVALID);
        }
    }

    /**
     * pageSize must be at least 1, so 0 and negative values fail with PARAM_PAGE_INVALID.
     */
    private void checkPageParam(Integer pageSize) {
        if (pageSize == null) {
            throw new ParamErrorException(ErrorCode.PARAM_EMPTY, "分页大小");
        }
        if (pageSize <= 0) {
            throw new ParamErrorException(ErrorCode.PARAM_PAGE_INVALID);
        }
    }

    /**
     * Shared by the manual summary endpoints for a tenant or device type and by both repair
     * endpoints. A null or empty tenantId fails with PARAM_EMPTY.
     */
    private void checkTenantId(String tenantId) {
        if (StringUtils.isEmpty(tenantId)) {
            throw new ParamErrorException(ErrorCode.PARAM_EMPTY, "租户ID");
        }
    }
}
