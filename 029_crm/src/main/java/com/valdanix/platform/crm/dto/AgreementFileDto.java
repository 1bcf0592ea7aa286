/*
 * Links a numeric row id to a string file id and the file's display name.
 */
package com.valdanix.platform.crm.dto;

import java.io.Serializable;

/**
 * A file stored for an agreement.
 */
public class AgreementFileDto implements Serializable {

    private Long id;

    /**
     * A string reference to the stored file, separate from the numeric row id above.
     */
    private String fileId;

    private String fileName;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
