/*
 * Robolectric tests at SDK 35 that run the app's upload and account HTTP calls against a stub
 * server. Each test starts and ends by resetting the database through UserDataCenterTest, so every
 * test opens a new copy. The upload tests put rows in locally, start an upload, then poll the main
 * looper until the pending queries come back empty or the statistics table is empty. The account
 * test calls register, login and the cart count directly and checks the parsed replies.
 */
package com.evderen.shucheng.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.evderen.shucheng.datacenter.UserDataCenter;
import com.evderen.shucheng.datacenter.UserDataCenterTest;
import com.evderen.shucheng.entity.HttpResult;
import com.evderen.shucheng.entity.Json_SimpleBook;
import com.evderen.shucheng.entity.data_statistics;
import com.evderen.shucheng.http.LoginAndRegisterHttp;
import com.evderen.shucheng.http.ShoppingCartHttp;
import com.evderen.shucheng.util.DBHelper;
import com.evderen.shucheng.util.MD5Helper;
import com.j256.ormlite.dao.Dao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

/**
 * The app's two ways to its server, against stubs/server (bash stubs/server/run.sh): the Volley
 * form POSTs of the sync (UpdateLounger) and the plain GET/POST of util/RSHttpUtils.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SyncUploadTest {

    /**
     * Runs both before and after each test, so no open database is left over for the next class.
     */
    @Before
    @After
    public void letGoOfDatabase() throws Exception {
        UserDataCenterTest.resetDatabase();
    }

    /**
     * Checks first, so a done condition returns at once. Otherwise it sleeps 50 ms and idles the
     * looper, up to 200 rounds (about 10 s), then asserts the condition.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle(); // Volley answers on the main thread
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void pendingShelfRowsAndTradesGoUpOnce() throws Exception {
        Json_SimpleBook book = new Json_SimpleBook();
        book.id = "1";
        // One bought book gives a pending shelf row, and the next line adds one pending trade.
        UserDataCenter.insertBuyBook(book);
        UserDataCenter.addTradingRecord("f1-trade", book.id, "9.9");
        UpdateLounger.uploadUserFavoriteData();
        UpdateLounger.uploadUserTradingRecordData();
        // The rows count as uploaded once neither pending query returns them.
        waitFor(() -> UserDataCenter.getNoneUploadTradings().isEmpty()
                && UserDataCenter.getNoneUploadFavorites(true).isEmpty());
    }

    @Test
    public void statisticsGoUpAndAreDeleted() throws Exception {
        // Saves one app-launch statistic; the count check below confirms it is the only row before
        // the upload.
        data_statistics.createStatistice("1", 3, data_statistics.StatisticsType.kStatisticsAppLaunch, null, null).save();
        final Dao<data_statistics, String> dao = DBHelper.getInstance().getDao(data_statistics.class);
        assertEquals(1, dao.countOf());
        StatisticsLounger.uploadStatistics();
        // The lambda cannot throw the checked SQLException, so it is rethrown as AssertionError.
        waitFor(() -> {
            try {
                return dao.countOf() == 0;
            } catch (java.sql.SQLException e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void accountRepliesAreParsed() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        // A base-36 nano time makes a new account name on each run.
        String name = "f1_" + Long.toString(System.nanoTime(), 36);
        // The last argument is the MD5 of name, password and a fixed string joined by ampersands;
        // login below builds its own the same way.
        HttpResult registered = LoginAndRegisterHttp.register(c, name, "pw123456", "f1@test.example", "13800000000",
                MD5Helper.GetMD5Code(name + "&pw123456&YOUR_REGISTER_SECRET"));
        assertEquals(200, registered.getCode());
        LoginAndRegisterHttp.LoginHttpResult login = LoginAndRegisterHttp.login(c, name, "pw123456",
                MD5Helper.GetMD5Code(name + "&pw123456&SIGNATURE_KEY_PLACEHOLDER"));
        assertEquals(200, login.code);
        assertEquals(name, login.username);
        // A new account's cart count reply is "0"; trim drops surrounding whitespace.
        assertEquals("0", ShoppingCartHttp.getShoppingcartGoodsCount(c).trim());
    }
}
