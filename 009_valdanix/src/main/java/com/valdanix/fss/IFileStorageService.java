package com.valdanix.fss;

import com.valdanix.IService;
import com.valdanix.dto.Result;

/**
 * 文件存储服务
 */
public interface IFileStorageService extends IService {

    /**
     * 存储文件
     *
     * @param storageItem 存储项 对象
     *
     * @return string
     */
    String upload(StorageItem storageItem);

    /**
     * 存储文件到特定分目录
     *
     * @param storageItem 存储项 对象
     * @param folder      文件夹
     *
     * @return string
     */
    String upload(StorageItem storageItem, String folder);

    /**
     * 删除文件
     *
     * @param fileId 文件 id
     */
    boolean delete(String fileId);

    /**
     * 获取文件绝对物理路径
     *
     * @param fileId 文件 id
     */
    String getFileAbsolutePath(String fileId);

    /**
     * 获取文件相对路径
     *
     * @param fileId 文件 id
     */
    String getFileRelativePath(String fileId);

    /**
     * 上传文件并保存元信息
     *
     * @param storageItem storageItem
     */
    Result<?> uploadAndSave(FileStorageItem storageItem);

    /**
     * 获取文件
     *
     * @param fileId   文件 id
     * @param download 是否下载
     *
     * @return Result
     */
    Result<?> getFileWithDownload(String fileId, boolean download);

    /**
     * 获取文件信息
     *
     * @param fileId 文件 id
     *
     * @return Result 文件信息
     */
    Result<FileStorageItem> getFileById(String fileId);

}
