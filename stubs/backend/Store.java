/*
 * Stands in for the app's backend server: this is its state (accounts, passports, SMS codes, cars and
 * auctions, bids, orders, messages, chat rooms, sellers' cars, base data) and the work done for each
 * route of http/Api.java. It starts from seed.json and changes with each request. BackendServer feeds
 * it the requests.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

class Store {

    /** 业务错误：error_code 与提示文字 */
    static class Fail extends RuntimeException {
        final String code;

        Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    static final String NO_LOGIN = "40001", KICKED = "999999", BAD_TOKEN = "40002", BAD_PARAM = "10001",
            BAD_ACCOUNT = "10002", BAD_CODE = "10003", REFUSED = "20001", NOT_FOUND = "40004";

    static class User {
        int id, province, city, is_auth = -1, user_source, deposit, push_status = 1;
        String mobile, username, password, name = "", nickname = "", head_photo = "", company_name = "", id_card = "",
                id_card_photo = "", ease_username, ease_password, ease_nickname, registration_id;
        List<Integer> favorites = new ArrayList<>();
        JsonObject demand;
    }

    /** 卖家的车（sale id）：发车表单的原样字段在 info 里，检测报告在 report 里 */
    static class Sale {
        int id, user_id, status;
        boolean deleted;
        String photo;
        JsonObject info = new JsonObject(), report;
    }

    /** 一场竞拍（session car id） */
    static class Session {
        int id, sale_id, auc_type = 1, price, reserve_price, status = 1, check_status, look_num, choice,
                is_activity_car, invite_bid, minutes, hidden;
        String bgn_time, end_time;
    }

    static class Bid {
        int id, session_id, user_id, price, notice, minutes;
        boolean refused;
        String created_at;
    }

    static class Order {
        String order_id, created_at;
        int session_id, buyer_id, bid_id, trade_price, is_seckill, extract_type, pay_type, status, pay_status, minutes;
    }

    static class Message {
        int user_id, minutes;
        String title, content, message_type, extras = "{}", created_at;
    }

    static class Room {
        String id, object_id, type, last_message, last_time;
        int session_id, buyer_id, seller_id;
        Set<Integer> removed = new HashSet<>();
    }

    static class Seed {
        JsonObject config, pages, page_titles, versions, service, dictionary;
        List<JsonObject> provinces, cities, brands, series, models, banners, news;
        List<User> users;
        List<Sale> sales;
        List<Session> sessions;
        List<Bid> bids;
        List<Order> orders;
        List<Message> messages;
    }

    final String base;
    final Seed seed;
    final List<User> users;
    final List<Sale> sales;
    final List<Session> sessions;
    final List<Bid> bids;
    final List<Order> orders;
    final List<Message> messages;
    final List<Room> rooms = new ArrayList<>();
    final List<JsonObject> feedback = new ArrayList<>();
    final Map<String, Integer> passports = new HashMap<>();
    final Set<String> kicked = new HashSet<>();
    final Set<String> tokens = new HashSet<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, String> lastSms = new HashMap<>();
    final Map<String, byte[]> pictures = new HashMap<>();
    final Random random = new Random();
    int nextId = 1000;

    Store(String base) {
        this.base = base;
        InputStream in = Store.class.getResourceAsStream("/backend/seed.json");
        if (in == null) throw new IllegalStateException("/backend/seed.json is not on the class path");
        seed = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
        users = seed.users;
        sales = seed.sales;
        sessions = seed.sessions;
        bids = seed.bids;
        orders = seed.orders;
        messages = seed.messages;
        long now = System.currentTimeMillis();
        for (Session s : sessions) {
            s.end_time = time(now + s.minutes * 60000L);
            s.bgn_time = time(now - (2 * 24 * 60 - s.id) * 60000L);
        }
        for (Bid b : bids) b.created_at = time(now + b.minutes * 60000L);
        for (Order o : orders) o.created_at = time(now + o.minutes * 60000L);
        for (Message m : messages) m.created_at = time(now + m.minutes * 60000L);
        for (User u : users) u.head_photo = img(u.head_photo);
    }

    // ------------------------------------------------------------------ dispatch

    synchronized JsonElement call(String method, String path, Map<String, String> p) {
        tick();
        String token = s(p, "_token");
        if (!token.isEmpty() && !tokens.contains(token) && !path.equals("token")) throw new Fail(BAD_TOKEN, "登录凭证已过期，请重试");
        switch (method + " " + path) {
            case "GET token": return token(p);
            case "GET config/auctionv2": return config();
            case "GET config/dictionary": return seed.dictionary;
            case "GET config/version": return version(p);
            case "GET config/banner": return banners();
            case "GET config/news": return news();
            case "POST user/login": return login(p);
            case "POST user/login273": return login273(p);
            case "POST user/validcode": return validCode(p);
            case "POST user/register": return register(p);
            case "POST user/password": return password(p);
            case "POST user/logout": return logout(p);
            case "POST user/jpush": me(p).registration_id = s(p, "registration_id"); return new JsonObject();
            case "GET user/info": return userInfo(me(p));
            case "POST user/info": return updateUserInfo(me(p), p);
            case "POST user/auth": return auth(me(p), p);
            case "POST feedback/save": return feedback(me(p), p);
            case "GET users/demand/get": return me(p).demand;
            case "POST users/demand/save": return saveDemand(me(p), p);
            case "GET users/demand/pushstatus": me(p).push_status = n(p, "status"); return new JsonObject();
            case "GET auctionV2/car": return allCars(p);
            case "POST auctionV2/bid/maxbid": return maxBid(p);
            case "GET auctionV2/car/choiceness": return carList(opt(p), onSale(s -> s.choice == 1), 10);
            case "GET auctionV2/car/hot": return carList(opt(p), hot(), 8);
            case "GET auctionV2/car/activity": return carList(opt(p), onSale(s -> s.is_activity_car == 1), 20);
            case "GET auctionV2/car/my": return myCars(me(p));
            case "GET auctionV2/car/favorite": return favorites(me(p));
            case "GET auctionV2/car/bidcarlist": return bidCars(me(p), p);
            case "GET auctionV2/car/aucstatus": return obj("status", session(p, "id").status);
            case "GET auction/account/isdeposit": return obj("is_deposit", me(p).deposit);
            case "GET sale/car/shareinfo": return shareInfo(session(p, "id"));
            case "GET auctionV2/car/infobyeasename": return easeInfo(s(p, "easename"));
            case "GET sale/car/info": return car(session(p, "id"), opt(p));
            case "GET auctionV2/bid": return bidList(me(p), session(p, "session_car_id"));
            case "POST auctionV2/bid": return placeBid(me(p), p);
            case "POST auctionV2/bid/notice": return bidNotice(me(p), p);
            case "GET auctionV2/bid/newbid": return newBids(me(p), p);
            case "GET auctionV2/bid/bid": return roomBid(me(p), p);
            case "POST auctionV2/bid/refuse": return refuse(me(p), p);
            case "POST auctionV2/order/save": return saveOrder(me(p), p);
            case "POST auctionV2/order/confirm": return confirmOrder(me(p), p);
            case "POST auctionV2/order/paystatus": return payStatus(me(p), p);
            case "GET auctionV2/order/list": return orderList(me(p), p);
            case "GET auctionV2/order/contact": return orderContact(me(p), p);
            case "GET auctionV2/message": return messageList(me(p), p);
            case "GET auctionV2/message/chat": return chatList(me(p));
            case "POST auctionV2/message/chatremove": return chatRemove(me(p), p);
            case "POST auctionV2/car/room": return room(me(p), p);
            case "GET customer/customer/service": return customerService(p);
            case "POST sale/car/publish": return publish(me(p), p);
            case "POST sale/car/report": return saveReport(me(p), p);
            case "GET sale/car/report": return report(ownSale(me(p), n(p, "id")));
            case "GET sale/car/carinfo": return carInfo(sale(n(p, "id")));
            case "GET sale/car/evaluate": return evaluate(ownSale(me(p), n(p, "id")));
            case "POST sale/car/auction": return startAuction(me(p), p);
            case "GET sale/car/auction": return sellerList(me(p), p);
            case "GET sale/car/wait": return waitList(me(p), p);
            case "POST auctionV2/car/del": return delSession(me(p), p);
            case "POST auctionV2/car/finish": return takeDown(me(p), p);
            case "POST sale/car/del": return delSale(me(p), p);
            case "GET base/vehicle/brands": return list(filter(seed.brands, b -> !"1".equals(s(p, "is_hot")) || b.get("is_hot").getAsInt() == 1), this::brand);
            case "GET base/vehicle/serieses": return list(filter(seed.series, x -> x.get("brand_id").getAsInt() == n(p, "brand_id")), x -> x);
            case "GET base/vehicle/models": return list(filter(seed.models, x -> x.get("series_id").getAsInt() == n(p, "series_id")), x -> x);
            case "GET base/location/province": return list(seed.provinces, x -> x);
            case "GET base/location/city": return list(filter(seed.cities, x -> x.get("province_id").getAsInt() == n(p, "province_id")), x -> x);
            case "GET base/location/haveservice": return obj("is_have_service", hasService(n(p, "city_id")) ? 1 : 2);
            default: throw new Fail("404", "接口不存在");
        }
    }

    // ------------------------------------------------------------------ token, config

    JsonElement token(Map<String, String> p) {
        if (s(p, "appid").isEmpty() || s(p, "secret").isEmpty()) throw new Fail(BAD_PARAM, "应用参数错误");
        String t = hex(16);
        tokens.add(t);
        return obj("token", t);
    }

    JsonObject config() {
        JsonObject c = seed.config.deepCopy();
        c.remove("app_id");
        for (Map.Entry<String, JsonElement> e : seed.pages.entrySet()) c.addProperty(e.getKey(), base + e.getValue().getAsString().replace("{host}", base));
        c.addProperty("has_activity", onSale(s -> s.is_activity_car == 1).isEmpty() ? 0 : 1);
        return c;
    }

    JsonElement version(Map<String, String> p) {
        JsonObject v = seed.versions.getAsJsonObject(s(p, "app"));
        if (v == null) throw new Fail(BAD_PARAM, "未知的应用");
        v = v.deepCopy();
        v.addProperty("url", base + v.get("url").getAsString());
        return v;
    }

    JsonElement banners() {
        return list(seed.banners, b -> {
            JsonObject o = b.deepCopy();
            o.addProperty("photo", img(o.get("photo").getAsString()));
            if (!o.get("url").getAsString().isEmpty()) o.addProperty("url", base + o.get("url").getAsString());
            return o;
        });
    }

    JsonElement news() {
        return list(seed.news, x -> obj("title", x.get("title").getAsString(), "url", base + x.get("url").getAsString()));
    }

    // ------------------------------------------------------------------ accounts

    JsonElement login(Map<String, String> p) {
        String mobile = s(p, "mobile");
        User u = userByMobile(mobile);
        if (!s(p, "valid_code").isEmpty()) {
            useCode(mobile, "login", s(p, "valid_code"));
            if (u == null) throw new Fail(BAD_ACCOUNT, "该手机号尚未注册");
        } else {
            if (u == null) throw new Fail(BAD_ACCOUNT, "该手机号尚未注册");
            if (!u.password.equals(s(p, "password"))) throw new Fail(BAD_ACCOUNT, "密码错误，请重新输入");
        }
        if (!s(p, "registration_id").isEmpty()) u.registration_id = s(p, "registration_id");
        return loginData(u, newPassport(u));
    }

    JsonElement login273(Map<String, String> p) {
        User u = null;
        for (User x : users) if (x.username != null && x.username.equals(s(p, "username"))) u = x;
        if (u == null || !u.password.equals(s(p, "password"))) throw new Fail(BAD_ACCOUNT, "用户名或密码错误");
        JsonObject o = loginData(u, newPassport(u));
        o.addProperty("user_source", u.user_source);
        return o;
    }

    JsonObject loginData(User u, String passport) {
        return obj("passport", passport, "id", u.id, "name", u.name, "nickname", u.nickname, "head_photo", u.head_photo,
                "is_auth", u.is_auth, "ease_username", u.ease_username, "ease_password", u.ease_password,
                "ease_nickname", u.ease_nickname);
    }

    JsonElement validCode(Map<String, String> p) {
        String mobile = s(p, "mobile"), type = s(p, "type");
        if (!mobile.matches("1\\d{10}")) throw new Fail(BAD_PARAM, "请输入正确的手机号");
        if (!Arrays.asList("login", "reg", "pwd").contains(type)) throw new Fail(BAD_PARAM, "验证码类型错误");
        if (type.equals("reg") && userByMobile(mobile) != null) throw new Fail(BAD_ACCOUNT, "该手机号已注册");
        if (!type.equals("reg") && userByMobile(mobile) == null) throw new Fail(BAD_ACCOUNT, "该手机号尚未注册");
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        smsCodes.put(mobile + "/" + type, code);
        lastSms.put(mobile, code);
        return new JsonObject();
    }

    void useCode(String mobile, String type, String code) {
        if (!code.equals(smsCodes.get(mobile + "/" + type))) throw new Fail(BAD_CODE, "验证码错误");
        smsCodes.remove(mobile + "/" + type);
    }

    JsonElement register(Map<String, String> p) {
        String mobile = s(p, "mobile");
        if (userByMobile(mobile) != null) throw new Fail(BAD_ACCOUNT, "该手机号已注册");
        useCode(mobile, "reg", s(p, "valid_code"));
        User u = newUser(mobile, s(p, "password"));
        u.registration_id = s(p, "registration_id");
        return obj("passport", newPassport(u));
    }

    User newUser(String mobile, String password) {
        if (!mobile.matches("1\\d{10}")) throw new Fail(BAD_PARAM, "请输入正确的手机号");
        if (password.length() < 6) throw new Fail(BAD_PARAM, "密码至少6位");
        User u = new User();
        u.id = users.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
        u.mobile = mobile;
        u.password = password;
        u.nickname = "用户" + mobile.substring(7);
        u.ease_username = "u" + u.id;
        // 由聊天账号名算出
        u.ease_password = String.format(Locale.US, "%08x", ("ease:" + u.ease_username).hashCode());
        u.ease_nickname = u.nickname;
        users.add(u);
        message(u.id, "欢迎使用", "欢迎来到二手车竞拍平台，缴纳保证金后即可参与出价。", "system", new JsonObject());
        return u;
    }

    JsonElement password(Map<String, String> p) {
        User u;
        if (p.containsKey("old_password")) {
            u = me(p);
            if (!u.password.equals(s(p, "old_password"))) throw new Fail(BAD_ACCOUNT, "原密码错误");
        } else {
            u = userByMobile(s(p, "mobile"));
            if (u == null) throw new Fail(BAD_ACCOUNT, "该手机号尚未注册");
            useCode(u.mobile, "pwd", s(p, "valid_code"));
        }
        if (s(p, "password").length() < 6) throw new Fail(BAD_PARAM, "密码至少6位");
        u.password = s(p, "password");
        return obj("passport", newPassport(u));
    }

    JsonElement logout(Map<String, String> p) {
        passports.remove(s(p, "_passport"));
        kicked.remove(s(p, "_passport"));
        return new JsonObject();
    }

    /** 新的登录凭证；同一账号之前的凭证都算被挤下线 */
    String newPassport(User u) {
        for (Map.Entry<String, Integer> e : new ArrayList<>(passports.entrySet())) {
            if (e.getValue() == u.id) {
                passports.remove(e.getKey());
                kicked.add(e.getKey());
            }
        }
        String passport = hex(16);
        passports.put(passport, u.id);
        return passport;
    }

    /** 必须登录 */
    User me(Map<String, String> p) {
        User u = opt(p);
        if (u == null) throw new Fail(NO_LOGIN, "请先登录");
        return u;
    }

    /** 登录可选 */
    User opt(Map<String, String> p) {
        String passport = s(p, "_passport");
        if (kicked.contains(passport)) throw new Fail(KICKED, "您的账号已在其他设备登录，请重新登录");
        Integer id = passports.get(passport);
        return id == null ? null : user(id);
    }

    JsonElement userInfo(User u) {
        String[] auth = {"未申请", "审核中", "已认证", "认证失败"};
        return obj("company_name", u.company_name, "province", u.province, "province_caption", provinceName(u.province),
                "city", u.city, "city_caption", cityName(u.city), "name", u.name, "id_card_photo", u.id_card_photo.isEmpty() ? "" : img(u.id_card_photo),
                "is_auth", u.is_auth, "is_auth_caption", auth[u.is_auth + 1], "id_card", u.id_card);
    }

    JsonElement updateUserInfo(User u, Map<String, String> p) {
        if (p.containsKey("province") || p.containsKey("city")) {
            if (cityName(n(p, "city")).isEmpty()) throw new Fail(BAD_PARAM, "请选择所在城市");
            u.province = n(p, "province");
            u.city = n(p, "city");
        }
        if (p.containsKey("company_name")) u.company_name = s(p, "company_name");
        if (p.containsKey("name")) u.name = s(p, "name");
        return new JsonObject();
    }

    JsonElement auth(User u, Map<String, String> p) {
        if (s(p, "name").isEmpty() || s(p, "id_card").isEmpty() || s(p, "id_card_photo").isEmpty()) throw new Fail(BAD_PARAM, "请填写完整的认证信息");
        if (u.is_auth == 1) throw new Fail(REFUSED, "您已通过认证");
        u.name = s(p, "name");
        u.id_card = s(p, "id_card");
        u.id_card_photo = s(p, "id_card_photo");
        u.is_auth = 0;
        return new JsonObject();
    }

    JsonElement feedback(User u, Map<String, String> p) {
        if (s(p, "content").trim().isEmpty()) throw new Fail(BAD_PARAM, "请输入反馈内容");
        feedback.add(obj("user_id", u.id, "content", s(p, "content"), "created_at", now()));
        return new JsonObject();
    }

    JsonElement saveDemand(User u, Map<String, String> p) {
        JsonObject d = new JsonObject();
        if (!s(p, "company_name").isEmpty()) u.company_name = s(p, "company_name");
        d.addProperty("company_name", u.company_name);
        d.addProperty("province", n(p, "province"));
        d.addProperty("province_caption", provinceName(n(p, "province")));
        d.addProperty("city", n(p, "city"));
        d.addProperty("city_caption", cityName(n(p, "city")));
        d.addProperty("emission_standards", n(p, "emission_standards"));
        d.addProperty("emission_standards_caption", dict("car", "emission_standards", s(p, "emission_standards")));
        for (String[] k : new String[][]{{"price_type", "user"}, {"age_type", "user"}, {"car_types", "car"}}) {
            String group = k[0].equals("age_type") ? "car_age" : k[0].equals("car_types") ? "car_type" : "price_type";
            d.addProperty(k[0], s(p, k[0]));
            d.addProperty(k[0] + "_caption", keys(s(p, k[0])).stream().map(x -> dict(k[1], group, x)).collect(Collectors.joining(",")));
        }
        d.addProperty("car_brands", s(p, "car_brands"));
        d.addProperty("car_brands_caption", keys(s(p, "car_brands")).stream().map(x -> name(seed.brands, Integer.parseInt(x))).collect(Collectors.joining(",")));
        d.addProperty("user_id", String.valueOf(u.id));
        u.demand = d;
        return new JsonObject();
    }

    // ------------------------------------------------------------------ cars for buyers

    JsonElement allCars(Map<String, String> p) {
        User v = opt(p);
        List<Session> found = filterCars(p);
        int offset = n(p, "offset"), limit = p.containsKey("limit") ? n(p, "limit") : 20;
        JsonObject o = carList(v, page(found, offset, limit), limit);
        o.addProperty("sys_time", now());
        o.addProperty("total", found.size());
        return o;
    }

    List<Session> filterCars(Map<String, String> p) {
        Set<Session> hot = new HashSet<>(hot());
        String[] words = s(p, "keyword").trim().isEmpty() ? new String[0] : s(p, "keyword").trim().split("\\s+");
        List<Session> found = onSale(s -> {
            Sale sa = sale(s.sale_id);
            if (!any(p, "province") && num(sa, "province") != n(p, "province")) return false;
            if (!any(p, "city") && num(sa, "city") != n(p, "city")) return false;
            if (!any(p, "brand_id") && num(sa, "brand_id") != n(p, "brand_id")) return false;
            if (!any(p, "series_id") && num(sa, "series_id") != n(p, "series_id")) return false;
            if (!any(p, "emission_standards") && num(sa, "emission_standards") < n(p, "emission_standards")) return false;
            if (!any(p, "type_id") && !keys(s(p, "type_id")).contains(String.valueOf(typeOf(sa)))) return false;
            if (!inRange(s.price / 10000.0, s(p, "one_price"))) return false;
            if (!inRange(age(sa), s(p, "card_time"))) return false;
            if (!inRange(num(sa, "kilometer") / 10000.0, s(p, "kilometer"))) return false;
            String list = s(p, "list_type");
            if (list.equals("info") && s.choice != 1 || list.equals("hot") && !hot.contains(s)
                    || list.equals("activity") && s.is_activity_car != 1) return false;
            String text = title(sa) + " " + cityName(num(sa, "city")) + " " + str(sa, "feature_tags");
            for (String w : words) if (!text.toLowerCase(Locale.ROOT).contains(w.toLowerCase(Locale.ROOT))) return false;
            return true;
        });
        Comparator<Session> by;
        switch (s(p, "order_by")) {
            case "price_asc": by = Comparator.comparingInt(s -> s.price); break;
            case "price_desc": by = Comparator.comparingInt((Session s) -> s.price).reversed(); break;
            case "age_asc": by = Comparator.comparing((Session s) -> str(sale(s.sale_id), "card_time")).reversed(); break;
            case "mileage_asc": by = Comparator.comparingInt(s -> num(sale(s.sale_id), "kilometer")); break;
            case "end_time_asc": by = Comparator.comparing(s -> s.end_time); break;
            default: by = Comparator.comparing((Session s) -> s.bgn_time).reversed();
        }
        found.sort(by);
        return found;
    }

    JsonElement maxBid(Map<String, String> p) {
        User v = opt(p);
        JsonArray list = new JsonArray();
        for (JsonElement e : parseArray(s(p, "data"))) {
            Session s = findSession(e.getAsJsonObject().get("id").getAsInt());
            if (s == null) continue;
            list.add(obj("id", String.valueOf(s.id), "max_bid_price", String.valueOf(visibleMax(s, v))));
        }
        long since = ms(s(p, "sys_time"));
        int fresh = (int) filterCars(p).stream().filter(s -> ms(s.bgn_time) > since).count();
        return obj("list", list, "new_num", fresh);
    }

    List<Session> hot() {
        List<Session> l = onSale(s -> true);
        l.sort(Comparator.comparingInt((Session s) -> popularity(s)).reversed());
        return page(l, 0, 8);
    }

    JsonElement myCars(User u) {
        JsonObject d = u.demand;
        return carList(u, onSale(s -> {
            if (d == null) return true;
            Sale sa = sale(s.sale_id);
            if (d.get("province").getAsInt() > 0 && d.get("province").getAsInt() != num(sa, "province")) return false;
            if (d.get("city").getAsInt() > 0 && d.get("city").getAsInt() != num(sa, "city")) return false;
            if (num(sa, "emission_standards") < d.get("emission_standards").getAsInt()) return false;
            if (!inAny(s.price / 10000.0, d.get("price_type").getAsString(), "price_type")) return false;
            if (!inAny(age(sa), d.get("age_type").getAsString(), "car_age")) return false;
            List<String> types = keys(d.get("car_types").getAsString()), brands = keys(d.get("car_brands").getAsString());
            return (types.isEmpty() || types.contains(String.valueOf(typeOf(sa))))
                    && (brands.isEmpty() || brands.contains(String.valueOf(num(sa, "brand_id"))));
        }), 50);
    }

    JsonElement favorites(User u) {
        List<Session> l = new ArrayList<>();
        for (int id : u.favorites) if (findSession(id) != null) l.add(findSession(id));
        JsonObject o = carList(u, l, l.size());
        o.addProperty("sys_time", now());
        o.addProperty("total", l.size());
        return o;
    }

    JsonElement bidCars(User u, Map<String, String> p) {
        List<Session> l = new ArrayList<>();
        for (Bid b : bids) {
            Session s = findSession(b.session_id);
            if (s != null && b.user_id == u.id && !l.contains(s)) l.add(s);
        }
        l.sort(Comparator.comparing((Session s) -> lastBid(s, u).created_at).reversed());
        JsonObject o = carList(u, page(l, n(p, "offset"), n(p, "limit")), 100);
        o.addProperty("sys_time", now());
        o.addProperty("total", l.size());
        return o;
    }

    JsonElement shareInfo(Session s) {
        Sale sa = sale(s.sale_id);
        return obj("title", title(sa), "content", card(sa) + "，" + cityName(num(sa, "city")) + "，一口价" + wan(s.price) + "万，快来出价吧！",
                "photo", cover(sa), "url", base + "page/detail?id=" + s.id);
    }

    JsonElement easeInfo(String easeName) {
        JsonObject cs = seed.service;
        if (cs.get("im_name").getAsString().equals(easeName))
            return obj("id", cs.get("id").getAsInt(), "nickname", cs.get("nickname").getAsString(), "head_photo", img(cs.get("head_photo").getAsString()));
        for (User u : users)
            if (easeName.equals(u.ease_username)) return obj("id", u.id, "nickname", u.nickname, "head_photo", u.head_photo);
        throw new Fail(NOT_FOUND, "用户不存在");
    }

    // ------------------------------------------------------------------ bids

    JsonElement bidList(User u, Session s) {
        boolean seller = sale(s.sale_id).user_id == u.id;
        Bid max = maxBidOf(s);
        List<Bid> l = filter(bids, b -> b.session_id == s.id && (seller || s.auc_type == 1 || b.user_id == u.id));
        l.sort(Comparator.comparing((Bid b) -> b.created_at).reversed());
        JsonArray list = new JsonArray();
        for (Bid b : l) list.add(bidItem(b, seller, max));
        Bid shown = l.stream().max(Comparator.comparingInt(b -> b.price)).orElse(null);
        Bid mine = filter(l, b -> b.user_id == u.id).stream().max(Comparator.comparingInt(b -> b.price)).orElse(null);
        return obj("sys_time", now(), "status", s.status, "list", list, "max_price", shown == null ? 0 : shown.price,
                "head_photo", shown == null ? "" : user(shown.user_id).head_photo, "bid_id", mine == null ? 0 : mine.id,
                "bid_num", countBids(s), "bid_user_num", bidders(s));
    }

    JsonObject bidItem(Bid b, boolean seller, Bid max) {
        User bu = user(b.user_id);
        Session s = findSession(b.session_id);
        boolean ordered = orders.stream().anyMatch(o -> o.bid_id == b.id);
        return obj("id", String.valueOf(b.id), "head_photo", bu.head_photo, "nickname", bu.nickname,
                "buyer_mobile", seller ? bu.mobile : bu.mobile.substring(0, 3) + "****" + bu.mobile.substring(7),
                "all_bid_num", countBids(s), "bid_num", filter(bids, x -> x.session_id == s.id && x.user_id == bu.id).size(),
                "city_caption", cityName(bu.city), "province_caption", provinceName(bu.province), "created_at", b.created_at,
                "is_max_price", max != null && max.id == b.id ? 1 : 0, "price", b.price, "user_id", bu.id,
                "car_status", s.status, "confirm_status", ordered ? 1 : 0);
    }

    JsonElement placeBid(User u, Map<String, String> p) {
        Session s = session(p, "session_car_id");
        int price = n(p, "price");
        if (s.status != 1 || s.check_status != 1 || ms(s.end_time) <= System.currentTimeMillis()) throw new Fail(REFUSED, "竞拍已结束");
        if (sale(s.sale_id).user_id == u.id) throw new Fail(REFUSED, "不能对自己的车辆出价");
        if (u.deposit != 1) throw new Fail(REFUSED, "请先缴纳保证金");
        if (price <= 0) throw new Fail(BAD_PARAM, "请输入出价金额");
        if (price >= s.price) throw new Fail(REFUSED, "出价已达到一口价，请直接抢购");
        Bid before = maxBidOf(s);
        Bid mine = filter(bids, b -> b.session_id == s.id && b.user_id == u.id).stream().max(Comparator.comparingInt(b -> b.price)).orElse(null);
        Bid floor = s.auc_type == 1 ? before : mine;
        if (floor != null && price <= floor.price) throw new Fail(REFUSED, "出价需高于当前最高价" + wan(floor.price) + "万");
        Bid b = new Bid();
        b.id = bids.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
        b.session_id = s.id;
        b.user_id = u.id;
        b.price = price;
        b.notice = "0".equals(s(p, "bid_notice")) ? 0 : 1;
        b.created_at = now();
        bids.add(b);
        if (before != null && before.user_id != u.id)
            message(before.user_id, "出价被超越", "您对" + title(sale(s.sale_id)) + "的出价已被超越，快去加价吧！", "bid", obj("type", "bid", "bid", car(s, user(before.user_id))));
        User seller = user(sale(s.sale_id).user_id);
        message(seller.id, "收到新出价", "您的" + title(sale(s.sale_id)) + "收到新出价" + wan(price) + "万", "bid", obj("type", "bid", "bid", car(s, seller)));
        return obj("session_car_id", String.valueOf(s.id), "end_time", s.end_time, "sys_time", now());
    }

    JsonElement bidNotice(User u, Map<String, String> p) {
        Session s = session(p, "session_car_id");
        List<Bid> mine = filter(bids, b -> b.session_id == s.id && b.user_id == u.id);
        if (mine.isEmpty()) throw new Fail(REFUSED, "您尚未对该车出价");
        for (Bid b : mine) b.notice = n(p, "bid_notice") == 1 ? 1 : 0;
        return new JsonObject();
    }

    JsonElement newBids(User u, Map<String, String> p) {
        String since = s(p, "sys_time");
        JsonArray list = new JsonArray();
        int total = 0;
        for (JsonElement e : parseArray(s(p, "data"))) {
            Session s = findSession(e.getAsJsonObject().get("id").getAsInt());
            if (s == null || sale(s.sale_id).user_id != u.id) continue;
            int fresh = filter(bids, b -> b.session_id == s.id && b.created_at.compareTo(since) > 0).size();
            total += fresh;
            Bid max = maxBidOf(s);
            list.add(obj("id", s.id, "max_price", max == null ? 0.0 : (double) max.price, "new_bid_num", fresh));
        }
        return obj("sys_time", now(), "bid_nums", total, "list", list);
    }

    JsonElement roomBid(User u, Map<String, String> p) {
        Room r = rooms.stream().filter(x -> x.object_id.equals(s(p, "room_id"))).findFirst().orElseThrow(() -> new Fail(NOT_FOUND, "聊天室不存在"));
        if (u.id != r.seller_id && u.id != r.buyer_id) throw new Fail(REFUSED, "无权查看");
        Session s = findSession(r.session_id);
        Bid b = filter(bids, x -> x.session_id == s.id && x.user_id == r.buyer_id).stream().max(Comparator.comparingInt(x -> x.price))
                .orElseThrow(() -> new Fail(NOT_FOUND, "对方暂未出价"));
        return bidItem(b, u.id == r.seller_id, maxBidOf(s));
    }

    JsonElement refuse(User u, Map<String, String> p) {
        Bid b = bids.stream().filter(x -> x.id == n(p, "bid_id")).findFirst().orElseThrow(() -> new Fail(NOT_FOUND, "出价不存在"));
        Session s = findSession(b.session_id);
        if (b.user_id != u.id || s.invite_bid != b.id) throw new Fail(REFUSED, "没有待处理的成交邀请");
        b.refused = true;
        s.invite_bid = 0;
        message(sale(s.sale_id).user_id, "买家拒绝成交", "买家拒绝了" + title(sale(s.sale_id)) + "的成交邀请", "sale_list", obj("type", "sale_list"));
        return new JsonObject();
    }

    // ------------------------------------------------------------------ orders

    JsonElement saveOrder(User u, Map<String, String> p) {
        Order o;
        if (n(p, "bid_id") > 0) {
            Bid b = bids.stream().filter(x -> x.id == n(p, "bid_id")).findFirst().orElseThrow(() -> new Fail(NOT_FOUND, "出价不存在"));
            Session s = findSession(b.session_id);
            boolean seller = sale(s.sale_id).user_id == u.id;
            if (!seller && !(b.user_id == u.id && s.invite_bid == b.id && !b.refused)) throw new Fail(REFUSED, "无权操作该出价");
            if (s.status == 6) throw new Fail(REFUSED, "该车辆已成交");
            if (s.check_status != 1) throw new Fail(REFUSED, "车辆审核中");
            o = newOrder(s, b.user_id, b.price, b.id, 1, 1);
        } else {
            Session s = session(p, "session_car_id");
            if (sale(s.sale_id).user_id == u.id) throw new Fail(REFUSED, "不能购买自己的车辆");
            if (s.status == 6) throw new Fail(REFUSED, "该车辆已售出");
            if (s.status != 1 || s.check_status != 1) throw new Fail(REFUSED, "该车辆已结束竞拍");
            if (u.deposit != 1) throw new Fail(REFUSED, "请先缴纳保证金");
            o = newOrder(s, u.id, s.price, 0, 2, 2);
            o.extract_type = n(p, "extract_type");
            o.pay_type = n(p, "pay_type");
        }
        return obj("order_id", o.order_id);
    }

    Order newOrder(Session s, int buyer, int price, int bidId, int seckill, int status) {
        Order o = new Order();
        o.order_id = "D" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(System.currentTimeMillis()) + String.format(Locale.US, "%05d", ++nextId);
        o.session_id = s.id;
        o.buyer_id = buyer;
        o.trade_price = price;
        o.bid_id = bidId;
        o.is_seckill = seckill;
        o.status = status;
        o.created_at = now();
        orders.add(o);
        s.status = 6;
        s.invite_bid = 0;
        Sale sa = sale(s.sale_id);
        message(buyer, "成交通知", "恭喜您以" + wan(price) + "万成交" + title(sa) + "，请尽快确认订单", "order", obj("type", "order"));
        message(sa.user_id, "成交通知", "您的" + title(sa) + "已以" + wan(price) + "万成交", "order", obj("type", "order"));
        return o;
    }

    Order ownOrder(User u, Map<String, String> p) {
        Order o = orders.stream().filter(x -> x.order_id.equals(s(p, "order_id"))).findFirst().orElseThrow(() -> new Fail(NOT_FOUND, "订单不存在"));
        if (o.buyer_id != u.id && sale(findSession(o.session_id).sale_id).user_id != u.id) throw new Fail(REFUSED, "无权查看该订单");
        return o;
    }

    JsonElement confirmOrder(User u, Map<String, String> p) {
        Order o = ownOrder(u, p);
        if (o.buyer_id != u.id) throw new Fail(REFUSED, "无权操作该订单");
        if (o.status != 1 && o.status != 2) throw new Fail(REFUSED, "订单状态已变更");
        if (n(p, "extract_type") < 1) throw new Fail(BAD_PARAM, "请选择提车方式");
        o.extract_type = n(p, "extract_type");
        o.pay_type = n(p, "pay_type");
        o.status = 2;
        return obj("order_id", o.order_id);
    }

    JsonElement payStatus(User u, Map<String, String> p) {
        Order o = ownOrder(u, p);
        o.pay_status = n(p, "pay_status");
        if (o.pay_status == 1 && o.status == 2) o.status = 3;
        return new JsonObject();
    }

    JsonElement orderList(User u, Map<String, String> p) {
        boolean asSeller = "sale".equals(s(p, "app_name"));
        int stype = n(p, "stype");
        List<Order> l = filter(orders, o -> (asSeller ? sale(findSession(o.session_id).sale_id).user_id : o.buyer_id) == u.id
                && (stype == 2) == (o.status >= 4));
        l.sort(Comparator.comparing((Order o) -> o.created_at).reversed());
        String[] status = {"", "待确认", "待付款", "已付款", "已完成", "已取消"}, extract = {"未选择", "自提", "物流", "自提"};
        return list(page(l, n(p, "offset"), n(p, "limit")), o -> {
            Session s = findSession(o.session_id);
            Sale sa = sale(s.sale_id);
            return obj("order_id", o.order_id, "title", title(sa), "cover_photo", cover(sa), "card_time", str(sa, "card_time"),
                    "kilometer", num(sa, "kilometer"), "province", str(sa, "province"), "city", str(sa, "city"),
                    "province_caption", provinceName(num(sa, "province")), "city_caption", cityName(num(sa, "city")),
                    "status", String.valueOf(o.status), "status_caption", status[o.status], "extract_type", String.valueOf(o.extract_type),
                    "extract_type_caption", extract[o.extract_type], "trade_price", String.valueOf(o.trade_price), "carinfo", car(s, u));
        });
    }

    JsonElement orderContact(User u, Map<String, String> p) {
        Order o = ownOrder(u, p);
        return obj("seller", user(sale(findSession(o.session_id).sale_id).user_id).mobile, "buyer", user(o.buyer_id).mobile);
    }

    // ------------------------------------------------------------------ messages and chat

    void message(int userId, String title, String content, String type, JsonObject extras) {
        Message m = new Message();
        m.user_id = userId;
        m.title = title;
        m.content = content;
        m.message_type = type;
        m.extras = extras.toString();
        m.created_at = now();
        messages.add(m);
    }

    JsonElement messageList(User u, Map<String, String> p) {
        List<Message> l = filter(messages, m -> m.user_id == u.id);
        l.sort(Comparator.comparing((Message m) -> m.created_at).reversed());
        return list(page(l, n(p, "offset"), n(p, "limit")), m -> obj("title", m.title, "content", m.content,
                "created_at", m.created_at, "message_type", m.message_type, "extras", m.extras));
    }

    JsonElement chatList(User u) {
        List<Room> l = filter(rooms, r -> (r.buyer_id == u.id || r.seller_id == u.id) && !r.removed.contains(u.id));
        l.sort(Comparator.comparing((Room r) -> r.last_time).reversed());
        JsonObject cs = seed.service;
        return list(l, r -> {
            JsonObject o = obj("id", r.id, "object_id", r.object_id, "type", r.type, "last_message", r.last_message, "last_time", r.last_time);
            if (r.type.equals("user")) {
                o.addProperty("nickname", cs.get("service_name").getAsString());
                o.addProperty("head_photo", img(cs.get("head_photo").getAsString()));
                o.add("payload", new JsonObject());
            } else {
                User other = user(u.id == r.buyer_id ? r.seller_id : r.buyer_id);
                o.addProperty("nickname", other.nickname);
                o.addProperty("head_photo", other.head_photo);
                o.add("payload", obj("ext", car(findSession(r.session_id), u)));
            }
            return o;
        });
    }

    JsonElement chatRemove(User u, Map<String, String> p) {
        Room r = rooms.stream().filter(x -> x.id.equals(s(p, "id"))).findFirst().orElseThrow(() -> new Fail(NOT_FOUND, "会话不存在"));
        r.removed.add(u.id);
        return new JsonObject();
    }

    /** 买家与卖家就某辆车的聊天室（环信群），没有就建一个 */
    JsonElement room(User u, Map<String, String> p) {
        Session s = session(p, "id");
        int seller = sale(s.sale_id).user_id, buyer = n(p, "user_id");
        if (user(buyer) == null || buyer == seller) throw new Fail(BAD_PARAM, "聊天对象不存在");
        if (u.id != seller && u.id != buyer) throw new Fail(REFUSED, "无权进入该聊天室");
        Room r = roomFor(s.id, buyer);
        if (r == null) {
            r = new Room();
            r.id = String.valueOf(++nextId);
            r.object_id = "group_" + s.id + "_" + buyer;
            r.type = "group";
            r.session_id = s.id;
            r.buyer_id = buyer;
            r.seller_id = seller;
            r.last_message = "关于「" + title(sale(s.sale_id)) + "」的咨询";
            rooms.add(r);
        }
        r.last_time = now();
        r.removed.remove(u.id);
        return obj("room_id", r.object_id, "room_name", title(sale(s.sale_id)));
    }

    JsonElement customerService(Map<String, String> p) {
        JsonObject cs = seed.service;
        User u = users.stream().filter(x -> x.ease_username.equals(s(p, "user_id"))).findFirst().orElseThrow(() -> new Fail(NOT_FOUND, "用户不存在"));
        Room r = rooms.stream().filter(x -> x.type.equals("user") && x.buyer_id == u.id).findFirst().orElse(null);
        if (r == null) {
            r = new Room();
            r.id = String.valueOf(++nextId);
            r.object_id = cs.get("im_name").getAsString();
            r.type = "user";
            r.buyer_id = u.id;
            r.last_message = "您好，有什么可以帮您？";
            rooms.add(r);
        }
        r.last_time = now();
        r.removed.remove(u.id);
        int hour = Integer.parseInt(new SimpleDateFormat("H", Locale.US).format(System.currentTimeMillis()));
        boolean open = hour >= cs.get("open_hour").getAsInt() && hour < cs.get("close_hour").getAsInt();
        return obj("service_name", cs.get("service_name").getAsString(), "im_name", r.object_id, "message",
                open ? "" : "客服工作时间为" + cs.get("open_hour").getAsInt() + ":00-" + cs.get("close_hour").getAsInt() + ":00，您的留言我们会尽快回复");
    }

    // ------------------------------------------------------------------ sellers

    JsonElement publish(User u, Map<String, String> p) {
        if (s(p, "card_time").isEmpty()) throw new Fail(BAD_PARAM, "请填写上牌时间");
        Sale sa;
        if (n(p, "id") > 0) {
            sa = ownSale(u, n(p, "id"));
            if (activeSession(sa) != null) throw new Fail(REFUSED, "车辆竞拍中，不能修改");
        } else {
            sa = new Sale();
            sa.id = sales.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
            sa.user_id = u.id;
            sa.status = -1;
            sales.add(sa);
        }
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (e.getKey().startsWith("_") || e.getKey().equals("id")) continue;
            if (e.getKey().equals("photos_list")) sa.info.add("photos_list", parseArray(e.getValue()));
            else sa.info.addProperty(e.getKey(), e.getValue());
        }
        sa.info.addProperty("kilometer", num(sa, "kilometer"));
        return obj("id", sa.id);
    }

    JsonElement saveReport(User u, Map<String, String> p) {
        Sale sa = ownSale(u, n(p, "id"));
        try {
            sa.report = JsonParser.parseString(s(p, "data")).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Fail(BAD_PARAM, "检测报告格式错误");
        }
        if (sa.info.has("photos_list") && sa.info.getAsJsonArray("photos_list").size() > 0) sa.status = 0;
        return new JsonObject();
    }

    JsonElement report(Sale sa) {
        return sa.report == null ? new JsonObject() : sa.report;
    }

    JsonElement carInfo(Sale sa) {
        JsonObject o = new JsonObject();
        for (String k : ("title note vin card_time car_spec full_price naked_price year_check_time safe_force_time config_photo feature_tags "
                + "factory_date spare_tire_size rear_tire_size front_tire_size booster_type airbag_num back_mirror_electrically "
                + "up_electrically_window electrically_window remote_control_key leather_seats seat_electrically gps_navigator dvd cd "
                + "air_conditioner driver_tool rate_cruise hub_material screen_split_show abs variable_suspension reverse_radar reverse_view "
                + "support_logistics is_invoice installation_project is_car_config").split(" "))
            o.addProperty(k, str(sa, k));
        for (String k : ("brand_id series_id model_id gearbox_type kilometer is_promised_kilometer transfer_num plate_province plate_city "
                + "city province car_color mention_day emission_standards transfer_need_buyer support_postponed_mention").split(" "))
            o.addProperty(k, num(sa, k));
        o.addProperty("title", title(sa));
        o.addProperty("displacement", str(sa, "displacement").isEmpty() ? 0 : Double.parseDouble(str(sa, "displacement")));
        o.addProperty("is_have_service", hasService(num(sa, "city")) ? 1 : 2);
        o.addProperty("province_city_caption", provinceName(num(sa, "province")) + " " + cityName(num(sa, "city")));
        o.addProperty("support_postponed_mention_caption", num(sa, "support_postponed_mention") == 1 ? "支持" : "不支持");
        JsonArray photos = new JsonArray();
        if (sa.photo != null) photos.add(obj("object_type", 3, "file_path", "/img/" + sa.photo));
        o.add("photos_list", sa.info.has("photos_list") ? sa.info.get("photos_list") : photos);
        return o;
    }

    /** 车商收购价区间：按新车指导价、车龄与里程折算 */
    JsonElement evaluate(Sale sa) {
        double guide = num(sa, "naked_price") > 0 ? num(sa, "naked_price")
                : seed.series.stream().filter(x -> x.get("id").getAsInt() == num(sa, "series_id")).mapToInt(x -> x.get("guide_price").getAsInt()).findFirst().orElse(0);
        double value = guide * Math.pow(0.85, Math.max(age(sa), 0)) * Math.max(0.3, 1 - num(sa, "kilometer") / 500000.0);
        return obj("lowest_dealer_buy_price", Math.round(value * 0.9 / 100) * 100.0, "highest_dealer_price", Math.round(value * 1.05 / 100) * 100.0,
                "is_activity_car", onSale(s -> s.is_activity_car == 1).isEmpty() ? 0 : 1);
    }

    JsonElement startAuction(User u, Map<String, String> p) {
        Sale sa = ownSale(u, n(p, "sale_id"));
        if (sa.status != 0) throw new Fail(REFUSED, "请先完善车辆信息");
        if (activeSession(sa) != null) throw new Fail(REFUSED, "该车辆已在竞拍中");
        if (sessions.stream().anyMatch(s -> s.sale_id == sa.id && s.status == 6)) throw new Fail(REFUSED, "该车辆已成交");
        if (u.deposit != 1) throw new Fail(REFUSED, "请先缴纳保证金");
        if (n(p, "price") <= 0) throw new Fail(BAD_PARAM, "请输入价格");
        if (n(p, "reserve_price") > n(p, "price")) throw new Fail(BAD_PARAM, "保留价不能高于一口价");
        Session s = new Session();
        s.id = sessions.stream().mapToInt(x -> x.id).max().orElse(100) + 1;
        s.sale_id = sa.id;
        s.auc_type = n(p, "auc_type") == 2 ? 2 : 1;
        s.price = n(p, "price");
        s.reserve_price = n(p, "reserve_price");
        s.is_activity_car = n(p, "is_activity_car") == 1 ? 1 : 0;
        s.check_status = 0;
        s.bgn_time = now();
        s.end_time = time(System.currentTimeMillis() + Math.max(n(p, "auc_minute"), 1) * 60000L);
        sessions.add(s);
        return obj("id", s.id);
    }

    JsonElement sellerList(User u, Map<String, String> p) {
        boolean auction = "auction".equals(s(p, "status_type"));
        List<Session> l = filter(sessions, s -> sale(s.sale_id).user_id == u.id && s.hidden == 0 && (auction ? s.status == 1 : s.status != 1));
        l.sort(Comparator.comparing((Session s) -> s.bgn_time).reversed());
        JsonObject o = carList(u, page(l, n(p, "offset"), n(p, "limit")), 100);
        o.addProperty("sys_time", now());
        return o;
    }

    JsonElement waitList(User u, Map<String, String> p) {
        List<Sale> l = filter(sales, sa -> sa.user_id == u.id && !sa.deleted && sessions.stream().noneMatch(s -> s.sale_id == sa.id && (s.status == 1 || s.status == 6)));
        l.sort(Comparator.comparingInt((Sale sa) -> sa.id).reversed());
        return list(page(l, n(p, "offset"), n(p, "limit")), sa -> {
            Session last = sessions.stream().filter(s -> s.sale_id == sa.id).reduce((a, b) -> b).orElse(null);
            return obj("id", sa.id, "title", title(sa), "cover_photo", cover(sa), "card_time", str(sa, "card_time"),
                    "kilometer", num(sa, "kilometer"), "status", sa.status, "auction_status", last == null ? "0" : "2",
                    "alert_message", last == null ? "" : "上次竞拍未成交，可调整价格后重新发布", "price", last == null ? 0.0 : (double) last.price);
        });
    }

    JsonElement delSession(User u, Map<String, String> p) {
        Session s = ownSession(u, p);
        if (s.check_status == 0) sessions.remove(s);
        else if (s.status != 1) s.hidden = 1;
        else throw new Fail(REFUSED, "竞拍中的车辆不能删除，请先下架");
        return new JsonObject();
    }

    JsonElement takeDown(User u, Map<String, String> p) {
        Session s = ownSession(u, p);
        if (s.status != 1 || s.check_status != 1) throw new Fail(REFUSED, "只有竞拍中的车辆可以下架");
        s.status = 7;
        s.end_time = now();
        return new JsonObject();
    }

    JsonElement delSale(User u, Map<String, String> p) {
        Sale sa = ownSale(u, n(p, "id"));
        if (activeSession(sa) != null) throw new Fail(REFUSED, "车辆竞拍中，不能删除");
        sa.deleted = true;
        return new JsonObject();
    }

    Session ownSession(User u, Map<String, String> p) {
        Session s = session(p, "id");
        if (sale(s.sale_id).user_id != u.id) throw new Fail(REFUSED, "无权操作该车辆");
        return s;
    }

    Sale ownSale(User u, int id) {
        Sale sa = sale(id);
        if (sa.deleted) throw new Fail(NOT_FOUND, "车辆不存在");
        if (sa.user_id != u.id) throw new Fail(REFUSED, "无权操作该车辆");
        return sa;
    }

    Session activeSession(Sale sa) {
        return sessions.stream().filter(s -> s.sale_id == sa.id && s.status == 1).findFirst().orElse(null);
    }

    // ------------------------------------------------------------------ pictures and web pages

    synchronized String savePicture(byte[] file) {
        String key = "/pic/" + (++nextId) + ".jpg";
        pictures.put(key, file);
        return key;
    }

    synchronized byte[] picture(String key) {
        return pictures.get(key);
    }

    /** 配置里的网页：一个小页面，标题加一行实时数据 */
    synchronized String page(String name, Map<String, String> p) {
        tick();
        String title = seed.page_titles.has(name) ? seed.page_titles.get(name).getAsString() : "页面";
        String text = "";
        Integer me = passports.get(s(p, "_passport"));
        if (name.equals("detail") && findSession(n(p, "id")) != null) {
            Session s = findSession(n(p, "id"));
            s.look_num++;
            Sale sa = sale(s.sale_id);
            text = title(sa) + "：" + card(sa) + "，一口价" + wan(s.price) + "万，" + countBids(s) + "次出价，"
                    + (s.status == 1 ? s.end_time + " 结束" : "竞拍已结束");
        } else if (name.equals("preview") && sales.stream().anyMatch(x -> x.id == n(p, "id"))) {
            Sale sa = sale(n(p, "id"));
            text = title(sa) + "：" + card(sa) + "，" + provinceName(num(sa, "province")) + " " + cityName(num(sa, "city"));
        } else if (name.startsWith("order_") && orders.stream().anyMatch(o -> o.order_id.equals(s(p, "order_id")))) {
            Order o = orders.stream().filter(x -> x.order_id.equals(s(p, "order_id"))).findFirst().get();
            String[] status = {"", "待确认", "待付款", "已付款", "已完成", "已取消"};
            text = "订单" + o.order_id + "：" + title(sale(findSession(o.session_id).sale_id)) + "，成交价" + wan(o.trade_price) + "万，" + status[o.status];
        } else if (name.equals("deposit") && me != null) {
            text = "保证金：" + (user(me).deposit == 1 ? "已缴纳" : "未缴纳");
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
                + "</h3><p>" + text.replace("<", "&lt;") + "</p></body></html>";
    }

    // ------------------------------------------------------------------ auctions end on time

    void tick() {
        long now = System.currentTimeMillis();
        for (Session s : new ArrayList<>(sessions))
            if (s.status == 1 && s.check_status == 1 && ms(s.end_time) <= now) close(s);
    }

    /** 到时结束：达到保留价即成交并生成订单，否则流拍并邀请最高出价者成交 */
    void close(Session s) {
        Bid max = maxBidOf(s);
        Sale sa = sale(s.sale_id);
        if (max != null && s.reserve_price > 0 && max.price >= s.reserve_price) {
            newOrder(s, max.user_id, max.price, max.id, 1, 1);
        } else {
            s.status = 7;
            if (max != null) {
                s.invite_bid = max.id;
                message(max.user_id, "成交邀请", "卖家邀请您以" + wan(max.price) + "万成交" + title(sa), "bid", obj("type", "bid", "bid", car(s, user(max.user_id))));
            }
            message(sa.user_id, "竞拍结束", "您的" + title(sa) + "竞拍已结束，未达到保留价", "sale_list", obj("type", "sale_list"));
        }
        for (int id : bids.stream().filter(b -> b.session_id == s.id && b.notice == 1 && (max == null || b.user_id != max.user_id))
                .map(b -> b.user_id).collect(Collectors.toSet()))
            message(id, "竞拍结果", title(sa) + "的竞拍已结束", "car", obj("type", "car", "car", car(s, user(id))));
    }

    // ------------------------------------------------------------------ the car object (model/CarItemInfo)

    JsonObject car(Session s, User v) {
        Sale sa = sale(s.sale_id);
        User seller = user(sa.user_id);
        Bid mine = v == null ? null : filter(bids, b -> b.session_id == s.id && b.user_id == v.id).stream().max(Comparator.comparingInt(b -> b.price)).orElse(null);
        Room room = v == null ? null : roomFor(s.id, v.id);
        Order order = orders.stream().filter(o -> o.session_id == s.id).findFirst().orElse(null);
        int invite = v != null && mine != null && s.invite_bid > 0 && bids.stream().anyMatch(b -> b.id == s.invite_bid && b.user_id == v.id) ? s.invite_bid : 0;
        String caption = s.check_status == 0 ? "审核中" : s.status == 1 ? "竞拍中" : s.status == 6 ? "已成交" : "已结束";
        return obj("id", s.id, "title", title(sa), "cover_photo", cover(sa), "one_price", s.price, "max_bid_price", visibleMax(s, v),
                "end_time", s.end_time, "bgn_time", s.bgn_time, "kilometer", num(sa, "kilometer"), "card_time", str(sa, "card_time"),
                "look_num", s.look_num, "bid_user_num", bidders(s), "bid_num", countBids(s), "province", num(sa, "province"),
                "city", num(sa, "city"), "province_caption", provinceName(num(sa, "province")), "city_caption", cityName(num(sa, "city")),
                "status", s.status, "check_status", s.check_status, "car_sale_id", sa.id, "status_caption", caption,
                "room_id", room == null ? "" : room.object_id, "room_name", room == null ? "" : title(sa),
                "is_promised_kilometer", num(sa, "is_promised_kilometer"), "bid_id", invite, "my_max_price", mine == null ? 0 : mine.price,
                "emission_standards_caption", dict("car", "emission_standards", str(sa, "emission_standards")), "auc_type", s.auc_type,
                "trade_price", order == null ? 0 : order.trade_price, "follow_user_id", seller.id, "follow_user_mobile", seller.mobile,
                "feature_tags", str(sa, "feature_tags"), "is_activity_car", s.is_activity_car, "popularity", popularity(s));
    }

    JsonObject carList(User v, List<Session> l, int limit) {
        return list(page(l, 0, limit), s -> car(s, v));
    }

    /** 买家看得到的最高价：不公开竞价时只有卖家能看到 */
    int visibleMax(Session s, User v) {
        Bid max = maxBidOf(s);
        if (max == null) return 0;
        return s.auc_type == 2 && (v == null || sale(s.sale_id).user_id != v.id) ? 0 : max.price;
    }

    Bid maxBidOf(Session s) {
        return filter(bids, b -> b.session_id == s.id).stream().max(Comparator.comparingInt(b -> b.price)).orElse(null);
    }

    Bid lastBid(Session s, User u) {
        return filter(bids, b -> b.session_id == s.id && b.user_id == u.id).stream().max(Comparator.comparing(b -> b.created_at)).orElse(null);
    }

    int countBids(Session s) {
        return filter(bids, b -> b.session_id == s.id).size();
    }

    int bidders(Session s) {
        return (int) bids.stream().filter(b -> b.session_id == s.id).map(b -> b.user_id).distinct().count();
    }

    int popularity(Session s) {
        return s.look_num + 10 * countBids(s);
    }

    List<Session> onSale(Predicate<Session> test) {
        return filter(sessions, s -> s.status == 1 && s.check_status == 1 && test.test(s));
    }

    Room roomFor(int sessionId, int buyer) {
        return rooms.stream().filter(r -> r.session_id == sessionId && r.buyer_id == buyer && r.type.equals("group")).findFirst().orElse(null);
    }

    // ------------------------------------------------------------------ sale fields

    String title(Sale sa) {
        String t = name(seed.brands, num(sa, "brand_id")) + " " + name(seed.series, num(sa, "series_id"));
        JsonObject m = byId(seed.models, num(sa, "model_id"));
        return m == null ? t : t + " " + m.get("model_year").getAsString() + "款 " + m.get("name").getAsString();
    }

    String cover(Sale sa) {
        if (sa.photo != null) return img(sa.photo);
        if (sa.info.has("photos_list") && sa.info.getAsJsonArray("photos_list").size() > 0) {
            return img(sa.info.getAsJsonArray("photos_list").get(0).getAsJsonObject().get("file_path").getAsString());
        }
        return "";
    }

    String card(Sale sa) {
        String t = str(sa, "card_time");
        return (t.length() >= 4 ? t.substring(0, 4) + "年上牌，" : "") + wan(num(sa, "kilometer")) + "万公里";
    }

    int typeOf(Sale sa) {
        JsonObject x = byId(seed.series, num(sa, "series_id"));
        return x == null ? 0 : x.get("type_id").getAsInt();
    }

    double age(Sale sa) {
        long t = ms(str(sa, "card_time").length() == 10 ? str(sa, "card_time") + " 00:00:00" : str(sa, "card_time"));
        return t == 0 ? 0 : (System.currentTimeMillis() - t) / (365.25 * 24 * 3600 * 1000);
    }

    static String str(Sale sa, String k) {
        JsonElement e = sa.info.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int num(Sale sa, String k) {
        return toInt(str(sa, k));
    }

    // ------------------------------------------------------------------ lookups

    User user(int id) {
        return users.stream().filter(u -> u.id == id).findFirst().orElse(null);
    }

    User userByMobile(String mobile) {
        return users.stream().filter(u -> u.mobile.equals(mobile)).findFirst().orElse(null);
    }

    Sale sale(int id) {
        return sales.stream().filter(x -> x.id == id).findFirst().orElseThrow(() -> new Fail(NOT_FOUND, "车辆不存在"));
    }

    Session findSession(int id) {
        return sessions.stream().filter(x -> x.id == id).findFirst().orElse(null);
    }

    Session session(Map<String, String> p, String key) {
        Session s = findSession(n(p, key));
        if (s == null) throw new Fail(NOT_FOUND, "车辆不存在");
        return s;
    }

    String provinceName(int id) {
        return name(seed.provinces, id);
    }

    String cityName(int id) {
        return name(seed.cities, id);
    }

    boolean hasService(int cityId) {
        JsonObject c = byId(seed.cities, cityId);
        return c != null && c.get("service").getAsInt() == 1;
    }

    static JsonObject byId(List<JsonObject> l, int id) {
        return l.stream().filter(x -> x.get("id").getAsInt() == id).findFirst().orElse(null);
    }

    static String name(List<JsonObject> l, int id) {
        JsonObject x = byId(l, id);
        return x == null ? "" : x.get("name").getAsString();
    }

    JsonObject brand(JsonObject b) {
        JsonObject o = b.deepCopy();
        o.addProperty("icon_path", img("brand" + b.get("id").getAsInt() + ".png"));
        o.addProperty("path", "");
        return o;
    }

    /** 字典里 key 对应的文字 */
    String dict(String group, String list, String key) {
        for (JsonElement e : seed.dictionary.getAsJsonObject(group).getAsJsonArray(list))
            if (e.getAsJsonObject().get("key").getAsString().equals(key)) return e.getAsJsonObject().get("caption").getAsString();
        return "";
    }

    /** 值是否落在所选字典项（价格、车龄）的任一区间里；未选即不限 */
    boolean inAny(double value, String selected, String list) {
        List<String> ks = keys(selected);
        if (ks.isEmpty()) return true;
        for (JsonElement e : seed.dictionary.getAsJsonObject("user").getAsJsonArray(list))
            if (ks.contains(e.getAsJsonObject().get("key").getAsString()) && inRange(value, e.getAsJsonObject().get("range").getAsString())) return true;
        return false;
    }

    /** 区间 "a-b"、"a-"、"-b"；空、"0"、"不限" 为不限 */
    static boolean inRange(double v, String range) {
        if (range == null || range.isEmpty() || range.equals("0") || range.equals("不限") || !range.contains("-")) return true;
        String[] ab = range.split("-", 2);
        try {
            return (ab[0].isEmpty() || v >= Double.parseDouble(ab[0])) && (ab[1].isEmpty() || v <= Double.parseDouble(ab[1]));
        } catch (NumberFormatException e) {
            return true;
        }
    }

    static boolean any(Map<String, String> p, String k) {
        String v = s(p, k);
        return v.isEmpty() || v.equals("0") || v.equals("-1") || v.equals("不限");
    }

    static List<String> keys(String joined) {
        return Arrays.stream(joined.split(",")).map(String::trim).filter(x -> !x.isEmpty() && !x.equals("0")).collect(Collectors.toList());
    }

    /** 种子里的图片名在 img/ 下；上传得到的 "/pic/.." 键在图片服务器下 */
    String img(String name) {
        if (name == null || name.isEmpty() || name.startsWith("http")) return name == null ? "" : name;
        return name.startsWith("/") ? base.substring(0, base.length() - 1) + name : base + "img/" + name;
    }

    // ------------------------------------------------------------------ small helpers

    static String s(Map<String, String> p, String k) {
        String v = p.get(k);
        return v == null || v.equals("null") ? "" : v;
    }

    static int n(Map<String, String> p, String k) {
        return toInt(s(p, k));
    }

    static int toInt(String v) {
        try {
            return (int) Math.round(Double.parseDouble(v.trim()));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static JsonArray parseArray(String json) {
        try {
            return JsonParser.parseString(json).getAsJsonArray();
        } catch (RuntimeException e) {
            return new JsonArray();
        }
    }

    static <T> List<T> filter(List<T> l, Predicate<T> test) {
        return l.stream().filter(test).collect(Collectors.toCollection(ArrayList::new));
    }

    static <T> List<T> page(List<T> l, int offset, int limit) {
        if (limit <= 0) limit = 20;
        return new ArrayList<>(l.subList(Math.min(Math.max(offset, 0), l.size()), Math.min(Math.max(offset, 0) + limit, l.size())));
    }

    static <T> JsonObject list(List<T> l, java.util.function.Function<T, JsonElement> f) {
        JsonArray a = new JsonArray();
        for (T x : l) a.add(f.apply(x));
        JsonObject o = new JsonObject();
        o.add("list", a);
        return o;
    }

    /** 按键值对组一个对象 */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
            else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else o.addProperty((String) kv[i], v == null ? "" : v.toString());
        }
        return o;
    }

    static String wan(int yuan) {
        return String.valueOf(Math.round(yuan / 100.0) / 100.0).replaceAll("\\.0$", "");
    }

    String hex(int bytes) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < bytes; i++) b.append(String.format(Locale.US, "%02x", random.nextInt(256)));
        return b.toString();
    }

    static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(ms);
    }

    static String now() {
        return time(System.currentTimeMillis());
    }

    static long ms(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time).getTime();
        } catch (ParseException | RuntimeException e) {
            return 0;
        }
    }
}
