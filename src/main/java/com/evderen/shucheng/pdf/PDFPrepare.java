/*
 * Copies a file while swapping each pair of neighbouring bytes, either on the calling thread or on
 * a new background thread. Each buffer read is swapped on its own, and the boolean result reports
 * whether the whole copy completed.
 */
package com.evderen.shucheng.pdf;

import java.io.FileInputStream;
import java.io.FileOutputStream;

public class PDFPrepare {

    private static final String TAG = "PDFPrepare";

    // 按相邻两字节互换的方式复制文件
    public static boolean confusionFile(String oldpath, String newpath) {
        System.currentTimeMillis();
        boolean flag = false;
        FileInputStream input = null;
        FileOutputStream out = null;
        try {
            input = new FileInputStream(oldpath);
            out = new FileOutputStream(newpath);
            int r = -1;
            byte b[] = new byte[4096];
            byte tmps[] = null;
            // Bytes are paired within each chunk returned by read, so pairing restarts at every
            // chunk boundary.
            while ((r = input.read(b, 0, b.length)) > 0) {
                tmps = new byte[r];
                for (int i = 0; i < r; i++) {
                    // An odd-length final chunk keeps its last byte, which has no partner: A B C D
                    // E becomes B A D C E.
                    if (i == r - 1 && i % 2 == 0 && r < 4096) {
                        tmps[i] = b[i];
                    } else if (i % 2 == 0) {
                        tmps[i] = b[i + 1];
                    } else {
                        tmps[i] = b[i - 1];
                    }
                }
                out.write(tmps, 0, r);
            }
            out.flush();
            input.close();
            out.close();
            // Set only after both streams close without error; the repeated close in the finally
            // block is then harmless.
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (input != null) input.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (out != null) out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return flag;
    }

    public static void confusionFileInBg(String oldpath, String newpath) {
        confusionFileRunnable runnable = new confusionFileRunnable(oldpath,
                newpath);
        Thread thread = new Thread(runnable);
        // Fire-and-forget: the caller gets no result and cannot tell when the copy ends.
        thread.start();
    }

    static class confusionFileRunnable implements Runnable {
        String src;
        String dst;

        public confusionFileRunnable(String src, String dst) {
            this.src = src;
            this.dst = dst;
        }

        @Override
        public void run() {
            confusionFile(src, dst);
        }

    }
}
