/*
 * Paints one report cell onto the PDF's Graphics2D in separate passes. drawLayer handles the
 * background, an image value and the border, and drawCell handles a text value. The caller passes
 * arrays of column and row start offsets, and each pass rebuilds the cell's rectangle from them.
 * Each call paints over whatever is already there, so the order in which the caller runs the
 * passes decides what ends up on top.
 */
package com.view.pdf;

import com.raqsoft.report.usermodel.ReportCell;
import com.raqsoft.report.util.ReportParser;

import java.awt.BasicStroke;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * Paints one cell of a report onto the PDF graphics. Its rectangle starts at x[col-1], y[row-1]
 * and takes the column's width and the row's height.
 */
public class PdfCell {
    private ReportParser rp;
    private int row;
    private short col;
    private Graphics2D g;
    private boolean highP; // high performance: text is not clipped to the cell
    /**
     * Looked up once in the constructor. Replacing the cell in the report later is not seen here,
     * but changes to this same cell object are.
     */
    private ReportCell cell;

    public PdfCell(ReportParser rp, int row, short col, Graphics2D g, boolean highP) {
        this.rp = rp;
        this.row = row;
        this.col = col;
        this.g = g;
        this.highP = highP;
        // Null where the report has no cell at that position; every drawing method then returns at
        // once.
        this.cell = rp.getCell(row, col);
    }

    private Rectangle2D.Double getBounds(double[] x, double[] y) {
        // x[col - 1] and y[row - 1] are the cell's left and top edges, so x[0] belongs to column
        // 1; the arrays must hold at least col and row entries.
        return new Rectangle2D.Double(x[col - 1], y[row - 1], rp.getColWidth2(col), rp.getRowHeight2(row));
    }

    /**
     * Layer 2 fills the background colour, layer 3 draws an image value over the cell and layer 5
     * draws the border. A cell with nothing for the layer draws nothing.
     */
    public void drawLayer(double[] x, double[] y, int layer) {
        if (cell == null) return;
        Rectangle2D.Double r = getBounds(x, y);
        switch (layer) {
        case 2:
            if (cell.backColor != null) {
                g.setColor(cell.backColor);
                // The fill covers the whole rectangle, so a border drawn later in layer 5 lies on
                // top of it.
                g.fill(r);
            }
            break;
        case 3:
            if (cell.value instanceof Image) {
                // The image is stretched to the rounded rectangle, so r = (30.4, 30, 100, 20)
                // draws it at 30,30 as 100 by 20, whatever the image's own size.
                g.drawImage((Image) cell.value, (int) Math.round(r.x), (int) Math.round(r.y),
                        (int) Math.round(r.width), (int) Math.round(r.height), null);
            }
            break;
        case 5:
            // A zero or negative border width draws nothing even when a colour is set.
            if (cell.borderColor != null && cell.borderWidth > 0) {
                g.setColor(cell.borderColor);
                // A BasicStroke is centred on the outline, so a width of 2 reaches 1 unit inside
                // and 1 unit outside the rectangle.
                g.setStroke(new BasicStroke(cell.borderWidth));
                g.draw(r);
            }
            break;
        }
    }

    /** Draws a value that is not an image as text, centred vertically and aligned as the cell says. */
    public void drawCell(double[] x, double[] y) {
        // Image values are painted by layer 3, and a null value draws nothing.
        if (cell == null || cell.value == null || cell.value instanceof Image) return;
        String text = cell.value.toString();
        Rectangle2D.Double r = getBounds(x, y);
        Shape oldClip = g.getClip();
        // clip intersects the current clip with the cell, so text wider than the cell is cut at
        // its edges; the previous clip is put back once the text is drawn.
        if (!highP) g.clip(r);
        g.setFont(cell.font);
        g.setColor(cell.foreColor);
        FontMetrics fm = g.getFontMetrics();
        double tx = r.x;
        if (cell.hAlign == ReportCell.ALIGN_CENTER) {
            // For example, with a cell 100 wide and text 40 wide, tx = r.x + 30; text wider than
            // the cell gets a negative offset and spreads past both sides.
            tx = r.x + (r.width - fm.stringWidth(text)) / 2;
        } else if (cell.hAlign == ReportCell.ALIGN_RIGHT) {
            // The text ends exactly at the right edge. Any hAlign other than centre or right keeps
            // tx at r.x, which means left-aligned.
            tx = r.x + r.width - fm.stringWidth(text);
        }
        // The line's full height is centred and then moved down by the ascent to reach the
        // baseline: with a row 20 high, a font height of 14 and an ascent of 11, ty = r.y + 3 +
        // 11.
        double ty = r.y + (r.height - fm.getHeight()) / 2 + fm.getAscent();
        g.drawString(text, (float) tx, (float) ty);
        // The clip is only restored when it was changed; in high-performance mode it was never
        // touched.
        if (!highP) g.setClip(oldClip);
    }
}
