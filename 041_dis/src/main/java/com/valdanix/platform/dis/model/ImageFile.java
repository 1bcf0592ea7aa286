/*
 * JPA entity for dis_image_file that records one stored device status image. It keeps where the
 * file was written and its name, keyed by the device code and device status code as plain strings,
 * not by entity ids. Everything else comes from BaseEntity.
 */
package com.valdanix.platform.dis.model;

import com.valdanix.platform.dis.model.basic.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * An uploaded device status image: its path under file_root, file name, device and device status.
 */
@Entity
@Table(name = ImageFile.TABLE_NAME)
public class ImageFile extends BaseEntity {

    public static final String TABLE_NAME = "dis_image_file";

    /**
     * In the upload test the bytes land under file_root/deviceCode/deviceStatusCode.
     */
    @Column(name = "file_path")
    private String filePath;

    @Column(name = "file_name")
    private String fileName;

    /**
     * A code, not a Device id, so no relation to dis_device is enforced here.
     */
    @Column(name = "device_code")
    private String deviceCode;

    @Column(name = "device_status_code")
    private String deviceStatusCode;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getDeviceStatusCode() {
        return deviceStatusCode;
    }

    public void setDeviceStatusCode(String deviceStatusCode) {
        this.deviceStatusCode = deviceStatusCode;
    }
}
