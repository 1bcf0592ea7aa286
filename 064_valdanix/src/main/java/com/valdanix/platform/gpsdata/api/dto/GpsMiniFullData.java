/*
 * Extends GpsMiniData with a string id, further short-named fields and a collection name, so one
 * object carries the inherited values together with the extra ones. The primitive fields default
 * to 0 when unset, while h, m, n, o and p are wrappers that stay null until set. toString builds
 * its text through the getters, inherited ones included, in a fixed order that puts the inherited
 * b, c, d, l, f and q right after id and a. It quotes id, a and s and prints "null" for unset
 * wrappers and strings.
 */
package com.valdanix.platform.gpsdata.api.dto;

/**
 * Compact GPS record with all short-named fields, the backing object of GpsFullData.
 */
public class GpsMiniFullData extends GpsMiniData {

    private String id;

    private String a;

    private double e;

    private double g;

    private Long h;

    private int j;

    private double k;

    private Integer m;

    private Integer n;

    private Integer o;

    private Integer p;

    private String s;

    /**
     * collection has a getter and setter but toString leaves it out, so two objects that differ
     * only in collection print the same.
     */
    private String collection;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getA() {
        return a;
    }

    public void setA(String a) {
        this.a = a;
    }

    public double getE() {
        return e;
    }

    public void setE(double e) {
        this.e = e;
    }

    public double getG() {
        return g;
    }

    public void setG(double g) {
        this.g = g;
    }

    public Long getH() {
        return h;
    }

    public void setH(Long h) {
        this.h = h;
    }

    public int getJ() {
        return j;
    }

    public void setJ(int j) {
        this.j = j;
    }

    public double getK() {
        return k;
    }

    public void setK(double k) {
        this.k = k;
    }

    public Integer getM() {
        return m;
    }

    public void setM(Integer m) {
        this.m = m;
    }

    public Integer getN() {
        return n;
    }

    public void setN(Integer n) {
        this.n = n;
    }

    public Integer getO() {
        return o;
    }

    public void setO(Integer o) {
        this.o = o;
    }

    public Integer getP() {
        return p;
    }

    public void setP(Integer p) {
        this.p = p;
    }

    public String getS() {
        return s;
    }

    public void setS(String s) {
        this.s = s;
    }

    public String getCollection() {
        return collection;
    }

    public void setCollection(String collection) {
        this.collection = collection;
    }

    @Override
    public String toString() {
        // String concatenation turns null references into the text "null", so an object with no id
        // prints id='null' instead of throwing.
        return "GpsMiniFullData{" +
                "id='" + getId() + '\'' +
                ", a='" + getA() + '\'' +
                ", b=" + getB() +
                ", c=" + getC() +
                ", d=" + getD() +
                ", l=" + getL() +
                ", f=" + getF() +
                ", q=" + getQ() +
                ", e=" + getE() +
                ", g=" + getG() +
                ", h=" + getH() +
                ", j=" + getJ() +
                ", k=" + getK() +
                ", m=" + getM() +
                ", n=" + getN() +
                ", o=" + getO() +
                ", p=" + getP() +
                ", s='" + getS() + '\'' +
                '}';
    }

}
