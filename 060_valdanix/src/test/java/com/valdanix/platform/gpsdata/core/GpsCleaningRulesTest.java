/*
 * Unit tests that run pieces of the GPS pipeline directly, without Spring. They cover the
 * ValidateHandler's status decisions, the pairwise speed and distance check in DataHandlerUtils,
 * and MileageRecalService.taskExec over a hand-made track. They also cover turning a BB809 Kafka
 * record into a guid and the round trip of the fix flag through the stored form. All tests share
 * one GpsConfig whose limits are set in the constructor, and a point factory that gives every
 * point the same guid, speed and mileage.
 */
package com.valdanix.platform.gpsdata.core;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import com.valdanix.platform.gpsdata.api.dto.GpsFullData;
import com.valdanix.platform.gpsdata.api.repository.IGpsRepository;
import com.valdanix.platform.gpsdata.api.util.GpsFullDataFieldConvertUtil;
import com.valdanix.platform.gpsdata.config.GpsConfig;
import com.valdanix.platform.gpsdata.core.another.GpsDataProxy;
import com.valdanix.platform.gpsdata.core.another.GpsDataProxy.GpsDataProxyStatus;
import com.valdanix.platform.gpsdata.core.another.ValidateHandler;
import com.valdanix.platform.gpsdata.core.processor.InnerKafkaRecordToGpsData;
import com.valdanix.platform.gpsdata.core.wrap.GpsFullDataWrap;
import com.valdanix.platform.gpsdata.service.MileageRecalService;

import java.util.ArrayList;
import java.util.List;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.assertj.core.data.Offset;
import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;
import org.springframework.test.util.ReflectionTestUtils;

import reactor.kafka.receiver.ReceiverOffset;
import reactor.kafka.receiver.ReceiverRecord;

/**
 * Cleaning rules of the GPS pipeline (validation, speed/distance check) and the mileage recalculation.
 */
class GpsCleaningRulesTest {

    /**
     * One minute in milliseconds; point times below are multiples of it.
     */
    private static final long MINUTE = 60000L;

    private final GpsConfig config = new GpsConfig();

    /**
     * These limits hold for every test. vMax 40 is the speed bound the flying point exceeds, and
     * continuousValidCnt 4 is the window taskExec needs to find its base.
     */
    GpsCleaningRulesTest() {
        config.setvMax(40d);
        config.setReferSpeed(30d);
        config.setGpsDeviation(10d);
        config.setContinuousValidCnt(4);
        config.setDebug(false);
    }

    private static GpsFullData point(long time, double latitude, double longitude) {
        GpsFullData data = new GpsFullData();
        data.setGuid("car");
        data.setGpsTime(time);
        data.setLatitude(latitude);
        data.setLongitude(longitude);
        data.setGpsValid(true);
        data.setGpsSpeed(30);
        // Mileage 7 is a marker. The recalculation test checks that a rejected point keeps it, and
        // the validation test checks that a passing point has it reset to zero.
        data.setGpsMileage(7);
        return data;
    }

    private GpsDataProxy validate(GpsFullData data) {
        // ValidateHandler returns null for a point it drops outright, such as latitude 190, and
        // otherwise returns the proxy with status RUN or INVALID.
        return new ValidateHandler(config).process(new GpsDataProxy(new GpsFullDataWrap(data, null)));
    }

    @Test
    void validationPassesTodaysPointsAndRejectsTheOthers() {
        long now = System.currentTimeMillis();
        GpsDataProxy good = validate(point(now, 30.2, 120.1));
        assertThat(good.getStatus()).isEqualTo(GpsDataProxyStatus.RUN);
        assertThat(good.getGpsFullData().getGpsMileage()).isZero();

        assertThat(validate(point(now, 190, 120.1))).isNull();
        // A point two days old, one 40 minutes ahead, and one without a GPS fix are kept but
        // marked INVALID.
        assertThat(validate(point(now - 2 * 24 * 60 * MINUTE, 30.2, 120.1)).getStatus()).isEqualTo(GpsDataProxyStatus.INVALID);
        assertThat(validate(point(now + 40 * MINUTE, 30.2, 120.1)).getStatus()).isEqualTo(GpsDataProxyStatus.INVALID);
        GpsFullData noFix = point(now, 30.2, 120.1);
        noFix.setGpsValid(false);
        assertThat(validate(noFix).getStatus()).isEqualTo(GpsDataProxyStatus.INVALID);
    }

