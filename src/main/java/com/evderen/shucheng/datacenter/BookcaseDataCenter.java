/*
 * Reads and writes the user's bookshelf in the local ORMLite database: folders and book favorites
 * live in ecity_userdata_favorites and are joined with Json_SimpleBook, while WIFI-imported books
 * have favorites in json_ecity_userdata_favorites and file records in wifi_books. The queries
 * scope rows to SCConfig.USER: a real user sees only rows with their username, while a guest also
 * sees rows whose usercode is null. The shelf is built top-down: getBookCaseData takes the root
 * id, getFolder lists the folders under it and fills each one through getBookOfFolder, and
 * getBookOfFolder appends the items from getWifiBookOfFolder. getWifiBookOfFolder,
 * getLatestReadBook and getAllBooks delete favorites whose WIFI record is gone, so reading can
 * change the database. SQL errors are printed and give empty or null results.
 */
package com.evderen.shucheng.datacenter;

import android.text.TextUtils;

import com.evderen.shucheng.SCConfig;
import com.evderen.shucheng.SCLogger;
import com.evderen.shucheng.bookcase.Bookcase_Item;
import com.evderen.shucheng.bookcase.Bookcase_book_imp;
import com.evderen.shucheng.bookcase.Bookcase_folder_imp;
import com.evderen.shucheng.entity.DataLevel;
import com.evderen.shucheng.entity.Json_SimpleBook;
import com.evderen.shucheng.entity.StoreType;
import com.evderen.shucheng.observable.User;
import com.evderen.shucheng.table.ecity_userdata_favorites;
import com.evderen.shucheng.table.json_ecity_userdata_favorites;
import com.evderen.shucheng.table.wifi_books;
import com.evderen.shucheng.util.DBHelper;
import com.evderen.shucheng.util.DateUtil;
import com.evderen.shucheng.util.EntityUtil;
import com.evderen.shucheng.util.RSMD5Utils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

public class BookcaseDataCenter extends UserDataCenter {


    /********************************************
     * 获取书架操作
     ********************************************/


    /**
     * 获取书架根节点id
     */
    public static String getRootFolderId() {
        // The root id is computed, not looked up: a real user gets a hash of their username plus
        // "/bookshelf", while every guest gets the same hash of a fixed path, so all guest shelves
        // share one root.
        User user = SCConfig.USER;
        String idstr;
        if (user.isRealUser)
            idstr = RSMD5Utils.MD5Encode(user.username + "/bookshelf");
        else
            idstr = RSMD5Utils.MD5Encode("Evderen/shucheng/bookshelf/");
        return idstr;
    }

    /**
     * 获取唯一的新文件夹ID
     *
     * @param foldername 要放在书架中的唯一的文件夹名
     */
    public static String getNewFolderId(String foldername) {
        // Unlike getRootFolderId, this uses the username whether or not the user is real, so the
        // same name for the same user always tries the same first id.
        String usercode = SCConfig.USER.username;
        String idstr = RSMD5Utils.MD5Encode(usercode + "/bookshelf/" + foldername);
        // While the id is taken, it is rehashed with a random number from 0 to 999 appended, e.g.
        // a taken id X becomes MD5 of X followed by "417"; each retry costs one primary-key query.
        while (!checkFolderIdEnable(idstr)) {
            idstr = RSMD5Utils.MD5Encode(idstr + new Random().nextInt(1000));
        }
        return idstr;
    }

