/*
 * Static gateway from the app's screens to the bookstore's HTTP endpoints. Each public request
 * method starts a RequestBody from RequestBody.getBaseRequest() and adds its own form fields,
 * often pt from SCConfig.getPT() and issuper from the current SCConfig.USER. It then hands the
 * URL, the body and a RequestDecider to a JointAgency. The decider comes from one of the four
 * factory methods here; it decides whether the result is cached, parses it into the caller's
 * result class and forwards the outcome to a LoungerListener. Most calls share one lazily created
 * static JointAgency, while the two account calls build a new one per call; the request methods
 * return nothing, so results arrive only through the listener.
 */
package com.evderen.shucheng.data;

import android.content.Context;

import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.evderen.shucheng.SCConfig;
import com.evderen.shucheng.SCLogger;
import com.evderen.shucheng.Toaster;
import com.evderen.shucheng.entity.AdviceFeedback;
import com.evderen.shucheng.entity.DataLevel;
import com.evderen.shucheng.entity.Result_Advertisement;
import com.evderen.shucheng.entity.Result_BootMessage;
import com.evderen.shucheng.entity.Result_Chronology_About;
import com.evderen.shucheng.entity.Result_Comment;
import com.evderen.shucheng.entity.Result_DownloadUrl;
import com.evderen.shucheng.entity.Result_NextLevelCategory;
import com.evderen.shucheng.entity.Result_OneBook;
import com.evderen.shucheng.entity.Result_RecomendApp;
import com.evderen.shucheng.entity.Result_SearchSimilar;
import com.evderen.shucheng.entity.Result_Simple;
import com.evderen.shucheng.entity.Result_SimpleBook;
import com.evderen.shucheng.entity.Result_Special;
import com.evderen.shucheng.entity.Result_StairCategory;
import com.evderen.shucheng.http.CommentHttp;
import com.evderen.shucheng.observable.User;
import com.evderen.shucheng.request.JointAgency;
import com.evderen.shucheng.request.JointAgency.RequestDecider;
import com.evderen.shucheng.request.RequestBody;
import com.evderen.shucheng.util.DevicesUtil;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Holds no instance state; every member is static, so the shared agency below is the same for the
 * whole process.
 */
public class Lounger {
	/**
	 * Request tag used only by getDownloadRank; every other request in this class, and the error
	 * log in LoungerListener, uses TAG.
	 */
	private static final String TPG = "Lounger_s";
    private static final String TAG = "Lounger";
    /**
     * Shared agency, created on first use by either getAgency overload and then reused, so the
     * Context it holds is the one from whichever overload ran first.
     */
    private static JointAgency agency;

    @Deprecated
    public static JointAgency getAgency(Context context) {
        // Lazy creation: once the field is set, later calls ignore the passed context and return
        // the existing agency.
        if (agency == null) {
            agency = new JointAgency(context);
        }
        return agency;
    }

    public static JointAgency getAgency() {
        if (agency == null) {
            // Takes the Context from SCConfig.getRobber() rather than from a caller, which lets
            // methods with no Context parameter, such as getBookDetail and getPdfDownloadUrl,
            // reach the shared agency.
            agency = new JointAgency(SCConfig.getRobber().getContext());
        }
        return agency;
    }


    /**
     * Uncached decider; parsing the response into clazz and handing it to the listener are left to
     * DefaultRequestDecider.
     */
    protected static <T> RequestDecider<T> getDefaultRequestDecider(final LoungerListener<T> loungerListener, Class<? extends T> clazz) {
        return new DefaultRequestDecider<T>(loungerListener, clazz);
    }

    /**
     * Caching variant: T must be Serializable, and the context is used only to find the app's
     * cache directory, whose absolute path is passed to CacheRequestDecider.
     */
    protected static <T extends Serializable> RequestDecider<T> getCacheRequestDecider(final LoungerListener<T> loungerListener, final Context context, final Class<? extends T> clazz) {
        return new CacheRequestDecider<T>(loungerListener, clazz, context.getCacheDir().getAbsolutePath());
    }

    /**
     * Decider for endpoints whose raw response text is the result: parseData returns the string
     * unchanged and nothing is cached.
     */
    protected static RequestDecider<String> getStringRequestDecider(final LoungerListener<String> loungerListener, final Context context) {
        return new RequestDecider<String>() {
            @Override
            public boolean needRequest() {
                // The answer follows SCConfig's connectivity flag at the moment JointAgency asks.
                return SCConfig.isConnection();
            }

            @Override
            public String parseData(String datas) {
                return datas;
            }

            @Override
            public void onResponse(String response) {
                loungerListener.onResponse(response);
            }

            @Override
            public void onErrro(VolleyError error) {
                // Shows the Volley error's own message as a toast before the listener gets the
                // translated message.
                Toaster.show(error.getMessage());
                // Starts with the generic failure text and narrows it: a TimeoutError yields the
                // timeout text, a NoConnectionError the no-network text, and any other VolleyError
                // keeps the generic one.
                String errormsg = "获取数据失败";
                if (error instanceof TimeoutError) {
                    errormsg = "连接超时";
                } else if (error instanceof NoConnectionError) {
                    errormsg = "无网络连接";
                }
                loungerListener.onError(errormsg);
            }

            @Override
            public void cacheData(String tag, String d) {
            }

            @Override
            public String getCacheData(String tag) {
                return null;
            }
        };
    }

