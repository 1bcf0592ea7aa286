/*
 * Converts strings or byte arrays to and from gzip-compressed bytes, using UTF-8 for text unless a
 * charset is passed. The String overloads encode or decode the text and delegate to the byte-array
 * compress and uncompress. isGizip checks the header so callers can tell compressed payloads from
 * plain ones before uncompressing.
 */
package com.valdanix.platform.gpsdata.api.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

/**
 * gzip压缩与解压缩工具
 */
public class GzipUtil {

    private static Logger log = LoggerFactory.getLogger(GzipUtil.class);

    private static Charset defaultCharset = Charset.forName("UTF-8");

    /**
     * 判断字节数组是否经过gzip压缩
     */
    public static boolean isGizip(byte[] bytes) {
        if (bytes == null  || bytes.length < 2) {
            return false;
        }

        // Each byte is masked to undo sign extension, and the two are combined low byte first to
        // match how GZIP_MAGIC is read from a stream header.
        int head = ((bytes[0] & 0xff) | (bytes[1] << 8 & 0xff00));
        return GZIPInputStream.GZIP_MAGIC == head;
    }

    /**
     * 使用gzip压缩字符串，默认为utf-8编码
     */
    public static byte[] compress(String content) {
        return compress(content, defaultCharset);
    }

    /**
     * 压缩指定charset的字符
     */
    public static byte[] compress(String content, Charset charset) {
        // Null or empty text gives null, while a compression IOException is logged with the
        // content and gives an empty array, so callers can see two different empty results.
        if (StringUtils.isEmpty(content)) {
            return null;
        }

        try {
            byte[] contentBytes = content.getBytes(charset);
            return compress(contentBytes);
        } catch (IOException e) {
            log.error("compress content:" + content  + " error", e);
            return new byte[0];
        }
    }

    /**
     * 使用gzip压缩
     */
    public static byte[] compress(byte[] bytes) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // The stream must be closed before toByteArray so the gzip trailer reaches the buffer;
        // reading the buffer earlier would give truncated output.
        try(GZIPOutputStream gzip = new GZIPOutputStream(byteArrayOutputStream)) {
            gzip.write(bytes);
        }
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * 使用gzip进行解压缩
     */
    public static byte[] uncompress(byte[] bytes) throws IOException {
        // Null or empty input gives null rather than an empty array; input without a valid gzip
        // header makes the GZIPInputStream constructor throw.
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(bytes);
        try (GZIPInputStream gunzip = new GZIPInputStream(in)) {
            byte[] buffer = new byte[256];
            int n;
            // Reads 256-byte chunks until read returns -1 at end of stream.
            while ((n = gunzip.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
            }
        }
        return out.toByteArray();
    }

    /**
     * 解压缩压缩过的字节为string，默认为utf-8编码
     */
    public static String uncompressToString(byte[] bytes)  throws IOException {
        return uncompressToString(bytes, defaultCharset);
    }

    /**
     * 使用指定编码解压缩为string
     */
    public static String uncompressToString(byte[] bytes, Charset charset) throws IOException {
        if (bytes == null || bytes.length == 0) {
            return null;
        }

        byte[] uncompressBytes = uncompress(bytes);
        return new String(uncompressBytes, charset);
    }
}