    @Test
    void speedAndDistanceCheckRejectsFlyingPoints() {
        GpsFullData last = point(0, 30.2, 120.1);
        // 445 m in one minute: 27 km/h
        assertThat(DataHandlerUtils.simpleGpsValidate(last, point(MINUTE, 30.204, 120.1), config)).isTrue();
        // 1.1 km in one minute: 67 km/h, above vMax 40
        assertThat(DataHandlerUtils.simpleGpsValidate(last, point(MINUTE, 30.21, 120.1), config)).isFalse();
    }

    @Test
    void recalculationAddsDistancesOfAcceptedPointsOnly() {
        IGpsRepository repository = mock(IGpsRepository.class);
        MileageRecalService service = new MileageRecalService();
        ReflectionTestUtils.setField(service, "gpsRepository", repository);
        ReflectionTestUtils.setField(service, "gpsConfig", config);

        List<GpsFullData> points = new ArrayList<>();
        // Builds six points one minute apart, added newest first, each 0.004° of latitude (about
        // 445 m) north of the one before, so taskExec must sort them by time itself.
        for (int i = 5; i >= 0; i--) {
            points.add(point(i * MINUTE, 30.2 + 0.004 * i, 120.1));
        }
        // The extra point at 3.5 minutes jumps to latitude 30.5, about 32 km from the point at 3
        // minutes, so it fails the check and is skipped. The point at 4 minutes is then checked
        // against the one at 3.
        points.add(point(3 * MINUTE + 30000, 30.5, 120.1));
        // The first four points by time pass pairwise, so the base is the point at time 0, and the
        // check continues forward from it.
        service.taskExec(points);

        @SuppressWarnings("unchecked")
        ArgumentCaptor<List<GpsFullData>> saved = ArgumentCaptor.forClass(List.class);
        verify(repository).updateBatch(saved.capture());
        // Six of seven points are accepted: the base plus five forward steps, all written back as
        // valid.
        assertThat(saved.getValue()).hasSize(6).allMatch(GpsFullData::isValid);
        GpsFullData last = saved.getValue().get(5);
        assertThat(last.getGpsTime()).isEqualTo(5 * MINUTE);
        // Five steps of about 0.4448 km give about 2.224 km; the skipped jump adds no distance.
        assertThat(last.getGpsMileage()).isCloseTo(5 * 0.4448, Offset.offset(0.01));
        // points.get(6) is the jump point. taskExec sorts a copy of the list, but its elements are
        // the same objects, and a rejected point is left untouched, so it still has mileage 7.
        assertThat(points.get(6).getGpsMileage()).isEqualTo(7);
    }

    /**
     * Builds a DAS_DATA record from a BB809 device with id 7 carrying one GPS reading; only the
     * params object differs between cases.
     */
    private static ReceiverRecord<String, String> bb809(String params) {
        String value = "{\"msg\":{\"sourceDeviceType\":\"BB809\",\"sourceDeviceId\":\"7\",\"tag\":\"VEHICLE_GPS\",\"params\":" + params
                + ",\"dataContent\":[{\"gps_datetime\":1000,\"gps_latitude\":30.2,\"gps_longitude\":120.1,\"gpsValid\":true}]},\"msgType\":\"DeviceDataMsg\"}";
        return new ReceiverRecord<>(new ConsumerRecord<>("DAS_DATA", 0, 0L, "k", value), mock(ReceiverOffset.class));
    }

    @Test
    void bb809MessageWithoutVehicleNumberIsDropped() {
        // With vehicleNumber X1, the guid joins device type, device id and vehicle number as
        // BB809_7_X1. Without it, both the converter and recordToParams return null.
        assertThat(new InnerKafkaRecordToGpsData().process(bb809("{\"vehicleNumber\":\"X1\"}")))
                .extracting(wrap -> wrap.getGpsFullData().getGuid()).containsExactly("BB809_7_X1");
        assertThat(new InnerKafkaRecordToGpsData().process(bb809("{}"))).isNull();
        assertThat(DataHandlerUtils.recordToParams(bb809("{}"))).isNull();
    }

    @Test
    void storedGpsFixFlagIsReadBack() {
        GpsFullData stored = point(MINUTE, 30.2, 120.1);
        // Converts the point to its stored object and back, and checks that the gpsValid flag
        // survives the round trip.
        assertThat(GpsFullDataFieldConvertUtil.converToEntity(GpsFullDataFieldConvertUtil.converToDBObject(stored)).isGpsValid()).isTrue();
    }
}