    /**
     * Decider for the account calls sent through simpleRequest; it never caches and reports errors
     * with less detail than the string decider.
     */
    protected static <T> RequestDecider<T> getSpecialRequestDecider(final LoungerListener<T> loungerListener, final Context context) {
        return new RequestDecider<T>() {
            @Override
            public boolean needRequest() {
                return SCConfig.isConnection();
            }

            @Override
            public T parseData(String hasRequest) {
                // Returns null for any input; this decider does not build T from the response text
                // itself.
                return null;
            }

            @Override
            public void onResponse(T response) {
                loungerListener.onResponse(response);
            }

            @Override
            public void onErrro(VolleyError error) {
                // Only TimeoutError is singled out here, so a NoConnectionError falls through to
                // the generic text, and unlike the string decider no toast is shown.
                String errormsg = "获取数据失败";
                if (error instanceof TimeoutError) {
                    errormsg = "连接超时";
                }
                loungerListener.onError(errormsg);
            }

            @Override
            public void cacheData(String tag, T d) {
            }

            @Override
            public T getCacheData(String tag) {
                return null;
            }
        };
    }


    /**
     * 切换用户账号
     *
     * @param context          上下文
     * @param ou               原账号用户名
     * @param pw               原账号密码
     * @param nu               需要登录的用户名
     * @param loungerListener  回调
     */
    public static void changeAccount(Context context, String ou, String pw, String nu, final LoungerListener<JSONObject> loungerListener) {
        // Builds its own JointAgency instead of using the shared one, and sends through
        // simpleRequest with the special decider rather than getDatas.
        JointAgency agency = new JointAgency(context);
        String url = "http://ebooks.bookstore.example:8387/common/ChangeAccount.ashx";
        RequestBody requestBody = RequestBody.getBaseRequest();
        requestBody.add("ou", ou);
        requestBody.add("pw", pw);
        requestBody.add("nu", nu);
        // pt here comes from DevicesUtil.getDeviceType(context), not from SCConfig.getPT() as in
        // the catalog calls.
        requestBody.add("pt", DevicesUtil.getDeviceType(context));
        agency.simpleRequest(TAG, url, getSpecialRequestDecider(loungerListener, context), requestBody.getBody());
    }

    /**
     * 修改密码
     *
     * @param context          上下文
     * @param us               用户名
     * @param pw               原密码
     * @param np               新密码
     * @param loungerListener  回调
     */
    public static void changePassword(Context context, String us, String pw, String np, final LoungerListener<JSONObject> loungerListener) {
        // Same request shape as changeAccount: a new agency, simpleRequest and the special
        // decider, with the old and new password as form fields.
        JointAgency agency = new JointAgency(context);
        String url = "http://ebooks.bookstore.example:8387/common/ChangePassWord.ashx";
        RequestBody requestBody = RequestBody.getBaseRequest();
        requestBody.add("us", us);
        requestBody.add("pw", pw);
        requestBody.add("np", np);
        requestBody.add("pt", DevicesUtil.getDeviceType(context));
        agency.simpleRequest(TAG, url, getSpecialRequestDecider(loungerListener, context), requestBody.getBody());
    }

    /**
     * 获取广告Banner
     *
     * @param context          上下文
     * @param type             广告类型
     * @param loungerListener  回调
     * @param clazz            需要返回的类
     */
    public static void getAdvertisement(Context context, String type, final LoungerListener<Result_Advertisement> loungerListener, Class<Result_Advertisement> clazz) {
        String url = "http://ebooks.bookstore.example:10080/2_2/GetAdvert.ashx";
        JointAgency agency = getAgency(context);
        RequestBody requestBody = RequestBody.getBaseRequest();
        requestBody.add("type", type);
        // pt is the platform value from SCConfig.getPT(); most catalog calls below send it too.
        requestBody.add("pt", SCConfig.getPT());
        // Cached through the caller's clazz; the cache decider takes its directory from the same
        // context that may have created the shared agency.
        agency.getDatas(TAG, url, getCacheRequestDecider(loungerListener, context, clazz), requestBody.getBody());
    }

