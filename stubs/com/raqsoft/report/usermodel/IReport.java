// Stand-in for the report engine's interface of the same name: what the exporter reads of a
// report. Rows and columns are counted from 1.
package com.raqsoft.report.usermodel;

import com.scudata.cellset.BackGraphConfig;
import com.scudata.common.Area;

public interface IReport {
    PrintSetup getPrintSetup();
    BackGraphConfig getBackGraphConfig();
    int getRowCount();
    int getColCount();
    float getColWidth(int col);
    float getRowHeight(int row);
    boolean isColVisible(int col);
    boolean isRowVisible(int row);
    Area getPageHeader();
    Area getPageFooter();
    /** The cell, or null where there is none. */
    ReportCell getCell(int row, int col);
}
