// Stand-in for the report engine's reports: a plain IReport that its caller fills.
package com.raqsoft.report.usermodel;

import com.scudata.cellset.BackGraphConfig;
import com.scudata.common.Area;

import java.util.Arrays;

public class SimpleReport implements IReport {
    private final float[] colWidths;
    private final float[] rowHeights;
    private final boolean[] colHidden;
    private final boolean[] rowHidden;
    private final ReportCell[][] cells;
    private final PrintSetup printSetup = new PrintSetup();
    private BackGraphConfig backGraphConfig;
    private Area pageHeader;
    private Area pageFooter;

    public SimpleReport(int rowCount, int colCount, float colWidth, float rowHeight) {
        colWidths = new float[colCount];
        rowHeights = new float[rowCount];
        Arrays.fill(colWidths, colWidth);
        Arrays.fill(rowHeights, rowHeight);
        colHidden = new boolean[colCount];
        rowHidden = new boolean[rowCount];
        cells = new ReportCell[rowCount][colCount];
    }

    /** Puts a value in a cell and returns the cell, whose look the caller may then set. */
    public ReportCell setCell(int row, int col, Object value) {
        return cells[row - 1][col - 1] = new ReportCell(value);
    }

    public ReportCell getCell(int row, int col) { return cells[row - 1][col - 1]; }
    public int getRowCount() { return rowHeights.length; }
    public int getColCount() { return colWidths.length; }
    public float getColWidth(int col) { return colWidths[col - 1]; }
    public void setColWidth(int col, float width) { colWidths[col - 1] = width; }
    public float getRowHeight(int row) { return rowHeights[row - 1]; }
    public void setRowHeight(int row, float height) { rowHeights[row - 1] = height; }
    public boolean isColVisible(int col) { return !colHidden[col - 1]; }
    public void setColHidden(int col, boolean hidden) { colHidden[col - 1] = hidden; }
    public boolean isRowVisible(int row) { return !rowHidden[row - 1]; }
    public void setRowHidden(int row, boolean hidden) { rowHidden[row - 1] = hidden; }
    public PrintSetup getPrintSetup() { return printSetup; }
    public BackGraphConfig getBackGraphConfig() { return backGraphConfig; }
    public void setBackGraphConfig(BackGraphConfig bgc) { backGraphConfig = bgc; }
    public Area getPageHeader() { return pageHeader; }
    public void setPageHeader(Area area) { pageHeader = area; }
    public Area getPageFooter() { return pageFooter; }
    public void setPageFooter(Area area) { pageFooter = area; }
}