    /**
     * 专栏信息列表
     *
     * @param context          上下文
     * @param type             专栏id
     * @param pg               页数
     * @param sz               数据条数
     * @param loungerListener  回调
     * @param clazz            需要返回的类
     */
    public static <T extends Serializable> void getSpecialOfItem(Context context, String type, String pg, String sz, final LoungerListener<T> loungerListener, Class<? extends T> clazz) {
        String url = "http://ebooks.bookstore.example:10080/2_2/GetSpecialOfItem.ashx";
        JointAgency agency = Lounger.getAgency(context);
        RequestBody requestBody = RequestBody.getBaseRequest();
        requestBody.add("type", type);
        requestBody.add("pg", pg);
        requestBody.add("sz", sz);
        // Unlike the sibling column calls, no pt or issuper field is added; only type, pg and sz
        // follow the base request.
        agency.getDatas(TAG, url, getCacheRequestDecider(loungerListener, context, clazz), requestBody.getBody());
    }

    /**
     * 按专栏类型获取藏品列表
     *
     * @param context          上下文
     * @param type             专栏id
     * @param pg               页数
     * @param sz               数据条数
     */
    public static <T> void getBooksByType(Context context, String type, final LoungerListener<Result_SimpleBook> loungerListener, int pg, int sz) {
        String url = "http://ebooks.bookstore.example:10080/2_2/GetBooksBySpecialTypes.ashx";
        JointAgency agency = getAgency(context);
        RequestBody requestBody = RequestBody.getBaseRequest();
        // pg and sz arrive as ints and are turned into strings. This call targets the same
        // endpoint as getBooksBySpecialTypes, but it sends no issuper field and always parses into
        // Result_SimpleBook.
        requestBody
                .add("type", type)
                .add("pg", String.valueOf(pg))
                .add("sz", String.valueOf(sz))
                .add("pt", SCConfig.getPT());
        agency.getDatas(TAG, url, getCacheRequestDecider(loungerListener, context, Result_SimpleBook.class), requestBody.getBody());
    }

    /**
     * 专栏下的藏品公司栏目
     *
     * @param context   上下文
     * @param type      专栏ID
     * @param pg        页数
     * @param sz        数据条数
     */
    public static <T extends Serializable> void getSpecialOfCompany(Context context, String type, String pg, String sz, final LoungerListener<T> loungerListener, Class<? extends T> clazz) {
        String url = "http://ebooks.bookstore.example:10080/2_2/GetSpecialOfCompany.ashx";
        JointAgency agency = getAgency(context);
        RequestBody requestBody = RequestBody.getBaseRequest();
        requestBody
                .add("type", type)
                .add("pg", pg)
                .add("sz", sz)
                .add("pt", SCConfig.getPT())
                .add("issuper", SCConfig.USER.isSupperUser());
        agency.getDatas(TAG, url, getCacheRequestDecider(loungerListener, context, clazz), requestBody.getBody());
    }

    /**
     * 专栏下的藏品类型栏目
     *
     * @param context          上下文
     * @param type             专栏ID
     * @param pg               页数
     * @param sz               数据条数
     * @param loungerListener  回调
     * @param clazz            需要返回的类
     */
    public static <T extends Serializable> void getBooksBySpecialTypes(Context context, String type, String pg, String sz, final LoungerListener<T> loungerListener, Class<? extends T> clazz) {
        String url = "http://ebooks.bookstore.example:10080/2_2/GetBooksBySpecialTypes.ashx";
        JointAgency agency = getAgency(context);
        RequestBody requestBody = RequestBody.getBaseRequest();
        requestBody
                .add("type", type)
                .add("pg", pg)
                .add("sz", sz)
                .add("pt", SCConfig.getPT())
                .add("issuper", SCConfig.USER.isSupperUser());
        // The caller chooses clazz, which the cache decider uses to parse the response;
        // getBooksByType reaches this endpoint with a fixed Result_SimpleBook instead.
        agency.getDatas(TAG, url, getCacheRequestDecider(loungerListener, context, clazz), requestBody.getBody());
    }

    /**
     * 获取藏品详情
     *
     * @param id               藏品ID
     * @param loungerListener  回调
     */
    public static void getBookDetail(long id, final LoungerListener<Result_OneBook> loungerListener) {
        String url = "http://ebooks.bookstore.example:10080/2_2/GetBookDetail.ashx";
        // Uses the Context-free agency getter and, unlike the list calls, an uncached decider for
        // the detail result.
        JointAgency agency = getAgency();
        RequestBody requestBody = RequestBody.getBaseRequest();
        requestBody
                .add("id", String.valueOf(id))
                .add("pt", SCConfig.getPT());
        agency.getDatas(TAG, url, getDefaultRequestDecider(loungerListener, Result_OneBook.class), requestBody.getBody());
    }

