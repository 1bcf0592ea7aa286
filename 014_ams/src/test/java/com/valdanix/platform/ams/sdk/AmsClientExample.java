/*
 * Runnable main that boots a small non-web Spring context with AmsClient and its HTTP client, then
 * calls the AMS alarm-resource endpoints in a fixed order and prints each result.
 */
package com.valdanix.platform.ams.sdk;

import com.valdanix.dto.Result;
import com.valdanix.platform.ams.dto.AlarmResourceDto;

import java.util.List;

import org.springframework.boot.WebApplicationType;
import org.springframework.boot.autoconfigure.ImportAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

/**
 * Example of AmsClient against the running AMS (localhost:8101; -Dams.endpoint=... for another):
 * adds an alarm resource for every device of a type (device code _ALL, which AMS accepts without
 * asking DIS), finds it back, lists the tenant's resources and deletes it again.
 */
public class AmsClientExample {

    /**
     * Only the HTTP client auto-configuration is imported, not full auto-configuration, so no
     * other infrastructure such as a datasource is set up.
     */
    @Configuration
    @ImportAutoConfiguration(com.valdanix.tool.httpclient.VtxHttpClientAutoConfiguration.class)
    @Import(AmsClient.class)
    static class Program {
    }

    public static void main(String[] args) {
        String endpoint = System.getProperty("ams.endpoint", "http://localhost:8101");
        // The endpoint goes in as a default property, which an --ams.endpoint argument in args
        // would override; try-with-resources closes the context at the end.
        try (ConfigurableApplicationContext context = new SpringApplicationBuilder(Program.class)
                .web(WebApplicationType.NONE).properties("ams.endpoint=" + endpoint).run(args)) {
            AmsClient ams = context.getBean(AmsClient.class);

            AlarmResourceDto resource = new AlarmResourceDto();
            resource.setTenantId("sdk-example");
            resource.setDeviceType("METER");
            resource.setDeviceCode("_ALL");
            // The device code _ALL covers every METER device of the tenant.
            Result<?> added = ams.addAlarmResource(resource);
            System.out.println("addAlarmResource: rc=" + added.getRc() + ", id=" + added.getRet() + ", err=" + added.getErr());

            // Each later step depends on the earlier ones: find must see the resource that add
            // stored, and delete uses the id that find returned.
            AlarmResourceDto found = ams.findAlarmResource("sdk-example", "METER", "_ALL").getRet();
            System.out.println("findAlarmResource: id=" + found.getId() + ", type=" + found.getDeviceType());

            List<AlarmResourceDto> all = ams.findAllAlarmResource("sdk-example").getRet();
            System.out.println("findAllAlarmResource: " + all.size() + " resource(s) of tenant sdk-example");

            System.out.println("deleteAlarmResource: " + ams.deleteAlarmResource(found.getId()).getRet());
        }
    }
}
