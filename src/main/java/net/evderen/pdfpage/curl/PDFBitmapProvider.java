/*
 * Renders pages of a MuPDF document into bitmaps for a page-curl view, one page edge each for the
 * left and right halves. Each PageEdge holds the scaled page size and patch rectangle that
 * drawPage renders, and left pages are mirrored afterwards. getBitmap is the entry point: when
 * caching is enabled it first tries a PNG in the cache folder, otherwise or on a miss it renders,
 * then saves the result and hands it to the LoadOver callback. The page count is read once at
 * construction, and the edges start from page 0's size.
 */
package net.evderen.pdfpage.curl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.artifex.mupdfdemo.MuPDFCore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;

public class PDFBitmapProvider {

    private static final String TAG = "BitmapCache";

    private boolean cacheEnable = false;
    private MuPDFCore mCore;
    private PageEdge edge_left;
    private PageEdge edge_right;
    private int count;
    // 缩略图大小
    private Point thumbnail_size;

    private File cacheFileDir;

    /**
     * countPages runs before initEdge, but initEdge calls mCore.getPageSize(0) without a null
     * check, so the core must be non-null and hold at least one page.
     */
    public PDFBitmapProvider(MuPDFCore mCore) {
        super();
        this.mCore = mCore;
        thumbnail_size = new Point(150, 200);
        count = countPages();
        edge_left = new PageEdge();
        edge_right = new PageEdge();
        initEdge();
     }


    public void setThumbnailSize(Point thumbnail_size) {
        this.thumbnail_size = thumbnail_size;
    }
    
    public Point getThumbnailSize() {
        return thumbnail_size;
    }

    /**
     * Synchronized so that renders through the shared core run one at a time. Only a patchW by
     * patchH bitmap is allocated: pageW and pageH give the full scaled page and the patch offset
     * picks the region, so patch 0,0,500,700 on a 1000 by 1400 page covers its top-left quarter.
     */
    public synchronized Bitmap drawPage(int page, int pageW, int pageH, int patchX, int patchY, int patchW, int patchH) {
        Bitmap bitmap = Bitmap.createBitmap(patchW, patchH, Bitmap.Config.ARGB_8888);
        mCore.drawPage(bitmap, page, pageW, pageH, patchX, patchY, patchW, patchH, mCore.new Cookie());
        return  bitmap;
    }
    /**
     * 总页数.
     * @return
     */
    public int countPages() {
        if (mCore != null) {
            return mCore.countPages();
        }
        return 0;
    }

    /**
     * 初始化边.
     */
    private void initEdge() {
        // The float size is truncated, so a 595.3 by 841.9 page becomes a 595 by 841 rect, and
        // both edges start from the same rect.
        PointF pdfsize = mCore.getPageSize(0);
        edge_left.setOrginal_pdf_rect(new Rect(0, 0, (int) pdfsize.x, (int) pdfsize.y));
        edge_right.setOrginal_pdf_rect(new Rect(0, 0, (int) pdfsize.x, (int) pdfsize.y));
    }


    /**
     * 边改变, 对应的坐标也需要改变.
     * @param left
     * @param right
     */
    public void setEdge(PageEdge left, PageEdge right) {
        // The objects are kept by reference, so later changes the caller makes to them affect the
        // next getBitmap.
        this.edge_left = left;
        this.edge_right = right;
    }

    public PageEdge getEdge(PageEdge.Side s) {
        if (s.isLeft()) {
            return edge_left;
        }
        // Any side that is not left, including center, gets the right edge.
        return edge_right;
    }

    /**
     * 屏幕大小改变,只需要设置边.
     * @param w
     * @param h
     * @param side
     */
    public void setScreen(int w, int h, PageEdge.Side side) {
        if (side.isLeft()) {
            edge_left.setScreen(new Rect(0, 0, w, h), PageEdge.Side.LEFT);
        } else if (side.isRight()) {
            edge_right.setScreen(new Rect(0, 0, w, h), PageEdge.Side.RIGHT);
        } else {
            // A center screen is also stored on the right edge, only tagged CENTER.
            edge_right.setScreen(new Rect(0, 0, w, h), PageEdge.Side.CENTER);
        }
    }

    /**
     * @see #setCacheeEnable(boolean) 
     * @return
     */
    public boolean isCacheEnable() {
        return cacheEnable;
    }


    /**
     * 设置缓存是否可使用，在getBitmap()中使用缓存.
     * @param cacheEnable
     */
    public void setCacheeEnable(boolean cacheEnable) {
        this.cacheEnable = cacheEnable;
    }


    private Bitmap getTestBitmap(int index, boolean front, int width, int height) {
        // 测试
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.WHITE);
        Canvas c = new Canvas(b);
        Drawable d = new BitmapDrawable();
        int margin = 7;
        int border = 3;
        Rect r = new Rect(margin, margin, width - margin, height - margin);
        Paint p = new Paint();
        p.setColor(0xffc0c0c0);
        p.setTextSize(80);


