/*
 * Stand-in for the app's backend (part of StandInServer): the endpoints the app calls, answered
 * from in-memory state that earlier calls stored and from the catalogue in seed.json.
 * Answers are {"success":1,"msg":...,"data":...}; failures {"success":0,"msg":reason}.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;

class Backend {

    static class Req {
        final String path;
        final Map<String, String> p = new HashMap<>();
        byte[] file;
        String fileName;
        String msg = "操作成功";

        Req(String path) {
            this.path = path;
        }

        String s(String key) {
            String v = p.get(key);
            return v == null ? "" : v.trim();
        }

        int i(String key) {
            try {
                return Integer.parseInt(s(key));
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    static class Fail extends RuntimeException {
        Fail(String msg) {
            super(msg);
        }
    }

    interface Handler {
        Object run(Req r);
    }

    static class User {
        int id, parent, isvip, isstar, isperfect, isface, isauth, fubi;
        Map<String, String> f = new LinkedHashMap<>();
        String pass, paypass, openid, unionid, aliOpenid;
        Double lat, lng;
        long created, lastLogin;
        Map<Integer, String> hobbies = new TreeMap<>();
    }

    static class Moment {
        int id, uid, tid;
        String content = "", video = "";
        List<String> pics = new ArrayList<>();
        long time;
        Map<Integer, Long> likes = new LinkedHashMap<>();
    }

    static class Comment {
        int id, mid, uid;
        String content;
        long time;
    }

    static class Follow {
        int from, to, type;
        long time;
    }

    static class Gift {
        int id, from, to, gid;
        long time;
    }

    static class Photo {
        int id, uid;
        String pic;
    }

    static class Message {
        int id, uid, from;
        String content;
        long time;
    }

    static class Order {
        String sn, kind, name, price;
        int uid, day, fubi;
        boolean paid;
        long time;
    }

    static class Account {
        int uid;
        String name, price;
        long time;
    }

    static class Profit {
        int uid, from;
        String sn, amount;
        long time;
    }

    static class Video {
        int id, uid, type;
        String topic, files, price, touser, lid, fid;
        long time;
    }

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    static final List<String> PROFILE = Arrays.asList("userface", "nickname", "work", "mood", "sex", "birthday",
            "height", "income", "area", "edu", "marry", "haschild", "wantchild", "house", "car", "regarea", "weight",
            "type", "smoke", "wine", "zodiac", "nation", "whenmarry", "mateage", "mateheight", "mateincome",
            "matearea", "mateedu", "matemarry", "matechild", "matewantchild", "matesmoke", "matewine", "matepic");

    final String url;
    final JsonObject seed;
    final Map<String, Handler> routes = new HashMap<>();
    final Map<String, String> pages = new HashMap<>();
    final Map<Integer, User> users = new LinkedHashMap<>();
    final List<Moment> moments = new ArrayList<>();
    final List<Comment> comments = new ArrayList<>();
    final List<Follow> follows = new ArrayList<>();
    final List<Gift> gifts = new ArrayList<>();
    final List<Photo> photos = new ArrayList<>();
    final List<Message> messages = new ArrayList<>();
    final List<Order> orders = new ArrayList<>();
    final List<Account> accounts = new ArrayList<>();
    final List<Profit> profits = new ArrayList<>();
    final List<Video> videos = new ArrayList<>();
    final List<Map<String, String>> feedback = new ArrayList<>();
    final Map<Integer, Map<String, String>> auths = new LinkedHashMap<>();
    final List<int[]> browses = new ArrayList<>();
    final List<int[]> matchmaker = new ArrayList<>();
    final Map<String, String> codes = new HashMap<>();
    final Map<String, String[]> wxCodes = new HashMap<>();
    final Map<String, byte[]> uploads = new LinkedHashMap<>();
    final Random random = new Random();
    final Map<String, Object> version;
    int nextId = 1000;

    Backend(String url, String seedText) {
        this.url = url;
        this.seed = JsonParser.parseString(seedText).getAsJsonObject();
        this.version = obj("version");
        load();
        routes();
    }

    // ---- plumbing -----------------------------------------------------------------------------

    Object call(Req r) {
        Handler h = routes.get(r.path);
        if (h == null) return null;
        try {
            Object data = h.run(r);
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("success", 1);
            out.put("msg", r.msg);
            out.put("data", data);
            return out;
        } catch (Fail e) {
            return fail(e.getMessage());
        }
    }

    static Map<String, Object> fail(String msg) {
        return map("success", 0, "msg", msg);
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static <T> List<T> page(List<T> all, Req r) {
        int limit = r.i("limit") > 0 ? r.i("limit") : 10;
        int from = Math.max(0, r.i("index")) * limit;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + limit)));
    }

    static <T> List<T> filter(List<T> all, Predicate<T> keep) {
        List<T> out = new ArrayList<>();
        for (T t : all) if (keep.test(t)) out.add(t);
        return out;
    }

    static String date(long time) {
        return TIME.format(LocalDateTime.ofInstant(java.time.Instant.ofEpochMilli(time), ZoneId.systemDefault()));
    }

    static long parseTime(String s) {
        return LocalDateTime.parse(s, TIME).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A picture the seed names is served as a placeholder PNG; full URLs stay as they are. */
    String img(String name) {
        if (name == null || name.isEmpty() || name.startsWith("http")) return name == null ? "" : name;
        return url + (name.startsWith("/") ? name : "/img/" + name + ".png");
    }

    String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    List<Map<String, Object>> list(String key) {
        return StandInServer.GSON.fromJson(seed.get(key), new TypeToken<List<Map<String, Object>>>() {}.getType());
    }

    Map<String, Object> obj(String key) {
        return StandInServer.GSON.fromJson(seed.get(key), new TypeToken<Map<String, Object>>() {}.getType());
    }

    List<?> table(String name) {
        switch (name) {
            case "users": return new ArrayList<>(users.values());
            case "moments": return moments;
            case "comments": return comments;
            case "follows": return follows;
            case "gifts": return gifts;
            case "photos": return photos;
            case "messages": return messages;
            case "orders": return orders;
            case "accounts": return accounts;
            case "profits": return profits;
            case "videos": return videos;
            case "feedback": return feedback;
            case "auths": return new ArrayList<>(auths.values());
            case "browses": return browses;
            case "matchmaker": return matchmaker;
            default: throw new IllegalArgumentException(name);
        }
    }

    // ---- seed ---------------------------------------------------------------------------------

    private void load() {
        for (JsonElement e : seed.getAsJsonArray("members")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            for (Map.Entry<String, JsonElement> f : o.entrySet()) {
                if (f.getValue().isJsonPrimitive()) u.f.put(f.getKey(), f.getValue().getAsString());
            }
            u.id = o.get("id").getAsInt();
            u.isvip = u.f.containsKey("isvip") ? Integer.parseInt(u.f.remove("isvip")) : 0;
            u.isauth = u.f.containsKey("isauth") ? Integer.parseInt(u.f.remove("isauth")) : 0;
            u.f.remove("id");
            u.lat = Double.parseDouble(u.f.remove("lat"));
            u.lng = Double.parseDouble(u.f.remove("lng"));
            u.f.put("userface", img(u.f.get("userface")));
            u.isperfect = u.isface = 1;
            u.created = parseTime(u.f.remove("created"));
            for (JsonElement p : o.getAsJsonArray("photos")) addPhoto(u.id, img(p.getAsString()));
            for (Map.Entry<String, JsonElement> h : o.getAsJsonObject("hobbies").entrySet()) {
                u.hobbies.put(Integer.parseInt(h.getKey()), h.getValue().getAsString());
            }
            users.put(u.id, u);
            nextId = Math.max(nextId, u.id + 1);
        }
        for (JsonElement e : seed.getAsJsonArray("moments")) {
            JsonObject o = e.getAsJsonObject();
            Moment m = new Moment();
            m.id = o.get("id").getAsInt();
            m.uid = o.get("uid").getAsInt();
            m.tid = o.get("tid").getAsInt();
            m.content = str(o, "content");
            m.video = img(str(o, "video"));
            for (JsonElement p : o.getAsJsonArray("pics")) m.pics.add(img(p.getAsString()));
            m.time = parseTime(str(o, "date"));
            moments.add(m);
            nextId = Math.max(nextId, m.id + 1);
        }
        moments.sort(Comparator.comparingLong((Moment m) -> -m.time));
        for (JsonElement e : seed.getAsJsonArray("videos")) {
            JsonObject o = e.getAsJsonObject();
            Video v = new Video();
            v.id = nextId++;
            v.uid = o.get("uid").getAsInt();
            v.type = o.get("type").getAsInt();
            v.topic = str(o, "topic");
            v.files = img(str(o, "files"));
            v.price = str(o, "price");
            v.touser = v.lid = v.fid = "0";
            v.time = parseTime(str(o, "date"));
            videos.add(0, v);
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("pages").entrySet()) {
            pages.put(e.getKey(), html(e.getValue().getAsJsonArray().get(0).getAsString(),
                    e.getValue().getAsJsonArray().get(1).getAsString()));
        }
        for (Map<String, Object> n : list("news")) pages.put(detailPath("News", n), html((String) n.get("topic"), (String) n.get("content")));
        for (Map<String, Object> n : list("events")) pages.put(detailPath("Active", n), html((String) n.get("topic"), (String) n.get("content")));
    }

    static String detailPath(String kind, Map<String, Object> item) {
        return "/Mobile/" + kind + "/detail/id/" + ((Number) item.get("id")).intValue() + ".html";
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3><p>" + body + "</p></body></html>";
    }

    // ---- stored state helpers -----------------------------------------------------------------

    User user(int id) {
        User u = users.get(id);
        if (u == null) throw new Fail("用户不存在");
        return u;
    }

    User me(Req r) {
        User u = users.get(r.i("userid"));
        if (u == null) throw new Fail("请先登录");
        return u;
    }

    int meId(Req r) {
        return users.containsKey(r.i("userid")) ? r.i("userid") : 0;
    }

    User byPhone(String phone) {
        for (User u : users.values()) if (phone.equals(u.f.get("phone"))) return u;
        return null;
    }

    Moment moment(int mid) {
        for (Moment m : moments) if (m.id == mid) return m;
        throw new Fail("动态不存在");
    }

    boolean follows(int from, int to, int type) {
        for (Follow f : follows) if (f.from == from && f.to == to && f.type == type) return true;
        return false;
    }

    int followers(int to, int type) {
        int n = 0;
        for (Follow f : follows) if (f.to == to && f.type == type) n++;
        return n;
    }

    void notify(int uid, int from, String content) {
        if (uid == from) return;
        Message m = new Message();
        m.id = nextId++;
        m.uid = uid;
        m.from = from;
        m.content = content;
        m.time = System.currentTimeMillis();
        messages.add(0, m);
    }

    void addPhoto(int uid, String pic) {
        Photo p = new Photo();
        p.id = nextId++;
        p.uid = uid;
        p.pic = pic;
        photos.add(0, p);
    }

    String issueCode(String phone, int len) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < (len > 0 ? len : 4); i++) code.append(random.nextInt(10));
        codes.put(phone, code.toString());
        StandInServer.log("SMS code for " + phone + ": " + code);
        return code.toString();
    }

    void checkCode(String phone, String code) {
        if (code.isEmpty() || !code.equals(codes.get(phone))) throw new Fail("验证码错误");
        codes.remove(phone);
    }

    String name(User u) {
        String n = u.f.get("nickname");
        return n == null || n.isEmpty() ? u.f.getOrDefault("phone", "") : n;
    }

    String age(User u) {
        try {
            return "" + Period.between(LocalDate.parse(u.f.get("birthday")), LocalDate.now()).getYears();
        } catch (RuntimeException e) {
            return "";
        }
    }

    String ageText(User u) {
        return age(u).isEmpty() ? "" : age(u) + "岁";
    }

    String city(User u) {
        for (String k : new String[]{"cname", "pname", "area"}) {
            if (!u.f.getOrDefault(k, "").isEmpty()) return u.f.get(k);
        }
        return "";
    }

    static String sex(String v) {
        return "男".equals(v) ? "1" : "女".equals(v) ? "2" : v;
    }

    static double km(User a, double lat, double lng) {
        double dLat = Math.toRadians(a.lat - lat), dLng = Math.toRadians(a.lng - lng);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(a.lat)) * Math.pow(Math.sin(dLng / 2), 2);
        return 12742 * Math.asin(Math.sqrt(h));
    }

    static String distance(User a, Double lat, Double lng) {
        return a.lat == null || lat == null ? "" : String.format(Locale.ROOT, "%.1fkm", km(a, lat, lng));
    }

    static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    double commission(String price) {
        return Double.parseDouble(price) * seed.get("commission").getAsInt() / 100;
    }

    Map<String, Object> userBean(User u) {
        return map("userid", u.id, "user", u.f.getOrDefault("phone", ""), "phone", u.f.getOrDefault("phone", ""),
                "nickname", name(u), "realname", u.f.getOrDefault("realname", name(u)),
                "userface", u.f.getOrDefault("userface", ""), "sex", u.f.getOrDefault("sex", ""),
                "isperfect", u.isperfect, "isface", u.isface, "isvip", u.isvip, "isstar", u.isstar,
                "time", date(u.created), "weixinname", u.f.getOrDefault("weixinname", ""),
                "aliname", u.f.getOrDefault("aliname", ""));
    }

    Map<String, Object> momentBean(Moment m, int me) {
        User a = user(m.uid);
        int count = 0;
        for (Comment c : comments) if (c.mid == m.id) count++;
        return map("id", m.id, "uid", m.uid, "tid", m.tid, "face", a.f.getOrDefault("userface", ""), "nickname", name(a),
                "topic", topicName(m.tid), "city", city(a), "age", age(a).isEmpty() ? null : Integer.valueOf(age(a)), "edu", a.f.getOrDefault("edu", ""),
                "content", m.content, "date", date(m.time), "video", m.video, "pic", m.pics,
                "likes", m.likes.size(), "islikes", m.likes.containsKey(me) ? 1 : 0, "comments", count,
                "loves", followers(m.uid, 2), "isloves", follows(me, m.uid, 2) ? 1 : 0,
                "isfollow", follows(me, m.uid, 1) ? 1 : 0);
    }

    List<Map<String, Object>> momentBeans(List<Moment> list, int me) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Moment m : list) out.add(momentBean(m, me));
        return out;
    }

    String topicName(int tid) {
        for (Map<String, Object> t : list("topics")) if (((Number) t.get("id")).intValue() == tid) return (String) t.get("topic");
        return "";
    }

    Map<String, Object> personBean(User u, User me) {
        return map("id", u.id, "userface", u.f.getOrDefault("userface", ""), "nickname", name(u),
                "realname", u.f.getOrDefault("realname", name(u)), "sex", u.f.getOrDefault("sex", ""),
                "age", ageText(u), "birthday", u.f.getOrDefault("birthday", ""), "city", city(u),
                "edu", u.f.getOrDefault("edu", ""), "height", u.f.getOrDefault("height", ""),
                "income", u.f.getOrDefault("income", ""), "marry", u.f.getOrDefault("marry", ""),
                "mood", u.f.getOrDefault("mood", ""), "isvip", u.isvip, "isauth", u.isauth, "isstar", u.isstar,
                "distance", me == null ? "" : distance(u, me.lat, me.lng));
    }

    List<User> others(int me) {
        return filter(new ArrayList<>(users.values()), u -> u.id != me);
    }

    // ---- payments -----------------------------------------------------------------------------

    Order newOrder(User u, String kind, String name, String price, int day, int fubi) {
        Order o = new Order();
        o.sn = "SN" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + (nextId++);
        o.uid = u.id;
        o.kind = kind;
        o.name = name;
        o.price = price;
        o.day = day;
        o.fubi = fubi;
        o.time = System.currentTimeMillis();
        orders.add(o);
        return o;
    }

    Order order(Req r) {
        for (Order o : orders) {
            if (o.sn.equals(r.s("sn")) && o.uid == r.i("userid")) {
                if (o.paid) throw new Fail("订单已支付");
                return o;
            }
        }
        throw new Fail("订单不存在");
    }

    boolean pay(String sn) {
        for (Order o : orders) {
            if (!o.sn.equals(sn) || o.paid) continue;
            o.paid = true;
            User u = user(o.uid);
            long now = System.currentTimeMillis();
            if (o.kind.equals("vip")) {
                u.isvip = 1;
            } else if (o.kind.equals("star")) {
                u.isstar = 1;
            } else {
                u.fubi += o.fubi;
                addAccount(u.id, o.name, "+" + o.fubi);
            }
            if (users.containsKey(u.parent)) {
                Profit p = new Profit();
                p.uid = u.parent;
                p.from = u.id;
                p.sn = sn;
                p.amount = money(commission(o.price));
                p.time = now;
                profits.add(0, p);
            }
            return true;
        }
        return false;
    }

    void addAccount(int uid, String name, String price) {
        Account a = new Account();
        a.uid = uid;
        a.name = name;
        a.price = price;
        a.time = System.currentTimeMillis();
        accounts.add(0, a);
    }

    void approveAuth(int uid) {
        Map<String, String> a = auths.get(uid);
        if (a != null) a.put("state", "2");
        user(uid).isauth = 1;
    }

    // ---- endpoints ----------------------------------------------------------------------------

    private void routes() {
        // registration and login (Retrofit, relative to the server's root)
        routes.put("/Register/getRegVerifCode", r -> {
            if (r.s("phone").isEmpty()) throw new Fail("请输入手机号码");
            if (byPhone(r.s("phone")) != null) throw new Fail("该手机号已注册");
            issueCode(r.s("phone"), r.i("len"));
            r.msg = "验证码已发送";
            return map("exists", 0);
        });
        routes.put("/Login/getBindVerifCode", r -> {
            if (r.s("phone").isEmpty()) throw new Fail("请输入手机号码");
            issueCode(r.s("phone"), r.i("len"));
            r.msg = "验证码已发送";
            return map("exists", byPhone(r.s("phone")) == null ? 0 : 1);
        });
        routes.put("/Register/create", r -> {
            if (byPhone(r.s("phone")) != null) throw new Fail("该手机号已注册");
            checkCode(r.s("phone"), r.s("code"));
            if (r.s("pass").isEmpty()) throw new Fail("请输入密码");
            User u = register(r.s("phone"), r.s("pass"), r.s("parent_id"));
            r.msg = "注册成功";
            return map("userid", u.id, "exists", 1);
        });
        routes.put("/Login/login", r -> {
            User u = byPhone(r.s("user"));
            if (u == null) throw new Fail("该手机号未注册");
            if (u.pass == null || !u.pass.equals(r.s("pass"))) throw new Fail("密码错误");
            u.lastLogin = System.currentTimeMillis();
            r.msg = "登录成功";
            return userBean(u);
        });
        routes.put("/Login/wxBind", r -> {
            checkCode(r.s("phone"), r.s("code"));
            if (r.s("openid").isEmpty()) throw new Fail("第三方授权失败");
            User u = byPhone(r.s("phone"));
            if (u == null) {
                u = register(r.s("phone"), r.s("pass"), r.s("parent_id"));
                u.f.put("nickname", r.s("nickname"));
                u.f.put("sex", sex(r.s("sex")));
                u.f.put("userface", r.s("userface"));
            }
            u.openid = r.s("openid");
            u.unionid = r.s("unionid");
            u.f.put("weixinname", r.s("nickname"));
            u.lastLogin = System.currentTimeMillis();
            r.msg = "绑定成功";
            return wxBean(u);
        });
        routes.put("/Api/Login/wxLogin", r -> {
            String[] wx = wxCodes.remove(r.s("code"));
            if (wx == null) throw new Fail("微信授权失败");
            if (r.i("userid") > 0) {
                User me = me(r);
                me.openid = wx[0];
                me.f.put("weixinname", wx[1]);
                r.msg = "绑定成功";
                return userBean(me);
            }
            for (User u : users.values()) {
                if (wx[0].equals(u.openid)) {
                    u.lastLogin = System.currentTimeMillis();
                    return wxBean(u);
                }
            }
            return map("isbind", "0", "openid", wx[0], "unionid", "u" + wx[0], "nickname", wx[1], "sex", "",
                    "userface", "");
        });
        routes.put("/Api/Login/getPassVerifCode", r -> {
            if (byPhone(r.s("phone")) == null) throw new Fail("该手机号未注册");
            issueCode(r.s("phone"), 4);
            r.msg = "验证码已发送";
            return map("exists", 1);
        });
        routes.put("/Api/Login/ResetPass", r -> {
            User u = byPhone(r.s("phone"));
            if (u == null) throw new Fail("该手机号未注册");
            checkCode(r.s("phone"), r.s("code"));
            u.pass = r.s("pass");
            r.msg = "密码重置成功";
            return map("exists", 1);
        });

        // profile
        routes.put("/Api/User/saveInfo", r -> {
            User u = me(r);
            for (String k : new String[]{"nickname", "sex", "pname", "cname", "rname", "birthday", "height", "edu", "marry", "work", "income"}) {
                u.f.put(k, k.equals("sex") ? sex(r.s(k)) : r.s(k));
            }
            u.f.put("regarea", r.s("pname") + "-" + r.s("cname") + "-" + r.s("rname"));
            u.isperfect = 1;
            r.msg = "保存成功";
            return null;
        });
        routes.put("/Api/Index/autoSayHello", r -> {
            User u = me(r);
            int sent = 0;
            for (User o : others(u.id)) {
                if (sent < 3 && !o.f.getOrDefault("sex", "").equals(u.f.getOrDefault("sex", ""))) {
                    notify(o.id, u.id, hello(u, o));
                    sent++;
                }
            }
            return map("count", sent);
        });
        routes.put("/Api/User/modUser", r -> {
            User u = me(r);
            String field = r.s("modField");
            if (!PROFILE.contains(field)) throw new Fail("不能修改该资料");
            u.f.put(field, field.equals("sex") ? sex(r.s("modVal")) : r.s("modVal"));
            if (field.equals("userface")) u.isface = r.s("modVal").isEmpty() ? 0 : 1;
            r.msg = "修改成功";
            return null;
        });
        routes.put("/Api/User/UserInfo", r -> {
            User u = me(r);
            Map<String, Object> out = new LinkedHashMap<>();
            for (String k : PROFILE) out.put(k, u.f.getOrDefault(k, ""));
            out.put("name", u.f.getOrDefault("realname", name(u)));
            out.put("nickname", name(u));
            return out;
        });
        routes.put("/Api/User/CenterInfo", r -> {
            User u = me(r);
            int likes = 0, browsed = 0;
            for (Moment m : moments) if (m.uid == u.id) likes += m.likes.size();
            for (int[] b : browses) if (b[1] == u.id) browsed++;
            List<String> pics = new ArrayList<>();
            for (Photo p : photos) if (p.uid == u.id) pics.add(p.pic);
            return map("nickname", name(u), "userface", u.f.getOrDefault("userface", ""), "city", city(u),
                    "mood", u.f.getOrDefault("mood", ""), "income", u.f.getOrDefault("income", ""),
                    "height", u.f.getOrDefault("height", ""), "isvip", u.isvip, "isstar", u.isstar,
                    "isauth", u.isauth, "loves", followers(u.id, 2), "browses", browsed, "likes", likes,
                    "follow", followers(u.id, 1), "photo", pics, "fubi", "" + u.fubi, "tel", str(seed, "tel"));
        });
        routes.put("/Api/User/ChangePhoneCode", r -> {
            me(r);
            if (r.s("phone").isEmpty()) throw new Fail("请输入手机号码");
            if (byPhone(r.s("phone")) != null) throw new Fail("该手机号已注册");
            issueCode(r.s("phone"), 4);
            r.msg = "验证码已发送";
            return null;
        });
        routes.put("/Api/User/changePhone", r -> {
            User u = me(r);
            if (byPhone(r.s("phone")) != null) throw new Fail("该手机号已注册");
            checkCode(r.s("phone"), r.s("code"));
            u.f.put("phone", r.s("phone"));
            r.msg = "修改成功";
            return null;
        });
        routes.put("/Api/User/userState", r -> {
            User u = me(r);
            return map("ali_userid", u.aliOpenid == null ? "" : u.aliOpenid,
                    "weixinname", u.openid == null ? "" : u.f.getOrDefault("weixinname", ""));
        });
        // This auth string names sign_type=RSA2 but carries no sign parameter, whereas Alipay's
        // SDK expects an auth string signed with the app's RSA2 key.
        routes.put("/Api/Alipay/auth", r -> map("info", "apiname=com.alipay.account.auth&app_id=" + str(seed, "payAppId")
                + "&auth_type=AUTHACCOUNT&biz_type=openservice&method=alipay.open.auth.sdk.code.get&product_id=APP_FAST_LOGIN"
                + "&scope=kuaijie&target_id=" + (nextId++) + "&sign_type=RSA2"));
        routes.put("/Api/Alipay/alipayBind", r -> {
            User u = me(r);
            if (r.s("code").isEmpty() || r.s("alipayOpenId").isEmpty()) throw new Fail("支付宝授权失败");
            u.aliOpenid = r.s("alipayOpenId");
            String id = u.aliOpenid;
            u.f.put("aliname", "支付宝用户" + id.substring(Math.max(0, id.length() - 4)));
            r.msg = "绑定成功";
            return userBean(u);
        });
        routes.put("/Api/User/isAuth", r -> authBean(me(r)));
        routes.put("/Api/User/auth", r -> {
            User u = me(r);
            if (r.s("realname").isEmpty() || r.s("idcard").isEmpty() || r.s("pic").isEmpty()) throw new Fail("请填写完整认证资料");
            auths.put(u.id, new LinkedHashMap<>(Map.of("uid", "" + u.id, "realname", r.s("realname"),
                    "idcard", r.s("idcard"), "pic", r.s("pic"), "state", "1")));
            u.f.put("realname", r.s("realname"));
            r.msg = "提交成功，等待审核";
            return authBean(u);
        });

        // moments, topics, news
        routes.put("/Api/User/moodList", r -> {
            int me = meId(r);
            List<Moment> list = r.i("type") == 1 ? filter(moments, m -> follows(me, m.uid, 1)) : new ArrayList<>(moments);
            if (r.i("type") != 1) list.sort(Comparator.comparingInt((Moment m) -> -m.likes.size()));
            return momentBeans(page(list, r), me);
        });
        routes.put("/Api/User/homeMood", r -> {
            int me = meId(r);
            User t = user(r.i("tuid") > 0 ? r.i("tuid") : r.i("userid"));
            List<Moment> list = filter(moments, m -> m.uid == t.id);
            return map("isfollow", follows(me, t.id, 1) ? 1 : 0, "userface", t.f.getOrDefault("userface", ""),
                    "moodCount", "" + list.size(), "videoCount", "" + filter(list, m -> !m.video.isEmpty()).size(),
                    "list", momentBeans(page(list, r), me));
        });
        routes.put("/Api/User/topicDetail", r -> {
            Map<String, Object> t = topic(r.i("tid"));
            List<Moment> list = filter(moments, m -> m.tid == r.i("tid"));
            return map("info", map("id", r.i("tid"), "topic", t.get("topic"), "background", img((String) t.get("background")),
                    "intro", t.get("intro"), "num", topicPeople(r.i("tid"))), "mood", momentBeans(page(list, r), meId(r)));
        });
        routes.put("/Api/User/follow", r -> follow(r, true));
        routes.put("/Api/User/unfollow", r -> follow(r, false));
        routes.put("/Api/User/moodLike", r -> {
            User u = me(r);
            Moment m = moment(r.i("mid"));
            if (r.s("act").equals("cancel")) {
                m.likes.remove(u.id);
                r.msg = "已取消点赞";
            } else {
                if (m.likes.containsKey(u.id)) throw new Fail("已经赞过了");
                m.likes.put(u.id, System.currentTimeMillis());
                notify(m.uid, u.id, name(u) + "赞了你的动态");
                r.msg = "点赞成功";
            }
            return null;
        });
        routes.put("/Api/User/commentList", r -> {
            moment(r.i("mid"));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Comment c : page(filter(comments, c -> c.mid == r.i("mid")), r)) {
                User a = user(c.uid);
                out.add(map("id", c.id, "uid", c.uid, "face", a.f.getOrDefault("userface", ""), "user", name(a),
                        "content", c.content, "date", date(c.time)));
            }
            return out;
        });
        routes.put("/Api/User/moodComment", r -> comment(r, r.i("mid")));
        routes.put("/Api/Bbs/sendComment", r -> comment(r, r.i("id")));
        routes.put("/Api/User/delMood", r -> {
            User u = me(r);
            Moment m = moment(r.i("mid"));
            if (m.uid != u.id) throw new Fail("只能删除自己的动态");
            moments.remove(m);
            comments.removeIf(c -> c.mid == m.id);
            r.msg = "删除成功";
            return null;
        });
        routes.put("/Api/User/moodDetail", r -> momentBean(moment(r.i("mid")), meId(r)));
        routes.put("/Api/Index/getRecTopic", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> t : list("topics")) {
                int id = ((Number) t.get("id")).intValue();
                out.add(map("id", id, "topic", t.get("topic"), "pic", img((String) t.get("pic")), "num", topicPeople(id)));
            }
            return out;
        });
        routes.put("/Api/News/recNews", r -> {
            List<Map<String, Object>> all = news();
            all.sort(Comparator.comparing((Map<String, Object> n) -> (String) n.get("date")).reversed());
            return all.subList(0, Math.min(3, all.size()));
        });
        routes.put("/Api/News/getNewsList", r -> page(filter(news(), n -> n.get("type").equals(r.i("type"))), r));
        routes.put("/Api/User/active", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> e : list("events")) {
                out.add(map("id", ((Number) e.get("id")).intValue(), "topic", e.get("topic"), "pic", img((String) e.get("pic")),
                        "url", url + detailPath("Active", e)));
            }
            return page(out, r);
        });

        // people
        routes.put("/Api/User/nearPeople", r -> {
            double lat, lng;
            try {
                lat = Double.parseDouble(r.s("latitude"));
                lng = Double.parseDouble(r.s("longitude"));
            } catch (NumberFormatException e) {
                throw new Fail("未获取到您的位置");
            }
            User me = users.get(r.i("userid"));
            if (me != null) {
                me.lat = lat;
                me.lng = lng;
            }
            List<User> near = filter(others(meId(r)), u -> u.lat != null);
            near.sort(Comparator.comparingDouble(u -> km(u, lat, lng)));
            if (r.i("rand") == 1) {
                Collections.shuffle(near, random);
                near = near.subList(0, Math.min(8, near.size()));
            } else {
                near = page(near, r);
            }
            List<Map<String, Object>> out = new ArrayList<>();
            for (User u : near) {
                Map<String, Object> p = personBean(u, null);
                p.put("distance", distance(u, lat, lng));
                out.add(p);
            }
            return out;
        });
        routes.put("/Api/Index/userList", r -> {
            User me = users.get(r.i("userid"));
            List<Map<String, Object>> out = new ArrayList<>();
            for (User u : page(filter(others(meId(r)), u -> matches(u, me, r)), r)) out.add(personBean(u, me));
            return out;
        });
        routes.put("/Api/User/homepage", r -> homepage(r));
        routes.put("/Api/User/getMsgChar", r -> map("message", hello(me(r), user(r.i("tuid")))));
        routes.put("/Api/User/hongNiang", r -> {
            User u = me(r);
            matchmaker.add(new int[]{u.id, user(r.i("tuid")).id});
            r.msg = "联系成功，我们将尽快与您取得联系";
            return null;
        });
        routes.put("/Api/User/store", r -> {
            User me = users.get(r.i("userid"));
            Map<String, Object> store = obj("store");
            List<User> group = others(meId(r));
            Collections.shuffle(group, random);
            List<Map<String, Object>> people = new ArrayList<>();
            for (User u : group.subList(0, Math.min(4, group.size()))) people.add(personBean(u, me));
            List<Map<String, Object>> video = new ArrayList<>();
            for (Object o : (List<?>) store.get("video")) {
                Map<?, ?> v = (Map<?, ?>) o;
                video.add(map("cover", img((String) v.get("cover")), "topic", v.get("topic"), "files", img((String) v.get("files"))));
            }
            return map("shop", map("map", img((String) store.get("map")), "tel", store.get("tel")),
                    "banner", img((String) store.get("banner")), "video", video, "person", people);
        });
        routes.put("/Api/Video/videoList", r -> {
            User me = users.get(r.i("userid"));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Moment m : page(filter(moments, m -> !m.video.isEmpty() && sameArea(user(m.uid), me, r)), r)) {
                Map<String, Object> p = personBean(user(m.uid), me);
                p.put("id", m.id);
                p.put("video", m.video);
                out.add(p);
            }
            Map<String, Object> banner = obj("videoBanner");
            return map("banner", map("pic", img((String) banner.get("pic")), "toppic", banner.get("toppic"),
                    "linkurl", img((String) banner.get("linkurl"))), "list", out);
        });
        routes.put("/Api/User/likesMe", r -> {
            User u = me(r);
            List<Map<String, Object>> out = new ArrayList<>();
            for (Moment m : moments) {
                for (Map.Entry<Integer, Long> like : m.likes.entrySet()) {
                    boolean received = r.i("type") != 2;
                    if (received ? m.uid != u.id || like.getKey() == u.id : like.getKey() != u.id) continue;
                    User other = user(received ? like.getKey() : m.uid);
                    out.add(map("id", m.id, "tuid", other.id, "userface", other.f.getOrDefault("userface", ""),
                            "nickname", name(other), "topic", m.content, "date", date(like.getValue())));
                }
            }
            out.sort(Comparator.comparing((Map<String, Object> m) -> (String) m.get("date")).reversed());
            return map("list", page(out, r));
        });

        // gifts
        routes.put("/Api/User/giftList", r -> giftCatalogue());
        routes.put("/Api/User/useGift", r -> {
            User u = me(r);
            User to = user(r.i("tuid"));
            if (to.id == u.id) throw new Fail("不能给自己送礼物");
            Map<String, Object> g = gift(r.i("gid"));
            int price = Integer.parseInt((String) g.get("price"));
            if (u.fubi < price) throw new Fail("幸福币余额不足");
            u.fubi -= price;
            Gift gift = new Gift();
            gift.id = nextId++;
            gift.from = u.id;
            gift.to = to.id;
            gift.gid = r.i("gid");
            gift.time = System.currentTimeMillis();
            gifts.add(0, gift);
            addAccount(u.id, "赠送礼物 " + g.get("topic"), "-" + price);
            notify(to.id, u.id, name(u) + "送给你一个" + g.get("topic"));
            r.msg = "赠送礼物成功";
            return null;
        });
        routes.put("/Api/User/giftgetList", r -> {
            User u = me(r);
            boolean received = r.i("type") != 2;
            List<Map<String, Object>> out = new ArrayList<>();
            for (Gift g : page(filter(gifts, g -> received ? g.to == u.id : g.from == u.id), r)) {
                User other = user(received ? g.from : g.to);
                Map<String, Object> c = gift(g.gid);
                out.add(map("id", g.id, "uid", other.id, "userface", other.f.getOrDefault("userface", ""),
                        "nickname", name(other), "pic", c.get("pic"), "topic", c.get("topic"), "price", c.get("price"),
                        "date", date(g.time)));
            }
            return map("list", out);
        });

        // videos
        routes.put("/Api/Prop/getMyVideo", r -> {
            int me = meId(r), type = r.i("type");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Video v : page(filter(videos, v -> type == 0 || (type == 7 ? follows(me, v.uid, 1) : v.type == type)), r)) {
                User a = user(v.uid);
                out.add(map("id", v.id, "uid", v.uid, "type", v.type, "topic", v.topic, "files", v.files,
                        "cover", img("video" + v.id), "price", v.price,
                        "userface", a.f.getOrDefault("userface", ""), "nickname", name(a), "date", date(v.time)));
            }
            return out;
        });
        routes.put("/Api/Prop/upVideo", r -> {
            User u = me(r);
            if (r.s("files").isEmpty()) throw new Fail("视频不能为空");
            Video v = new Video();
            v.id = nextId++;
            v.uid = u.id;
            v.type = r.i("type");
            v.topic = r.s("topic");
            v.files = r.s("files");
            v.price = r.s("price");
            v.touser = r.s("touser");
            v.lid = r.s("lid");
            v.fid = r.s("fid");
            v.time = System.currentTimeMillis();
            videos.add(0, v);
            r.msg = "发布成功";
            return null;
        });

        // mine
        routes.put("/Api/User/hobbyList", r -> {
            User u = me(r);
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> h : list("hobbies")) {
                int id = ((Number) h.get("id")).intValue();
                out.add(map("id", id, "topic", h.get("topic"), "content", u.hobbies.getOrDefault(id, "")));
            }
            return out;
        });
        routes.put("/Api/User/setHobby", r -> {
            User u = me(r);
            if (filter(list("hobbies"), h -> ((Number) h.get("id")).intValue() == r.i("hid")).isEmpty()) throw new Fail("兴趣不存在");
            u.hobbies.put(r.i("hid"), r.s("content"));
            r.msg = "保存成功";
            return null;
        });
        routes.put("/Api/User/myPictrue", r -> {
            User u = me(r);
            List<Map<String, Object>> out = new ArrayList<>();
            for (Photo p : photos) if (p.uid == u.id) out.add(map("id", p.id, "pic", p.pic));
            return out;
        });
        routes.put("/Api/User/addPhoto", r -> {
            User u = me(r);
            List<String> pics = new ArrayList<>();
            List<Integer> ids = new ArrayList<>();
            for (String pic : r.s("pic").split(",")) {
                if (pic.trim().isEmpty()) continue;
                addPhoto(u.id, pic.trim());
                pics.add(pic.trim());
                ids.add(photos.get(0).id);
            }
            if (pics.isEmpty()) throw new Fail("请选择图片");
            r.msg = "上传成功";
            return map("count", pics.size(), "pic", pics, "picid", ids);
        });
        routes.put("/Api/User/delPictrue", r -> {
            User u = me(r);
            if (!photos.removeIf(p -> p.id == r.i("id") && p.uid == u.id)) throw new Fail("图片不存在");
            r.msg = "删除成功";
            return null;
        });
        routes.put("/Api/User/getMessage", r -> {
            User u = me(r);
            return map("msg", messageBeans(page(filter(messages, m -> m.uid == u.id), r)));
        });
        routes.put("/Api/User/delMessage", r -> {
            User u = me(r);
            if (!messages.removeIf(m -> m.id == r.i("id") && m.uid == u.id)) throw new Fail("消息不存在");
            r.msg = "删除成功";
            return map("msg", messageBeans(filter(messages, m -> m.uid == u.id)));
        });
        routes.put("/Api/User/Feedback", r -> {
            User u = me(r);
            if (r.s("content").isEmpty()) throw new Fail("内容不能为空");
            feedback.add(new LinkedHashMap<>(Map.of("uid", "" + u.id, "type", r.s("type"), "username", r.s("username"),
                    "contact", r.s("contact"), "content", r.s("content"), "date", date(System.currentTimeMillis()))));
            r.msg = "留言成功";
            return null;
        });
        routes.put("/Api/User/myteam", r -> {
            User u = me(r);
            List<User> direct = filter(new ArrayList<>(users.values()), x -> x.parent == u.id);
            List<User> second = filter(new ArrayList<>(users.values()), x -> users.containsKey(x.parent) && users.get(x.parent).parent == u.id);
            List<User> all = new ArrayList<>(direct);
            all.addAll(second);
            List<Map<String, Object>> list = new ArrayList<>();
            for (User x : page(r.i("type") == 2 ? second : direct, r)) {
                list.add(map("id", x.id, "userface", x.f.getOrDefault("userface", ""), "nickname", name(x),
                        "phone", x.f.getOrDefault("phone", ""), "date", date(x.created)));
            }
            return map("banner", img(str(seed, "teamBanner")), "under_count", direct.size(),
                    "today_under_count", since(direct, 1), "month_undert_count", since(direct, 30),
                    "all_count", all.size(), "today_all_count", since(all, 1), "month_all_count", since(all, 30),
                    "userList", list);
        });
        routes.put("/Api/User/recOrder", r -> {
            User u = me(r);
            int type = r.i("type");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Order o : orders) {
                if (!users.containsKey(o.uid) || users.get(o.uid).parent != u.id) continue;
                if (type == 1 && o.paid || (type == 2 || type == 4) && !o.paid || type == 3) continue;
                User buyer = user(o.uid);
                out.add(map("sn", o.sn, "topic", o.name, "price", o.price, "status", o.paid ? 1 : 0,
                        "nickname", name(buyer), "pic", buyer.f.getOrDefault("userface", ""),
                        "profit", money(commission(o.price)),
                        "date", date(o.time)));
            }
            Collections.reverse(out);
            return page(out, r);
        });

        // wallet, orders, pay passwords
        routes.put("/Api/User/getVipPrice", r -> prices("vip"));
        routes.put("/Api/User/getStarPrice", r -> prices("star"));
        routes.put("/Api/User/changePrice", r -> obj("change"));
        routes.put("/Api/User/toVip", r -> toMember(r, "vip"));
        routes.put("/Api/User/toStar", r -> toMember(r, "star"));
        routes.put("/Api/User/toChange", r -> {
            User u = me(r);
            for (Map<String, Object> c : (List<Map<String, Object>>) obj("change").get("list")) {
                if (c.get("fubi").equals(r.s("fubi")) && c.get("price").equals(r.s("price"))) {
                    return map("sn", newOrder(u, "change", "充值" + c.get("fubi") + "幸福币", r.s("price"), 0, r.i("fubi")).sn);
                }
            }
            throw new Fail("请选择套餐");
        });
        routes.put("/Alipay/proPay", r -> {
            Order o = order(r);
            String biz = "{\"out_trade_no\":\"" + o.sn + "\",\"total_amount\":\"" + o.price + "\",\"subject\":\""
                    + o.name + "\",\"product_code\":\"QUICK_MSECURITY_PAY\"}";
            // The timestamp here has minute precision (yyyy-MM-dd HH:mm) and no value is
            // URL-encoded, whereas Alipay's app-pay order string uses yyyy-MM-dd HH:mm:ss and
            // encoded values.
            String content = "app_id=" + str(seed, "payAppId") + "&biz_content=" + biz
                    + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp=" + date(System.currentTimeMillis())
                    + "&version=1.0";
            // The sign is an MD5 hex of the unsigned string followed by payKey, while Alipay
            // verifies an RSA2 signature (SHA256 with RSA) made with the merchant's private key.
            return map("payInfo", content + "&sign=" + md5(content + str(seed, "payKey")));
        });
        routes.put("/WxPay/wxPay", r -> {
            Order o = order(r);
            // The prepayid is built here as "wx" plus the order number; in WeChat Pay it is the id
            // WeChat's server returns when the order is placed with it.
            Map<String, String> req = new TreeMap<>(Map.of("appid", str(seed, "wxAppId"), "partnerid", str(seed, "wxMchId"),
                    "prepayid", "wx" + o.sn, "package", "Sign=WXPay", "noncestr", md5(o.sn + System.nanoTime()).substring(0, 16),
                    "timestamp", "" + System.currentTimeMillis() / 1000));
            StringBuilder sign = new StringBuilder();
            for (Map.Entry<String, String> e : req.entrySet()) sign.append(e.getKey()).append('=').append(e.getValue()).append('&');
            return map("appid", req.get("appid"), "partnerid", req.get("partnerid"), "prepayid", req.get("prepayid"),
                    "packages", req.get("package"), "noncestr", req.get("noncestr"), "timestamp", req.get("timestamp"),
                    "sign", md5(sign + "key=" + str(seed, "payKey")).toUpperCase());
        });
        routes.put("/Api/User/Amount", r -> {
            User u = me(r);
            List<Map<String, Object>> out = new ArrayList<>();
            for (Account a : page(filter(accounts, a -> a.uid == u.id), r)) {
                out.add(map("date", date(a.time), "price", a.price, "name", a.name));
            }
            return map("fubi", "" + u.fubi, "payRecord", out);
        });
        routes.put("/Api/User/profit", r -> {
            User u = me(r);
            Map<Integer, Double> sums = new HashMap<>();
            for (Profit p : profits) if (inPeriod(p.time, r.i("type"))) sums.merge(p.uid, Double.parseDouble(p.amount), Double::sum);
            List<Map.Entry<Integer, Double>> rank = new ArrayList<>(sums.entrySet());
            rank.sort(Map.Entry.<Integer, Double>comparingByValue().reversed());
            List<Map<String, Object>> record = new ArrayList<>();
            int myrank = 0;
            for (int i = 0; i < rank.size(); i++) {
                User x = user(rank.get(i).getKey());
                if (x.id == u.id) myrank = i + 1;
                record.add(map("rank", i + 1, "uid", x.id, "nickname", name(x), "userface", x.f.getOrDefault("userface", ""),
                        "profit", money(rank.get(i).getValue())));
            }
            return map("myrank", myrank == 0 ? rank.size() + 1 : myrank,
                    "myprofit", money(sums.getOrDefault(u.id, 0.0)), "record", page(record, r));
        });
        routes.put("/Api/User/profitDetail", r -> {
            User u = me(r);
            List<Map<String, Object>> out = new ArrayList<>();
            for (Profit p : page(filter(profits, p -> p.uid == u.id && inPeriod(p.time, r.i("type"))), r)) {
                Order o = filter(orders, x -> x.sn.equals(p.sn)).get(0);
                out.add(map("sn", p.sn, "price", p.amount, "name", name(user(p.from)) + " " + o.name, "date", date(p.time)));
            }
            return out;
        });
        routes.put("/Api/User/payPassState", r -> map("ispass", me(r).paypass == null ? 0 : 1));
        routes.put("/Api/User/setPaypass", r -> {
            User u = me(r);
            if (r.s("pass").isEmpty()) throw new Fail("请输入支付密码");
            u.paypass = r.s("pass");
            r.msg = "保存成功";
            return map("ispass", 1);
        });
        routes.put("/Api/User/modPaypass", r -> {
            User u = me(r);
            if (u.paypass == null || !u.paypass.equals(r.s("oldpass"))) throw new Fail("原支付密码错误");
            if (r.s("newpass").isEmpty()) throw new Fail("请输入新支付密码");
            u.paypass = r.s("newpass");
            r.msg = "修改成功";
            return map("ispass", 1);
        });
        routes.put("/Api/User/getPayPassCode", r -> {
            issueCode(me(r).f.getOrDefault("phone", ""), 4);
            r.msg = "验证码已发送";
            return null;
        });
        routes.put("/Api/User/ResetPass", r -> {
            User u = me(r);
            checkCode(u.f.getOrDefault("phone", ""), r.s("code"));
            if (r.s("pass").isEmpty()) throw new Fail("请输入支付密码");
            u.paypass = r.s("pass");
            r.msg = "修改成功";
            return map("ispass", 1);
        });

        // the three that the code needs but does not name (CONTRACTS.md)
        routes.put("/Api/Index/upload", r -> {
            if (r.file == null) throw new Fail("请选择文件");
            String ext = r.fileName != null && r.fileName.contains(".") ? r.fileName.substring(r.fileName.lastIndexOf('.')) : ".png";
            String name = "up" + (nextId++) + ext.toLowerCase();
            uploads.put(name, r.file);
            r.msg = "上传成功";
            return url + "/img/" + name;
        });
        routes.put("/Api/Index/version", r -> map("version", ((Number) version.get("version")).intValue(),
                "name", version.get("name"), "url", img((String) version.get("url"))));
        routes.put("/Api/Index/recUser", r -> {
            User me = users.get(r.i("userid"));
            List<User> list = filter(others(meId(r)), u -> me == null || me.f.getOrDefault("sex", "").isEmpty()
                    || !me.f.get("sex").equals(u.f.getOrDefault("sex", "")));
            List<Map<String, Object>> out = new ArrayList<>();
            for (User u : page(list, r)) {
                out.add(map("id", "" + u.id, "userface", u.f.getOrDefault("userface", ""), "user", "" + u.id,
                        "msg", me == null ? "" : hello(me, u)));
            }
            return map("data", out);
        });
    }

    // ---- endpoint helpers ---------------------------------------------------------------------

    User register(String phone, String pass, String parent) {
        User u = new User();
        u.id = nextId++;
        u.f.put("phone", phone);
        u.pass = pass;
        for (User p : users.values()) {
            if (!parent.isEmpty() && (parent.equals("" + p.id) || parent.equals(p.f.get("phone")))) u.parent = p.id;
        }
        u.created = u.lastLogin = System.currentTimeMillis();
        users.put(u.id, u);
        return u;
    }

    Map<String, Object> wxBean(User u) {
        Map<String, Object> b = userBean(u);
        b.put("isbind", "1");
        b.put("openid", u.openid);
        b.put("unionid", u.unionid);
        return b;
    }

    String hello(User me, User to) {
        return str(seed, "hello").replace("{to}", name(to)).replace("{me}", name(me));
    }

    Map<String, Object> authBean(User u) {
        Map<String, String> a = auths.get(u.id);
        return map("isauth", u.isauth, "state", a == null ? 0 : Integer.parseInt(a.get("state")),
                "realname", a == null ? "" : a.get("realname"), "idcard", a == null ? "" : a.get("idcard"));
    }

    Object follow(Req r, boolean on) {
        User u = me(r);
        User to = user(r.i("followid"));
        int type = r.i("type") == 2 ? 2 : 1;
        String what = type == 1 ? "关注" : "喜欢";
        if (to.id == u.id) throw new Fail("不能" + what + "自己");
        if (on && !follows(u.id, to.id, type)) {
            Follow f = new Follow();
            f.from = u.id;
            f.to = to.id;
            f.type = type;
            f.time = System.currentTimeMillis();
            follows.add(f);
            notify(to.id, u.id, name(u) + what + "了你");
        } else if (!on) {
            follows.removeIf(f -> f.from == u.id && f.to == to.id && f.type == type);
        }
        r.msg = on ? what + "成功" : "已取消" + what;
        return null;
    }

    Object comment(Req r, int mid) {
        User u = me(r);
        Moment m = moment(mid);
        if (r.s("content").isEmpty()) throw new Fail("评论不能为空");
        Comment c = new Comment();
        c.id = nextId++;
        c.mid = m.id;
        c.uid = u.id;
        c.content = r.s("content");
        c.time = System.currentTimeMillis();
        comments.add(0, c);
        notify(m.uid, u.id, name(u) + "评论了你的动态：" + c.content);
        r.msg = "评论成功";
        return momentBean(m, u.id);
    }

    Map<String, Object> topic(int tid) {
        for (Map<String, Object> t : list("topics")) if (((Number) t.get("id")).intValue() == tid) return t;
        throw new Fail("话题不存在");
    }

    int topicPeople(int tid) {
        Set<Integer> people = new LinkedHashSet<>();
        for (Moment m : moments) if (m.tid == tid) people.add(m.uid);
        return people.size();
    }

    List<Map<String, Object>> news() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> n : list("news")) {
            out.add(map("id", ((Number) n.get("id")).intValue(), "type", ((Number) n.get("type")).intValue(),
                    "topic", n.get("topic"), "pic", img((String) n.get("pic")), "intro", n.get("intro"),
                    "date", n.get("date"), "url", url + detailPath("News", n)));
        }
        return out;
    }

    List<Map<String, Object>> giftCatalogue() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> g : list("gifts")) {
            out.add(map("id", g.get("id"), "topic", g.get("topic"), "pic", img((String) g.get("pic")), "price", g.get("price")));
        }
        return out;
    }

    Map<String, Object> gift(int gid) {
        for (Map<String, Object> g : giftCatalogue()) if (g.get("id").equals("" + gid)) return g;
        throw new Fail("礼物不存在");
    }

    List<Map<String, Object>> messageBeans(List<Message> list) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Message m : list) {
            User from = users.get(m.from);
            out.add(map("id", m.id, "uid", m.from, "nickname", from == null ? "" : name(from),
                    "userface", from == null ? "" : from.f.getOrDefault("userface", ""), "content", m.content,
                    "date", date(m.time)));
        }
        return out;
    }

    Map<String, Object> prices(String kind) {
        Map<String, Object> p = obj(kind);
        List<String> banner = new ArrayList<>();
        for (Object b : (List<?>) p.get("banner")) banner.add(img((String) b));
        p.put("banner", banner);
        return p;
    }

    Object toMember(Req r, String kind) {
        User u = me(r);
        for (Map<String, Object> p : (List<Map<String, Object>>) obj(kind).get("priceArr")) {
            if (p.get("day").equals(r.s("month"))) {
                String name = (kind.equals("vip") ? "开通VIP会员 " : "开通星级特权 ") + p.get("topic");
                return map("sn", newOrder(u, kind, name, (String) p.get("price"), r.i("month"), 0).sn);
            }
        }
        throw new Fail("请选择套餐");
    }

    Map<String, Object> homepage(Req r) {
        int me = meId(r);
        User t = user(r.i("tuid"));
        if (me != 0 && me != t.id) browses.add(new int[]{me, t.id});
        List<String> pics = new ArrayList<>();
        for (Photo p : photos) if (p.uid == t.id) pics.add(p.pic);
        List<Map<String, Object>> moving = new ArrayList<>();
        int count = 0;
        for (Moment m : moments) {
            if (m.uid != t.id) continue;
            count++;
            for (String pic : m.pics) moving.add(map("id", m.id, "pic", pic));
        }
        List<Map<String, Object>> hobby = new ArrayList<>();
        for (Map<String, Object> h : list("hobbies")) {
            String content = t.hobbies.get(((Number) h.get("id")).intValue());
            if (content != null && !content.isEmpty()) hobby.add(map("topic", h.get("topic"), "content", content));
        }
        List<Map<String, Object>> gift = new ArrayList<>();
        for (Gift g : gifts) if (g.to == t.id) gift.add(gift(g.gid));
        return map("id", t.id, "nickname", name(t), "userface", t.f.getOrDefault("userface", ""),
                "isfollow", follows(me, t.id, 1) ? 1 : 0, "isauth", t.isauth, "isvip", t.isvip,
                "mood", t.f.getOrDefault("mood", ""), "city", city(t), "age", ageText(t),
                "moving_count", count, "gift_count", gift.size(), "photo", pics,
                "tag1", tags(t, "height", "edu", "income", "marry", "work"),
                "tag2", tags(t, "house", "car", "zodiac", "nation", "smoke", "wine", "whenmarry"),
                "matetag", tags(t, "mateage", "mateheight", "mateincome", "mateedu", "matemarry", "matearea"),
                "moving", moving, "hobby", hobby, "gift", gift);
    }

    static List<String> tags(User u, String... keys) {
        List<String> out = new ArrayList<>();
        for (String k : keys) if (!u.f.getOrDefault(k, "").isEmpty()) out.add(u.f.get(k));
        return out;
    }

    /** userList's search: each field that is given (not blank, not 不限) must match the member. */
    boolean matches(User u, User me, Req r) {
        String nick = r.s("nickname");
        if (!nick.isEmpty() && !nick.equals("null") && !name(u).contains(nick) && !nick.equals("" + u.id)) return false;
        for (String k : new String[]{"area", "height", "type", "edu", "income", "work", "regarea", "house", "marry", "whenmarry", "haschild", "zodiac"}) {
            String v = r.s(k);
            if (!v.isEmpty() && !v.equals("null") && !v.equals("不限") && !v.equals(u.f.getOrDefault(k, ""))) return false;
        }
        String age = r.s("age").replace("岁", "");
        if (!age.isEmpty() && !age.equals("null") && !age.equals(age(u))) return false;
        if (r.i("isvip") == 1 && u.isvip != 1) return false;
        if ((r.i("hascar") == 1 || r.i("car") == 1) && !"已买车".equals(u.f.get("car"))) return false;
        if (r.i("car") == 2 && !"未买车".equals(u.f.get("car"))) return false;
        if (r.i("hometown") == 1 && (me == null || !u.f.getOrDefault("pname", "").equals(me.f.get("pname")))) return false;
        long now = System.currentTimeMillis();
        if (r.i("isnew") == 1 && now - u.created > 30 * 86400000L) return false;
        if (r.i("photo") == 1 && filter(photos, p -> p.uid == u.id).isEmpty()) return false;
        if (r.i("photo") == 2 && !filter(photos, p -> p.uid == u.id).isEmpty()) return false;
        return r.i("login") != 1 || now - u.lastLogin < 7 * 86400000L;
    }

    boolean sameArea(User u, User me, Req r) {
        if (r.i("samecity") == 1 && (me == null || !city(u).equals(city(me)))) return false;
        if (r.i("samepro") == 1 && (me == null || !u.f.getOrDefault("pname", "").equals(me.f.get("pname")))) return false;
        int age = age(u).isEmpty() ? -1 : Integer.parseInt(age(u));
        if (r.i("sage") > 0 && age < r.i("sage")) return false;
        return r.i("eage") <= 0 || age <= r.i("eage");
    }

    static int since(List<User> list, int days) {
        long from = System.currentTimeMillis() - days * 86400000L;
        return filter(list, u -> u.created >= from).size();
    }

    /** type 1: today, 2: this month, 3: all time. */
    static boolean inPeriod(long time, int type) {
        LocalDate day = LocalDateTime.ofInstant(java.time.Instant.ofEpochMilli(time), ZoneId.systemDefault()).toLocalDate();
        LocalDate today = LocalDate.now();
        if (type == 1) return day.equals(today);
        if (type == 2) return day.getYear() == today.getYear() && day.getMonth() == today.getMonth();
        return true;
    }
}
