/*
 * Drives the application end to end through MockMvc, against a MariaDB database that is created if
 * missing and whose tables are built and dropped with the Spring context. One context serves every
 * test here, so rows from earlier tests stay; that is why each helper names its rows after the
 * test's own values and SCORE is static. Before each test, the user fetch is called without a
 * token and manager01 is signed in. The call helpers send the returned JWT as a bearer header.
 * Replies are JSON with rc 0 on success, codes such as 1 or 401 on refusal, and the payload in
 * ret.
 */
package com.valdanix.platform.crm;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

import com.jayway.jsonpath.JsonPath;
import com.valdanix.platform.crm.task.CheckReceivedPlanStatusTask;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.web.client.RestTemplate;

/**
 * CRM jobs through the program's own controllers, on MariaDB database crm_test, with the DingTalk
 * (8123) and file service (8122) stand-ins running.
 */
@SpringBootTest(properties = {
        "spring.datasource.url=jdbc:mariadb://localhost:3306/crm_test?createDatabaseIfNotExist=true",
        "spring.jpa.hibernate.ddl-auto=create-drop"})
@AutoConfigureMockMvc
class CrmJobsTest {

    /** Opportunity step scores must rise with each step added. */
    private static final AtomicInteger SCORE = new AtomicInteger();

    @Autowired
    private MockMvc mvc;

    @Autowired
    private CheckReceivedPlanStatusTask checkReceivedPlanStatusTask;

    // manager01's token, renewed before every test; passing null to call sends no header instead.
    private String admin;

    @BeforeEach
    void signInAdmin() throws Exception {
        // Repeated before every test in the same database, so fetching must also succeed when the
        // users are already stored.
        assertThat(rc(call(get("/user/fetchDingData"), null))).isZero();
        admin = signIn("manager01");
    }

    @Test
    void signInAndRoleBasedAccess() throws Exception {
        // Without a header the filter leaves the request anonymous; the refusal is read from rc in
        // the body, not from the HTTP status.
        String noToken = mvc.perform(get("/customer/findList").param("onlyShowParent", "true")).andReturn().getResponse().getContentAsString();
        assertThat(rc(noToken)).isEqualTo(401);
        // sales01 signs in successfully yet still gets rc 401, so reaching the list depends on
        // role grants and not on being signed in alone.
        String noRole = call(get("/customer/findList").param("onlyShowParent", "true"), signIn("sales01"));
        assertThat(rc(noRole)).isEqualTo(401);
        // Expects the user with id 1 to hold ROLE_ADMIN as its first role, with more than 100
        // buttons granted to it.
        String roles = call(get("/user/getUserRoles").param("userId", "1"), admin);
        assertThat((String) JsonPath.read(roles, "$.ret[0].code")).isEqualTo("ROLE_ADMIN");
        assertThat((Integer) JsonPath.read(roles, "$.ret[0].buttons.length()")).isGreaterThan(100);
        String salesmen = call(get("/user/findSalesmenList"), admin);
        // The salesmen list must contain sales01 and manager01 and leave out dev01, whatever else
        // it holds.
        assertThat((java.util.List<String>) JsonPath.read(salesmen, "$.ret[*].userId")).contains("sales01", "manager01").doesNotContain("dev01");
    }

    @Test
    void customersAndReferenceData() throws Exception {
        long customerId = addCustomer("宁波港务集团");
        // Searches on a part of the name and reads the first match from the paged content.
        String found = call(get("/customer/getLikeName").param("name", "宁波").param("onlyShowParent", "true"), admin);
        assertThat((String) JsonPath.read(found, "$.ret.content[0].name")).isEqualTo("宁波港务集团");
        // The contact saved inside the new customer must come back linked to it, carrying the
        // customer's id as customerId.
        assertThat(((Number) JsonPath.read(found, "$.ret.content[0].contacts[0].customerId")).longValue()).isEqualTo(customerId);
        // With no name given, every nature counts; addCustomer above made at least one, so the
        // total is positive.
        String all = call(get("/customerNature/getLikeName"), admin);
        assertThat((Integer) JsonPath.read(all, "$.ret.totalElements")).isPositive();
    }

