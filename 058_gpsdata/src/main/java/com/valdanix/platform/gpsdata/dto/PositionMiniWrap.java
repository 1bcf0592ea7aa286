/*
 * Forwards the overridden accessors for b, c, d, l, q and f to a wrapped BasePositionMiniDto, so
 * reads and writes through the wrapper land on that instance rather than on the wrapper's own
 * inherited state.
 */
package com.valdanix.platform.gpsdata.dto;

public class PositionMiniWrap extends BasePositionMiniDto {

    private BasePositionMiniDto positionMiniData;

    /**
     * Keeps the reference without copying; a null argument makes every overridden accessor throw
     * NullPointerException.
     */
    public PositionMiniWrap(BasePositionMiniDto positionMiniData) {
        this.positionMiniData = positionMiniData;
    }

    @Override
    public long getB() {
        return positionMiniData.getB();
    }

    @Override
    public void setB(long b) {
        positionMiniData.setB(b);
    }

    @Override
    public double getC() { // 经度，单位为度
        return positionMiniData.getC();
    }

    @Override
    public void setC(double c) { // 经度，单位为度
        positionMiniData.setC(c);
    }

    @Override
    public double getD() { // 纬度，单位为度
        return positionMiniData.getD();
    }

    @Override
    public void setD(double d) { // 纬度，单位为度
        positionMiniData.setD(d);
    }

    @Override
    public Double getL() { // gps速度,单位为km/h
        return positionMiniData.getL();
    }

    @Override
    public void setL(Double l) {
        positionMiniData.setL(l);
    }

    @Override
    public Integer getQ() { // 速度计算类型
        return positionMiniData.getQ();
    }

    @Override
    public void setQ(Integer q) {
        positionMiniData.setQ(q);
    }

    @Override
    public double getF() { // 方向，单位为度
        return positionMiniData.getF();
    }

    @Override
    public void setF(double f) { // 方向，单位为度
        positionMiniData.setF(f);
    }
}
