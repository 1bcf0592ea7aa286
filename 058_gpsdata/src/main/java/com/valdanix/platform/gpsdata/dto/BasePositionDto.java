/*
 * Exposes the time, coordinate, speed and mileage values of a BasePositionMiniDto under readable
 * names and packs many boolean flags into its single integer Q. Each flag has a fixed bit: 0 is
 * valid, 1 is GPS valid, 2 is ignition, and 8 through 22 are switching0 to switching14; bits 3 to
 * 7 are not used by this class. Flag getters and setters go through getStatus and setStatus, which
 * read Q, change one bit and write Q back, so subclasses that share the mini object see the same
 * flags.
 */
package com.valdanix.platform.gpsdata.dto;

import java.io.Serializable;

/**
 * Position基础字段
 */
public class BasePositionDto implements Serializable{
	
	/**
	 * Supplied by the subclass constructor and not null-checked, so if it is null every accessor
	 * throws NullPointerException.
	 */
	private BasePositionMiniDto positionMiniData;
	
	public BasePositionDto(BasePositionMiniDto positionMiniData){
		this.positionMiniData=positionMiniData;
	}
	
	public Long getGpsTime(){
		return positionMiniData.getB();
	}
	
	public void setGpsTime(Long gpsTime){
		positionMiniData.setB(gpsTime);
	}

	public Double getLatitude(){
		return positionMiniData.getC();
	}

	public void setLatitude(Double latitude){
		positionMiniData.setC(latitude);
	}
	
	public Double getLongitude(){
		return positionMiniData.getD();
	}
	
	public void setLongitude(Double longitude){
		positionMiniData.setD(longitude);
	}
	
	public Boolean getIgnitionStatus(){
		// Ignition reads bit 2 (mask 4); for example, Q=6 gives true.
		return getStatus(2);
	}
	
	public void setIgnitionStatus(Boolean ignitionStatus){
		setStatus(2,ignitionStatus);
	}
	
	public Boolean getGpsValid(){
		return getStatus(1);
	}
	
	public void setGpsValid(Boolean gpsValid){
		setStatus(1,gpsValid);
	}
	
	public Double getGpsMileage(){
		return positionMiniData.getL();
	}
	
	public void setGpsMileage(Double gpsMileage){
		positionMiniData.setL(gpsMileage);
	}
	
	public Double getGpsSpeed(){
		return positionMiniData.getF();
	}
	
	public void setGpsSpeed(Double gpsSpeed){
		positionMiniData.setF(gpsSpeed);
	}
	
	public Boolean getSwitching0(){
		// Switches start at bit 8, so switching0 uses mask 256 and switching14 uses bit 22, mask
		// 4194304.
		return getStatus(8);
	}
	public void setSwitching0(Boolean switching0){
		setStatus(8, switching0);
	}
	
	public Boolean getSwitching1(){
		return getStatus(9);
	}
	
	public void setSwitching1(Boolean switching1){
		setStatus(9, switching1);
	}
	
	public Boolean getSwitching2(){
		return getStatus(10);
	}
	
	public void setSwitching2(Boolean switching2){
		setStatus(10, switching2);
	}
	
	public Boolean getSwitching3(){
		return getStatus(11);
	}
	
	public void setSwitching3(Boolean switching3){
		setStatus(11, switching3);
	}
	
	public Boolean getSwitching4(){
		return getStatus(12);
	}
	
	public void setSwitching4(Boolean switching4){
		setStatus(12, switching4);
	}
	
	public Boolean getSwitching5(){
		return getStatus(13);
	}
	
	public void setSwitching5(Boolean switching5){
		setStatus(13, switching5);
	}
	
	public Boolean getSwitching6(){
		return getStatus(14);
	}
	
	public void setSwitching6(Boolean switching6){
		setStatus(14, switching6);
	}
	
	public Boolean getSwitching7(){
		return getStatus(15);
	}
	
	public void setSwitching7(Boolean switching7){
		setStatus(15, switching7);
	}
	
	public Boolean getSwitching8(){
		return getStatus(16);
	}
	
	public void setSwitching8(Boolean switching8){
		setStatus(16, switching8);
	}
	
	public Boolean getSwitching9(){
		return getStatus(17);
	}
	
	public void setSwitching9(Boolean switching9){
		setStatus(17, switching9);
	}
	
	public Boolean getSwitching10(){
		return getStatus(18);
	}
	
	public void setSwitching10(Boolean switching10){
		setStatus(18, switching10);
	}
	
	public Boolean getSwitching11(){
		return getStatus(19);
	}
	
	public void setSwitching11(Boolean switching11){
		setStatus(19, switching11);
	}
	
	public Boolean getSwitching12(){
		return getStatus(20);
	}
	
	public void setSwitching12(Boolean switching12){
		setStatus(20, switching12);
	}
	
	public Boolean getSwitching13(){
		return getStatus(21);
	}
	
	public void setSwitching13(Boolean switching13){
		setStatus(21, switching13);
	}
	
	public Boolean getSwitching14(){
		return getStatus(22);
	}
	
	public void setSwitching14(Boolean switching14){
		setStatus(22, switching14);
	}
	
	/**
	 * 获取终端数据是否有效
	 */
	public Boolean getValid(){
		// Bit 0 (mask 1), which is separate from the GPS-valid bit 1.
		return getStatus(0);
	}
	
	public void setValid(Boolean valid){
		setStatus(0,valid);
	}
	
	/**
	 * Returns the raw packed flags, which may be null, unlike the per-bit getters, which treat
	 * null as zero.
	 */
	public Integer getStatus(){
		return positionMiniData.getQ();
	}
	
	/**
	 * Example: Q=5 (binary 101) with offset 2 gives 5&4=4, so true; offset 1 gives 5&2=0, so
	 * false. A null Q counts as 0, so every flag reads false. The offsets used here reach only 22,
	 * so the masked value is never negative and the test against zero holds.
	 */
	protected Boolean getStatus(Integer offset){
		Integer status=positionMiniData.getQ();
		if(status==null) status=0;
		status=status&(1<<offset);
		return status>0;
	}
	
	/**
	 * Example: with Q=5, setStatus(1,true) gives 5|2=7, and setStatus(0,false) gives 5&~1=4. A
	 * null Q starts from 0, so the first write creates the value. value must not be null, because
	 * unboxing it in the if throws NullPointerException.
	 */
	protected void setStatus(Integer offset,Boolean value){
		Integer status=positionMiniData.getQ();
		if(status==null) status=0;
		if(value){
			status=status|1<<offset;
		}else{
			status=status&~(1<<offset);
		}
		positionMiniData.setQ(status);
	}
	
}