    /**
     * 关键字搜索藏品
     *
     * @param context          上下文
     * @param ebooktype        藏品类型
     * @param keyword          关键字
     * @param pg               页数
     * @param sz               数据条数
     * @param loungerListener  回调
     */
    public static void getEbooksByKeywords(Context context, String ebooktype, String keyword, int pg, int sz, final LoungerListener<Result_SimpleBook> loungerListener) {
        String url = "http://ebooks.bookstore.example:10080/2_2/GetEbooksByKeyWords.ashx";
        JointAgency agency = getAgency(context);
        RequestBody requestBody = RequestBody.getBaseRequest();
        requestBody
                .add("pt", SCConfig.getPT())
                .add("issuper", SCConfig.USER.isSupperUser())
                .add("keyword", keyword)
                .add("pg", String.valueOf(pg))
                .add("sz", String.valueOf(sz))
                .add("ebooktype", ebooktype);
        // Keyword search parses without the cache decider, unlike the author, company and category
        // listings.
        agency.getDatas(TAG, url, getDefaultRequestDecider(loungerListener, Result_SimpleBook.class), requestBody.getBody());
    }

    /**
     * 获取作者作品
     *
     * @param context          上下文
     * @param authorname       作者名称
     * @param pg               页数
     * @param sz               数据条数
     * @param loungerListener  回调
     */
    public static void getBooksByAuthorName(Context context, String authorname, String pg, String sz, final LoungerListener<Result_SimpleBook> loungerListener) {
        String url = "http://ebooks.bookstore.example:10080/2_2/GetBooksByAuthorName.ashx";
        JointAgency agency = getAgency(context);
        RequestBody requestBody = RequestBody.getBaseRequest();
        requestBody
                .add("pt", SCConfig.getPT())
                .add("authorname", authorname)
                .add("pg", pg)
                .add("sz", sz)
                .add("issuper", SCConfig.USER.isSupperUser());
        // Same author listing as getBooksByAuthorNameInNB in shape, but it goes to a different
        // endpoint, takes pg and sz as strings and is cached.
        agency.getDatas(TAG, url, getCacheRequestDecider(loungerListener, context, Result_SimpleBook.class), requestBody.getBody());
    }

    /**
     * 获取相关推荐
     *
     * @param context          上下文
     * @param isvideo          是否视频
     * @param ebookid          藏品id
     * @param bookcount        数据条数
     * @param loungerListener  回调
     */
    public static void GetSimilarBookById(Context context, String isvideo, String ebookid, int bookcount, final LoungerListener<Result_SimpleBook> loungerListener) {
        String url = "http://ebooks.bookstore.example:10080/2_2/GetSimilarBookById.ashx";
        JointAgency agency = Lounger.getAgency(context);
        RequestBody requestBody = RequestBody.getBaseRequest();
        // bookcount is passed to add as an int, while ebookid and isvideo stay strings; add
        // accepts both here.
        requestBody.add("pt", SCConfig.getPT()).add("issuper", SCConfig.USER.isSupperUser()).add("bookcount", bookcount).add("ebookid", ebookid).add("isvideo", isvideo);
        agency.getDatas(TAG, url, getDefaultRequestDecider(loungerListener, Result_SimpleBook.class), requestBody.getBody());
    }

    /**
     * 获取书库频道列表
     *
     * @param context          上下文
     * @param loungerListener  回调
     */
    public static void getSpecialItemSubItems(Context context, final LoungerListener<Result_StairCategory> loungerListener) {
        String url = "http://ebooks.bookstore.example:10080/2_2/GetSpecialItemSubItems.ashx";
        JointAgency agency = getAgency(context);
        RequestBody requestBody = RequestBody.getBaseRequest();
        requestBody.add("pt", SCConfig.getPT());
        // The channel list sends only pt and is cached as Result_StairCategory;
        // getSpecialItemCount then lists the categories under a channel by its itemid.
        agency.getDatas(TAG, url, getCacheRequestDecider(loungerListener, context, Result_StairCategory.class), requestBody.getBody());
    }

    /**
     * 获取频道下面的分类列表
     *
     * @param context          上下文
     * @param itemid           频道id
     * @param ebooktype        藏品类型
     * @param loungerListener  回调
     */
    public static void getSpecialItemCount(Context context, String itemid, String ebooktype, final LoungerListener<Result_NextLevelCategory> loungerListener) {
        String url = "http://ebooks.bookstore.example:10080/2_2/GetSpecialItemCount.ashx";
        JointAgency agency = getAgency(context);
        RequestBody requestBody = RequestBody.getBaseRequest();
        requestBody
                .add("pt", SCConfig.getPT())
                .add("itemid", itemid)
                .add("issuper", SCConfig.USER.isSupperUser())
                .add("ebooktype", ebooktype);
        // ebooktype narrows the categories within the channel; the result is cached as
        // Result_NextLevelCategory.
        agency.getDatas(TAG, url, getCacheRequestDecider(loungerListener, context, Result_NextLevelCategory.class), requestBody.getBody());
    }

