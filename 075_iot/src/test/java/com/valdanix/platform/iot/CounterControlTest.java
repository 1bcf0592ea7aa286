/*
 * Boots the counter control application on a random port and points the Feign client's ribbon
 * server list at that port, so ICounterControlFeignClient calls the running application over HTTP.
 * Results are checked through the same client and in the DMS message log read with DmsClient. Data
 * goes to a MariaDB database that is created on demand.
 */
package com.valdanix.platform.iot;

import com.valdanix.dto.Result;
import com.valdanix.platform.dms.sdk.DmsClient;
import com.valdanix.platform.iot.constant.Status;
import com.valdanix.platform.iot.dto.SettingStatusDto;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

/**
 * Counter control's jobs through its Feign client library (074), with the device messages going
 * to the DMS stand-in (stubs/dms-api-server on 8126) and read back with DmsClient.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = {
        "spring.datasource.url=jdbc:mariadb://localhost:3306/iot_test?createDatabaseIfNotExist=true",
        "bce-iot-counter-control.ribbon.listOfServers=localhost:${local.server.port}"})
class CounterControlTest {

    @Autowired
    private ICounterControlFeignClient client;
    @Autowired
    private DmsClient dmsClient;

    // Random 8-character suffix; JUnit makes a new instance per test method, so each test has its
    // own device and sees no rows or message logs from earlier runs.
    private final String deviceId = "M" + UUID.randomUUID().toString().substring(0, 8);

    @Test
    void setParamsStoresSettingAndSendsMessage43ToTheDevice() {
        Map<String, Object> params = new HashMap<>();
        params.put("deviceType", "METER");
        params.put("deviceId", deviceId);
        params.put("pulse", 10);

        // setParams answers the new status in ret: SETTING, not yet SET.
        assertEquals(Status.SETTING, client.setParams(params).getRet());

        SettingStatusDto status = client.getSettingStatus("METER", deviceId).getRet();
        assertEquals(Status.SETTING, status.getStatus());
        // Parameters other than deviceType and deviceId are kept in the map's toString form.
        assertEquals("{pulse=10}", status.getParams());
        // Exactly one message with code 43 for this device, reading page 1 of size 10; rowCount is
        // the total number of matches.
        assertEquals(1, dmsClient.getMsgLogs("METER", deviceId, "43", null, null, 1, 10).getRet().getRowCount());
    }

    @Test
    void updateSettingStatusMarksTheSettingDone() {
        Map<String, Object> params = new HashMap<>();
        params.put("deviceType", "METER");
        params.put("deviceId", deviceId);
        client.setParams(params);

        assertEquals("更新指定设备参数状态成功", client.updateSettingStatus("METER", deviceId).getRet());
        assertEquals(Status.SET, client.getSettingStatus("METER", deviceId).getRet().getStatus());
        // An unknown device comes back with a not-found message in ret, not as a failed call.
        assertEquals("指定设备参数状态不存在", client.updateSettingStatus("METER", deviceId + "x").getRet());
    }

    @Test
    void setParamsWithoutDeviceIdFailsAndStoresNothing() {
        Map<String, Object> params = new HashMap<>();
        params.put("deviceType", "METER");
        Result<String> result = client.setParams(params);

        // rc 1 marks the failure and err carries the required-field message; the null read below
        // proves no row was stored.
        assertEquals(Integer.valueOf(1), result.getRc());
        assertEquals("参数deviceId不能为空", result.getErr());
        assertNull(client.getSettingStatus("METER", deviceId).getRet());
    }
}
