// Stand-in for the report engine's class of the same name: the PDF export settings.
package com.raqsoft.report.usermodel;

public class ExportConfig {
    private boolean pdfHighPerformance;
    private String pdfUserPassword; // stored form, see com.scudata.common.PwdUtils
    private String pdfOwnerPassword;
    private int pdfPrivilege = 3900; // every permission, which PdfReport takes as no protection
    private boolean pdfAssembly = true;
    private boolean pdfCopy = true;
    private boolean pdfFillIn = true;
    private boolean pdfModifyContents = true;
    private boolean pdfModifyAnnotations = true;
    private boolean pdfDegradedPrinting = true;
    private boolean nobackImage;

    public boolean getPDFHighPerformance() { return pdfHighPerformance; }
    public void setPDFHighPerformance(boolean b) { pdfHighPerformance = b; }
    public String getPDFUserPassword() { return pdfUserPassword; }
    public void setPDFUserPassword(String storedPassword) { pdfUserPassword = storedPassword; }
    public String getPDFOwnerPassword() { return pdfOwnerPassword; }
    public void setPDFOwnerPassword(String storedPassword) { pdfOwnerPassword = storedPassword; }
    public int getPDFPrivilege() { return pdfPrivilege; }
    public void setPDFPrivilege(int privilege) { pdfPrivilege = privilege; }
    public boolean isPDFAssembly() { return pdfAssembly; }
    public void setPDFAssembly(boolean b) { pdfAssembly = b; }
    public boolean isPDFCopy() { return pdfCopy; }
    public void setPDFCopy(boolean b) { pdfCopy = b; }
    public boolean isPDFFillIn() { return pdfFillIn; }
    public void setPDFFillIn(boolean b) { pdfFillIn = b; }
    public boolean isPDFModifyContents() { return pdfModifyContents; }
    public void setPDFModifyContents(boolean b) { pdfModifyContents = b; }
    public boolean isPDFModifyAnnotations() { return pdfModifyAnnotations; }
    public void setPDFModifyAnnotations(boolean b) { pdfModifyAnnotations = b; }
    public boolean isPDFDegradedPrinting() { return pdfDegradedPrinting; }
    public void setPDFDegradedPrinting(boolean b) { pdfDegradedPrinting = b; }
    /** Every URL is exported; the stand-in keeps no list of excluded ones. */
    public boolean isExportURL(String url) { return true; }
    public boolean getNobackImage() { return nobackImage; }
    public void setNobackImage(boolean b) { nobackImage = b; }
}
