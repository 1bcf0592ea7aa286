/*
 * Stores controller descriptions as an Excel workbook under a configurable folder and reads it
 * back as plain strings. write builds the whole workbook in memory, creates the folder if needed
 * and then overwrites api.xlsx. read turns every sheet back into rows of cell text keyed by sheet
 * name, in sheet order, which is what ApiUpdateFlowManager needs for the CSV flows. Both methods
 * wrap IO failures in ApiErrorException.
 */
package com.valdanix.tool.autotest.core;

import com.valdanix.tool.autotest.api.ApiDesc;
import com.valdanix.tool.autotest.exception.ApiErrorException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.ss.util.WorkbookUtil;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.beans.factory.annotation.Value;

/**
 * Keeps the API descriptions in an Excel workbook (api.xlsx in the folder set by
 * vortex.autotest.dir): one sheet per controller, one row per parameter of each mapping.
 */
public class ApiExcelManager {

    /**
     * Column order of every sheet; the rows built in write must list their values in this order.
     * The CSV flow prepends a controller column to it for api.csv.
     */
    static final List<String> HEADER = Arrays.asList("method", "name", "paths", "httpMethods", "param", "type", "in", "required");

    private final File dir;

    /**
     * Defaults to a folder named autotest, resolved against the working directory when relative.
     */
    public ApiExcelManager(@Value("${vortex.autotest.dir:autotest}") String dir) {
        this.dir = new File(dir);
    }

    public File getDir() {
        return dir;
    }

    public File getExcelFile() {
        return new File(dir, "api.xlsx");
    }

    /**
     * The sheets are filled before the folder is checked, so a folder that cannot be created fails
     * the call only after the workbook is built, and no file is written.
     */
    public void write(List<ApiDesc> apiDescs) {
        try (Workbook workbook = new XSSFWorkbook()) {
            for (ApiDesc desc : apiDescs) {
                // Sheet name is the class's simple name, made valid for Excel (at most 31
                // characters, forbidden characters replaced), then made unique. a.PingController
                // and b.PingController become PingController and PingController_2.
                Sheet sheet = workbook.createSheet(uniqueSheetName(workbook, WorkbookUtil.createSafeSheetName(
                        desc.getController().substring(desc.getController().lastIndexOf('.') + 1))));
                addRow(sheet, HEADER);
                for (ApiDesc.Api api : desc.getApis()) {
                    String paths = String.join(";", api.getPaths());
                    String httpMethods = String.join(";", api.getHttpMethods());
                    // A mapping without parameters still gets one row, with the four parameter
                    // cells left empty, so it is not lost from the sheet.
                    if (api.getParams().isEmpty()) {
                        addRow(sheet, Arrays.asList(api.getMethod(), api.getName(), paths, httpMethods, "", "", "", ""));
                    }
                    for (ApiDesc.Param param : api.getParams()) {
                        addRow(sheet, Arrays.asList(api.getMethod(), api.getName(), paths, httpMethods,
                                param.getName(), param.getType(), param.getIn(), String.valueOf(param.isRequired())));
                    }
                }
            }
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new ApiErrorException("无法创建目录:" + dir.getAbsolutePath());
            }
            try (OutputStream out = new FileOutputStream(getExcelFile())) {
                // Opening the output stream truncates any existing api.xlsx, so each call replaces
                // the previous export.
                workbook.write(out);
            }
        } catch (IOException e) {
            throw new ApiErrorException("写入excel失败:" + e.getMessage(), e);
        }
    }

    /**
     * The workbook's rows by sheet name, header rows included.
     */
    public Map<String, List<List<String>>> read() {
        File file = getExcelFile();
        // Fails with an explanatory message when the workbook has not been written yet, which is
        // what the CSV endpoint reports before the first Excel update.
        if (!file.isFile()) {
            throw new ApiErrorException("excel文件不存在，请先更新excel:" + file.getAbsolutePath());
        }
        // LinkedHashMap keeps the sheet order of the workbook, which decides the order of the CSV
        // output.
        Map<String, List<List<String>>> sheets = new LinkedHashMap<>();
        DataFormatter formatter = new DataFormatter();
        try (InputStream in = new FileInputStream(file); Workbook workbook = WorkbookFactory.create(in)) {
            for (Sheet sheet : workbook) {
                List<List<String>> rows = new ArrayList<>();
                for (Row row : sheet) {
                    List<String> values = new ArrayList<>();
                    // getLastCellNum is one past the last used cell index, or -1 for a row with no
                    // cells, in which case the row becomes an empty list.
                    for (int i = 0; i < row.getLastCellNum(); i++) {
                        Cell cell = row.getCell(i);
                        // Gaps in a row become empty strings, so positions still line up with
                        // HEADER. DataFormatter returns the text as Excel would display it.
                        values.add(cell == null ? "" : formatter.formatCellValue(cell));
                    }
                    rows.add(values);
                }
                sheets.put(sheet.getSheetName(), rows);
            }
        } catch (IOException e) {
            throw new ApiErrorException("读取excel失败:" + e.getMessage(), e);
        }
        return sheets;
    }

    private static String uniqueSheetName(Workbook workbook, String name) {
        String candidate = name;
        // Tries suffixes _2, _3 and so on until no sheet has the name. The base is shortened so
        // that base plus suffix stays within 31 characters: a 31-character name that collides
        // becomes its first 29 characters plus _2.
        for (int i = 2; workbook.getSheet(candidate) != null; i++) {
            String suffix = "_" + i;
            candidate = name.substring(0, Math.min(name.length(), 31 - suffix.length())) + suffix;
        }
        return candidate;
    }

    private static void addRow(Sheet sheet, List<String> values) {
        // Rows are only ever added here, without gaps, so the physical row count is the next free
        // index: the header goes to row 0, the first data row to row 1.
        Row row = sheet.createRow(sheet.getPhysicalNumberOfRows());
        for (int i = 0; i < values.size(); i++) {
            row.createCell(i).setCellValue(values.get(i));
        }
    }
}
