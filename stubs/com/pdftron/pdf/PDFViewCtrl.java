// Stand-in for the PDFTron PDF viewer (com.pdftron.pdf), a commercial SDK that the registry does not
// serve. It reads the document that openUrlAsync names (a download or a stored file), counts its
// pages and tells the load listeners. It renders no PDF: each loaded page shows as a plain placeholder
// (a light page with its number in dark text, one view high, from the current page on); it finds no
// annotations.
package com.pdftron.pdf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import com.pdftron.pdf.tools.ToolManager;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class PDFViewCtrl extends FrameLayout {
    public enum ZoomLimitMode { NONE, ABSOLUTE, RELATIVE }

    public interface DocumentLoadListener {
        void onDocumentLoaded();
    }

    private final List<DocumentLoadListener> loadListeners = new ArrayList<>();
    private ToolManager toolManager;
    private PDFDoc doc;
    private int currentPage = 1;

    public PDFViewCtrl(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public PDFViewCtrl(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    /** Each loaded page in its place: a light page inside a margin, its number in dark text. */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (doc == null) return;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(getHeight() / 8f);
        int margin = getWidth() / 20;
        for (int page = 1; page <= doc.getPageCount(); page++) {
            float top = (page - currentPage) * getHeight();
            paint.setColor(0xFFF4F1E8);
            canvas.drawRect(margin, top + margin, getWidth() - margin, top + getHeight() - margin, paint);
            paint.setColor(0xFF202020);
            canvas.drawText(String.valueOf(page), getWidth() / 2f, top + getHeight() / 2f, paint);
        }
    }

    public void setToolManager(ToolManager toolManager) {
        this.toolManager = toolManager;
    }

    public ToolManager getToolManager() {
        return toolManager;
    }

    public PDFDoc getDoc() {
        return doc;
    }

    public void addDocumentLoadListener(DocumentLoadListener listener) {
        loadListeners.add(listener);
    }

    public void removeDocumentLoadListener(DocumentLoadListener listener) {
        loadListeners.remove(listener);
    }

    /** Downloads the document on a background thread, then opens it on the main thread. */
    public void openUrlAsync(String url, String cacheFile, String password, Object options) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                // A stored page comes as a file: URL, which opens no HTTP connection.
                URLConnection connection = new URL(url).openConnection();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                } finally {
                    if (connection instanceof HttpURLConnection) ((HttpURLConnection) connection).disconnect();
                }
                PDFDoc loaded = new PDFDoc(out.toByteArray());
                main.post(() -> {
                    doc = loaded;
                    currentPage = 1;
                    invalidate();
                    for (DocumentLoadListener l : new ArrayList<>(loadListeners)) l.onDocumentLoaded();
                });
            } catch (Exception e) {
                android.util.Log.e("PDFViewCtrl", "Could not open " + url, e);
            }
        }).start();
    }

    /** The page shown under a screen point: the current page once a document is open, else -1. */
    public int getPageNumberFromScreenPt(double x, double y) {
        return doc != null ? currentPage : -1;
    }

    /** Pages are not laid out or zoomed here, so page points are the screen points. */
    public double[] convScreenPtToPagePt(double x, double y, int pageNumber) {
        return new double[]{x, y};
    }

    public void purgeMemory() {
    }

    public void setClientBackgroundColor(int r, int g, int b, boolean transparent) {
        setBackgroundColor(transparent ? 0 : (0xff000000 | (r << 16) | (g << 8) | b));
    }

    public void setupThumbnails(boolean useEmbedded, boolean generateAtRuntime, boolean useDiskCache,
                                int thumbMaxSidePixels, long maxAbsoluteCacheSize, double maxPercentageCacheSize) {
    }

    public void setPageSpacing(int horizCol, int vertCol, int horizPad, int vertPad) {
    }

    public void setZoomLimits(ZoomLimitMode mode, double min, double max) {
    }

    public void setRenderedContentCacheSize(long size) {
    }

    public void setLongPressEnabled(boolean enabled) {
    }

    public void setAntiAliasing(boolean enabled) {
    }

    public void setImageSmoothing(boolean enabled) {
    }

    public void setCaching(boolean enabled) {
    }

    public void setDirectionalLockEnabled(boolean enabled) {
    }

    public void setAllowDoubleTapZoom(boolean allow) {
    }
}
