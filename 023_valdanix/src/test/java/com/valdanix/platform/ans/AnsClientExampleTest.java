/*
 * Checks the ANS client SDK end to end from a separate program. The ANS application runs on a
 * random port with its own datasource, while a second, non-web Spring context holds only the
 * client and is pointed at that port. Through the client the test adds an alarm type for a fresh
 * tenant, posts one alarm of that type and reads the tenant's current alarms back. The ordering
 * matters, because the alarm's code must already exist as a type when the alarm is posted.
 */
package com.valdanix.platform.ans;

import com.valdanix.dto.QueryResult;
import com.valdanix.dto.Result;
import com.valdanix.platform.ans.sdk.AnsClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.web.server.LocalServerPort;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.jdbc.core.JdbcTemplate;

import static org.assertj.core.api.Assertions.assertThat;

/**
 * Example of the ANS SDK (020_ans): a program holding AnsClient adds an alarm type, posts an alarm
 * and reads the tenant's current alarms from the running ANS.
 */
@SpringBootTest(classes = AnsApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = {
        "spring.datasource.url=jdbc:mariadb://localhost:3306/ans_test?createDatabaseIfNotExist=true",
        "ans.endpoint=http://localhost:8102"})
class AnsClientExampleTest {

    // Minimal configuration for the SDK side: auto-configuration plus the imported AnsClient, so
    // that context has the client bean and no ANS controllers.
    @Configuration
    @EnableAutoConfiguration
    @Import(AnsClient.class)
    static class SdkProgram {
    }

    // Random port the ANS under test listens on; it replaces the fixed endpoint given in the test
    // properties.
    @LocalServerPort
    int port;
    // Reaches the same ans_test database that the ANS context uses.
    @Autowired
    JdbcTemplate jdbc;

    @Test
    void postAndReadAlarmsThroughTheSdk() {
        // Try-with-resources closes the SDK context even when an assertion fails.
        try (ConfigurableApplicationContext sdk = new SpringApplicationBuilder(SdkProgram.class).web(WebApplicationType.NONE)
                .properties("ans.endpoint=http://localhost:" + port).run()) {
            // the index ans is shared with the program: test alarm ids stay far above the program's
            jdbc.execute("ALTER TABLE alarm AUTO_INCREMENT = 1000000000");
            AnsClient ans = sdk.getBean(AnsClient.class);
            // A random tenant keeps this run's alarms apart from earlier runs, so the
            // tenant-filtered read below can only see the one alarm posted here.
            String tenantId = "sdk-" + UUID.randomUUID();
            AlarmType type = new AlarmType();
            type.setTenantId(tenantId);
            type.setCode("DOOR_OPEN");
            type.setName("door open");
            type.setRepeatCycle(0L);
            type.setTargets(new ArrayList<>());
            // The test expects rc 0 for the added type.
            assertThat(ans.addAlarmType(type).getRc()).isZero();

            Map<String, Object> alarm = new HashMap<>();
            alarm.put("tenantId", tenantId);
            alarm.put("alarmCode", "DOOR_OPEN");
            alarm.put("alarmSource", "cabinet-7");
            alarm.put("occurrenceTime", System.currentTimeMillis());
            Result<Long> posted = ans.postAlarm(alarm);

            long now = System.currentTimeMillis();
            // The window runs from one minute before to one minute after now, so it covers the
            // occurrenceTime set just before the post.
            QueryResult<Alarm> current = ans.getCurrentAlarms(tenantId, null, 1, 10, null, now - 60000, now + 60000).getRet();
            // containsExactly also proves there is no second alarm for the tenant, and that the id
            // returned by postAlarm is the stored id.
            assertThat(current.getItems()).extracting(Alarm::getId).containsExactly(posted.getRet());
            assertThat(current.getItems().get(0).getAlarmSource()).isEqualTo("cabinet-7");
        }
    }
}
