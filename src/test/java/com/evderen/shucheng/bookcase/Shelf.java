/*
 * Helpers for shelf tests that need a logged-in user whose shelf sync has run. newUser marks
 * external storage as mounted and creates the DownloadService. It then binds a fresh user name to
 * this device's code on the server and stores that name as the current real user. onServer posts
 * shelf rows for whatever name SCConfig.USER holds, so it must come after newUser. login then
 * announces that user and blocks until the bookcase sync reports it is over.
 */
package com.evderen.shucheng.bookcase;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import com.downloader.DownloadService;
import com.evderen.shucheng.SCConfig;
import com.evderen.shucheng.datacenter.BookcaseDataCenter;
import com.evderen.shucheng.observable.DataUpdateChanger;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** Test help for the shelf: a user whose shelf rows another device put on stubs/server, and waiting. */
public class Shelf {
    /**
     * Counts users made in this JVM. It is combined with System.nanoTime so that names also differ
     * between runs against a server that keeps earlier users.
     */
    static int users;

    /** A new user logged in on this device (its name saved, the device bound on the server), not yet announced. */
    public static String newUser() throws Exception {
        // Robolectric reports external storage as mounted. The next line registers 100000 total,
        // free and available blocks for its directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        // Creates the DownloadService that the shelf code needs.
        Robolectric.buildService(DownloadService.class).create();
        // For example, the first call in a run gives "shelf1_" followed by the nano time.
        String user = "shelf" + (++users) + "_" + System.nanoTime();
        // The server's reply is not read; post only throws if the request fails.
        post("http://ebookadmin.bookstore.example:8280/estore/app/ebcity/bind.do", "dcd=" + SCConfig.getDeviceCode() + "&ucd=" + user);
        // commit writes the preference synchronously, so the name is stored before the method
        // returns.
        SCConfig.getRobber().getContext().getSharedPreferences("shucheng", Context.MODE_PRIVATE).edit().putString("username", user).commit();
        SCConfig.USER.username = user;
        SCConfig.USER.isRealUser = true;
        return user;
    }

    /** Another device's shelf rows for the current user: "bookid:contentstype[:read fraction]". */
    static void onServer(String... books) throws Exception {
        String user = SCConfig.USER.username;
        StringBuilder rows = new StringBuilder("[");
        // The first row gets sorts 10, the next 9, and so on. After the decrement, sort also
        // supplies the last digit of lastreadtime.
        int sort = 10;
        for (String b : books) {
            // f[0] is the data id, f[1] the contentstype and the optional f[2] the read fraction
            // written as contents.
            String[] f = b.split(":");
            // A comma goes before every row but the first, because rows is longer than "[" only
            // after one row is in. For example, onServer("7:1", "8:2:0.4") gives ids user_7 and
            // user_8 with sorts 10 and 9; only the second row carries contents 0.4 and a
            // lastreadtime ending in 8.
            rows.append(rows.length() > 1 ? "," : "").append("{\"id\":\"").append(user).append("_").append(f[0])
                    .append("\",\"dataid\":\"").append(f[0]).append("\",\"datatype\":\"3\",\"contentstype\":\"").append(f[1])
                    .append("\",\"relationshipstate\":\"1\",\"isfolder\":\"0\",\"types\":\"").append(BookcaseDataCenter.getRootFolderId())
                    .append("\",\"sorts\":\"").append(sort--).append("\",\"usercode\":\"").append(user)
                    .append(f.length > 2 ? "\",\"contents\":\"" + f[2] + "\",\"lastreadtime\":\"2024-05-0" + sort : "")
                    .append("\",\"modifytime\":\"2024-05-01 10:00:00\"}");
        }
        // The whole JSON array is URL-encoded into the single form field datas.
        post("http://ebooks.bookcity.example:8387/ecity/AddFavorites.ashx", "datas=" + URLEncoder.encode(rows + "]", "UTF-8"));
    }

    /** Announces the user (as a login does), which syncs the shelf; waits for the sync's end. */
    static void login() throws InterruptedException {
        // An array cell, so the observer lambda can set the flag.
        boolean[] over = {false};
        // The observer stays registered after login returns. The |= keeps the flag true once the
        // over update has been seen, whatever comes after.
        SCConfig.updateChanger.addObserver((o, up) -> over[0] |= up == DataUpdateChanger.UpdateType.bookcase_favorite_update_over);
        // Announces the same user name with true, as a login does, which starts the shelf sync.
        SCConfig.USER.changeUser(SCConfig.USER.username, true);
        waitFor(() -> over[0]);
    }

    /**
     * Sends form as a UTF-8 POST body and returns the reply as UTF-8 text. getInputStream throws
     * an IOException on an HTTP error status, so a failed call fails the test.
     */
    static String post(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            o.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Idles the main looper, then checks the condition, then sleeps 25 ms, up to 400 rounds (about
     * 10 s). It throws AssertionError if the condition never holds.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }
}