    /**
     * 获取分类下面的藏品列表
     *
     * @param context          上下文
     * @param itemId           书库的id
     * @param pg               页数
     * @param sz               藏品数量
     * @param loungerListener  回调
     */
    public static void getBooksByItemId(Context context, String itemId, String pg, String sz, final LoungerListener<Result_SimpleBook> loungerListener) {
        String url = "http://ebooks.bookstore.example:10080/2_2/GetBooksByItemId.ashx";
        JointAgency agency = getAgency(context);
        RequestBody requestBody = RequestBody.getBaseRequest();
        requestBody.add("pt", SCConfig.getPT())
                .add("itemid", itemId)
                .add("pg", pg)
                .add("sz", sz)
                .add("issuper", SCConfig.USER.isSupperUser());
        // itemId is sent under the lower-case field name itemid, as in getSpecialItemCount.
        agency.getDatas(TAG, url, getCacheRequestDecider(loungerListener, context, Result_SimpleBook.class), requestBody.getBody());
    }

    /**
     * 按版权公司获取藏品列表
     *
     * @param context          上下文
     * @param companyname      公司名称
     * @param ebookType        藏品类型
     * @param pg               页数
     * @param sz               条数
     * @param loungerListener  回调
     */
    public static void getEbooksByCopyRight(Context context, String companyname, String ebookType, String pg, String sz, final LoungerListener<Result_SimpleBook> loungerListener) {
        String url = "http://ebooks.bookstore.example:10080/2_2/GetEbooksByCopyright.ashx";
        JointAgency agency = getAgency(context);
        RequestBody requestBody = RequestBody.getBaseRequest();
        requestBody
                .add("pt", SCConfig.getPT())
                .add("companyname", companyname)
                .add("ebooktype", ebookType)
                .add("pg", pg)
                .add("sz", sz)
                .add("issuper", SCConfig.USER.isSupperUser());
        // Same fields as getBooksByCompanyName plus an ebooktype filter; both are cached as
        // Result_SimpleBook.
        agency.getDatas(TAG, url, getCacheRequestDecider(loungerListener, context, Result_SimpleBook.class), requestBody.getBody());
    }

    /**
     * 按公司名称获取藏品列表
     *
     * @param context          上下文
     * @param companyname      公司名称
     * @param pg               页数
     * @param sz               数量
     * @param loungerListener  回调
     */
    public static void getBooksByCompanyName(Context context, String companyname, String pg, String sz, final LoungerListener<Result_SimpleBook> loungerListener) {
        String url = "http://ebooks.bookstore.example:10080/2_2/GetBooksByCompanyName.ashx";
        JointAgency agency = getAgency(context);
        RequestBody requestBody = RequestBody.getBaseRequest();
        requestBody
                .add("pt", SCConfig.getPT())
                .add("companyname", companyname)
                .add("pg", pg)
                .add("sz", sz)
                .add("issuper", SCConfig.USER.isSupperUser());
        agency.getDatas(TAG, url, getCacheRequestDecider(loungerListener, context, Result_SimpleBook.class), requestBody.getBody());
    }


    /**
     * 获取书库的广告
     *
     * @param context          上下文
     * @param itemid           书库id
     * @param loungerListener  回调
     */
    public static void getSpecialAdvert(Context context, String itemid, final LoungerListener<Result_Advertisement> loungerListener) {
        String url = "http://ebooks.bookstore.example:10080/2_2/GetSpecialAdvert.ashx";
        JointAgency agency = getAgency(context);
        RequestBody requestBody = RequestBody.getBaseRequest();
        requestBody
                .add("pt", SCConfig.getPT())
                .add("itemid", itemid);
        // Library adverts are cached like the banner from getAdvertisement, but they are selected
        // by itemid instead of type.
        agency.getDatas(TAG, url, getCacheRequestDecider(loungerListener, context, Result_Advertisement.class), requestBody.getBody());
    }


    /**
     * 获取排行榜
     *
     * @param context          上下文
     * @param isfree           是否免费
     * @param itemsid          频道的id
     * @param pg               页数
     * @param sz               数量
     * @param loungerListener  回调
     */
    public static void getDownloadRank(Context context,String types, String isfree, String itemsid, String pg, String sz, final LoungerListener<Result_SimpleBook> loungerListener) {
        String url = "http://ebooks.bookstore.example:10080/2_2/GetDownloadRank.ashx";
        JointAgency agency = Lounger.getAgency(context);
        RequestBody requestBody = RequestBody.getBaseRequest();
        requestBody
                .add("pt", SCConfig.getPT())
                .add("types", types)
                .add("isfree", isfree)
                .add("itemsid", itemsid)
                .add("issuper", SCConfig.USER.isSupperUser())
                .add("pg", pg)
                .add("sz", sz);
        // Goes out under TPG with an uncached decider, while getEbooksByTime, which sends
        // identical fields, uses TAG and the cache decider.
        agency.getDatas(TPG, url, Lounger.getDefaultRequestDecider(loungerListener, Result_SimpleBook.class), requestBody.getBody());
    }

