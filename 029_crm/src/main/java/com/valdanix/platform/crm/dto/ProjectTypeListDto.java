/*
 * Serializable bean holding up to three project type names, one per level, with plain accessors
 * and no check on which levels are present.
 */
package com.valdanix.platform.crm.dto;

import java.io.Serializable;

/**
 * A path of project type names, root first, to add in one go.
 */
public class ProjectTypeListDto implements Serializable {

    private String rootName;

    /**
     * Nothing ties this to rootName; a null here alongside a non-null secondLevelName is stored as
     * given.
     */
    private String firstLevelName;

    private String secondLevelName;

    public String getRootName() {
        return rootName;
    }

    public void setRootName(String rootName) {
        this.rootName = rootName;
    }

    public String getFirstLevelName() {
        return firstLevelName;
    }

    public void setFirstLevelName(String firstLevelName) {
        this.firstLevelName = firstLevelName;
    }

    public String getSecondLevelName() {
        return secondLevelName;
    }

    public void setSecondLevelName(String secondLevelName) {
        this.secondLevelName = secondLevelName;
    }
}
