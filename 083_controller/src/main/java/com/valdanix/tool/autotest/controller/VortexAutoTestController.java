/*
 * Exposes auto-test tooling as GET endpoints under /vortex, each wrapping its outcome in a Result.
 * Two endpoints return API descriptions: one parses this controller itself, the other reads a
 * shared ApiDescContext. Two others start the Excel and CSV update flows on the injected
 * ApiUpdateFlowManager and return an empty success. Exceptions thrown by these handlers become
 * failed Results instead of propagating.
 */
package com.valdanix.tool.autotest.controller;

import com.valdanix.dto.Result;
import com.valdanix.tool.autotest.api.ApiDesc;
import com.valdanix.tool.autotest.core.ApiDescContext;
import com.valdanix.tool.autotest.core.ApiExcelManager;
import com.valdanix.tool.autotest.core.ApiUpdateFlowManager;
import com.valdanix.tool.autotest.core.ControllerParser;
import com.valdanix.tool.autotest.exception.ApiErrorException;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/vortex")
public class VortexAutoTestController {
    private static final Logger log = LoggerFactory.getLogger(VortexAutoTestController.class);

    @Autowired
    ApiExcelManager         manager;
    @Autowired
    ControllerParser        parser;
    @Autowired
    ApiUpdateFlowManager    apiExcelUpdateFlowManager;

    @GetMapping(value = "/autotest", name = "自描述接口")
    public Result<ApiDesc> autoTest() {
        // Passing this class makes the response describe the endpoints declared here.
        return Result.newSuccess(parser.parse(VortexAutoTestController.class));
    }

    @GetMapping(value = "/autotest/api-doc", name = "项目api接口")
    public Result<List<ApiDesc>> exceldoc() {
        // Returns whatever descriptions are currently held by the ApiDescContext.me() instance.
        return Result.newSuccess(ApiDescContext.me().getApiDescs());
    }

    @GetMapping(value = "/autotest/excelUpdate", name = "更新excel接口")
    public Result excelUpdate() {
        apiExcelUpdateFlowManager.updateExcelFlow();
        return Result.newSuccess();
    }

    @GetMapping(value = "/autotest/csvUpdate", name = "更新csv接口")
    public Result excelToCsv(@RequestParam(required = false, defaultValue = "true") Boolean oneFileMode) {
        apiExcelUpdateFlowManager.updateCsvFlow(oneFileMode);
        return Result.newSuccess();
    }


    /**
     * Spring picks the most specific matching handler, so ApiErrorException comes here rather than
     * to unknownError, and is returned without logging.
     */
    @ExceptionHandler(ApiErrorException.class)
    public Result apiError(ApiErrorException e) {
        return Result.newFaild(e.getMessage());
    }

    /**
     * Any other exception is logged with its stack trace, and its message is returned with a fixed
     * prefix.
     */
    @ExceptionHandler(Exception.class)
    public Result unknownError(Exception e) {
        log.error("请求发生异常", e);
        return Result.newFaild("未处理错误:" + e.getMessage());
    }


}
