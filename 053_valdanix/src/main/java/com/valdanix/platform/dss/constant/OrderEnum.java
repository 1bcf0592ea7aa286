package com.valdanix.platform.dss.constant;

/**
 * Sort order of history queries, with the value the storage expects.
 */
public enum OrderEnum {
    /**
     * Ascending
     */
    ASC("Asc"),
    /**
     * Descending
     */
    DESC("Desc");

    private String value;

    private OrderEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Matches the order by value ignoring case ("asc", "Desc", ...); null or an unknown order
     * gives defaultOrder.
     */
    public static OrderEnum getDefaultOrder(String order, OrderEnum defaultOrder) {
        if (order == null) {
            return defaultOrder;
        }
        for (OrderEnum orderEnum : values()) {
            if (orderEnum.value.equalsIgnoreCase(order.trim())) {
                return orderEnum;
            }
        }
        return defaultOrder;
    }
}
