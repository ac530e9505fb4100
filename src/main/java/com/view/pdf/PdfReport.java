/*
 * Renders report pages into one PDF through PdfBox, drawing each page with a Graphics2D bridge.
 * Callers set passwords, privilege, scale and export options, call export once or more with an
 * IReport or a PageBuilder, then call save. The first export creates the PDDocument and sets up
 * encryption, and later exports append pages to that same document. For each page, loadPaper takes
 * size and margins from a PageFormat, addReportPage opens a page and a PdfBoxGraphics2D, outReport
 * applies scale and hints, and drawReport lays out the cell grid and paints background, layers and
 * cells through PdfCell. save writes and closes the document, so it must come last.
 */
package com.view.pdf;

import com.raqsoft.common.ReportError;
import com.raqsoft.report.base.tool.GM;
import com.raqsoft.report.resources.EngineMessage;
import com.raqsoft.report.usermodel.ExportConfig;
import com.raqsoft.report.usermodel.IReport;
import com.raqsoft.report.usermodel.PageBuilder;
import com.raqsoft.report.usermodel.PagerInfo;
import com.raqsoft.report.usermodel.PrintSetup;
import com.raqsoft.report.util.ReportParser;
import com.scudata.cellset.BackGraphConfig;
import com.scudata.common.Area;
import com.scudata.common.MessageManager;
import com.scudata.common.PwdUtils;
import com.scudata.common.StringUtils;

import de.rototor.pdfbox.graphics2d.PdfBoxGraphics2D;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.print.PageFormat;
import java.io.IOException;
import java.io.OutputStream;
import java.net.SocketException;
import java.util.List;

import org.apache.pdfbox.io.IOUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.PDEncryption;
import org.apache.pdfbox.pdmodel.encryption.SecurityHandler;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.encryption.StandardSecurityHandler;
import org.apache.pdfbox.pdmodel.graphics.form.PDFormXObject;
import org.apache.pdfbox.util.Matrix;

public class PdfReport {
    /**
     * export(IReport) throws a message naming the larger dimension when the fitted paper width or
     * height exceeds this limit.
     */
    public static int MAX_SIZE = 14400;
    /**
     * drawReport prints this text in grey near the page bottom only when it is non-empty.
     */
    private String verMessage = "";
    private OutputStream os;
    private String userPwd;
    private String ownerPwd;
    private int privilege = 0;
    /**
     * Becomes true once a usable password or privilege is set explicitly; when false, the
     * encryption step reads its values from exportConfig instead.
     */
    private boolean privilegeSetted = false;
    private PDDocument document;
    private PdfBoxGraphics2D pdfGraphics;
    /**
     * Makes sure the PDDocument is created and encrypted only on the first export, so later
     * exports add pages to the same document.
     */
    private boolean isFirstExport = true;
    private ExportConfig exportConfig;
    private boolean highP = false;
    /**
     * A null value lets exportConfig decide whether to draw the background image; a non-null value
     * overrides it.
     */
    private Boolean isExportBackground = null;
    public static boolean debug = false;
    private float scale = 1F;
    /**
     * When scale differs from 1, loadPaper reads this format instead of the one passed in, so
     * setScale must be called before export.
     */
    private PageFormat originalPF = null;
    public void setScale(float scale, PageFormat originalPageFormat) {
        this.scale = scale;
        originalPF = originalPageFormat;
    }
    public void setExportConfig(ExportConfig ec) {
        if (ec == null) return; // 如果未设置exportConfig,则采用原默认操作
        this.exportConfig = ec;
        // highP is handed to every PdfCell that drawReport creates.
        this.highP = ec.getPDFHighPerformance();
    }
    public void setAnamorphic(boolean anamorphic) {
    }
    public void setExportBackground(boolean export) {
        this.isExportBackground = export;
    }
    public PdfReport(OutputStream os) throws Exception {
        this.os = os;
    }
    /**
     * Clears explicit passwords and privilege; the encryption step reads them only when it runs,
     * which is on the first export.
     */
    public void resetExport() {
        privilegeSetted = false;
        userPwd = "";
        ownerPwd = "";
        privilege = 0;
    }
    public String getUserPassword() {
        return userPwd;
    }
    public void setUserPassword(String password) {
        // A password rejected by isSpaceString is ignored and leaves both the stored value and the
        // flag unchanged.
        if (StringUtils.isSpaceString(password)) return;
        privilegeSetted = true;
        this.userPwd = password;
    }
    public String getOwnerPassword() {
        return ownerPwd;
    }
    public void setOwnerPassword(String password) {
        if (StringUtils.isSpaceString(password)) return;
        privilegeSetted = true;
        this.ownerPwd = password;
    }
    public int getPrivilege() {
        return privilege;
    }
    public void setPrivilege(int privilege) {
        // 这两个取值被忽略，不设置权限
        if (privilege == 3900)
        {
            return;
        }
        if (privilege == 1852)
        {
            return;
        }
        // Any other value is stored and also marks privilege as explicitly set, which turns on
        // encryption.
        privilegeSetted = true;
        this.privilege = privilege;
    }
    /**
     * The original* fields keep the unscaled values, and outReport derives the working values from
     * them by dividing by scale.
     */
    private int paperWidth; // 基础页面尺寸
    private int paperHeight;
    private int originalPaperWidth;
    private int originalPaperHeight;
    private int leftMargin; // 左边距
    private int originalLeftMargin;
    private int rightMargin; // 右边距
    private int originalRightMargin;
    private int topMargin; // 顶边距
    private int originalTopMargin;
    private int bottomMargin; // 底边距
    private int originalBottomMargin;

