package com.valdanix.platform.dis.dto;

/**
 * A key and its display name, one entry of a DIS lookup list (value types, data types, summary
 * modes).
 */
public class KeyNameDto {
    private String key;

    private String name;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
