/*
 * Sorts RUN records by comparing their gpsTime with the stored real-time point of the same device.
 * Equal times are rejected as repeats and later times pass on unchanged. Earlier times are kept as
 * backfill with SUPPLE status, and a mileage recalculation for that device is queued on a
 * background pool.
 */
package com.valdanix.platform.gpsdata.core.another;

import com.valdanix.platform.gpsdata.api.dto.GpsFullData;
import com.valdanix.platform.gpsdata.core.PositionControl;
import com.valdanix.platform.gpsdata.core.processor.DataProcessor;
import com.valdanix.platform.gpsdata.service.MileageRecalService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SupplementHandler implements DataProcessor<GpsDataProxy, GpsDataProxy> {

    /**
     * One pool is shared by every instance, with one thread per available processor;
     * Executors.newFixedThreadPool queues extra tasks without bound.
     */
    private final static ExecutorService pool = Executors
            .newFixedThreadPool(Runtime.getRuntime().availableProcessors());

    private MileageRecalService mileageRecalService;
    private PositionControl positionControl;

    public SupplementHandler(PositionControl positionControl,
            MileageRecalService mileageRecalService) {
        this.positionControl = positionControl;
        this.mileageRecalService = mileageRecalService;
    }

    @Override
    public GpsDataProxy process(GpsDataProxy data) {
        if (!GpsDataProxy.GpsDataProxyStatus.RUN.equals(data.getStatus())) {
            return data;
        }

        GpsFullData gpsData = data.getGpsFullData();
        GpsFullData pre = positionControl.getRealTime(gpsData.getGuid(), gpsData.getGpsTime());
        // Example: a stored time of 1000 and an incoming 1000 gives INVALID, an incoming 1500
        // leaves the proxy as is, and an incoming 500 gives SUPPLE.
        if (gpsData.getGpsTime() == pre.getGpsTime()) {
            data.setStatus(GpsDataProxy.GpsDataProxyStatus.INVALID);
            gpsData.setValid(false);
            return data;
        } else if (gpsData.getGpsTime() > pre.getGpsTime()) {
            return data;
        } else if (gpsData.getGpsTime() < pre.getGpsTime()) {
            gpsData.setValid(true);
            // Leaving RUN means RUN-only steps such as RealTimeHandler skip this older point, so
            // it cannot overwrite the newer stored position.
            data.setStatus(GpsDataProxy.GpsDataProxyStatus.SUPPLE);
            // 异步执行
            pool.execute(new Runnable() {
                @Override
                public void run() {
                    // Runs on a pool thread after process has returned; only the guid is passed to
                    // the service.
                    mileageRecalService.create(gpsData.getGuid());
                }
            });
        }
        return data;
    }

}
