/*
 * Runs a small command-line client against a DSS endpoint. It starts a non-web Spring context that
 * holds only the HTTP client auto-configuration and DssClient. It saves one real-time reading
 * built from the arguments, then reads the device's current factor values. When there are any, it
 * reads up to ten rows of the last hour of history for those factors. The factor codes for the
 * history query come from the real-time read, so the history step is skipped when that read
 * returns no data or no factors.
 */
package com.valdanix.platform.dss.sdk;

import com.valdanix.dto.Result;
import com.valdanix.platform.dss.dto.DeviceHistoryData;
import com.valdanix.platform.dss.dto.FactorsData;
import com.valdanix.platform.dss.dto.FactorsRawData;

import java.util.ArrayList;
import java.util.List;

import org.springframework.boot.WebApplicationType;
import org.springframework.boot.autoconfigure.ImportAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

/**
 * Example of DssClient against the running DSS (localhost:8111; -Ddss.endpoint=... for another):
 * saves one real-time reading of a device known to DIS, reads the device's real-time data and its
 * last hour of history. Arguments: the device code, then factor=value pairs (raw or factor codes,
 * numbers or text), e.g. P1 wl=1.5 cnt=3.
 */
public class DssClientExample {

    /**
     * Declares nothing itself; it gives the builder a source that pulls in the HTTP client
     * auto-configuration and registers DssClient as a bean.
     */
    @Configuration
    @ImportAutoConfiguration(com.valdanix.tool.httpclient.VtxHttpClientAutoConfiguration.class)
    @Import(DssClient.class)
    static class Program {
    }

    public static void main(String[] args) {
        if (args.length < 2) {
            System.out.println("usage: DssClientExample DEVICE_CODE FACTOR=VALUE...");
            return;
        }
        // The endpoint reaches DssClient as the dss.endpoint property of the context; without
        // -Ddss.endpoint the local default is used.
        String endpoint = System.getProperty("dss.endpoint", "http://localhost:8111");
        try (ConfigurableApplicationContext context = new SpringApplicationBuilder(Program.class)
                .web(WebApplicationType.NONE).properties("dss.endpoint=" + endpoint).run()) {
            DssClient dss = context.getBean(DssClient.class);
            long now = System.currentTimeMillis();

            FactorsRawData data = new FactorsRawData();
            data.setDeviceCode(args[0]);
            data.setDatetime(now);
            // Each argument after the device code is split at its first '=' only, so note=a=b
            // stores the value a=b under note.
            for (int i = 1; i < args.length; i++) {
                String[] factorValue = args[i].split("=", 2);
                data.addValue(factorValue[0], parse(factorValue[1]));
            }
            Result<?> saved = dss.saveRealTimeData(data);
            System.out.println("saveRealTimeData: rc=" + saved.getRc() + (saved.getErr() == null ? "" : ", " + saved.getErr()));

            Result<FactorsData> latest = dss.getData(args[0], false);
            System.out.println("getData: rc=" + latest.getRc() + ", " + (latest.getRet() == null ? null : latest.getRet().getFactorValues()));

            List<String> factorCodes = new ArrayList<>();
            if (latest.getRet() != null) {
                latest.getRet().getFactorValues().forEach(v -> factorCodes.add(v.getFactorCode()));
            }
            if (!factorCodes.isEmpty()) {
                // The window runs from one hour before now to one millisecond past it, so it
                // covers the reading just saved with datetime now.
                Result<DeviceHistoryData> history = dss.getHistoryData(args[0], now - 3600_000L, now + 1, null, 10, "Desc", true, factorCodes, false);
                System.out.println("getHistoryData: rc=" + history.getRc() + ", " + (history.getRet() == null ? null
                        : history.getRet().getCount() + " row(s) in the last hour, newest first: " + history.getRet().getData()));
            }
        }
    }

    /**
     * Picks the first type the text parses as: "3" gives Long 3, "1.5" fails as a long and gives
     * Double 1.5, and "on" fails both and stays a String.
     */
    private static Object parse(String value) {
        try {
            return Long.valueOf(value);
        } catch (NumberFormatException notLong) {
            try {
                return Double.valueOf(value);
            } catch (NumberFormatException notDouble) {
                return value;
            }
        }
    }
}
