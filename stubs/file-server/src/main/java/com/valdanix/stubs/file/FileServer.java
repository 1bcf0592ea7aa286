package com.valdanix.stubs.file;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.http.ContentDisposition;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.MediaTypeFactory;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * Stand-in for the cloud file service CRM keeps agreement files in (client:
 * com.valdanix.cloud.file.ui.service.IVortexCloudFileRestNpFeignClient). It stores each upload on
 * disk under file-server.root and returns it by file id. Start it with
 * mvn -q -B -f stubs/file-server/pom.xml spring-boot:run (port 8122).
 */
@SpringBootApplication
@RestController
public class FileServer {

    private static final Pattern FILE_ID = Pattern.compile("[A-Za-z0-9_-]{1,64}");

    private final Path root;

    public FileServer(@Value("${file-server.root}") String root) throws IOException {
        this.root = Files.createDirectories(Paths.get(root));
    }

    public static void main(String[] args) {
        SpringApplication.run(FileServer.class, args);
    }

    /**
     * Stores base64Str as fileName under fileId; replies {result, data, errMsg} with result 0 on
     * success and 1 with the reason otherwise.
     */
    @PostMapping("/cloud/file/np/uploadFileWithBase64Body")
    public Map<String, Object> upload(@RequestBody Map<String, Object> body) throws IOException {
        String fileId = (String) body.get("fileId");
        String fileName = (String) body.get("fileName");
        String relativeDir = body.get("relativeDir") == null ? "" : (String) body.get("relativeDir");
        String base64Str = (String) body.get("base64Str");
        if (fileId == null || !FILE_ID.matcher(fileId).matches()) {
            return failed("fileId must be 1-64 letters, digits, '-' or '_'");
        }
        if (fileName == null || fileName.isEmpty() || fileName.contains("/") || fileName.contains("\\") || fileName.startsWith(".")) {
            return failed("fileName must be a plain file name");
        }
        if (base64Str == null || base64Str.isEmpty()) {
            return failed("base64Str must not be empty");
        }
        byte[] content;
        try {
            content = Base64.getDecoder().decode(base64Str);
        } catch (IllegalArgumentException e) {
            return failed("base64Str is not base64: " + e.getMessage());
        }
        Path dir = root.resolve(fileId);
        if (Files.exists(dir)) {
            return failed("file already exists: " + fileId);
        }
        Files.createDirectories(dir);
        Files.write(dir.resolve(fileName), content);
        Files.write(root.resolve(fileId + ".dir"), relativeDir.getBytes(StandardCharsets.UTF_8));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("fileId", fileId);
        data.put("relativeDir", relativeDir);
        data.put("fileName", fileName);
        data.put("size", content.length);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("result", 0);
        reply.put("data", data);
        return reply;
    }

    /**
     * The stored file with Content-Type (from its name) and Content-Disposition; 404 if unknown.
     */
    @GetMapping("/cloud/file/np/download/{fileId}")
    public ResponseEntity<byte[]> download(@PathVariable String fileId) throws IOException {
        Path dir = root.resolve(fileId);
        if (!FILE_ID.matcher(fileId).matches() || !Files.isDirectory(dir)) {
            return ResponseEntity.notFound().build();
        }
        Path file;
        try (Stream<Path> files = Files.list(dir)) {
            file = files.findFirst().orElse(null);
        }
        if (file == null) {
            return ResponseEntity.notFound().build();
        }
        String fileName = file.getFileName().toString();
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaTypeFactory.getMediaType(fileName).orElse(MediaType.APPLICATION_OCTET_STREAM));
        headers.setContentDisposition(ContentDisposition.builder("attachment").filename(fileName, StandardCharsets.UTF_8).build());
        return ResponseEntity.ok().headers(headers).body(Files.readAllBytes(file));
    }

    private static Map<String, Object> failed(String errMsg) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("result", 1);
        reply.put("errMsg", errMsg);
        return reply;
    }
}
