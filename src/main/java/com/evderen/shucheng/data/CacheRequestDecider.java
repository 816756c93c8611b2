/*
 * Saves parsed responses to disk with Java serialization, one file per tag under cachePath, and
 * reads them back. cacheData hands each write to a shared background pool and returns at once,
 * while getCacheData reads on the caller's thread. The static helpers writeObj and readObj do the
 * file work and report failure as false or null, not as exceptions.
 */
package com.evderen.shucheng.data;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CacheRequestDecider<T extends Serializable> extends DefaultRequestDecider<T> {
    /**
     * Static, so one pool serves every instance; getExecutor creates it lazily and again after it
     * has been shut down.
     */
    static ExecutorService service;
    /**
     * 持久化缓存路径
     */
    String cachePath;

    ExecutorService getExecutor() {
        if (service == null || service.isShutdown())
            service = Executors.newCachedThreadPool();
        return service;
    }

    /**
     * @param loungerListener 接收方
     * @param clazz           返回数据类型
     * @param cachePath       缓存路径
     */
    public CacheRequestDecider(Lounger.LoungerListener<T> loungerListener, Class<? extends T> clazz, String cachePath) {
        super(loungerListener, clazz);
        this.cachePath = cachePath;
    }

    @Override
    public void cacheData(final String tag, final T data) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Locks on the interned tag, so two writes with the same tag value are serialized.
                synchronized (tag.intern()) {
                    writeObj(data, cachePath, tag);
                }
            }
        };
        // The write runs later, so a getCacheData right after this call may still see the older
        // file or none.
        getExecutor().execute(runnable);
    }

    @Override
    public T getCacheData(String tag) {
        // The tag is used directly as the file name inside cachePath.
        File file = new File(cachePath, tag);
        T result = readObj(file);
        return result;
    }

    /**
     * Creates the directory chain if missing, then overwrites the file; returns true only if every
     * step finished, and on any exception prints the trace and returns false.
     */
    public static boolean writeObj(Serializable obj, String objpath, String objname) {
        boolean isSuccess = false;
        try {

            File file = new File(objpath);
            if (!file.exists()) {
                file.mkdirs();
            }
            file = new File(file, objname);
            // An existing file is kept here, and the FileOutputStream below truncates it before
            // writing.
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            try {
                ObjectOutputStream oos = new ObjectOutputStream(fos);
                oos.writeObject(obj);
                oos.flush();
                oos.close();
            } finally {
                fos.close();
            }
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * Returns null when the file is missing, is a directory, or cannot be read; the cast is
     * unchecked, so a stored object of another type fails only where the caller assigns it.
     */
    public static <T> T readObj(File objname) {
        Object obj = null;
        if (objname.exists() && !objname.isDirectory()) {
            try {
                FileInputStream fis = new FileInputStream(objname);
                try {
                    ObjectInputStream oos = new ObjectInputStream(fis);
                    obj = oos.readObject();
                    oos.close();
                } finally {
                    fis.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return (T) obj;
    }


}
