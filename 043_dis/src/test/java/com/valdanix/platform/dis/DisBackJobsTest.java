/*
 * Runs the back-end jobs of the application against the shared dis_test database and Redis,
 * calling them directly. The one-hour initial delay keeps the scheduler from firing during a test.
 * A JDK HttpServer plays the UMS tenant list, answering with whatever umsTenants holds, so each
 * test sets that field before running the sync. Each sync replaces the stored tenant set,
 * including tenants other tests left behind, so the assertions check only this run's ids.
 */
package com.valdanix.platform.dis;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpServer;
import com.valdanix.platform.dis.dto.DeviceDto;
import com.valdanix.platform.dis.dto.DeviceTypeDto;
import com.valdanix.platform.dis.dto.DisTenantDto;
import com.valdanix.platform.dis.dto.FactorTypeDto;
import com.valdanix.platform.dis.dto.UnitDto;
import com.valdanix.platform.dis.dto.alarm.AlarmRuleRtDto;
import com.valdanix.platform.dis.dto.alarm.AlarmRuleRtInstDto;
import com.valdanix.platform.dis.dto.filter.FactorFilterDto;
import com.valdanix.platform.dis.job.FactorCacheJob;
import com.valdanix.platform.dis.job.TenantSyncJob;
import com.valdanix.platform.dis.manager.IAnsService;
import com.valdanix.platform.dis.service.IDeviceService;
import com.valdanix.platform.dis.service.IDeviceTypeService;
import com.valdanix.platform.dis.service.IDisTenantService;
import com.valdanix.platform.dis.service.IFactorService;
import com.valdanix.platform.dis.service.IFactorTypeService;
import com.valdanix.platform.dis.service.IUnitService;
import com.valdanix.platform.dis.service.alarm.IAlarmRuleRtInstService;
import com.valdanix.platform.dis.service.alarm.IAlarmRuleRtService;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.mock.mockito.MockBean;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * The jobs of DisBackBootApplication against MariaDB (database dis_test) and Redis, with the UMS
 * tenant list served by a small HTTP server inside the test; the scheduler is held back.
 */
@SpringBootTest(properties = {
        "spring.datasource.url=jdbc:mariadb://localhost:3306/dis_test?createDatabaseIfNotExist=true",
        "dis.job.initial-delay-ms=3600000"})
class DisBackJobsTest {

    /** JSON body the test's UMS tenant list answers with. */
    private static volatile String umsTenants = "{\"result\":0,\"data\":[]}";
    // Started in static initialisation, before the Spring context, so that the dynamic property
    // below can read its port.
    private static final HttpServer UMS = startUms();

    @DynamicPropertySource
    static void umsUrl(DynamicPropertyRegistry registry) {
        // Base URL of the fake UMS. The handler below answers the tenant-list path under it.
        registry.add("VTX_TENANT_SYNC_URLS", () -> "http://localhost:" + UMS.getAddress().getPort() + "/");
    }

    @Autowired private TenantSyncJob tenantSyncJob;
    @Autowired private FactorCacheJob factorCacheJob;
    @Autowired private IDisTenantService disTenantService;
    @Autowired private IUnitService unitService;
    @Autowired private IFactorTypeService factorTypeService;
    @Autowired private IDeviceTypeService deviceTypeService;
    @Autowired private IDeviceService deviceService;
    @Autowired private IFactorService factorService;
    @Autowired private IAlarmRuleRtService alarmRuleRtService;
    @Autowired private IAlarmRuleRtInstService alarmRuleRtInstService;
    @Autowired private StringRedisTemplate redis;
    // Keeps every ANS call inside the test.
    @MockBean private IAnsService ansService;

    private final String run = UUID.randomUUID().toString().replace("-", "").substring(0, 10);

    @Test
    void tenantSyncAddsRenamesAndDropsTenants() {
        // Two tenants: a is renamed in the next sync and b is removed.
        umsTenants = "{\"result\":0,\"data\":[" + tenant("a" + run, "Old A") + "," + tenant("b" + run, "B") + "]}";
        tenantSyncJob.init();
        assertThat(names()).containsEntry("a" + run, "Old A").containsEntry("b" + run, "B");

        // The next list holds only a, with a new name, so the sync must update a and drop b.
        umsTenants = "{\"result\":0,\"data\":[" + tenant("a" + run, "New A") + "]}";
        tenantSyncJob.init();
        assertThat(names()).containsEntry("a" + run, "New A").doesNotContainKey("b" + run);
    }

