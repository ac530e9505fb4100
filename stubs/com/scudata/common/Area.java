// Stand-in for the report engine's class of the same name: a block of rows, 1-based and inclusive.
package com.scudata.common;

public class Area {
    private final int beginRow;
    private final int endRow;

    public Area(int beginRow, int endRow) {
        this.beginRow = beginRow;
        this.endRow = endRow;
    }

    public int getBeginRow() {
        return beginRow;
    }

    public int getEndRow() {
        return endRow;
    }
}
