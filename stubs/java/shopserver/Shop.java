/*
 * Stand-in for the shop's backend, which cannot be had: the shop's state and the answer of each
 * api/ endpoint the app calls, written from the app's callers. ShopServer carries it over HTTP.
 * State is seeded from shop-data.json and kept in memory.
 */
package shopserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import org.apache.commons.fileupload.FileItem;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class Shop {
    /** The shop's clock: draw time values (HHmmssSSS), ledger periods and parcel times use it. */
    static final TimeZone ZONE = TimeZone.getTimeZone("GMT+8");
    static final int FIRST_CODE = 10000001;
    /** Each caller digests "salt + token" with its own salt (RegisterActivity, AddAddressActivity, ReportShareOrderActivity). */
    static final String REG_SALT = "示例", ADDRESS_SALT = "CODE_SALT_PLACEHOLDER", PHOTO_SALT = "CODE_PREFIX_PLACEHOLDER";
    static final String MOBILE = "1[3-9]\\d{9}";

    static final class Buy {
        String pid, uid;
        int n, first;
        long t;
    }

    static final class Period {
        String id, gid, winner;
        int qishu, code;
        long end, sum, shicai;
        List<Buy> buys = new ArrayList<>(), records;
    }

    static final class Session {
        String uid, token;
    }

    static final class Req {
        final Map<String, String> p = new HashMap<>();
        final Map<String, FileItem> files = new HashMap<>();
        Session s;

        String get(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }
    }

    private final long start = System.currentTimeMillis();
    private final String base;
    private final JSONObject seed;
    private final Map<String, JSONObject> goods = new HashMap<>(), users = new LinkedHashMap<>();
    private final Map<String, Period> periods = new LinkedHashMap<>();
    private final List<Buy> buys = new ArrayList<>();
    private final List<JSONObject> coupons = new ArrayList<>(), recharges = new ArrayList<>(), addresses = new ArrayList<>(),
            orders = new ArrayList<>(), comments = new ArrayList<>(), feedback = new ArrayList<>();
    private final JSONObject wins;
    private final Map<String, String> sms = new HashMap<>();
    private final Map<String, Integer> failures = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Random random = new SecureRandom();
    private int nextId = 1000;
    private long passed;

    Shop(JSONObject seed, String base) {
        this.seed = seed;
        this.base = base;
        for (JSONObject u : list("users")) {
            u.put("password", md5(u.getString("password")));
            users.put(u.getString("uid"), u);
        }
        for (JSONObject g : list("goods")) goods.put(g.getString("gid"), g);
        for (JSONObject o : list("periods")) {
            Period p = new Period();
            p.id = o.getString("id");
            p.gid = o.getString("gid");
            p.qishu = o.getIntValue("qishu");
            p.end = o.containsKey("end") ? time(o.get("end")) : 0;
            periods.put(p.id, p);
        }
        for (JSONObject o : list("buys")) {
            Buy b = new Buy();
            b.pid = o.getString("p");
            b.uid = o.getString("u");
            b.n = o.getIntValue("n");
            b.t = time(o.get("t"));
            buys.add(b);
        }
        buys.sort(Comparator.comparingLong(b -> b.t));
        for (Buy b : buys) {
            Period p = periods.get(b.pid);
            b.first = FIRST_CODE + sold(p);
            p.buys.add(b);
        }
        for (Period p : periods.values()) if (!ongoing(p) && p.end <= start) draw(p);
        wins = seed.getJSONObject("wins");
        coupons.addAll(list("coupons"));
        recharges.addAll(list("recharges"));
        addresses.addAll(list("addresses"));
        orders.addAll(list("shareorders"));
        comments.addAll(list("comments"));
    }

    private List<JSONObject> list(String key) {
        return seed.getJSONArray(key).toJavaList(JSONObject.class);
    }

    /** Milliseconds of a seed time: unix seconds above 1e9, else seconds after the start. */
    private long time(Object v) {
        double d = ((Number) v).doubleValue();
        return Math.round(d * 1000) + (d > 1e9 ? 0 : start);
    }

    /** The shop's clock: real time plus what passTime added. */
    private long now() {
        return System.currentTimeMillis() + passed;
    }

    void passTime(long millis) {
        passed += millis;
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    String smsCode(String mobile) {
        return sms.get(mobile);
    }

    private String sendSms(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        sms.put(mobile, code);
        System.out.println("ShopServer SMS code for " + mobile + ": " + code);
        return code;
    }

    // ---- periods and the draw ----

    private JSONObject goods(Period p) {
        return goods.get(p.gid);
    }

    private int total(Period p) {
        return goods(p).getIntValue("total");
    }

    private int sold(Period p) {
        return p.buys.stream().mapToInt(b -> b.n).sum();
    }

    private int count(Period p, String uid) {
        return p.buys.stream().filter(b -> b.uid.equals(uid)).mapToInt(b -> b.n).sum();
    }

    private boolean ongoing(Period p) {
        return sold(p) < total(p);
    }

    private boolean drawn(Period p) {
        return p.code != 0;
    }

    /**
     * The lucky code: the time values (HHmmssSSS, shop clock) of the last 20 buys in the whole shop
     * up to this period's sell-out are summed, the outside lottery number (here the last five digits
     * of the end time in seconds) is added, and the sum modulo the period's total picks a code from
     * 10000001 on; its holder wins.
     */
    private void draw(Period p) {
        long sellout = p.buys.stream().mapToLong(b -> b.t).max().orElse(0);
        p.records = new ArrayList<>();
        for (int i = buys.size() - 1; i >= 0 && p.records.size() < 20; i--)
            if (buys.get(i).t <= sellout) p.records.add(buys.get(i));
        p.sum = p.records.stream().mapToLong(b -> timeValue(b.t)).sum();
        p.shicai = p.end / 1000 % 100000;
        p.code = (int) ((p.sum + p.shicai) % total(p)) + FIRST_CODE;
        for (Buy b : p.buys) if (p.code >= b.first && p.code < b.first + b.n) p.winner = b.uid;
    }

    private static String format(String pattern, long millis) {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setTimeZone(ZONE);
        return f.format(new Date(millis));
    }

    private static long timeValue(long millis) {
        return Long.parseLong(format("HHmmssSSS", millis));
    }

    /** Unix seconds with milliseconds, as buy times are sent. */
    private static String stamp(long millis) {
        return String.format("%d.%03d", millis / 1000, millis % 1000);
    }

    private static String secs(long millis) {
        return String.valueOf(millis / 1000);
    }

    /** A period as the app's CommodityDetailsInfo; with a uid also that user's count and win. */
    private JSONObject info(Period p, String uid) {
        JSONObject g = goods(p);
        int total = total(p), sold = sold(p);
        JSONObject o = obj("id", p.id, "title", g.get("title"), "shopname", g.get("title"), "thumb", g.get("thumb"),
                "qishu", s(p.qishu), "yunjiage", s(g.getIntValue("price")), "zongrenshu", s(total), "canyurenshu", s(sold),
                "shenyurenshu", s(total - sold), "q_showtime", sold == total && !drawn(p) ? "Y" : "N");
        if (sold == total) o.put("q_end_time", secs(p.end));
        if (drawn(p))
            o.putAll(obj("q_uid", p.winner, "q_user", pub(p.winner), "q_user_code", s(p.code), "canyu", s(count(p, p.winner))));
        if (uid != null) o.putAll(obj("gonumber", s(count(p, uid)), "huode", uid.equals(p.winner) ? s(p.code) : "0"));
        return o;
    }

    private static String s(long n) {
        return String.valueOf(n);
    }

    /** A JSON object from key, value pairs, in that order. */
    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private JSONObject pub(String uid) {
        JSONObject u = users.get(uid);
        return obj("uid", uid, "username", u.get("username"), "mobile", u.get("mobile"), "email", u.get("email"), "img", u.get("img"));
    }

    private String name(String uid) {
        JSONObject u = users.get(uid);
        String n = u.getString("username"), m = u.getString("mobile");
        return !n.isEmpty() ? n : m.substring(0, 3) + "****" + m.substring(7);
    }

    private List<Period> select(Predicate<Period> test, Comparator<Period> order) {
        List<Period> l = periods.values().stream().filter(test).collect(Collectors.toList());
        l.sort(Comparator.comparing((Period p) -> Long.parseLong(p.id)).reversed());
        if (order != null) l.sort(order);
        return l;
    }

    private List<Period> open(Comparator<Period> order) {
        return select(this::ongoing, order);
    }

    private final Comparator<Period> popularity = Comparator.comparingInt((Period p) -> -sold(p));
    private final Comparator<Period> progress = (a, b) -> Long.compare((long) sold(b) * total(a), (long) sold(a) * total(b));
    private final Comparator<Period> value = Comparator.comparingLong(p -> -(long) total(p) * goods(p).getIntValue("price"));

    // ---- replies and paging ----

    static JSONObject reply(String statu, String msg, Object data) {
        return obj("statu", statu, "msg", msg, "data", data);
    }

    static JSONObject ok(Object data) {
        return reply("0", "ok", data);
    }

    /** Page n of a list: the first page holds {@code first} rows, each later one {@code next}. */
    static <T> List<T> page(List<T> all, String page, int first, int next) {
        int n;
        try {
            n = Math.max(0, Integer.parseInt(page));
        } catch (NumberFormatException e) {
            n = 0;
        }
        int from = n == 0 ? 0 : first + (n - 1) * next, to = Math.min(all.size(), from + (n == 0 ? first : next));
        return from >= to ? Collections.emptyList() : all.subList(from, to);
    }

    static <T> JSONArray array(List<T> l, Function<T, ?> f) {
        JSONArray a = new JSONArray();
        for (T t : l) a.add(f.apply(t));
        return a;
    }

    /** A page of rows, or {@code none} when the page is empty. */
    static <T> JSONObject paged(List<T> all, String page, int first, int next, String none, Function<T, ?> f) {
        List<T> l = page(all, page, first, next);
        return l.isEmpty() && none != null ? reply(none, "没有更多了", new JSONArray()) : ok(array(l, f));
    }

    private JSONObject infos(List<Period> l, Req r, int first, int next) {
        return paged(l, r.get("page"), first, next, null, p -> info(p, null));
    }

    private boolean tokenOk(Req r, String salt) {
        return r.s.token != null && md5(salt + r.s.token).equals(r.get("code"));
    }

    private JSONObject activeUser(String nameOrMobile) {
        for (JSONObject u : users.values())
            if (!u.getBooleanValue("pending") && !nameOrMobile.isEmpty()
                    && (nameOrMobile.equals(u.getString("username")) || nameOrMobile.equals(u.getString("mobile")))) return u;
        return null;
    }

    private JSONObject userInfo(JSONObject u) {
        JSONObject o = pub(u.getString("uid"));
        o.remove("email");
        return o;
    }

    private int balance(String uid) {
        int in = recharges.stream().filter(x -> uid.equals(x.getString("u"))).mapToInt(x -> x.getIntValue("money")).sum();
        return in - buys.stream().filter(b -> b.uid.equals(uid)).mapToInt(b -> b.n * goods(periods.get(b.pid)).getIntValue("price")).sum();
    }

    private String couponStatus(JSONObject c) {
        return c.getBooleanValue("used") ? "1" : time(c.get("end")) < now() ? "2" : "0";
    }

    private String winStatus(Period p) {
        JSONObject w = wins.getJSONObject(p.id);
        return w == null ? "0" : w.getString("status");
    }

    private JSONObject order(String sdId) {
        return orders.stream().filter(o -> o.getString("sd_id").equals(sdId)).findFirst().orElse(null);
    }

    private boolean shared(Period p) {
        return orders.stream().anyMatch(o -> o.getString("period").equals(p.id));
    }

    private JSONObject address(String uid, String id) {
        return addresses.stream().filter(a -> a.getString("uid").equals(uid) && a.getString("id").equals(id)).findFirst().orElse(null);
    }

    /** Start of the ledger filter: 1 today, 2 this week, 3 this month, 4 last three months, else all. */
    private static long since(String type) {
        Calendar c = Calendar.getInstance(ZONE);
        if ("4".equals(type)) {
            c.add(Calendar.MONTH, -3);
            return c.getTimeInMillis();
        }
        if (!"1".equals(type) && !"2".equals(type) && !"3".equals(type)) return Long.MIN_VALUE;
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        if ("2".equals(type)) c.add(Calendar.DAY_OF_MONTH, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        if ("3".equals(type)) c.set(Calendar.DAY_OF_MONTH, 1);
        return c.getTimeInMillis();
    }

    // ---- the endpoints: path after "api/" ----

    JSONObject call(String path, Req r) {
        JSONObject u;
        switch (path) {
            case "exhibition/Popularity":
                return infos(open(popularity), r, 20, 10);
            case "exhibition/Progress":
                return infos(open(progress), r, 20, 10);
            case "exhibition/Newest":
                return infos(open(null), r, 20, 10);
            case "exhibition/PriceRanking":
                return infos(open(value), r, 20, 10);
            case "exhibition/Announced": {
                List<Period> l = select(x -> !ongoing(x), Comparator.comparingLong((Period x) -> -x.end));
                return "1".equals(r.get("index")) ? ok(array(page(l, "0", 3, 3), x -> info(x, null))) : infos(l, r, 20, 10);
            }
            case "exhibition/lotteryupdate": {
                Period p = periods.get(r.get("gid"));
                if (p == null) return reply("2", "没有该商品", null);
                if (drawn(p)) return reply("4", "已揭晓", info(p, null));
                if (ongoing(p) || now() < p.end) return reply("1", "未到揭晓时间", null);
                draw(p);
                return ok(info(p, null));
            }
            case "exhibition/latestaward":
                return ok(array(page(select(this::drawn, Comparator.comparingLong((Period x) -> -x.end)), "0", 10, 10),
                        x -> obj("id", x.id, "username", name(x.winner), "shopname", goods(x).get("title"), "shopqishu", s(x.qishu))));
            case "exhibition/indeximg":
                return ok(seed.getJSONArray("slides"));
            case "exhibition/shopfilter": {
                String search = r.get("search").toLowerCase(), cate = r.get("category"), sort = r.get("sort");
                if (!cate.isEmpty() && list("categories").stream().noneMatch(c -> c.getString("id").equals(cate)))
                    return reply("1", "没有该分类", new JSONArray());
                // sort as SortingFragment sends it: 1 popularity, 2 progress, 3 newest, 4 total price
                Comparator<Period> order = "1".equals(sort) ? popularity : "2".equals(sort) ? progress : "4".equals(sort) ? value : null;
                return infos(select(x -> ongoing(x) && goods(x).getString("title").toLowerCase().contains(search)
                        && (cate.isEmpty() || cate.equals(goods(x).getString("cate"))), order), r, 10, 10);
            }
            case "exhibition/ProductDetails": {
                Period p = periods.get(r.get("commodityId"));
                if (p == null) return reply("1", "没有该商品", null);
                String uid = r.get("uid");
                JSONObject o = info(p, uid), g = goods(p);
                o.put("description", g.get("description"));
                o.put("picarr", g.get("picarr"));
                o.put("usercanyu", o.remove("gonumber"));
                if (drawn(p)) o.put("canyurenshu1", o.get("canyu"));
                periods.values().stream().filter(x -> x.gid.equals(p.gid) && x.qishu > p.qishu)
                        .min(Comparator.comparingInt(x -> x.qishu)).ifPresent(x -> o.put("xiaqi", x.id));
                return ok(o);
            }
            case "exhibition/benqi": {
                Period p = periods.get(r.get("commodityId"));
                if (p == null) return reply("1", "没有该商品", null);
                List<Buy> l = new ArrayList<>(p.buys);
                Collections.reverse(l);
                return paged(l, r.get("page"), 10, 10, "2", b -> obj("user", pub(b.uid), "time", stamp(b.t), "gonumber", s(b.n)));
            }
            case "exhibition/lishi": {
                Period p = periods.get(r.get("commodityId"));
                if (p == null) return reply("1", "没有该商品", null);
                return paged(select(x -> drawn(x) && x.gid.equals(p.gid) && x.qishu < p.qishu, Comparator.comparingInt(x -> -x.qishu)),
                        r.get("page"), 10, 10, "2", x -> obj("id", x.id, "qishu", s(x.qishu), "q_user", pub(x.winner),
                                "cishu", s(count(x, x.winner)), "q_end_time", secs(x.end), "q_user_code", s(x.code)));
            }
            case "exhibition/Calculation": {
                Period p = periods.get(r.get("id"));
                if (p == null || !drawn(p)) return reply("1", "尚未揭晓", null);
                JSONArray a = array(p.records, b -> obj("time", stamp(b.t), "time_add", s(timeValue(b.t)), "username", name(b.uid)));
                a.getJSONObject(0).putAll(obj("q_counttime", s(p.sum), "shicai", s(p.shicai), "qishu", s(p.qishu), "q_user_code", s(p.code)));
                return ok(a);
            }
            case "accountoperation/login": {
                u = activeUser(r.get("username"));
                if (u == null) return reply("5", "用户名或密码不正确", null);
                String uid = u.getString("uid");
                int failed = failures.getOrDefault(uid, 0);
                if (failed >= 5) return reply("1", "出错次数过多", null);
                if (!u.getString("password").equalsIgnoreCase(r.get("pasword"))) {
                    failures.put(uid, ++failed);
                    return failed >= 5 ? reply("1", "出错次数过多", null) : reply("5", "用户名或密码不正确", null);
                }
                failures.remove(uid);
                r.s.uid = uid;
                return ok(userInfo(u));
            }
            case "accountoperation/reg": {
                String name = r.get("username"), mobile = r.get("mobile"), pw = r.get("password");
                if (!tokenOk(r, REG_SALT)) return reply("2", "非法访问", null);
                if (!mobile.matches(MOBILE)) return reply("6", "不是手机号", null);
                if (activeUser(mobile) != null) return reply("3", "手机号已被注册", null);
                if (name.isEmpty() || pw.isEmpty() || !pw.equals(r.get("password2")) || activeUser(name) != null)
                    return reply("2", "用户名已存在或密码不一致", null);
                users.values().removeIf(x -> x.getBooleanValue("pending") && mobile.equals(x.getString("mobile")));
                u = obj("uid", s(++nextId), "username", name, "mobile", mobile, "email", "", "img", "", "password", md5(pw),
                        "openid", r.p.get("openid"), "pending", true);
                users.put(u.getString("uid"), u);
                sendSms(mobile);
                return ok(u.getString("uid"));
            }
            case "accountoperation/check":
                u = users.get(r.get("id"));
                if (u == null || !u.getBooleanValue("pending")) return reply("2", "注册失败", null);
                if (!r.get("checkcode").equals(sms.get(u.getString("mobile")))) return reply("1", "验证码错误", null);
                u.remove("pending");
                r.s.uid = u.getString("uid");
                return ok(userInfo(u));
            case "accountoperation/Resetpwd":
                u = activeUser(r.get("mobile"));
                if (u == null || !u.getString("mobile").equals(r.get("mobile"))) return reply("3", "手机号未注册", null);
                sendSms(u.getString("mobile"));
                return ok(u.getString("uid"));
            case "accountoperation/Resetpassword": {
                u = users.get(r.get("id"));
                String pw = r.get("password");
                if (u == null) return reply("2", "用户不存在", null);
                if (!r.get("checkcode").equals(sms.get(u.getString("mobile")))) return reply("1", "验证码错误", null);
                if (pw.isEmpty() || !pw.equals(r.get("password2"))) return reply("2", "密码不一致", null);
                u.put("password", md5(pw));
                failures.remove(u.getString("uid"));
                return ok(null);
            }
            case "accountoperation/weibinding":
                if (!r.get("username").matches(MOBILE)) return reply("1", "不是手机号", null);
                u = activeUser(r.get("username"));
                if (u == null || !u.getString("password").equalsIgnoreCase(r.get("password")))
                    return reply("2", "手机号或密码错误", null);
                u.put("openid", r.get("openid"));
                r.s.uid = u.getString("uid");
                return ok(userInfo(u));
            case "accountoperation/Versiondetection": {
                JSONObject v = seed.getJSONObject("version").clone();
                v.put("downloadUrl", base + v.remove("apk"));
                return ok(v);
            }
            case "accountoperation/Redpacketsquery": {
                String uid = r.get("uid");
                boolean usable = !"1".equals(r.get("type"));
                List<JSONObject> l = coupons.stream().filter(c -> uid.equals(c.getString("uid")) && "0".equals(couponStatus(c)) == usable)
                        .sorted(Comparator.comparingLong(c -> time(c.get("end")))).collect(Collectors.toList());
                // CouponActivity shows its empty state for "1" on the unused tab and for an empty page on the expired tab
                if (l.isEmpty() && usable) return reply("1", "没有红包", new JSONArray());
                return paged(l, r.get("page"), 20, 10, null, c -> obj("id", c.get("id"), "money", c.get("money"), "cond", c.get("cond"),
                        "couponDescription", c.get("text"), "status", couponStatus(c),
                        "startData", secs(time(c.get("start"))), "effectiveDate", secs(time(c.get("end")))));
            }
            case "personaldatum/money": {
                String uid = r.get("uid");
                if (r.s.uid == null) return reply("1", "登录失效", null);
                if (!r.s.uid.equals(uid)) return reply("2", "用户id不匹配", null);
                return ok(obj("money", s(balance(uid)),
                        "geshu", s(coupons.stream().filter(c -> uid.equals(c.getString("uid")) && "0".equals(couponStatus(c))).count())));
            }
            case "personaldatum/shoprecord": {
                String uid = r.get("uid"), type = r.get("type");
                List<Period> l = new ArrayList<>();
                for (int i = buys.size() - 1; i >= 0; i--) {
                    Period x = periods.get(buys.get(i).pid);
                    if (buys.get(i).uid.equals(uid) && !l.contains(x)
                            && ("1".equals(type) ? !drawn(x) : !"2".equals(type) || drawn(x))) l.add(x);
                }
                return paged(l, r.get("page"), 20, 10, "3", x -> info(x, uid));
            }
            case "exhibition/tescoCode": {
                Period p = periods.get(r.get("id"));
                String uid = r.get("uid").isEmpty() ? r.s.uid : r.get("uid");
                if (p == null) return reply("1", "没有该商品", null);
                JSONArray a = new JSONArray();
                for (Buy b : p.buys) if (b.uid.equals(uid)) for (int c = b.first; c < b.first + b.n; c++) a.add(s(c));
                return ok(a);
            }
            case "personaldatum/winprize": {
                String uid = r.get("uid");
                boolean awaiting = "1".equals(r.get("type"));
                return paged(select(x -> drawn(x) && x.winner.equals(uid) && (!awaiting || "1".equals(winStatus(x))),
                        Comparator.comparingLong((Period x) -> -x.end)), r.get("page"), 20, 10, null, x -> {
                    JSONObject o = info(x, uid), w = wins.getJSONObject(x.id);
                    o.putAll(obj("status", winStatus(x), "shaidan", shared(x) ? "1" : "0"));
                    if (w != null) o.putAll(obj("company", w.get("company"), "company_code", w.get("code")));
                    return o;
                });
            }
            case "personaldatum/receipt": {
                Period p = periods.get(r.get("shopid"));
                JSONObject w = p == null ? null : wins.getJSONObject(p.id);
                if (w == null || !r.get("uid").equals(p.winner) || !"1".equals(w.getString("status")))
                    return reply("1", "无法确认收货", null);
                w.put("status", "2");
                return ok(null);
            }
            case "exhibition/logistics":
                for (String id : wins.keySet()) {
                    JSONObject w = wins.getJSONObject(id);
                    if (!w.getString("code").equals(r.get("company_code"))) continue;
                    List<JSONObject> l = w.getJSONArray("events").toJavaList(JSONObject.class);
                    l.sort(Comparator.comparingLong(e -> -time(e.get("t"))));
                    JSONObject o = ok(array(l, e -> obj("time", format("yyyy-MM-dd HH:mm:ss", time(e.get("t"))), "context", e.get("text"))));
                    o.put("ischeck", "2".equals(w.getString("status")) ? "1" : "0");
                    return o;
                }
                JSONObject none = reply("1", "没有物流信息", new JSONArray());
                none.put("ischeck", "0");
                return none;
            case "personaldatum/accountdetail": {
                String uid = r.get("uid");
                long from = since(r.get("type"));
                List<JSONObject> l = new ArrayList<>();
                if ("2".equals(r.get("statu"))) {
                    for (Buy b : buys)
                        if (b.uid.equals(uid) && b.t >= from)
                            l.add(obj("money", s(b.n * goods(periods.get(b.pid)).getIntValue("price")), "time", secs(b.t)));
                } else {
                    for (JSONObject x : recharges)
                        if (uid.equals(x.getString("u")) && time(x.get("t")) >= from)
                            l.add(obj("money", s(x.getIntValue("money")), "pay_type", x.get("pay_type"), "time", secs(time(x.get("t")))));
                }
                l.sort(Comparator.comparingLong(o -> -o.getLongValue("time")));
                String zong = s(l.stream().mapToLong(o -> o.getLongValue("money")).sum());
                return paged(l, r.get("page"), 20, 10, "3", o -> {
                    o.put("zong", zong);
                    return o;
                });
            }
            case "shopcart/yanzheng":
                r.s.token = new BigInteger(64, random).toString(16);
                return ok(r.s.token);
            case "personaldatum/area":
                return ok(seed.getJSONArray("area"));
            case "personaldatum/location": {
                String uid = r.get("uid"), id = r.get("id");
                if (!tokenOk(r, ADDRESS_SALT)) return reply("6", "非法访问", null);
                String[] keys = {"shouhuoren", "mobile", "sheng", "shi", "xian", "jiedao"};
                if (uid.isEmpty() || users.get(uid) == null) return reply("3", "参数不全", null);
                for (String k : keys) if (r.get(k).isEmpty()) return reply("3", "参数不全", null);
                JSONObject a = id.isEmpty() ? obj() : address(uid, id);
                if (a == null) return reply("4", "操作失败", null);
                if (id.isEmpty()) {
                    if (addresses.stream().filter(x -> x.getString("uid").equals(uid)).count() >= 10)
                        return reply("5", "地址数量已达上限", null);
                    a.put("id", s(++nextId));
                    a.put("uid", uid);
                    addresses.add(a);
                }
                for (String k : keys) a.put(k, r.get(k));
                a.put("moreng", "Y".equals(r.get("moreng")) ? "Y" : "N");
                if ("Y".equals(a.get("moreng")))
                    for (JSONObject x : addresses) if (x != a && x.getString("uid").equals(uid)) x.put("moreng", "N");
                return ok(a.getString("id"));
            }
            case "personaldatum/locationdel": {
                if (!tokenOk(r, ADDRESS_SALT)) return reply("6", "非法访问", null);
                JSONObject a = address(r.get("uid"), r.get("id"));
                if (a == null) return reply("4", "操作失败", null);
                addresses.remove(a);
                return ok(null);
            }
            case "personaldatum/locationlist": {
                String uid = r.get("uid");
                return ok(array(addresses.stream().filter(a -> a.getString("uid").equals(uid))
                        .sorted(Comparator.comparing(a -> !"Y".equals(a.get("moreng")))).collect(Collectors.toList()), a -> a));
            }
            case "personaldatum/feedback": {
                if (r.get("content").isEmpty()) return reply("1", "内容不能为空", null);
                feedback.add(obj("uid", r.get("uid"), "content", r.get("content"), "time", secs(now())));
                return ok(null);
            }
            case "exhibition/singphotoup": {
                FileItem file = r.files.get("Filedata");
                if (r.s.uid == null) return reply("1", "请先登录", null);
                if (!tokenOk(r, PHOTO_SALT)) return reply("1", "非法访问", null);
                if (file == null || file.getSize() == 0) return reply("1", "没有图片", null);
                String name = file.getName() == null ? "" : file.getName(), ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg";
                String saved = "shaidan/" + r.s.uid + "_" + (++nextId) + ext;
                uploads.put(saved, file.get());
                return ok(saved);
            }
            case "exhibition/ordersuncontent": {
                if (r.s.uid == null) return reply("1", "用户没有登录", null);
                Period p = periods.get(r.get("sd_shopid"));
                if (p == null || !r.s.uid.equals(p.winner) || r.get("sd_content").isEmpty()) return reply("2", "参数错误", null);
                if (shared(p)) return reply("3", "该商品已晒单", null);
                List<String> photos = new ArrayList<>();
                for (String x : r.get("sd_photolist").split(";")) if (!x.trim().isEmpty()) photos.add(x.trim());
                JSONObject o = obj("sd_id", s(++nextId), "uid", r.s.uid, "period", p.id, "content", r.get("sd_content"), "photos", photos,
                        "title", r.get("sd_title").isEmpty() ? goods(p).get("title") : r.get("sd_title"), "t", now() / 1000);
                orders.add(o);
                return ok(o.getString("sd_id"));
            }
            case "exhibition/ordersun": {
                String uid = r.get("uid");
                List<JSONObject> l = orders.stream().filter(o -> uid.isEmpty() || uid.equals(o.getString("uid")))
                        .sorted(Comparator.comparingLong(o -> -time(o.get("t")))).collect(Collectors.toList());
                return paged(l, r.get("page"), 10, 10, "2", o -> {
                    JSONObject x = pub(o.getString("uid"));
                    x.putAll(obj("sd_id", o.get("sd_id"), "sd_title", o.get("title"), "sd_content", o.get("content"),
                            "sd_photolist", o.get("photos"), "sd_time", secs(time(o.get("t")))));
                    return x;
                });
            }
            case "exhibition/ordersundetails": {
                JSONObject o = order(r.get("sd_id"));
                if (o == null) return reply("2", "没有相关数据", null);
                Period p = periods.get(o.getString("period"));
                return ok(obj("sd_shopid", p.id, "shopname", goods(p).get("title"), "shopqishu", s(p.qishu),
                        "gonumber", s(count(p, p.winner)), "q_end_time", secs(p.end), "huode", s(p.code)));
            }
            case "exhibition/ordersunhuifu": {
                String sd = r.get("sd_id");
                List<JSONObject> l = comments.stream().filter(c -> c.getString("sd_id").equals(sd))
                        .sorted(Comparator.comparingLong(c -> -time(c.get("t")))).collect(Collectors.toList());
                return paged(l, r.get("page"), 20, 10, "2", c -> obj("sdhf_id", c.get("id"), "sdhf_content", c.get("content"),
                        "sdhf_img", users.get(c.getString("uid")).get("img"), "sdhf_time", secs(time(c.get("t"))),
                        "sdhf_username", name(c.getString("uid"))));
            }
            case "exhibition/ordersuncomment": {
                String sd = r.get("sdhf_id"), uid = r.s.uid;
                if (uid == null) return reply("1", "请先登录", null);
                if (order(sd) == null || r.get("content").isEmpty()) return reply("4", "参数错误", null);
                if (comments.stream().anyMatch(c -> c.getString("sd_id").equals(sd) && c.getString("uid").equals(uid)))
                    return reply("2", "已评论", null);
                JSONObject c = obj("id", s(++nextId), "sd_id", sd, "uid", uid, "content", r.get("content"), "t", now() / 1000);
                comments.add(c);
                return ok(c.getString("id"));
            }
            default:
                return null;
        }
    }
}
