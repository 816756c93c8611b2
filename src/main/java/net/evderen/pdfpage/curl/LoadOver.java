package net.evderen.pdfpage.curl;

import android.graphics.Bitmap;

/**
 * 读取完毕
 */
public interface LoadOver {
    /**
     * PDFBitmapProvider.getBitmap never calls this; results arrive only through over.
     */
    void before();
    /**
     * 读取完毕
     * @param b
     */
    void over(Bitmap b);
}
