/*
 * A minimal id and name pair with none of the BaseInfoDto fields; id is a Long and may be null, as
 * may name.
 */
package com.valdanix.platform.dis.dto;

/**
 * An id and a display name.
 */
public class IdNameDto {
    private Long id;

    private String name;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
