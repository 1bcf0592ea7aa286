/*
 * Starts a Spring Boot context with no web server, full auto-configuration and a scan of the ui
 * package. It pins the device-cloud client to one server and raises the Hystrix and Ribbon
 * timeouts to 20 seconds. It then makes the same four calls as the SDK example through the Feign
 * clients, printing each rc with the data or the error. Try-with-resources closes the context
 * after the last call or on an exception.
 */
package com.valdanix.platform.device.cloud.ui;

import com.valdanix.dto.Result;
import com.valdanix.platform.dis.dto.dss.DeviceDssDto;
import com.valdanix.platform.dms.dto.DeviceStatusDto;
import com.valdanix.platform.dss.dto.FactorsData;
import com.valdanix.platform.dss.dto.FactorsRawData;

import java.util.Collections;

import org.springframework.boot.WebApplicationType;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

/**
 * Example of the device cloud Feign library against the running program (device-cloud at
 * localhost:8104, or -Ddevice.cloud.server=host:port), with Hystrix on so a failed call answers
 * through the client's fallback. Arguments: TENANT DEVICE_CODE FACTOR_CODE VALUE, a device of the
 * tenant in DIS with that factor. Reads the device's factors, saves a real-time value, reads it
 * back and asks whether the device is connected.
 */
public class DeviceCloudFeignExample {

    /**
     * The scan covers the ui package, where the three Feign client interfaces fetched below live.
     */
    @Configuration
    @EnableAutoConfiguration
    @ComponentScan("com.valdanix.platform.device.cloud.ui")
    static class Program {
    }

    public static void main(String[] args) {
        // host:port only, with no scheme, because it becomes a Ribbon server list entry below.
        String server = System.getProperty("device.cloud.server", "localhost:8104");
        // Fewer than four arguments throw ArrayIndexOutOfBoundsException here, before any context
        // starts.
        String tenantId = args[0], deviceCode = args[1], factorCode = args[2];
        // A VALUE that is not a number throws NumberFormatException before the context starts.
        double value = Double.parseDouble(args[3]);
        // listOfServers fixes the address for the client named device-cloud. Hystrix and Ribbon
        // both get 20000 ms, so a slow answer is not cut off by Hystrix's much shorter default
        // first.
        try (ConfigurableApplicationContext context = new SpringApplicationBuilder(Program.class)
                .web(WebApplicationType.NONE)
                .properties("device-cloud.ribbon.listOfServers=" + server, "feign.hystrix.enabled=true",
                        "hystrix.command.default.execution.isolation.thread.timeoutInMilliseconds=20000",
                        "ribbon.ReadTimeout=20000")
                .run()) {
            Result<DeviceDssDto> device = context.getBean(IDeviceServiceFeignClient.class).getFactorsByDeviceCode(tenantId, deviceCode);
            // getRet and its factor list are read only when rc is 0; otherwise err is printed.
            System.out.println("getFactorsByDeviceCode: rc=" + device.getRc() + (device.getRc() == 0
                    ? ", type " + device.getRet().getDeviceTypeCode() + ", " + device.getRet().getFactorList().size() + " factor(s)"
                    : ", " + device.getErr()));

            FactorsRawData data = new FactorsRawData();
            data.setDeviceCode(deviceCode);
            // Integer division drops the milliseconds, e.g. 12345 becomes 12000.
            data.setDatetime(System.currentTimeMillis() / 1000 * 1000);
            // A one-entry immutable map holding the factor code from the arguments and its value.
            data.setFactorValues(Collections.singletonMap(factorCode, value));
            IDeviceDataFeignClient dataClient = context.getBean(IDeviceDataFeignClient.class);
            System.out.println("saveRealTimeData: rc=" + dataClient.saveRealTimeData(tenantId, data).getRc());

            // Read after saveRealTimeData has returned, for the same tenant and device.
            Result<FactorsData> latest = dataClient.getData(tenantId, deviceCode);
            System.out.println("getData: rc=" + latest.getRc() + ", " + (latest.getRc() == 0 ? latest.getRet().getFactorValues() : latest.getErr()));

            Result<DeviceStatusDto> status = context.getBean(IDeviceStatusFeignClient.class).getDeviceStatus(tenantId, deviceCode);
            // connected is read only when rc is 0, as above.
            System.out.println("getDeviceStatus: rc=" + status.getRc() + (status.getRc() == 0 ? ", connected=" + status.getRet().isConnected() : ", " + status.getErr()));
        }
    }
}
