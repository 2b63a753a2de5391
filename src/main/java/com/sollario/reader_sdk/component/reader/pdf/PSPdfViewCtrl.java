package com.sollario.reader_sdk.component.reader.pdf;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.pdftron.pdf.PDFViewCtrl;

import java.io.File;

/**
 * The reader's PDF view: the renderer's view, opening page files from local storage.
 */
public class PSPdfViewCtrl extends PDFViewCtrl {

    public PSPdfViewCtrl(Context context) {
        super(context);
    }

    public PSPdfViewCtrl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Opens a PDF file kept on this device. */
    public void openPdfFile(File file) {
        openUrlAsync(Uri.fromFile(file).toString(), file.getAbsolutePath(), null, null);
    }
}