    /**
     * 获取时间排行榜
     *
     * @param context          上下文
     * @param isfree           是否免费
     * @param itemsid          频道的id
     * @param pg               页数
     * @param sz               数量
     * @param loungerListener  回调
     */
    public static void getEbooksByTime(Context context, String types, String isfree, String itemsid, String pg, String sz, final LoungerListener<Result_SimpleBook> loungerListener) {
        String url = "http://ebooks.bookstore.example:10080/2_2/GetEbooksByTime.ashx";
        JointAgency agency = Lounger.getAgency(context);

        RequestBody requestBody = RequestBody.getBaseRequest();
        requestBody
                .add("pt", SCConfig.getPT())
                .add("types", types)
                .add("isfree", isfree)
                .add("itemsid", itemsid)
                .add("issuper", SCConfig.USER.isSupperUser())
                .add("pg", pg)
                .add("sz", sz);
        // Cached as Result_SimpleBook, unlike the download ranking that shares its field set.
        agency.getDatas(TAG, url, getCacheRequestDecider(loungerListener, context, Result_SimpleBook.class), requestBody.getBody());
    }

    /**
     * 获取书籍评论列表
     *
     * @param context          上下文
     * @param ebooksid         书籍id
     * @param sort             排序方式
     * @param pg               页数
     * @param sz               数量
     * @param loungerListener  回调
     */
    public static void getCommentByEbookid(Context context, String ebooksid, int sort, int pg, int sz, final LoungerListener<Result_Comment> loungerListener) {
        String url = "http://ebooks.bookstore.example:8387/ecity/GetComment.ashx";
        // username is read from SCConfig.USER at call time; sort, pg and sz are added as ints.
        String username = SCConfig.USER.username;
        JointAgency agency = Lounger.getAgency(context);
        RequestBody requestBody = RequestBody.getBaseRequest();
        requestBody.add("ebooksid", ebooksid)
                .add("sort", sort)
                .add("pg", pg)
                .add("sz", sz)
                .add("username", username);
        agency.getDatas(TAG, url, Lounger.getDefaultRequestDecider(loungerListener, Result_Comment.class), requestBody.getBody());
    }

    /**
     * 获取搜索联想列表
     *
     * @param context          上下文
     * @param keyword          关键字
     * @param types            类型
     * @param loungerListener  回调
     */
    public static void getSearchSimilarEbooksName(Context context, String keyword, String types, final LoungerListener<Result_SearchSimilar> loungerListener) {
        String url = "http://ebooks.bookstore.example:10080/2_2/GetSearchSimilarEbooksName.ashx";
        JointAgency agency = Lounger.getAgency(context);
        RequestBody requestBody = RequestBody.getBaseRequest();
        requestBody
                .add("pt", SCConfig.getPT())
                .add("keyword", keyword)
                .add("types", types)
                .add("issuper", SCConfig.USER.isSupperUser());
        // Suggestions use the uncached decider and parse into Result_SearchSimilar.
        agency.getDatas(TAG, url, Lounger.getDefaultRequestDecider(loungerListener, Result_SearchSimilar.class), requestBody.getBody());
    }

    /**
     * 关键字搜索
     *
     * @param context          上下文
     * @param keyword          关键字
     * @param types            搜索类型
     * @param pg               页数
     * @param sz               数目
     * @param loungerListener  回调
     */
    public static void getSearchDataByKeyWords(Context context, String keyword, String types, String pg, String sz, final LoungerListener<Result_SimpleBook> loungerListener) {
        String url = "http://ebooks.bookstore.example:10080/2_2/GetSearchDataByKeyWords.ashx";
        JointAgency agency = Lounger.getAgency(context);
        RequestBody requestBody = RequestBody.getBaseRequest();
        requestBody
                .add("pt", SCConfig.getPT())
                .add("keyword", keyword)
                .add("types", types)
                .add("issuper", SCConfig.USER.isSupperUser())
                .add("pg", pg)
                .add("sz", sz);
        // Same fields as getSearchSimilarEbooksName plus pg and sz, and the result is a
        // Result_SimpleBook list rather than suggestions.
        agency.getDatas(TAG, url, Lounger.getDefaultRequestDecider(loungerListener, Result_SimpleBook.class), requestBody.getBody());
    }

    /**
     * 获取书籍下载地址
     *
     * @param ebookid          ebook ID
     * @param istryread        是否试读
     * @param loungerListener  回调
     */
    public static void getPdfDownloadUrl(String ebookid, String istryread, final LoungerListener<Result_DownloadUrl> loungerListener) {
        String url = "http://ebooks.bookstore.example:10080/2_2/GetPdfDownloadUrl.ashx";

        RequestBody requestBody = RequestBody.getBaseRequest();
        requestBody
                .add("ebookid", ebookid)
                .add("istryread", istryread)
                .add("pt", SCConfig.getPT());
        // No Context parameter, so the SCConfig-backed getAgency() supplies the agency.
        Lounger.getAgency().getDatas(TAG, url, Lounger.getDefaultRequestDecider(loungerListener, Result_DownloadUrl.class), requestBody.getBody());
    }

