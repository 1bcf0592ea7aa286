/*
 * Carries one alarm instance's data as a serializable bean: each field has a matching getter and
 * setter that store and return the value as given, with no validation, defaults or derived values.
 */
package com.valdanix.ans.dto;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape, and adding, removing
 * or retyping fields breaks reading of previously serialized instances.
 */
public class AlarmDto implements Serializable{
	   private long alarmId; //告警实例ID
	   private long createTime;// 告警创建时间
	   private String  name;//告警名称
	   private String description; //告警描述
	   /**
	    * Stays 0 until setDisposeTime is called, since long fields default to zero; nothing here
	    * relates it to createTime.
	    */
	   private long disposeTime;//告警恢复时间
	   private String  alarmCode;//告警类型编码
	   private String  disposeAdvice;//告警处理意见
	   /**
	    * Free text set by callers, never computed from createTime and disposeTime in this class.
	    */
	   private String duration;
	   private String alarmSource;
	   /**
	    * Independent of disposeAdvice; each setter touches only its own field.
	    */
	   private String disposeDesc;
	   
	   
	public String getAlarmSource() {
		return alarmSource;
	}
	public void setAlarmSource(String alarmSource) {
		this.alarmSource = alarmSource;
	}
	public String getDisposeDesc() {
		return disposeDesc;
	}
	public void setDisposeDesc(String disposeDesc) {
		this.disposeDesc = disposeDesc;
	}
	public long getDisposeTime() {
		return disposeTime;
	}
	public void setDisposeTime(long disposeTime) {
		this.disposeTime = disposeTime;
	}
	public String getAlarmCode() {
		return alarmCode;
	}
	public void setAlarmCode(String alarmCode) {
		this.alarmCode = alarmCode;
	}
	public long getAlarmId() {
		return alarmId;
	}
	public void setAlarmId(long alarmId) {
		this.alarmId = alarmId;
	}
	public String getDuration() {
		return duration;
	}
	public void setDuration(String duration) {
		this.duration = duration;
	}
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getDisposeAdvice() {
		return disposeAdvice;
	}
	public void setDisposeAdvice(String disposeAdvice) {
		this.disposeAdvice = disposeAdvice;
	}
	   
	   
	   
}