    @Test
    void businessOpportunityAssignAndAdvance() throws Exception {
        long boId = addOpportunity(addCustomer("温州水务"), "管网监测");
        // Assigns the opportunity to the user with row id 4; the reply must carry that user as
        // assignToId.
        String assigned = call(put("/businessOpportunity/assign").param("id", "" + boId).param("userId", "4"), admin);
        assertThat((Integer) JsonPath.read(assigned, "$.ret.assignToId")).isEqualTo(4);
        String log = call(get("/boAssignLog/getLikeBusinessOpportunityNameAndAssignTo").param("businessOpportunityName", "管网监测"), admin);
        // The assignment is logged under the new assignee's name, so 张项目 must be the name of user
        // 4 in the fetched data.
        assertThat((String) JsonPath.read(log, "$.ret.content[0].assignToNewName")).isEqualTo("张项目");
        assertThat(rc(call(post("/visitRecord/add"), admin, "{\"businessOpportunityId\":" + boId + ",\"visitWay\":\"电话\"}"))).isZero();
        // Only visitWay differs from the record accepted just above, so this rc 1 refusal rests on
        // the visit way alone.
        assertThat(rc(call(post("/visitRecord/add"), admin, "{\"businessOpportunityId\":" + boId + ",\"visitWay\":\"飞鸽\"}"))).isEqualTo(1);
    }

    @Test
    void agreementWithFile() throws Exception {
        long agreementId = addAgreement("HT-FILE");
        // The download below must give back exactly these bytes.
        byte[] pdf = "%PDF-1.4 contract".getBytes(StandardCharsets.UTF_8);
        // Built with multipart instead of call, so the bearer header is added here by hand; the
        // file part must be named multipartFile.
        String uploaded = mvc.perform(multipart("/agreement/uploadAgreementFile")
                .file(new MockMultipartFile("multipartFile", "合同.pdf", "application/pdf", pdf))
                .param("agreementId", "" + agreementId).header("Authorization", "Bearer " + admin))
                .andReturn().getResponse().getContentAsString();
        assertThat(rc(uploaded)).isZero();
        // The file id is learned only from the agreement's agreementFiles list.
        String fileId = JsonPath.read(call(get("/agreement/getById").param("id", "" + agreementId), admin), "$.ret.agreementFiles[0].fileId");
        MvcResult download = mvc.perform(get("/agreement/downloadAgreementFile").param("agreementId", "" + agreementId)
                .param("fileId", fileId).header("Authorization", "Bearer " + admin)).andReturn();
        assertThat(download.getResponse().getContentAsByteArray()).isEqualTo(pdf);
        // The content type given at upload must come back with the download.
        assertThat(download.getResponse().getContentType()).isEqualTo("application/pdf");
    }

    @Test
    void receivedAmountAndNightlyStatus() throws Exception {
        long agreementId = addAgreement("HT-PLAN");
        // Records 300000 received against issue 1, whose plan is 300000; realReceivedTime is given
        // in epoch milliseconds.
        assertThat(rc(call(put("/receivedPlan/applyReceivedAmount").param("agreementId", "" + agreementId).param("issue", "1")
                .param("realReceivedAmount", "300000").param("realReceivedTime", "1765900000000"), admin))).isZero();
        String agreement = call(get("/agreement/getById").param("id", "" + agreementId), admin);
        // 700000 is the 1000000 total less the 300000 just received.
        assertThat((Integer) JsonPath.read(agreement, "$.ret.overdueAmount")).isEqualTo(700000);
        // signingTime goes in and comes out as a yyyy-MM-dd string, not as epoch milliseconds.
        assertThat((String) JsonPath.read(agreement, "$.ret.signingTime")).isEqualTo("2026-01-10");
        // Runs the status task once, in this thread, before the plans are read.
        checkReceivedPlanStatusTask.run();
        String plans = call(get("/receivedPlan/findList").param("code", "HT-PLAN"), admin);
        // Issue 1, fully received, must read 已完成 and issue 2, due later and unpaid, 未完成;
        // containsExactly also requires the list to come back in that order.
        assertThat((java.util.List<String>) JsonPath.read(plans, "$.ret[*].status")).containsExactly("已完成", "未完成");
    }

