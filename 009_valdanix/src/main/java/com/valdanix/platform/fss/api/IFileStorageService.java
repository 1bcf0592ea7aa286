package com.valdanix.platform.fss.api;

import com.valdanix.IService;
import com.valdanix.dto.Result;

import org.springframework.http.ResponseEntity;

/**
 * 存储引擎接口
 */
public interface IFileStorageService extends IService{
    /**
     * 上传文件
     * @return  上传到服务器上的文件相对路径/文件名称
     */
    public String upload(StorageItem item);

    /**
     * 上传表文件 按表路径保存存储
     */
    public String upload(StorageItem item,String tablePath);


    /**
     * 删除服务器上的文件
     * @param relativePathAndFileName 相对路径和文件名称
     */
    public boolean delete(String relativePathAndFileName); /**
     * @param relativePath 文件的相对路径
     * @return 文件的绝对路径
     */
    public String  getFileAbsolutePath(String relativePath);

    /**
     * Counterpart of getFileAbsolutePath: turns an absolute path with file name into a relative
     * path.
     */
    public String getFileRelativePath(String absolutePathAndFileName);

    /**
     * Needs a FileStorageItem, so the original file name is available; the outcome comes back
     * wrapped in a Result.
     */
    Result<String> uploadAndSave(FileStorageItem item);

    /**
     * 从存储服务器中获取文件
     * @param relativePath  文件路径
     * @param isDownload 是否下载 判断是否为下载模式
     */
     ResponseEntity<Object> getFileWithDownload(String relativePath, boolean isDownload);


}
