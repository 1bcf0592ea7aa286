package com.valdanix.platform.crm.constant;

import com.valdanix.platform.error.ErrorCode;
import com.valdanix.platform.exception.ParamErrorException;

/**
 * Ways a customer visit can be made; a visit record stores the way's label.
 */
public enum VisitWayEnum {
    VISIT("上门拜访"),
    PHONE("电话"),
    WECHAT("微信"),
    EMAIL("邮件"),
    MEETING("会议"),
    OTHER("其他");

    private final String label;

    VisitWayEnum(String label) {
        this.label = label;
    }

    /**
     * Accepts a way's label or name, e.g. "电话" or "PHONE"; anything else is a parameter error.
     */
    public static void checkVisitWay(String visitWay) {
        for (VisitWayEnum way : values()) {
            if (way.label.equals(visitWay) || way.name().equals(visitWay)) {
                return;
            }
        }
        throw new ParamErrorException(ErrorCode.PARAM_ERR, "visitWay: " + visitWay);
    }
}
