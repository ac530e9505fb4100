/*
 * Tests PdfReport end to end. Each test builds SimpleReport pages, exports them through a
 * PdfReport that writes into memory, and reloads the bytes with PDFBox. It then checks page
 * counts, page sizes, encryption or the colours of rendered pixels. Rendering is at 72 dpi, so
 * pixel coordinates equal PDF units. The default report has 100 by 20 cells on 600 by 800 paper
 * with a left margin of 10 and a top margin of 30, so the pixel position of any cell can be worked
 * out by hand.
 */
package com.view.pdf;

import static org.junit.Assert.*;

import com.raqsoft.report.base.tool.GM;
import com.raqsoft.report.usermodel.ExportConfig;
import com.raqsoft.report.usermodel.IReport;
import com.raqsoft.report.usermodel.PageBuilder;
import com.raqsoft.report.usermodel.PagerInfo;
import com.raqsoft.report.usermodel.PrintSetup;
import com.raqsoft.report.usermodel.SimpleReport;
import com.scudata.cellset.BackGraphConfig;
import com.scudata.common.Area;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.junit.Test;

public class PdfReportTest {
    /**
     * Plain 24-bit RGB values, compared with rgb(), which drops the alpha byte.
     */
    private static final int RED = 0xFF0000, GREEN = 0x00FF00, WHITE = 0xFFFFFF;

    /**
     * Lets a lambda call several PdfReport methods in a row and throw checked exceptions.
     */
    private interface Job {
        void run(PdfReport pdf) throws Throwable;
    }

    /** Margins: left 10, right 50, top 30, bottom 30. */
    private static PageFormat format(double w, double h) {
        Paper paper = new Paper();
        paper.setSize(w, h);
        // The width w - 60 leaves 10 on the left and 50 on the right; the height h - 60 leaves 30
        // above and 30 below.
        paper.setImageableArea(10, 30, w - 60, h - 60);
        PageFormat pf = new PageFormat();
        pf.setPaper(paper);
        return pf;
    }

    /** Columns 100 wide, rows 20 high. */
    private static SimpleReport report(int rows, int cols) {
        SimpleReport r = new SimpleReport(rows, cols, 100, 20);
        r.getPrintSetup().setPageFormat(format(600, 800));
        return r;
    }

    /**
     * Uses a fresh PdfReport for each call and runs save only after the whole job, so every export
     * in the job ends up in one document.
     */
    private static byte[] export(Job job) throws Throwable {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        PdfReport pdf = new PdfReport(os);
        job.run(pdf);
        pdf.save();
        return os.toByteArray();
    }

    private static PDDocument load(Job job) throws Throwable {
        return Loader.loadPDF(export(job));
    }

    /** A page at 72 dpi, so a pixel is a PDF unit. */
    private static BufferedImage render(PDDocument doc, int page) throws Throwable {
        // The default scale of 1 renders at 72 dpi, so a 600 by 800 page becomes a 600 by 800
        // image.
        return new PDFRenderer(doc).renderImage(page);
    }

    private static BufferedImage render(Job job) throws Throwable {
        try (PDDocument doc = load(job)) {
            return render(doc, 0);
        }
    }

    private static int rgb(BufferedImage img, int x, int y) {
        return img.getRGB(x, y) & 0xFFFFFF;
    }

