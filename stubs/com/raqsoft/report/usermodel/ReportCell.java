// Stand-in for the report engine's cells: a value and how it is shown.
package com.raqsoft.report.usermodel;

import java.awt.Color;
import java.awt.Font;

public class ReportCell {
    public static final int ALIGN_LEFT = 0;
    public static final int ALIGN_CENTER = 1;
    public static final int ALIGN_RIGHT = 2;

    public Object value; // text, a number, or a java.awt.Image
    public Font font = new Font("Dialog", Font.PLAIN, 12);
    public Color foreColor = Color.BLACK;
    public Color backColor; // null: no background
    public int hAlign = ALIGN_LEFT;
    public Color borderColor; // null: no border
    public float borderWidth = 1;

    public ReportCell(Object value) {
        this.value = value;
    }
}
