/*
 * JPA entity for tag values. Each value belongs to one tag type through the required tagTypeId
 * column, so a type with three values has three rows pointing at it.
 */
package com.valdanix.platform.dis.model;

import com.valdanix.platform.dis.model.basic.BaseInfoEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 标签值
 * @module com.valdanix.platform.dis.model
 */
@Entity
@Table(name=TagValue.TABLE_NAME)
public class TagValue extends BaseInfoEntity{
	public static final String TABLE_NAME ="dis_tag_value";
	@Column(name = "tag_type_id",nullable = false)
	private Long tagTypeId;

	public Long getTagTypeId() {
		return tagTypeId;
	}

	public void setTagTypeId(Long tagTypeId) {
		this.tagTypeId = tagTypeId;
	}
	
}
