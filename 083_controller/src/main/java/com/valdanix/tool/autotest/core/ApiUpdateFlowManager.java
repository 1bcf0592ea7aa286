/*
 * Runs the two export steps in order: the descriptions held in ApiDescContext are written to the
 * workbook, and the workbook is later turned into CSV. The CSV step reads only the workbook, never
 * the context, so it reflects the last Excel update. Per-controller mode writes one file per sheet
 * under the same folder. One-file mode merges every sheet's data rows under a single header.
 */
package com.valdanix.tool.autotest.core;

import com.valdanix.tool.autotest.exception.ApiErrorException;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * The update flows: the program's API descriptions into the Excel workbook, and the workbook
 * into CSV, either one api.csv (with the controller as first column) or one file per controller.
 */
public class ApiUpdateFlowManager {

    /**
     * Field injection; the test sets it through reflection, so the field name is relied on.
     */
    @Autowired
    ApiExcelManager manager;

    public void updateExcelFlow() {
        // Writes whatever the context holds, which is empty until ControllerParser has run or a
        // test has set it.
        manager.write(ApiDescContext.me().getApiDescs());
    }

    /**
     * Only an explicit false selects one file per controller; null or true both write the single
     * api.csv.
     */
    public void updateCsvFlow(Boolean oneFileMode) {
        Map<String, List<List<String>>> sheets = manager.read();
        if (Boolean.FALSE.equals(oneFileMode)) {
            for (Map.Entry<String, List<List<String>>> sheet : sheets.entrySet()) {
                // Each file is named after its sheet, so a deduplicated sheet such as
                // PingController_2 gives PingController_2.csv.
                writeCsv(new File(manager.getDir(), sheet.getKey() + ".csv"), sheet.getValue());
            }
            return;
        }
        List<List<String>> rows = new ArrayList<>();
        List<String> header = new ArrayList<>();
        header.add("controller");
        header.addAll(ApiExcelManager.HEADER);
        rows.add(header);
        for (Map.Entry<String, List<List<String>>> sheet : sheets.entrySet()) {
            // Starting at index 1 skips each sheet's header row, since one shared header was
            // already added for the merged file.
            for (List<String> row : sheet.getValue().subList(1, sheet.getValue().size())) {
                List<String> line = new ArrayList<>();
                // The controller column holds the sheet name, the simple class name possibly with
                // a suffix, not the full class name.
                line.add(sheet.getKey());
                line.addAll(row);
                rows.add(line);
            }
        }
        writeCsv(new File(manager.getDir(), "api.csv"), rows);
    }

    private static void writeCsv(File file, List<List<String>> rows) {
        try (Writer writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
            for (List<String> row : rows) {
                List<String> cells = new ArrayList<>();
                for (String value : row) {
                    // CSV quoting: a value containing a double quote, comma, CR or LF is wrapped
                    // in quotes with inner quotes doubled, so a"b,c is written as "a""b,c".
                    cells.add(value.matches("(?s).*[\",\\r\\n].*") ? '"' + value.replace("\"", "\"\"") + '"' : value);
                }
                writer.write(String.join(",", cells));
                // Rows end with CRLF. newBufferedWriter truncates an existing file, so every run
                // replaces it.
                writer.write("\r\n");
            }
        } catch (IOException e) {
            throw new ApiErrorException("写入csv失败:" + e.getMessage(), e);
        }
    }
}
