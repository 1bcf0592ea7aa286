/*
 * Feeds every device and factor pair to DeviceFactorProcessor in an endless loop, on a thread
 * started at bean initialization. Device ids are read in pages of 1000. For each device the factor
 * codes are looked up, each factor's type is queried, and the pair is submitted. Because
 * submission blocks while the pool is busy, the loop moves at the pool's pace.
 */
package com.valdanix.platform.dsms.process;

import com.valdanix.platform.dsms.service.DeviceFactorService;
import com.valdanix.platform.dsms.service.DeviceService;
import com.valdanix.platform.dsms.service.FactorService;

import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SummaryStarter implements Runnable {

    @Autowired
    private DeviceService deviceService;
    @Autowired
    private FactorService factorService;
    @Autowired
    private DeviceFactorService deviceFactorService;
    @Autowired
    private DeviceFactorProcessor processor;

    private int defaultPageSize = 1000;

    @PostConstruct
    public void start(){
        new Thread(this).start();
    }

    @Override
    public void run() {
        int pageNum=1;
        while(true) {
            // The offset is (pageNum - 1) * 1000, so page 3 reads from offset 2000.
            List<String> deviceIds = deviceService.listDeviceIds(defaultPageSize, (pageNum - 1) * defaultPageSize);
            if (deviceIds == null || deviceIds.size() == 0) {
                // 所有设备已遍历完，从第一页重新开始
                pageNum=1;
                // The restart happens at once, with no pause between passes.
                continue;
            } else {
                pageNum++;
            }
            for (String deviceId : deviceIds) {
                List<String> factorCodes = deviceFactorService.getFactorsByDeviceId(deviceId);
                if (factorCodes == null || factorCodes.size() == 0) {
                    continue;
                }
                for (String factorCode : factorCodes) {
                    String factorType = factorService.queryFactorType(factorCode);
                    processor.process(deviceId, factorCode, factorType);
                }
            }
        }
    }
}
