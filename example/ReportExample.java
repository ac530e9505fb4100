/*
 * Builds a six-row, four-column report in memory and exports it as a PDF to the file named by the
 * first argument. The report has a bold, shaded title row, four product rows with their numbers
 * and amounts, a totals row and one hidden column. Rows 1 and 6 are marked as page header and page
 * footer, every filled cell gets a grey border, and the paper gets a 30-unit margin on each side
 * before the export runs.
 */
import com.raqsoft.report.usermodel.PrintSetup;
import com.raqsoft.report.usermodel.ReportCell;
import com.raqsoft.report.usermodel.SimpleReport;
import com.scudata.common.Area;
import com.view.pdf.PdfReport;

import java.awt.Color;
import java.awt.Font;
import java.awt.print.Paper;
import java.io.FileOutputStream;
import java.io.OutputStream;

/** Fills a small report through the engine's stand-in and writes it as PDF to the path given. */
public class ReportExample {
    public static void main(String[] args) throws Throwable {
        // Six rows by four columns, each column 100 wide and each row 24 high; rows and columns
        // are then addressed from 1.
        SimpleReport report = new SimpleReport(6, 4, 100, 24);
        report.setColWidth(1, 60);
        report.setColHidden(3, true); // the hidden column takes no room
        // Row 1 alone is the page header area and row 6 alone the footer area.
        report.setPageHeader(new Area(1, 1));
        report.setPageFooter(new Area(6, 6));
        String[] heads = {"No.", "Product", "Internal", "Amount"};
        for (int col = 1; col <= 4; col++) {
            // heads is indexed from 0 while columns count from 1, hence col - 1.
            ReportCell c = report.setCell(1, col, heads[col - 1]);
            c.font = new Font("Dialog", Font.BOLD, 12);
            c.hAlign = ReportCell.ALIGN_CENTER;
            c.backColor = new Color(200, 220, 255);
        }
        String[] products = {"Apples", "Pears", "Plums", "Cherries"};
        for (int row = 2; row <= 5; row++) {
            // setCell returns the new cell, so its alignment can be set in the same statement; the
            // value is the Integer 1 to 4, not text.
            report.setCell(row, 1, row - 1).hAlign = ReportCell.ALIGN_CENTER;
            report.setCell(row, 2, products[row - 2]);
            report.setCell(row, 3, "hidden");
            // Amounts are row * 12.5, giving 25.00, 37.50, 50.00 and 62.50, which add up to the
            // 175.00 written by hand in the totals row.
            report.setCell(row, 4, String.format("%.2f", row * 12.5)).hAlign = ReportCell.ALIGN_RIGHT;
        }
        report.setCell(6, 2, "Total");
        report.setCell(6, 4, "175.00").hAlign = ReportCell.ALIGN_RIGHT;
        // Cells never set, such as (6, 1) and (6, 3), are null, so each cell is tested before its
        // border colour is set.
        for (int row = 1; row <= 6; row++)
            for (int col = 1; col <= 4; col++)
                if (report.getCell(row, col) != null) report.getCell(row, col).borderColor = Color.GRAY;
        PrintSetup ps = report.getPrintSetup();
        Paper paper = ps.getPageFormat().getPaper();
        // Keeps 30 units free on every side: the printable width is the paper width less 60, and
        // the height likewise.
        paper.setImageableArea(30, 30, paper.getWidth() - 60, paper.getHeight() - 60);
        // PageFormat.getPaper hands back a copy, so the changed paper has to be set back or the
        // margins are lost.
        ps.getPageFormat().setPaper(paper);

        // args[0] must be given, or this line throws ArrayIndexOutOfBoundsException; the stream is
        // closed only after save has written the document.
        try (OutputStream os = new FileOutputStream(args[0])) {
            PdfReport pdf = new PdfReport(os);
            pdf.export(report);
            pdf.save();
        }
    }
}
