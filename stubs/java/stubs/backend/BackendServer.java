// Stand-in for the app's REST backend (not the real service): a small in-memory server on 127.0.0.1.
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Serves every endpoint ServiceManager calls from state that the requests change. Start it with
 * {@code java stubs.backend.BackendServer <port>} or {@link #start(int)} in the same JVM. SMS codes
 * are printed on the console in place of an SMS gateway. Scan payments stay unpaid (the buyer's
 * "password" wait) until a test calls {@link #markPaid} or {@link #markChangePaid}.
 */
public class BackendServer {
    static final Gson gson = new Gson();
    static final SecureRandom random = new SecureRandom();
    static final long TOKEN_TTL = 7200;
    static HttpServer server;
    static String base;

    // ---- state ----
    static class User { int id; String mobile, password, nickname, avatar = "", wechat_code = "", alipay_code = ""; Integer mouldId; int paytype; boolean owner; double balance; long created = now(); Map<String, String> ext = new HashMap<>(); }
    static class Session { int uid; long expires; }
    static class Shop { int id, ownerId; String title, status = "1", location, managerId = "", province = "", city = "", area = "", address = ""; int discountPerm = 1, couponPerm = 1, managerPerm = 1, basepricePerm = 1; Map<Integer, String> staff = new LinkedHashMap<>(); }
    static class Project { int id, shopId, coverId, brandId, supplierId, status; String title = "", sn = "", description = ""; long created = now(), updated = now(); }
    static class Stock { String discountType = "percent", discountValue = "100"; double salePrice, basePrice; int stock; }
    static class Group { int id, projectId; String title = "", mainSn = "", subSn = ""; List<Map<String, Object>> fields = new ArrayList<>(); Map<Integer, Stock> shops = new LinkedHashMap<>(); }
    static class Item { int groupId, projectId, count, discount, refunded; String name; double salePrice; }
    static class Order { int id, shopId, sellerId; String sn, status = "0", payment = "", authcode; double total, receivable, bits, refund; List<Item> items = new ArrayList<>(); long created = now(), updated = now(); }
    static class AfterSale { int id, orderId, groupId, count, newShopId, newGroupId, newCount, newDiscount, status; String sn, type, reason, authcode; double diff; boolean paid; long created = now(), updated = now(); }
    static class Return { int id, shopId, groupId, count, userId; String reason; double price; long created = now(); }
    static class Preset { int id, shopId, ownerId, fieldId; String title = "", name = "", value = ""; }
    static class Upload { int id; String type, name; byte[] data; }

    static Map<Integer, User> users = new LinkedHashMap<>();
    static Map<String, Session> tokens = new HashMap<>();
    static Map<String, Integer> refreshTokens = new HashMap<>();
    static Map<String, String> codes = new HashMap<>();
    static Set<String> verified = new HashSet<>();
    static Map<Integer, Shop> shops = new LinkedHashMap<>();
    static Map<Integer, Project> projects = new LinkedHashMap<>();
    static Map<Integer, Group> groups = new LinkedHashMap<>();
    static Map<Integer, Order> orders = new LinkedHashMap<>();
    static Map<Integer, AfterSale> afterSales = new LinkedHashMap<>();
    static List<Return> returns = new ArrayList<>();
    static Map<Integer, Preset> brands = new LinkedHashMap<>(), suppliers = new LinkedHashMap<>(), fieldValues = new LinkedHashMap<>();
    static Map<Integer, Upload> uploads = new HashMap<>();
    static List<Map<String, Object>> messages = new ArrayList<>();
    static Map<String, String> configs = new LinkedHashMap<>();
    static Map<String, String> appVersion = new LinkedHashMap<>();
    static int nextId = 1;
    /** Industries, each with its moulds; each mould lists its field definitions. */
    static List<Map<String, Object>> industries = new ArrayList<>();
    /** Bank branches: province, city, district, bank, branch, address, phone. */
    static String[][] branches = {
            {"广东省", "深圳市", "南山区", "中国工商银行", "中国工商银行深圳南山支行", "南山大道1001号", "0755-26000001"},
            {"广东省", "深圳市", "南山区", "中国建设银行", "中国建设银行深圳科技园支行", "科苑路15号", "0755-26000002"},
            {"广东省", "深圳市", "福田区", "中国银行", "中国银行深圳福田支行", "深南中路2001号", "0755-83000003"},
            {"广东省", "广州市", "天河区", "招商银行", "招商银行广州天河支行", "天河路208号", "020-38000004"},
            {"北京市", "北京市", "朝阳区", "中国农业银行", "中国农业银行北京朝阳支行", "朝阳门外大街8号", "010-65000005"},
            {"上海市", "上海市", "浦东新区", "交通银行", "交通银行上海陆家嘴支行", "陆家嘴环路188号", "021-58000006"}};

    /** Empties the state and sets the catalogue, configs and app version. */
    public static synchronized void reset() {
        users.clear(); tokens.clear(); refreshTokens.clear(); codes.clear(); verified.clear(); shops.clear(); projects.clear();
        groups.clear(); orders.clear(); afterSales.clear(); returns.clear(); brands.clear(); suppliers.clear(); fieldValues.clear();
        uploads.clear(); messages.clear(); industries.clear(); nextId = 1;
        List<Map<String, Object>> wear = fields(new String[]{"color", "颜色"}, new String[]{"size", "尺码"});
        industries.add(industry(1, "服装鞋帽", mould(1, "clothes", "服装", wear), mould(2, "shoes", "鞋靴", wear)));
        industries.add(industry(2, "数码电器", mould(3, "digital", "手机数码", fields(new String[]{"color", "颜色"}, new String[]{"model", "型号"}))));
        industries.add(industry(3, "食品饮料", mould(4, "food", "零食饮料", fields(new String[]{"flavor", "口味"}, new String[]{"spec", "规格"}))));
        configs.put("CONFIG_VERSION", "1");
        configs.put("USER_PROTOCOL", "用户协议：本服务为测试替身。");
        configs.put("PRIVACY_AGREEMENT", "隐私政策：数据只保存在本机内存中。");
        configs.put("SERVICE_QQ", "10000");
        configs.put("SYS_PROJECTS_UPDATE_RECORD", "");
        configs.put("SYS_PROJECTS_UPDATE_CONTENT", "");
        configs.put("SYS_PROJECTS_UPDATE_PATH", "");
        appVersion.put("version", "1.0.0");
        appVersion.put("description", "当前版本");
        appVersion.put("type", "android");
        appVersion.put("status", "1");
        appVersion.put("publish_at", "" + now());
    }

    static Map<String, Object> industry(int id, String title, Map<String, Object>... moulds) {
        return m("id", id, "links", links("/api/v1/groups/" + id), "title", title, "description", title, "pid", 0, "is_show", 1, "moulds", Arrays.asList(moulds));
    }

    static Map<String, Object> mould(int id, String name, String title, List<Map<String, Object>> fields) {
        return m("id", id, "links", links("/api/v1/moulds/" + id), "name", name, "title", title, "description", title, "validate_rule", "", "fields", fields);
    }

    static List<Map<String, Object>> fields(String[]... defs) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] d : defs) list.add(m("id", d[0].hashCode() & 0xffff, "name", d[0], "title", d[1], "value", "", "validate_rule", "required"));
        return list;
    }

    // ---- test hooks (not reachable over HTTP) ----

    /** The buyer confirmed the scan payment: marks the order paid by WeChat or Alipay (from its auth code). */
    public static synchronized void markPaid(int orderId) {
        Order o = orders.get(orderId);
        if (o == null || !"0".equals(o.status)) throw new IllegalStateException("no unpaid order " + orderId);
        pay(o, payment(o.authcode));
        users.get(shop(o.shopId).ownerId).balance += o.total; // scan payments are settled to the owner's balance
    }

    /** The buyer paid the difference of an exchange by scan: the exchange is completed and the difference settled as a paid order's. */
    public static synchronized void markChangePaid(int changeId) {
        AfterSale a = afterSales.get(changeId);
        if (a == null || a.status != 0 || a.authcode == null) throw new IllegalStateException("no exchange waiting for its scan payment " + changeId);
        a.paid = true;
        Order o = complete(a);
        users.get(shop(o.shopId).ownerId).balance += a.diff;
    }

    /** The payment provider approved the user's merchant sign-up: the extends carry its merchant ids. */
    public static synchronized void approveSign(String mobile) {
        User u = byMobile(mobile);
        u.ext.put("status", "1");
        u.ext.put("ali_mch_id", "2088" + u.id);
        u.ext.put("wechat_mch_id", "1900" + u.id);
    }

    /** Makes the access token stale, so the app must take the refresh path. */
    public static synchronized void expireToken(String token) {
        Session s = tokens.get(token);
        if (s != null) s.expires = 0;
    }

    /** The last SMS code sent to a mobile, as the user would read it from the phone. */
    public static synchronized String lastCode(String mobile) {
        return codes.get(mobile);
    }

    /** Publishes a new app version, as the release desk would. */
    public static synchronized void publish(String version, String description) {
        appVersion.put("version", version);
        appVersion.put("description", description);
    }

    // ---- server ----

    public static void main(String[] args) throws Exception {
        System.out.println("Stand-in backend listening on " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8700));
    }

    /** Starts on 127.0.0.1:port (0 picks a free port) with fresh state; returns the base URL to give ServiceManager.BASE_URL. */
    public static synchronized String start(int port) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        reset();
        server.createContext("/", BackendServer::handle);
        server.start();
        return base;
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String message) { super(message); this.code = code; }
    }

    static class Req {
        String method, path, body = "", token;
        Map<String, String> q = new HashMap<>(), form = new HashMap<>();
        JsonObject json;
        Upload file;
        User user;
        String[] a;

        String p(String k) { String v = form.get(k); return v != null ? v : q.getOrDefault(k, ""); }
        int id(int i) { return num(a[i]); }
    }

    interface H { Object handle(Req r) throws Exception; }

    static final List<Object[]> routes = new ArrayList<>();

    static void on(String method, String path, boolean auth, H h) {
        routes.add(new Object[]{method, Pattern.compile(path.replace("{}", "([^/]+)")), auth, h});
    }

    static void handle(HttpExchange ex) {
        int code = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            synchronized (BackendServer.class) {
                Req r = read(ex);
                Object result = route(r);
                if (result instanceof Upload) {
                    out = ((Upload) result).data;
                    type = ((Upload) result).type;
                } else out = gson.toJson(result).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Fail f) {
            code = f.code;
            out = gson.toJson(m("message", f.getMessage(), "status_code", f.code, "exception", "", "file", "", "line", 0)).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            out = gson.toJson(m("message", "Server Error: " + e, "status_code", 500)).getBytes(StandardCharsets.UTF_8);
        }
        try {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(code, out.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(out); }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static Req read(HttpExchange ex) throws Exception {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getPath();
        if (r.path.length() > 1 && r.path.endsWith("/")) r.path = r.path.substring(0, r.path.length() - 1);
        parseQuery(ex.getRequestURI().getRawQuery(), r.q);
        byte[] raw;
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            in.transferTo(bo);
            raw = bo.toByteArray();
        }
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (ct.startsWith("multipart/")) r.file = multipart(raw, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""));
        else {
            r.body = new String(raw, StandardCharsets.UTF_8);
            if (ct.contains("x-www-form-urlencoded")) parseQuery(r.body, r.form);
            else if (r.body.trim().startsWith("{")) r.json = new JsonParser().parse(r.body).getAsJsonObject();
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth != null && auth.startsWith("Bearer ")) r.token = auth.substring(7).trim();
        return r;
    }

    static void parseQuery(String s, Map<String, String> into) throws Exception {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i < 0) into.put(URLDecoder.decode(kv, "UTF-8"), "");
            else into.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    /** The first file part of a multipart body, whatever its form name. */
    static Upload multipart(byte[] raw, String boundary) {
        String s = new String(raw, StandardCharsets.ISO_8859_1);
        for (String part : s.split("--" + Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0 || !part.substring(0, head).contains("filename=")) continue;
            Upload u = new Upload();
            Matcher fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(part);
            u.name = fn.find() ? fn.group(1) : "file";
            Matcher t = Pattern.compile("(?i)Content-Type: *([^\r\n]+)").matcher(part.substring(0, head));
            u.type = t.find() && !t.group(1).contains("*") ? t.group(1) : guessType(u.name);
            String data = part.substring(head + 4);
            if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
            u.data = data.getBytes(StandardCharsets.ISO_8859_1);
            return u;
        }
        throw new Fail(422, "没有上传文件");
    }

    static String guessType(String name) {
        String n = name.toLowerCase();
        return n.endsWith(".png") ? "image/png" : n.endsWith(".gif") ? "image/gif" : "image/jpeg";
    }

    static Object route(Req r) throws Exception {
        boolean pathFound = false;
        for (Object[] rt : routes) {
            Matcher mt = ((Pattern) rt[1]).matcher(r.path);
            if (!mt.matches()) continue;
            pathFound = true;
            if (!rt[0].equals(r.method)) continue;
            r.a = new String[mt.groupCount() + 1];
            for (int i = 1; i <= mt.groupCount(); i++) r.a[i] = URLDecoder.decode(mt.group(i), "UTF-8");
            if ((Boolean) rt[2]) r.user = auth(r.token);
            return ((H) rt[3]).handle(r);
        }
        throw new Fail(pathFound ? 405 : 404, pathFound ? "Method Not Allowed" : "Not Found");
    }

    static User auth(String token) {
        Session s = token == null ? null : tokens.get(token);
        if (s == null || s.expires < now() || !users.containsKey(s.uid)) throw new Fail(401, "Unauthenticated.");
        return users.get(s.uid);
    }

    // ---- endpoints ----

    static {
        // accounts
        on("POST", "/api/login", false, r -> {
            User u = byMobile(r.p("identifier"));
            if (u == null || !u.password.equals(r.p("credential"))) throw new Fail(422, "手机号或密码错误");
            return issue(u);
        });
        on("POST", "/api/sms/login", false, r -> {
            useCode(r.p("mobile"), r.p("code"));
            User u = byMobile(r.p("mobile"));
            if (u == null) throw new Fail(422, "该手机号尚未注册");
            return issue(u);
        });
        on("POST", "/api/reg", false, r -> {
            String mobile = r.p("identifier");
            if (byMobile(mobile) != null) throw new Fail(422, "该手机号已注册");
            if (!verified.remove(mobile)) throw new Fail(422, "请先验证手机号");
            if (r.p("credential").length() < 6) throw new Fail(422, "密码至少6位");
            User u = new User();
            u.id = nextId++;
            u.mobile = mobile;
            u.password = r.p("credential");
            u.nickname = "用户" + mobile.substring(Math.max(0, mobile.length() - 4));
            users.put(u.id, u);
            return issue(u);
        });
        on("POST", "/api/token/refresh", false, r -> {
            Integer uid = refreshTokens.remove(r.p("refresh_token"));
            if (uid == null) throw new Fail(401, "Unauthenticated.");
            return issue(users.get(uid));
        });
        on("POST", "/api/logout", false, r -> {
            if (r.token != null) tokens.remove(r.token);
            return ok(m());
        });
        on("POST", "/api/password/reset", false, r -> {
            User u = byMobile(r.p("mobile"));
            if (u == null) throw new Fail(422, "该手机号尚未注册");
            useCode(r.p("mobile"), r.p("code"));
            u.password = r.p("password");
            return ok(m());
        });
        on("POST", "/api/v1/codes/send", false, r -> {
            String mobile = r.p("mobile");
            if (!mobile.matches("1\\d{10}")) throw new Fail(422, "手机号格式不正确");
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(mobile, code);
            System.out.println("[SMS stand-in] " + r.p("type") + " code for " + mobile + ": " + code);
            return ok(m("mobile", mobile));
        });
        on("POST", "/api/v1/codes/verify", false, r -> {
            if (r.p("code").isEmpty() || !r.p("code").equals(codes.get(r.p("mobile")))) throw new Fail(422, "验证码错误");
            verified.add(r.p("mobile"));
            return ok(m());
        });
        // profile
        on("GET", "/api/v1/profile", true, r -> ok(userJson(r.user)));
        on("POST", "/api/v1/profile/bind/mobile", true, r -> {
            User other = byMobile(r.p("mobile"));
            if (other != null && other != r.user) throw new Fail(422, "该手机号已被使用");
            r.user.mobile = r.p("mobile");
            r.user.password = r.p("password");
            return ok(m());
        });
        on("PATCH", "/api/v1/profile/update", true, r -> {
            if (r.form.containsKey("nickname")) r.user.nickname = r.p("nickname");
            else if (r.form.containsKey("avatar")) r.user.avatar = r.p("avatar");
            else if (r.form.containsKey("wechat_code")) r.user.wechat_code = r.p("wechat_code");
            else if (r.form.containsKey("alipay_code")) r.user.alipay_code = r.p("alipay_code");
            else throw new Fail(422, "没有要修改的内容");
            return ok(m());
        });
        on("POST", "/api/v1/profile/settings", true, r -> {
            JsonObject pay = r.json.getAsJsonObject("pay");
            r.user.mouldId = num(str(r.json, "model_id"));
            if (pay != null) {
                r.user.wechat_code = str(pay, "wechat_code_path");
                r.user.alipay_code = str(pay, "ali_code_path");
                r.user.paytype = num(str(pay, "paytype"));
            }
            r.user.owner = true;
            newShop(r.user, r.json.getAsJsonObject("shop"));
            return ok(m());
        });
        on("POST", "/api/v1/cashes", true, r -> {
            double amount = dbl(r.p("amount"), 0);
            if (!r.p("account_type").equals("alipay") && !r.p("account_type").equals("wechat")) throw new Fail(422, "提现账户不正确");
            if (amount <= 0) throw new Fail(422, "提现金额不正确");
            if (amount > round(r.user.balance)) throw new Fail(422, "可提现余额不足");
            r.user.balance = round(r.user.balance - amount);
            return ok(m("account_type", r.p("account_type"), "amount", money(amount), "balance", money(r.user.balance)));
        });
        on("POST", "/api/v1/pictures/upload", true, r -> {
            Upload u = r.file;
            u.id = nextId++;
            uploads.put(u.id, u);
            return ok(m("id", u.id, "path", picture(u.id)));
        });
        on("GET", "/api/v1/pictures/{}", false, r -> {
            Upload u = uploads.get(num(r.a[1]));
            if (u == null) throw new Fail(404, "Not Found");
            return u;
        });
        on("GET", "/api/v1/users/{}/extends", true, r -> ok(extendsJson(user(r.id(1)))));
        on("GET", "/api/v1/users/{}/wechat_auth_code", false, r -> {
            User u = user(r.id(1));
            if (!u.ext.containsKey("linker_name")) throw new Fail(404, "Not Found");
            return qr("微信支付特约商户授权：" + u.ext.get("linker_name") + "（" + u.ext.get("linker_mobile") + "）申请开通扫码收款，用户ID " + u.id);
        });
        on("POST", "/api/v1/users/{}/extends", true, r -> {
            User u = user(r.id(1));
            if (u != r.user) throw new Fail(403, "无权操作");
            u.ext.putAll(r.form);
            u.ext.put("status", "0");
            return ok(m());
        });
        // configs, messages
        on("GET", "/api/v1/versions/app/lastest", false, r -> ok(m("version", appVersion.get("version"), "description", appVersion.get("description"),
                "download_url", base + "download/shoplink.apk", "type", appVersion.get("type"), "status", appVersion.get("status"),
                "publish_at", appVersion.get("publish_at"), "created_at", appVersion.get("publish_at"), "updated_at", appVersion.get("publish_at"))));
        on("GET", "/download/shoplink.apk", false, r -> {
            // Not an installable package: a small zip that names the published version, for the app to save.
            Upload u = new Upload();
            u.type = "application/vnd.android.package-archive";
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bo)) {
                zip.putNextEntry(new ZipEntry("version.txt"));
                zip.write((appVersion.get("version") + "\n" + appVersion.get("description")).getBytes(StandardCharsets.UTF_8));
            }
            u.data = bo.toByteArray();
            return u;
        });
        on("GET", "/api/v1/configs", false, r -> ok(new LinkedHashMap<>(configs)));
        on("GET", "/api/v1/groups", true, r -> ok(industries));
        on("GET", "/api/v1/messages", true, r -> {
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> msg : messages) if (msg.get("user_id").equals(r.user.id)) mine.add(msg); // oldest first
            return ok(mine);
        });
        on("POST", "/api/v1/messages/push", true, r -> {
            JsonObject d = r.json.getAsJsonObject("data");
            int to = num(str(r.json, "to"));
            user(to);
            message(to, str(r.json, "type"), d == null ? "" : str(d, "content"));
            return ok(m());
        });
        // shops and staff
        on("GET", "/api/v1/shops", true, r -> {
            List<Object> list = new ArrayList<>();
            for (Shop s : shops.values()) if (s.ownerId == r.user.id || s.staff.containsKey(r.user.id)) list.add(shopJson(s));
            return m("status", "success", "code", 200, "data", list);
        });
        on("POST", "/api/v1/shops", true, r -> {
            r.user.owner = true;
            return ok(shopJson(newShop(r.user, r.json)));
        });
        on("PATCH", "/api/v1/shops/{}", true, r -> {
            Shop s = manage(r.user, r.id(1));
            setShop(s, r.json);
            return ok(shopJson(s));
        });
        on("DELETE", "/api/v1/shops/{}", true, r -> {
            Shop s = own(r.user, r.id(1));
            shops.remove(s.id);
            return ok(m());
        });
        on("PATCH", "/api/v1/shops/{}/close", true, r -> { own(r.user, r.id(1)).status = "0"; return ok(m()); });
        on("PATCH", "/api/v1/shops/{}/open", true, r -> { own(r.user, r.id(1)).status = "1"; return ok(m()); });
        on("GET", "/api/v1/shops/{}/qrcode", true, r -> {
            Shop s = shop(r.id(1));
            if (s.ownerId == r.user.id) throw new Fail(422, "不能加入自己的店铺");
            if (!s.staff.containsKey(r.user.id)) s.staff.put(r.user.id, "staff");
            return ok(shopJson(s));
        });
        on("GET", "/api/v1/shops/{}/users", true, r -> {
            Shop s = shop(r.id(1));
            List<Object> list = new ArrayList<>();
            for (Map.Entry<Integer, String> e : s.staff.entrySet()) {
                User u = users.get(e.getKey());
                Map<String, Object> j = m("id", u.id, "nickname", u.nickname, "avatar", u.avatar, "mobile", u.mobile, "city", "", "country", "", "province", "",
                        "status", 1, "is_new", 0, "paytype", 0, "online", 1, "level", level(u), "roles", List.of(role(e.getValue())));
                j.put("statics", m("total_stat", tot(ordersOf(o -> o.sellerId == u.id && o.shopId == s.id), 0), "current_month", tot(ordersOf(o -> o.sellerId == u.id && o.shopId == s.id), monthStart(0))));
                list.add(j);
            }
            if (list.isEmpty()) throw new Fail(404, "Not Found");
            return ok(list);
        });
        on("PATCH", "/api/v1/shops/{}/users/{}", true, r -> {
            Shop s = manage(r.user, r.id(1));
            String role = r.p("role");
            if (!s.staff.containsKey(r.id(2))) throw new Fail(404, "Not Found");
            if (!role.equals("manager") && !role.equals("staff")) throw new Fail(422, "角色不正确");
            s.staff.put(r.id(2), role);
            return ok(m());
        });
        on("DELETE", "/api/v1/shops/{}/users/{}", true, r -> {
            Shop s = manage(r.user, r.id(1));
            if (s.staff.remove(r.id(2)) == null) throw new Fail(404, "Not Found");
            return ok(m());
        });
        on("GET", "/api/v1/shops/{}/orders", true, r -> {
            Shop s = shop(r.id(1));
            String status = r.p("status");
            List<Order> list = ordersOf(o -> o.shopId == s.id && (status.isEmpty() ? !o.status.equals("2") : o.status.equals(status)));
            sortByUpdated(list, r.p("order"), o -> o.updated);
            List<Object> page = new ArrayList<>();
            for (Order o : page(list, r)) page.add(orderJson(o));
            return ok(page);
        });
        on("GET", "/api/v1/shops/{}/returns", true, r -> {
            Shop s = shop(r.id(1));
            List<Object> list = new ArrayList<>();
            for (int i = returns.size() - 1; i >= 0; i--) {
                Return rt = returns.get(i);
                if (rt.shopId != s.id) continue;
                Group g = groups.get(rt.groupId);
                User u = users.get(rt.userId);
                Map<String, Object> pj = rproj(g, s.id);
                pj.put("title", title(g));
                list.add(m("project", pj, "price", money(rt.price), "title", title(g), "reason", rt.reason, "count", rt.count, "discount", 100,
                        "order", rt.id, "cover", cover(projects.get(g.projectId)), "user", m("id", u.id, "nickname", u.nickname, "mobile", u.mobile, "avatar", u.avatar),
                        "shop", shopJson(s), "created_at", "" + rt.created, "updated_at", "" + rt.created));
            }
            return ok(list);
        });
        on("PATCH", "/api/v1/shops/{}/projects/{}/change/{}", true, r -> {
            int from = r.id(1), to = r.id(3);
            manage(r.user, to);
            Project p = project(r.id(2));
            for (Group g : groupsOf(p)) {
                Stock st = g.shops.remove(from);
                if (st == null) continue;
                Stock dst = g.shops.get(to);
                if (dst == null) g.shops.put(to, st);
                else dst.stock += st.stock;
            }
            p.shopId = to;
            p.updated = now();
            return ok(m());
        });
        on("GET", "/api/v1/shops/{}/stock", true, r -> {
            int sid = shop(r.id(1)).id;
            String sn = r.p("sn");
            List<Object> list = new ArrayList<>();
            for (Group g : groups.values()) {
                Project p = projects.get(g.projectId);
                if (!sn.isEmpty() && (sn.equals(g.mainSn) || sn.equals(p.sn))) list.add(newModel(g, sid, true));
            }
            return ok(list);
        });
        on("GET", "/api/v1/shops/{}/sns", true, r -> {
            Shop s = shop(r.id(1));
            int n = 1;
            for (Project p : projects.values()) if (p.shopId == s.id) n++;
            String sn;
            do sn = String.format("H%d%04d", s.id, n++); while (bySn(sn) != null);
            return m("status", "success", "code", "200", "data", List.of(m("sn", sn)));
        });
        on("POST", "/api/v1/shops/{}/projects/{}/refund", true, r -> {
            Shop s = manage(r.user, r.id(1));
            Group g = group(r.id(2));
            Stock st = g.shops.get(s.id);
            int count = num(r.p("count"));
            if (st == null || count <= 0 || count > st.stock) throw new Fail(422, "退货数量超出库存");
            st.stock -= count;
            Return rt = new Return();
            rt.id = nextId++; rt.shopId = s.id; rt.groupId = g.id; rt.count = count; rt.userId = r.user.id; rt.reason = r.p("reason"); rt.price = st.basePrice;
            returns.add(rt);
            return ok(m());
        });
        on("DELETE", "/api/v1/shops/{}/groups/{}", true, r -> {
            Shop s = manage(r.user, r.id(1));
            Group g = group(r.id(2));
            g.shops.remove(s.id);
            if (g.shops.isEmpty()) groups.remove(g.id);
            return ok(m());
        });
        // goods groups without a barcode (UnBindActivity), and binding one
        on("GET", "/api/v1/groups/unbind", true, r -> {
            List<Object> list = new ArrayList<>();
            for (Group g : groups.values()) {
                Project p = projects.get(g.projectId);
                if (p != null && (g.mainSn == null || g.mainSn.isEmpty()) && visible(r.user, p.shopId)) list.add(newModel(g, p.shopId, false));
            }
            return ok(list);
        });
        on("POST", "/api/v1/groups/{}/bind", true, r -> {
            Group g = group(r.id(1));
            Project p = projects.get(g.projectId);
            manage(r.user, p.shopId);
            String sn = r.p("main_sn").trim();
            if (sn.isEmpty()) throw new Fail(422, "条码不能为空");
            for (Group x : groups.values()) if (x != g && sn.equals(x.mainSn)) throw new Fail(422, "条码已被其他商品使用");
            g.mainSn = sn;
            if (!r.p("sub_sn").isEmpty()) g.subSn = r.p("sub_sn");
            return ok(newModel(g, p.shopId, false));
        });
        // commodities and presets
        on("GET", "/api/v1/projects", true, r -> {
            int sid = num(r.p("shop_id")), brand = num(r.p("brand_id")), supplier = num(r.p("supplier_id"));
            List<Project> list = new ArrayList<>();
            for (Project p : projects.values()) {
                boolean inShop = sid == 0 ? visible(r.user, p.shopId) : p.shopId == sid || groupsOf(p).stream().anyMatch(g -> g.shops.containsKey(sid));
                if (inShop && (brand == 0 || p.brandId == brand) && (supplier == 0 || p.supplierId == supplier)) list.add(p);
            }
            String order = r.p("order");
            Comparator<Project> c = order.startsWith("base_price") ? Comparator.comparingDouble(p -> price(p, sid)) :
                    order.startsWith("total") ? Comparator.comparingInt(p -> stockOf(p, sid)) : Comparator.comparingLong(p -> p.updated);
            list.sort(order.endsWith("asc") ? c : c.reversed());
            List<Object> page = new ArrayList<>();
            for (Project p : page(list, r)) page.add(modelJson(p, sid));
            return m("status", "success", "Code", 200, "data", page);
        });
        on("POST", "/api/v1/projects", true, r -> {
            Project p = r.json.has("baseinfo") ? inbound(r.user, r.json) : legacy(r.user, null, r.json);
            return m("status", "success", "Code", 200, "data", modelJson(p, p.shopId));
        });
        on("PATCH", "/api/v1/projects/{}", true, r -> {
            legacy(r.user, project(r.id(1)), r.json);
            return ok(m());
        });
        on("GET", "/api/v1/projects/{}/complete", true, r -> {
            Project p = project(r.id(1));
            p.status = 1;
            return ok(m());
        });
        on("GET", "/api/v1/projects/sn/{}", true, r -> {
            List<Object> list = new ArrayList<>();
            for (Project p : projects.values()) {
                List<Group> gs = groupsOf(p);
                Group hit = null;
                for (Group g : gs) if (g.mainSn.equals(r.a[1])) hit = g;
                if ((hit != null || p.sn.equals(r.a[1])) && !gs.isEmpty()) list.add(nmodels(p, hit != null ? hit : gs.get(0)));
            }
            if (list.isEmpty()) throw new Fail(404, "Not Found");
            return ok(list);
        });
        on("GET", "/api/v1/fields", true, r -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> f : mouldFields(r.user)) list.add(m("id", f.get("id"), "name", f.get("name"), "title", f.get("title"), "validate_rule", f.get("validate_rule")));
            return ok(list);
        });
        on("GET", "/api/v1/fields/{}/values", true, r -> {
            List<Object> list = presets(fieldValues, num(r.p("shop_id")), r.id(1));
            if (list.isEmpty()) throw new Fail(404, "Not Found");
            return ok(list);
        });
        on("POST", "/api/v1/fields/{}/values", true, r -> {
            Preset v = preset(fieldValues, num(r.p("shop_id")), r.user.id);
            v.fieldId = r.id(1);
            v.value = r.p("value");
            return ok(m("id", v.id));
        });
        on("DELETE", "/api/v1/fields/values/{}", true, r -> { remove(fieldValues, r.id(1)); return ok(m()); });
        on("GET", "/api/v1/brands", true, r -> ok(presets(brands, num(r.p("shop_id")), -1)));
        on("POST", "/api/v1/brands", true, r -> {
            Preset b = preset(brands, num(r.p("shop_id")), num(r.p("owner_id")));
            b.title = r.p("title");
            b.name = r.p("name");
            return ok(m("id", b.id));
        });
        on("DELETE", "/api/v1/brands/{}", true, r -> { remove(brands, r.id(1)); return ok(m()); });
        on("GET", "/api/v1/suppliers", true, r -> ok(presets(suppliers, num(r.p("shop_id")), -1)));
        on("POST", "/api/v1/suppliers", true, r -> {
            Preset b = preset(suppliers, num(r.p("shop_id")), num(r.p("owner_id")));
            b.name = b.title = r.p("nickname");
            return ok(m("id", b.id));
        });
        on("DELETE", "/api/v1/suppliers/{}", true, r -> { remove(suppliers, r.id(1)); return ok(m()); });
        // orders and after-sales (fixed paths before /orders/{id})
        on("GET", "/api/v1/orders/projects/aftersale", true, r -> {
            int sid = num(r.p("shop_id"));
            String type = r.p("type"), status = r.p("status");
            List<AfterSale> list = new ArrayList<>();
            for (AfterSale a : afterSales.values())
                if ((type.isEmpty() || a.type.equals(type)) && (status.isEmpty() || ("" + a.status).equals(status)) && (sid == 0 || orders.get(a.orderId).shopId == sid))
                    list.add(a);
            sortByUpdated(list, r.p("order"), a -> a.updated);
            List<Object> page = new ArrayList<>();
            for (AfterSale a : page(list, r)) page.add(afterSaleJson(a));
            return ok(page);
        });
        on("POST", "/api/v1/orders/changes/{}/pay", true, r -> {
            AfterSale a = afterSale(r.id(1));
            if (a.status != 0) throw new Fail(422, "换货单已处理");
            if (a.diff <= 0) return payResult(orders.get(a.orderId).sn + "-" + a.id, Math.max(a.diff, 0), a.authcode, null);
            a.authcode = r.p("authcode");
            throw new Fail(402, "等待用户输入支付密码");
        });
        on("GET", "/api/v1/orders/changes/{}/complete", true, r -> {
            AfterSale a = afterSale(r.id(1));
            if (a.status != 0) throw new Fail(422, "换货单已处理");
            // A difference not paid by scan was settled in cash at the counter.
            Order o = complete(a);
            Map<String, Object> res = payResult(o.sn + "-" + a.id, Math.max(a.diff, 0), a.authcode, null);
            res.put("status", "success");
            res.put("data", afterSaleJson(a));
            return res;
        });
        on("GET", "/api/v1/orders/aftersales/{}/close", true, r -> {
            AfterSale a = afterSale(r.id(1));
            if (a.status == 0) a.status = 2;
            a.updated = now();
            return ok(m());
        });
        on("POST", "/api/v1/orders", true, r -> ok(orderJson(newOrder(r.user, r.json))));
        on("GET", "/api/v1/orders/{}", true, r -> ok(orderJson(order(r.a[1]))));
        on("DELETE", "/api/v1/orders/{}", true, r -> {
            Order o = order(r.a[1]);
            if (o.status.equals("1")) throw new Fail(422, "订单已支付，不能关闭");
            o.status = "2";
            o.updated = now();
            return ok(m());
        });
        on("GET", "/api/v1/orders/{}/state", true, r -> {
            AfterSale a = afterSales.get(num(r.a[1])); // one id sequence: an exchange's id polls the payment of its difference
            if (a != null && a.type.equals("change")) {
                if (!a.paid) throw new Fail(402, "waiting for payment");
                return m("type", a.type, "to", orders.get(a.orderId).sellerId, "data", changeJson(a));
            }
            Order o = order(r.a[1]);
            if (!o.status.equals("1")) throw new Fail(402, "waiting for payment");
            return m("type", "pay", "to", o.sellerId, "data", orderJson(o));
        });
        on("POST", "/api/v1/orders/{}/pay", true, r -> {
            Order o = order(r.a[1]);
            if (o.status.equals("1")) return payResult(o.sn, o.total, o.authcode, orderJson(o));
            if (!o.status.equals("0")) throw new Fail(422, "订单已关闭");
            if (!r.p("authcode").matches("\\d{16,24}")) throw new Fail(422, "付款码无效");
            o.authcode = r.p("authcode");
            throw new Fail(402, "等待用户输入支付密码");
        });
        on("POST", "/api/v1/orders/{}/cash", true, r -> {
            Order o = order(r.a[1]);
            if (!o.status.equals("0")) throw new Fail(422, "订单状态不正确");
            pay(o, r.p("type").isEmpty() ? "cash" : r.p("type"));
            return m("type", "pay", "to", o.sellerId, "data", orderJson(o));
        });
        on("POST", "/api/v1/orders/{}/projects/{}/change", true, r -> {
            Order o = order(r.a[1]);
            Item it = item(o, r.id(2));
            int count = num(r.p("count"));
            if (!o.status.equals("1") || count <= 0 || count > it.count - it.refunded) throw new Fail(422, "换货数量不正确");
            Group ng = group(num(r.p("new_project_id")));
            AfterSale a = newAfterSale(o, it, "change", count, r.p("reason"));
            a.newShopId = num(r.p("new_project_shopid"));
            a.newGroupId = ng.id;
            a.newCount = num(r.p("new_project_count"));
            a.newDiscount = r.p("new_project_discount").isEmpty() ? 100 : num(r.p("new_project_discount"));
            a.diff = round(stock(ng, a.newShopId).salePrice * a.newCount * a.newDiscount / 100 - it.salePrice * count * it.discount / 100);
            Map<String, Object> od = m("id", "" + o.id, "sn", o.sn, "type", "pay", "total", money(o.total), "payment", o.payment, "receivable", money(o.receivable),
                    "user_id", "" + o.sellerId, "shop_id", "" + o.shopId, "owner_id", "" + shop(o.shopId).ownerId, "status", o.status, "refund", money(o.refund), "bits", money(o.bits));
            return ok(m("id", "" + a.id, "sn", a.sn, "type", a.type, "user_id", "" + r.user.id, "shop_id", "" + o.shopId, "project_id", "" + it.projectId,
                    "new_shop_id", "" + a.newShopId, "new_project_id", "" + ng.projectId, "new_group_id", "" + ng.id, "diff_amount", money(a.diff), "order", od));
        });
        on("POST", "/api/v1/orders/{}/projects/{}/refund", true, r -> {
            Order o = order(r.a[1]);
            Item it = item(o, r.id(2));
            int count = num(r.p("count"));
            if (!o.status.equals("1") || count <= 0 || count > it.count - it.refunded) throw new Fail(422, "退货数量不正确");
            AfterSale a = newAfterSale(o, it, "refund", count, r.p("reason"));
            a.diff = -round(it.salePrice * count * it.discount / 100);
            a.status = 1;
            it.refunded += count;
            o.refund = round(o.refund - a.diff);
            o.updated = now();
            stock(group(it.groupId), o.shopId).stock += count;
            return ok(m("id", a.id, "refund", money(-a.diff)));
        });
        // statistics
        on("GET", "/api/v1/static/charts", true, r -> {
            List<Order> paid = scoped(r);
            String type = r.p("type");
            long start = parseTime(r.p("start"), dayStart(0));
            List<Object> list = new ArrayList<>();
            int unit = type.equals("month") ? Calendar.MONTH : type.equals("week") ? Calendar.WEEK_OF_YEAR : Calendar.DAY_OF_MONTH;
            int n = unit == Calendar.DAY_OF_MONTH ? 31 : 12;
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(start * 1000);
            c.add(unit, 1 - n);
            for (int i = 0; i < n; i++) {
                long from = c.getTimeInMillis() / 1000;
                c.add(unit, 1);
                long to = c.getTimeInMillis() / 1000 - 1;
                List<Order> in = between(paid, from, to);
                list.add(m("start_time", time(from), "end_time", time(to), "order_total", round(sum(in)), "order_count", in.size()));
            }
            return ok(list);
        });
        on("GET", "/api/v1/statistics", true, r -> {
            List<Order> paid = scoped(r);
            String type = r.p("type");
            long start = parseTime(r.p("start"), type.equals("day") ? dayStart(0) : type.equals("week") ? dayStart(-6) : type.equals("month") ? monthStart(0) : 0), end = parseTime(r.p("end"), now());
            List<Order> in = between(paid, start, end);
            double gains = 0;
            int count = 0;
            Map<String, Double> byPay = new HashMap<>();
            List<List<Order>> byHour = new ArrayList<>();
            for (int h = 0; h < 24; h++) byHour.add(new ArrayList<>());
            for (Order o : in) {
                for (Item it : o.items) {
                    int n = it.count - it.refunded;
                    count += n;
                    Stock st = groups.containsKey(it.groupId) ? groups.get(it.groupId).shops.get(o.shopId) : null;
                    gains += it.salePrice * n * it.discount / 100 - (st == null ? 0 : st.basePrice * n);
                }
                byPay.merge(o.payment, o.total - o.refund, Double::sum);
                byHour.get(Integer.parseInt(time(o.updated).substring(11, 13))).add(o);
            }
            List<Object> charts = new ArrayList<>();
            for (int h = 0; h < 24; h++) charts.add(m("date", "" + h, "order_total", round(sum(byHour.get(h))), "order_count", byHour.get(h).size()));
            return m("status", "success", "code", "200", "data", m("order_total", money(sum(in)), "gains", money(gains - in.stream().mapToDouble(o -> o.bits).sum()),
                    "order_count", "" + in.size(), "project_count", count, "start", time(start), "end", time(end),
                    "order_payment_total", m("cash", money(byPay.getOrDefault("cash", 0.0)), "wechat", money(byPay.getOrDefault("wechat", 0.0)), "alipay", money(byPay.getOrDefault("alipay", 0.0))),
                    "charts", charts));
        });
        on("GET", "/api/v1/static/sales", true, r -> {
            int sid = num(r.p("shop_id"));
            Shop s = shop(sid);
            long month = monthStart(0), lastMonth = monthStart(-1);
            List<Map<String, Object>> list = new ArrayList<>();
            List<Project> ps = new ArrayList<>(projects.values());
            String order = r.p("order");
            Comparator<Project> c = order.startsWith("base_price") ? Comparator.comparingDouble(p -> price(p, sid)) : Comparator.comparingInt(p -> stockOf(p, sid));
            ps.sort(order.endsWith("asc") ? c : c.reversed());
            for (Project p : ps) {
                if (p.shopId != sid && groupsOf(p).stream().noneMatch(g -> g.shops.containsKey(sid))) continue;
                int total = 0, last = 0;
                for (Order o : ordersOf(o -> o.shopId == sid && o.status.equals("1")))
                    for (Item it : o.items)
                        if (it.projectId == p.id) {
                            if (o.updated >= month) total += it.count - it.refunded;
                            else if (o.updated >= lastMonth) last += it.count - it.refunded;
                        }
                list.add(m("owner_id", s.ownerId, "sale_total", "" + total, "last_month_total", "" + last, "project_total", "" + stockOf(p, sid), "project", proj(p, null, sid)));
            }
            if (order.isEmpty()) list.sort(Comparator.comparingInt(x -> -Integer.parseInt((String) x.get("sale_total"))));
            return ok(list);
        });
        on("GET", "/api/v1/static/users", true, r -> {
            int sid = num(r.p("shop_id"));
            Shop s = shop(sid);
            String date = r.p("date");
            long from = date.equals("day") ? dayStart(0) : date.equals("week") ? dayStart(-6) : date.equals("month") ? monthStart(0) : date.equals("year") ? yearStart() : 0;
            List<Order> list = ordersOf(o -> o.shopId == sid && o.status.equals("1") && o.updated >= from);
            sortByUpdated(list, r.p("order"), o -> o.updated);
            List<Object> out = new ArrayList<>();
            for (Order o : page(list, r)) {
                User u = users.get(o.sellerId);
                int count = 0;
                for (Item it : o.items) count += it.count;
                Item first = o.items.get(0);
                Project p = projects.get(first.projectId);
                Map<String, Object> j = orderJson(o);
                out.add(m("count", count, "discount", o.receivable == 0 ? 100 : round(o.total * 100 / o.receivable), "order", o.id, "title", first.name, "sn", o.sn,
                        "total", money(o.total), "refund", money(o.refund), "price", money(o.receivable), "created_at", "" + o.created, "shop", shopJson(s),
                        "user", m("id", u.id, "nickname", u.nickname, "mobile", u.mobile, "avatar", u.avatar), "projects", j.get("projects"),
                        "project", p == null ? m() : m("id", p.id, "sn", p.sn, "description", p.description, "cover_id", p.coverId, "status", p.status),
                        "cover", p == null ? m("id", 0, "path", "") : cover(p), "links", j.get("links")));
            }
            return ok(out);
        });
        // bank branch lookup (stands in for the outside branch service BankSignFragment asks)
        on("GET", "/jiashudata/a137", false, r -> {
            List<Object> list = new ArrayList<>();
            for (String[] b : branches)
                if (like(b[0], r.p("province")) && like(b[1], r.p("city")) && like(b[2], r.p("district")) && (r.p("bankname").isEmpty() || b[3].contains(r.p("bankname"))))
                    list.add(m("province", b[0], "city", b[1], "district", b[2], "bankname", b[3], "branchname", b[4], "address", b[5], "phone", b[6],
                            "number", "" + (102584000000L + Math.abs(b[4].hashCode() % 1000000)), "street", "", "lat", "", "lng", ""));
            return m("code", "10000", "charge", "false", "msg", "查询成功", "result", m("error_code", 0, "reason", "成功", "ordersign", "",
                    "result", m("paging", m("page_size", 20, "page_now", "1", "total", "" + list.size(), "page_total", 1), "list", list)));
        });
    }

    // ---- accounts ----

    static Map<String, Object> issue(User u) {
        String token = hex(20), refresh = hex(20);
        Session s = new Session();
        s.uid = u.id;
        s.expires = now() + TOKEN_TTL;
        tokens.put(token, s);
        refreshTokens.put(refresh, u.id);
        return m("status", "success", "code", 200, "message", "ok", "data", m("token", token, "refresh_token", refresh, "expires_in", TOKEN_TTL));
    }

    static void useCode(String mobile, String code) {
        if (code.isEmpty() || !code.equals(codes.get(mobile))) throw new Fail(422, "验证码错误");
        codes.remove(mobile);
    }

    static User byMobile(String mobile) {
        for (User u : users.values()) if (u.mobile.equals(mobile)) return u;
        return null;
    }

    static User user(int id) {
        User u = users.get(id);
        if (u == null) throw new Fail(404, "Not Found");
        return u;
    }

    static String role(User u) {
        for (Shop s : shops.values()) if (s.ownerId == u.id) return "owner";
        if (u.owner) return "owner";
        for (Shop s : shops.values()) if (s.staff.containsKey(u.id)) return s.staff.get(u.id);
        return null;
    }

    static Map<String, Object> role(String name) {
        int id = name.equals("owner") ? 1 : name.equals("manager") ? 2 : 3;
        return m("id", id, "name", name, "title", id == 1 ? "店主" : id == 2 ? "店长" : "店员");
    }

    static Map<String, Object> userJson(User u) {
        String role = role(u);
        Map<String, Object> j = m("id", u.id, "nickname", u.nickname, "avatar", u.avatar, "mobile", u.mobile, "status", "1", "reg_ip", "127.0.0.1",
                "last_login_ip", "127.0.0.1", "balance", money(u.balance), "score", score(u), "ali", "", "wechat", "", "online", 1, "login", 1, "expires_in", "" + TOKEN_TTL,
                "is_new", role == null ? 1 : 0, "created_at", "" + u.created, "updated_at", "" + u.created, "alipay_code", u.alipay_code, "wechat_code", u.wechat_code,
                "level", level(u), "statics", m("current_month", tot(ordersOf(o -> o.sellerId == u.id), monthStart(0)), "total_stat", tot(ordersOf(o -> o.sellerId == u.id), 0)),
                "roles", role == null ? List.of() : List.of(role(role)));
        List<Object> moulds = new ArrayList<>();
        for (Map<String, Object> in : industries)
            for (Object md : (List<?>) in.get("moulds"))
                if (((Map<?, ?>) md).get("id").equals(mouldOf(u))) {
                    Map<String, Object> mj = new LinkedHashMap<>((Map<String, Object>) md);
                    mj.put("group", m("id", in.get("id"), "links", in.get("links"), "title", in.get("title"), "description", in.get("description"), "pid", 0, "is_show", 1));
                    moulds.add(mj);
                }
        j.put("moulds", moulds);
        List<Object> list = new ArrayList<>();
        for (Shop s : shops.values()) if ("owner".equals(role) ? s.ownerId == u.id : s.staff.containsKey(u.id)) list.add(shopJson(s));
        j.put("owner".equals(role) ? "shops" : "belongs", list);
        return j;
    }

    /** The user's own mould, or for staff the mould of the shop's owner. */
    static Integer mouldOf(User u) {
        if (u.mouldId != null) return u.mouldId;
        for (Shop s : shops.values()) if (s.staff.containsKey(u.id)) return users.get(s.ownerId).mouldId;
        return null;
    }

    static int score(User u) {
        return (int) sum(ordersOf(o -> o.sellerId == u.id && o.status.equals("1")));
    }

    static Map<String, Object> level(User u) {
        int score = score(u), lv = 1 + score / 1000;
        return m("lv", lv, "name", "LV" + lv, "score", score, "next_score", lv * 1000, "next_level_up", lv * 1000 - score, "cur_level_percent", (score % 1000) / 10f);
    }

    static Map<String, Object> extendsJson(User u) {
        Map<String, Object> j = new LinkedHashMap<>();
        for (String k : new String[]{"linker_name", "linker_mobile", "linker_email", "description", "bank_username", "bank_account", "bank_type", "bank_province", "bank_city", "bank_name", "ali_account", "ali_mch_id", "wechat_mch_id"})
            if (u.ext.containsKey(k)) j.put(k, u.ext.get(k));
        for (String k : new String[]{"img_license_id", "img_special_id", "img_legalA_id", "img_legalB_id", "img_shop_id", "img_sign_id", "img_other_id"}) {
            int id = num(u.ext.get(k));
            j.put(k, m("id", id, "path", uploads.containsKey(id) ? picture(id) : ""));
        }
        j.put("rate", 0.6f);
        j.put("alipay_rate", 0.6f);
        j.put("wechat_rate", 0.6f);
        j.put("status", num(u.ext.get("status")));
        if (u.ext.containsKey("linker_name")) j.put("wechat_auth_code", base + "api/v1/users/" + u.id + "/wechat_auth_code");
        return j;
    }

    /** A QR picture (PNG) of text, as a merchant's authorisation code is shown to be scanned. */
    static Upload qr(String text) throws Exception {
        BitMatrix bits = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300, Map.of(EncodeHintType.CHARACTER_SET, "UTF-8", EncodeHintType.MARGIN, 2));
        BufferedImage image = new BufferedImage(bits.getWidth(), bits.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < bits.getWidth(); x++) for (int y = 0; y < bits.getHeight(); y++) image.setRGB(x, y, bits.get(x, y) ? 0x000000 : 0xFFFFFF);
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bo);
        Upload u = new Upload();
        u.type = "image/png";
        u.data = bo.toByteArray();
        return u;
    }

    static void message(int to, String type, String text) {
        long t = now();
        messages.add(m("user_id", to, "id", hex(8), "type", type == null || type.isEmpty() ? "message" : type, "data", m("Data", text, "msg", text),
                "created_at", "" + t, "updated_at", "" + t));
    }

    // ---- shops ----

    static Shop shop(int id) {
        Shop s = shops.get(id);
        if (s == null) throw new Fail(404, "Not Found");
        return s;
    }

    static Shop own(User u, int id) {
        Shop s = shop(id);
        if (s.ownerId != u.id) throw new Fail(403, "只有店主可以操作");
        return s;
    }

    static Shop manage(User u, int id) {
        Shop s = shop(id);
        if (s.ownerId != u.id && !"manager".equals(s.staff.get(u.id))) throw new Fail(403, "无权操作");
        return s;
    }

    static boolean visible(User u, int shopId) {
        Shop s = shops.get(shopId);
        return s != null && (s.ownerId == u.id || s.staff.containsKey(u.id));
    }

    static Shop newShop(User u, JsonObject j) {
        Shop s = new Shop();
        s.id = nextId++;
        s.ownerId = u.id;
        s.managerId = "" + u.id;
        s.title = "我的店铺";
        setShop(s, j);
        shops.put(s.id, s);
        return s;
    }

    static void setShop(Shop s, JsonObject j) {
        if (j == null) return;
        if (j.has("title")) s.title = str(j, "title");
        if (j.has("location")) s.location = str(j, "location");
        if (j.has("manager_id")) s.managerId = str(j, "manager_id");
        if (j.has("province_id")) s.province = str(j, "province_id");
        if (j.has("city_id")) s.city = str(j, "city_id");
        if (j.has("area_id")) s.area = str(j, "area_id");
        if (j.has("address")) s.address = str(j, "address");
        if (j.has("discount_permission")) s.discountPerm = num(str(j, "discount_permission"));
        if (j.has("coupon_permission")) s.couponPerm = num(str(j, "coupon_permission"));
        if (j.has("manager_permission")) s.managerPerm = num(str(j, "manager_permission"));
        if (j.has("baseprice_permission")) s.basepricePerm = num(str(j, "baseprice_permission"));
    }

    static Map<String, Object> shopJson(Shop s) {
        User owner = users.get(s.ownerId);
        List<Order> paid = ordersOf(o -> o.shopId == s.id && o.status.equals("1"));
        List<Object> charts = new ArrayList<>();
        for (int d = -6; d <= 0; d++) {
            List<Order> in = between(paid, dayStart(d), dayStart(d + 1) - 1);
            charts.add(m("date", time(dayStart(d)).substring(0, 10), "order_total", round(sum(in)), "order_count", in.size()));
        }
        int projectCount = 0;
        for (Project p : projects.values()) if (stockOf(p, s.id) > 0) projectCount++;
        List<Order> month = between(paid, monthStart(0), now()), last = between(paid, monthStart(-1), monthStart(0) - 1), yesterday = between(paid, dayStart(-1), dayStart(0) - 1);
        return m("id", "" + s.id, "title", s.title, "status", s.status, "count", s.staff.size() + 1, "discount_permission", s.discountPerm, "coupon_permission", s.couponPerm,
                "manager_permission", s.managerPerm, "baseprice_permission", s.basepricePerm, "score", (int) sum(paid), "location", s.location, "manager_id", s.managerId,
                "province_id", s.province, "city_id", s.city, "area_id", s.area, "address", s.address, "owner_id", s.ownerId, "level", level(owner),
                "manager", m("id", owner.id, "nickname", owner.nickname, "avatar", owner.avatar, "mobile", owner.mobile, "paytype", owner.paytype, "level", level(owner)),
                "statics", m("last_month", m("order_total", money(sum(last)), "order_count", last.size()), "current_month", m("order_total", money(sum(month)), "order_count", month.size()),
                        "yesterday", m("order_total", money(sum(yesterday)), "order_count", yesterday.size()),
                        "all", m("order_total", money(sum(paid)), "order_count", paid.size(), "project_count", "" + projectCount), "charts", charts));
    }

    // ---- commodities ----

    static Project project(int id) {
        Project p = projects.get(id);
        if (p == null) throw new Fail(404, "Not Found");
        return p;
    }

    static Group group(int id) {
        Group g = groups.get(id);
        if (g == null) throw new Fail(404, "Not Found");
        return g;
    }

    static Stock stock(Group g, int shopId) {
        return g.shops.computeIfAbsent(shopId, k -> new Stock());
    }

    static List<Group> groupsOf(Project p) {
        List<Group> list = new ArrayList<>();
        for (Group g : groups.values()) if (g.projectId == p.id) list.add(g);
        return list;
    }

    static Project bySn(String sn) {
        for (Project p : projects.values()) if (p.sn.equals(sn)) return p;
        return null;
    }

    static int stockOf(Project p, int sid) {
        int n = 0;
        for (Group g : groupsOf(p)) for (Map.Entry<Integer, Stock> e : g.shops.entrySet()) if (sid == 0 || e.getKey() == sid) n += e.getValue().stock;
        return n;
    }

    static double price(Project p, int sid) {
        for (Group g : groupsOf(p)) for (Map.Entry<Integer, Stock> e : g.shops.entrySet()) if (sid == 0 || e.getKey() == sid) return e.getValue().salePrice;
        return 0;
    }

    static List<Map<String, Object>> mouldFields(User u) {
        for (Map<String, Object> in : industries)
            for (Object md : (List<?>) in.get("moulds"))
                if (mouldOf(u) == null || ((Map<?, ?>) md).get("id").equals(mouldOf(u))) return (List<Map<String, Object>>) ((Map<?, ?>) md).get("fields");
        return List.of();
    }

    /** New_ModelsData body: the model's base info and one group with this shop's price and stock. */
    static Project inbound(User u, JsonObject j) {
        JsonObject bi = j.getAsJsonObject("baseinfo"), gj = j.getAsJsonObject("group");
        int sid = num(str(j, "shop_id"));
        manageOrStaff(u, sid);
        Project p = projects.get(num(str(j, "id")));
        String sn = str(bi, "sn"), title = str(bi, "title");
        if (p == null) for (Project x : projects.values()) if (x.shopId == sid && (!sn.isEmpty() ? sn.equals(x.sn) : title.equals(x.title))) p = x;
        if (p == null) {
            p = new Project();
            p.id = nextId++;
            p.shopId = sid;
            projects.put(p.id, p);
        }
        p.title = title.isEmpty() ? p.title : title;
        p.sn = sn.isEmpty() ? p.sn : sn;
        p.description = str(bi, "description");
        p.coverId = bi.has("cover_id") ? num(str(bi, "cover_id")) : p.coverId;
        p.brandId = num(str(bi, "brand_id"));
        p.supplierId = num(str(bi, "supplier_id"));
        p.updated = now();
        if (gj == null) return p;
        Group g = groups.get(num(str(gj, "id")));
        String mainSn = str(gj, "main_sn"), gtitle = str(gj, "title");
        if (g == null || g.projectId != p.id)
            for (Group x : groupsOf(p)) if (!mainSn.isEmpty() ? mainSn.equals(x.mainSn) : gtitle.equals(x.title)) g = x;
        if (g == null || g.projectId != p.id) {
            g = new Group();
            g.id = nextId++;
            g.projectId = p.id;
            groups.put(g.id, g);
        }
        g.title = gtitle;
        g.mainSn = mainSn;
        g.subSn = str(gj, "sub_sn");
        if (gj.has("fields")) g.fields = gson.fromJson(gj.get("fields"), List.class);
        JsonObject sj = gj.getAsJsonObject("shop");
        if (sj != null) {
            Stock st = stock(g, sj.has("shop_id") && !str(sj, "shop_id").isEmpty() ? num(str(sj, "shop_id")) : sid);
            if (sj.has("discount_type")) st.discountType = str(sj, "discount_type");
            if (sj.has("discount_value")) st.discountValue = str(sj, "discount_value");
            st.salePrice = dbl(str(sj, "sale_price"), st.salePrice);
            st.basePrice = dbl(str(sj, "base_price"), st.basePrice);
            st.stock = (int) dbl(str(sj, "stock"), st.stock);
        }
        return p;
    }

    /** ModelClass body (older screens): one group whose fields and count are the model's. */
    static Project legacy(User u, Project p, JsonObject j) {
        int sid = j.has("shop_id") ? num(str(j, "shop_id")) : p != null ? p.shopId : 0;
        manageOrStaff(u, sid);
        String sn = str(j, "sn");
        if (p == null) p = bySn(sn);
        if (p == null) {
            p = new Project();
            p.id = nextId++;
            p.shopId = sid;
            projects.put(p.id, p);
        }
        if (j.has("sn")) p.sn = sn;
        if (j.has("title")) p.title = str(j, "title");
        if (j.has("description")) p.description = str(j, "description");
        if (j.has("cover_id")) p.coverId = num(str(j, "cover_id"));
        p.updated = now();
        List<Group> gs = groupsOf(p);
        Group g = gs.isEmpty() ? null : gs.get(0);
        if (g == null) {
            g = new Group();
            g.id = nextId++;
            g.projectId = p.id;
            g.mainSn = p.sn;
            groups.put(g.id, g);
        }
        if (j.has("fields")) {
            g.fields = gson.fromJson(j.get("fields"), List.class);
            StringBuilder t = new StringBuilder();
            for (Map<String, Object> f : g.fields) if (!"title".equals(f.get("name")) && !"base_price".equals(f.get("name")) && f.get("value") != null) t.append(t.length() > 0 ? " " : "").append(f.get("value"));
            g.title = t.length() > 0 ? t.toString() : p.title;
        }
        Stock st = stock(g, sid);
        st.basePrice = dbl(str(j, "base_price"), st.basePrice);
        if (st.salePrice == 0) st.salePrice = st.basePrice;
        if (j.has("count")) st.stock = num(str(j, "count"));
        return p;
    }

    static void manageOrStaff(User u, int sid) {
        if (!visible(u, sid)) throw new Fail(403, "无权操作该店铺");
    }

    static Map<String, Object> cover(Project p) {
        return m("id", p.coverId, "path", uploads.containsKey(p.coverId) ? picture(p.coverId) : "");
    }

    static Map<String, Object> brandJson(Project p) {
        Preset b = brands.get(p.brandId);
        return b == null ? m("id", 0, "title", "", "name", "") : m("id", b.id, "title", b.title, "name", b.name, "shop_id", b.shopId);
    }

    static Map<String, Object> supplierJson(Project p) {
        Preset b = suppliers.get(p.supplierId);
        return b == null ? m("id", 0, "nickname", "") : m("id", b.id, "nickname", b.title, "shop_id", b.shopId);
    }

    static Map<String, Object> stockJson(int sid, Stock st) {
        return m("shop_id", "" + sid, "discount_type", st.discountType, "discount_value", st.discountValue, "sale_price", money(st.salePrice),
                "base_price", money(st.basePrice), "stock", "" + st.stock);
    }

    /** projectsData: the model, or one group of it when g is given. */
    static Map<String, Object> proj(Project p, Group g, int sid) {
        Stock st = g == null ? null : g.shops.get(sid);
        List<Object> fields = new ArrayList<>();
        fields.add(m("id", 0, "name", "title", "title", "名称", "value", p.title));
        fields.add(m("id", 0, "name", "base_price", "title", "价格", "value", money(st != null ? st.salePrice : price(p, sid))));
        if (g != null) fields.addAll(g.fields);
        else if (!groupsOf(p).isEmpty()) fields.addAll(groupsOf(p).get(0).fields);
        return m("id", "" + p.id, "title", p.title, "group_id", g == null ? "" : "" + g.id, "project_id", "" + p.id, "price", st != null ? st.salePrice : price(p, sid),
                "description", p.description, "status", p.status, "count", stockOf(p, sid), "created_at", p.created, "updated_at", p.updated, "total", stockOf(p, sid),
                "sn", g == null ? p.sn : g.mainSn, "discount", 100, "tags", g == null ? "" : g.title, "links", links("/api/v1/projects/" + p.id), "cover", cover(p),
                "fields", fields, "brand", brandJson(p));
    }

    /** New_ModelsData.NewModel: one group; with onlyShop its shopinfo holds just that shop. */
    static Map<String, Object> newModel(Group g, int sid, boolean onlyShop) {
        Project p = projects.get(g.projectId);
        List<Object> info = new ArrayList<>();
        if (g.shops.containsKey(sid)) info.add(stockJson(sid, g.shops.get(sid)));
        if (!onlyShop) for (Map.Entry<Integer, Stock> e : g.shops.entrySet()) if (e.getKey() != sid) info.add(stockJson(e.getKey(), e.getValue()));
        Map<String, Object> j = m("id", "" + g.id, "title", g.title, "main_sn", g.mainSn, "sub_sn", g.subSn, "fields", g.fields, "shopinfo", info, "project", proj(p, g, sid));
        if (g.shops.containsKey(sid)) j.put("shop", stockJson(sid, g.shops.get(sid)));
        return j;
    }

    /** ModelsData.Model. */
    static Map<String, Object> modelJson(Project p, int sid) {
        List<Object> gs = new ArrayList<>();
        int sold = 0;
        for (Group g : groupsOf(p)) gs.add(newModel(g, sid, false));
        for (Order o : ordersOf(o -> o.status.equals("1"))) for (Item it : o.items) if (it.projectId == p.id) sold += it.count - it.refunded;
        return m("id", "" + p.id, "title", p.title, "sn", p.sn, "description", p.description, "status", p.status, "shop_id", "" + p.shopId, "cover", cover(p),
                "sales", "" + sold, "total_stock", stockOf(p, 0), "current_shop_count", stockOf(p, sid), "count", stockOf(p, sid), "brand", brandJson(p),
                "supplier", supplierJson(p), "project", proj(p, null, sid), "groups", gs);
    }

    /** New_ModelsData (standard library lookup by barcode). */
    static Map<String, Object> nmodels(Project p, Group hit) {
        List<Object> gs = new ArrayList<>();
        for (Group g : groupsOf(p)) gs.add(newModel(g, p.shopId, false));
        return m("id", "" + p.id, "shop_id", "" + p.shopId, "sn", p.sn, "title", p.title, "total_stock", "" + stockOf(p, 0), "cover", cover(p), "brand", brandJson(p),
                "baseinfo", m("cover_id", p.coverId, "sn", p.sn, "title", p.title, "description", p.description, "brand_id", "" + p.brandId, "brand", brandJson(p),
                        "supplier_id", "" + p.supplierId, "supplier", supplierJson(p)),
                "groups", gs, "group", newModel(hit, p.shopId, false), "project", proj(p, null, p.shopId));
    }

    /** An after-sale row's product: title is the product's alone, attrs its variant. */
    static Map<String, Object> rproj(Group g, int sid) {
        Project p = projects.get(g.projectId);
        Stock st = g.shops.getOrDefault(sid, new Stock());
        return m("id", g.id, "main_sn", g.mainSn, "title", p.title, "price", money(st.salePrice), "sale_price", money(st.salePrice), "stock", "" + st.stock,
                "cover", cover(p), "group_id", g.id, "attrs", g.title, "brand", (String) brandJson(p).get("title"));
    }

    static String title(Group g) {
        Project p = projects.get(g.projectId);
        return p.title + (g.title.isEmpty() ? "" : " " + g.title);
    }

    static Preset preset(Map<Integer, Preset> in, int shopId, int ownerId) {
        shop(shopId);
        Preset b = new Preset();
        b.id = nextId++;
        b.shopId = shopId;
        b.ownerId = ownerId;
        in.put(b.id, b);
        return b;
    }

    static List<Object> presets(Map<Integer, Preset> in, int shopId, int fieldId) {
        List<Object> list = new ArrayList<>();
        for (Preset b : in.values())
            if (b.shopId == shopId && (fieldId < 0 || b.fieldId == fieldId))
                list.add(m("id", b.id, "title", b.title, "name", b.name, "nickname", b.title, "shop_id", b.shopId, "field_id", b.fieldId, "value", b.value));
        return list;
    }

    static void remove(Map<Integer, Preset> in, int id) {
        if (in.remove(id) == null) throw new Fail(404, "Not Found");
    }

    // ---- orders ----

    static Order order(String idOrSn) {
        for (Order o : orders.values()) if (("" + o.id).equals(idOrSn) || o.sn.equals(idOrSn)) return o;
        throw new Fail(404, "Not Found");
    }

    static AfterSale afterSale(int id) {
        AfterSale a = afterSales.get(id);
        if (a == null) throw new Fail(404, "Not Found");
        return a;
    }

    static Item item(Order o, int groupId) {
        for (Item it : o.items) if (it.groupId == groupId) return it;
        throw new Fail(404, "Not Found");
    }

    static List<Order> ordersOf(java.util.function.Predicate<Order> f) {
        List<Order> list = new ArrayList<>();
        for (Order o : orders.values()) if (f.test(o)) list.add(o);
        return list;
    }

    /** PostOrderData: amounts are worked out here from the group prices, counts and discounts: receivable before any discount, total what the buyer pays. */
    static Order newOrder(User u, JsonObject j) {
        Order o = new Order();
        o.shopId = num(str(j, "shop_id"));
        manageOrStaff(u, o.shopId);
        o.sellerId = u.id;
        o.bits = dbl(str(j, "bits"), 0);
        for (JsonElement e : j.getAsJsonArray("projects")) {
            JsonObject pj = e.getAsJsonObject();
            Item it = new Item();
            Group g = group(num(str(pj, "group_id")));
            Stock st = g.shops.get(o.shopId);
            it.groupId = g.id;
            it.projectId = g.projectId;
            it.count = num(str(pj, "count"));
            it.discount = pj.has("discount") ? num(str(pj, "discount")) : 100;
            it.salePrice = st != null ? st.salePrice : dbl(str(pj, "sale_price"), 0);
            it.name = str(pj, "name").isEmpty() ? title(g) : str(pj, "name");
            if (it.count <= 0) throw new Fail(422, "数量不正确");
            o.items.add(it);
            o.receivable += it.salePrice * it.count;
            o.total += it.salePrice * it.count * it.discount / 100;
        }
        if (o.items.isEmpty()) throw new Fail(422, "购物车是空的");
        o.receivable = round(o.receivable);
        o.total = round(Math.max(0, o.total - o.bits));
        o.id = nextId++;
        o.sn = "D" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + o.id;
        orders.put(o.id, o);
        return o;
    }

    static void pay(Order o, String payment) {
        o.status = "1";
        o.payment = payment;
        o.updated = now();
        for (Item it : o.items) {
            Group g = groups.get(it.groupId);
            if (g == null) continue;
            Stock st = stock(g, o.shopId);
            st.stock -= it.count;
            if (st.stock <= 0) message(shop(o.shopId).ownerId, "stock", title(g) + " 库存不足，剩余 " + st.stock);
        }
    }

    /** The wallet a buyer's code belongs to: WeChat codes begin with 1, the others are Alipay's. */
    static String payment(String authcode) {
        return authcode != null && authcode.startsWith("1") ? "wechat" : "alipay";
    }

    /** Completes an exchange: the returned pieces go back into stock and the new ones leave it. */
    static Order complete(AfterSale a) {
        Order o = orders.get(a.orderId);
        Item it = item(o, a.groupId);
        it.refunded += a.count;
        stock(group(a.groupId), o.shopId).stock += a.count;
        stock(group(a.newGroupId), a.newShopId).stock -= a.newCount;
        a.status = 1;
        a.updated = o.updated = now();
        return o;
    }

    static AfterSale newAfterSale(Order o, Item it, String type, int count, String reason) {
        AfterSale a = new AfterSale();
        a.id = nextId++;
        a.sn = (type.equals("refund") ? "R" : "C") + o.sn.substring(1) + a.id;
        a.type = type;
        a.orderId = o.id;
        a.groupId = it.groupId;
        a.count = count;
        a.reason = reason;
        afterSales.put(a.id, a);
        return a;
    }

    static Map<String, Object> orderJson(Order o) {
        List<Object> items = new ArrayList<>();
        for (Item it : o.items) {
            Group g = groups.get(it.groupId);
            Project p = projects.get(it.projectId);
            Map<String, Object> j = p == null ? m("project_id", "" + it.projectId, "fields", List.of()) : proj(p, g, o.shopId);
            j.put("id", "" + it.groupId);
            j.put("group_id", "" + it.groupId);
            if (p == null) j.put("title", it.name);
            j.put("price", it.salePrice);
            j.put("count", it.count);
            j.put("discount", it.discount);
            j.put("total", it.count - it.refunded);
            items.add(j);
        }
        return m("id", o.id, "sn", o.sn, "shop", shopJson(shop(o.shopId)), "total", money(o.total), "receivable", money(o.receivable), "bits", money(o.bits),
                "refund", money(o.refund), "status", o.status, "payment", o.payment, "projects", items, "links", links("/api/v1/orders/" + o.id),
                "created_at", "" + o.created, "updated_at", "" + o.updated);
    }

    static Map<String, Object> afterSaleJson(AfterSale a) {
        Order o = orders.get(a.orderId);
        Map<String, Object> j = m("id", a.id, "sn", a.sn, "type", a.type, "project", rproj(group(a.groupId), o.shopId), "payment", o.payment,
                "diff_amount", money(a.diff), "total", money(o.total), "receivable", money(o.receivable), "status", a.status, "order_sn", o.sn, "reason", a.reason,
                "count", a.count, "created_at", "" + a.created, "updated_at", "" + a.updated, "shop", shopJson(shop(o.shopId)), "links", links("/api/v1/orders/" + o.id));
        if (a.type.equals("change")) j.put("change_to", rproj(group(a.newGroupId), a.newShopId));
        return j;
    }

    /** A scan-paid exchange difference in the shape of an order, as the payment poll answers it. */
    static Map<String, Object> changeJson(AfterSale a) {
        Order o = orders.get(a.orderId);
        return m("id", a.id, "sn", a.sn, "shop", shopJson(shop(o.shopId)), "total", money(a.diff), "receivable", money(a.diff), "bits", "0.00",
                "refund", "0.00", "status", "1", "payment", payment(a.authcode), "projects", List.of(), "links", links("/api/v1/orders/" + o.id),
                "created_at", "" + a.created, "updated_at", "" + a.updated);
    }

    static Map<String, Object> payResult(String tradeNo, double amount, String authcode, Object order) {
        String a = money(amount);
        // The result carries the field names of an Alipay trade-pay reply, but every value is made
        // up here rather than issued by Alipay. Alipay assigns its own trade_no, while this stub
        // prefixes the out_trade_no with "T". Alipay fills buyer_logon_id with the buyer's
        // account, while this stub leaves it empty. Alipay reports the buyer's Alipay user id in
        // buyer_user_id, while this stub puts the scanned auth code there. Alipay lists the funds
        // actually used, while this stub always gives one BALANCE entry for the whole amount.
        Map<String, Object> j = m("code", "10000", "msg", "Success", "out_trade_no", tradeNo, "trade_no", "T" + tradeNo, "invoice_amount", a, "total_amount", a,
                "receipt_amount", a, "buyer_pay_amount", a, "point_amount", "0.00", "buyer_user_id", authcode == null ? "" : authcode, "buyer_logon_id", "",
                "gmt_payment", time(now()), "fund_bill_list", List.of(m("fund_channel", "BALANCE", "amount", a)));
        if (order != null) j.put("data", order);
        return j;
    }

    /** Paid orders in the scope the statistics ask for: user_id, owner_id or shop_id (a malformed id is refused). */
    static List<Order> scoped(Req r) {
        for (String k : new String[]{"user_id", "owner_id", "shop_id"}) if (!r.p(k).matches("\\d*")) throw new Fail(422, k + " 不正确");
        int uid = num(r.p("user_id")), owner = num(r.p("owner_id")), sid = num(r.p("shop_id"));
        return ordersOf(o -> o.status.equals("1") && (sid != 0 ? o.shopId == sid : owner != 0 ? shops.containsKey(o.shopId) && shops.get(o.shopId).ownerId == owner
                : uid != 0 ? o.sellerId == uid : o.sellerId == r.user.id));
    }

    static List<Order> between(List<Order> list, long from, long to) {
        List<Order> out = new ArrayList<>();
        for (Order o : list) if (o.updated >= from && o.updated <= to) out.add(o);
        return out;
    }

    static double sum(List<Order> list) {
        double s = 0;
        for (Order o : list) if (o.status.equals("1")) s += o.total - o.refund;
        return round(s);
    }

    static Map<String, Object> tot(List<Order> list, long from) {
        List<Order> in = between(ordersOf(o -> list.contains(o) && o.status.equals("1")), from, now());
        Map<String, Double> byPay = new HashMap<>();
        int count = 0;
        for (Order o : in) {
            byPay.merge(o.payment, o.total - o.refund, Double::sum);
            for (Item it : o.items) count += it.count - it.refunded;
        }
        return m("order_total", money(sum(in)), "start", time(from), "end", time(now()), "order_count", "" + in.size(), "project_count", "" + count,
                "order_payment_total", m("wechat", money(byPay.getOrDefault("wechat", 0.0)), "cash", money(byPay.getOrDefault("cash", 0.0)), "alipay", money(byPay.getOrDefault("alipay", 0.0))));
    }

    // ---- helpers ----

    static <T> List<T> page(List<T> list, Req r) {
        int per = r.p("per_page").isEmpty() ? 10 : num(r.p("per_page")), page = Math.max(1, num(r.p("page")));
        int from = (page - 1) * per;
        if (from >= list.size()) throw new Fail(404, "Not Found");
        return list.subList(from, Math.min(list.size(), from + per));
    }

    static <T> void sortByUpdated(List<T> list, String order, java.util.function.ToLongFunction<T> key) {
        Comparator<T> c = Comparator.comparingLong(key);
        list.sort(order.endsWith("asc") ? c : c.reversed());
    }

    static Map<String, Object> ok(Object data) {
        return m("status", "success", "code", 200, "message", "ok", "data", data);
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    static Map<String, Object> links(String path) {
        return m("rel", "self", "href", base + path.substring(1));
    }

    static String picture(int id) {
        return base + "api/v1/pictures/" + id;
    }

    static String str(JsonObject j, String k) {
        if (j == null || !j.has(k) || j.get(k).isJsonNull()) return "";
        JsonElement e = j.get(k);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** The leading digits of s ("3week" gives 3), or 0. */
    static int num(String s) {
        Matcher mt = Pattern.compile("^\\s*(-?\\d+)").matcher(s == null ? "" : s);
        return mt.find() ? Integer.parseInt(mt.group(1)) : 0;
    }

    static double dbl(String s, double dflt) {
        try {
            return s.isEmpty() ? dflt : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    static boolean like(String value, String asked) {
        return asked.isEmpty() || value.startsWith(asked) || asked.startsWith(value);
    }

    static String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String time(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t * 1000));
    }

    /** Accepts "2019-3-4 00:00:00", "2019-03-04 00:00:00", "2019-03 00:00:00" and the same without the time. */
    static long parseTime(String s, long dflt) {
        for (String f : new String[]{"yyyy-M-d H:m:s", "yyyy-M H:m:s", "yyyy-M-d", "yyyy-M"})
            try {
                SimpleDateFormat format = new SimpleDateFormat(f);
                format.setLenient(false);
                java.text.ParsePosition pos = new java.text.ParsePosition(0);
                Date d = format.parse(s.trim(), pos);
                if (d != null && pos.getIndex() == s.trim().length()) return d.getTime() / 1000;
            } catch (Exception e) {
            }
        return dflt;
    }

    static long dayStart(int days) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0); c.set(Calendar.MINUTE, 0); c.set(Calendar.SECOND, 0); c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTimeInMillis() / 1000;
    }

    static long monthStart(int months) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(dayStart(0) * 1000);
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, months);
        return c.getTimeInMillis() / 1000;
    }

    static long yearStart() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(monthStart(0) * 1000);
        c.set(Calendar.MONTH, 0);
        return c.getTimeInMillis() / 1000;
    }
}
