/*
 * Describes single-bit flags that are packed into one integer, in two groups: four switch flags
 * share one integer, and ignition, fire and alarm share another. Each constant carries its bit
 * value (number), its bit position (offset) and a field name. getter tests a bit by shifting.
 * setter adds or subtracts the bit value, but only when the bit differs. Callers build a packed
 * value by starting from 0 and passing each setter's result into the next call. Both methods act
 * on the dataEnum argument rather than on the constant they are called on.
 */
package com.valdanix.platform.gpsdata.api.mapping;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**********************************************
 * 压缩状态
 *
 *********************************************/
public enum GpsFullDataStatusEnum {

    /**
     * Every constant must keep number equal to 1 shifted left by offset (8 = 1<<3), or getter and
     * setter would act on different bits.
     */
    SWITCHING0(8,3,"switching0"){
        protected List<GpsFullDataStatusEnum> groups(){
            return SWITCH_GROUPS;
        }
    },SWITCHING1(4,2,"switching1"){
        protected List<GpsFullDataStatusEnum> groups(){
            return SWITCH_GROUPS;
        }
    },SWITCHING2(2,1,"switching2"){
        protected List<GpsFullDataStatusEnum> groups(){
            return SWITCH_GROUPS;
        }
    },SWITCHING3(1,0,"switching3"){
        protected List<GpsFullDataStatusEnum> groups(){
            return SWITCH_GROUPS;
        }
    },IGNITIONSTATUS(4,2, "ignitionStatus"){
        protected List<GpsFullDataStatusEnum> groups(){
            return OTHER_GROUPS;
        }
        @Override
        public List<Integer> possibleCompressValues() {
            // These are all packed values from 0 to 7 with bit 2 set. FIRESTATUS and GPSALARM list
            // the same for bits 1 and 0.
            return Arrays.asList(4,5,6,7);
        }

    },FIRESTATUS(2,1, "fireStatus"){
        protected List<GpsFullDataStatusEnum> groups(){
            return OTHER_GROUPS;
        }

        @Override
        public List<Integer> possibleCompressValues() {
            return Arrays.asList(2,3,6,7);
        }
    },GPSALARM(1,0,"gpsAlarm"){
        protected List<GpsFullDataStatusEnum> groups(){
            return OTHER_GROUPS;
        }

        @Override
        public List<Integer> possibleCompressValues() {
            return Arrays.asList(1,3,5,7);
        }
    };

    //需要压缩该字段表示的数字
    private int number;
    //需要压缩该字段所在的位偏移
    private int offset;
    //压缩字段
    private String field;

    /**
     * Sorted ascending by bit value, giving GPSALARM, FIRESTATUS, IGNITIONSTATUS. Static fields
     * are set after the enum constants are built, so groups() sees these lists filled once the
     * class has loaded.
     */
    protected static final List<GpsFullDataStatusEnum> OTHER_GROUPS = Stream.of(IGNITIONSTATUS,FIRESTATUS,GPSALARM)
            .sorted(Comparator.comparing(GpsFullDataStatusEnum::getNumber)).collect(Collectors.toList());

    protected static final List<GpsFullDataStatusEnum> SWITCH_GROUPS = Stream.of(SWITCHING0, SWITCHING1, SWITCHING2, SWITCHING3)
            .sorted(Comparator.comparing(GpsFullDataStatusEnum::getNumber)).collect(Collectors.toList());

    /**
     * The width argument is stored as the bit offset.
     */
    GpsFullDataStatusEnum(int number,int width,String field){
        this.number = number;
        this.offset = width;
        this.field = field;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    /**
     * A null packed value counts as 0. Example: with packed value 6 (binary 110), FIRESTATUS gives
     * (6>>1)&1 = 1, so true, while GPSALARM gives 6&1 = 0, so false.
     */
    public boolean getter(GpsFullDataStatusEnum dataEnum , Integer compressed){
        int c = null == compressed ? 0 : compressed;
        //支持配置为0
        int offset = dataEnum.getOffset();
        if(0 == offset){
            return ((c&1) == 1);
        }
        return ((c >> offset)&1) == 1;
    }

    //value为实际值
    public int setter(GpsFullDataStatusEnum dataEnum , Integer compressed, Boolean value){
        int c = null == compressed ? 0 : compressed;
        // Without this check, setting a bit that is already set would carry into the next bit; 4+4
        // gives 8 instead of 4. Example: c=5 with FIRESTATUS true gives 5+2=7, and then
        // IGNITIONSTATUS false gives 7-4=3.
        if(null == value || value == getter(dataEnum, c)){
            return c;
        }
        // The bit is added when true and subtracted when false, and only when it differs from the
        // value; a null value returns the packed value unchanged.
        int number = dataEnum.getNumber();
        int temp = value ? number : -number;
        return c + temp;
    }

    //所属分组
    protected abstract List<GpsFullDataStatusEnum> groups();

    //返回哪些数字可能是压缩的字段中的值
    public List<Integer> possibleCompressValues() {
        // Only IGNITIONSTATUS, FIRESTATUS and GPSALARM override this, so calling it on a switch
        // flag throws.
        throw new UnsupportedOperationException("Not implements");
    }

}
