// Stand-in for a PDFTron annotation (com.pdftron.pdf), which the registry does not serve.
package com.pdftron.pdf;

public class Annot {
    private final Rect rect;

    public Annot(Rect rect) {
        this.rect = rect;
    }

    public boolean isValid() {
        return rect != null;
    }

    public Rect getRect() {
        return rect;
    }
}
