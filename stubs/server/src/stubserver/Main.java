// Stand-in for the app's backend (stubs/server): a small server on the JDK's own HTTP server. It
// listens on 127.0.0.1 at every port the app names and serves every endpoint the app calls, from
// the data set in stubs/server/data/data.json. Accounts, device bindings, comments, likes, cart,
// favourites, trade records and statistics are kept in memory. Replies use the forms the app's
// parsers read: {code, modifyTime, modifytime, datas} JSON, or a bare value where the app reads
// text. No caching headers are sent.
package stubserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

/**
 * Everything is built in the constructor: it reads data.json, fills in derived fields (image, PDF
 * and video links, category leaf counts, comment ids) and generates the files those links name,
 * and main then puts the one handler instance on all ports behind a shared thread pool. handle()
 * merges query and form parameters into one map and calls route() under a lock on this server, so
 * the in-memory state changes one request at a time. It then turns the answer into a reply: a
 * Reply as given, null as 404, and anything else as JSON through Json.write. Endpoints are picked
 * by the last path segment alone, so a name answers on any port and folder.
 */
public final class Main implements HttpHandler {
    static final int[] PORTS = {10080, 8387, 8384, 8280};
    /** Files and images are named by a host the app knows, so the app reaches them by name. */
    static final String BASE = "http://ebooks.bookstore.example:10080";
    static final String JSON = "application/json; charset=utf-8";
    /** The keys the app's login and register screens put into their tokens. */
    static final String LOGIN_KEY = "SIGNATURE_KEY_PLACEHOLDER", REGISTER_KEY = "YOUR_REGISTER_SECRET";
    static final String OLD = "2024-01-01 00:00:00";
    static final DateTimeFormatter TF = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final int[] COLOURS = {0x2E6DB4, 0xC0392B, 0x27AE61, 0x8E44AD, 0xD35400, 0x16A085, 0x7F8C8D, 0xB7950B};

    final List<Obj> books, cats, specials, brands, ads, apps, about, comments = new ArrayList<>();
    final Obj boot, version, chron;
    final Map<String, Obj> users = new LinkedHashMap<>(); // lower-case name -> account
    final Map<String, List<Obj>> bindings = new HashMap<>(), carts = new HashMap<>();
    final Map<String, Map<String, Obj>> favorites = new HashMap<>(); // usercode -> id -> row
    final Map<String, Map<String, String>> bought = new HashMap<>(); // usercode -> book id -> time
    final List<Obj> trades = new ArrayList<>(), statistics = new ArrayList<>(), feedback = new ArrayList<>();
    final Map<String, byte[]> files = new HashMap<>();
    int nextId = 1;

    record Reply(int status, String type, byte[] body) {}