    private static BufferedImage solid(int rgb) {
        BufferedImage img = new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB);
        img.setRGB(0, 0, 2, 2, new int[] {rgb, rgb, rgb, rgb}, 0, 2);
        return img;
    }

    /**
     * Each page is 3 rows by 2 columns on its own 600 by 800 format, while the pager info gets a
     * 300 by 400 format; the page-size test shows the PDF pages take the pager's size. Red marks
     * the footer cell (3, 1) and the body cell (1, 2).
     */
    private static PageBuilder builder(int pages) {
        PrintSetup ps = new PrintSetup();
        ps.setPageFormat(format(300, 400));
        IReport[] list = new IReport[pages];
        for (int i = 0; i < pages; i++) {
            SimpleReport page = report(3, 2);
            page.setPageFooter(new Area(3, 3));
            // A null value gives a cell with no text, so only its background shows.
            page.setCell(3, 1, null).backColor = Color.RED;
            page.setCell(1, 2, null).backColor = Color.RED;
            list[i] = page;
        }
        return new PageBuilder(new PagerInfo(ps), Arrays.asList(list));
    }

    @Test
    public void wholeReportIsOnePageOfItsVisibleSizeWithCellsInPlace() throws Throwable {
        // Column 2 is hidden, so the visible report is 200 wide and 60 high, and the red cell sits
        // in row 2 of column 3.
        SimpleReport r = report(3, 3);
        r.setColHidden(2, true);
        r.setCell(2, 3, "x").backColor = Color.RED;
        BufferedImage img;
        try (PDDocument doc = load(pdf -> pdf.export(r))) {
            assertEquals(1, doc.getNumberOfPages());
            img = render(doc, 0);
        }
        assertEquals(260, img.getWidth()); // 200 + 60 by 60 + 60
        assertEquals(120, img.getHeight());
        // Margins of 10 and 30 put column 3 at x 110 to 210 and row 2 at y 50 to 70, so 112,52
        // falls inside the cell.
        assertEquals(RED, rgb(img, 112, 52)); // column 3 starts where the hidden column 2 would
        // x 215 is past column 3's right edge at 210.
        assertEquals(WHITE, rgb(img, 215, 60));
        r.getPrintSetup().setHAlign(1); // centred: left margin (260 - 200) / 2 = 30
        img = render(pdf -> pdf.export(r));
        // Centred, column 3 moves to x 130 to 230, so 125 is now outside it and 225 inside.
        assertEquals(WHITE, rgb(img, 125, 60));
        assertEquals(RED, rgb(img, 225, 60));
    }

    @Test
    public void pagedReportPicksPagesOfItsPaperSizeWithFooterOnBottomMargin() throws Throwable {
        // The list picks pages 1 and 3, counted from 1, giving two PDF pages; doc.getPage(1) is
        // the second of them, because PDFBox counts from 0.
        try (PDDocument doc = load(pdf -> pdf.export(builder(3), List.of(1, 3)))) {
            assertEquals(2, doc.getNumberOfPages());
            assertEquals(300, doc.getPage(1).getMediaBox().getWidth(), 0.01);
            assertEquals(400, doc.getPage(1).getMediaBox().getHeight(), 0.01);
            BufferedImage img = render(doc, 1);
            assertEquals(RED, rgb(img, 60, 352)); // footer row: 400 - 30 - 20 = 350
            // In the body the footer row would be row 3, at y 70 to 90, and that spot stays white.
            assertEquals(WHITE, rgb(img, 60, 75)); // where the body would have put it
        }
        // With no list, every page of the builder is exported.
        try (PDDocument doc = load(pdf -> pdf.export(builder(3)))) {
            assertEquals(3, doc.getNumberOfPages());
        }
    }

    @Test
    public void scaledExportKeepsPaperAndDrawsAtScale() throws Throwable {
        BufferedImage img = render(pdf -> {
            // The page takes the given 600 by 800 format, and the content is drawn at half size
            // inside it.
            pdf.setScale(0.5f, format(600, 800));
            pdf.export(builder(1));
        });
        assertEquals(600, img.getWidth());
        assertEquals(800, img.getHeight());
        // At half scale column 2 spans x 60 to 110 and row 1 spans y 30 to 40, so 62,32 is red and
        // 112,32 is just past the cell.
        assertEquals(RED, rgb(img, 62, 32)); // column 2: 100 from the margin unscaled, 50 here
        assertEquals(WHITE, rgb(img, 112, 32));
        SimpleReport r = report(1, 1);
        r.setCell(1, 1, null).backColor = Color.RED;
        img = render(pdf -> {
            pdf.setScale(0.5f, format(600, 800));
            pdf.export(r);
        });
        // The single cell starts at the unscaled margin 10,30 and is 50 by 10 at this scale, so
        // 12,32 lies inside it and the corner 5,5 is blank.
        assertEquals(RED, rgb(img, 12, 32)); // a whole report keeps its margins too
        assertEquals(WHITE, rgb(img, 5, 5));
    }

    @Test
    public void passwordsAndPermissions() throws Throwable {
        SimpleReport r = report(1, 1);
        byte[] bytes = export(pdf -> {
            pdf.setUserPassword("user");
            pdf.setOwnerPassword("owner");
            pdf.export(r);
        });
        // With a user password set, PDFBox refuses to open the file without one.
        assertThrows(InvalidPasswordException.class, () -> Loader.loadPDF(bytes));
        try (PDDocument doc = Loader.loadPDF(bytes, "user")) {
            assertTrue(doc.isEncrypted());
        }
        try (PDDocument doc = Loader.loadPDF(bytes, "owner")) {
            assertTrue(doc.getCurrentAccessPermission().isOwnerPermission());
        }

        ExportConfig ec = new ExportConfig();
        // The config holds passwords in stored form; here that form is Base64 of the text, which
        // PwdUtils.decrypt turns back into the text.
        ec.setPDFUserPassword(Base64.getEncoder().encodeToString("u".getBytes()));
        ec.setPDFOwnerPassword(Base64.getEncoder().encodeToString("o".getBytes()));
        // Only copying is switched off, so extracting content is refused while printing, which
        // keeps its default, is still allowed.
        ec.setPDFCopy(false);
        byte[] fromConfig = export(pdf -> {
            pdf.setExportConfig(ec);
            pdf.export(r);
        });
        try (PDDocument doc = Loader.loadPDF(fromConfig, "u")) {
            AccessPermission ap = doc.getCurrentAccessPermission();
            assertFalse(ap.canExtractContent());
            assertTrue(ap.canPrint());
        }

        try (PDDocument doc = load(pdf -> {
            // A blank password and privilege 3900, with an empty config set afterwards, are
            // expected to give a document with no encryption.
            pdf.setUserPassword("  ");
            pdf.setPrivilege(3900);
            pdf.setExportConfig(new ExportConfig());
            pdf.export(r);
        })) {
            assertFalse(doc.isEncrypted());
        }
    }

    @Test
    public void backgroundImageFillsReportAreaOrPageUnlessLeftOut() throws Throwable {
        BufferedImage green = solid(GREEN);
        SimpleReport r = report(2, 2);
        // Image source 1 covers only the report area, x 10 to 210 and y 30 to 70, so 100,50 is
        // green and the margin corner stays white.
        r.setBackGraphConfig(new BackGraphConfig(green, 1));
        BufferedImage img = render(pdf -> pdf.export(r));
        assertEquals(GREEN, rgb(img, 100, 50));
        assertEquals(WHITE, rgb(img, 5, 5));

        // Source 2 fills the whole page, margins included.
        r.setBackGraphConfig(new BackGraphConfig(green, 2));
        img = render(pdf -> pdf.export(r));
        assertEquals(GREEN, rgb(img, 5, 5));

        ExportConfig noBack = new ExportConfig();
        noBack.setNobackImage(true);
        img = render(pdf -> {
            pdf.setExportConfig(noBack);
            pdf.export(r);
        });
        assertEquals(WHITE, rgb(img, 100, 50));
        img = render(pdf -> {
            pdf.setExportConfig(noBack);
            // Asking for the background explicitly brings it back even though the config leaves it
            // out.
            pdf.setExportBackground(true);
            pdf.export(r);
        });
        assertEquals(GREEN, rgb(img, 100, 50));
    }

    @Test
    public void oversizedPageIsRefusedAndAddsNoPage() throws Throwable {
        SimpleReport wide = report(1, 1);
        // A column 15000 wide gives a page 15060 wide once the 60 of side margins is added; the
        // error message must name that width.
        wide.setColWidth(1, 15000);
        try (PDDocument doc = load(pdf -> {
            Exception e = assertThrows(Exception.class, () -> pdf.export(wide));
            assertTrue(e.getMessage(), e.getMessage().contains("15060"));
            // The same exporter stays usable after the refused export, and the refused export adds
            // no page, so the document has exactly one.
            pdf.export(report(1, 1));
        })) {
            assertEquals(1, doc.getNumberOfPages());
        }
    }

    @Test
    public void severalExportsMakeOneDocument() throws Throwable {
        try (PDDocument doc = load(pdf -> {
            pdf.export(report(1, 1));
            pdf.export(report(2, 2));
        })) {
            assertEquals(2, doc.getNumberOfPages());
        }
    }

    @Test
    public void debugSetsPageHeightFromFontCount() throws Throwable {
        // debug is static and shared, so it is reset in finally to keep it from leaking into other
        // tests.
        PdfReport.debug = true;
        try (PDDocument doc = load(pdf -> pdf.export(report(1, 1)))) {
            assertEquals(GM.getFontNames().length * 18, doc.getPage(0).getMediaBox().getHeight(), 0.01);
        } finally {
            PdfReport.debug = false;
        }
    }

    @Test
    public void textIsClippedToItsCellUnlessHighPerformance() throws Throwable {
        SimpleReport r = report(1, 2);
        // Column 1 is only 20 wide, so the long text would run on into column 2, which spans x 30
        // to 130.
        r.setColWidth(1, 20);
        r.setCell(1, 1, "WWWWWWWWWWWWWWWW");
        // With clipping on, none of the text reaches column 2.
        assertEquals(0, inkInColumn2(render(pdf -> pdf.export(r))));
        ExportConfig highP = new ExportConfig();
        highP.setPDFHighPerformance(true);
        assertTrue(inkInColumn2(render(pdf -> {
            pdf.setExportConfig(highP);
            pdf.export(r);
        })) > 0);
    }

    /** Non-white pixels in column 2 of row 1. */
    private static int inkInColumn2(BufferedImage img) {
        // Scans inside column 2 of row 1, starting one pixel in from its left and top edges, and
        // counts the pixels that are not white.
        int ink = 0;
        for (int x = 31; x < 120; x++)
            for (int y = 31; y < 49; y++)
                if (rgb(img, x, y) != WHITE) ink++;
        return ink;
    }

    @Test
    public void imageValueAndBorderAreDrawnInTheirCells() throws Throwable {
        SimpleReport r = report(1, 2);
        // The blue image is stretched over cell (1, 1), x 10 to 110 and y 30 to 50, so 60,40 shows
        // blue.
        r.setCell(1, 1, solid(0x0000FF));
        // An empty text value with a red border and no background, so only the border is drawn.
        r.setCell(1, 2, "").borderColor = Color.RED;
        r.getCell(1, 2).borderWidth = 2;
        BufferedImage img = render(pdf -> pdf.export(r));
        assertEquals(0x0000FF, rgb(img, 60, 40));
        // Column 2 spans x 110 to 210, and its top edge lies on y 30; the inside at y 40 stays
        // white.
        assertEquals(RED, rgb(img, 160, 30)); // top edge of column 2
        assertEquals(WHITE, rgb(img, 160, 40));
    }
}
