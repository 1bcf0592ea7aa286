/*
 * Pairs stored file bytes with the file's original name, handing the bytes to the StorageItem base
 * constructor.
 */
package com.valdanix.platform.fss.api;

public class FileStorageItem extends StorageItem {
    protected String fileName; //文件原始名称

    public FileStorageItem(String originalFilename, byte[] bytes) {

        super(bytes);
        // The name is kept exactly as passed; nothing here checks it for null.
        this.fileName = originalFilename;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