    /**
     * Truncates size and margins to int; the right margin is what remains after the left margin
     * and the imageable width, e.g. width 595, imageableX 30, imageableWidth 535 gives 30; any
     * margin that throws falls back to 5.
     */
    private void loadPaper(PageFormat pf) {
        if (scale != 1.0) pf = originalPF;
        paperWidth = (int) pf.getWidth();
        paperHeight = (int) pf.getHeight();
        try {
            leftMargin = (int) (pf.getImageableX());
        } catch (Exception e) {
            leftMargin = 5;
        }
        try {
            rightMargin = (int) (pf.getWidth() - pf.getImageableWidth()) - leftMargin;
        } catch (Exception e) {
            rightMargin = 5;
        }
        try {
            topMargin = (int) (pf.getImageableY());
        } catch (Exception e) {
            topMargin = 5;
        }
        try {
            bottomMargin = (int) (pf.getHeight() - pf.getImageableHeight()) - topMargin;
        } catch (Exception e) {
            bottomMargin = 5;
        }
        originalPaperWidth = paperWidth;
        originalPaperHeight = paperHeight;
    }

    /**
     * When nothing was set explicitly, the decrypted passwords and privilege come from
     * exportConfig; the setters may still reject blank values, so encryption happens only if
     * something usable was found.
     */
    private void setPrivilege(PDDocument pdd) throws IOException {
        // 未显式设置权限时，取导出配置中的密码和权限
        if (!privilegeSetted && exportConfig != null) {
            setUserPassword(PwdUtils.decrypt(exportConfig.getPDFUserPassword()));
            setOwnerPassword(PwdUtils.decrypt(exportConfig.getPDFOwnerPassword()));
            setPrivilege(exportConfig.getPDFPrivilege());
            // Re-applying the config refreshes highP from it.
            this.setExportConfig(exportConfig);
        }
        if (privilegeSetted){
            // Without an exportConfig the AccessPermission keeps its defaults; otherwise each
            // right follows the matching config flag.
            AccessPermission ap = new AccessPermission();
            if (exportConfig != null){
                ap.setCanAssembleDocument(exportConfig.isPDFAssembly());
                ap.setCanExtractContent(exportConfig.isPDFCopy());
                ap.setCanFillInForm(exportConfig.isPDFFillIn());
                ap.setCanModify(exportConfig.isPDFModifyContents());
                ap.setCanModifyAnnotations(exportConfig.isPDFModifyAnnotations());
                ap.setCanPrint(exportConfig.isPDFDegradedPrinting());
            }

            // The owner and user passwords go into a standard protection policy, and its handler
            // prepares the document so encryption is applied when it is saved.
            StandardProtectionPolicy spp = new StandardProtectionPolicy(ownerPwd, userPwd, ap);
            SecurityHandler sh = new StandardSecurityHandler(spp);
            sh.prepareDocumentForEncryption(pdd);
            PDEncryption encryption = new PDEncryption();
            encryption.setSecurityHandler(sh);
            pdd.setEncryptionDictionary(encryption);
        }
    }
    /**
     * Sizes the page to fit the whole report: report width plus left and right margins, e.g. 500 +
     * 30 + 30 gives 560; height is built the same way.
     */
    public void export(IReport rd) throws Throwable {
        ReportParser rp = new ReportParser(rd);
        PrintSetup ps = rd.getPrintSetup();
        PagerInfo pi = new PagerInfo(ps);
        ps.getTableColumnNum();
        PageFormat pf = ps.getPageFormat();
        loadPaper(pf);
        // The margins are copied before paperWidth is rebuilt, so outReport can rescale them for
        // each page.
        if (scale != 1.0) {
            originalLeftMargin = leftMargin;
            originalRightMargin = rightMargin;
            originalTopMargin = topMargin;
            originalBottomMargin = bottomMargin;
        }
        paperWidth = rp.getReportWidth() + leftMargin + rightMargin;
        paperHeight = rp.getReportHeight() + topMargin + bottomMargin;
        if (debug) {
            String[] fonts = GM.getFontNames();
            // In debug mode the height is replaced by 18 units for each font name GM returns.
            paperHeight = fonts.length * 18;
        }
        originalPaperWidth = paperWidth;
        originalPaperHeight = paperHeight;
        if (paperWidth > MAX_SIZE || paperHeight > MAX_SIZE) {
            MessageManager mm = EngineMessage.get();
            int max = Math.max(paperHeight, paperWidth);
            throw new Exception(mm.getMessage("pdfreport.pageerror", max));
        }
        pi.setPaperSize(paperWidth, paperHeight);
        // A SocketException is silently dropped; any other failure is wrapped in a ReportError.
        try {
            if (this.isFirstExport) {
                this.isFirstExport = false;
                this.document = new PDDocument();
                setPrivilege(document);
            }
            addReportPage(rd, paperWidth, paperHeight);
        } catch (SocketException se) {

        }catch (Throwable t) {
            throw new ReportError(t.getMessage(), t);
        }
    }
/**  导出分页生成器
 * @param rd
 * @throws Exception
 */
    public void export(PageBuilder rd) throws Exception{
        export(rd,null);
    }
    /**
     * Unlike export(IReport), each page takes the pager's format as is rather than being fitted to
     * its content; only SocketException is caught, so other errors propagate unwrapped.
     */
    public void export(PageBuilder rd,List<Integer> pagelist) throws Exception {
        try {
            PagerInfo pi = rd.getPagerInfo();
            loadPaper(pi.getPageFormat());

            if (this.isFirstExport) {
                this.isFirstExport = false;
                this.document = new PDDocument();
                setPrivilege(document);
            }
            executeExport(rd, pagelist);
        } catch (SocketException se) {
        }
    }
	  private boolean isOutPage(int pageIndex,List<Integer> pagelist) throws Exception{
		if(pagelist==null)
			return true;
		// pagelist holds 1-based page numbers, and a null list exports every page.
		return pagelist.contains(pageIndex);
	}

