package com.valdanix.platform.dis.service;

import java.io.IOException;
import java.util.Map;

/**
 * Description：ImageFile 图片
 */
public interface IImageFileService {
    /**
     * 以Base64编码形式添加文件
     *
     * @param params 上传参数
     * @throws IOException IO异常
     */
    public void uploadFileWithBase64(Map<String, Object> params) throws IOException;

}
