package com.valdanix.platform.crm.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * Nature of a customer (government, enterprise, ...), chosen from a list kept by name.
 */
@Entity
@Table(name = "customer_nature")
public class CustomerNature extends BaseModel {

    @Column(name = "name", nullable = false)
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
