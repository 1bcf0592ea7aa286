/*
 * Uploads multipart files to a remote file service as Base64 strings and streams stored files back
 * into an HTTP response. The Feign client sits in a static field that Spring fills when it creates
 * this bean. The static methods therefore work only after the context has set it, and before that
 * they fail with a NullPointerException.
 */
package com.valdanix.platform.crm.util;

import com.valdanix.cloud.file.dto.VtxCloudResult;
import com.valdanix.cloud.file.ui.service.IVortexCloudFileRestNpFeignClient;
import com.valdanix.cloud.file.ui.support.ApplicationFileResource;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.codec.binary.Base64;
import org.apache.tomcat.util.http.fileupload.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.http.HttpHeaders;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;
import org.springframework.web.multipart.MultipartFile;

@Component
public class FileUtils implements ApplicationContextAware {

    private static final Logger logger = LoggerFactory.getLogger(FileUtils.class);

    private static IVortexCloudFileRestNpFeignClient fssFeignClient;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        // The client is looked up here because Spring does not autowire static fields.
        fssFeignClient = applicationContext.getBean(IVortexCloudFileRestNpFeignClient.class);
    }

    public static String encodeFileToBase64(MultipartFile multipartFile) throws Exception {
        return Base64.encodeBase64String(multipartFile.getBytes());
    }

    public static String upload(String dirName, String fileName, MultipartFile file) throws Exception {
        // A random UUID with its hyphens removed, 32 hex characters, which is returned only if the
        // upload succeeds.
        String fileId = UUID.randomUUID().toString().replaceAll("-", "");
        String base64Str = encodeFileToBase64(file);
        // An empty file encodes to an empty string, so the method returns the -1 failure marker
        // without calling the service.
        if(StringUtils.isEmpty(base64Str)) {
            logger.error("上传文件失败：文件内容不能为空");
            return "-1";
        }
        Map<String, Object> map = new HashMap<>();
        // 文件id
        map.put("fileId", fileId);
        // 相对目录，如子目录1/子目录2/子目录3
        map.put("relativeDir", dirName);
        // 文件名
        map.put("fileName", fileName);
        // 文件内容base64字符串
        map.put("base64Str", base64Str);
        VtxCloudResult vtxResult = fssFeignClient.uploadFileWithBase64Body(map);
        // Only result code 0 means success, and any other code also returns -1.
        if (0 == vtxResult.getResult()) {
            logger.info("上传文件成功: {}", vtxResult.getData());
            return fileId;
        } else {
            logger.error("上传文件失败: {}", vtxResult.getErrMsg());
            return "-1";
        }
    }

    public static void download(String fileId, HttpServletResponse response) throws Exception {
        ApplicationFileResource applicationFileResource = fssFeignClient.download(fileId);
        // 设置header
        HttpHeaders headers = applicationFileResource.getHeaders();
        // Headers go out before the body, since headers added after the response is committed are
        // ignored.
        headers.forEach((k, values) -> values.forEach(value -> response.addHeader(k, value)));
        try (InputStream inputStream = applicationFileResource.getInputStream()) {
            IOUtils.copy(inputStream, response.getOutputStream());
        }
    }
}