    @Test
    void tenantSyncKeepsTenantsWhenTheTenantListCannotBeRead() {
        umsTenants = "{\"result\":0,\"data\":[" + tenant("d" + run, "D") + "]}";
        tenantSyncJob.init();
        assertThat(names()).containsKey("d" + run);

        // the tenant source answers something unparsable: its tenants are unknown, not gone
        umsTenants = "<html>502 Bad Gateway</html>";
        tenantSyncJob.init();
        assertThat(names()).containsEntry("d" + run, "D");
    }

    @Test
    void factorCacheJobCachesTheRealTimeRulesOfEachTenant() {
        String tenant = "c" + run;
        umsTenants = "{\"result\":0,\"data\":[" + tenant(tenant, "C") + "]}";
        tenantSyncJob.init();
        // Goes through the services directly, parsing the DTOs from JSON text with fastjson.
        Long unit = unitService.save(JSON.parseObject("{\"code\":\"U" + run + "\",\"name\":\"m\",\"standard\":true,\"standardCoefficient\":1}", UnitDto.class));
        Long factorType = factorTypeService.save(JSON.parseObject("{\"code\":\"F" + run + "\",\"name\":\"level\",\"unitId\":" + unit + ",\"valueType\":\"REAL_TIME\"}", FactorTypeDto.class));
        Long deviceType = deviceTypeService.saveWithRelation(JSON.parseObject("{\"code\":\"T" + run + "\",\"name\":\"pump\",\"tenantId\":\"" + tenant + "\"}", DeviceTypeDto.class));
        DeviceDto device = JSON.parseObject("{\"code\":\"D" + run + "\",\"name\":\"pump 1\",\"tenantId\":\"" + tenant + "\",\"deviceTypeId\":" + deviceType + "}", DeviceDto.class);
        // The factor code D<run>_WL is what the cached JSON must contain.
        device.setItemListJosn("[{\"code\":\"D" + run + "_WL\",\"name\":\"level\",\"factorTypeId\":" + factorType + ",\"beenCheck\":true,\"compute\":false}]");
        Long deviceId = deviceService.saveWithRelation(device);
        FactorFilterDto filter = new FactorFilterDto();
        filter.setDeviceId_EQ(deviceId);
        Long factorId = factorService.findList(filter).get(0).getId();
        // The rule fires below 1.5.
        Long rule = alarmRuleRtService.save(JSON.parseObject("{\"code\":\"R" + run + "\",\"name\":\"low\",\"tenantId\":\"" + tenant
                + "\",\"moreOrLess\":\"LESS\",\"threshold\":1.5,\"timeDuration\":0,\"repeatCycle\":5,\"valid\":true}", AlarmRuleRtDto.class));
        // The instance has scope FACTOR_TYPE, not a single factor. The cache still lists the
        // device's factor code, so type-scoped rules are resolved to that type's factors.
        alarmRuleRtInstService.save(JSON.parseObject("{\"ruleId\":" + rule + ",\"scope\":\"FACTOR_TYPE\",\"factorTypeId\":" + factorType + ",\"valid\":true}", AlarmRuleRtInstDto.class));

        factorCacheJob.init();

        // The cache is kept per tenant in Redis under FARR_ followed by the tenant id.
        String cached = redis.opsForValue().get("FARR_" + tenant);
        assertThat(cached).contains("\"code\":\"D" + run + "_WL\"").contains("\"LESS\"").contains("\"code\":\"R" + run + "\"");
    }

    private Map<String, String> names() {
        List<DisTenantDto> list = disTenantService.findList(null);
        // findList(null) returns every stored tenant. The merge keeps the first name when a
        // tenantId repeats, so toMap does not throw.
        return list.stream().collect(Collectors.toMap(DisTenantDto::getTenantId, DisTenantDto::getTenantName, (x, y) -> x));
    }

    private static String tenant(String id, String name) {
        // The id also serves as the tenant code.
        return "{\"id\":\"" + id + "\",\"tenantCode\":\"" + id + "\",\"tenantName\":\"" + name + "\"}";
    }

    private static HttpServer startUms() {
        try {
            // Port 0 lets the system pick a free port. A backlog of 0 takes the system default.
            HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
            server.createContext("/cloud/management/rest/np/tenant/getAllTenant", exchange -> {
                // umsTenants is read on each request, so the latest value set by a test is served.
                byte[] body = umsTenants.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                // Sends the exact length, so the client reads one complete body.
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            server.start();
            return server;
        } catch (Exception e) {
            // A static initialiser cannot throw a checked exception, so the failure is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }

    @AfterAll
    static void stopUms() {
        // Stops the server at once, without waiting for open exchanges.
        UMS.stop(0);
    }
}
