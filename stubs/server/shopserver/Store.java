// Stands in for the shop server's data and endpoints (in memory, seeded from stubs/server-seed.json).
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

class Store {
    static final String BASE = "http://api.shop.example";
    static final int ADDRESS_LIMIT = 10;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Map<String, byte[]> PNGS = new ConcurrentHashMap<>();
    private static final String[] GOODS = {"goods_id", "goods_name", "goods_image", "market_price", "member_price", "sale_num"};
    private static final String[] USER = {"user_id", "login_name", "nick_name", "head_img"};
    private static final String[] ADDRESS = {"address_id", "consignee", "tel_phone", "address", "house_number", "latitude", "longitude", "is_default"};
    private static final String[] ORDER = {"order_id", "order_no", "order_total_fees", "goods_count", "order_state", "order_status",
            "re_fund_state", "pay_ment_type", "add_time", "telphone"};

    final Map<String, String> codes = new ConcurrentHashMap<>();
    private final M seed;
    private final List<M> classes, goods = new ArrayList<>(), comments = new ArrayList<>(), notices, users = new ArrayList<>(),
            collects = new ArrayList<>(), carts = new ArrayList<>(), addresses = new ArrayList<>(), coupons = new ArrayList<>(),
            orders = new ArrayList<>(), feedback = new ArrayList<>();
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final Set<String> hiddenNotices = new HashSet<>();
    private final Random random = new Random();
    private int seq = 10000;

    /** A JSON object; values are Strings, lists or M. */
    static class M extends LinkedHashMap<String, Object> {
        String s(String key) {
            Object v = get(key);
            return v == null ? "" : v.toString();
        }

        @SuppressWarnings("unchecked")
        List<M> l(String key) {
            Object v = get(key);
            return v == null ? new ArrayList<>() : (List<M>) v;
        }

        static M of(Object... kv) {
            M m = new M();
            for (int i = 0; i < kv.length; i += 2) {
                m.put((String) kv[i], kv[i + 1]);
            }
            return m;
        }
    }

