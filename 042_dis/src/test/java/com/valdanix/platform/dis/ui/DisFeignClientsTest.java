/*
 * Calls the DIS Feign client interfaces against this same application, started on a random port,
 * with the ribbon server list pointed back at it. It checks that their request mappings send the
 * parameters the controllers read and that the replies decode into the client DTOs. One test
 * builds a unit, factor type, three device types and a device, then reads them back through
 * paging, summary and factor lookups.
 */
package com.valdanix.platform.dis.ui;

import static org.assertj.core.api.Assertions.assertThat;

import com.valdanix.platform.dis.dto.DeviceDto;
import com.valdanix.platform.dis.dto.DeviceTypeDto;
import com.valdanix.platform.dis.dto.FactorTypeDto;
import com.valdanix.platform.dis.dto.UnitDto;
import com.valdanix.platform.dis.dto.basic.BasePageResultDto;
import com.valdanix.platform.dis.dto.basic.RestResultDto;
import com.valdanix.platform.dis.dto.summary.DeviceSummaryDto;
import com.valdanix.platform.dis.ui.service.IDisCommonFeignClient;
import com.valdanix.platform.dis.ui.service.IDisDeviceFeignClient;
import com.valdanix.platform.dis.ui.service.IDisDeviceTypeFeignClient;
import com.valdanix.platform.dis.ui.service.IDisFactorFeignClient;
import com.valdanix.platform.dis.ui.service.IDisFactorTypeFeignClient;
import com.valdanix.platform.dis.ui.service.IDisUnitFeignClient;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * The 046 Feign clients against the DIS controllers of this program, started on a random port
 * (database dis_test): requests carry the paging parameters the controllers read, and answers decode.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = {
        "spring.datasource.url=jdbc:mariadb://localhost:3306/dis_test?createDatabaseIfNotExist=true",
        "dis.ribbon.listOfServers=localhost:${local.server.port}"})
class DisFeignClientsTest {

    @Autowired
    private IDisUnitFeignClient units;
    @Autowired
    private IDisFactorTypeFeignClient factorTypes;
    @Autowired
    private IDisDeviceTypeFeignClient deviceTypes;
    @Autowired
    private IDisDeviceFeignClient devices;
    @Autowired
    private IDisFactorFeignClient factors;
    @Autowired
    private IDisCommonFeignClient common;

    // Random suffix that keeps codes unique in the shared database.
    private final String run = UUID.randomUUID().toString().replace("-", "").substring(0, 10);

    @Test
    void clientCallsReachTheControllersAndDecode() {
        UnitDto unit = new UnitDto();
        unit.setCode("U" + run);
        unit.setName("m");
        unit.setUnitType("LENGTH");
        unit.setStandard(true);
        unit.setStandardCoefficient(1.0);
        Long unitId = ok(units.save(unit));
        FactorTypeDto factorType = new FactorTypeDto();
        factorType.setCode("FT" + run);
        factorType.setName("level");
        factorType.setUnitId(unitId);
        factorType.setValueType("REAL_TIME");
        factorType.setSummaryMode("AVG_INTERVAL");
        // Double is read back at the end through getFactorDataType.
        factorType.setDataType("Double");
        factorType.setValid(true);
        Long factorTypeId = ok(factorTypes.save(factorType));

        String tenant = "f" + run;
        Long deviceTypeId = null;
        // Three types in one tenant give the paging check something to split; only the last type's
        // id is kept for the device.
        for (int i = 0; i < 3; i++) {
            DeviceTypeDto type = new DeviceTypeDto();
            type.setCode("DT" + run + i);
            type.setName("pump");
            type.setTenantId(tenant);
            type.setFactorTypeIds(String.valueOf(factorTypeId));
            type.setValid(true);
            deviceTypeId = ok(deviceTypes.save(type));
        }
        // page counts from 0: the second page of two holds the third type
        BasePageResultDto<DeviceTypeDto> page = ok(deviceTypes.findPage(null, null, tenant, 1, 2));
        // With a page size of 2, page 0 holds two types and page 1 holds the third.
        assertThat(page.getTotal()).isEqualTo(3);
        assertThat(page.getRows()).hasSize(1);

        DeviceDto device = new DeviceDto();
        device.setCode("D" + run);
        device.setName("pump 1");
        device.setTenantId(tenant);
        device.setDeviceTypeId(deviceTypeId);
        device.setValid(true);
        // Plain JSON here, since the DTO field is set directly rather than nested in request text.
        device.setItemListJosn("[{\"code\":\"D" + run + "_WL\",\"rawCode\":\"wl\",\"name\":\"level\",\"factorTypeId\":" + factorTypeId
                + ",\"unitsId\":" + unitId + ",\"beenCheck\":true,\"compute\":false,\"valid\":true}]");
        ok(devices.save(device));

        // pageNumber counts from 1
        List<DeviceSummaryDto> summary = ok(devices.findSummaryPage(tenant, "DT" + run + 2, 1, 10));
        assertThat(summary).extracting(DeviceSummaryDto::getCode).containsExactly("D" + run);
        // A page past the end comes back with null data, not an empty list.
        assertThat(devices.findSummaryPage(tenant, "DT" + run + 2, 2, 10).getData()).isNull();

        // Looks up the factor code saved for the device from the item's rawCode wl.
        assertThat(ok(factors.getFactorCode("D" + run, "wl"))).isEqualTo("D" + run + "_WL");
        assertThat(ok(factors.getFactorDataType("D" + run, "D" + run + "_WL"))).isEqualTo("Double");
        // loadFactorDataType answers a list of maps, and one of them has the id Double.
        assertThat(ok(common.loadFactorDataType())).extracting(m -> m.get("id")).contains("Double");
    }

    private static <T> T ok(RestResultDto<T> reply) {
        // Uses the reply's exception as the assertion description, so a failed call shows the
        // server's message.
        assertThat(reply.getResult()).as(reply.getException()).isEqualTo(RestResultDto.RESULT_SUCC);
        return reply.getData();
    }
}
