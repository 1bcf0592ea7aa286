package com.valdanix.tool.excel.upload;

import java.util.Objects;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.stereotype.Component;

/**
 * Reads the first sheet of an uploaded workbook into objects, column by column as a template
 * workbook says. The template's first sheet holds the header rows: the first row has the column
 * titles, the last row the name of the property each column fills (a hidden row in a template
 * handed out to users). Data starts in the uploaded sheet right after as many rows as the
 * template has; each cell's text as Excel shows it is converted to the property's type.
 */
// Only where POI is on the classpath: programs that scan all of com.valdanix without it skip it.
@Component
@ConditionalOnClass(name = "org.apache.poi.ss.usermodel.Workbook")
public class UploadProcessor {

    private final DataFormatter formatter = new DataFormatter();

    /**
     * @param dataWorkbook     the uploaded workbook
     * @param templateWorkbook the template naming the columns
     * @param prototype        an object of the class to read each row into
     * @param checkTitles      whether the upload's first row must carry the template's titles;
     *                         if not, the whole upload is rejected as row 1
     * @param skipBlankRows    whether rows without any text are passed over; if not, they reach
     *                         the handler with null data
     * @param handler          checks each object; a message rejects its row
     */
    @SuppressWarnings("unchecked")
    public <T> UploadResult<T> upload(Workbook dataWorkbook, Workbook templateWorkbook, T prototype,
                                      boolean checkTitles, boolean skipBlankRows, RowHandler<T> handler) {
        UploadResult<T> result = new UploadResult<>();
        Sheet template = templateWorkbook.getSheetAt(0);
        Row titles = template.getRow(0);
        Row names = template.getRow(template.getLastRowNum());
        int headerRows = template.getLastRowNum() + 1;
        int columns = names.getLastCellNum();
        Sheet sheet = dataWorkbook.getSheetAt(0);

        if (checkTitles) {
            Row uploaded = sheet.getRow(0);
            for (int c = 0; c < columns; c++) {
                if (!Objects.equals(text(titles, c), text(uploaded, c))) {
                    result.getErrorRows().add(new ErrorRow(1, "表头与模板不一致: 第" + (c + 1) + "列应为" + text(titles, c)));
                    return result;
                }
            }
        }

        for (int r = headerRows; r <= sheet.getLastRowNum(); r++) {
            Row row = sheet.getRow(r);
            T data = null;
            if (!isBlank(row, columns)) {
                data = (T) BeanUtils.instantiateClass(prototype.getClass());
                BeanWrapper bean = new BeanWrapperImpl(data);
                String error = null;
                for (int c = 0; c < columns && error == null; c++) {
                    String property = text(names, c);
                    String value = text(row, c).trim();
                    if (property.isEmpty() || value.isEmpty() || !bean.isWritableProperty(property)) {
                        continue;
                    }
                    try {
                        bean.setPropertyValue(property, value);
                    } catch (RuntimeException e) {
                        error = text(titles, c) + "格式错误: " + value;
                    }
                }
                if (error != null) {
                    result.getErrorRows().add(new ErrorRow(r + 1, error));
                    continue;
                }
            } else if (skipBlankRows) {
                continue;
            }
            String error = handler.handle(data, r, row, result);
            if (error != null) {
                result.getErrorRows().add(new ErrorRow(r + 1, error));
            } else if (data != null) {
                result.getSuccessData().add(data);
            }
        }
        return result;
    }

    private boolean isBlank(Row row, int columns) {
        for (int c = 0; c < columns; c++) {
            if (!text(row, c).trim().isEmpty()) {
                return false;
            }
        }
        return true;
    }

    private String text(Row row, int column) {
        if (row == null) {
            return "";
        }
        Cell cell = row.getCell(column);
        if (cell == null) {
            return "";
        }
        synchronized (formatter) {
            return formatter.formatCellValue(cell);
        }
    }
}
