// Stand-in for the PDFTron PDF document (com.pdftron.pdf), which the registry does not serve. It
// holds a downloaded document and counts its pages (the "/Type /Page" objects); the pages carry no
// annotations.
package com.pdftron.pdf;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFDoc {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");
    private final int pageCount;

    public PDFDoc(byte[] data) {
        Matcher m = PAGE.matcher(new String(data, StandardCharsets.ISO_8859_1));
        int count = 0;
        while (m.find()) count++;
        pageCount = count;
    }

    public int getPageCount() {
        return pageCount;
    }

    public Page getPage(int pageNumber) {
        return new Page(pageNumber >= 1 && pageNumber <= pageCount);
    }

    public void lockRead() {
    }

    public void unlockRead() {
    }
}