	  private void executeExport(PageBuilder rd,List<Integer> pagelist) throws Exception{
		  if (scale != 1.0) {
			  originalLeftMargin = leftMargin;
			  originalRightMargin = rightMargin;
			  originalTopMargin = topMargin;
			  originalBottomMargin = bottomMargin;
		  }
		  // Pages are numbered from 1 through getPageCount inclusive.
		  for (int i = 1; i <= rd.getPageCount(); i++) {
			  if(isOutPage(i,pagelist))
			  	addReportPage(rd.getPage(i), paperWidth, paperHeight);
		  }
	}


    private void addReportPage(IReport r, float w, float h) throws Exception {
        PDPage page = new PDPage();
        // The media box uses the unscaled paper size; scaling happens inside the graphics, not on
        // the page.
        page.setMediaBox(new PDRectangle(originalPaperWidth, originalPaperHeight));
        this.document.addPage(page);

        this.pdfGraphics = new PdfBoxGraphics2D(this.document, originalPaperWidth, originalPaperHeight);

        // dispose must run before getXFormObject, because PdfBoxGraphics2D completes its form
        // XObject only when disposed.
        outReport(r);
        this.pdfGraphics.dispose();

        PDFormXObject xform = this.pdfGraphics.getXFormObject();

        // An identity matrix places the form at the page origin without any extra transform.
        Matrix matrix = new Matrix();

        PDPageContentStream contentStream = new PDPageContentStream(this.document, page);
        contentStream.transform(matrix);
        contentStream.drawForm(xform);
        // Each page's content stream is closed before the next page is added.
        contentStream.close();
    }

