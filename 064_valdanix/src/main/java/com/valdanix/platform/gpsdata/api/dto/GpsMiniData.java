package com.valdanix.platform.gpsdata.api.dto;

import java.io.Serializable;

/**
 * Compact GPS point (b time, c latitude, d longitude, l mileage, f speed, q status bits), the backing object of GpsData.
 */
public class GpsMiniData implements Serializable {

    private long b;

    private double c;

    private double d;

    private double l;

    private double f;

    private int q;

    public long getB() {
        return b;
    }

    public void setB(long b) {
        this.b = b;
    }

    public double getC() {
        return c;
    }

    public void setC(double c) {
        this.c = c;
    }

    public double getD() {
        return d;
    }

    public void setD(double d) {
        this.d = d;
    }

    public double getL() {
        return l;
    }

    public void setL(double l) {
        this.l = l;
    }

    public double getF() {
        return f;
    }

    public void setF(double f) {
        this.f = f;
    }

    public int getQ() {
        return q;
    }

    public void setQ(int q) {
        this.q = q;
    }

}