    @Test
    void receivedPlanBatchAndGapsAreCheckedNotCrashed() throws Exception {
        long agreementId = addAgreement("HT-BATCH");
        // Reuses the project node of the agreement's first plan, so the new plans point at a node
        // that exists.
        long node = ((Number) JsonPath.read(call(get("/agreement/getById").param("id", "" + agreementId), admin),
                "$.ret.receivedPlans[0].projectNodeId")).longValue();
        // plan takes an issue, an amount and a due date; batch wraps a comma-joined list of such
        // plans for one agreement.
        String plan = "{\"issue\":%d,\"projectNodeId\":" + node + ",\"planReceivedAmount\":%d,\"planReceivedTime\":\"%s\"}";
        String batch = "{\"agreementId\":" + agreementId + ",\"receivedPlans\":[%s]}";
        // issue 2 exists already
        assertThat(rc(call(post("/receivedPlan/addBatch"), admin, String.format(batch, String.format(plan, 2, 2000000, "2099-08-01"))))).isEqualTo(1);
        // issues 4 then 3, amounts rising with the issue: added in issue order
        assertThat(rc(call(post("/receivedPlan/addBatch"), admin, String.format(batch, String.format(plan, 4, 1200000, "2099-10-01")
                + "," + String.format(plan, 3, 1100000, "2099-09-01"))))).isZero();
        // After one refused batch and one accepted one, the agreement must hold exactly issues 1
        // to 4, in any order.
        String plans = call(get("/receivedPlan/findList").param("code", "HT-BATCH"), admin);
        assertThat((java.util.List<Integer>) JsonPath.read(plans, "$.ret[*].issue")).containsExactlyInAnyOrder(1, 2, 3, 4);
        // an issue whose predecessor is missing is refused, not a server error
        assertThat(rc(call(post("/receivedPlan/addBatch"), admin, String.format(batch, String.format(plan, 6, 1300000, "2099-11-01"))))).isEqualTo(1);
        // A JsonPath filter returns a list even for a single match, hence get(0).
        long fourth = ((Number) ((java.util.List<?>) JsonPath.read(plans, "$.ret[?(@.issue == 4)].id")).get(0)).longValue();
        // Moving issue 4 to issue 6 would leave issue 5 missing, so the update is refused like the
        // batch. substring(1) drops the template's opening brace so that its fields join this
        // body.
        assertThat(rc(call(put("/receivedPlan/update"), admin, "{\"id\":" + fourth + ",\"agreementId\":" + agreementId + ","
                + String.format(plan, 6, 1300000, "2099-11-01").substring(1)))).isEqualTo(1);

        // an agreement saved with issues 1 and 3 only: applying to issue 3 is refused, not a server error
        String gap = call(get("/agreement/getById").param("id", "" + agreementId), admin);
        // The customer, company and advance step are read from the existing agreement, so the new
        // one needs no new reference rows.
        long customerId = ((Number) JsonPath.read(gap, "$.ret.customerId")).longValue();
        long company = ((Number) JsonPath.read(gap, "$.ret.companyId")).longValue();
        long step = ((Number) JsonPath.read(gap, "$.ret.agreementAdvanceLogs[0].agreementAdvanceStepsId")).longValue();
        // Agreement add has to accept plans 1 and 3 without a 2, since id() fails the test on any
        // rc but 0.
        long gapId = id(call(post("/agreement/add"), admin, "{\"customerId\":" + customerId + ",\"companyId\":" + company
                + ",\"code\":\"HT-GAP\",\"name\":\"合同HT-GAP\",\"totalAmount\":1000000,\"signingTime\":\"2026-01-10\","
                + "\"acceptanceTime\":\"2026-06-30\",\"guaranteePeriod\":12,\"productTypes\":[\"水务\"],\"salesmanId\":2,\"projectManagerId\":4,"
                + "\"agreementAdvanceLogs\":[{\"agreementAdvanceStepsId\":" + step + ",\"time\":\"2026-01-10\"}],\"receivedPlans\":["
                + String.format(plan, 1, 300000, "2026-02-01") + "," + String.format(plan, 3, 1000000, "2099-07-01") + "]}"));
        // Applies 100 to issue 3 of HT-GAP, whose issue 2 was never saved.
        assertThat(rc(call(put("/receivedPlan/applyReceivedAmount").param("agreementId", "" + gapId).param("issue", "3")
                .param("realReceivedAmount", "100").param("realReceivedTime", "1765900000000"), admin))).isEqualTo(1);
    }

    @Test
    void regions() throws Exception {
        // The cities under this province code must be exactly 杭州市 and 宁波市, in that order.
        String cities = call(get("/provinceCityAreaTown/getAllCitiesByProvince").param("provinceCode", "330000"), admin);
        assertThat((java.util.List<String>) JsonPath.read(cities, "$.ret[*].name")).containsExactly("杭州市", "宁波市");
    }

    private long addCustomer(String name) throws Exception {
        // Creates a nature named after the customer, then the customer with a full address and one
        // contact, and returns the customer's id.
        String nature = call(post("/customerNature/add"), admin, "{\"name\":\"企业" + name + "\"}");
        return id(call(post("/customer/add"), admin, "{\"name\":\"" + name + "\",\"natureId\":" + id(nature)
                + ",\"provinceCode\":\"330000\",\"provinceName\":\"浙江省\",\"cityCode\":\"330200\",\"cityName\":\"宁波市\","
                + "\"areaCode\":\"330203\",\"areaName\":\"海曙区\",\"townCode\":\"330203001\",\"townName\":\"南门街道\","
                + "\"address\":\"1号\",\"contacts\":[{\"name\":\"周主任\",\"phone\":\"139\"}]}"));
    }

