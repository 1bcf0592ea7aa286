/*
 * Tests the autotest controller and the classes behind it. Most tests wire the beans by hand and
 * drive the endpoints through a standalone MockMvc, writing into a temporary folder. One test
 * builds a real child context under a bootstrap parent to check the refresh listener.
 * ApiDescContext is a JVM-wide singleton, so each test that reads it first fills it itself, either
 * directly or by refreshing a context.
 */
package com.valdanix.tool.autotest.controller;

import com.valdanix.tool.autotest.annotations.EnableVortexAutoTest;
import com.valdanix.tool.autotest.api.ApiDesc;
import com.valdanix.tool.autotest.core.ApiDescContext;
import com.valdanix.tool.autotest.core.ApiExcelManager;
import com.valdanix.tool.autotest.core.ApiUpdateFlowManager;
import com.valdanix.tool.autotest.core.ControllerParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import static org.assertj.core.api.Assertions.assertThat;

import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.hasItem;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

/**
 * Test order is not fixed, so no test may depend on what another left in ApiDescContext or in the
 * temp folder.
 */
class VortexAutoTestControllerTest {

    @TempDir
    Path dir;

    private MockMvc mvc;

    /**
     * No Spring context here: the fields are set directly. The flow manager's field is
     * package-private in another package, so it needs ReflectionTestUtils.
     */
    @BeforeEach
    void setUp() {
        VortexAutoTestController controller = new VortexAutoTestController();
        // The out subfolder does not exist yet, so the Excel export must create it.
        ApiExcelManager manager = new ApiExcelManager(dir.resolve("out").toString());
        ApiUpdateFlowManager flows = new ApiUpdateFlowManager();
        ReflectionTestUtils.setField(flows, "manager", manager);
        controller.manager = manager;
        controller.parser = new ControllerParser();
        controller.apiExcelUpdateFlowManager = flows;
        mvc = MockMvcBuilders.standaloneSetup(controller).build();
    }

    @Test
    void describesItsOwnMappings() throws Exception {
        // Without an argument the endpoint describes the controller itself: rc 0 means success and
        // ret holds the ApiDesc.
        mvc.perform(get("/vortex/autotest"))
                .andExpect(jsonPath("$.rc").value(0))
                .andExpect(jsonPath("$.ret.controller").value(VortexAutoTestController.class.getName()))
                .andExpect(jsonPath("$.ret.apis[*].paths[0]").value(hasItem("/vortex/autotest/csvUpdate")))
                .andExpect(jsonPath("$.ret.apis[?(@.method == 'excelToCsv')].name").value(hasItem("更新csv接口")))
                .andExpect(jsonPath("$.ret.apis[?(@.method == 'excelToCsv')].params[0].name").value(hasItem("oneFileMode")));
    }

    @Test
    void exportsDescriptionsToExcelThenCsvAndReportsMissingExcel() throws Exception {
        // Fills the context directly, since no application context is refreshed in this setup.
        ApiDescContext.me().setApiDescs(Collections.singletonList(new ControllerParser().parse(VortexAutoTestController.class)));

        // No workbook exists yet, so the CSV step fails and the error text names the missing excel
        // file.
        mvc.perform(get("/vortex/autotest/csvUpdate"))
                .andExpect(jsonPath("$.rc").value(1))
                .andExpect(jsonPath("$.err").value(containsString("excel")));

        mvc.perform(get("/vortex/autotest/excelUpdate")).andExpect(jsonPath("$.rc").value(0));
        // With false, one CSV per sheet is written. With no parameter, the call below falls back
        // to one-file mode and writes api.csv.
        mvc.perform(get("/vortex/autotest/csvUpdate").param("oneFileMode", "false")).andExpect(jsonPath("$.rc").value(0));
        mvc.perform(get("/vortex/autotest/csvUpdate")).andExpect(jsonPath("$.rc").value(0));

        List<String> perController = Files.readAllLines(dir.resolve("out/VortexAutoTestController.csv"), StandardCharsets.UTF_8);
        // One row per parameter: method, mapping name, path, request method, then parameter name,
        // simple type, source and required flag.
        assertTrue(perController.contains("excelToCsv,更新csv接口,/vortex/autotest/csvUpdate,GET,oneFileMode,Boolean,query,false"), perController.toString());
        List<String> oneFile = Files.readAllLines(dir.resolve("out/api.csv"), StandardCharsets.UTF_8);
        // autoTest has no parameters, so its row ends with four empty cells after the controller,
        // method, name, path and request method columns.
        assertTrue(oneFile.contains("VortexAutoTestController,autoTest,自描述接口,/vortex/autotest,GET,,,,"), oneFile.toString());
    }

