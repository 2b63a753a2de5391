// Stand-in for the PDFTron viewer's pan tool (com.pdftron.pdf.tools), which the registry does not serve.
package com.pdftron.pdf.tools;

import com.pdftron.pdf.PDFViewCtrl;

public class Pan {
    public Pan(PDFViewCtrl pdfViewCtrl) {
    }
}
