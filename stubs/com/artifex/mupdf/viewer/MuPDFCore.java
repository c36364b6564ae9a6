// Stand-in for the MuPDF viewer's MuPDFCore (not served; a native renderer). It opens the PDF it is
// given through the served iText 2.1.7 reader, which counts the pages and gives their sizes; no
// page is rendered. PDF pages have a fixed layout, so nothing reflows.
package com.artifex.mupdf.viewer;

import android.graphics.PointF;

import com.lowagie.text.Rectangle;
import com.lowagie.text.exceptions.BadPasswordException;
import com.lowagie.text.pdf.PdfReader;

import java.io.IOException;

public class MuPDFCore {
    public PdfReader reader;
    public boolean needsPassword;

    /** A document that cannot be read throws an unchecked exception, as the viewer's core does. */
    public MuPDFCore(String path) {
        try {
            reader = new PdfReader(path);
        } catch (BadPasswordException e) {
            needsPassword = true;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Only PDF is read, whatever the mime type says. */
    public MuPDFCore(byte[] buffer, String mimetype) {
        try {
            reader = new PdfReader(buffer);
        } catch (BadPasswordException e) {
            needsPassword = true;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public boolean needsPassword() {
        return needsPassword;
    }

    public boolean isReflowable() {
        return false;
    }

    /** Reflows the document to the given size; a fixed-layout page keeps its number. */
    public int layout(int oldPage, int width, int height, int em) {
        return oldPage;
    }

    public int countPages() {
        return reader == null ? 0 : reader.getNumberOfPages();
    }

    /** The page's size in points, turned as it is shown. */
    public PointF getPageSize(int page) {
        Rectangle size = reader.getPageSizeWithRotation(page + 1);
        return new PointF(size.getWidth(), size.getHeight());
    }

    public void onDestroy() {
        if (reader != null) {
            reader.close();
        }
        reader = null;
    }
}
