// Stand-in for a PDFTron PDF page (com.pdftron.pdf), which the registry does not serve: no annotations.
package com.pdftron.pdf;

public class Page {
    private final boolean valid;

    Page(boolean valid) {
        this.valid = valid;
    }

    public boolean isValid() {
        return valid;
    }

    public int getNumAnnots() {
        return 0;
    }

    public Annot getAnnot(int index) {
        return null;
    }
}