    Main(Path dir) throws IOException {
        Obj d = (Obj) Json.parse(java.nio.file.Files.readString(dir.resolve("data.json")));
        books = Obj.list(d.get("books"));
        cats = Obj.list(d.get("categories"));
        specials = Obj.list(d.get("specials"));
        brands = Obj.list(d.get("brands"));
        ads = Obj.list(d.get("ads"));
        apps = Obj.list(d.get("apps"));
        about = Obj.list(d.get("about"));
        boot = (Obj) d.get("boot");
        version = (Obj) d.get("version");
        chron = (Obj) d.get("chronology");
        version.put("url", BASE + "/app/shucheng_" + version.s("version") + ".apk");
        files.put("/app/shucheng_" + version.s("version") + ".apk", Files.apk(version.s("version")));
        LocalDateTime now = LocalDateTime.now();
        for (Obj b : books) {
            b.with("logourl", image("book_" + b.s("id"), 120, 160), "detail", "<p>" + b.s("briefword") + "</p>",
                    "copyright", b.s("companyname"), "eprice", b.s("efprice"), "price", b.s("oprice"),
                    "modifytime", OLD, "logomodifytime", OLD, "isgranted", "1", "hasheadpage", 0, "reverseread", 0);
            List<?> od = (List<?>) b.get("_od");
            if (od != null) {
                b.put("odstarttime", now.plusDays(((Number) od.get(0)).longValue()).withHour(0).withMinute(0).withSecond(0).format(TF));
                b.put("odendtime", now.plusDays(((Number) od.get(1)).longValue()).withHour(23).withMinute(59).withSecond(59).format(TF));
            }
            int pages = ((Number) b.get("_pages")).intValue();
            files.put("/pdf/" + b.s("code") + ".pdf", Files.pdf(b.s("code") + " full edition", pages));
            files.put("/pdf/" + b.s("code") + "_try.pdf", Files.pdf(b.s("code") + " trial", Math.min(2, pages)));
            if (b.get("_video") != null) { // a short solid-colour clip (stubs/server/data)
                files.put("/video/" + b.s("_video"), java.nio.file.Files.readAllBytes(dir.resolve(b.s("_video"))));
                b.put("videourl", BASE + "/video/" + b.s("_video"));
            }
        }
        for (Obj c : cats) c.with("code", c.s("id"), "isleaf", children(c.s("id")).isEmpty() ? "1" : "0",
                "childs", String.valueOf(children(c.s("id")).size()), "logourl", image("cat_" + c.s("id"), 96, 96), "relationshipstate", "1");
        for (Obj s : specials) s.with("code", s.s("id"), "isleaf", "1", "parentid", "4", "spsorts", s.s("id"),
                "logourl", image("special_" + s.s("id"), 96, 96), "modifytime", OLD, "logomodifytime", OLD, "relationshipstate", "1");
        for (Obj b : brands) b.with("code", b.s("id"), "isgranted", "1", "logourl", image("brand_" + b.s("id"), 96, 96),
                "modifytime", OLD, "logomodifytime", OLD);
        for (Obj a : ads) {
            String id = String.valueOf(nextId++);
            a.with("id", id, "ptextinfor", image("ad_" + id, 320, 140), "ltextinfor", image("adl_" + id, 640, 240),
                    "sorts", id, "release", "1", "relationshipstate", "1", "modifytime", OLD);
        }
        for (Obj a : apps) a.with("logourl", image("app_" + a.s("name").hashCode(), 96, 96), "logomodifytime", OLD);
        for (Obj a : about) for (Obj e : Obj.list(a.get("experts"))) e.with("chronologyid", a.s("_cid"), "logourl", image("expert_" + e.s("id"), 96, 96));
        for (Object table : chron.values())
            for (Obj r : Obj.list(table)) {
                r.putIfAbsent("relationshipstate", "1");
                r.putIfAbsent("modifytime", OLD);
            }
        for (String t : new String[] {"base_chronology", "base_authors", "base_thoery", "base_goods"})
            for (Obj r : Obj.list(chron.get(t))) r.put("logourl", image(t + "_" + r.s("id"), 160, 160));
        for (Obj g : Obj.list(chron.get("base_goods"))) {
            g.put("hdurl", BASE + "/pdf/hd_" + g.s("id") + ".pdf");
            files.put("/pdf/hd_" + g.s("id") + ".pdf", Files.pdf("goods " + g.s("id"), 1));
        }
        for (Obj u : Obj.list(d.get("users"))) addUser(u);
        List<Obj> seeded = Obj.list(d.get("comments"));
        for (int k = 0; k < seeded.size(); k++) {
            Obj c = seeded.get(k).copy();
            c.putIfAbsent("_likes", new ArrayList<>());
            Object parent = c.remove("_reply");
            c.with("id", String.valueOf(nextId++), "commenttime", now.minusHours(seeded.size() - k).format(TF),
                    "commentid", parent == null ? "" : comments.get(((Number) parent).intValue() - 1).s("id"));
            comments.add(c);
        }
    }

    String image(String key, int w, int h) {
        files.put("/img/" + key + ".png", Files.png(w, h, COLOURS[Math.floorMod(key.hashCode(), COLOURS.length)]));
        return BASE + "/img/" + key + ".png";
    }

    void addUser(Obj u) {
        u.with("userid", String.valueOf(nextId++), "usertype", "1");
        users.put(u.s("username").toLowerCase(), u);
    }

    public static void main(String[] args) throws Exception {
        Main m = new Main(Paths.get(args.length > 0 ? args[0] : "stubs/server/data"));
        var pool = Executors.newCachedThreadPool();
        for (int port : PORTS) {
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            s.createContext("/", m);
            s.setExecutor(pool);
            s.start();
        }
        System.out.println("stub server ready on 127.0.0.1 ports " + Arrays.toString(PORTS));
    }

