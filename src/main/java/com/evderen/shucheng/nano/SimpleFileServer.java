/*
 * Runs an embedded NanoHTTPD server that lets a browser on the same network upload books into the
 * Wi-Fi book folder, list them as JSON, download and delete them, and load the upload page with
 * its scripts, styles and images. serve is the single entry point: a non-GET request with a file
 * part is written to disk, given a cover image and a database record, and the bookshelf observers
 * are told; every other request is routed by substrings of the URI. File names taken from requests
 * pass through getFilePath or isInside, which reject paths that resolve outside their base folder.
 * The book list is built from WIFIBookDataCenter records, keeping only those whose file still
 * exists.
 */
package com.evderen.shucheng.nano;

import android.content.Context;
import android.util.Log;

import com.evderen.shucheng.SCConfig;
import com.evderen.shucheng.datacenter.WIFIBookDataCenter;
import com.evderen.shucheng.download.PDFManager;
import com.evderen.shucheng.observable.DataUpdateChanger;
import com.evderen.shucheng.table.wifi_books;
import com.evderen.shucheng.util.PdfUtil;
import com.google.gson.Gson;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.Response.Status;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class SimpleFileServer extends NanoHTTPD {

    private static final String TAG = "SimpleFileServer";
    private Context mContext;

    /**
     * Folder that holds uploaded books; upload, download and delete names are all resolved against
     * it.
     */
    private static final String WIFIFILEPATH = PDFManager.WIFIPDFFILEPATH;


    // Mime Type
    public static final String
            MIME_PLAINTEXT = "text/plain",
            MIME_HTML = "text/html",
            MIME_CSS = "text/css",
            MIME_PNG = "image/png",
            MIME_XML = "text/xml",
            MIME_JS = "application/javascript",
            MIME_DEFAULT_BINARY = "application/octet-stream";

    public SimpleFileServer(int port, Context context) {
        super(port);
        this.mContext = context;
    }

    /**
     * Returns null when an asset or local file cannot be opened, since the IOException is only
     * logged.
     */
    @Override
    public Response serve(String uri, Method method, Map<String, String> header, Map<String, String> parms, Map<String, String> files) {
        if (!Method.GET.equals(method)) {
            // Only the first file part is handled, because every branch of the loop body returns;
            // if no file part came, the request falls through to the URI routes below.
            for (String tempStr : files.keySet()) {
                try {
                    // The stored name comes from the newfile form field, not from the part key;
                    // getFilePath throws when it resolves outside the folder, and that ends in the
                    // generic Upload failed reply.
                    String fileName = parms.get("newfile");

                    String filePath = getFilePath(fileName);

                    FileInputStream mbuffer = new FileInputStream(files.get(tempStr));
                    try {
                        FileOutputStream fos = new FileOutputStream(FileAccessUtil.getFile(filePath));
                        try {
                            // Copies in 1 KB chunks; the nested finally blocks close the output
                            // and then the temporary input, even if a write fails.
                            byte[] ch = new byte[1024];
                            int byteread = 0;
                            while ((byteread = mbuffer.read(ch)) != -1) {
                                fos.write(ch, 0, byteread);

                            }
                            fos.flush();
                        } finally {
                            fos.close();
                        }
                    } finally {
                        mbuffer.close();
                    }

                    // 电子封面
                    PdfUtil.createPDFCover(mContext, filePath, filePath + ".png", null, 500);
                    // A file sent again under its name replaced the old file, whose record stays.
                    if (WIFIBookDataCenter.getIdInWifiTable(fileName) == null) {
                        WIFIBookDataCenter.addWifiBook(mContext, fileName, filePath, "5");
                    }
                    //更新书架
                    SCConfig.updateChanger.notifyChange(DataUpdateChanger.UpdateType.bookcase_favorite_change);
                    Gson gson = new Gson();
                    // Replies with the whole updated list, the same JSON the files route returns.
                    String jsonResult = gson.toJson(getAllWifiBook());
                    return new Response(Status.OK, MIME_HTML, jsonResult);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return new Response(Status.INTERNAL_ERROR, MIME_PLAINTEXT, "Upload failed");
                } catch (Exception e) {
                    e.printStackTrace();
                    return new Response(Status.INTERNAL_ERROR, MIME_PLAINTEXT, "Upload failed");
                }
            }
        }

        try {
            if (uri != null) {
                // Order matters: extension checks run first, so any URI containing .js, .css or an
                // image suffix is served from assets even if it names /mnt/sdcard, and the files
                // check runs before /upload and /del, so those URIs take the list route if they
                // contain files. Each asset route keeps only the last path segment with its slash,
                // e.g. /a/b/app.js opens wifi/scripts/app.js.
                if (uri.contains(".js")) {
                    InputStream mbuffer = mContext.getAssets().open("wifi/scripts" + uri.substring(uri.lastIndexOf("/")));
                    return new Response(Status.OK, MIME_JS, mbuffer);
                }

                if (uri.contains(".css")) {
                    InputStream mbuffer = mContext.getAssets().open("wifi/css" + uri.substring(uri.lastIndexOf("/")));
                    return new Response(Status.OK, MIME_CSS, mbuffer);
                }

                // All three image types are sent with the image/png type.
                if (uri.contains(".png") || uri.contains(".jpg") || uri.contains(".gif")) {
                    InputStream mbuffer = mContext.getAssets().open("wifi/images" + uri.substring(uri.lastIndexOf("/")));
                    return new Response(Status.OK, MIME_PNG, mbuffer);
                }
                if (uri.contains("/mnt/sdcard")) {
                    // 本地文件
                    File requestFile = new File(uri);
                    // isInside compares canonical paths, so .. segments leading out of /mnt/sdcard
                    // are refused with FileNotFoundException, which the IOException handler logs.
                    if (!isInside(new File("/mnt/sdcard"), requestFile)) {
                        throw new FileNotFoundException(uri);
                    }
                    InputStream mbuffer = new FileInputStream(requestFile);
                    FileNameMap fileNameMap = URLConnection.getFileNameMap();  // 内容类型的相应类

                    String contentTypeStr = fileNameMap.getContentTypeFor(uri);  //获取文件的类型
                    Response response = new Response(Status.OK, contentTypeStr, mbuffer);
                    // A fresh random ETag is made for each response, so it differs between
                    // requests for the same file.
                    String eTag = Integer.toHexString(new Random().nextInt());
                    response.addHeader("ETag", eTag);
                    response.addHeader("Connection", "Keep-alive");
                    return response;
                }

                if (uri.contains("files")) {
                    Gson gson = new Gson();
                    String jsonResult = gson.toJson(getAllWifiBook());
                    return new Response(Status.OK, MIME_HTML, jsonResult);
                }

                if (uri.contains("/upload")) {
                    // The book name is everything after the last slash; downloadBook yields null
                    // for a missing or out-of-folder name, which becomes a 404.
                    String fileName = uri.substring(uri.lastIndexOf("/") + 1);
                    FileInputStream bookStream = downloadBook(fileName);
                    if (bookStream == null) {
                        return new Response(Status.NOT_FOUND, MIME_PLAINTEXT, "Not Found");
                    }
                    return new Response(Status.OK, MIME_DEFAULT_BINARY, bookStream);
                }

                if (uri.contains("/del")) {
                    String fileName = uri.substring(uri.lastIndexOf("/") + 1);
                    // The reply id is 1 on success and 0 otherwise; observers are notified in both
                    // cases.
                    boolean isSuccess = deleteBook(fileName);
                    String msg = "{\"id\":\"0\"}";
                    if (isSuccess)
                        msg = "{\"id\":\"1\"}";

                    //更新书架
                    SCConfig.updateChanger.notifyChange(DataUpdateChanger.UpdateType.bookcase_favorite_change);
                    return new Response(Status.OK, MIME_HTML, msg);
                }

                // Any URI that matched no route gets the upload page.
                InputStream mbuffer = mContext.getAssets().open("wifi/index.html");
                return new Response(Status.OK, MIME_HTML, mbuffer);
            }
        } catch (IOException e) {
            Log.d(TAG, "Error opening file" + uri.substring(1));
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Resolves a book name against the Wi-Fi folder and throws IllegalArgumentException when the
     * result leaves it, e.g. for ../x.
     */
    private String getFilePath(String fileName) {
        File filePath = new File(WIFIFILEPATH);
        File pdfFile = new File(filePath, fileName);
        if (!isInside(filePath, pdfFile)) {
            throw new IllegalArgumentException("Invalid file name: " + fileName);
        }
        String wifiFilePath = pdfFile.getAbsolutePath();
        return wifiFilePath;
    }

    private static boolean isInside(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            String path = file.getCanonicalPath();
            // The separator is appended so a sibling sharing a prefix fails: base /mnt/sdcard does
            // not contain /mnt/sdcard2/a. The base itself also fails, since its path lacks the
            // trailing separator, and an IOException while resolving counts as outside.
            return path.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Records whose file no longer exists are left out of the list rather than reported.
     */
    private List<PDFBook> getAllWifiBook() {
        List<PDFBook> pdfBooks = new ArrayList<PDFBook>();
        List<wifi_books> books = WIFIBookDataCenter.getAllWifiBooks();
        if (books != null) {
            for (wifi_books book : books) {
                PDFBook b = new PDFBook();
                b.name = book.bookname;
                b.size = "0 MB";
                File pdfFile = new File(book.filepath);
                if (pdfFile.exists()) {
                    // Integer division truncates: 3,500,000 bytes gives 3MB, and any file under 1
                    // MiB shows 0MB.
                    b.size = pdfFile.length() / 1024 / 1024 + "MB";
                    pdfBooks.add(b);
                }
            }
        }
        return pdfBooks;
    }

    /**
     * Returns false only for a rejected name or a file that could not be deleted; a missing file
     * still has its record removed and counts as success.
     */
    private boolean deleteBook(String fileName) {
        boolean isSuccess = true;
        String wifiPDFPath;
        try {
            wifiPDFPath = getFilePath(fileName);
        } catch (IllegalArgumentException e) {
            return false;
        }
        File file = new File(wifiPDFPath);

        if (file.exists()) {
            boolean isDelete = file.delete();
            if (isDelete) {
                WIFIBookDataCenter.deleteWifiBook(fileName);
            } else {
                isSuccess = false;
            }
        } else {
            WIFIBookDataCenter.deleteWifiBook(fileName);
        }

        return isSuccess;
    }


    /**
     * Returns null instead of throwing, both for a missing file and for a rejected name.
     */
    private FileInputStream downloadBook(String fileName) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(getFilePath(fileName));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return in;
    }

    /**
     * Shape of each JSON entry in the book list; id is not set here, so Gson leaves it out by
     * default.
     */
    private class PDFBook {
        public String id;
        public String name;
        public String size;
    }
}
