/*
 * Stand-in for the SDK's server, a sign-in and billing service that is not rebuilt here: accounts with
 * password, phone, balance and session; the SMS codes it issues, checked when they come back; messages
 * and orders per account; the announcement, the upgrade and its file; role info; coin payment and the
 * payment plugin's sign. It runs in the JVM of the tests and the start command, on 127.0.0.1:80 (http)
 * and 127.0.0.1:443 (https, with the key keytool makes during the build, named by -Dsdk.keystore);
 * stubs/hosts points the SDK's host names here. Each index.php request is chosen by its a= parameter,
 * must carry a valid sign, and is answered with the JSON the SDK's beans read, computed from the
 * request and the server's own state. Coin payment answers unpaid, and there is no announcement,
 * upgrade, message or discount, until a test's own call says otherwise; a test can also make an action
 * answer HTTP 500, and ask whether an action came over plain http.
 */
package sdkserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class SdkServer {
    private static final String GAME_TITLE = "街机千炮捕鱼";
    private static SdkServer running;

    private final String appKey;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    private final Map<String, String> smsCodes = new HashMap<String, String>();
    private final Map<String, List<Map<String, String>>> received = new HashMap<String, List<Map<String, String>>>();
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    private final Set<String> plainText = new HashSet<String>();
    private final Set<String> failing = new HashSet<String>();
    private Map<String, String> announcement;
    private Map<String, String> upgrade;
    private String upgradeVersion;
    private boolean coinPaymentsPaid;
    private String discountRate;
    private int nextId;

    private static final class Account {
        String username, password, mobile = "", userid, sessionid;
        int amount;
        boolean oldMobileChecked;
        final List<Map<String, String>> messages = new ArrayList<Map<String, String>>();
        final List<Map<String, String>> consumption = new ArrayList<Map<String, String>>();
        final List<Map<String, String>> recharges = new ArrayList<Map<String, String>>();
    }

    private SdkServer(String appKey) {
        this.appKey = appKey;
        reset();
    }

    /** Starts the server once for this JVM, checking signs with the game's app key; later calls return it. */
    public static synchronized SdkServer start(String appKey) throws Exception {
        if (running == null) {
            SdkServer server = new SdkServer(appKey);
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext(System.getProperty("sdk.keystore"))));
            for (HttpServer s : new HttpServer[] { http, https }) {
                s.createContext("/", server::handle);
                s.setExecutor(Executors.newCachedThreadPool());
                s.start();
            }
            running = server;
        }
        return running;
    }

    private static SSLContext sslContext(String keystore) throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            keys.load(in, password);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }

    // ---- what a test or the start command sets or reads ----

    /** Forgets every account, code, request, message, order and setting. */
    public synchronized void reset() {
        accounts.clear();
        smsCodes.clear();
        received.clear();
        files.clear();
        plainText.clear();
        failing.clear();
        announcement = null;
        upgrade = null;
        upgradeVersion = null;
        coinPaymentsPaid = false;
        discountRate = "0";
        nextId = 1000;
    }

    public synchronized void addAccount(String username, String password, String mobile, int amount) {
        newAccount(username, password, mobile).amount = amount;
    }

    /** The code last sent by SMS to this phone, as its owner would read it. */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** Sends the account a message, unread; returns its id. */
    public synchronized String addMessage(String username, String subject, String content) {
        Map<String, String> message = new LinkedHashMap<String, String>();
        message.put("id", String.valueOf(nextId++));
        message.put("subject", subject);
        message.put("content", content);
        message.put("status", "0");
        message.put("inputtime", String.valueOf(System.currentTimeMillis() / 1000));
        accounts.get(username).messages.add(message);
        return message.get("id");
    }

    /** A purchase in the game the account paid with value coins. */
    public synchronized void addPurchase(String username, String tradeSn, String name, int value) {
        Account account = accounts.get(username);
        account.consumption.add(order(account, tradeSn, name, value, 0, "0", " 平台币"));
    }

    /** A recharge the account made, of money yuan with payValue coins given on top. */
    public synchronized void addRecharge(String username, int money, int payValue) {
        Account account = accounts.get(username);
        account.recharges.add(order(account, "kw" + nextId++, "", money, payValue, "1", " 支付宝"));
        account.amount += money + payValue;
    }

    public synchronized void setAnnouncement(String title, String content, String url) {
        announcement = new LinkedHashMap<String, String>();
        announcement.put("title", title);
        announcement.put("content", content);
        announcement.put("url", url);
    }

    /** Offers version to every other version; ustatus 1 makes it a forced upgrade. */
    public synchronized void setUpgrade(String version, String content, String ustatus) {
        String path = "/files/game-" + version + ".apk";
        byte[] apk = new byte[256 * 1024];
        random.nextBytes(apk);
        files.put(path, apk);
        upgradeVersion = version;
        upgrade = new LinkedHashMap<String, String>();
        upgrade.put("content", content);
        upgrade.put("durl", "http://www.sdkhost.example" + path);
        upgrade.put("ustatus", ustatus);
    }

    public synchronized void setCoinPaymentsPaid(boolean paid) {
        coinPaymentsPaid = paid;
    }

    public synchronized void setDiscountRate(String rate) {
        discountRate = rate;
    }

    /** Requests with this a= action (or "sign.php") get an HTTP 500 from now on, as a broken server gives. */
    public synchronized void fail(String action) {
        failing.add(action);
    }

    /** Whether a request with this a= action (or "sign.php") came over plain http rather than https. */
    public synchronized boolean receivedInPlainText(String action) {
        return plainText.contains(action);
    }

    /** The body parameters of each request received with this a= action (or "sign.php"), in order. */
    public synchronized List<Map<String, String>> received(String action) {
        List<Map<String, String>> requests = received.get(action);
        return requests == null ? new ArrayList<Map<String, String>>() : new ArrayList<Map<String, String>>(requests);
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] file;
            synchronized (this) {
                file = files.get(path);
            }
            if (file != null) {
                send(exchange, 200, "application/vnd.android.package-archive", file);
                return;
            }
            Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
            Map<String, String> params = form(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            String action = "/sign.php".equals(path) ? "sign.php" : query.get("a");
            boolean fails;
            synchronized (this) {
                if (!(exchange instanceof HttpsExchange)) {
                    plainText.add(action);
                }
                fails = failing.contains(action);
                if (fails) {
                    record(action, params);
                }
            }
            if (fails) {
                send(exchange, 500, "text/plain", "server error".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String answer = "/index.php".equals(path) || "sign.php".equals(action) ? answer(action, params) : null;
            if (answer == null) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws Exception {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    private static Map<String, String> form(String text) throws Exception {
        Map<String, String> pairs = new LinkedHashMap<String, String>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                pairs.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return pairs;
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** md5 of the sorted key=value pairs but sign, joined by &, with the app key appended. */
    private boolean signed(Map<String, String> params) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> pair : new TreeMap<String, String>(params).entrySet()) {
            if (!"sign".equals(pair.getKey())) {
                text.append(text.length() == 0 ? "" : "&").append(pair.getKey()).append('=').append(pair.getValue());
            }
        }
        return md5(text + appKey).equals(params.get("sign"));
    }

    // ---- the requests the SDK sends ----

    private void record(String action, Map<String, String> params) {
        received.computeIfAbsent(action, k -> new ArrayList<Map<String, String>>()).add(params);
    }

    private synchronized String answer(String action, Map<String, String> p) {
        if (action == null) {
            return null;
        }
        record(action, p);
        if ("sign.php".equals(action)) {
            return "mhtSignType=MD5&mhtSignature=" + md5(p.get("paydata") + "&" + appKey);
        }
        if ("alipaysign".equals(action)) {
            String order = "partner=\"" + p.get("appId") + "\"&out_trade_no=\"" + p.get("orderNumber")
                    + "\"&subject=\"" + p.get("cpPayName") + "\"&body=\"" + p.get("cpPayBoby")
                    + "\"&total_fee=\"" + p.get("cpPrice") + "\"";
            return order + "&sign_type=\"RSA\"&sign=\"" + md5(order + appKey) + "\"";
        }
        if (!signed(p)) {
            return json("0", "签名错误");
        }
        Account account = session(p);
        switch (action) {
            case "point":
                return announcement == null ? json("0", "暂无公告") : json("1", "", "info", announcement);
            case "upgrade":
                return upgrade == null || upgradeVersion.equals(p.get("version"))
                        ? json("0", "已是最新版本") : json("1", "", "info", upgrade);
            case "login":
                return login(p);
            case "register":
                return register(p);
            case "mobilefastRegister":
                return mobileRegister(p);
            case "sendMsg":
            case "sendMsg3":
                return sendCode(action, p.get("mobile"));
            case "checkmsg":
                return checkOldMobile(account, p);
            case "mobilechange":
                return bindMobile(account, p);
            case "mobileremove":
                return changeMobile(account, p);
            case "modifyPassword":
                return changePassword(account, p);
            case "lookPassword":
                return findPassword(p);
            case "orderlist1":
                return json(null, null, "orderlist", account == null ? new ArrayList<Object>() : account.consumption);
            case "orderlist":
                return json(null, null, "orderlist", account == null ? new ArrayList<Object>() : account.recharges);
            case "messages":
                return messages(account, p);
            case "check_messages":
                return readMessage(account, p.get("mid"));
            case "del_messages":
                return deleteMessage(account, p.get("id"));
            case "roleinfo":
                return json("1", "");
            case "sdkSpread":
                Map<String, String> spread = new LinkedHashMap<String, String>();
                spread.put("sdk_spread", "1");
                spread.put("url", "http://www.sdkhost.example/index.php?m=member&c=spread&appId=" + p.get("appId")
                        + "&specialid=" + p.get("specialid"));
                return json(null, null, "res", spread);
            case "payactive":
                return payActive(account);
            case "p_pay1":
                return coinPay(account, p);
            case "createOrder":
                return createOrder(account, p);
            default:
                return null;
        }
    }

    private String json(String result, String error, Object... more) {
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        if (result != null) {
            answer.put("result", result);
            answer.put("error", error);
        }
        for (int i = 0; i < more.length; i += 2) {
            answer.put((String) more[i], more[i + 1]);
        }
        return gson.toJson(answer);
    }

    private Account newAccount(String username, String password, String mobile) {
        Account account = new Account();
        account.username = username;
        account.password = password;
        account.mobile = mobile;
        account.userid = String.valueOf(nextId++);
        accounts.put(username, account);
        return account;
    }

    private Account byMobile(String mobile) {
        for (Account account : accounts.values()) {
            if (!mobile.isEmpty() && mobile.equals(account.mobile)) {
                return account;
            }
        }
        return null;
    }

    private Account session(Map<String, String> p) {
        Account account = accounts.get(p.get("username"));
        return account != null && account.sessionid != null && account.sessionid.equals(p.get("sessionid"))
                ? account : null;
    }

    /** A code sent earlier to this phone; it is used up when it matches. */
    private boolean codeMatches(String mobile, String code) {
        boolean matches = code != null && code.equals(smsCodes.get(mobile));
        if (matches) {
            smsCodes.remove(mobile);
        }
        return matches;
    }

    private String signedIn(Account account, String message) {
        account.sessionid = Long.toHexString(random.nextLong());
        Map<String, String> info = new LinkedHashMap<String, String>();
        info.put("username", account.username);
        info.put("mobile", account.mobile);
        info.put("userid", account.userid);
        info.put("amount", String.valueOf(account.amount));
        info.put("sessionid", account.sessionid);
        info.put("headimg", "");
        info.put("title", GAME_TITLE);
        return json("1", message, "userInfo", info);
    }

    private String login(Map<String, String> p) {
        Account account = accounts.get(p.get("username"));
        if (account == null) {
            account = byMobile(p.get("username"));
        }
        if (account == null || !account.password.equals(p.get("password"))) {
            return json("0", "用户名或密码错误");
        }
        return signedIn(account, "登录成功");
    }

    private String register(Map<String, String> p) {
        String username = p.get("username");
        if (accounts.containsKey(username) || byMobile(username) != null) {
            return json("0", "用户名已存在");
        }
        if (username.length() < 5 || username.length() > 20 || p.get("password").length() < 6) {
            return json("0", "用户名或密码不符合要求");
        }
        return signedIn(newAccount(username, p.get("password"), ""), "注册成功");
    }

    private String mobileRegister(Map<String, String> p) {
        String mobile = p.get("mobile");
        if (mobile.length() != 11 || accounts.containsKey(mobile) || byMobile(mobile) != null) {
            return json("0", "该手机号已注册");
        }
        String password = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, password);
        return signedIn(newAccount(mobile, password, mobile), "注册成功，密码已发送到您的手机");
    }

    /** sendMsg: a code to bind a phone no account has; sendMsg3: a code to a phone an account has bound. */
    private String sendCode(String action, String mobile) {
        boolean bound = byMobile(mobile) != null;
        if ("sendMsg".equals(action) && bound) {
            return json("0", "该手机号已被绑定");
        }
        if ("sendMsg3".equals(action) && !bound) {
            return json("0", "该手机号未绑定账号");
        }
        smsCodes.put(mobile, String.format("%06d", random.nextInt(1000000)));
        return json("1", "验证码已发送");
    }

    private String checkOldMobile(Account account, Map<String, String> p) {
        if (account == null || !account.mobile.equals(p.get("mobile")) || !codeMatches(p.get("mobile"), p.get("encrypt"))) {
            return json("0", "验证失败");
        }
        account.oldMobileChecked = true;
        return json("1", "验证成功");
    }

    private String bindMobile(Account account, Map<String, String> p) {
        String mobile = p.get("mobile");
        if (account == null || byMobile(mobile) != null || !codeMatches(mobile, p.get("encrypt"))) {
            return json("0", "绑定失败");
        }
        account.mobile = mobile;
        return json("1", "绑定成功");
    }

    private String changeMobile(Account account, Map<String, String> p) {
        String mobile = p.get("mobile");
        if (account == null || !account.oldMobileChecked || byMobile(mobile) != null) {
            return json("0", "更换失败");
        }
        account.oldMobileChecked = false;
        account.mobile = mobile;
        return json("1", "更换成功");
    }

    private String changePassword(Account account, Map<String, String> p) {
        if (account == null || !account.password.equals(p.get("password"))) {
            return json("0", "原密码错误");
        }
        if (!p.get("newpwd").equals(p.get("renewpwd"))) {
            return json("0", "两次输入密码不一致");
        }
        account.password = p.get("newpwd");
        return json("1", "修改成功");
    }

    private String findPassword(Map<String, String> p) {
        Account account = byMobile(p.get("mobile"));
        if (account == null || !codeMatches(p.get("mobile"), p.get("encrypt"))) {
            return json("0", "验证码错误");
        }
        if (!p.get("password").equals(p.get("repassword"))) {
            return json("0", "两次输入密码不一致");
        }
        account.password = p.get("password");
        return json("1", "找回密码成功");
    }

    private String messages(Account account, Map<String, String> p) {
        List<Map<String, String>> page = new ArrayList<Map<String, String>>();
        if (account != null) {
            int count = Integer.parseInt(p.get("count"));
            int from = Integer.parseInt(p.get("page")) * count;
            page.addAll(account.messages.subList(Math.min(from, account.messages.size()),
                    Math.min(from + count, account.messages.size())));
        }
        return json(account == null ? "0" : "1", "", "list", page);
    }

    private Map<String, String> message(Account account, String id) {
        if (account != null) {
            for (Map<String, String> message : account.messages) {
                if (message.get("id").equals(id)) {
                    return message;
                }
            }
        }
        return null;
    }

    private String readMessage(Account account, String id) {
        Map<String, String> message = message(account, id);
        if (message == null) {
            return json("0", "消息不存在");
        }
        message.put("status", "1");
        return json("1", "", "mesid", id);
    }

    private String deleteMessage(Account account, String id) {
        Map<String, String> message = message(account, id);
        if (message == null) {
            return json("0", "消息不存在");
        }
        account.messages.remove(message);
        return json("1", "删除成功");
    }

    private String payActive(Account account) {
        if (account == null) {
            return json("0", "请重新登录");
        }
        Map<String, String> data = new LinkedHashMap<String, String>();
        data.put("fstatus", account.recharges.isEmpty() ? "1" : "0");
        data.put("rate", discountRate);
        return json("1", "", "data", data);
    }

    private Map<String, String> order(Account account, String tradeSn, String name, int money, int payValue,
            String payId, String payment) {
        Map<String, String> order = new LinkedHashMap<String, String>();
        order.put("trade_sn", tradeSn);
        order.put("userid", account.userid);
        order.put("username", account.username);
        order.put("contactname", name);
        order.put("money", String.valueOf(money));
        order.put("payment", payment);
        order.put("addtime", String.valueOf(System.currentTimeMillis() / 1000));
        order.put("pay_id", payId);
        order.put("pay_type", payId);
        order.put("status", " 成功");
        order.put("pay_value", String.valueOf(payValue));
        return order;
    }

    /** Pays the order with the account's coins, once a test has said payments go through. */
    private String coinPay(Account account, Map<String, String> p) {
        int value = Integer.parseInt(p.get("value"));
        if (account == null || !coinPaymentsPaid) {
            return json("0", "支付失败");
        }
        if (account.amount < value) {
            return json("0", "余额不足");
        }
        account.amount -= value;
        account.consumption.add(order(account, p.get("orderId"), p.get("contactname"), value, 0, "0", " 平台币"));
        Map<String, String> info = new LinkedHashMap<String, String>();
        info.put("amount", String.valueOf(account.amount));
        return json("1", "支付成功", "userinfo", info);
    }

    private String createOrder(Account account, Map<String, String> p) {
        if (account == null) {
            return json("0", "请重新登录");
        }
        Map<String, String> info = new LinkedHashMap<String, String>();
        info.put("id", p.containsKey("orderId") ? p.get("orderId") : "kw" + nextId++);
        info.put("price", p.get("rechargePrice"));
        info.put("body", p.get("contactname"));
        info.put("order_time", String.valueOf(System.currentTimeMillis() / 1000));
        return json("1", "", "userinfo", info);
    }
}
