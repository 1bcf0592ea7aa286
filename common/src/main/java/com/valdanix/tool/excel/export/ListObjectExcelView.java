package com.valdanix.tool.excel.export;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.core.io.DefaultResourceLoader;
import org.springframework.core.io.ResourceLoader;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.stereotype.Component;
import org.springframework.web.servlet.view.AbstractView;

/**
 * View that downloads a list of objects as an Excel file filled into a template. Model entries:
 * excelUrl (the template's resource location, e.g. classpath:excelTemplates/x.xls), data (the
 * objects or maps, one row each), fileName (the download's name) and inheritStyle (whether data
 * cells take the style of the template's last row). The template's first sheet is laid out as for
 * the upload: title rows, then a last row with the property each column shows; that last row is
 * replaced by the data.
 */
// Only where POI is on the classpath: programs that scan all of com.valdanix without it skip it.
@Component
@ConditionalOnClass(name = "org.apache.poi.ss.usermodel.Workbook")
public class ListObjectExcelView extends AbstractView {

    private final ResourceLoader resourceLoader = new DefaultResourceLoader();

    @Override
    protected void renderMergedOutputModel(Map<String, Object> model, HttpServletRequest request,
                                           HttpServletResponse response) throws Exception {
        Workbook workbook;
        try (InputStream in = resourceLoader.getResource((String) model.get("excelUrl")).getInputStream()) {
            workbook = WorkbookFactory.create(in);
        }
        Sheet sheet = workbook.getSheetAt(0);
        int first = sheet.getLastRowNum();
        Row names = sheet.getRow(first);
        int columns = names.getLastCellNum();
        String[] properties = new String[columns];
        CellStyle[] styles = new CellStyle[columns];
        for (int c = 0; c < columns; c++) {
            Cell cell = names.getCell(c);
            properties[c] = cell == null ? "" : cell.getStringCellValue().trim();
            styles[c] = cell == null ? null : cell.getCellStyle();
        }
        sheet.removeRow(names);
        boolean inheritStyle = Boolean.TRUE.equals(model.get("inheritStyle"));

        Object data = model.get("data");
        Collection<?> rows = data instanceof Collection ? (Collection<?>) data : Collections.emptyList();
        int r = first;
        for (Object item : rows) {
            Row row = sheet.createRow(r++);
            for (int c = 0; c < columns; c++) {
                Cell cell = row.createCell(c);
                if (inheritStyle && styles[c] != null) {
                    cell.setCellStyle(styles[c]);
                }
                setValue(cell, valueOf(item, properties[c]));
            }
        }

        String fileName = (String) model.get("fileName");
        response.setContentType(workbook instanceof HSSFWorkbook ? "application/vnd.ms-excel"
                : "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        response.setHeader("Content-Disposition", "attachment; filename*=UTF-8''"
                + URLEncoder.encode(fileName == null ? "export.xls" : fileName, "UTF-8").replace("+", "%20"));
        try (OutputStream out = response.getOutputStream()) {
            workbook.write(out);
        }
        workbook.close();
    }

    private Object valueOf(Object item, String property) {
        if (item == null || property.isEmpty()) {
            return null;
        }
        if (item instanceof Map) {
            return ((Map<?, ?>) item).get(property);
        }
        BeanWrapperImpl bean = new BeanWrapperImpl(item);
        return bean.isReadableProperty(property) ? bean.getPropertyValue(property) : null;
    }

    private void setValue(Cell cell, Object value) {
        if (value == null) {
            return;
        }
        if (value instanceof Number) {
            cell.setCellValue(((Number) value).doubleValue());
        } else if (value instanceof Boolean) {
            cell.setCellValue((Boolean) value);
        } else if (value instanceof Date) {
            cell.setCellValue((Date) value);
        } else {
            cell.setCellValue(value.toString());
        }
    }
}