    Store(String seedFile) throws IOException {
        seed = (M) conv(JsonParser.parseString(new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8)));
        classes = seed.l("classes");
        notices = new ArrayList<>(seed.l("notices"));
        List<M> templates = seed.l("comments");
        for (M c : classes) {
            List<M> brands = c.l("brands"), flavors = c.l("flavors"), origins = c.l("origins"), packages = c.l("packages");
            List<?> prices = (List<?>) c.get("prices"), series = (List<?>) c.get("series");
            for (M b : brands) {
                b.put("brand_img", img("brand_" + b.s("brand_id")));
            }
            for (int i = 0; i < num(c.s("goods")); i++) {
                String id = String.valueOf(num(c.s("class_id")) * 1000 + i + 1);
                M b = brands.get(i % brands.size()), o = origins.get(i % origins.size());
                M f = flavors.isEmpty() ? new M() : flavors.get(i % flavors.size());
                M p = packages.isEmpty() ? new M() : packages.get(i % packages.size());
                double price = num(prices.get(i % prices.size()).toString()) + i / prices.size() * 10;
                boolean soldOut = ((List<?>) seed.get("sold_out")).contains(id);
                goods.add(M.of("goods_id", id, "goods_name", (b.s("brand_name") + series.get(i / brands.size() % series.size()) + " " + c.s("net")).trim(),
                        "goods_image", img("goods_" + id), "market_price", money(price * 1.2), "member_price", money(price),
                        "sale_num", String.valueOf(i * 37 % 300), "stock_num", soldOut ? "0" : seed.s("stock"),
                        "materials", c.s("materials"), "goods_spec", c.s("spec"), "alcohol_degree", c.s("degree"), "net_content", c.s("net"),
                        "area_name", o.s("area_name"), "shelf_life", c.s("shelf"), "malt_density", c.s("malt"),
                        "brand_name", b.s("brand_name"), "flavor_name", f.s("flavor_name"), "detail_url", BASE + "/page/goods_" + id + ".html",
                        "class_id", c.s("class_id"), "brand_id", b.s("brand_id"), "flavor_id", f.s("flavor_id"), "area_id", o.s("area_id"),
                        "package_id", p.s("package_id"), "sale", i % 3 == 0 ? "1" : "0", "recommend", i % 4 == 1 ? "1" : "0"));
                for (int k = 0; k < i % 4 * 4; k++) {
                    M t = templates.get(k % templates.size());
                    List<M> gallery = new ArrayList<>();
                    for (int j = 0; j < num(t.s("images")); j++) {
                        String name = "comment_" + id + "_" + k + "_" + j;
                        gallery.add(M.of("thumb_img", img(name), "big_img", img(name)));
                    }
                    comments.add(M.of("goods_id", id, "nick_name", t.s("nick_name"), "score", t.s("score"), "content", t.s("content"),
                            "add_time", String.format("2024-05-%02d 10:%02d", 28 - k, k * 3), "commentgallery", gallery));
                }
            }
        }
    }

    private static Object conv(JsonElement e) {
        if (e.isJsonObject()) {
            M m = new M();
            e.getAsJsonObject().entrySet().forEach(x -> m.put(x.getKey(), conv(x.getValue())));
            return m;
        }
        if (e.isJsonArray()) {
            List<Object> l = new ArrayList<>();
            e.getAsJsonArray().forEach(x -> l.add(conv(x)));
            return l;
        }
        return e.isJsonNull() ? "" : e.getAsString();
    }

    /** Answers one API call as JSON, or null for an unknown endpoint. */
    synchronized String call(String name, Map<String, String> p, byte[] photo) {
        M reply;
        try {
            reply = route(name, p, photo);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = r(102, null);
        }
        return reply == null ? null : GSON.toJson(reply);
    }

    private M route(String name, Map<String, String> p, byte[] photo) {
        M u = find(users, "user_id", v(p, "user_id"));
        M g = find(goods, "goods_id", v(p, "goods_id"));
        M cl = find(classes, "class_id", v(p, "class_id"));
        M served = find(seed.l("cities"), "city_id", v(p, "city_id"));
        switch (name) {
            case "getcitylist":
                return r(100, pick(seed.l("cities"), "city_id", "city_name", "chinese_spell", "first_name_spell", "telphone"));
            case "goodsinfo": {
                String city = v(p, "city_id");
                if (served == null) {
                    return r(101, null);
                }
                List<M> adverts = new ArrayList<>(), sales = new ArrayList<>();
                for (M a : where(seed.l("adverts"), x -> x.s("city_id").equals(city))) {
                    adverts.add(M.of("advert_id", a.s("advert_id"), "advert_image", img("advert_" + a.s("advert_id"))));
                }
                // A city may name its own sale classes; the others share the seed's.
                for (Object c : (List<?>) served.getOrDefault("sale_classes", seed.get("sale_classes"))) {
                    M first = where(goods, x -> x.s("class_id").equals(c) && x.s("sale").equals("1")).get(0);
                    sales.add(M.of("goods_id", first.s("goods_id"), "class_id", c, "goods_image", img("sale_" + c),
                            "class_name", find(classes, "class_id", c.toString()).s("class_name")));
                }
                List<M> recommended = pick(where(goods, x -> x.s("recommend").equals("1")), "goods_id", "goods_name", "goods_image", "member_price");
                return r(100, M.of("advertlist", adverts, "speciallist", sales, "recommentlist", recommended.subList(0, Math.min(6, recommended.size()))));
            }
            case "brandgoodslist": {
                // A city that is not served has no brands.
                List<M> brands = page(cl == null || served == null ? new ArrayList<>() : cl.l("brands"), p);
                if (brands.isEmpty()) {
                    return r(101, null);
                }
                M m = filters(cl);
                m.put("brandlist", brands);
                return r(100, m);
            }
            case "goodscategorylist": {
                String key = v(p, "key_id"), type = v(p, "order_type"), word = v(p, "key_word").toLowerCase(Locale.ROOT);
                String all = v(p, "class_id").isEmpty() ? "0" : v(p, "class_id");
                double min = dbl(v(p, "min_price")), max = dbl(v(p, "max_price"));
                // Brand, flavour, origin and packaging ids never overlap, so key_id needs no order_type.
                // A price band comes with order_type "5" (goods list) or "0" (brand screen).
                boolean byPrice = !type.matches("[1-4]") && (min > 0 || max > 0);
                List<M> list = page(where(goods, x -> (all.equals("0") || x.s("class_id").equals(all))
                        && (key.isEmpty() || key.equals("0") || Arrays.asList(x.s("brand_id"), x.s("flavor_id"), x.s("area_id"),
                        x.s("package_id")).contains(key))
                        && x.s("goods_name").toLowerCase(Locale.ROOT).contains(word)
                        && (!byPrice || dbl(x.s("member_price")) >= min && (max <= 0 || dbl(x.s("member_price")) <= max))), p);
                if (list.isEmpty() || cl == null && !all.equals("0")) {
                    return r(101, null);
                }
                M m = filters(cl);
                m.put("brandlist", cl == null ? new ArrayList<>() : withAll(cl.l("brands"), "brand_id", "brand_name", "brand_img"));
                m.put("goodslist", pick(list, GOODS));
                return r(100, m);
            }
            case "goodsinfomore": {
                String key = v(p, "mark").equals("1") ? "recommend" : "sale", cls = v(p, "class_id");
                return list(pick(where(goods, x -> x.s(key).equals("1") && (cls.equals("0") || cls.isEmpty()
                        || x.s("class_id").equals(cls))), GOODS), p);
            }
            case "getgoodsdetail": {
                if (g == null) {
                    return r(101, null);
                }
                M d = pick(g, "goods_id", "goods_name", "market_price", "member_price", "stock_num", "sale_num", "materials", "goods_spec",
                        "alcohol_degree", "net_content", "area_name", "shelf_life", "malt_density", "brand_name", "flavor_name", "detail_url");
                d.put("is_collect", collected(v(p, "user_id"), g) == null ? "0" : "1");
                int count = 0;
                for (M row : where(carts, x -> x.s("user_id").equals(v(p, "user_id")))) {
                    count += num(row.s("buy_num"));
                }
                d.put("shop_cart_num", String.valueOf(count));
                List<M> photos = new ArrayList<>();
                for (int i = 1; i <= 3; i++) {
                    photos.add(M.of("thumb_img", img("goods_" + g.s("goods_id") + "_" + i), "big_img", img("goods_" + g.s("goods_id") + "_" + i)));
                }
                d.put("goodsphotolist", photos);
                return r(100, d);
            }
            case "goodscommentlist":
                return list(pick(where(comments, x -> x.s("goods_id").equals(v(p, "goods_id"))),
                        "nick_name", "score", "add_time", "content", "commentgallery"), p);
            case "getshoplist": {
                double la = dbl(v(p, "latitude")), lo = dbl(v(p, "longitude"));
                List<M> stores = pick(where(seed.l("stores"), x -> x.s("city_id").equals(v(p, "city_id"))
                        && (x.s("store_name") + x.s("address")).contains(v(p, "key_word"))),
                        "store_id", "store_name", "address", "telphone", "latitude", "longitude");
                for (M s : stores) {
                    s.put("distance", money(km(la, lo, dbl(s.s("latitude")), dbl(s.s("longitude")))));
                }
                stores.sort((a, b) -> Double.compare(dbl(a.s("distance")), dbl(b.s("distance"))));
                return r(stores.isEmpty() ? 101 : 100, stores);
            }
            case "getverifycode": {
                String tel = v(p, "user_tel");
                if (!isTel(tel)) {
                    return r(103, null);
                }
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(tel, code);
                System.out.println("shopserver: verify code for " + tel + " is " + code);
                return r(100, null);
            }
            case "regist": {
                String tel = v(p, "login_name");
                if (find(users, "login_name", tel) != null) {
                    return r(103, null);
                }
                if (!codeOk(tel, v(p, "verify_code"))) {
                    return r(104, null);
                }
                M user = M.of("user_id", id(), "login_name", tel, "nick_name", "用户" + tel.substring(Math.max(0, tel.length() - 4)),
                        "head_img", "", "login_pwd", v(p, "login_pwd"));
                users.add(user);
                for (M c : seed.l("coupons")) {
                    M copy = pick(c, "coupon_name", "coupon_amount", "state", "validity_period");
                    copy.put("coupon_id", id());
                    copy.put("user_id", user.s("user_id"));
                    coupons.add(copy);
                }
                return r(100, pick(user, USER));
            }
            case "login": {
                M user = find(users, "login_name", v(p, "login_name"));
                return user == null || !user.s("login_pwd").equals(v(p, "login_pwd")) ? r(103, null) : r(100, pick(user, USER));
            }
            case "updatepwd": {
                M user = find(users, "login_name", v(p, "user_tel"));
                if (user == null) {
                    return r(103, null);
                }
                if (!codeOk(v(p, "user_tel"), v(p, "verify_code"))) {
                    return r(104, null);
                }
                user.put("login_pwd", v(p, "new_pwd"));
                return r(100, null);
            }
            case "confirmverifycode":
                return r(codeOk(v(p, "user_tel"), v(p, "verify_code")) ? 100 : 104, null);
            case "checksoftversion":
                return r(100, seed.get("version"));
            case "userhelper": {
                String page = v(p, "mark").equals("1") ? "about" : v(p, "mark").equals("2") ? "protocol" : null;
                return page == null ? r(101, null) : r(100, M.of("url", BASE + "/page/" + page + ".html"));
            }
            case "systeminfo": {
                M n = find(notices, "system_id", v(p, "system_id"));
                return n == null ? r(101, null) : r(100, pick(n, "system_id", "type", "logo_id", "title", "content", "add_time"));
            }
            case "receiveaddressinfo": {
                M a = find(addresses, "address_id", v(p, "address_id"));
                return a == null ? r(101, null) : r(100, pick(a, ADDRESS));
            }
            case "updatereceiveaddress": {
                M a = find(addresses, "address_id", v(p, "address_id"));
                if (a == null) {
                    return r(101, null);
                }
                if (!isTel(v(p, "tel_phone"))) {
                    return r(103, null);
                }
                setAddress(a, p);
                return r(100, pick(a, ADDRESS));
            }
            case "deletereceiveaddress":
                return r(addresses.remove(find(addresses, "address_id", v(p, "address_id"))) ? 100 : 101, null);
            case "userfeedback":
                feedback.add(M.of("user_id", v(p, "user_id"), "content", v(p, "content"), "add_time", now()));
                System.out.println("shopserver: feedback from '" + v(p, "user_id") + "': " + v(p, "content"));
                return r(100, null);
            case "orderpay": {
                M o = find(orders, "order_id", v(p, "order_id"));
                if (o == null) {
                    return r(101, null);
                }
                if (!o.s("order_state").equals("1")) {
                    o.put("order_state", "1");
                    o.put("pay_ment_type", "2");
                    notices.add(M.of("system_id", id(), "user_id", o.s("user_id"), "type", "1", "logo_id", o.s("order_id"),
                            "title", "订单已确认", "content", "<p>订单 " + o.s("order_no") + " 已确认，货到付款，请留意配送。</p>", "add_time", now()));
                }
                return r(100, null);
            }
        }
        if (u == null) {
            return name.matches("userinfo|updateuserimg|updatenickname|updateloginname|updateoldpwd|addorcancelcollect|"
                    + "getcollectgoodslist|deletecollect|addshopcart|addreceiveaddress|receiveaddresslist|getcouponlist|systemlist|"
                    + "delsinglesystemuser|shopcartlist|updateshopcartnum|deleteshopcart|submitorder|orderlist|orderdetails")
                    ? r(101, null) : null;
        }
        String uid = u.s("user_id");
        switch (name) {
            case "userinfo":
                return r(100, pick(u, USER));
            case "updateuserimg": {
                if (photo == null) {
                    return r(101, null);
                }
                String file = "head_" + uid + "_" + id();
                uploads.put(file, photo);
                u.put("head_img", img(file));
                return r(100, pick(u, USER));
            }
            case "updatenickname":
                u.put("nick_name", v(p, "nick_name"));
                return r(100, pick(u, USER));
            case "updateloginname": {
                String tel = v(p, "user_tel");
                if (!codeOk(tel, v(p, "verify_code"))) {
                    return r(104, null);
                }
                M other = find(users, "login_name", tel);
                if (other != null && other != u) {
                    return r(103, null);
                }
                u.put("login_name", tel);
                return r(100, pick(u, USER));
            }
            case "updateoldpwd":
                if (!u.s("login_pwd").equals(v(p, "old_pwd"))) {
                    return r(103, null);
                }
                u.put("login_pwd", v(p, "new_pwd"));
                return r(100, null);
            case "addorcancelcollect": {
                if (g == null) {
                    return r(101, null);
                }
                M c = collected(uid, g);
                if (c != null) {
                    collects.remove(c);
                    return r(103, null);
                }
                collects.add(0, M.of("user_id", uid, "goods_id", g.s("goods_id")));
                return r(100, null);
            }
            case "getcollectgoodslist": {
                List<M> list = new ArrayList<>();
                for (M c : where(collects, x -> x.s("user_id").equals(uid))) {
                    list.add(pick(find(goods, "goods_id", c.s("goods_id")), GOODS));
                }
                return list(list, p);
            }
            case "deletecollect":
                collects.remove(g == null ? null : collected(uid, g));
                return r(100, null);
            case "addshopcart": {
                if (g == null) {
                    return r(101, null);
                }
                M row = find(where(carts, x -> x.s("user_id").equals(uid)), "goods_id", g.s("goods_id"));
                int n = (row == null ? 0 : num(row.s("buy_num"))) + 1;
                if (n > num(g.s("stock_num"))) {
                    return r(103, null);
                }
                if (row == null) {
                    carts.add(M.of("shop_cart_id", id(), "user_id", uid, "goods_id", g.s("goods_id"), "buy_num", "1"));
                } else {
                    row.put("buy_num", String.valueOf(n));
                }
                return r(100, null);
            }
            case "addreceiveaddress": {
                if (!isTel(v(p, "tel_phone"))) {
                    return r(103, null);
                }
                if (where(addresses, x -> x.s("user_id").equals(uid)).size() >= ADDRESS_LIMIT) {
                    return r(104, null);
                }
                M a = M.of("address_id", id(), "user_id", uid);
                addresses.add(a);
                setAddress(a, p);
                return r(100, pick(a, ADDRESS));
            }
            case "receiveaddresslist": {
                List<M> list = where(addresses, x -> x.s("user_id").equals(uid));
                list.sort((a, b) -> b.s("is_default").compareTo(a.s("is_default")));
                return list(pick(list, ADDRESS), p);
            }
            case "getcouponlist":
                return list(pick(where(coupons, x -> x.s("user_id").equals(uid) && x.s("state").equals(v(p, "mark"))),
                        "coupon_id", "coupon_name", "coupon_amount", "state", "validity_period"), p);
            case "systemlist": {
                List<M> list = where(notices, x -> (x.s("user_id").isEmpty() || x.s("user_id").equals(uid))
                        && !hiddenNotices.contains(uid + "/" + x.s("system_id")));
                Collections.reverse(list);
                list.sort((a, b) -> b.s("add_time").compareTo(a.s("add_time")));
                return list(pick(list, "system_id", "type", "logo_id", "title", "content", "add_time"), p);
            }
            case "delsinglesystemuser":
                hiddenNotices.add(uid + "/" + v(p, "system_id"));
                return r(100, null);
            case "shopcartlist": {
                List<M> list = new ArrayList<>();
                for (M row : where(carts, x -> x.s("user_id").equals(uid))) {
                    M item = find(goods, "goods_id", row.s("goods_id"));
                    list.add(M.of("shop_cart_id", row.s("shop_cart_id"), "goods_id", item.s("goods_id"), "goods_name", item.s("goods_name"),
                            "goods_photo", item.s("goods_image"), "goods_price", item.s("member_price"), "buy_num", row.s("buy_num")));
                }
                return r(list.isEmpty() ? 101 : 100, list);
            }
            case "updateshopcartnum": {
                M row = find(where(carts, x -> x.s("user_id").equals(uid)), "shop_cart_id", v(p, "shop_cart_id"));
                if (row == null) {
                    return r(101, null);
                }
                if (num(v(p, "buy_num")) > num(find(goods, "goods_id", row.s("goods_id")).s("stock_num"))) {
                    return r(103, null);
                }
                row.put("buy_num", v(p, "buy_num"));
                return r(100, null);
            }
            case "deleteshopcart": {
                List<String> ids = Arrays.asList(v(p, "shop_cart_ids").split(","));
                carts.removeIf(x -> x.s("user_id").equals(uid) && ids.contains(x.s("shop_cart_id")));
                return r(100, null);
            }
            case "submitorder":
                return submit(uid, p);
            case "orderlist": {
                List<M> list = where(orders, x -> x.s("user_id").equals(uid));
                Collections.reverse(list);
                List<M> rows = new ArrayList<>();
                for (M o : list) {
                    rows.add(orderRow(o));
                }
                return list(rows, p);
            }
            case "orderdetails": {
                M o = find(where(orders, x -> x.s("user_id").equals(uid)), "order_id", v(p, "order_id"));
                if (o == null) {
                    return r(101, null);
                }
                M d = new M();
                for (String k : new String[] {"add_time", "order_total_fees", "re_fund_state", "order_state", "order_id", "goods_count",
                        "order_no", "telphone", "goods_total_fees", "order_status", "memo", "pay_ment_type"}) {
                    d.put(k, b64(o.s(k)));
                }
                d.put("addressinfo", o.s("addressinfo"));
                List<M> rows = new ArrayList<>();
                for (M item : o.l("ordergoodslist")) {
                    M row = new M();
                    item.forEach((k, x) -> row.put(k, b64(x.toString())));
                    rows.add(row);
                }
                d.put("ordergoodslist", rows);
                return r(100, d);
            }
        }
        return null;
    }

    synchronized void addCoupons(String uid, String state, int count) {
        for (int i = 1; i <= count; i++) {
            coupons.add(M.of("coupon_id", id(), "user_id", uid, "coupon_name", "券" + i, "coupon_amount", "5", "state", state,
                    "validity_period", "2024-01-01至2099-12-31"));
        }
    }

    private M submit(String uid, Map<String, String> p) {
        List<String> ids = Arrays.asList(v(p, "shop_cart_ids").split(","));
        List<M> rows = where(carts, x -> x.s("user_id").equals(uid) && ids.contains(x.s("shop_cart_id")));
        if (rows.isEmpty()) {
            return r(101, null);
        }
        M a = find(addresses, "address_id", v(p, "address_id"));
        if (a == null || !a.s("user_id").equals(uid)) {
            return r(103, null);
        }
        M coupon = v(p, "coupon_id").isEmpty() ? null : find(coupons, "coupon_id", v(p, "coupon_id"));
        if (!v(p, "coupon_id").isEmpty() && (coupon == null || !coupon.s("user_id").equals(uid) || !coupon.s("state").equals("1"))) {
            return r(104, null);
        }
        double total = 0;
        int count = 0;
        List<M> items = new ArrayList<>();
        for (M row : rows) {
            M g = find(goods, "goods_id", row.s("goods_id"));
            int n = num(row.s("buy_num"));
            total += dbl(g.s("member_price")) * n;
            count += n;
            g.put("stock_num", String.valueOf(Math.max(0, num(g.s("stock_num")) - n)));
            g.put("sale_num", String.valueOf(num(g.s("sale_num")) + n));
            items.add(M.of("goods_id", g.s("goods_id"), "goods_name", g.s("goods_name"), "goods_photo", g.s("goods_image"),
                    "goods_price", g.s("member_price"), "buy_num", row.s("buy_num"), "is_comment", "0"));
        }
        carts.removeAll(rows);
        double off = 0;
        if (coupon != null) {
            coupon.put("state", "2");
            off = dbl(coupon.s("coupon_amount"));
        }
        String id = id();
        M o = M.of("order_id", id, "user_id", uid, "order_no", "WE" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + id,
                "order_total_fees", money(Math.max(0, total - off)), "goods_total_fees", money(total), "goods_count", String.valueOf(count),
                "order_state", "0", "order_status", "0", "re_fund_state", "0", "pay_ment_type", "", "add_time", now(),
                "telphone", seed.s("service_tel"), "memo", v(p, "memo"),
                "addressinfo", a.s("consignee") + " " + a.s("tel_phone") + " " + a.s("address") + a.s("house_number"), "ordergoodslist", items);
        orders.add(o);
        return r(100, orderRow(o));
    }

    private static M orderRow(M o) {
        M row = pick(o, ORDER);
        row.put("ordergoodslist", pick(o.l("ordergoodslist"), "goods_id", "goods_name", "goods_photo", "goods_price", "buy_num"));
        return row;
    }

    private void setAddress(M a, Map<String, String> p) {
        for (String k : new String[] {"consignee", "tel_phone", "address", "house_number", "latitude", "longitude"}) {
            a.put(k, v(p, k));
        }
        // A user has one default address: saving a default sets the user's others to "0".
        for (M other : where(addresses, x -> v(p, "is_default").equals("1") && x.s("user_id").equals(a.s("user_id")))) {
            other.put("is_default", "0");
        }
        a.put("is_default", v(p, "is_default").equals("1") ? "1" : "0");
    }

    /** Filter lists of a class (each starting with its "all" entry), and the price bands. */
    private M filters(M cl) {
        M m = new M();
        m.put("flavortypelist", cl == null ? new ArrayList<>() : withAll(cl.l("flavors"), "flavor_id", "flavor_name"));
        m.put("productlist", cl == null ? new ArrayList<>() : withAll(cl.l("origins"), "area_id", "area_name"));
        m.put("packagelist", cl == null ? new ArrayList<>() : withAll(cl.l("packages"), "package_id", "package_name"));
        m.put("pricelist", seed.l("prices"));
        return m;
    }

    private static List<M> withAll(List<M> list, String idKey, String nameKey, String... more) {
        List<M> out = new ArrayList<>();
        if (!list.isEmpty()) {
            M all = M.of(idKey, "0", nameKey, "全部");
            for (String k : more) {
                all.put(k, "");
            }
            out.add(all);
            out.addAll(list);
        }
        return out;
    }

    byte[] image(String name) throws IOException {
        byte[] up = uploads.get(name);
        if (up != null) {
            return up;
        }
        byte[] png = PNGS.get(name);
        if (png == null) {
            System.setProperty("java.awt.headless", "true");
            BufferedImage im = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            int[] px = new int[64 * 64];
            Arrays.fill(px, name.hashCode() & 0xbfbfbf | 0x303030);
            im.setRGB(0, 0, 64, 64, px, 0, 64);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(im, "png", out);
            PNGS.put(name, png = out.toByteArray());
        }
        return png;
    }

    synchronized String page(String name) {
        M page = (M) ((M) seed.get("pages")).get(name);
        M g = name.startsWith("goods_") ? find(goods, "goods_id", name.substring(6)) : null;
        if (page == null && g == null) {
            return null;
        }
        String title = page != null ? page.s("title") : g.s("goods_name");
        String body = page != null ? page.s("body") : g.s("brand_name") + " · " + g.s("area_name") + " · " + g.s("net_content")
                + "<br>" + g.s("materials") + "<br><img src=\"" + g.s("goods_image") + "\">";
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1><p>" + body
                + "</p></body></html>";
    }

    private M collected(String uid, M g) {
        return find(where(collects, x -> x.s("user_id").equals(uid)), "goods_id", g.s("goods_id"));
    }

    private boolean codeOk(String tel, String code) {
        return !code.isEmpty() && code.equals(codes.get(tel));
    }

    private static boolean isTel(String tel) {
        return tel.matches("1\\d{10}");
    }

    private static M r(int code, Object result) {
        return M.of("code", code, "message", code == 100 ? "ok" : code == 101 ? "no data" : "refused", "result", result);
    }

    /** One page (`page` 1-based, `page_size`) of a list; 101 when it is empty. */
    private static M list(List<M> all, Map<String, String> p) {
        List<M> page = page(all, p);
        return r(page.isEmpty() ? 101 : 100, page);
    }

    private static List<M> page(List<M> all, Map<String, String> p) {
        int size = v(p, "page_size").isEmpty() ? 10 : num(v(p, "page_size"));
        int from = (Math.max(1, v(p, "page").isEmpty() ? 1 : num(v(p, "page"))) - 1) * size;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static List<M> where(List<M> list, Predicate<M> test) {
        return list.stream().filter(test).collect(Collectors.toCollection(ArrayList::new));
    }

    private static M find(List<M> list, String key, String value) {
        for (M m : list) {
            if (m.s(key).equals(value)) {
                return m;
            }
        }
        return null;
    }

    private static M pick(M m, String... keys) {
        M out = new M();
        for (String k : keys) {
            out.put(k, m.containsKey(k) ? m.get(k) : "");
        }
        return out;
    }

    private static List<M> pick(List<M> list, String... keys) {
        List<M> out = new ArrayList<>();
        for (M m : list) {
            out.add(pick(m, keys));
        }
        return out;
    }

    private static String v(Map<String, String> p, String key) {
        String s = p.get(key);
        return s == null ? "" : s.trim();
    }

    private static int num(String s) {
        return (int) Double.parseDouble(s);
    }

    private static double dbl(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String money(double d) {
        return String.format(Locale.US, "%.2f", d);
    }

    private static double km(double la1, double lo1, double la2, double lo2) {
        double a = Math.pow(Math.sin(Math.toRadians(la2 - la1) / 2), 2)
                + Math.cos(Math.toRadians(la1)) * Math.cos(Math.toRadians(la2)) * Math.pow(Math.sin(Math.toRadians(lo2 - lo1) / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String img(String name) {
        return BASE + "/img/" + name + ".png";
    }

    private static String b64(String s) {
        return Base64.getEncoder().withoutPadding().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
    }

    private String id() {
        return String.valueOf(++seq);
    }
}
