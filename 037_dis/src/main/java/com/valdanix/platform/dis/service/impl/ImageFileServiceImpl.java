/*
 * Writes a base64-encoded upload to disk below the configured file root and records its relative
 * path, name and device codes in an ImageFile row. The path is deviceCode/deviceStatusCode/fileId
 * plus the file name's suffix. The upload is refused if its canonical location falls outside the
 * root. The file is written before the row is saved.
 */
package com.valdanix.platform.dis.service.impl;

import com.valdanix.platform.dis.config.DisConfig;
import com.valdanix.platform.dis.dao.IImageFileDao;
import com.valdanix.platform.dis.model.ImageFile;
import com.valdanix.platform.dis.service.IImageFileService;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;

@Service
@Transactional
public class ImageFileServiceImpl implements IImageFileService {
    
    private final Logger logger = LoggerFactory.getLogger(this.getClass());
   
    @Autowired
    private IImageFileDao imageFileDao;
    
    @Autowired
    private DisConfig config;

    
    /**
     * Every failure, including validation errors, is logged below and passed on as a
     * RuntimeException with the cause's message.
     */
    @Override
    public void uploadFileWithBase64(Map<String, Object> param){
        try {
            String error_msg = "";
            // Each value is cast to String, so a non-String entry throws ClassCastException, which
            // the catch below rethrows.
            String fileId = (String) param.get("fileId");
            String fileName = (String) param.get("fileName");
            String base64Str = (String) param.get("base64Str");
            String deviceCode = (String) param.get("deviceCode");
            String deviceStatusCode = (String) param.get("deviceStatusCode");
            
            if (StringUtils.isEmpty(deviceCode)) {
                error_msg = "设备类型code不能为空";
                logger.error(error_msg);
                throw new RuntimeException(error_msg);
            }
            
            if (StringUtils.isEmpty(deviceStatusCode)) {
                error_msg = "设备状态code不能为空";
                logger.error(error_msg);
                throw new RuntimeException(error_msg);
            }
            if (StringUtils.isEmpty(base64Str)) {
                error_msg = "文件数据string不能为空";
                logger.error(error_msg);
                throw new RuntimeException(error_msg);
            }
            if (StringUtils.isEmpty(fileName)) {
                error_msg = "上传文件名不能为空";
                logger.error(error_msg);
                throw new RuntimeException(error_msg);
            }
            if (StringUtils.isEmpty(fileId)) {
                // The generated id is the UUID's 32 hex digits, an underscore, and a 14-digit
                // local timestamp.
                fileId = UUID.randomUUID().toString().replaceAll("-", "") + "_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            }
            
            String rootPath = config.getFileRoot();
            ImageFile uploadFile = new ImageFile();
            // fileUrl is relative to the root and is what gets stored, while url is the absolute
            // location written to disk.
            String fileUrl =  deviceCode + File.separator + deviceStatusCode + File.separator + fileId + getFileSuffix(fileName);
            String url = rootPath + File.separator + fileUrl;
            byte[] fileByte= new Base64().decode(base64Str);
            File file = new File(url);
            // Canonicalizing resolves ".." segments, so a device code such as "../x" that lands
            // outside the root is refused before anything is written.
            if (!isInsideRoot(rootPath, file)) {
                error_msg = "文件路径不合法";
                logger.error(error_msg);
                throw new RuntimeException(error_msg);
            }
            

            // FileUtils creates any missing parent directories and overwrites an existing file at
            // the same path.
            FileUtils.copyInputStreamToFile(new ByteArrayInputStream(fileByte), file);
            uploadFile.setFilePath(fileUrl);
            uploadFile.setFileName(fileName);
            uploadFile.setDeviceCode(deviceCode);
            uploadFile.setDeviceStatusCode(deviceStatusCode);
            uploadFile.initSave();
            imageFileDao.save(uploadFile);
        } catch (Exception e) {
            e.printStackTrace();
            logger.error(null, e);
            // passed on, so the controller answers a failure instead of success
            throw new RuntimeException(e.getMessage(), e);
        }
    }
    
    /**
     * Path.startsWith compares whole name elements, so a root of /data/img does not accept
     * /data/img2/a.png.
     */
    private boolean isInsideRoot(String rootPath, File file) throws IOException {
        File base = new File(rootPath + File.separator).getCanonicalFile();
        return file.getCanonicalFile().toPath().startsWith(base.toPath());
    }
    
    /**
     * The suffix starts at the first dot, so "a.tar.gz" gives ".tar.gz" and a name with no dot
     * gives an empty suffix.
     */
    private String getFileSuffix(String filename){
        String fileSuffix = null;
        if(!StringUtils.isEmpty(filename) && filename.indexOf(".") != -1){
            fileSuffix=filename.substring(filename.indexOf("."));
        }
        return clean(fileSuffix);
    }
    
    private String EMPTY = "";
    private String clean(String input) {
        // Maps null or the literal text "null" to an empty string, and trims any other input.
        return (((input != null) && !"null".equals(input)) ? input.trim() : EMPTY);
    }
    
 }
