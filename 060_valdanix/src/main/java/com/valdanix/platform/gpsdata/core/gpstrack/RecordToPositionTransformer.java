/*
 * Turns one Kafka record into Position objects. DataHandlerUtils.recordToParams parses the record
 * into maps, and each map becomes a VehicleAttr keyed by its guid entry. The shared ModelMapper
 * then copies matching properties into a new Position. Input order is kept, and a record that
 * parses to null gives an empty list.
 */
package com.valdanix.platform.gpsdata.core.gpstrack;

import com.valdanix.platform.gpsdata.core.DataHandlerUtils;
import com.valdanix.platform.gpsdata.core.processor.DataProcessor;
import com.valdanix.vehicle.data.dto.VehicleAttr;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.modelmapper.ModelMapper;

public class RecordToPositionTransformer implements DataProcessor<ConsumerRecord<String, String>, List<Position>> {

    /**
     * Built once in the static block with the VehicleAttr-to-Position type map registered up
     * front, and shared by every instance.
     */
    private static ModelMapper modelMapper;

    static {
        modelMapper = new ModelMapper();
        // vehicleAttr转换成Position
        modelMapper.createTypeMap(VehicleAttr.class, Position.class);
    }

    @Override
    public List<Position> process(ConsumerRecord<String, String> data) {
        List<Map<String, Object>> params = DataHandlerUtils.recordToParams(data);
        List<Position> positions = new LinkedList<>();

        if (params == null) {
            return positions;
        }

        for (Map<String, Object> param : params) {
            // The cast throws ClassCastException when the guid entry is present but not a String.
            VehicleAttr vehicleAttr = VehicleAttr.getFromMap((String) param.get(PositionConstants.KEY_GUID), param);
            positions.add(modelMapper.map(vehicleAttr, Position.class));
        }
        return positions;
    }
}