    private long addOpportunity(long customerId, String name) throws Exception {
        // The status and step are named after the opportunity, and every call takes the next
        // SCORE, so steps added by several tests to the one database keep rising scores: 10, 20,
        // 30 and so on.
        long status = id(call(post("/projectStatus/add"), admin, "{\"name\":\"跟进" + name + "\"}"));
        long step = id(call(post("/boAdvanceSteps/add"), admin, "{\"name\":\"接触" + name + "\",\"orderIndex\":99,\"score\":" + SCORE.addAndGet(10) + "}"));
        return id(call(post("/businessOpportunity/add"), admin, "{\"name\":\"" + name + "\",\"productTypes\":[\"水务\"],\"projectStatusId\":" + status
                + ",\"customerId\":" + customerId + ",\"boAdvanceLogs\":[{\"boAdvanceStepsId\":" + step + ",\"time\":\"2026-12-01\"}]}"));
    }

    /** An agreement of 1,000,000 with plans of 300,000 (due in the past) and 1,000,000 (cumulative). */
    private long addAgreement(String code) throws Exception {
        long customerId = addCustomer("客户" + code);
        long company = id(call(post("/company/add"), admin, "{\"name\":\"乙方" + code + "\",\"provinceCode\":\"330000\",\"provinceName\":\"浙江省\","
                + "\"cityCode\":\"330100\",\"cityName\":\"杭州市\",\"areaCode\":\"330106\",\"areaName\":\"西湖区\",\"townCode\":\"330106001\","
                + "\"townName\":\"北山街道\",\"address\":\"2号\"}"));
        long step = id(call(post("/agreementAdvanceSteps/add"), admin, "{\"name\":\"签订" + code + "\",\"orderIndex\":1}"));
        long node = id(call(post("/projectNode/add"), admin, "{\"name\":\"验收" + code + "\"}"));
        String plan = "{\"issue\":%d,\"projectNodeId\":" + node + ",\"planReceivedAmount\":%d,\"planReceivedTime\":\"%s\"}";
        // salesmanId 2 and projectManagerId 4 are user row ids that have to exist after the user
        // fetch.
        return id(call(post("/agreement/add"), admin, "{\"customerId\":" + customerId + ",\"companyId\":" + company + ",\"code\":\"" + code
                + "\",\"name\":\"合同" + code + "\",\"totalAmount\":1000000,\"signingTime\":\"2026-01-10\",\"acceptanceTime\":\"2026-06-30\","
                + "\"guaranteePeriod\":12,\"productTypes\":[\"水务\"],\"salesmanId\":2,\"projectManagerId\":4,"
                + "\"agreementAdvanceLogs\":[{\"agreementAdvanceStepsId\":" + step + ",\"time\":\"2026-01-10\"}],\"receivedPlans\":["
                + String.format(plan, 1, 300000, "2026-02-01") + "," + String.format(plan, 2, 1000000, "2099-07-01") + "]}"));
    }

    private String signIn(String userid) throws Exception {
        // Asks the local service on port 8123 for a code for the given user; /user/login then
        // exchanges that code for the JWT.
        Map<?, ?> scan = new RestTemplate().getForObject(
                "http://localhost:8123/connect/qrconnect?appid=crm-login-app&userid=" + userid, Map.class);
        // Login is called without a token, and its reply holds the JWT at ret.token.
        String login = call(get("/user/login").param("code", (String) scan.get("code")), null);
        return JsonPath.read(login, "$.ret.token");
    }

    private String call(MockHttpServletRequestBuilder request, String token) throws Exception {
        return call(request, token, null);
    }

    // Adds the bearer header only when a token is given, and a JSON body only when json is not
    // null. The reply is decoded as UTF-8 so that the Chinese names compare correctly.
    private String call(MockHttpServletRequestBuilder request, String token, String json) throws Exception {
        if (token != null) {
            request.header("Authorization", "Bearer " + token);
        }
        if (json != null) {
            request.contentType(MediaType.APPLICATION_JSON).content(json);
        }
        return mvc.perform(request).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
    }

    private static int rc(String reply) {
        // rc 0 means success throughout these tests; any other value is a refusal.
        return JsonPath.read(reply, "$.rc");
    }

    private static long id(String reply) {
        // Fails with the whole reply as the message when rc is not 0, so a refused add shows its
        // reason; on success ret must be the new row's id.
        assertThat(rc(reply)).as(reply).isZero();
        return ((Number) JsonPath.read(reply, "$.ret")).longValue();
    }
}
