/*
 * Maps each field of a GPS record to the short key it is stored under in a record map, and the
 * converter utilities read and write entries through getAlias. SWITCHING and OTHERBOOLEAN hold
 * packed integers of flags. For these two, possibleCompressValues returns the bit values of their
 * flags from GpsFullDataStatusEnum. Every other constant throws UnsupportedOperationException.
 */
package com.valdanix.platform.gpsdata.api.mapping;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/***********************************
 * 数据库字段别名
 *
 **********************************/
public enum GpsFullDataDBEnum {
    ID("_id")
    ,GUID("a")
    ,GPSTIME("b")
    ,LATITUDE("c")
    ,LONGITUDE("d")
    ,GPSDIRECTION("e")
    ,GPSSPEED("f")
    ,ALTITUDE("g")
    ,OCCURTIME("h")
    ,GPSCOUNT("j")
    ,OILLEVEL("k")
    ,GPSMILEAGE("l")
    ,ANALOG0("m")
    ,ANALOG1("n")
    ,ANALOG2("o")
    ,ANALOG3("p")
    ,SWITCHING("q"){
        // Built once for this constant, in the order 8, 4, 2, 1, which are the bit values of the
        // four switch flags.
        final List<Integer> possibles = Stream.of(GpsFullDataStatusEnum.SWITCHING0,GpsFullDataStatusEnum.SWITCHING1,GpsFullDataStatusEnum.SWITCHING2,GpsFullDataStatusEnum.SWITCHING3).map(GpsFullDataStatusEnum::getNumber).collect(Collectors.toList());
        @Override
        public List<Integer> possibleCompressValues() {
            return possibles;
        }
    }
    ,OTHERBOOLEAN("r"){
        // Holds 4, 2, 1, the bit values of the ignition, fire and alarm flags that share the
        // OTHERBOOLEAN integer.
        final List<Integer> possibles = Stream.of(GpsFullDataStatusEnum.IGNITIONSTATUS,GpsFullDataStatusEnum.FIRESTATUS,GpsFullDataStatusEnum.GPSALARM).map(GpsFullDataStatusEnum::getNumber).collect(Collectors.toList());
        @Override
        public List<Integer> possibleCompressValues() {
            return possibles;
        }
    }
    ,LNGLATDONEJSON("s")
    ,GPSVALID("t")
    ,LOCATION("u")
    ;

    //数据库中存储的别名
    private String alias;

    GpsFullDataDBEnum(String alias){
        setAlias(alias);
    }

    public String getAlias() {
        return alias;
    }

    /**
     * Each constant is a single shared instance, so changing an alias here changes the key used by
     * every later conversion.
     */
    public void setAlias(String alias) {
        this.alias = alias;
    }

    public List<Integer> possibleCompressValues() {
        throw new UnsupportedOperationException("No compress values supportted by type of "+this.name());
    }
}
