package com.valdanix.platform.dis.dto;

/**
 * Describes one unit that may be chosen for a factor, as held in the factor's unistsList: the
 * unit's id and code plus two flags.
 */
public class FactorUnitsDto {
    private Long unitsId;
    private String unitsCode;
    /**
     * Boxed Booleans, so each flag can be null as well as true or false.
     */
    private Boolean checked;
    private Boolean standard;

    public Boolean getStandard() {
        return standard;
    }

    public void setStandard(Boolean standard) {
        this.standard = standard;
    }

    public Long getUnitsId() {
        return unitsId;
    }

    public void setUnitsId(Long unitsId) {
        this.unitsId = unitsId;
    }

    public String getUnitsCode() {
        return unitsCode;
    }

    public void setUnitsCode(String unitsCode) {
        this.unitsCode = unitsCode;
    }

    public Boolean getChecked() {
        return checked;
    }

    public void setChecked(Boolean checked) {
        this.checked = checked;
    }
}
