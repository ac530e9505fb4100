// Stand-in for the report engine's paginator: its caller hands it the pager info and the pages.
package com.raqsoft.report.usermodel;

import java.util.List;

public class PageBuilder {
    private final PagerInfo pagerInfo;
    private final List<IReport> pages;

    public PageBuilder(PagerInfo pagerInfo, List<IReport> pages) {
        this.pagerInfo = pagerInfo;
        this.pages = pages;
    }

    public PagerInfo getPagerInfo() {
        return pagerInfo;
    }

    public int getPageCount() {
        return pages.size();
    }

    /** The page numbered i, counted from 1. */
    public IReport getPage(int i) {
        return pages.get(i - 1);
    }
}