    @Test
    void apiDocDescribesTheControllersOfTheProgramContextUnderABootstrapParent() {
        // The bootstrap parent refreshes first, then the program context. Closing both does not
        // clear ApiDescContext, so the assertions after the block still see the result.
        try (AnnotationConfigApplicationContext bootstrap = new AnnotationConfigApplicationContext();
             AnnotationConfigApplicationContext program = new AnnotationConfigApplicationContext()) {
            bootstrap.refresh();
            program.setParent(bootstrap);
            // ProgramConfig brings in the autotest controller and the parser, so both controllers
            // should be described.
            program.register(ProgramConfig.class, PingController.class);
            program.refresh();
        }
        assertThat(ApiDescContext.me().getApiDescs()).extracting(ApiDesc::getController)
                .contains(PingController.class.getName(), VortexAutoTestController.class.getName());
        assertThat(ApiDescContext.me().getApiDescs()).filteredOn(d -> d.getController().equals(PingController.class.getName()))
                .flatExtracting(ApiDesc::getApis).flatExtracting(ApiDesc.Api::getPaths).containsExactly("/p/ping");
    }

    @Test
    void controllersSharingASimpleNameGetASheetEach() throws Exception {
        // Two controllers with the same simple name and no mappings; each sheet holds only its
        // header row.
        ApiDescContext.me().setApiDescs(java.util.Arrays.asList(new ApiDesc("a.PingController"), new ApiDesc("b.PingController")));

        mvc.perform(get("/vortex/autotest/excelUpdate")).andExpect(jsonPath("$.rc").value(0));
        mvc.perform(get("/vortex/autotest/csvUpdate").param("oneFileMode", "false")).andExpect(jsonPath("$.rc").value(0));

        assertTrue(Files.exists(dir.resolve("out/PingController.csv")));
        // The second sheet got the _2 suffix, and the CSV file takes its name from the sheet.
        assertTrue(Files.exists(dir.resolve("out/PingController_2.csv")));
    }

    @Test
    void paramNamesGivenAsAnnotationValueAreRecorded() {
        assertThat(new ControllerParser().parse(AliasController.class).getApis())
                .flatExtracting(ApiDesc.Api::getParams).extracting(ApiDesc.Param::getName)
                .containsExactly("deviceCode", "X-Tenant", "code");
    }

    /**
     * Configuration used only to import the autotest beans into the program context.
     */
    @EnableVortexAutoTest
    static class ProgramConfig {
    }

    /**
     * Each parameter is named differently in its annotation and in Java, to show which name is
     * recorded.
     */
    @RestController
    static class AliasController {
        @GetMapping("/alias/{code}")
        public String alias(@RequestParam("deviceCode") String device, @RequestHeader("X-Tenant") String tenant,
                            @PathVariable("code") String c) {
            return device;
        }
    }

    /**
     * Mapped under /p to check that class and method paths are joined.
     */
    @RestController
    @RequestMapping("/p")
    static class PingController {
        /**
         * Relative path without a leading slash, joined to the class path as /p/ping.
         */
        @GetMapping(value = "ping", name = "ping")
        public String ping() {
            return "pong";
        }
    }
}
