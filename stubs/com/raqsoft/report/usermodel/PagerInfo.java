// Stand-in for the report engine's class of the same name: a paginator's own page format.
package com.raqsoft.report.usermodel;

import java.awt.print.PageFormat;
import java.awt.print.Paper;

public class PagerInfo {
    private final PageFormat pageFormat;

    /** Takes a copy of the setup's page format, so the setup stays as it was. */
    public PagerInfo(PrintSetup ps) {
        pageFormat = (PageFormat) ps.getPageFormat().clone();
    }

    public PageFormat getPageFormat() {
        return pageFormat;
    }

    public void setPaperSize(double width, double height) {
        Paper paper = pageFormat.getPaper();
        paper.setSize(width, height);
        pageFormat.setPaper(paper);
    }
}
