/*
 * JPA entity for tag types. It adds no columns, so its only mapped fields are those inherited from
 * BaseInfoEntity.
 */
package com.valdanix.platform.dis.model;

import com.valdanix.platform.dis.model.basic.BaseInfoEntity;

import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 标签类型
 * @module com.valdanix.platform.dis.model
 */
@Entity
@Table(name=TagType.TABLE_NAME)
public class TagType extends BaseInfoEntity{
	public static final String TABLE_NAME ="dis_tag_type";
}