    @Override
    public void handle(HttpExchange x) throws IOException {
        try {
            String path = x.getRequestURI().getPath();
            Map<String, String> p = new HashMap<>();
            form(p, x.getRequestURI().getRawQuery());
            form(p, new String(x.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
            System.out.println(x.getRequestMethod() + " " + x.getLocalAddress().getPort() + " " + path + " " + p);
            Object r;
            synchronized (this) {
                r = route(path, path.substring(path.lastIndexOf('/') + 1), p);
            }
            Reply reply = r instanceof Reply ? (Reply) r
                    : r == null ? new Reply(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8))
                    : new Reply(200, JSON, Json.write(r).getBytes(StandardCharsets.UTF_8));
            send(x, reply);
        } catch (Exception e) {
            e.printStackTrace();
            byte[] b = ("server error: " + e).getBytes(StandardCharsets.UTF_8);
            x.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            x.sendResponseHeaders(500, b.length);
            x.getResponseBody().write(b);
        } finally {
            x.close();
        }
    }

    static void send(HttpExchange x, Reply r) throws IOException {
        Headers h = x.getResponseHeaders();
        h.set("Content-Type", r.type);
        byte[] body = r.body;
        int status = r.status;
        // Of HTTP byte ranges, only one that starts above 0 and inside the body is served, as 206.
        // For example, bytes=100-199 of a 1000-byte PDF sends bytes 100 to 199 with Content-Range
        // bytes 100-199/1000. Bytes=0-99, a start past the end, or a Range on any type other than
        // PDF gets the whole body with 200.
        String range = x.getRequestHeaders().getFirst("Range");
        if (r.type.startsWith("application/pdf")) {
            h.set("Accept-Ranges", "bytes");
            if (range != null && range.toLowerCase().startsWith("bytes=")) {
                String[] ab = range.substring(6).split("-", -1);
                int a = Integer.parseInt(ab[0].trim()), last = body.length - 1;
                if (ab.length > 1 && !ab[1].trim().isEmpty()) last = Math.min(last, Integer.parseInt(ab[1].trim()));
                if (a > 0 && a <= last) {
                    h.set("Content-Range", "bytes " + a + "-" + last + "/" + body.length);
                    body = Arrays.copyOfRange(body, a, last + 1);
                    status = 206;
                }
            }
        }
        boolean head = "HEAD".equals(x.getRequestMethod());
        if (head) h.set("Content-Length", String.valueOf(body.length));
        x.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            OutputStream o = x.getResponseBody();
            o.write(body);
        }
    }

    /** Form or query text; raw non-ASCII bytes (URLs the app does not encode) are read as UTF-8. */
    static void form(Map<String, String> p, String raw) {
        if (raw == null || raw.isEmpty()) return;
        for (String kv : raw.split("&")) {
            if (kv.isEmpty()) continue;
            int e = kv.indexOf('=');
            p.put(decode(e < 0 ? kv : kv.substring(0, e)), e < 0 ? "" : decode(kv.substring(e + 1)));
        }
    }

    static String decode(String s) {
        byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        for (int i = 0; i < b.length; i++) {
            if (b[i] == '+') o.write(' ');
            else if (b[i] == '%' && i + 2 < b.length && s.substring(i + 1, i + 3).matches("[0-9a-fA-F]{2}")) {
                o.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else o.write(b[i]);
        }
        return o.toString(StandardCharsets.UTF_8);
    }

    // ---- helpers ----

    static String now() { return LocalDateTime.now().format(TF); }

    static Obj ok(Object datas) { return new Obj().with("code", 200, "modifyTime", now(), "modifytime", now(), "datas", datas); }

    static Obj result(int code, String datas) { return new Obj().with("code", code, "modifytime", now(), "datas", datas); }

    static Reply text(String type, String s) { return new Reply(200, type, s.getBytes(StandardCharsets.UTF_8)); }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + body + "</p></body></html>";
    }

    static int num(String s, int def) {
        try { return Integer.parseInt(s.trim()); } catch (Exception e) { return def; }
    }

    static double dbl(String s) {
        try { return Double.parseDouble(s); } catch (Exception e) { return 0; }
    }

    static String p(Map<String, String> p, String k) { return p.getOrDefault(k, "").trim(); }

    static List<Obj> page(List<Obj> l, Map<String, String> p) {
        int pg = Math.max(1, num(p.get("pg"), 1)), sz = Math.max(1, num(p.get("sz"), 20));
        int from = (int) Math.min(l.size(), (long) (pg - 1) * sz);
        return new ArrayList<>(l.subList(from, Math.min(l.size(), from + sz)));
    }

    List<Obj> books(Predicate<Obj> f) {
        List<Obj> l = new ArrayList<>();
        for (Obj b : books) if (f.test(b)) l.add(b);
        return l;
    }

    Obj book(String id) {
        for (Obj b : books) if (b.s("id").equals(id) || b.s("code").equals(id)) return b;
        return null;
    }

    static boolean type(Obj b, String t) { return t.isEmpty() || t.equals("-1") || t.equals(b.s("types")); }

    static boolean inWindow(Obj b) {
        String a = b.s("odstarttime"), e = b.s("odendtime"), n = now();
        return !a.isEmpty() && a.compareTo(n) <= 0 && n.compareTo(e) <= 0;
    }

