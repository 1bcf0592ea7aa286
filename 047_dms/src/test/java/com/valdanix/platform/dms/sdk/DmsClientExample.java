/*
 * Starts a minimal non-web Spring context holding only DmsClient and one HTTP client
 * auto-configuration, then runs three calls in order: it sends a command, then reads the message
 * log filtered by that command's type, device and code, then reads the device status. It prints
 * one line per answer.
 */
package com.valdanix.platform.dms.sdk;

import com.valdanix.das.msg.DeviceMsg;
import com.valdanix.dto.QueryResult;
import com.valdanix.dto.Result;
import com.valdanix.platform.dms.dto.DeviceStatusDto;
import com.valdanix.platform.dms.dto.MsgLogDto;

import java.util.Collections;

import org.springframework.boot.WebApplicationType;
import org.springframework.boot.autoconfigure.ImportAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

/**
 * Example of DmsClient against the running /dms API (by default the stand-in stubs/dms-api-server
 * on localhost:8126; -Ddms.endpoint=... for another): sends a command to a device, finds it in the
 * message log and asks whether the device is connected.
 */
public class DmsClientExample {

    /**
     * ImportAutoConfiguration brings in just the named HTTP client auto-configuration instead of a
     * full auto-configuration scan, and Import registers DmsClient as the only application bean,
     * so the context stays small.
     */
    @Configuration
    @ImportAutoConfiguration(com.valdanix.tool.httpclient.VtxHttpClientAutoConfiguration.class)
    @Import(DmsClient.class)
    static class Program {
    }

    public static void main(String[] args) {
        // A -Ddms.endpoint system property wins over the default, and the value is handed to the
        // context as its dms.endpoint property.
        String endpoint = System.getProperty("dms.endpoint", "http://localhost:8126");
        // No web server is started; try-with-resources closes the context and its beans when the
        // calls end or one of them throws.
        try (ConfigurableApplicationContext context = new SpringApplicationBuilder(Program.class)
                .web(WebApplicationType.NONE).properties("dms.endpoint=" + endpoint).run(args)) {
            DmsClient dms = context.getBean(DmsClient.class);

            // The device type, device id and message code set here are reused as the filters of
            // getMsgLogs below, so the log query can find this command.
            DeviceMsg command = DeviceMsg.newMsgFromCloud();
            command.setTargetDevice("METER", "M-EXAMPLE");
            command.setMsgCode("41");
            command.setParams(Collections.singletonMap("read", "all"));
            Result<?> sent = dms.sendMsg(command);
            System.out.println("sendMsg: rc=" + sent.getRc() + ", kept as " + sent.getRet());

            Result<QueryResult<MsgLogDto>> logs = dms.getMsgLogs("METER", "M-EXAMPLE", "41", null, null, 1, 10);
            System.out.println("getMsgLogs: " + logs.getRet().getRowCount() + " message(s) with code 41 for M-EXAMPLE");

            Result<DeviceStatusDto> status = dms.getDeviceStatus("M-EXAMPLE");
            System.out.println("getDeviceStatus: connected=" + status.getRet().isConnected());
        }
    }
}
