/*
 * Defines a JPA entity for the alarm_type table, which configures one kind of alarm. It covers
 * display text, disposal advice, the notification switch and channel, notification targets, the
 * repeat interval and a link to a next-level type. Targets are stored in one column as
 * comma-separated ids. They are exposed only as List<Long>, and Guava converts between the two
 * forms in getTargets and setTargets.
 */
package com.valdanix.platform.ans.entity;

import com.google.common.base.Joiner;
import com.google.common.base.Splitter;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;

import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 报警类型实体类
 *
 */
@Entity
@Table(name = "alarm_type")
public class AlarmTypeModel {

    /**
     * A primitive long, so an entity whose id was never set holds 0 rather than null.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    private long id;

    @Column(name = "code")
    private String code;

    @Column(name = "name")
    private String name; // 显示名称

    @Column(name = "description")
    private String description; // 描述信息

    @Column(name = "dispose_advice")
    private String disposeAdvice; // 处置建议

    @Deprecated
    @Column(name = "dispose_type")
    private int disposeType; // 处置类型

    /**
     * The column name must match the existing schema exactly. Renaming the field is safe, but
     * renaming the column value is not.
     */
    @Column(name = "auto_notication")
    private boolean autoNotication; // 报警后自动通知

    /**
     * An int code for the notification channel. The values it can take are not defined in this
     * class.
     */
    @Column(name = "notication_type")
    private int noticationType; // 通知途径类型

    /**
     * Holds the raw comma-joined id string. Callers only see it through getTargets and setTargets,
     * which do the conversion.
     */
    @Column(name = "targets")
    private String targets; // 通知目标 id,id,...

    @Column(name = "tenant_id")
    private String tenantId;

    @Column(name = "repeat_cycle")
    private long repeatCycle; // 重复报警间隔 == 0 不重复报警

    /**
     * A nullable Long, unlike the primitive id, so a missing next-level link is stored as NULL.
     */
    @Column(name = "next_level_id")
    private Long nextLevelId; // 下一级id

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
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

    public int getDisposeType() {
        return disposeType;
    }

    public void setDisposeType(int disposeType) {
        this.disposeType = disposeType;
    }

    public boolean isAutoNotication() {
        return autoNotication;
    }

    public void setAutoNotication(boolean autoNotication) {
        this.autoNotication = autoNotication;
    }

    public int getNoticationType() {
        return noticationType;
    }

    public void setNoticationType(int noticationType) {
        this.noticationType = noticationType;
    }

    /**
     * Builds a new list on each call, so changing the returned list does not change the entity. A
     * null or empty string gives an empty list. Otherwise the string is split on commas and each
     * piece is trimmed and parsed. For example, "3, 7" becomes [3, 7]. A piece that is not a
     * number fails: "3,,7" produces "", and Long.parseLong throws NumberFormatException.
     */
    public List<Long> getTargets() {
        List<Long> list = Lists.newArrayList();
        if (!Strings.isNullOrEmpty(this.targets)) {
            List<String> strings = Splitter.on(",").trimResults().splitToList(this.targets);
            for (int i = 0; i < strings.size(); i++) {
                list.add(Long.parseLong(strings.get(i)));
            }
        }
        return list;
    }

    /**
     * skipNulls drops null elements, so [3, null, 7] is stored as "3,7". A null list is no targets.
     */
    public void setTargets(List<Long> targets) {
        // An empty list joins to "". getTargets treats "" as empty, so an empty list round-trips
        // to an empty list, and [3, 7] is stored as "3,7".
        this.targets = targets == null ? null : Joiner.on(",").skipNulls().join(targets);
    }

    public long getRepeatCycle() {
        return repeatCycle;
    }

    public void setRepeatCycle(long repeatCycle) {
        this.repeatCycle = repeatCycle;
    }

    public Long getNextLevelId() {
        return nextLevelId;
    }

    public void setNextLevelId(Long nextLevelId) {
        this.nextLevelId = nextLevelId;
    }

}
