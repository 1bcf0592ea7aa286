/*
 * Forwards the getters and setters for B, C, D, L, Q and F to a wrapped GpsMiniData, so reads and
 * writes of those six values act on that object. Any member not overridden here still works on the
 * wrapper's own inherited state rather than on the wrapped one.
 */
package com.valdanix.platform.gpsdata.api.dto;

public class GpsMiniDataWrap extends GpsMiniData {
    /**
     * Held by reference; a null value makes each forwarded call throw a NullPointerException.
     */
    private GpsMiniData gpsMiniData;

    public GpsMiniDataWrap(GpsMiniData gpsMiniData) {
        this.gpsMiniData = gpsMiniData;
    }

    @Override
    public long getB() {
        return gpsMiniData.getB();
    }

    @Override
    public void setB(long b) {
        gpsMiniData.setB(b);
    }

    @Override
    public double getC() {
        return gpsMiniData.getC();
    }

    @Override
    public void setC(double c) {
        gpsMiniData.setC(c);
    }

    @Override
    public double getD() {
        return gpsMiniData.getD();
    }

    @Override
    public void setD(double d) {
        gpsMiniData.setD(d);
    }

    @Override
    public double getL() {
        return gpsMiniData.getL();
    }

    @Override
    public void setL(double l) {
        gpsMiniData.setL(l);
    }

    @Override
    public int getQ() {
        return gpsMiniData.getQ();
    }

    @Override
    public void setQ(int q) {
        gpsMiniData.setQ(q);
    }

    @Override
    public double getF() {
        return gpsMiniData.getF();
    }

    @Override
    public void setF(double f) {
        gpsMiniData.setF(f);
    }

}
