package com.evderen.shucheng.nano;

import java.io.File;

/**
 * Files written by the Wi-Fi transfer server.
 */
public class FileAccessUtil {

    /**
     * The file at this path, its folders made when missing.
     */
    public static File getFile(String path) {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        return file;
    }
}