    /**
     * 检查文件夹id是否可用
     */
    public static boolean checkFolderIdEnable(String foldername) {
        // The argument is used as a primary key of ecity_userdata_favorites, not as a folder name.
        // The id counts as free when no row has it, and also when the lookup throws, because data
        // then stays null.
        Dao<ecity_userdata_favorites, String> dao_u = DBHelper.getInstance().getDao(ecity_userdata_favorites.class);
        ecity_userdata_favorites data = null;
        try {
            data = dao_u.queryForId(foldername);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return data == null ? true : false;
    }


    /**
     * 获取书架对应的书籍数据
     */
    public static ArrayList<Bookcase_Item<ecity_userdata_favorites>> getBookCaseData() {
        ArrayList<Bookcase_Item<ecity_userdata_favorites>> datas;
        String rootfolderid = getRootFolderId();
        ArrayList<? extends Bookcase_Item<ecity_userdata_favorites>> folder = getFolder(rootfolderid);
        ArrayList<? extends Bookcase_Item<ecity_userdata_favorites>> books = getBookOfFolder(rootfolderid);
        datas = new ArrayList<>();
        // Folders are added before loose books. Collections.sort is stable, so among items with
        // equal sort values the folders stay ahead of the books.
        if (folder != null) {
            datas.addAll(folder);
        }
        if (books != null) {
            datas.addAll(books);
        }
        // Orders by getSort() descending by comparing rhs to lhs, e.g. sort values 3, 7, 5 come
        // out as 7, 5, 3.
        Collections.sort(datas, new Comparator<Bookcase_Item<ecity_userdata_favorites>>() {
            @Override
            public int compare(Bookcase_Item<ecity_userdata_favorites> lhs, Bookcase_Item<ecity_userdata_favorites> rhs) {
                return Integer.valueOf(rhs.getSort()).compareTo(Integer.valueOf(lhs.getSort()));
            }
        });

        return datas;
    }

    /**
     * 获取指定目录下文件夹数据
     *
     * @param folderid 文件夹类型的数据id
     */
    public static ArrayList<Bookcase_folder_imp> getFolder(String folderid) {
        String username = SCConfig.USER.username;
        List<ecity_userdata_favorites> favorites = null;
        ArrayList<Bookcase_folder_imp> result = new ArrayList<>();

        Dao<ecity_userdata_favorites, String> dao_u = DBHelper.getInstance().getDao(ecity_userdata_favorites.class);

        QueryBuilder<ecity_userdata_favorites, String> qb_u = dao_u.queryBuilder();

        try {
            // Matches this user's active folder rows whose types column equals the given id, so
            // types acts as the parent folder id. There is no guest branch here, unlike the book
            // queries.
            Where<ecity_userdata_favorites, String> where = qb_u.where();
            where.and(where.eq("usercode", username),
                    where.eq("relationshipstate", "1"),
                    where.eq("isfolder", "1"),
                    where.eq("types", folderid));
            // false means descending: the highest sorts value comes first, and ties are broken by
            // the newest modifytime.
            qb_u.orderBy("sorts", false).orderBy("modifytime", false);
            favorites = qb_u.query();

        } catch (SQLException e) {
            e.printStackTrace();
        }

        if (favorites != null) {
            for (ecity_userdata_favorites n : favorites) {
                Bookcase_folder_imp df = new Bookcase_folder_imp();
                df.setData(n);
                // Runs one more query per folder. The shelf gets one level of folders with their
                // books; subfolders are not fetched here.
                ArrayList<Bookcase_book_imp> leafv = getBookOfFolder(df.getId());
                df.addChild(leafv);
                result.add(df);
            }
            return result;
        }

        // When the query fails, favorites stays null and an empty list is returned, so this method
        // never returns null.
        return result;
    }


    /**
     * 获取指定目录下面的书籍数据
     *
     * @param folderid 文件夹id
     */

    public static ArrayList<Bookcase_book_imp> getBookOfFolder(String folderid) {
        User user = SCConfig.USER;

        List<ecity_userdata_favorites> favorites = null;
        Dao<ecity_userdata_favorites, String> dao_u = DBHelper.getInstance().getDao(ecity_userdata_favorites.class);
        Dao<Json_SimpleBook, String> dao_b = DBHelper.getInstance().getDao(Json_SimpleBook.class);
        QueryBuilder<ecity_userdata_favorites, String> qb_u = dao_u.queryBuilder();
        QueryBuilder<Json_SimpleBook, String> qb_b = dao_b.queryBuilder();
        try {
            // Conditions are built on one Where and combined by the and() call below: contentstype
            // compared with "4" by ge, the user filter, relationshipstate "1", types equal to the
            // folder id, and datatype at the 书籍 level. WIFI books are excluded here and added
            // later from their own table.
            Where<ecity_userdata_favorites, String> where = qb_u.where();

            Where<ecity_userdata_favorites, String> where_useform;

            // A real user matches only their own rows; a guest also matches rows whose usercode is
            // null.
            if (user.isRealUser) {
                where_useform = where.eq("usercode", user.username);
            } else {
                where_useform = where.or(where.isNull("usercode"), where.eq("usercode", user.username));
            }

            where.and(where.ge("contentstype", "4"),
                    where_useform,
                    where.eq("relationshipstate", "1"),
                    where.eq("types", folderid),
                    where.eq("datatype",DataLevel.书籍.getLevelStr())
                    );
            qb_u.orderBy("sorts", false).orderBy("modifytime", false);
            // The inner join with the Json_SimpleBook query keeps only favorites that have a
            // matching book row, and distinct drops repeated rows.
            favorites = qb_u.join(qb_b).distinct().query();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        ArrayList<Bookcase_book_imp> result = new ArrayList<>();
        if (favorites != null) {
            for (ecity_userdata_favorites data : favorites) {

                Bookcase_book_imp item = new Bookcase_book_imp();

                Json_SimpleBook book = data.book;

                // contentstype is mapped onto the joined book's storeType; when it is null, the
                // book keeps the storeType it was loaded with.
                String type = data.contentstype;
                if (type != null)
                    book.storeType = StoreType.getData(type);

                EntityUtil.getFileType(book);

                item.setData(data);
                result.add(item);
            }
        }

        // wifi来的书。 对外只能有下载，阅读状态---》阅读状态
        ArrayList<Bookcase_book_imp> wifibooks = getWifiBookOfFolder(folderid);
        // getWifiBookOfFolder returns null when its query fails, and this check keeps the normal
        // books in that case. WIFI items always come after the normal books here, whatever their
        // sort values.
        if (wifibooks != null) {
            result.addAll(wifibooks);
        }

        return result;
    }

    /**
     * 获取指定目录下面本地导入的WIFI的书籍。  这部分书籍对外只能有下载，阅读状态，故强制设置为 阅读状态 。
     *
     * @param folderid 文件夹id
     */

    public static ArrayList<Bookcase_book_imp> getWifiBookOfFolder(String folderid) {
        User user = SCConfig.USER;

        List<json_ecity_userdata_favorites> favorites = null;
        Dao<json_ecity_userdata_favorites, String> dao_u = DBHelper.getInstance().getDao(json_ecity_userdata_favorites.class);

        QueryBuilder<json_ecity_userdata_favorites, String> qb_u = dao_u.queryBuilder();

        try {
            // Uses the same user, state and folder filters as getBookOfFolder, but on the json
            // favorites table and at the WIFI书籍 level. There is no contentstype condition and no
            // join, because the book comes from wifi_books by dataid.
            Where<json_ecity_userdata_favorites, String> where = qb_u.where();

            Where<json_ecity_userdata_favorites, String> where_useform;

            if (user.isRealUser) {
                where_useform = where.eq("usercode", user.username);
            } else {
                where_useform = where.or(where.isNull("usercode"), where.eq("usercode", user.username));
            }

            where.and(
                    where_useform,
                    where.eq("relationshipstate", "1"),
                    where.eq("types", folderid),
                    where.eq("datatype",DataLevel.WIFI书籍.getLevelStr())
            );
            qb_u.orderBy("sorts", false).orderBy("modifytime", false);
            favorites = qb_u.distinct().query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Stays null when the query throws; otherwise a list is returned, which may be empty.
        ArrayList<Bookcase_book_imp> result = null;
        if (favorites != null) {
            result = new ArrayList<>();
            for (json_ecity_userdata_favorites data : favorites) {
                // dataid is the wifi_books primary key. A favorite whose WIFI record is gone is
                // deleted from the json table and skipped, so later reads do not find it again.
                wifi_books wifi_book = getWIFIBook(data.dataid);

                if (wifi_book == null) {//这里是专用于删除空wifi书籍的
                    try {
                        getJsonFavoritesDao().delete(data);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    continue;

                }

                Json_SimpleBook book = new Json_SimpleBook();
                book.name = wifi_book.bookname;
                // The Json_SimpleBook is built in memory from the wifi_books row: id is the
                // numeric wifi id as text, detail holds the file path, and the cover is that path
                // with ".png" appended.
                book.id = String.valueOf(wifi_book.id);
                book.dataLevel = DataLevel.WIFI书籍;
                book.fullPdfState = Json_SimpleBook.BookFileState.FileExist;
                book.modifytime = wifi_book.modifytime;
                book.logourl = getWifiBookLogo(wifi_book.filepath);
                book.detail = wifi_book.filepath;
                book.types = Json_SimpleBook.DataTypes.纯电子书.getTypeStr();
                //强制设置为已阅读状态
                book.storeType = StoreType.已阅读;

                // The json row is turned into an ecity_userdata_favorites by toFavorites, which
                // then carries the book built from wifi_books.
                ecity_userdata_favorites realfavorite = data.toFavorites();

                realfavorite.book = book;

                Bookcase_book_imp item = new Bookcase_book_imp();

                item.setData(realfavorite);

                result.add(item);
            }
        }
        return result;
    }

    /**
     * Wifi传书书籍对应的非资源编码封面
     *
     * @param filepath wifi图书的文件路径
     */
    private static String getWifiBookLogo(String filepath) {
        // E.g. "/books/a.txt" gives "/books/a.txt.png"; the file's existence is not checked here.
        return filepath + ".png";
    }


    /**
     * Looks up a wifi_books row by primary key. It returns null both when no row has that id and
     * when the query throws; callers in this class treat null as a missing book.
     */
    public static wifi_books getWIFIBook(String book_id) {
        wifi_books bookdata = null;
        Dao<wifi_books, String> dao = DBHelper.getInstance().getDao(wifi_books.class);
        try {
            bookdata = dao.queryForId(book_id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return bookdata;
    }

    /**
     * Returns Json_SimpleBook objects rather than shelf items, with the newest lastreadtime first,
     * or null when the query fails.
     */
    public static List<Json_SimpleBook> getLatestReadBook() {
        User user = SCConfig.USER;

        List<ecity_userdata_favorites> favorites = null;
        Dao<ecity_userdata_favorites, String> dao_u = DBHelper.getInstance().getDao(ecity_userdata_favorites.class);
        Dao<Json_SimpleBook, String> dao_b = DBHelper.getInstance().getDao(Json_SimpleBook.class);
        QueryBuilder<ecity_userdata_favorites, String> qb_u = dao_u.queryBuilder();
        QueryBuilder<Json_SimpleBook, String> qb_b = dao_b.queryBuilder();
        try {
            Where<ecity_userdata_favorites, String> where = qb_u.where();

            // Only rows with contentstype "7" or "4" qualify; the and() below also requires a
            // non-null contents column.
            Where<ecity_userdata_favorites, String> useor = where.or(
                    where.eq("contentstype", "7"),
                    where.eq("contentstype", "4"));

            Where<ecity_userdata_favorites, String> where_useform;

            if (user.isRealUser) {
                where_useform = where.eq("usercode", user.username);
            } else {
                where_useform = where.or(where.isNull("usercode"), where.eq("usercode", user.username));
            }

            where.and(useor,
                    where_useform,
                    where.eq("relationshipstate", "1"),
                    where.isNotNull("contents"));
            // The limit of four is applied before stale WIFI rows are deleted and skipped and
            // before duplicates are dropped, so fewer than four books can come back.
            qb_u.orderBy("lastreadtime", false).limit(4L);
            favorites = qb_u.join(qb_b).distinct().query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        List<Json_SimpleBook> result = null;
        if (favorites != null) {
            result = new ArrayList<>();
            for (ecity_userdata_favorites data : favorites) {
                // The switch has no default, so rows whose data level is neither 书籍 nor WIFI书籍 are
                // left out of the result.
                DataLevel dl = DataLevel.getData(data.datatype);

                Json_SimpleBook book = data.book;
                switch (dl) {
                    case 书籍:
                        EntityUtil.getBookType(book);
                        EntityUtil.getStoreType(book);
                        EntityUtil.getFileType(book);
                        // contains relies on Json_SimpleBook's equals, so a book repeated under
                        // that rule is kept once.
                        if (!result.contains(book))
                            result.add(book);
                        break;
                    case WIFI书籍:

                        String id = null;
                        // The WIFI id is taken from the joined book when there is one; otherwise
                        // it comes from the json favorites row with the same id, whose dataid
                        // points into wifi_books.
                        if (data.book != null) {
                            id = data.book.id;
                        } else {
                            try {
                                json_ecity_userdata_favorites wfv = getJsonFavoritesDao().queryForId(data.id);
                                id = wfv.dataid;
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }
                        if (id != null) {
                            wifi_books wifi_book = getWIFIBook(id);
                            if (wifi_book == null) {
                                try {
                                    // Here the stale favorite is deleted through getFavoritesDao,
                                    // the main favorites table, whereas getWifiBookOfFolder
                                    // deletes from the json table.
                                    getFavoritesDao().delete(data);
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                                continue;
                            }

                            // Built the same way as in getWifiBookOfFolder, except that storeType
                            // is not set.
                            Json_SimpleBook wifibook = new Json_SimpleBook();
                            wifibook.name = wifi_book.bookname;
                            wifibook.id = String.valueOf(wifi_book.id);
                            wifibook.dataLevel = DataLevel.WIFI书籍;
                            wifibook.fullPdfState = Json_SimpleBook.BookFileState.FileExist;
                            wifibook.modifytime = wifi_book.modifytime;
                            wifibook.logourl = getWifiBookLogo(wifi_book.filepath);
                            wifibook.detail = wifi_book.filepath;
                            wifibook.types = Json_SimpleBook.DataTypes.纯电子书.getTypeStr();
                            result.add(wifibook);
                        }
                        break;
                }
            }
        }
        return result;
    }


    /**
     * Stamps modifytime with the current time before the insert-or-update. The object passed in is
     * changed even if the save fails, and among rows with equal sorts the saved row sorts first by
     * modifytime.
     */
    public static void saveFavorite(ecity_userdata_favorites fav) {
        Dao<ecity_userdata_favorites, String> dao_u = DBHelper.getInstance().getDao(ecity_userdata_favorites.class);
        try {
            fav.modifytime = DateUtil.formatCurrentTime();
            dao_u.createOrUpdate(fav);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Collects the user's active favorites whose contentstype is one of the four StoreType values
     * listed below, as shelf items, or returns null when the query fails.
     */
    public static List<Bookcase_book_imp> getAllBooks(String key) {
        User user = SCConfig.USER;

        List<ecity_userdata_favorites> favorites = null;
        Dao<ecity_userdata_favorites, String> dao_u = DBHelper.getInstance().getDao(ecity_userdata_favorites.class);
        Dao<Json_SimpleBook, String> dao_b = DBHelper.getInstance().getDao(Json_SimpleBook.class);
        QueryBuilder<ecity_userdata_favorites, String> qb_u = dao_u.queryBuilder();
        QueryBuilder<Json_SimpleBook, String> qb_b = dao_b.queryBuilder();

        // A non-empty key filters the joined book query by name or authorname, e.g. key "sea"
        // becomes the pattern "%sea%" for both columns; an empty or null key adds no filter.
        try {

            // 搜索词以参数绑定，避免引号等字符破坏SQL
            if (!TextUtils.isEmpty(key))
                qb_b.where().like("name", new SelectArg("%" + key + "%")).or().like("authorname", new SelectArg("%" + key + "%"));
            Where<ecity_userdata_favorites, String> where = qb_u.where();
            Where<ecity_userdata_favorites, String> where_useform;
            if (user.isRealUser) {
                where_useform = where.eq("usercode", user.username);
            } else {
                where_useform = where.or(where.isNull("usercode"), where.eq("usercode", user.username));
            }
            where.and(where.in("contentstype",
                            StoreType.已试读.getTypeStr(), StoreType.已下载.getTypeStr()
                            , StoreType.已购买.getTypeStr(), StoreType.已阅读.getTypeStr()),
                    where_useform,
                    where.eq("relationshipstate", "1"));
            // Ordering is set on the joined book query, by name descending. leftJoin is used
            // instead of join, so a favorite can arrive with a null book, which is handled below.
            qb_b.orderBy("name", false);
            favorites = qb_u.leftJoin(qb_b).query();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        ArrayList<Bookcase_book_imp> result = null;
        if (favorites != null) {
            result = new ArrayList<>();
            for (ecity_userdata_favorites data : favorites) {
                Bookcase_book_imp item = new Bookcase_book_imp();

                Json_SimpleBook book = data.book;
                DataLevel dl = DataLevel.getData(data.datatype);
                switch (dl) {
                    case 书籍:
                        // A 书籍-level favorite without a book is logged and never added to the
                        // result. If its json row exists but has a null dataid, the favorite is
                        // also deleted; break leaves the switch in either case.
                        if (null == book) {
                            SCLogger.e("UserDataCenter", "null  find ...." + data.toString());
                            json_ecity_userdata_favorites fa = null;
                            try {
                                fa = getJsonFavoritesDao().queryForId(data.id);
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                            if (fa != null) {
                                book = new Json_SimpleBook();
                                book.id = fa.dataid;
                                if (book.id == null) {
                                    try {
                                        getFavoritesDao().delete(data);
                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                }
                            }
                            break;
                        }


                        // A book whose favorite has a null contentstype is skipped rather than
                        // added.
                        String type = data.contentstype;
                        if (type != null) {
                            book.storeType = StoreType.getData(type);
                            EntityUtil.getFileType(book);
                            item.setData(data);
                            result.add(item);
                        }

                        break;
                    case WIFI书籍:

                        // This is the same WIFI lookup as in getLatestReadBook, but the json row
                        // is null-checked first. A missing wifi_books record deletes the favorite
                        // and skips it.
                        String id = null;
                        if (data.book != null) {
                            id = data.book.id;
                        } else {
                            try {
                                json_ecity_userdata_favorites wfv = getJsonFavoritesDao().queryForId(data.id);
                                if (wfv != null)
                                    id = wfv.dataid;
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }
                        if (id != null) {
                            wifi_books wifi_book = getWIFIBook(id);
                            if (wifi_book == null) {
                                try {
                                    getFavoritesDao().delete(data);
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                                continue;
                            }

                            Json_SimpleBook wifibook = new Json_SimpleBook();
                            wifibook.name = wifi_book.bookname;
                            wifibook.id = String.valueOf(wifi_book.id);
                            wifibook.dataLevel = DataLevel.WIFI书籍;
                            wifibook.fullPdfState = Json_SimpleBook.BookFileState.FileExist;
                            wifibook.modifytime = wifi_book.modifytime;
                            wifibook.logourl = getWifiBookLogo(wifi_book.filepath);
                            wifibook.detail = wifi_book.filepath;
                            wifibook.types = Json_SimpleBook.DataTypes.纯电子书.getTypeStr();
                            // Replaces the joined book, so the shelf item carries the name, file
                            // path and cover of the WIFI book.
                            data.book = wifibook;
                            item.setData(data);
                            result.add(item);
                        }
                        break;
                }
            }
        }

        return result;
    }


}
