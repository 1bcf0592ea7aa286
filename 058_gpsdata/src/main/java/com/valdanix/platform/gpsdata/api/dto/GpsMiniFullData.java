/*
 * Adds a debugging toString to BaseFullMiniDto that writes each short-named value in turn.
 */
package com.valdanix.platform.gpsdata.api.dto;

import com.valdanix.platform.gpsdata.dto.BaseFullMiniDto;

import java.util.Arrays;

/**
 * Gps包含全部字段的对象
 */
public class GpsMiniFullData extends BaseFullMiniDto {

	/**
	 * id, a and s are quoted, u goes through Arrays.toString so array contents print instead of an
	 * identity hash, and the rest print as their own toString or null.
	 */
	@Override
	public String toString() {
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
				", j=" + getJ() +
				", m=" + getM() +
				", n=" + getN() +
				", o=" + getO() +
				", p=" + getP() +
				", s='" + getS() + '\'' +
				", t=" + getT() +
				", u=" + Arrays.toString(getU()) +
				", x=" + getX() +
				'}';
	}
	
}