        c.drawRect(r, p);
        r.left += border;
        r.right -= border;
        r.top += border;
        r.bottom -= border;
        d.setBounds(r);
        d.draw(c);

        p.setColor(Color.RED);
        p.setTextAlign(Paint.Align.CENTER);
        c.drawText((front ? "正面" : "反面") + index, width / 2, height / 2, p);
        return b;
    }

    /**
     *
     * @param page 指定页码
     * @param left true表示左边页面，false表示右边页面
     * @param over 读取完毕
     */
    public void getBitmap(int page, boolean left, LoadOver over) {
        // count is fixed at construction, so bounds are checked against the page count at that
        // time. An invalid page still reaches the callback, with null.
        if (page < 0 || page >= count) {
            // 无效的页面
            if (over != null) {
                over.over(null);
            }
            return;
        }

        // The file cache is read only when cacheEnable is true and a directory is set.
        Bitmap b = cacheEnable ? getFileCache(page, left) : null;
        boolean save = false;
        // 这里判断如果获取到缓存的图片，就不缓存了
        if (b == null || b.isRecycled()) {
            PageEdge edge = left ? edge_left : edge_right;
            // The scaled page size comes from the edge's gl_rect, so a screen change on an edge
            // changes the render size.
            b = drawPage(page, edge.getGl_rect().width(), edge.getGl_rect().height(),left ? edge.patch_x : edge.patch_x,
                    edge.patch_y, edge.patch_w, edge.patch_h);
            if (left) {
                // Mirroring happens before caching, so a cached left file is stored already
                // mirrored and is not flipped again when read back.
                b = rotate(b);
            }
            save = true;
        }


        // Only fresh renders are written, so a cache hit is never rewritten.
        if (save && cacheEnable) {
            cache(page, left, b);
        }
        // The callback runs on the caller's thread before getBitmap returns, and before() is not
        // called here.
        if (over != null) {
            over.over(b);
        }
    }

    public File getCacheFileDir() {
        return cacheFileDir;
    }

    /**
     * 设置缓存文件夹.
     * @param cacheFileDir
     */
    public void setCacheFileDir(File cacheFileDir) {
        this.cacheFileDir = cacheFileDir;
        // A null directory throws here. The result of mkdirs is not checked.
        cacheFileDir.mkdirs();
    }

    /**
     * 读缓存文件
     * @param pageIndex
     * @return
     */
    private Bitmap getFileCache(int pageIndex, boolean left) {
        Bitmap b = null;
        if (cacheFileDir != null) {
            // Reads the same name that cache writes, so side and page must match for a hit.
            File f = new File(cacheFileDir, getName(pageIndex, left));
            if (f.exists() && f.isFile()) {
                b = BitmapFactory.decodeFile(f.toString());
            }
        }
        return b;
    }

    public void cache(int pageIndex, boolean left, Bitmap b) {
        String name = getName(pageIndex, left);
        saveBitmap(b, name);
    }

    /**
     * The name holds the side and the page index, so page 3 maps to pdf_big_l_3.png on the left
     * and pdf_big_r_3.png on the right.
     */
    private String getName(int pageIndex, boolean left) {
        StringBuilder fileName = new StringBuilder();
        fileName.append("pdf_big");
        fileName.append("_").append(left ? "l" : "r");
        fileName.append("_").append(pageIndex).append(".png");
        return fileName.toString();
    }

    public void saveBitmap(Bitmap b, String fileName) {
        if (b == null || b.isRecycled()) {
            return;
        }
        // An existing file is deleted first so the new PNG replaces it. Write errors are printed,
        // not thrown, so the caller sees no failure.
        File f = new File(cacheFileDir, fileName);
        if (f.exists()) {
            f.delete();
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(f);
            if (b != null && !b.isRecycled()) {
                // PNG is lossless, so the quality value 50 does not change the output.
                b.compress(Bitmap.CompressFormat.PNG, 50, fos);
                fos.flush();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static Bitmap rotate(Bitmap b) {
        if (b != null) {
            Matrix m = new Matrix();
            // A scale of minus one on x mirrors the image left to right. No rotation is applied.
            // The input is recycled only when a new bitmap was made, and on OutOfMemoryError the
            // original comes back unchanged.
            m.setScale(-1, 1);
            try {
                Bitmap rotatedBitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
                if (b != rotatedBitmap) {
                    b.recycle();
                    b = rotatedBitmap;
                }
            } catch (OutOfMemoryError ex) {
                ex.printStackTrace();
            }
        }
        return b;
    }

    public void clear() {
        // 清空文件里的缓存
        try {
            File[] files = cacheFileDir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    // Every name getName builds contains pdf_big, and so does any other file in
                    // the folder whose name contains it. Any exception, such as a null folder, is
                    // swallowed.
                    return filename.indexOf("pdf_big") >= 0;
                }
            });
            for (File f : files) {
                f.delete();
            }
        } catch (Exception e) {
        }
    }

    public int getCount() {
        // The page count captured in the constructor.
        return count;
    }
}
