/*
 * Pairs a file's original name with its byte content, passing the bytes to the StorageItem base
 * constructor.
 */
package com.valdanix.fss;

public class FileStorageItem extends StorageItem {
    private String fileName;

    public FileStorageItem(String originalFilename, byte[] bytes) {
       super(bytes);
        // The name is stored as given, with no null or empty check.
        fileName=originalFilename;
    }
    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
