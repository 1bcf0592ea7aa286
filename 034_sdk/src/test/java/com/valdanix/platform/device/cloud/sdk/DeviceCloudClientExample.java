/*
 * Starts a Spring context with no web server, holding only the HTTP client auto-configuration and
 * the three SDK clients. It then makes four calls in order against the endpoint and prints each
 * result code, with the data or the error. The save comes before the read, so getData runs after
 * the write has returned. Try-with-resources closes the context when the calls end or when one
 * throws.
 */
package com.valdanix.platform.device.cloud.sdk;

import com.valdanix.dto.Result;
import com.valdanix.platform.dis.dto.dss.DeviceDssDto;
import com.valdanix.platform.dms.dto.DeviceStatusDto;
import com.valdanix.platform.dss.dto.FactorsData;
import com.valdanix.platform.dss.dto.FactorsRawData;

import java.util.Collections;

import org.springframework.boot.WebApplicationType;
import org.springframework.boot.autoconfigure.ImportAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

/**
 * Example of the device cloud SDK against the running program (localhost:8104, or
 * -Ddevice.cloud.endpoint=...). Arguments: TENANT DEVICE_CODE FACTOR_CODE VALUE, a device of the
 * tenant in DIS with that factor. Reads the device's factors, saves a real-time value, reads it
 * back and asks whether the device is connected.
 */
public class DeviceCloudClientExample {

    /**
     * The whole configuration: the HTTP client auto-configuration and the three client classes,
     * with no component scan.
     */
    @Configuration
    @ImportAutoConfiguration(com.valdanix.tool.httpclient.VtxHttpClientAutoConfiguration.class)
    @Import({DeviceServiceClient.class, DeviceDataClient.class, DeviceStatusServiceClient.class})
    static class Program {
    }

    public static void main(String[] args) {
        // The system property wins over the default. It is handed to the context as
        // device.cloud.endpoint below.
        String endpoint = System.getProperty("device.cloud.endpoint", "http://localhost:8104");
        // Fewer than four arguments throw ArrayIndexOutOfBoundsException here, before any context
        // starts.
        String tenantId = args[0], deviceCode = args[1], factorCode = args[2];
        // A VALUE that is not a number throws NumberFormatException, also before the context
        // starts.
        double value = Double.parseDouble(args[3]);
        try (ConfigurableApplicationContext context = new SpringApplicationBuilder(Program.class)
                .web(WebApplicationType.NONE).properties("device.cloud.endpoint=" + endpoint).run()) {
            Result<DeviceDssDto> device = context.getBean(DeviceServiceClient.class).getFactorsByDeviceCode(tenantId, deviceCode);
            // rc 0 marks success, and only then are getRet and its factor list read; any other rc
            // prints err instead.
            System.out.println("getFactorsByDeviceCode: rc=" + device.getRc() + (device.getRc() == 0
                    ? ", type " + device.getRet().getDeviceTypeCode() + ", " + device.getRet().getFactorList().size() + " factor(s)"
                    : ", " + device.getErr()));

            FactorsRawData data = new FactorsRawData();
            data.setDeviceCode(deviceCode);
            // Integer division drops the milliseconds to land on a whole second, e.g. 12345
            // becomes 12000.
            data.setDatetime(System.currentTimeMillis() / 1000 * 1000);
            // A one-entry immutable map holding the factor code from the arguments and its value.
            data.setFactorValues(Collections.singletonMap(factorCode, value));
            DeviceDataClient dataClient = context.getBean(DeviceDataClient.class);
            System.out.println("saveRealTimeData: rc=" + dataClient.saveRealTimeData(tenantId, data).getRc());

            // Read after saveRealTimeData has returned, for the same tenant and device.
            Result<FactorsData> latest = dataClient.getData(tenantId, deviceCode);
            System.out.println("getData: rc=" + latest.getRc() + ", " + (latest.getRc() == 0 ? latest.getRet().getFactorValues() : latest.getErr()));

            Result<DeviceStatusDto> status = context.getBean(DeviceStatusServiceClient.class).getDeviceStatus(tenantId, deviceCode);
            // connected is read only when rc is 0, as above.
            System.out.println("getDeviceStatus: rc=" + status.getRc() + (status.getRc() == 0 ? ", connected=" + status.getRet().isConnected() : ", " + status.getErr()));
        }
    }
}