    /**
     * 按书籍作者获取藏品列表
     *
     * @param authorname       作者名称
     * @param pg               页数
     * @param sz               数量
     * @param loungerListener  回调
     */
    public static void getBooksByAuthorNameInNB(String authorname, int pg, int sz, final LoungerListener<Result_SimpleBook> loungerListener) {
        String url = "http://ebooks.bookstore.example:10080/2_2/GetBooksByAuthorNameInNB.ashx";

        RequestBody requestBody = RequestBody.getBaseRequest();
        // issuper is read once into a local before the body is built; it is the same SCConfig.USER
        // value the other calls read inline.
        String issuper = SCConfig.USER.isSupperUser();
        requestBody
                .add("authorname", authorname)
                .add("pg", pg)
                .add("sz", sz)
                .add("issuper", issuper)
                .add("pt", SCConfig.getPT());
        Lounger.getAgency().getDatas(TAG, url, Lounger.getDefaultRequestDecider(loungerListener, Result_SimpleBook.class), requestBody.getBody());
    }

    /**
     * 获取个人中心的藏品列表
     *
     * @param context          上下文
     * @param pg               页数
     * @param sz               数量
     * @param loungerListener  回调
     */
    public static void getEbooksOfPersonCenter(Context context, String pg, String sz, final LoungerListener<Result_SimpleBook> loungerListener) {
        String url = "http://ebooks.bookstore.example:10080/2_2/GetEbooksOfPersonCenter.ashx";

        RequestBody requestBody = RequestBody.getBaseRequest();
        requestBody
                .add("username", SCConfig.USER.username)
                .add("pg", pg)
                .add("sz", sz)
                .add("issuper", SCConfig.USER.isSupperUser())
                .add("pt", SCConfig.getPT());
        // The passed context reaches the agency only if no shared agency exists yet.
        getAgency(context).getDatas(TAG, url, Lounger.getDefaultRequestDecider(loungerListener, Result_SimpleBook.class), requestBody.getBody());
    }





    /**
     * 添加购物车
     *
     * @param context          上下文
     * @param dataid           数据id
     * @param loungerListener  回调
     */
    public static void addShoppingCart(Context context, String dataid, DataLevel dataLevel, final LoungerListener<String> loungerListener) {
        String url = "http://ebooks.bookstore.example:8387/ecity/AddShoppingCar.ashx";
        User user = SCConfig.USER;
        // Only a real user may add to the cart. Otherwise no request is made, and the listener's
        // onError receives the please-log-in text at once, on the calling thread.
        if (user.isRealUser) {
            // goodstype and num are fixed for every call; only dataid, username and the level
            // string from dataLevel vary.
            String goodsType = "5";
            String num = "1";

            RequestBody requestBody = RequestBody.getBaseRequest();
            requestBody.add("dataid", dataid).add("num", num).add("username", user.username).add("datatype", dataLevel.getLevelStr()).add("goodstype", goodsType);
            // Uses the string decider, so the listener receives the raw response text without
            // parsing or caching.
            Lounger.getAgency().getDatas(TAG, url, Lounger.getStringRequestDecider(loungerListener, context), requestBody.getBody());
        } else {
            loungerListener.onError("请登陆后在添加购物车");
        }
    }

    /**
     * 获取购物车列表
     *
     * @param pg               页数
     * @param sz               数量
     * @param loungerListener  回调
     */
    public static void getEbooksInShoppingCar(int pg, int sz, final LoungerListener<Result_SimpleBook> loungerListener) {
        String url = "http://ebooks.bookstore.example:10080/2_2/GetEbooksInShoppingCar.ashx";
        User user = SCConfig.USER;
        RequestBody requestBody = RequestBody.getBaseRequest();
        // The current username from SCConfig.USER is sent as is, with pg and sz added as ints.
        requestBody.add("username", user.username)
                .add("pg", pg)
                .add("sz", sz)
                .add("pt", SCConfig.getPT());
        Lounger.getAgency().getDatas(TAG, url, Lounger.getDefaultRequestDecider(loungerListener, Result_SimpleBook.class), requestBody.getBody());
    }

    /**
     * 获取书的评价信息
     *
     * @param context          上下文
     * @param ebooksid         书籍id
     * @param loungerListener  回调
     */
    public static void getScoresOfbook(Context context, String ebooksid, final LoungerListener<CommentHttp.CommentResult> loungerListener) {
        String url = "http://ebooks.bookstore.example:8387/ecity/GetEbookCommentInfo.ashx";
        RequestBody requestBody = RequestBody.getBaseRequest();
        requestBody.add("ebooksid", ebooksid).add("pt", SCConfig.getPT());
        // Uses the Context-free agency getter and parses into CommentHttp.CommentResult.
        Lounger.getAgency().getDatas(TAG, url, Lounger.getDefaultRequestDecider(loungerListener, CommentHttp.CommentResult.class), requestBody.getBody());
    }