    /**
     * The document is closed after writing, so no further pages can be added. A write failure
     * closes it too, and is thrown as a ReportError.
     */
    public void save() {
        try {
            this.document.save(this.os);
            this.document.close();
        } catch (Exception ex) {
            IOUtils.closeQuietly(this.document);
            throw new ReportError(ex.getMessage(), ex);
        }
    }

    /**
     * With scale s, paper and margins are divided by s so that drawing in report units after
     * g2.scale fills the page exactly, e.g. s 0.5 and original width 600 gives 1200 units drawn at
     * half size.
     */
    private void outReport(IReport pageReport) throws Exception {
        Graphics2D g2 = this.pdfGraphics;
        if (scale != 1.0) {
            g2.scale(scale, scale);
            // The values are recomputed from the original* fields, so repeated pages do not
            // compound the scaling.
            leftMargin = (int) (originalLeftMargin / scale);
            rightMargin = (int) (originalRightMargin / scale);
            topMargin = (int) (originalTopMargin / scale);
            bottomMargin = (int) (originalBottomMargin / scale);
            paperWidth = (int) (originalPaperWidth / scale);
            paperHeight = (int) (originalPaperHeight / scale);
        }
        // The page is filled white before anything else is drawn.
        g2.setColor(Color.WHITE);
        g2.fillRect(0, 0, paperWidth, paperHeight);
        g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,
                RenderingHints.VALUE_STROKE_PURE);
        g2.setRenderingHint(RenderingHints.KEY_RENDERING,
                RenderingHints.VALUE_RENDER_QUALITY);
        g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
                RenderingHints.VALUE_FRACTIONALMETRICS_ON);

        g2.setRenderingHint(RenderingHints.KEY_DITHERING,
                RenderingHints.VALUE_DITHER_ENABLE);
        g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);

        drawReport(g2, pageReport, leftMargin, topMargin, rightMargin,
                bottomMargin, paperHeight);
    }

    private boolean isExportURL(String url) {
        // With no exportConfig, every URL counts as exportable.
        if (exportConfig == null) return true;
        return exportConfig.isExportURL(url);
    }

    /**
     * Visits cells in row-major order with 1-based indexes, skipping hidden rows and columns, and
     * creates one PdfCell per cell to draw the given layer.
     */
    private void paintLayer(double[] xx, double[] yy, int rowCount,
                            int colCount, ReportParser rp, int layer, Graphics2D g2) {
        for (int row = 1; row <= rowCount; row++) {
            if (rp.isRowVisible(row)) {
                for (short col = 1; col <= colCount; col++) {
                    if (rp.isColVisible(col)) {
                        PdfCell pc = new PdfCell(rp, row, col, g2, highP);
                        pc.drawLayer(xx, yy, layer);
                    }
                }
            }
        }
    }

    /**
     * Horizontal and vertical alignment may replace the passed margins: value 1 centres, value 2
     * pins to the right or bottom, and any other value keeps the margin.
     */
    private void drawReport(Graphics2D g2, IReport pageReport,int leftMargin, int topMargin, int rightMargin, int bottomMargin, int paperHeight) {
        ReportParser rp = new ReportParser(pageReport);
        PrintSetup ps = pageReport.getPrintSetup();
        
        double reportWidth = rp.getReportWidth2();          	
	    switch (ps.getHAlign()) {
	    case 1: // 居中
	    	leftMargin = (int) ((paperWidth - reportWidth) / 2);
	    	break;
	    case 2: // 靠右
	    	// E.g. paperWidth 600, rightMargin 30, reportWidth 400 gives leftMargin 170.
	    	leftMargin = (int) (paperWidth - rightMargin - reportWidth);
	    	break;
	    }
	    
	    double reportHeight = rp.getReportHeight2(); 
	    switch (ps.getVAlign()) {
	    case 1: // 居中
	    	topMargin = (int) ((paperHeight - reportHeight) / 2);
	    	break;
	    case 2: // 靠下
	    	topMargin = (int) (paperHeight - bottomMargin - reportHeight);
	    	break;
	    }
        
        // 先把背景图片处理；
        BackGraphConfig bgc = pageReport.getBackGraphConfig();
        // The background is drawn by default, suppressed when the config's nobackImage is set, and
        // setExportBackground overrides both.
        boolean isExport = true;
        if (exportConfig != null) {
            isExport = !exportConfig.getNobackImage();
        }
        if (isExportBackground != null) {
            isExport = isExportBackground;
        }
        if (bgc != null && isExport) {
            int bw = (int) reportWidth;
            int bh = (int) reportHeight;
            // Image source 2 fills the whole paper; otherwise the image is sized to the report
            // area.
            if (bgc.getImageSource() == 2) {
                bw = paperWidth;
                bh = paperHeight;
            }
            Image backImage = bgc.getBackImage(bw, bh);
            if (backImage != null) {
                if (bgc.getImageSource() == 2) { // 图片填充整页
                    Composite oldC = g2.getComposite();
                    bgc.drawImage(g2, paperWidth, paperHeight, scale);
                    g2.setComposite(oldC);
                } else {
                    // The clip is limited to the report area and the origin moved to its top-left
                    // corner, then both are restored so cell drawing is unaffected.
                    Shape s = g2.getClip();
                    g2.setClip(leftMargin, topMargin, (int) reportWidth, (int) reportHeight);
                    g2.translate(leftMargin, topMargin);
                    bgc.drawImage(g2, (int) reportWidth, (int) reportHeight, scale);
                    g2.translate(-leftMargin, -topMargin);
                    g2.setClip(s);
                }
            }
        }

        try {
            int colCount = pageReport.getColCount();
            int rowCount = pageReport.getRowCount();
            double[] x = new double[colCount];
            // x[col-1] holds the left edge of column col, starting at leftMargin; hidden columns
            // get zero width, so the next column begins at the same edge.
            double xx = leftMargin;
            x[0] = xx;

            for (short col = 1; col < colCount; col++) {
                double width = rp.getColWidth2(col);
                if (!rp.isColVisible(col))
                    width = 0;
                xx = xx + width;
                x[col] = xx;
                // 添加左边距，以使与AWT处理一致
            }
            double[] y = new double[rowCount];
            double yy = topMargin;
            int startHeader = 0;
            int endHeader = 0;
            int startFooter = 0;
            int endFooter = 0;
            Area headField = rp.getPageHeader();
            if (headField != null) {
                startHeader = headField.getBeginRow();
                endHeader = headField.getEndRow();
                // Rows before the end of the page header are stacked first from topMargin, and the
                // body rows then continue from where they end.
                for (int row = 0; row < endHeader; row++) {
                    y[row] = yy;
                    double height = rp.getRowHeight2(row + 1);
                    if (!rp.isRowVisible(row + 1))
                        height = 0;
                    yy += height;
                }// topMargin 距离进来已经处理过了，这里不应该再加
            }
            for (int row = endHeader; row < rowCount; row++) {
                y[row] = yy;// 添加顶边距，以使与AWT处理一致
                double height = rp.getRowHeight2(row + 1);
                if (!rp.isRowVisible(row + 1))
                    height = 0;
                yy += height;
            }
            Area footField = rp.getPageFooter();
            // Footer rows are then re-anchored to the bottom: walking up from the last footer row,
            // each top edge is the paper bottom minus the heights below it.
            yy = paperHeight - bottomMargin;
            if (footField != null) {
                startFooter = footField.getBeginRow();
                endFooter = footField.getEndRow();
                // E.g. paperHeight 800, bottomMargin 40, footer rows 10 and 11 each 20 high give
                // y[10] = 740 and y[9] = 720.
                for (int row = endFooter; row >= startFooter; row--) {
                    double height = rp.getRowHeight2(row);
                    if (!rp.isRowVisible(row))
                        height = 0;
                    yy -= height;
                    y[row - 1] = yy;
                }
            }

            // 按层绘制：先画第2、3层，再画单元格，最后画第5层
            paintLayer(x, y, rowCount, colCount, rp, 2,
                    g2);
            paintLayer(x, y, rowCount, colCount, rp, 3,
                    g2);
            // Each visible cell gets a new PdfCell that draws its content between the under layers
            // and layer 5.
            for (int row = 1; row <= rowCount; row++) {
                if (rp.isRowVisible(row)) {
                    for (short col = 1; col <= colCount; col++) {
                        if (rp.isColVisible(col)) {
                            PdfCell pc = new PdfCell(rp, row, col, g2, highP);
                            pc.drawCell(x, y);
                        }
                    }
                }
            }
            paintLayer(x, y, rowCount, colCount, rp, 5,
                    g2);
        } catch (Exception e) {
            throw e;
        }
        if (verMessage.length() > 0) {
            g2.setColor(new Color(100, 100, 100));
            g2.setFont(new Font("Dialog", Font.PLAIN, 11));
            // The text baseline sits 25 units above the paper bottom, 50 units in from the left
            // edge.
            int y = paperHeight - 25;
            g2.drawString(verMessage, 50, y);
        }
    }
}
