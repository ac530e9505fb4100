// Stand-in for the report engine's class of the same name: sizes and cells of a report,
// counted from 1.
package com.raqsoft.report.util;

import com.raqsoft.report.usermodel.IReport;
import com.raqsoft.report.usermodel.ReportCell;
import com.scudata.common.Area;

public class ReportParser {
    private final IReport report;

    public ReportParser(IReport report) {
        this.report = report;
    }

    public double getColWidth2(int col) { return report.getColWidth(col); }
    public double getRowHeight2(int row) { return report.getRowHeight(row); }
    public boolean isColVisible(int col) { return report.isColVisible(col); }
    public boolean isRowVisible(int row) { return report.isRowVisible(row); }
    public Area getPageHeader() { return report.getPageHeader(); }
    public Area getPageFooter() { return report.getPageFooter(); }
    public ReportCell getCell(int row, int col) { return report.getCell(row, col); }

    /** The sum of the visible columns' widths. */
    public double getReportWidth2() {
        double w = 0;
        for (int col = 1; col <= report.getColCount(); col++)
            if (isColVisible(col)) w += getColWidth2(col);
        return w;
    }

    /** The sum of the visible rows' heights. */
    public double getReportHeight2() {
        double h = 0;
        for (int row = 1; row <= report.getRowCount(); row++)
            if (isRowVisible(row)) h += getRowHeight2(row);
        return h;
    }

    public int getReportWidth() { return (int) getReportWidth2(); }
    public int getReportHeight() { return (int) getReportHeight2(); }
}
