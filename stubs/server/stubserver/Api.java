// Stand-in for the app's HTTP backend: the handlers of every ".jhtm" path the app calls, working
// on the data file's records and on what earlier calls saved (kept in memory only). Not part of
// the app.
package stubserver;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;
import stubserver.StubServer.Answer;
import stubserver.StubServer.Part;
import stubserver.StubServer.Req;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Api {
    /** Path of the schedule widget's course list (root of this server, and also under the base). */
    static final String COURSE_PATH = "/prod-api/media/jskcToday/myTodayCourseApp";

    /** Paths answered without a token: everything the app calls before login or without a user. */
    private static final Set<String> PUBLIC = Set.of(
            "/user/login.jhtm", "/user/wxlogin.jhtm", "/user/wxbindparam.jhtm", "/user/wxbind.jhtm",
            "/basicdata/getstartupdata.jhtm", "/basicdata/appsns.jhtm", "/adv/splash.jhtm",
            "/adv/getappstartadv.jhtm", "/upgrade/upgrade.jhtm", "/crash/upload.jhtm", "/crash/uploadtxt.jhtm");

    private final JSONObject d;
    private final String base;
    private final String aesKey;
    private final String aesIv;
    private final SecureRandom rnd = new SecureRandom();
    private long seq = 100000;

    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final List<JSONObject> people = new ArrayList<>();
    private final Map<String, JSONObject> apps = new LinkedHashMap<>();
    private final Map<String, Integer> appUse = new HashMap<>();
    private final List<JSONObject> appReviews = new ArrayList<>();
    private final List<JSONObject> news = new ArrayList<>();
    private final List<JSONObject> newsReviews = new ArrayList<>();
    private final List<JSONObject> notes = new ArrayList<>();
    private final List<JSONObject> points = new ArrayList<>();
    private final List<JSONObject> results = new ArrayList<>();
    private final List<JSONObject> topics = new ArrayList<>();
    private final List<JSONObject> topicReviews = new ArrayList<>();
    private final List<JSONObject> tasks = new ArrayList<>();
    private final List<JSONObject> feedback = new ArrayList<>();
    private final List<JSONObject> events = new ArrayList<>();
    private final List<JSONObject> coo = new ArrayList<>();
    private final List<JSONObject> cooApplies = new ArrayList<>();
    private final List<JSONObject> crashes = new ArrayList<>();
    private final Map<String, JSONObject> pendingWx = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> fileTypes = new HashMap<>();

    Api(JSONObject data, String base) {
        this.d = data;
        this.base = base;
        this.aesKey = data.getString("aesKey");
        this.aesIv = data.containsKey("aesIv") ? data.getString("aesIv") : aesKey;
        for (JSONObject u : list("users")) {
            if (!u.containsKey("myApps")) u.put("myApps", new JSONArray(arr("defaultMyApps")));
            u.putIfAbsent("freq", new JSONArray());
            u.putIfAbsent("read", new JSONArray());
            u.putIfAbsent("done", new JSONArray());
            u.putIfAbsent("recent", new JSONArray());
            users.put(u.getString("userName"), u);
            people.add(u);
        }
        people.addAll(list("people"));
        for (JSONObject a : list("apps")) apps.put(a.getString("id"), a);
        // The package behind version.downloadUrl ("/files/app-release.apk"): a stand-in that names
        // its version.
        files.put("app-release.apk", ("stand-in apk " + d.getJSONObject("version").getString("version")).getBytes(StandardCharsets.UTF_8));
        fileTypes.put("app-release.apk", "application/vnd.android.package-archive");
        // The video that video/PlayVideoActivity plays (its "videoServer" setting + this path): a
        // stand-in holding only an MP4 "ftyp" header box.
        String video = "upload/images/videos/f4708c26-6743-4abf-804f-7334702099ed.mp4";
        files.put(video, new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'});
        fileTypes.put(video, "video/mp4");
        news.addAll(seeded("news"));
        notes.addAll(seeded("notifications"));
        points.addAll(seeded("points"));
        for (JSONObject r : seeded("sportResults")) {
            r.putIfAbsent("startTime", r.getLongValue("time") - r.getLongValue("duration") * 1000);
            r.putIfAbsent("endTime", r.getLongValue("time"));
            results.add(result(r));
        }
        for (JSONObject t : seeded("topics")) {
            t.putIfAbsent("upvoters", new JSONArray());
            topics.add(t);
        }
        topicReviews.addAll(seeded("topicReviews"));
        tasks.addAll(seeded("tasks"));
        coo.addAll(list("cooProjects"));
        for (JSONObject e : list("calendarEvents")) events.add(event(e, e.getString("userName")));
        routes();
    }

    // ---------------------------------------------------------------- dispatch

    synchronized Answer handle(Req r) {
        String path = r.path;
        if (path.equals(COURSE_PATH)) return Answer.json(200, courses(r));
        if (!r.api) return Answer.json(404, env("error", "unknown path " + path, null));
        if (path.startsWith("/files/")) return file(path.substring(7));
        if (path.startsWith("/img/")) return img(path.substring(5));
        if (path.startsWith("/page/") || path.equals("/policy/privacy.jhtm")) return page(r);
        if (path.equals("/schoolnet/check.jhtm")) return Answer.json(200, ok("ok", null));
        Handler h = routes.get(path);
        if (h == null) return Answer.json(404, env("error", "unknown path " + path, null));
        JSONObject u = users.get(tokens.get(r.p("token")));
        if (u == null && !PUBLIC.contains(path)) return Answer.json(200, fail("invalid token"));
        return Answer.json(200, h.run(r, u));
    }

    private interface Handler {
        Object run(Req r, JSONObject u);
    }

    private final Map<String, Handler> routes = new HashMap<>();

    private void on(String path, Handler h) {
        routes.put(path, h);
    }

    /** Every served path and its handler; u is the caller (null on the public paths without a token). */
    private void routes() {
        on("/user/login.jhtm", (r, u) -> login(r));
        on("/user/wxlogin.jhtm", (r, u) -> wxLogin(r));
        on("/user/wxbindparam.jhtm", (r, u) -> wxBindParam(r));
        on("/user/wxbind.jhtm", (r, u) -> wxBind(r));
        on("/user/getbondwx.jhtm", (r, u) -> u.getString("wxOpenid") == null || u.getString("wxOpenid").isEmpty()
                ? fail("您还没有绑定微信") : ok("", wxUser(u.getString("wxOpenid"), u.getString("wxNickname"))));
        on("/user/wxunbind.jhtm", (r, u) -> wxUnbind(r, u));
        on("/user/getuserinfo.jhtm", (r, u) -> ok("", userInfo(u)));
        on("/member/info.jhtm", (r, u) -> ok("", member(u)));
        on("/user/getwatermark.jhtm", (r, u) -> ok("", obj("watermark", u.getString("name") + " " + u.getString("userName"))));
        on("/user/pswdrule.jhtm", (r, u) -> ok("", d.getJSONObject("passwordRule")));
        on("/user/changepswd.jhtm", (r, u) -> changePassword(r, u));
        on("/user/verifypassword.jhtm", (r, u) -> {
            String bad = ruleError(u.getString("password"));
            return ok("", bad == null ? "" : "您的密码不符合安全要求，请尽快修改密码");
        });
        on("/user/uploadHeadImage.jhtm", (r, u) -> uploadHead(r, u));
        on("/user/reportuserlogin.jhtm", (r, u) -> {
            u.put("lastLogin", obj("imei", r.p("imei"), "time", now()));
            return ok("", null);
        });
        on("/user/reportphoneinfo.jhtm", (r, u) -> {
            u.put("phone", obj("manuf", r.p("manuf"), "brand", r.p("brand"), "model", r.p("model"),
                    "lang", r.p("lang"), "vers", r.p("vers"), "appvname", r.p("appvname")));
            return ok("", null);
        });
        on("/usergps/submit.jhtm", (r, u) -> {
            u.put("gps", obj("lat", r.p("lat"), "lng", r.p("lng"), "time", now()));
            return ok("", null);
        });
        on("/basicdata/getstartupdata.jhtm", (r, u) -> ok("", d.getJSONObject("basicData")));
        on("/basicdata/appsns.jhtm", (r, u) -> ok("", d.getJSONObject("appSns")));
        on("/adv/splash.jhtm", (r, u) -> ok("", adverts(3)));
        on("/adv/getappstartadv.jhtm", (r, u) -> ok("", adverts(3)));
        on("/adv/startmust.jhtm", (r, u) -> ok("", adverts(4)));
        on("/adv/getapppopadv.jhtm", (r, u) -> ok("", adverts(5)));
        on("/upgrade/upgrade.jhtm", (r, u) -> upgrade(r));
        on("/app/data.jhtm", (r, u) -> appData(u));
        on("/app/savemyapps.jhtm", (r, u) -> saveMyApps(r, u));
        on("/app/getopenappinfo.jhtm", (r, u) -> openApp(r.p("id"), r.p("sn"), u));
        on("/app/scan.jhtm", (r, u) -> scan(r, u));
        on("/app/shortcut.jhtm", (r, u) -> ok("", myApps(u).subList(0, Math.min(4, myApps(u).size()))));
        on("/app/search.jhtm", (r, u) -> ok("", page(appList(a -> has(a, r.p("name"), "title", "shortName", "brief"), u), r, 20)));
        on("/app/intro.jhtm", (r, u) -> appIntro(r));
        on("/app/reportappleavetime.jhtm", (r, u) -> {
            u.put("lastLeave", obj("appId", r.p("appId"), "time", now()));
            return ok("", null);
        });
        on("/app/listcommlink.jhtm", (r, u) -> ok("", groupDatas(group("CYLJ"), u)));
        on("/appuse/operate.jhtm", (r, u) -> {
            used(r.p("appId"), u);
            return ok("", null);
        });
        on("/appesti/submit.jhtm", (r, u) -> appReview(r, u));
        on("/appesti/list.jhtm", (r, u) -> ok("", page(appReviewList(r.p("appId")), r, 20)));
        on("/appesti/groupbyscore.jhtm", (r, u) -> ok("", scores(r.p("appId"))));
        on("/index/data.jhtm", (r, u) -> indexData(u));
        on("/index/moreapplist.jhtm", (r, u) -> moreApps(r, u));
        on("/news/cats.jhtm", (r, u) -> ok("", d.getJSONArray("newsCats")));
        on("/news/list.jhtm", (r, u) -> ok("", page(newsList(n -> r.p("catId").isEmpty() || r.p("catId").equals(n.getString("catId"))), r, 20)));
        on("/news/search.jhtm", (r, u) -> ok("", page(newsList(n -> has(n, r.p("keyword"), "title", "brief", "content")), r, 20)));
        on("/news/view.jhtm", (r, u) -> newsView(r));
        on("/news/reviews.jhtm", (r, u) -> ok("", page(newsReviewList(r.p("newsId")), r, 20)));
        on("/newsreview/save.jhtm", (r, u) -> newsReview(r, u));
        on("/notification/list.jhtm", (r, u) -> ok("", page(noteList(u, 0), r, 20)));
        on("/notification/notification.jhtm", (r, u) -> {
            long last = parseTime(r.p("lasttime"));
            for (JSONObject n : notes) if (visible(n, u)) last = Math.max(last, n.getLongValue("time"));
            return ok("", obj("lasttime", fmt(last, "yyyy-MM-dd HH:mm:ss"), "notifications", noteList(u, r.p("lasttime").trim().isEmpty() ? 0 : parseTime(r.p("lasttime")) + 999)));
        });
        on("/notification/unreadcount.jhtm", (r, u) -> unread(u));
        on("/notification/setallreaded.jhtm", (r, u) -> {
            for (JSONObject n : notes) if (visible(n, u) && !isRead(n, u)) u.getJSONArray("read").add(n.getString("id"));
            return ok("全部已读", null);
        });
        on("/pushmsg/view.jhtm", (r, u) -> noteView(r, u));
        on("/phonebook/rootdepts.jhtm", (r, u) -> ok("", depts(dp -> str(dp, "parentCode").isEmpty())));
        on("/phonebook/childdepts.jhtm", (r, u) -> ok("", depts(dp -> r.p("deptCode").equals(str(dp, "parentCode")))));
        on("/phonebook/deptchains.jhtm", (r, u) -> ok("", chain(r.p("deptCode"))));
        on("/phonebook/deptcontracts.jhtm", (r, u) -> ok("", page(contacts(pp -> r.p("deptCode").equals(str(pp, "deptCode"))), r, 20)));
        on("/phonebook/nluserinfo.jhtm", (r, u) -> contactInfo(r.p("userName")));
        on("/phonebook/frequses.jhtm", (r, u) -> ok("", page(freq(u, ""), r, 20)));
        on("/phonebook/searchmyphonebook.jhtm", (r, u) -> ok("", page(freq(u, r.p("keyword")), r, 20)));
        on("/phonebook/search.jhtm", (r, u) -> ok("", page(contacts(pp -> has(pp, r.p("keyword"), "name", "userName", "mobile", "py")), r, 20)));
        on("/phonebook/addfrequsers.jhtm", (r, u) -> freqChange(r, u, true));
        on("/phonebook/delfrequsers.jhtm", (r, u) -> freqChange(r, u, false));
        on("/phonebook/ggphonedepts.jhtm", (r, u) -> ok("", pubDepts()));
        on("/phonebook/pubphonelist.jhtm", (r, u) -> ok("", page(filter(list("pubPhones"), pp -> r.p("deptCode").equals(pp.getString("deptCode"))), r, 20)));
        on("/feedback/tags.jhtm", (r, u) -> ok("", d.getJSONArray("feedbackTags")));
        on("/feedback/submit.jhtm", (r, u) -> feedbackSubmit(r, u));
        on("/feedback/list.jhtm", (r, u) -> ok("", page(filter(feedback, f -> mine(f, u)), r, 20)));
        on("/point/total.jhtm", (r, u) -> ok("", obj("point", pointSum(u), "isSigned", today(u, "signDay"))));
        on("/point/signin.jhtm", (r, u) -> signIn(u));
        on("/point/open.jhtm", (r, u) -> openPoint(u));
        on("/point/list.jhtm", (r, u) -> ok("", page(pointRows(u), r, 20)));
        on("/point/chartget.jhtm", (r, u) -> ok("", pointChart(u)));
        on("/musttask/list.jhtm", (r, u) -> ok("", page(taskList(u, t -> true), r, 20)));
        on("/musttask/uncompleted.jhtm", (r, u) -> {
            List<JSONObject> open = taskList(u, t -> !t.getBooleanValue("complete"));
            return ok("", open.isEmpty() ? null : open.get(0));
        });
        on("/musttask/uncompleteCount.jhtm", (r, u) -> ok("", obj("count", taskList(u, t -> !t.getBooleanValue("complete")).size())));
        on("/musttask/prompt.jhtm", (r, u) -> ok("", taskList(u, t -> !t.getBooleanValue("complete") && !str(t, "prompt").isEmpty())));
        on("/sport/playground.jhtm", (r, u) -> ok("", d.getJSONArray("playgrounds")));
        on("/sport/gps.jhtm", (r, u) -> sportGps(r, u));
        on("/sport/result.jhtm", (r, u) -> sportResult(r, u));
        on("/sport/list.jhtm", (r, u) -> ok("", page(resultViews(filter(results, x -> mine(x, u))), r.i("pageNum", r.i("page", 1)), r.i("pageSize", 20))));
        on("/sport/monthList.jhtm", (r, u) -> ok("", page(sportMonthRows(u), r, 20)));
        on("/sport/dayTop.jhtm", (r, u) -> ok("", dayTop()));
        on("/sport/del.jhtm", (r, u) -> removeOwn(results, "id", r.p("id"), u, "跑步记录"));
        on("/sportCrash/submit.jhtm", (r, u) -> {
            crashes.add(obj("userName", u.getString("userName"), "kind", "sport", "params", new JSONObject(r.p), "time", now()));
            return ok("", null);
        });
        on("/sportTopic/list.jhtm", (r, u) -> ok("", page(topicViews(topics, u), r, 10)));
        on("/sportTopic/my.jhtm", (r, u) -> ok("", page(topicViews(filter(topics, t -> mine(t, u)), u), r, 10)));
        on("/sportTopic/submit.jhtm", (r, u) -> topicSubmit(r, u));
        on("/sportTopic/upvote.jhtm", (r, u) -> upvote(r, u));
        on("/sportTopic/del.jhtm", (r, u) -> topicDel(r, u));
        on("/sportTopic/review.jhtm", (r, u) -> topicReview(r, u));
        on("/sportTopic/reviewPage.jhtm", (r, u) -> ok("", page(reviewViews(r.p("topicId"), u), r, 20)));
        on("/sportTopic/reviewDel.jhtm", (r, u) -> reviewDel(r, u));
        on("/calendar/add.jhtm", (r, u) -> calendarAdd(r, u));
        on("/calendar/list.jhtm", (r, u) -> calendarList(r, u));
        on("/coo/list.jhtm", (r, u) -> ok("", page(cooViews(u), r, 20)));
        on("/coo/view.jhtm", (r, u) -> cooView(r, u));
        on("/cooapply/submit.jhtm", (r, u) -> cooApply(r, u));
        on("/cooapply/list.jhtm", (r, u) -> ok("", page(filter(cooApplies, a -> mine(a, u)), r, 20)));
        on("/cooapply/view.jhtm", (r, u) -> {
            JSONObject a = find(cooApplies, "id", r.p("id"));
            return a == null || !mine(a, u) ? fail("申请不存在") : ok("", a);
        });
        on("/crash/upload.jhtm", (r, u) -> crash(r, u));
        on("/crash/uploadtxt.jhtm", (r, u) -> crash(r, u));
    }

    // ---------------------------------------------------------------- envelope and helpers

    static JSONObject env(String type, String content, Object data) {
        JSONObject o = new JSONObject();
        o.put("type", type);
        o.put("content", content);
        o.put("data", data);
        return o;
    }

    private static JSONObject ok(String content, Object data) {
        return env("success", content, data);
    }

    private static JSONObject fail(String content) {
        return env("error", content, null);
    }

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private static long num(String s, long def) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The JSON object in a text parameter, or null. */
    private static JSONObject json(String s) {
        try {
            return s.trim().startsWith("{") ? JSON.parseObject(s) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String str(JSONObject o, String k) {
        Object v = o == null ? null : o.get(k);
        return v == null ? "" : v.toString();
    }

    private List<JSONObject> list(String key) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = d.getJSONArray(key);
        if (a != null) for (int i = 0; i < a.size(); i++) out.add(a.getJSONObject(i));
        return out;
    }

    private List<String> arr(String key) {
        JSONArray a = d.getJSONArray(key);
        return a == null ? new ArrayList<>() : a.toJavaList(String.class);
    }

    private static <T> List<T> filter(List<T> in, Predicate<T> p) {
        List<T> out = new ArrayList<>();
        for (T t : in) if (p.test(t)) out.add(t);
        return out;
    }

    private static JSONObject find(List<JSONObject> in, String key, String value) {
        for (JSONObject o : in) if (str(o, key).equals(value)) return o;
        return null;
    }

    private static boolean mine(JSONObject o, JSONObject u) {
        return str(o, "userName").equals(u.getString("userName"));
    }

    /** Case-insensitive "contains" over the given fields; an empty keyword matches all. */
    private static boolean has(JSONObject o, String key, String... fields) {
        String k = key.trim().toLowerCase();
        if (k.isEmpty()) return true;
        for (String f : fields) if (str(o, f).toLowerCase().contains(k)) return true;
        return false;
    }

    private JSONObject page(List<?> all, Req r, int defSize) {
        return page(all, r.i("page", 1), r.i("pageSize", defSize));
    }

    private static JSONObject page(List<?> all, int page, int size) {
        page = Math.max(1, page);
        size = size <= 0 ? 20 : size;
        int from = Math.min(all.size(), (page - 1) * size);
        int to = Math.min(all.size(), from + size);
        return obj("content", new ArrayList<>(all.subList(from, to)), "hasMore", to < all.size(), "total", all.size());
    }

    private String nextId() {
        return String.valueOf(++seq);
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    private static String fmt(long t, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(t));
    }

    private static long dayStart(long t) {
        ZoneId z = ZoneId.systemDefault();
        return java.time.Instant.ofEpochMilli(t).atZone(z).toLocalDate().atStartOfDay(z).toInstant().toEpochMilli();
    }

    private boolean today(JSONObject u, String key) {
        return str(u, key).equals(LocalDate.now().toString());
    }

    /** Seeds give "daysAgo" (and "hour", "minute"); their time becomes "time" in milliseconds. */
    private List<JSONObject> seeded(String key) {
        List<JSONObject> out = list(key);
        for (JSONObject o : out) {
            if (!o.containsKey("time")) {
                long t = LocalDate.now().minusDays(o.getIntValue("daysAgo"))
                        .atTime(o.getIntValue("hour", 9), o.getIntValue("minute"))
                        .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
                o.put("time", Math.min(t, now()));
            }
        }
        out.sort(Comparator.comparingLong((JSONObject o) -> o.getLongValue("time")).reversed());
        return out;
    }

    /** Accepts epoch milliseconds, yyyyMMdd[HHmmss], yyyy-MM-dd[ HH:mm[:ss]] and Date.toString(). */
    private static long parseTime(String s) {
        s = s.trim();
        if (s.isEmpty()) return 0;
        if (s.matches("\\d{10,}") && !s.matches("\\d{14}")) return Long.parseLong(s);
        String[] patterns = {"yyyyMMddHHmmss", "yyyyMMdd", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
                "EEE MMM dd HH:mm:ss zzz yyyy"};
        for (String p : patterns) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(p, p.startsWith("EEE") ? Locale.US : Locale.CHINA);
                f.setLenient(false);
                java.text.ParsePosition pos = new java.text.ParsePosition(0);
                Date dt = f.parse(s, pos);
                if (dt != null && pos.getIndex() == s.length()) return dt.getTime();
            } catch (IllegalArgumentException ignored) {
            }
        }
        return -1;
    }

    // ---------------------------------------------------------------- users

    /** AESUtils: AES/CBC/PKCS5Padding, key and IV as UTF-8 bytes, Base64 text; null if it fails. */
    private String decrypt(String b64) {
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(aesIv.getBytes(StandardCharsets.UTF_8)));
            return new String(c.doFinal(Base64.getMimeDecoder().decode(b64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private boolean passwordOk(JSONObject u, String encrypted) {
        String pw = decrypt(encrypted);
        return u != null && pw != null && pw.equals(u.getString("password"));
    }

    private JSONObject loginAnswer(JSONObject u, String imei) {
        byte[] b = new byte[18];
        rnd.nextBytes(b);
        String token = Base64.getUrlEncoder().withoutPadding().encodeToString(b);
        tokens.put(token, u.getString("userName"));
        u.put("imei", imei);
        return obj("uid", u.getIntValue("uid"), "name", u.getString("name"), "userName", u.getString("userName"),
                "headImage", str(u, "headImage"), "token", token, "teacher", u.getBooleanValue("teacher"),
                "isTeacher", u.getBooleanValue("teacher"));
    }

    private Object login(Req r) {
        String name = r.p.containsKey("userName") ? r.p("userName") : r.p("username");
        JSONObject u = users.get(name.trim());
        if (!passwordOk(u, r.p("pswd"))) return fail("用户名或密码错误");
        return ok("登录成功", loginAnswer(u, r.p("imei")));
    }

    /** A WeChat code stands for an openid through the data file's "wxCodes", else for itself. */
    private Object wxLogin(Req r) {
        String code = r.p("code");
        if (code.isEmpty()) return fail("微信授权失败");
        JSONObject codes = d.getJSONObject("wxCodes");
        String openid = codes != null && codes.containsKey(code) ? codes.getString(code) : code;
        for (JSONObject u : users.values()) {
            if (openid.equals(u.getString("wxOpenid"))) return ok("登录成功", loginAnswer(u, r.p("imei")));
        }
        pendingWx.put(r.p("imei"), wxUser(openid, null));
        return fail(d.getString("wxUnboundMessage"));
    }

    private JSONObject wxUser(String openid, String nickname) {
        String tail = openid.length() > 4 ? openid.substring(openid.length() - 4) : openid;
        return obj("account", "", "password", "", "openid", openid, "unionid", "union-" + openid,
                "accessToken", "at-" + openid, "expiresIn", "7200", "refreshToken", "rt-" + openid,
                "nickname", nickname == null ? "微信用户" + tail : nickname);
    }

    private Object wxBindParam(Req r) {
        JSONObject w = pendingWx.get(r.p("imei"));
        return w == null ? fail("请先使用微信登录") : ok("", w);
    }

    private Object wxBind(Req r) {
        JSONObject u = users.get(r.p("username").trim());
        if (!passwordOk(u, r.p("pswd"))) return fail("账号或密码错误");
        JSONObject info = json(r.p("info"));
        JSONObject w = pendingWx.get(r.p("imei"));
        String openid = info != null && !str(info, "openid").isEmpty() ? info.getString("openid") : str(w, "openid");
        if (openid.isEmpty()) return fail("请先使用微信登录");
        for (JSONObject o : users.values()) {
            if (o != u && openid.equals(o.getString("wxOpenid"))) return fail("该微信已绑定其他账号");
        }
        u.put("wxOpenid", openid);
        u.put("wxNickname", info != null && !str(info, "nickname").isEmpty() ? info.getString("nickname") : wxUser(openid, null).getString("nickname"));
        pendingWx.remove(r.p("imei"));
        return ok("绑定成功", loginAnswer(u, r.p("imei")));
    }

    private Object wxUnbind(Req r, JSONObject u) {
        if (!passwordOk(u, r.p("pswd"))) return fail("密码错误");
        if (str(u, "wxOpenid").isEmpty()) return fail("您还没有绑定微信");
        u.remove("wxOpenid");
        u.remove("wxNickname");
        return ok("解绑成功", null);
    }

    private String deptName(String code) {
        JSONObject dp = find(list("depts"), "deptCode", code);
        return dp == null ? "" : dp.getString("deptName");
    }

    private List<JSONObject> userInfo(JSONObject u) {
        boolean t = u.getBooleanValue("teacher");
        List<JSONObject> out = new ArrayList<>();
        out.add(obj("attrName", "头像", "attrValue", str(u, "headImage")));
        out.add(obj("attrName", "姓名", "attrValue", u.getString("name")));
        out.add(obj("attrName", t ? "工号" : "学号", "attrValue", u.getString("userName")));
        out.add(obj("attrName", "身份", "attrValue", t ? "教师" : "学生"));
        out.add(obj("attrName", "部门", "attrValue", deptName(str(u, "deptCode"))));
        out.add(obj("attrName", "手机", "attrValue", str(u, "mobile")));
        return out;
    }

    private JSONObject member(JSONObject u) {
        return obj("uid", u.getIntValue("uid"), "userName", u.getString("userName"), "name", u.getString("name"),
                "headImage", str(u, "headImage"), "mobile", str(u, "mobile"), "deptName", deptName(str(u, "deptCode")),
                "isTeacher", u.getBooleanValue("teacher"));
    }

    /** Checks a password against the data file's rule (lengths zxcd..zdcd, strength mmqd). */
    private String ruleError(String pw) {
        JSONObject rule = d.getJSONObject("passwordRule");
        String tip = rule.getString("tip");
        if (pw.length() < rule.getIntValue("zxcd") || pw.length() > rule.getIntValue("zdcd")) return tip;
        boolean letter = pw.matches(".*[A-Za-z].*"), digit = pw.matches(".*\\d.*"), other = pw.matches(".*[^A-Za-z0-9].*");
        int strength = rule.getIntValue("mmqd");
        if (strength >= 1 && !letter) return tip;
        if (strength >= 2 && !digit) return tip;
        if (strength >= 3 && !other) return tip;
        return null;
    }

    private Object changePassword(Req r, JSONObject u) {
        String old = decrypt(r.p("pswdEn"));
        String neu = decrypt(r.p("pswdNewEn"));
        if (old == null || !old.equals(u.getString("password"))) return fail("原密码错误");
        if (neu == null || neu.isEmpty()) return fail("新密码无效");
        String bad = ruleError(neu);
        if (bad != null) return fail(bad);
        if (d.getJSONObject("passwordRule").getIntValue("xmmzt") == 0 && neu.contains(old)) return fail("新密码不能包含原密码");
        u.put("password", neu);
        return ok("密码修改成功", null);
    }

    private String saveFile(Part p) {
        String id = nextId() + "-" + p.filename().replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(id, p.bytes());
        fileTypes.put(id, p.type());
        return base + "/files/" + id;
    }

    private Object uploadHead(Req r, JSONObject u) {
        List<Part> img = r.files("image");
        if (img.isEmpty() || img.get(0).bytes().length == 0) return fail("请选择图片");
        String url = saveFile(img.get(0));
        u.put("headImage", url);
        return ok("上传成功", obj("headImage", url));
    }

    // ---------------------------------------------------------------- start-up data, adverts, version

    private List<JSONObject> adverts(int pos) {
        return filter(list("adverts"), a -> a.getIntValue("advPos") == pos);
    }

    /**
     * Read flat by the app (LgAppVersion); the envelope fields ride along for the Java screens. An
     * app older than version.forceBelow must update ("force").
     */
    private Object upgrade(Req r) {
        JSONObject v = d.getJSONObject("version");
        boolean newer = compareVersions(v.getString("version"), r.p("appVersion")) > 0;
        JSONObject flat = obj("updateRequired", newer, "updateLog", newer ? v.getString("updateLog") : "",
                "downloadUrl", newer ? v.getString("downloadUrl") : "",
                "forceUpdateType", !newer ? "" : compareVersions(v.getString("forceBelow"), r.p("appVersion")) > 0 ? "force"
                        : v.getString("forceUpdateType"), "version", v.getString("version"));
        JSONObject o = ok("", new JSONObject(flat));
        o.putAll(flat);
        return o;
    }

    private static int compareVersions(String a, String b) {
        if (b == null || b.isBlank() || !b.matches("[\\d.]+")) return 0;
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0, q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    // ---------------------------------------------------------------- apps

    private String catName(String catId) {
        JSONObject c = find(list("appCats"), "catId", catId);
        return c == null ? "" : c.getString("name");
    }

    private JSONObject appView(JSONObject a, JSONObject u) {
        return obj("id", a.getString("id"), "sn", str(a, "sn"), "icon", str(a, "icon"), "appType", str(a, "appType"),
                "shortName", str(a, "shortName"), "url", str(a, "url"), "title", str(a, "title"),
                "refType", str(a, "refType"), "refId", str(a, "refId"), "image", str(a, "icon"), "taskId", "",
                "indexPosition", "", "groupName", catName(str(a, "catId")),
                "fav", u != null && u.getJSONArray("myApps").contains(a.getString("id")), "hasMore", false);
    }

    private List<JSONObject> appList(Predicate<JSONObject> p, JSONObject u) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : apps.values()) if (p.test(a)) out.add(appView(a, u));
        return out;
    }

    private List<JSONObject> myApps(JSONObject u) {
        List<JSONObject> out = new ArrayList<>();
        for (Object id : u.getJSONArray("myApps")) {
            JSONObject a = apps.get(id.toString());
            if (a != null) out.add(appView(a, u));
        }
        return out;
    }

    private Object appData(JSONObject u) {
        List<JSONObject> recent = new ArrayList<>();
        for (Object id : u.getJSONArray("recent")) {
            JSONObject a = apps.get(id.toString());
            if (a != null) recent.add(appView(a, u));
        }
        List<JSONObject> cats = new ArrayList<>();
        for (JSONObject c : list("appCats")) {
            List<JSONObject> in = new ArrayList<>();
            for (JSONObject a : apps.values()) if (str(a, "catId").equals(c.getString("catId"))) in.add(appView(a, u));
            cats.add(obj("catId", c.getIntValue("catId"), "name", c.getString("name"), "apps", in));
        }
        return ok("", obj("myapps", myApps(u), "latestUseApps", recent, "catApps", cats));
    }

    private Object saveMyApps(Req r, JSONObject u) {
        JSONArray ids = new JSONArray();
        for (String id : r.p("myapps").split(",")) {
            if (apps.containsKey(id.trim()) && !ids.contains(id.trim())) ids.add(id.trim());
        }
        u.put("myApps", ids);
        return ok("保存成功", null);
    }

    /** Counts a use of an app (by id or sn), keeps the user's recent apps and completes its tasks. */
    private void used(String idOrSn, JSONObject u) {
        if (idOrSn.isEmpty()) return;
        JSONObject a = apps.get(idOrSn);
        if (a == null) for (JSONObject o : apps.values()) if (idOrSn.equals(str(o, "sn"))) a = o;
        String key = a == null ? idOrSn : a.getString("id");
        appUse.merge(key, 1, Integer::sum);
        if (a == null) return;
        JSONArray recent = u.getJSONArray("recent");
        recent.remove(key);
        recent.add(0, key);
        while (recent.size() > 8) recent.remove(recent.size() - 1);
        for (JSONObject t : tasks) {
            if (key.equals(str(t, "appId")) && !u.getJSONArray("done").contains(t.getString("taskId"))) {
                u.getJSONArray("done").add(t.getString("taskId"));
            }
        }
    }

    private Object openApp(String id, String sn, JSONObject u) {
        JSONObject a = id.isEmpty() ? null : apps.get(id);
        if (a == null && !sn.isEmpty()) for (JSONObject o : apps.values()) if (sn.equals(str(o, "sn"))) a = o;
        if (a == null) return fail("应用不存在或已下线");
        used(a.getString("id"), u);
        return ok("", obj("sn", str(a, "sn"), "id", a.getString("id"), "icon", str(a, "icon"), "appType", str(a, "appType"),
                "appName", a.getString("title"), "url", str(a, "url"), "onlySchoolNet", a.getBooleanValue("onlySchoolNet"),
                "nav", a.getIntValue("nav"), "advAppId", "", "advPosId", "", "advPosition", 0, "advShowTime", 10,
                "contact", str(a, "contact"), "contactGh", str(a, "contactGh"), "contactPhone", str(a, "contactPhone"),
                "landscape", a.getBooleanValue("landscape"), "appIntroduceUrl", base + "/page/app.jhtm?id=" + a.getString("id")));
    }

    /** A scanned link names its app by an "...sn=" query parameter. */
    private Object scan(Req r, JSONObject u) {
        Matcher m = Pattern.compile("[?&][A-Za-z_]*sn=([^&#]+)").matcher(r.p("scanUrl"));
        if (!m.find()) return fail("无法识别的二维码");
        return openApp("", m.group(1), u);
    }

    private Object appIntro(Req r) {
        JSONObject a = apps.get(r.p("appId"));
        if (a == null) return fail("应用不存在或已下线");
        JSONObject s = scores(a.getString("id"));
        int n = 0, sum = 0;
        for (int i = 1; i <= 5; i++) {
            n += s.getIntValue("star" + i);
            sum += i * s.getIntValue("star" + i);
        }
        return ok("", obj("icon", str(a, "icon"), "name", a.getString("title"), "brief", str(a, "brief"),
                "popular", appUse.getOrDefault(a.getString("id"), 0), "avgStar", n == 0 ? 0f : (float) sum / n,
                "dev", a.containsKey("dev") ? a.getString("dev") : "校方应用", "catName", catName(str(a, "catId"))));
    }

    private Object appReview(Req r, JSONObject u) {
        if (!apps.containsKey(r.p("appId"))) return fail("应用不存在或已下线");
        int score = r.i("score", 0);
        if (score < 1 || score > 5) return fail("请选择评分");
        if (r.p("content").isBlank()) return fail("请输入内容");
        appReviews.add(0, obj("appId", r.p("appId"), "userName", u.getString("userName"), "name", u.getString("name"),
                "star", score, "review", r.p("content"), "time", now()));
        return ok("评价成功", null);
    }

    private List<JSONObject> appReviewList(String appId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject v : appReviews) {
            if (v.getString("appId").equals(appId)) {
                out.add(obj("name", v.getString("name"), "time", fmt(v.getLongValue("time"), "M/d"),
                        "star", v.getIntValue("star"), "review", v.getString("review")));
            }
        }
        return out;
    }

    private JSONObject scores(String appId) {
        JSONObject o = new JSONObject();
        for (int i = 1; i <= 5; i++) {
            int star = i, n = 0;
            for (JSONObject v : appReviews) if (v.getString("appId").equals(appId) && v.getIntValue("star") == star) n++;
            o.put("star" + i, n);
            o.put(String.valueOf(i), n);
        }
        return o;
    }

    // ---------------------------------------------------------------- home (index)

    private JSONObject group(String type) {
        return find(list("indexGroups"), "type", type);
    }

    /** Group contents: FAVS = my apps, LBTW = banner adverts, TZGG = latest news, HOT = most used. */
    private List<JSONObject> groupDatas(JSONObject g, JSONObject u) {
        List<JSONObject> out = new ArrayList<>();
        if (g == null) return out;
        switch (g.getString("type")) {
            case "FAVS" -> out.addAll(myApps(u));
            case "TOP4" -> out.addAll(myApps(u).subList(0, Math.min(4, myApps(u).size())));
            case "LBTW" -> {
                for (JSONObject a : adverts(1)) {
                    out.add(obj("id", a.getString("id"), "sn", "", "icon", a.getString("imagePath"), "appType", "",
                            "shortName", str(a, "title"), "url", str(a, "url"), "title", str(a, "title"),
                            "refType", str(a, "refType"), "refId", str(a, "refId"), "image", a.getString("imagePath"),
                            "taskId", "", "indexPosition", "", "groupName", g.getString("name"), "fav", false, "hasMore", false));
                }
            }
            case "TZGG" -> {
                for (JSONObject n : news.subList(0, Math.min(5, news.size()))) {
                    out.add(obj("id", n.getString("id"), "sn", "", "icon", "", "appType", "", "shortName", n.getString("title"),
                            "url", "", "title", n.getString("title"), "refType", "2", "refId", n.getString("id"),
                            "image", "", "taskId", "", "indexPosition", "", "groupName", g.getString("name"), "fav", false, "hasMore", false));
                }
            }
            case "HOT" -> {
                List<JSONObject> all = new ArrayList<>(apps.values());
                all.sort(Comparator.comparingInt((JSONObject a) -> appUse.getOrDefault(a.getString("id"), 0)).reversed());
                for (JSONObject a : all.subList(0, Math.min(8, all.size()))) out.add(appView(a, u));
            }
            default -> {
                JSONArray ids = g.getJSONArray("apps");
                if (ids != null) for (Object id : ids) if (apps.containsKey(id.toString())) out.add(appView(apps.get(id.toString()), u));
            }
        }
        return out;
    }

    private Object indexData(JSONObject u) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject g : list("indexGroups")) {
            List<JSONObject> datas = groupDatas(g, u);
            int max = g.getIntValue("max", 8);
            out.add(obj("name", g.getString("name"), "showName", g.getBooleanValue("showName"), "type", g.getString("type"),
                    "indexZone", g.getIntValue("indexZone"), "datas", datas.subList(0, Math.min(max, datas.size())),
                    "hasMore", datas.size() > max));
        }
        return ok("", out);
    }

    private Object moreApps(Req r, JSONObject u) {
        JSONObject g = find(list("indexGroups"), "indexZone", r.p("indexZone"));
        if (g == null) return fail("分组不存在");
        return ok("", page(groupDatas(g, u), r, 20));
    }

    // ---------------------------------------------------------------- news

    private JSONObject newsItem(JSONObject n) {
        List<JSONObject> imgs = new ArrayList<>();
        JSONArray a = n.getJSONArray("images");
        if (a != null) for (Object i : a) imgs.add(obj("image", i.toString()));
        return obj("id", n.getString("id"), "catId", n.getString("catId"), "title", n.getString("title"),
                "brief", str(n, "brief"), "createDate", fmt(n.getLongValue("time"), "yyyy-MM-dd"),
                "hitsNum", n.getIntValue("hitsNum"), "images", imgs);
    }

    private List<JSONObject> newsList(Predicate<JSONObject> p) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject n : news) if (p.test(n)) out.add(newsItem(n));
        return out;
    }

    private Object newsView(Req r) {
        JSONObject n = find(news, "id", r.p("newsId"));
        if (n == null) return fail("该信息不存在或已删除");
        n.put("hitsNum", n.getIntValue("hitsNum") + 1);
        String title = "true".equals(r.p("showTitle")) ? "<h3>" + n.getString("title") + "</h3><p>"
                + fmt(n.getLongValue("time"), "yyyy-MM-dd") + "</p>" : "";
        return ok("", obj("title", n.getString("title"), "content", title + str(n, "content"),
                "shareUrl", base + "/page/news.jhtm?id=" + n.getString("id")));
    }

    /** A news item's reviews that answer none, newest first: author under member, the replies to each (oldest first) under replys. */
    private List<JSONObject> newsReviewList(String newsId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject v : filter(newsReviews, v -> v.getString("newsId").equals(newsId) && str(v, "replyTo").isEmpty())) {
            List<JSONObject> replys = new ArrayList<>();
            for (JSONObject w : newsReviews) if (str(w, "replyTo").equals(v.getString("id"))) replys.add(0, newsReviewItem(w));
            out.add(newsReviewItem(v).fluentPut("replys", replys));
        }
        return out;
    }

    private JSONObject newsReviewItem(JSONObject v) {
        return new JSONObject(v).fluentPut("member", obj("name", v.getString("name"), "headImage", v.getString("headImage")));
    }

    private Object newsReview(Req r, JSONObject u) {
        if (find(news, "id", r.p("newsId")) == null) return fail("该信息不存在或已删除");
        if (r.p("content").isBlank()) return fail("请输入评论内容");
        newsReviews.add(0, obj("id", nextId(), "newsId", r.p("newsId"), "userName", u.getString("userName"),
                "name", u.getString("name"), "headImage", str(u, "headImage"), "content", r.p("content"),
                "replyTo", r.p("replyTo"), "createDate", fmt(now(), "yyyy-MM-dd HH:mm")));
        return ok("评论成功", null);
    }

    // ---------------------------------------------------------------- notifications

    private boolean visible(JSONObject n, JSONObject u) {
        String t = str(n, "target");
        return t.isEmpty() || t.equals("all") || t.equals(u.getString("userName"))
                || (t.equals("teacher") && u.getBooleanValue("teacher")) || (t.equals("student") && !u.getBooleanValue("teacher"));
    }

    private boolean isRead(JSONObject n, JSONObject u) {
        return u.getJSONArray("read").contains(n.getString("id"));
    }

    private List<JSONObject> noteList(JSONObject u, long after) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject n : notes) {
            if (!visible(n, u) || n.getLongValue("time") <= after) continue;
            out.add(obj("id", n.getString("id"), "title", n.getString("title"),
                    "notifyDate", fmt(n.getLongValue("time"), "yyyy-MM-dd HH:mm:ss"), "brief", n.getString("brief"),
                    "ref", n.getString("ref"), "image", n.getString("image"), "sn", str(n, "sn"), "readed", isRead(n, u)));
        }
        return out;
    }

    private Object unread(JSONObject u) {
        Map<String, Integer> bySn = new LinkedHashMap<>();
        int total = 0;
        for (JSONObject n : notes) {
            if (visible(n, u) && !isRead(n, u)) {
                total++;
                bySn.merge(str(n, "sn"), 1, Integer::sum);
            }
        }
        List<JSONObject> list = new ArrayList<>();
        bySn.forEach((sn, num) -> list.add(obj("sn", sn, "num", num)));
        return ok("", obj("unreadCount", total, "list", list));
    }

    private Object noteView(Req r, JSONObject u) {
        JSONObject n = find(notes, "id", r.p("id"));
        if (n == null) n = find(notes, "ref", r.p("id"));
        if (n == null || !visible(n, u)) return fail("消息不存在或已删除");
        if (!isRead(n, u)) u.getJSONArray("read").add(n.getString("id"));
        String title = "true".equals(r.p("showTitle")) ? "<h3>" + n.getString("title") + "</h3>" : "";
        return ok("", obj("title", n.getString("title"), "content", title + str(n, "content"), "shareUrl", null));
    }

    // ---------------------------------------------------------------- phone book

    private List<JSONObject> depts(Predicate<JSONObject> p) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject dp : list("depts")) if (p.test(dp)) out.add(deptView(dp));
        return out;
    }

    private JSONObject deptView(JSONObject dp) {
        String code = dp.getString("deptCode");
        int children = 0;
        for (JSONObject o : list("depts")) if (code.equals(str(o, "parentCode"))) children++;
        int phones = 0;
        for (JSONObject p : people) if (code.equals(str(p, "deptCode"))) phones++;
        return obj("deptName", dp.getString("deptName"), "deptCode", code, "phoneCount", phones,
                "childDeptCount", children, "deptType", dp.getString("deptType"));
    }

    private List<JSONObject> chain(String code) {
        List<JSONObject> out = new ArrayList<>();
        JSONObject dp = find(list("depts"), "deptCode", code);
        while (dp != null && out.size() < 20) {
            out.add(0, deptView(dp));
            String parent = str(dp, "parentCode");
            dp = parent.isEmpty() ? null : find(list("depts"), "deptCode", parent);
        }
        return out;
    }

    private static JSONObject contact(JSONObject p) {
        String name = p.getString("name");
        return obj("userName", p.getString("userName"), "name", name,
                "brief", name.length() > 2 ? name.substring(name.length() - 2) : name, "mobile", str(p, "mobile"));
    }

    private List<JSONObject> contacts(Predicate<JSONObject> p) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : people) if (p.test(o)) out.add(contact(o));
        return out;
    }

    private Object contactInfo(String userName) {
        JSONObject p = find(people, "userName", userName);
        if (p == null) return fail("联系人不存在");
        JSONObject c = contact(p);
        return ok("", obj("confirmTime", p.getString("confirmTime"), "brief", c.getString("brief"), "name", p.getString("name"),
                "mobile", str(p, "mobile"), "dh", str(p, "dh"), "mobile2", str(p, "mobile2"), "dh2", str(p, "dh2"),
                "deptName", deptName(str(p, "deptCode")), "zw", str(p, "zw"), "gddh", str(p, "gddh"), "fjh", str(p, "fjh"),
                "officeNumber", str(p, "officeNumber")));
    }

    private List<JSONObject> freq(JSONObject u, String keyword) {
        List<JSONObject> out = new ArrayList<>();
        for (Object name : u.getJSONArray("freq")) {
            JSONObject p = find(people, "userName", name.toString());
            if (p != null && has(p, keyword, "name", "userName", "mobile", "py")) out.add(contact(p));
        }
        return out;
    }

    private Object freqChange(Req r, JSONObject u, boolean add) {
        String users = r.p("users").trim();
        List<String> names;
        try {
            names = users.startsWith("[") ? JSON.parseArray(users, String.class) : List.of(users.split(","));
        } catch (RuntimeException e) {
            return fail("联系人数据无效");
        }
        JSONArray freq = u.getJSONArray("freq");
        int n = 0;
        for (String name : names) {
            if (add && find(people, "userName", name) != null && !freq.contains(name)) {
                freq.add(name);
                n++;
            } else if (!add && freq.remove(name)) {
                n++;
            }
        }
        if (n == 0) return fail(add ? "没有可添加的联系人" : "没有可删除的联系人");
        return ok(add ? "添加成功" : "删除成功", n);
    }

    private List<JSONObject> pubDepts() {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject dp : list("pubDepts")) {
            int n = filter(list("pubPhones"), p -> dp.getString("deptCode").equals(p.getString("deptCode"))).size();
            out.add(obj("deptName", dp.getString("deptName"), "deptCode", dp.getString("deptCode"), "phoneCount", n,
                    "childDeptCount", 0, "deptType", "GG"));
        }
        return out;
    }

    // ---------------------------------------------------------------- feedback, crash reports

    private Object feedbackSubmit(Req r, JSONObject u) {
        List<String> tags = new ArrayList<>();
        for (String t : r.p("tags").split(",")) {
            if (!t.isBlank() && find(list("feedbackTags"), "tagCode", t.trim()) != null) tags.add(t.trim());
        }
        if (tags.isEmpty()) return fail("请选择问题类型");
        if (r.p("content").isBlank()) return fail("请描述您的问题");
        feedback.add(0, obj("id", nextId(), "userName", u.getString("userName"), "tags", tags, "content", r.p("content"),
                "createDate", fmt(now(), "yyyy-MM-dd HH:mm")));
        return ok("提交成功，感谢您的反馈", null);
    }

    private Object crash(Req r, JSONObject u) {
        JSONObject c = obj("userName", u == null ? "" : u.getString("userName"), "params", new JSONObject(r.p), "time", now());
        for (List<Part> ps : r.files.values()) {
            for (Part p : ps) c.put(p.name(), new String(p.bytes(), StandardCharsets.UTF_8));
        }
        crashes.add(c);
        return ok("", null);
    }

    // ---------------------------------------------------------------- points

    private List<JSONObject> userPoints(JSONObject u) {
        return filter(points, p -> mine(p, u));
    }

    private int pointSum(JSONObject u) {
        int s = 0;
        for (JSONObject p : userPoints(u)) s += p.getIntValue("point");
        return s;
    }

    private void addPoint(JSONObject u, String name, int point, int type) {
        points.add(0, obj("userName", u.getString("userName"), "name", name, "point", point, "type", type, "time", now()));
    }

    private Object signIn(JSONObject u) {
        if (today(u, "signDay")) return fail("今天已经签到过了");
        u.put("signDay", LocalDate.now().toString());
        addPoint(u, "每日签到", d.getJSONObject("pointRules").getIntValue("signin"), 2);
        return ok("签到成功", obj("point", pointSum(u), "isSigned", true));
    }

    private Object openPoint(JSONObject u) {
        if (today(u, "openDay")) return env("warn", "", null);
        u.put("openDay", LocalDate.now().toString());
        int n = d.getJSONObject("pointRules").getIntValue("open");
        addPoint(u, "每日打开应用", n, 2);
        return ok("每日打开应用，积分+" + n, null);
    }

    /** Newest first, each month led by a total row (isTotal) that carries the month's sum. */
    private List<JSONObject> pointRows(JSONObject u) {
        List<JSONObject> out = new ArrayList<>();
        String month = null;
        JSONObject head = null;
        for (JSONObject p : userPoints(u)) {
            long t = p.getLongValue("time");
            String m = fmt(t, "yyyy年MM月");
            if (!m.equals(month)) {
                month = m;
                head = obj("isTotal", true, "name", m, "point", 0, "createDate", String.valueOf(t), "createDateDesc", m);
                out.add(head);
            }
            head.put("point", head.getIntValue("point") + p.getIntValue("point"));
            out.add(obj("isTotal", false, "name", p.getString("name"), "point", p.getIntValue("point"),
                    "createDate", String.valueOf(t), "createDateDesc", fmt(t, "MM-dd HH:mm"), "type", p.getIntValue("type")));
        }
        return out;
    }

    private List<JSONObject> pointChart(JSONObject u) {
        String month = fmt(now(), "yyyy-MM");
        List<JSONObject> out = new ArrayList<>();
        JSONObject types = d.getJSONObject("pointTypes");
        for (String type : types.keySet()) {
            int sum = 0;
            for (JSONObject p : userPoints(u)) {
                if (fmt(p.getLongValue("time"), "yyyy-MM").equals(month) && str(p, "type").equals(type)) sum += p.getIntValue("point");
            }
            out.add(obj("type", Integer.parseInt(type), "name", types.getString(type), "point", sum));
        }
        return out;
    }

    // ---------------------------------------------------------------- tasks

    private List<JSONObject> taskList(JSONObject u, Predicate<JSONObject> p) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject t : tasks) {
            if (!visible(t, u)) continue;
            JSONObject a = apps.get(str(t, "appId"));
            long time = t.getLongValue("time");
            JSONObject v = obj("taskId", t.getString("taskId"), "title", t.getString("title"), "content", str(t, "content"),
                    "prompt", str(t, "prompt"), "imageUrl", str(t, "imageUrl"), "appId", str(t, "appId"),
                    "appType", a == null ? "" : str(a, "appType"), "appName", a == null ? "" : a.getString("title"), "appIcon", a == null ? "" : str(a, "icon"),
                    "createDate", String.valueOf(time), "createDateDesc", fmt(time, "yyyy-MM-dd"),
                    "complete", u.getJSONArray("done").contains(t.getString("taskId")));
            if (p.test(v)) out.add(v);
        }
        return out;
    }

    // ---------------------------------------------------------------- sport

    private JSONObject result(JSONObject r) {
        r.putIfAbsent("id", nextId());
        r.putIfAbsent("newDistanceRecord", false);
        r.putIfAbsent("newDurationRecord", false);
        return r;
    }

    private String showName(String userName) {
        JSONObject u = users.get(userName);
        return u == null ? userName : u.getString("name");
    }

    private static String km(int meters) {
        return meters < 5 ? "0.00" : new java.math.BigDecimal(meters / 1000.0).setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
    }

    private static String pace(int distance, int duration) {
        if (distance == 0) return "--";
        int p = (int) (duration / (distance / 1000.0));
        return p / 60 + "'" + p % 60 + "\"";
    }

    private static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    private JSONObject resultView(JSONObject r) {
        long t = r.getLongValue("time");
        int dist = r.getIntValue("distance"), dur = r.getIntValue("duration");
        int dow = java.time.Instant.ofEpochMilli(t).atZone(ZoneId.systemDefault()).getDayOfWeek().getValue();
        return obj("id", r.getLongValue("id"), "distance", dist, "duration", dur, "km", km(dist), "paceStr", pace(dist, dur),
                "startTime", r.getLongValue("startTime"), "endTime", r.getLongValue("endTime"), "latlngs", str(r, "latlngs"),
                "startAddress", r.getString("startAddress"), "endAddress", r.getString("endAddress"),
                "createDate", String.valueOf(t), "createDateDesc", fmt(t, "MM月dd日 ") + WEEK[dow - 1] + fmt(t, " HH:mm"),
                "newDistanceRecord", r.getBooleanValue("newDistanceRecord"), "newDurationRecord", r.getBooleanValue("newDurationRecord"),
                "isTotal", false, "showName", showName(r.getString("userName")));
    }

    private List<JSONObject> resultViews(List<JSONObject> in) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : in) out.add(resultView(r));
        return out;
    }

    private Object sportGps(Req r, JSONObject u) {
        int n = u.getIntValue("gpsCount") + 1;
        u.put("gpsCount", n);
        u.put("sportGps", obj("lat", r.p("lat"), "lng", r.p("lng"), "runStatus", r.p("runStatus"),
                "totalMeter", r.p("totalMeter"), "totalSec", r.p("totalSec"), "time", now()));
        return ok("", obj("type", "success", "content", "", "data", String.valueOf(n)));
    }

    private Object sportResult(Req r, JSONObject u) {
        int dist = r.i("distance", -1), dur = r.i("duration", -1);
        if (dist < 0 || dur < 0) return fail("运动数据不完整");
        int bestDist = 0, bestDur = 0;
        for (JSONObject o : results) {
            if (mine(o, u)) {
                bestDist = Math.max(bestDist, o.getIntValue("distance"));
                bestDur = Math.max(bestDur, o.getIntValue("duration"));
            }
        }
        JSONObject rec = result(obj("userName", u.getString("userName"), "distance", dist, "duration", dur,
                "startTime", num(r.p("startTime"), now()), "endTime", num(r.p("endTime"), now()),
                "latlngs", r.p("latlngs"), "startAddress", r.p.get("startAddress"), "endAddress", r.p.get("endAddress"),
                "newDistanceRecord", dist > bestDist, "newDurationRecord", dur > bestDur, "time", now()));
        results.add(0, rec);
        return ok("上传成功", resultView(rec));
    }

    /** Newest first, each month led by a total row (isTotal) with the month's kilometres. */
    private List<JSONObject> sportMonthRows(JSONObject u) {
        List<JSONObject> out = new ArrayList<>();
        String month = null;
        JSONObject head = null;
        for (JSONObject r : results) {
            if (!mine(r, u)) continue;
            long t = r.getLongValue("time");
            String m = fmt(t, "yyyy年MM月");
            if (!m.equals(month)) {
                month = m;
                head = obj("isTotal", true, "createDateDesc", m, "createDate", String.valueOf(t), "distance", 0, "totalKm", "0.00");
                out.add(head);
            }
            head.put("distance", head.getIntValue("distance") + r.getIntValue("distance"));
            head.put("totalKm", km(head.getIntValue("distance")));
            out.add(resultView(r));
        }
        return out;
    }

    /** Today's ranking: every user's distance run today, longest first. */
    private List<JSONObject> dayTop() {
        long start = dayStart(now());
        Map<String, int[]> sum = new LinkedHashMap<>();
        for (JSONObject r : results) {
            if (r.getLongValue("time") < start) continue;
            int[] s = sum.computeIfAbsent(r.getString("userName"), k -> new int[2]);
            s[0] += r.getIntValue("distance");
            s[1] += r.getIntValue("duration");
        }
        List<JSONObject> out = new ArrayList<>();
        sum.forEach((name, s) -> out.add(obj("userName", name, "showName", showName(name), "distance", s[0],
                "duration", s[1], "km", km(s[0]), "paceStr", pace(s[0], s[1]), "isTotal", false)));
        out.sort(Comparator.comparingInt((JSONObject o) -> o.getIntValue("distance")).reversed());
        return out;
    }

    private Object removeOwn(List<JSONObject> in, String key, String id, JSONObject u, String what) {
        JSONObject o = find(in, key, id);
        if (o == null) return fail(what + "不存在");
        if (!mine(o, u)) return fail("只能删除自己的" + what);
        in.remove(o);
        return ok("删除成功", null);
    }

    // ---------------------------------------------------------------- sport topics

    private JSONObject topicView(JSONObject t, JSONObject u) {
        JSONObject res = find(results, "id", str(t, "sportResultId"));
        JSONArray ups = t.getJSONArray("upvoters");
        int reviews = filter(topicReviews, v -> str(v, "topicId").equals(t.getString("id"))).size();
        JSONObject owner = users.get(t.getString("userName"));
        return obj("id", t.getLongValue("id"), "title", t.getString("title"), "content", t.getString("content"),
                "imageUrls", t.getJSONArray("imageUrls") == null ? new JSONArray() : t.getJSONArray("imageUrls"),
                "sportResultId", res == null ? null : res.getLongValue("id"),
                "distance", res == null ? null : res.getIntValue("distance"), "duration", res == null ? null : res.getIntValue("duration"),
                "address", res == null ? null : (str(res, "endAddress").isEmpty() ? res.getString("startAddress") : res.getString("endAddress")),
                "newDistanceRecord", res != null && res.getBooleanValue("newDistanceRecord"),
                "newDurationRecord", res != null && res.getBooleanValue("newDurationRecord"),
                "showName", showName(t.getString("userName")), "headImage", str(owner, "headImage"),
                "createDate", fmt(t.getLongValue("time"), "yyyy-MM-dd HH:mm"), "upvoteStr", String.valueOf(ups.size()),
                "hasUpvote", ups.contains(u.getString("userName")), "reviewStr", String.valueOf(reviews),
                "userName", t.getString("userName"));
    }

    private List<JSONObject> topicViews(List<JSONObject> in, JSONObject u) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject t : in) out.add(topicView(t, u));
        return out;
    }

    private Object topicSubmit(Req r, JSONObject u) {
        String title = r.p("title").trim(), content = r.p("content").trim();
        if (title.length() < 2) return fail("标题至少为2个字");
        if (content.length() < 2) return fail("内容至少为2个字");
        String resultId = r.p("sportResultId");
        if (!resultId.isEmpty()) {
            JSONObject res = find(results, "id", resultId);
            if (res == null || !mine(res, u)) return fail("运动记录不存在");
        }
        JSONArray urls = new JSONArray();
        for (Part p : r.files("images")) urls.add(saveFile(p));
        topics.add(0, obj("id", nextId(), "userName", u.getString("userName"), "title", title, "content", content,
                "imageUrls", urls, "sportResultId", resultId, "upvoters", new JSONArray(), "time", now()));
        return ok("发布成功", null);
    }

    private Object upvote(Req r, JSONObject u) {
        JSONObject t = find(topics, "id", r.p("topicId"));
        if (t == null) return fail("动态不存在或已删除");
        JSONArray ups = t.getJSONArray("upvoters");
        if (!ups.remove(u.getString("userName"))) ups.add(u.getString("userName"));
        return ok("", topicView(t, u));
    }

    private Object topicDel(Req r, JSONObject u) {
        Object out = removeOwn(topics, "id", r.p("topicId"), u, "动态");
        if (find(topics, "id", r.p("topicId")) == null) topicReviews.removeIf(v -> str(v, "topicId").equals(r.p("topicId")));
        return out;
    }

    private Object topicReview(Req r, JSONObject u) {
        JSONObject t = find(topics, "id", r.p("topicId"));
        if (t == null) return fail("动态不存在或已删除");
        if (r.p("content").isBlank()) return fail("您还没有写评论哦！");
        String parent = "";
        if (!r.p("reviewId").isEmpty()) {
            JSONObject to = find(topicReviews, "id", r.p("reviewId"));
            if (to == null || !str(to, "topicId").equals(t.getString("id"))) return fail("评论不存在或已删除");
            parent = str(to, "parentId").isEmpty() ? to.getString("id") : to.getString("parentId");
        }
        topicReviews.add(obj("id", nextId(), "topicId", t.getString("id"), "parentId", parent,
                "userName", u.getString("userName"), "content", r.p("content"), "time", now()));
        return ok("评论成功", null);
    }

    private JSONObject reviewView(JSONObject v, JSONObject u) {
        return obj("id", v.getLongValue("id"), "content", v.getString("content"), "showName", showName(v.getString("userName")),
                "headImage", str(users.get(v.getString("userName")), "headImage"),
                "createDate", fmt(v.getLongValue("time"), "yyyy-MM-dd HH:mm"), "showDel", mine(v, u), "reviews", new ArrayList<>());
    }

    /** Top-level reviews, oldest first, each with its replies in "reviews". */
    private List<JSONObject> reviewViews(String topicId, JSONObject u) {
        List<JSONObject> all = new ArrayList<>(topicReviews);
        all.sort(Comparator.comparingLong(v -> v.getLongValue("time")));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject v : all) {
            if (!str(v, "topicId").equals(topicId) || !str(v, "parentId").isEmpty()) continue;
            JSONObject view = reviewView(v, u);
            for (JSONObject s : all) {
                if (str(s, "parentId").equals(v.getString("id"))) view.getJSONArray("reviews").add(reviewView(s, u));
            }
            out.add(view);
        }
        return out;
    }

    private Object reviewDel(Req r, JSONObject u) {
        String id = r.p("reviewId");
        Object out = removeOwn(topicReviews, "id", id, u, "评论");
        if (find(topicReviews, "id", id) == null) topicReviews.removeIf(v -> str(v, "parentId").equals(id));
        return out;
    }

    // ---------------------------------------------------------------- calendar, cooperation

    /** Start and stop times come as yyyyMMdd (all day) or yyyyMMddHHmmss; kept also in ms. */
    private JSONObject event(JSONObject e, String userName) {
        e.put("userName", userName);
        if (e.getLongValue("eventId") == 0) e.put("eventId", Long.parseLong(nextId()));
        long start = str(e, "startTime").isEmpty() ? e.getLongValue("startDateTime") : parseTime(str(e, "startTime"));
        long stop = str(e, "stopTime").isEmpty() ? e.getLongValue("stopDateTime") : parseTime(str(e, "stopTime"));
        e.put("startDateTime", start);
        e.put("stopDateTime", Math.max(start, stop));
        if (!str(e, "repeatEndDate").isEmpty()) e.put("repeatEndDateTime", parseTime(str(e, "repeatEndDate")));
        return e;
    }

    private Object calendarAdd(Req r, JSONObject u) {
        JSONObject e = json(r.p("event"));
        if (e == null) return fail("日程数据无效");
        if (str(e, "title").isBlank()) return fail("请输入日程标题");
        event(e, u.getString("userName"));
        if (e.getLongValue("startDateTime") <= 0) return fail("日程时间无效");
        events.add(e);
        return ok("添加成功", e);
    }

    private Object calendarList(Req r, JSONObject u) {
        long from = parseTime(r.p("startDate")), to = parseTime(r.p("endDate"));
        boolean dateOnly = r.p("endDate").trim().matches("\\d{8}|\\d{4}-\\d{2}-\\d{2}");
        long end = to <= 0 ? Long.MAX_VALUE : dateOnly ? to + 86_399_999L : to;
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject e : events) {
            // A repeating event (recurrenceType 3-6, 8 custom; 7 none) lasts until its repeat end, or for good.
            int type = e.getIntValue("recurrenceType");
            long last = type >= 3 && type != 7 ? (e.getLongValue("repeatEndDateTime") > 0 ? e.getLongValue("repeatEndDateTime") : Long.MAX_VALUE) : e.getLongValue("stopDateTime");
            if (mine(e, u) && last >= Math.max(0, from) && e.getLongValue("startDateTime") <= end) out.add(e);
        }
        out.sort(Comparator.comparingLong(e -> e.getLongValue("startDateTime")));
        return ok("", out);
    }

    private JSONObject applied(JSONObject u, String cooId) {
        for (JSONObject a : cooApplies) if (mine(a, u) && str(a, "cooId").equals(cooId)) return a;
        return null;
    }

    private List<JSONObject> cooViews(JSONObject u) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : coo) {
            JSONObject a = applied(u, c.getString("id"));
            JSONObject v = new JSONObject(c);
            if (a != null) v.put("applyId", a.getLongValue("id"));
            out.add(v);
        }
        return out;
    }

    private Object cooView(Req r, JSONObject u) {
        JSONObject v = find(cooViews(u), "id", r.p("id"));
        return v == null ? fail("项目不存在") : ok("", v);
    }

    private Object cooApply(Req r, JSONObject u) {
        JSONObject c = find(coo, "id", r.p("id"));
        if (c == null) return fail("项目不存在");
        if (applied(u, c.getString("id")) != null) return fail("您已申请过该项目");
        if (r.p("info").isBlank() || r.p("mobile").isBlank()) return fail("请填写完整的申请信息");
        JSONObject a = obj("id", Long.parseLong(nextId()), "cooId", c.getString("id"), "userName", u.getString("userName"),
                "name", c.getString("name"), "icon", str(c, "icon"), "contact", str(c, "contact"), "phone", str(c, "phone"),
                "brief", str(c, "brief"), "info", r.p("info"), "applyContact", r.p("contact"), "mobile", r.p("mobile"),
                "status", 1, "checkText", "", "createDate", fmt(now(), "yyyy-MM-dd HH:mm"));
        cooApplies.add(0, a);
        return ok("申请已提交，请等待审核", a);
    }

    // ---------------------------------------------------------------- widget course list

    private JSONObject courses(Req r) {
        String name = r.p("username");
        if (name.isEmpty()) return obj("code", 500, "msg", "缺少参数username", "data", null);
        int dow = LocalDate.now().getDayOfWeek().getValue();
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : list("courses")) {
            if (c.getString("username").equals(name) && c.getJSONArray("days").contains(dow)) {
                out.add(obj("kcmc", c.getString("kcmc"), "ghNames", c.getString("ghNames"), "classRoomName", c.getString("classRoomName"),
                        "classSeqRange", c.getString("classSeqRange"), "timeRange", c.getString("timeRange")));
            }
        }
        out.sort(Comparator.comparing(c -> c.getString("timeRange")));
        return obj("code", 200, "msg", "操作成功", "data", out);
    }

    // ---------------------------------------------------------------- files, pictures, pages

    private Answer file(String id) {
        byte[] b = files.get(id);
        if (b == null) return Answer.json(404, fail("文件不存在"));
        String type = fileTypes.get(id);
        return new Answer(200, type == null || type.isEmpty() ? "application/octet-stream" : type, b);
    }

    private Answer img(String name) {
        Matcher m = Pattern.compile("([0-9a-fA-F]{6})\\.png").matcher(name);
        if (!m.matches()) return Answer.json(404, fail("图片不存在"));
        return new Answer(200, "image/png", StubServer.png(Integer.parseInt(m.group(1), 16)));
    }

    private Answer page(Req r) {
        String path = r.path;
        if (path.equals("/page/app.jhtm")) {
            JSONObject a = apps.get(r.p("id"));
            if (a == null) return Answer.html("应用", "<p>应用不存在</p>");
            return Answer.html(a.getString("title"), "<h3>" + a.getString("title") + "</h3><p>" + str(a, "brief") + "</p>");
        }
        if (path.equals("/page/news.jhtm")) {
            JSONObject n = find(news, "id", r.p("id"));
            if (n == null) return Answer.html("信息", "<p>该信息不存在</p>");
            return Answer.html(n.getString("title"), "<h3>" + n.getString("title") + "</h3>" + str(n, "content"));
        }
        String key = path.equals("/policy/privacy.jhtm") ? "privacy" : path.replaceAll("^/page/|\\.jhtm$", "");
        JSONObject pages = d.getJSONObject("pages");
        JSONObject p = pages == null ? null : pages.getJSONObject(key);
        if (p == null) return Answer.json(404, fail("页面不存在"));
        return Answer.html(p.getString("title"), "<h3>" + p.getString("title") + "</h3>" + p.getString("body"));
    }
}