    static boolean free(Obj b) { return dbl(b.s("oprice")) == 0 || inWindow(b) && dbl(b.s("odprice")) == 0; }

    static final Comparator<Obj> BY_PV = Comparator.comparingInt((Obj b) -> num(b.s("pv"), 0)).reversed();
    static final Comparator<Obj> BY_TIME = Comparator.comparing((Obj b) -> b.s("auttime")).reversed();

    List<Obj> children(String id) {
        List<Obj> l = new ArrayList<>();
        for (Obj c : cats) if (c.s("parentid").equals(id)) l.add(c);
        return l;
    }

    /** True when the book sits in category id or below it, or in special id. */
    boolean inItem(Obj b, String id) {
        for (Obj s : specials) if (s.s("id").equals(id)) return ((List<?>) s.get("_books")).contains(b.s("id"));
        for (String c = b.s("_cat"); !c.isEmpty() && !c.equals("0"); ) {
            if (c.equals(id)) return true;
            String parent = "";
            for (Obj k : cats) if (k.s("id").equals(c)) parent = k.s("parentid");
            c = parent;
        }
        return false;
    }

    static boolean has(String field, String q) { return field.toLowerCase().contains(q.toLowerCase()); }

    static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }

    /** The token the app sends: MD5(name + "&" + password + "&" + key), hex in either case. */
    static boolean tokenOk(String token, String key, String pwd, String... names) throws Exception {
        for (String n : names) if (md5(n + "&" + pwd + "&" + key).equalsIgnoreCase(token)) return true;
        return false;
    }

    Obj comment(Obj c, String user) {
        List<?> likes = (List<?>) c.get("_likes");
        int replies = 0;
        for (Obj r : comments) if (r.s("commentid").equals(c.s("id"))) replies++;
        return c.copy().with("goodcount", String.valueOf(likes.size()), "replycount", String.valueOf(replies),
                "hasgood", likes.contains(user) ? "1" : "0");
    }

    List<Obj> topComments(String bookId) {
        List<Obj> l = new ArrayList<>();
        for (Obj c : comments) if (c.s("commentid").isEmpty() && c.s("ebooksid").equals(bookId)) l.add(c);
        return l;
    }

    List<Obj> cart(String user) { return carts.computeIfAbsent(user, k -> new ArrayList<>()); }

    // ---- endpoints ----

    Object route(String path, String name, Map<String, String> p) throws Exception {
        if (path.startsWith("/img/") || path.startsWith("/pdf/") || path.startsWith("/app/") || path.startsWith("/video/")) {
            byte[] f = files.get(path);
            return f == null ? null : new Reply(200, path.endsWith(".png") ? "image/png" : path.endsWith(".mp4") ? "video/mp4"
                    : path.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/pdf", f);
        }
        if (path.startsWith("/web/")) return text("text/html; charset=utf-8", html("书城", name));
        String user = p(p, "username");
        switch (name) {
            // ---- store catalogue (:10080/2_2) ----
            case "GetAdvert.ashx": {
                List<Obj> l = new ArrayList<>();
                for (Obj a : ads) if (a.s("types").equals(p(p, "type"))) l.add(a);
                return ok(l);
            }
            case "GetSpecialAdvert.ashx": {
                List<Obj> l = new ArrayList<>();
                for (Obj s : specials)
                    if (s.s("id").equals(p(p, "itemid")))
                        for (Object id : (List<?>) s.get("_books"))
                            l.add(new Obj().with("id", "sa" + id, "items", "6", "title", "3", "siteurl", id, "types", "special",
                                    "description", book(id.toString()).s("name"), "ptextinfor", image("adsp_" + id, 320, 140),
                                    "ltextinfor", image("adsl_" + id, 640, 240)));
                if (l.isEmpty()) for (Obj a : ads) if (a.s("types").equals("5")) l.add(a);
                return ok(l);
            }
            case "GetBooksBySpecialTypes.ashx": {
                String t = p(p, "type");
                List<Obj> l = t.equals("6") ? books(b -> b.get("_pick") != null)
                        : t.equals("8") || t.equals("15") ? books(b -> true)
                        : t.equals("10") ? books(Main::inWindow)
                        : t.equals("11") ? books(Main::free) : new ArrayList<>();
                l.sort(BY_TIME);
                return ok(page(l, p));
            }
            case "GetSpecialOfItem.ashx": return ok(page(specials, p));
            case "GetItemInfo.ashx": {
                List<Obj> l = new ArrayList<>();
                for (Obj s : specials) if (s.s("id").equals(p(p, "id"))) l.add(s);
                return ok(l);
            }
            case "GetSpecialOfCompany.ashx": return ok(page(brands, p));
            case "GetBooksByItemId.ashx": return ok(page(books(b -> inItem(b, p(p, "itemid"))), p));
            case "GetBooksByCompanyName.ashx": return ok(page(books(b -> b.s("companyname").equals(p(p, "companyname"))), p));
            case "GetEbooksByCopyright.ashx":
                return ok(page(books(b -> (b.s("companyname").equals(p(p, "companyname")) || b.s("copyright").equals(p(p, "companyname")))
                        && type(b, p(p, "ebooktype"))), p));
            case "GetBooksByAuthorName.ashx":
            case "GetBooksByAuthorNameInNB.ashx":
                return ok(page(books(b -> !p(p, "authorname").isEmpty() && has(b.s("authorname"), p(p, "authorname"))), p));
            case "GetEbooksByKeyWords.ashx":
                return ok(page(books(b -> Arrays.asList(b.s("keywords").split(",")).contains(p(p, "keyword")) && type(b, p(p, "ebooktype"))), p));
            case "GetDownloadRank.ashx":
            case "GetEbooksByTime.ashx": {
                String item = p(p, "itemsid");
                List<Obj> l = books(b -> type(b, p(p, "types")) && (!p(p, "isfree").equals("1") || free(b))
                        && (item.isEmpty() || item.equals("-1") || inItem(b, item)));
                l.sort(name.startsWith("GetDownloadRank") ? BY_PV : BY_TIME);
                return ok(page(l, p));
            }
            case "GetSpecialItemSubItems.ashx": return ok(children("0"));
            case "GetSpecialItemCount.ashx": {
                List<Obj> l = new ArrayList<>();
                for (Obj c : children(p(p, "itemid"))) {
                    int n = books(b -> inItem(b, c.s("id")) && type(b, p(p, "ebooktype"))).size();
                    l.add(new Obj().with("id", c.s("id"), "name", c.s("name"), "itemcount", String.valueOf(n)));
                }
                return ok(l);
            }
            case "GetBookDetail.ashx": {
                Obj b = book(p(p, "id"));
                return b == null ? new Obj().with("code", 404, "modifyTime", now(), "datas", null) : ok(b);
            }
            case "GetSimilarBookById.ashx": {
                Obj me = book(p(p, "ebookid"));
                if (me == null || p(p, "isvideo").equals("1")) return ok(new ArrayList<>());
                String cat = me.s("_cat");
                List<Obj> l = books(b -> b != me);
                l.sort(Comparator.comparingInt((Obj b) -> b.s("_cat").equals(cat) ? 0 : b.s("_cat").charAt(0) == cat.charAt(0) ? 1 : 2).thenComparing(BY_PV));
                return ok(l.subList(0, Math.min(l.size(), Math.max(0, num(p.get("bookcount"), 9)))));
            }
            case "GetSearchSimilarEbooksName.ashx": {
                List<Obj> l = new ArrayList<>();
                for (Obj b : books(b -> !p(p, "keyword").isEmpty() && has(b.s("name"), p(p, "keyword")) && type(b, p(p, "types"))))
                    if (l.size() < 10) l.add(new Obj().with("name", b.s("name")));
                return ok(l);
            }
            case "GetSearchDataByKeyWords.ashx": {
                String q = p(p, "keyword");
                return ok(page(books(b -> !q.isEmpty() && type(b, p(p, "types")) && (has(b.s("name"), q)
                        || has(b.s("authorname"), q) || has(b.s("keywords"), q) || has(b.s("companyname"), q))), p));
            }
            case "GetBootMessage.ashx": return ok(boot);
            case "GetRecommedApplication.ashx": return ok(apps);
            case "GetPdfDownloadUrl.ashx": {
                Obj b = book(p(p, "ebookid"));
                if (b == null) return new Obj().with("code", 404, "modifyTime", now(), "datas", null);
                return ok(new Obj().with("url", BASE + "/pdf/" + b.s("code") + (p(p, "istryread").equals("1") ? "_try" : "") + ".pdf",
                        "modifytime", b.s("modifytime")));
            }
            case "GetEbooksOfPersonCenter.ashx": {
                Set<String> ids = new LinkedHashSet<>();
                for (int k = comments.size() - 1; k >= 0; k--)
                    if (comments.get(k).s("username").equalsIgnoreCase(user)) ids.add(comments.get(k).s("ebooksid"));
                List<Obj> l = new ArrayList<>();
                for (String id : ids) if (book(id) != null) l.add(book(id));
                return ok(page(l, p));
            }
            case "GetEbooksInShoppingCar.ashx": {
                List<Obj> l = new ArrayList<>();
                for (Obj c : cart(user)) l.add(book(c.s("dataid")).copy().with("carid", c.s("carid"), "quantity", "1"));
                return ok(page(l, p));
            }
            case "GetEbooksInBookShelf.ashx": {
                Map<String, String> shelf = new LinkedHashMap<>(bought.getOrDefault(user, Map.of()));
                for (Obj f : favorites.getOrDefault(user, Map.of()).values())
                    if (f.s("datatype").equals("3") && f.s("relationshipstate").equals("1") && num(f.s("contentstype"), 0) >= 4)
                        shelf.merge(f.s("dataid"), f.s("_t"), (a, b) -> a.compareTo(b) > 0 ? a : b);
                String mt = p(p, "mt");
                List<Obj> l = new ArrayList<>();
                shelf.forEach((id, t) -> {
                    Obj b = book(id);
                    if (b != null && (mt.isEmpty() || t.compareTo(mt) > 0 || b.s("modifytime").compareTo(mt) > 0)) l.add(b);
                });
                return ok(page(l, p));
            }
            case "GetFavorites.ashx": {
                String lt = p(p, "lt");
                List<Obj> l = new ArrayList<>();
                for (Obj f : favorites.getOrDefault(p(p, "usercode"), Map.of()).values())
                    if (lt.isEmpty() || f.s("_t").compareTo(lt) > 0) l.add(f);
                l.sort(Comparator.comparing((Obj f) -> f.s("_t")));
                return ok(page(l, p));
            }
            case "CheckEbookUpdate.ashx": {
                List<Obj> l = new ArrayList<>();
                for (Obj s : Obj.list(Json.parse(p.getOrDefault("datas", "[]")))) {
                    Obj b = book(s.s("ebooksid"));
                    l.add(new Obj().with("ebooksid", s.s("ebooksid"), "istryread", s.get("istryread"), "username", s.s("username"),
                            "downloadtime", s.s("downloadtime"),
                            "isneedupdate", b != null && b.s("modifytime").compareTo(s.s("downloadtime")) > 0 ? 1 : 0));
                }
                return ok(l);
            }
            // ---- comments (:8387/ecity) ----
            case "GetComment.ashx": {
                String parent = p(p, "commentid");
                List<Obj> l = new ArrayList<>();
                for (Obj c : parent.isEmpty() ? topComments(p(p, "ebooksid")) : comments)
                    if (parent.isEmpty() || c.s("commentid").equals(parent)) l.add(comment(c, user));
                Comparator<Obj> byTime = Comparator.comparing((Obj c) -> c.s("commenttime")).reversed();
                l.sort(p(p, "sort").equals("1") ? Comparator.comparingInt((Obj c) -> num(c.s("goodcount"), 0)).reversed().thenComparing(byTime) : byTime);
                return ok(page(l, p));
            }
            case "AddComment.ashx": {
                String parent = p(p, "commentid"), bookId = p(p, "ebooksid");
                Obj top = null;
                for (Obj c : comments) if (c.s("id").equals(parent)) top = c;
                if (user.isEmpty() || p(p, "content").isEmpty() || (parent.isEmpty() ? book(bookId) == null : top == null))
                    return text(JSON, "-1");
                String id = String.valueOf(nextId++);
                comments.add(new Obj().with("id", id, "ebooksid", top == null ? bookId : top.s("ebooksid"), "username", user,
                        "point", String.valueOf(num(p.get("point"), 0)), "title", p(p, "title"), "content", p(p, "content"),
                        "commenttime", now(), "devicetype", p(p, "devicetype"), "commentid", parent, "_likes", new ArrayList<>()));
                return text(JSON, id);
            }
            case "AddCommentPraise.ashx": {
                for (Obj c : comments)
                    if (c.s("id").equals(p(p, "commentid"))) {
                        @SuppressWarnings("unchecked") List<Object> likes = (List<Object>) c.get("_likes");
                        if (likes.contains(user)) return new Obj().with("code", 201, "msg", "已经赞过", "datas", "已经赞过");
                        likes.add(user);
                        return new Obj().with("code", 200, "datas", String.valueOf(likes.size()));
                    }
                return new Obj().with("code", 404, "msg", "评论不存在", "datas", "评论不存在");
            }
            case "GetEbookCommentInfo.ashx": {
                List<Obj> l = topComments(p(p, "ebooksid"));
                double sum = 0;
                for (Obj c : l) sum += num(c.s("point"), 0);
                return new Obj().with("code", 200, "averagecount", String.valueOf(l.isEmpty() ? 0 : Math.round(sum / l.size())),
                        "totalcount", String.valueOf(l.size()), "modifytime", now());
            }
            case "GetUserCommentedBooksCount.ashx": {
                Set<String> ids = new LinkedHashSet<>();
                for (Obj c : comments) if (c.s("username").equalsIgnoreCase(user)) ids.add(c.s("ebooksid"));
                return text(JSON, String.valueOf(ids.size()));
            }
            // ---- cart ----
            case "AddShoppingCar.ashx": {
                if (user.isEmpty() || book(p(p, "dataid")) == null) return text(JSON, "-1");
                for (Obj c : cart(user)) if (c.s("dataid").equals(p(p, "dataid"))) return text(JSON, "-2");
                String id = String.valueOf(nextId++);
                cart(user).add(new Obj().with("carid", id, "dataid", book(p(p, "dataid")).s("id")));
                return text(JSON, id);
            }
            case "DeleteShoppingCar.ashx": {
                List<String> ids = Arrays.asList(p(p, "id").split(","));
                for (List<Obj> l : carts.values()) l.removeIf(c -> ids.contains(c.s("carid")));
                return result(200, "删除成功");
            }
            case "GetShoppingCarCount.ashx": return text(JSON, String.valueOf(cart(user).size()));
            case "TransferShoppingCar.ashx": {
                List<Obj> from = cart(p(p, "ou")), to = cart(p(p, "nu"));
                if (from != to && !p(p, "nu").isEmpty()) {
                    for (Obj c : from) if (to.stream().noneMatch(t -> t.s("dataid").equals(c.s("dataid")))) to.add(c);
                    from.clear();
                }
                return result(200, "");
            }
            // ---- sync uploads ----
            case "AddFavorites.ashx": {
                for (Obj f : Obj.list(Json.parse(p.getOrDefault("datas", "[]")))) {
                    String code = f.s("usercode").isEmpty() ? user : f.s("usercode");
                    favorites.computeIfAbsent(code, k -> new LinkedHashMap<>()).put(f.s("id"), f.with("_t", now()));
                }
                return new Obj().with("code", 200, "modifytime", now());
            }
            case "AddTradeRecord.ashx": {
                for (Obj t : Obj.list(Json.parse(p.getOrDefault("datas", "[]")))) {
                    trades.add(t);
                    bought.computeIfAbsent(t.s("usercode"), k -> new LinkedHashMap<>()).put(t.s("ebooksid"), now());
                }
                return new Obj().with("code", 200, "modifytime", now());
            }
            case "statistic.ashx": statistics.addAll(Obj.list(Json.parse(p.getOrDefault("datas", "[]"))));
                return new Obj().with("code", 200, "modifytime", now());
            case "comment.ashx": feedback.addAll(Obj.list(Json.parse(p.getOrDefault("datas", "[]"))));
                return new Obj().with("code", 200, "modifytime", now());
            case "vs.ashx": return version;
            // ---- accounts (:8387/common) ----
            case "EvderenLogin.ashx": {
                Obj u = users.get(user.toLowerCase());
                if (u == null || !u.s("password").equals(p.get("password")))
                    return new Obj().with("code", 201, "msg", "用户名或密码错误", "modifytime", now());
                if (!tokenOk(p(p, "token"), LOGIN_KEY, p.get("password"), user, u.s("username")))
                    return new Obj().with("code", 202, "msg", "登录校验失败", "modifytime", now());
                boolean vip = u.get("_vip") != null;
                return new Obj().with("code", 200, "userid", u.s("userid"), "uid", u.s("userid"), "username", u.s("username"),
                        "usertype", u.s("usertype"), "isSuper", false, "isVip", vip, "isNeedDetailInfo", u.s("email").isEmpty(),
                        "pname", u.s("pname"), "vipEndTime", vip ? LocalDateTime.now().plusYears(1).format(TF) : "", "modifytime", now());
            }
            case "EvderenRegister.ashx": {
                String pwd = p.getOrDefault("password", "");
                if (user.isEmpty() || pwd.isEmpty()) return new Obj().with("code", 400, "msg", "用户名和密码不能为空");
                if (users.containsKey(user.toLowerCase())) return new Obj().with("code", 409, "msg", "用户名已存在");
                if (p.containsKey("token") && !tokenOk(p(p, "token"), REGISTER_KEY, pwd, user))
                    return new Obj().with("code", 403, "msg", "注册校验失败");
                addUser(new Obj().with("username", user, "password", pwd, "email", p(p, "email"), "tel", p(p, "tel")));
                return result(200, "注册成功");
            }
            case "FogetPassWord.ashx": {
                String q = p(p, "email");
                for (Obj u : users.values())
                    if (!q.isEmpty() && (q.equalsIgnoreCase(u.s("email")) || q.equals(u.s("tel")))) return result(200, "密码已发送");
                return result(404, "该邮箱或手机号未注册");
            }
            case "addDetailInfo.ashx": {
                Obj u = users.get(p(p, "us").toLowerCase());
                if (u == null) return result(404, "用户不存在");
                u.with("email", p(p, "email"), "tel", p(p, "tel"));
                return result(200, "资料已完善");
            }
            case "ChangePassWord.ashx": {
                Obj u = users.get(p(p, "us").toLowerCase());
                if (u == null || !u.s("password").equals(p.get("pw"))) return result(401, "原密码错误");
                if (p(p, "np").isEmpty()) return result(400, "新密码不能为空");
                u.put("password", p.get("np"));
                return result(200, "密码修改成功");
            }
            case "ChangeAccount.ashx": {
                String ou = p(p, "ou").toLowerCase(), nu = p(p, "nu");
                Obj u = users.get(ou);
                if (u == null || !u.s("password").equals(p.get("pw"))) return result(401, "原用户名或密码错误");
                if (nu.isEmpty() || users.containsKey(nu.toLowerCase())) return result(409, "新用户名不可用");
                users.remove(ou);
                users.put(nu.toLowerCase(), u.with("username", nu));
                List<Obj> b = bindings.remove(ou);
                if (b != null) bindings.put(nu.toLowerCase(), b);
                return result(200, "用户名修改成功");
            }
            case "GetVipEbooks.ashx": {
                for (Obj u : users.values())
                    if (u.s("userid").equals(p(p, "uid")) && u.get("_vip") != null)
                        return text("text/plain; charset=utf-8", "," + String.join(",", ((List<?>) u.get("_vip")).stream().map(String::valueOf).toList()) + ",");
                return text("text/plain; charset=utf-8", "");
            }
            // ---- device binding (:8280/estore/app/ebcity) ----
            case "bind.do": {
                String dc = p(p, "dcd"), u = p(p, "ucd").toLowerCase();
                List<Obj> l = bindings.computeIfAbsent(u, k -> new ArrayList<>());
                boolean bound = l.stream().anyMatch(d -> d.s("devicecode").equals(dc)), did = false;
                if (!bound && l.size() < 5 && !dc.isEmpty() && !u.isEmpty()) {
                    l.add(new Obj().with("devicecode", dc, "devicename", p(p, "dnm")));
                    did = true;
                }
                return new Obj().with("code", "200", "bindlist", l, "curbind", String.valueOf(l.size()), "dobind", did ? "1" : "0",
                        "actiontime", now());
            }
            case "unbind.do": {
                boolean did = bindings.getOrDefault(p(p, "ucd").toLowerCase(), new ArrayList<>()).removeIf(d -> d.s("devicecode").equals(p(p, "dcd")));
                return new Obj().with("code", "200", "dounbind", did ? "1" : "0", "actiontime", now());
            }
            case "verify.do": {
                boolean bound = bindings.getOrDefault(p(p, "ucd").toLowerCase(), List.of()).stream().anyMatch(d -> d.s("devicecode").equals(p(p, "dcd")));
                return new Obj().with("code", 200, "isbind", bound ? 1 : 0, "actiontime", now());
            }
            // ---- chronology (:8387/chronology, /ecityweb) ----
            case "datas.ashx":
            case "GetGoodsByAuthor.ashx": {
                String table = name.equals("datas.ashx") ? p(p, "objs") : "base_goods", cid = p(p, "chronologyid"), lt = p(p, "lt");
                List<Obj> l = new ArrayList<>();
                for (Obj r : Obj.list(chron.get(table)))
                    if ((cid.isEmpty() || !r.containsKey("chronologyid") || r.s("chronologyid").equals(cid))
                            && (lt.isEmpty() || r.s("modifytime").compareTo(lt) > 0)
                            && (name.equals("datas.ashx") || r.s("produceid").equals(p(p, "produceid")))) l.add(r);
                return ok(new Obj().with(table, page(l, p)));
            }
            case "GetDescription.ashx": {
                List<Obj> l = new ArrayList<>();
                for (Obj a : about) if (a.s("_cid").equals(p(p, "cid"))) l.add(a);
                return ok(l);
            }
            case "ShareDetail.aspx": {
                Obj b = "3".equals(p.get("datatype")) ? book(p(p, "id")) : null;
                return text("text/html; charset=utf-8", html(b == null ? "书城分享" : b.s("name"), b == null ? "id " + p(p, "id") : b.s("briefword")));
            }
            default: return null;
        }
    }
}
