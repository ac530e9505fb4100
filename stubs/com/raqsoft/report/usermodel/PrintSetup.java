// Stand-in for the report engine's class of the same name: the page format and the alignment.
package com.raqsoft.report.usermodel;

import java.awt.print.PageFormat;

public class PrintSetup {
    private PageFormat pageFormat = new PageFormat();
    private int hAlign; // 0 left, 1 centre, 2 right
    private int vAlign; // 0 top, 1 centre, 2 bottom

    public PageFormat getPageFormat() { return pageFormat; }
    public void setPageFormat(PageFormat pageFormat) { this.pageFormat = pageFormat; }
    public int getHAlign() { return hAlign; }
    public void setHAlign(int hAlign) { this.hAlign = hAlign; }
    public int getVAlign() { return vAlign; }
    public void setVAlign(int vAlign) { this.vAlign = vAlign; }

    /** The stand-in lays every table out in a single column. */
    public int getTableColumnNum() { return 1; }
}
