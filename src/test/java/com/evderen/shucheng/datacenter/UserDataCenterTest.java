/*
 * Robolectric tests at SDK 35 of the user-data rules in UserDataCenter, PDFDataCenter, UserDataDao
 * and MsgTipDataCenter, over the bundled SQLite asset. resetDatabase closes DBHelper's open
 * ORMLite helper by reflection and clears both static references. That way the next
 * DBHelper.getInstance opens the current test's copy; SyncUploadTest calls it too. Tests build
 * books with book(), change their shelf, reading, collection, mark, note and trade state, and read
 * back store types, counts and rows waiting for upload.
 */
package com.evderen.shucheng.datacenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evderen.shucheng.SCConfig;
import com.evderen.shucheng.entity.Json_SimpleBook;
import com.evderen.shucheng.entity.StoreType;
import com.evderen.shucheng.table.json_ecity_userdata_favorites;
import com.evderen.shucheng.util.DBHelper;
import com.evderen.shucheng.util.FileUtils;
import com.evderen.shucheng.util.RSMD5Utils;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;

/**
 * The user-data rules on the asset database as the app's Scapp copies and opens it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class UserDataCenterTest {

    /**
     * Each test gets a fresh app with its own copy of the asset; the app's DBHelper and ORMLite keep
     * the open database in static fields, so they are let go before and after.
     */
    @Before
    @After
    public void letGoOfDatabase() throws Exception {
        resetDatabase();
    }

    /**
     * Closes the helper before clearing the references; clearing alone would leave the old
     * database open. Both clears run even when no instance exists.
     */
    public static void resetDatabase() throws Exception {
        Field instance = DBHelper.class.getDeclaredField("uniqueInstance");
        instance.setAccessible(true);
        Object dbHelper = instance.get(null);
        if (dbHelper != null) {
            Field helper = DBHelper.class.getDeclaredField("helper");
            helper.setAccessible(true);
            if (helper.get(dbHelper) != null) {
                ((com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper) helper.get(dbHelper)).close();
            }
        }
        OpenHelperManager.setHelper(null);
        instance.set(null, null);
    }

    /**
     * A test book with only id, name "书" plus id and two prices set; dataLevel keeps its default.
     */
    private static Json_SimpleBook book(String id) {
        Json_SimpleBook b = new Json_SimpleBook();
        b.id = id;
        b.name = "书" + id;
        b.oprice = "12";
        b.fprice = "20";
        return b;
    }

    /** live shelf rows of the current user in a folder */
    private static long shelfRows(String folder) throws Exception {
        // Counts favourites rows in that folder for the current user with relationshipstate "1".
        return UserDataCenter.getJsonFavoritesDao().queryBuilder().where().eq("types", folder)
                .and().eq("usercode", SCConfig.USER.username).and().eq("relationshipstate", "1").countOf();
    }

    private static StoreType state(Json_SimpleBook b) {
        // Asks the store state for the current user, this book id and the book's level string.
        return UserDataCenter.getBookStoreType(SCConfig.USER.username, b.id, b.dataLevel.getLevelStr());
    }

    @Test
    public void assetHoldsEveryTableTheOrmClassesRead() throws Exception {
        // Scapp copied it already; a second copy leaves it alone
        assertFalse(FileUtils.copyDB(RuntimeEnvironment.getApplication(), "basesql.sqlite"));
        // Each class listed is queried once.
        for (Class<?> c : new Class<?>[] { Json_SimpleBook.class, com.evderen.shucheng.entity.data_statistics.class,
                com.evderen.shucheng.table.base_authors.class, com.evderen.shucheng.table.base_chronology.class,
                com.evderen.shucheng.table.base_dynasty.class, com.evderen.shucheng.table.base_ebooks.class,
                com.evderen.shucheng.table.base_ebooks_download_status.class, com.evderen.shucheng.table.base_goods.class,
                com.evderen.shucheng.table.base_thoery.class, com.evderen.shucheng.table.chronology_authors_compostion.class,
                com.evderen.shucheng.table.chronology_dynasty_compostion.class,
                com.evderen.shucheng.table.chronology_theory_compostion.class, com.evderen.shucheng.table.data_special.class,
                com.evderen.shucheng.table.data_updatetime.class, com.evderen.shucheng.table.ecity_userdata_favorites.class,
                json_ecity_userdata_favorites.class, com.evderen.shucheng.table.kv_store.class,
                com.evderen.shucheng.table.trading_record.class, com.evderen.shucheng.table.wifi_books.class }) {
            // A table or column missing from the asset makes this query throw.
            DBHelper.getInstance().getDao(c).queryForAll(); // names every column of the class
        }
        // one kv_store row per seen boot message
        MsgTipDataCenter.saveId("a");
        // Two different ids are saved; both must then be found.
        MsgTipDataCenter.saveId("b");
        assertTrue(MsgTipDataCenter.hasId("a") && MsgTipDataCenter.hasId("b"));
    }

    @Test
    public void shelfStateOnlyRisesAndReadingKeepsProgress() throws Exception {
        Json_SimpleBook b = book("101");
        // With no rows, the state is 无.
        assertEquals(StoreType.无, state(b));
        UserDataCenter.insertTryReadBook(b, null, null, null);
        assertEquals(StoreType.已试读, state(b));
        UserDataCenter.saveReadPercent(b, 3, "0.25");
        // Saving read progress on a trial book leaves it 已试读.
        assertEquals(StoreType.已试读, state(b));
        UserDataCenter.insertBuyBook(b);
        UserDataCenter.addTradingRecord("t1", b.id, b.oprice);
        // Buying raises the state to 已购买.
        assertEquals(StoreType.已购买, state(b));
        UserDataCenter.insertDownloadBook(b);
        UserDataCenter.saveReadPercent(b, 9, "0.5");
        // Downloading, then reading, raises it to 已阅读.
        assertEquals(StoreType.已阅读, state(b));
        UserDataCenter.insertTryReadBook(b, null, null, null);
        UserDataCenter.insertBuyBook(b);
        // A later trial or purchase does not lower the state from 已阅读.
        assertEquals(StoreType.已阅读, state(b));
        // The progress and page from the last save, 0.5 and 9, are kept.
        assertEquals(0.5f, PDFDataCenter.getReadingProgress(b.id, b.dataLevel), 0f);
        assertEquals(9, PDFDataCenter.getLastReadPage(b.id, b.dataLevel));
        // still listed as bought once read, and on the shelf once
        assertEquals(1, UserDataCenter.getBuyBooksCount());
        assertEquals("书101", UserDataCenter.getBuyBooks().get(0).name);
        // One shelf row, in the folder whose id is the MD5 of that path.
        assertEquals(1, shelfRows(RSMD5Utils.MD5Encode("Evderen/shucheng/bookshelf/")));
        // Exactly one trade waits. Marking it uploaded leaves none waiting.
        assertEquals(1, UserDataCenter.getNoneUploadTradings().size());
        UserDataCenter.updateUploadSuccessfulTradings(UserDataCenter.getNoneUploadTradings());
        assertEquals(0, UserDataCenter.getNoneUploadTradings().size());
    }

    @Test
    public void collectionMarksAndNotesAreSoftDeletedAndUploadedOnce() throws Exception {
        Json_SimpleBook b = book("202");
        UserDataCenter.setCollection(true, b);
        assertTrue(UserDataCenter.hasCollection(b));
        // The collection count is 1.
        assertEquals(1, UserDataCenter.getCollectionBooksCount());
        UserDataCenter.insertBookMark(true, b, 4, "2024-05-01 10:00:00");
        UserDataCenter.insertBookNote(true, b, 4, "好句", "2024-05-01 10:00:01");
        UserDataCenter.insertBookNote(true, b, 7, "再记", "2024-05-01 10:00:02");
        assertEquals(1, PDFDataCenter.getMarks(b).size());
        assertEquals(2, UserDataDao.getNoteCountByBookId(b.id));
        // Of the two notes, the one saved later, 再记, comes first.
        assertEquals("再记", UserDataDao.getAllNoteForBook(b.id, 1, 10).get(0).getContent());
        assertEquals(1, UserDataCenter.getNotedBooksCount());

        List<json_ecity_userdata_favorites> pending = UserDataCenter.getNoneUploadFavorites(true);
        // Four rows wait: the collection, the mark and the two notes.
        assertEquals(4, pending.size());
        UserDataCenter.updateUploadSuccessfulFavorites(pending);
        assertEquals(0, UserDataCenter.getNoneUploadFavorites(true).size());

        // Removing the collection and the mark hides them. Only those two rows wait for upload
        // again, while the two notes stay uploaded.
        UserDataCenter.setCollection(false, b);
        UserDataCenter.insertBookMark(false, b, 4, "2024-05-02 10:00:00");
        assertFalse(UserDataCenter.hasCollection(b));
        assertEquals(0, UserDataCenter.getCollectionBooksCount());
        assertEquals(0, PDFDataCenter.getMarks(b).size());
        assertEquals(2, UserDataCenter.getNoneUploadFavorites(true).size());
    }

    @Test
    public void readRowsWaitWhenFurthestPageIsNotSynced() {
        Json_SimpleBook b = book("303");
        UserDataCenter.insertDownloadBook(b);
        UserDataCenter.saveReadPercent(b, 1, "0.1");
        // With false, the read row is left out; with true, it is returned.
        assertEquals(0, UserDataCenter.getNoneUploadFavorites(false).size());
        assertEquals(1, UserDataCenter.getNoneUploadFavorites(true).size());
    }

    @Test
    public void serverRowsDoNotOverwriteNewerLocalChanges() throws Exception {
        Json_SimpleBook b = book("404");
        UserDataCenter.insertBookNote(true, b, 2, "本地", "2024-06-01 00:00:00");
        json_ecity_userdata_favorites local = UserDataCenter.getNoneUploadFavorites(true).get(0);
        // old is a server copy of the local note's row with an older modifytime; other is a row
        // the device does not have.
        json_ecity_userdata_favorites old = new json_ecity_userdata_favorites();
        old.id = local.id;
        old.contents = "旧的";
        old.modifytime = "2024-01-01 00:00:00";
        json_ecity_userdata_favorites other = new json_ecity_userdata_favorites();
        other.id = "server-row";
        other.modifytime = "2024-01-01 00:00:00";
        UserDataCenter.updateDownloadSuccessfulFavorites(java.util.Arrays.asList(old, other));
        // The local contents stay, because the local modifytime is newer.
        assertEquals("本地", UserDataCenter.getJsonFavoritesDao().queryForId(local.id).contents);
        // A row new to the device is stored with isupload "1".
        assertEquals("1", UserDataCenter.getJsonFavoritesDao().queryForId("server-row").isupload);
    }

    @Test
    public void firstUserToLogInTakesTheGuestShelf() throws Exception {
        Json_SimpleBook b = book("505");
        UserDataCenter.insertDownloadBook(b);
        // A guest has a shelf row, and no user has logged in yet.
        assertTrue(UserDataCenter.isFirstUserLogin());

        SCConfig.USER.username = "reader";
        SCConfig.USER.isRealUser = true;
        // transBook2User moves the guest's rows to reader, after which isFirstUserLogin is false.
        UserDataCenter.transBook2User("reader");
        assertFalse(UserDataCenter.isFirstUserLogin());
        assertEquals(StoreType.已下载, state(b));
        // The row now sits in the folder whose id is the MD5 of "reader/bookshelf".
        assertEquals(1, shelfRows(RSMD5Utils.MD5Encode("reader/bookshelf")));
    }
}