    /**
     *  获取应用启动消息
     *
     * @param context
     * @param loungerListener
     */
    public static void getBootMessage(Context context, final LoungerListener<Result_BootMessage> loungerListener) {
        String url = "http://ebooks.bookstore.example:10080/2_2/GetBootMessage.ashx";
        RequestBody requestBody = RequestBody.getBaseRequest();
        // vs carries the app version from SCConfig.getAppVersion() alongside pt.
        requestBody.add("pt", SCConfig.getPT()).add("vs", SCConfig.getAppVersion());
        Lounger.getAgency().getDatas(TAG, url, Lounger.getDefaultRequestDecider(loungerListener, Result_BootMessage.class), requestBody.getBody());
    }




    /**
     * 意见反馈
     *
     * @param fb               反馈对象
     * @param loungerListener  回调
     */
    public static void advicesFeedback(AdviceFeedback fb, LoungerListener<Result_Simple> loungerListener) {
        String url = "http://ebooks.bookstore.example:8387/common/comment.ashx";
        // The datas field carries a JSON array, so the single feedback is wrapped in a one-element
        // list before Gson serializes it; one feedback object becomes a string of the form
        // [{...}].
        List<AdviceFeedback> datas = new ArrayList<AdviceFeedback>();
        datas.add(fb);
        Gson gson = new Gson();
        String json = gson.toJson(datas);
        RequestBody requestBody = RequestBody.getBaseRequest();
        requestBody.add("datas", json)
                .add("username", SCConfig.USER.username)
                .add("devicecode", SCConfig.getDeviceCode());
        Lounger.getAgency().getDatas(TAG, url, Lounger.getDefaultRequestDecider(loungerListener, Result_Simple.class), requestBody.getBody());
    }


    /**
     * 年表---关于年表
     *
     * @param cid
     * @param loungerListener
     */
    public static void chronology_get_description(String cid, final LoungerListener<Result_Chronology_About> loungerListener) {
        String url = "http://ebooks.bookstore.example:8387/ecityweb/GetDescription.ashx";
        RequestBody requestBody = RequestBody.getBaseRequest();
        // Only cid follows the base request; no pt or issuper is sent.
        requestBody.add("cid", cid);
        Lounger.getAgency().getDatas(TAG, url, Lounger.getDefaultRequestDecider(loungerListener, Result_Chronology_About.class), requestBody.getBody());
    }

    /**
     * get推荐应用列表
     */
    public static void getRecommendApplication(final LoungerListener<Result_RecomendApp> loungerListener) {
        String url = "http://ebooks.bookstore.example:10080/2_2/GetRecommedApplication.ashx";
        RequestBody requestBody = RequestBody.getBaseRequest();
        // Only pt is sent; the list parses into Result_RecomendApp without caching.
        requestBody.add("pt", SCConfig.getPT());
        Lounger.getAgency().getDatas(TAG, url, Lounger.getDefaultRequestDecider(loungerListener, Result_RecomendApp.class), requestBody.getBody());
    }


    /**
     *  获取专栏信息
     *
     * @param id
     * @param loungerListener
     */
    public static void getItemInfo(String id, final LoungerListener<Result_Special> loungerListener) {
        String url = "http://ebooks.bookstore.example:10080/2_2/GetItemInfo.ashx";
        RequestBody requestBody = RequestBody.getBaseRequest();
        // id is sent as given, and the result parses into Result_Special without caching.
        requestBody
                .add("pt", SCConfig.getPT())
                .add("id", id);
        Lounger.getAgency().getDatas(TAG, url, Lounger.getDefaultRequestDecider(loungerListener, Result_Special.class), requestBody.getBody());
    }

    /**
     * Base listener: it supplies a no-op two-argument onResponse and a logging onError, and leaves
     * onResponse(T) to subclasses; that one-argument form is the one the inline deciders here
     * call.
     */
    public static abstract class LoungerListener<T> implements LoungerListenerInterface<T> {
        /**
         * Empty by default; neither inline decider in this class calls this overload, so a
         * subclass overrides it only if another caller uses it.
         */
        @Override
        public void onResponse(RequestDecider<T> decider, T response) {
        }

        @Override
        public void onError(String error) {
            // A null message is skipped; otherwise it is logged under TAG, whatever tag the
            // request itself used.
            if (error != null) {
                SCLogger.e(TAG, error);
            }
        }
    }

    /**
     * Result contract: two success forms, one that also passes the decider that produced the
     * value, and an error callback whose text the deciders here have already turned into a
     * user-facing message.
     */
    public interface LoungerListenerInterface<T> {
        void onResponse(RequestDecider<T> decider, T response);

        void onResponse(T response);

        void onError(String debugMsg);
    }

}
