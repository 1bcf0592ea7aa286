/*
 * JPA entity for one visit record: a visit date, a visit way, the content, the theme of the next
 * visit, and a many-to-one link to a BusinessOpportunity; the accessors only read and write these
 * fields.
 */
package com.valdanix.platform.crm.model;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.ConstraintMode;
import javax.persistence.Entity;
import javax.persistence.ForeignKey;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * 拜访记录实体类
 */
@Entity
@Table(name = "visit_record")
public class VisitRecord extends BaseModel {

    /**
     * TemporalType.DATE keeps only the date part, so any time of day set on this Date is not
     * stored.
     */
    @Column(name = "time")
    @Temporal(value = TemporalType.DATE)
    private Date time;

    @Column(name = "visit_way")
    private String visitWay;

    /**
     * The join column businessOpportunityId references the opportunity's id, and
     * ConstraintMode.NO_CONSTRAINT stops schema generation from creating a database foreign key
     * for it, so the column is not checked against the opportunity table.
     */
    @ManyToOne
    @JoinColumn(name = "businessOpportunityId", referencedColumnName = "id",
            foreignKey = @ForeignKey(name="none", value = ConstraintMode.NO_CONSTRAINT))
    private BusinessOpportunity businessOpportunity;

    @Column(name = "content")
    private String content;

    @Column(name = "next_theme")
    private String nextTheme;


    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public String getVisitWay() {
        return visitWay;
    }

    public void setVisitWay(String visitWay) {
        this.visitWay = visitWay;
    }

    public BusinessOpportunity getBusinessOpportunity() {
        return businessOpportunity;
    }

    public void setBusinessOpportunity(BusinessOpportunity businessOpportunity) {
        this.businessOpportunity = businessOpportunity;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNextTheme() {
        return nextTheme;
    }

    public void setNextTheme(String nextTheme) {
        this.nextTheme = nextTheme;
    }
}
