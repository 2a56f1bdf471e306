// A stand-in for the SDK's account server, for tests and the example run.
// Accounts, tokens, codes and captchas are kept in memory only; it binds to 127.0.0.1.
// Plain JDK (Java 17), no dependencies.
package accountserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

public final class AccountServer {

    private static final Pattern USER_NAME = Pattern.compile("^[0-9a-zA-Z]{3,20}$");
    private static final Pattern PHONE = Pattern.compile("^\\d{11}$");
    private static final Pattern ID_NUMBER = Pattern.compile("^\\d{17}[\\dXx]$");
    private static final String CAPTCHA_CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ";

    /** One account. */
    private static final class Account {
        final String suid;
        final String username;
        String password;
        String bindPhone = "";
        String realName = "";
        String identity = "";
        String autoStr;          // newest auto-login token
        long passwordChangedAt;  // sequence number of the last password change
        String lastDid = "";     // did of the last password login / register

        Account(String suid, String username, String password) {
            this.suid = suid;
            this.username = username;
            this.password = password;
        }
    }

    private record AutoToken(Account account, long issuedAt) {}

    private record AccessToken(Account account, String did) {}

    /** What a handler answers: HTTP status, content type and body. */
    private record Reply(int status, String contentType, byte[] body) {}

    static {
        System.setProperty("java.awt.headless", "true");
    }

    private final int requestedPort;
    private final Object lock = new Object();
    private final SecureRandom random = new SecureRandom();

    // all state below is guarded by lock
    private final Map<String, Account> accounts = new HashMap<>();          // lower-case name -> account
    private final Map<String, String> configTokens = new HashMap<>();       // did -> one-time token
    private final Map<String, AutoToken> autoTokens = new HashMap<>();      // autoStr -> token
    private final Map<String, AccessToken> accessTokens = new HashMap<>();  // access_token -> token
    private final Map<String, String> codes = new HashMap<>();              // phone -> last SMS code
    private final Map<String, String> captchas = new HashMap<>();           // did -> last captcha text
    private final Map<String, Integer> counts = new HashMap<>();            // path -> requests
    private final Map<String, String> queries = new HashMap<>();            // path -> last query string
    private final List<Map<String, String>> events = new ArrayList<>();
    private int nextSuid = 10001;
    private long sequence = 0;
    private int busySeconds = 0;
    private boolean realNameRequired = false;

    private HttpServer server;
    private ExecutorService executor;

    public AccountServer(int port) {
        this.requestedPort = port;
    }

    public AccountServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), requestedPort), 0);
        executor = Executors.newFixedThreadPool(8);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
        if (executor != null) {
            executor.shutdownNow();
        }
    }

    public int port() {
        return server != null ? server.getAddress().getPort() : requestedPort;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void setBusySeconds(int seconds) {
        synchronized (lock) {
            busySeconds = seconds;
        }
    }

    public void setRealNameRequired(boolean on) {
        synchronized (lock) {
            realNameRequired = on;
        }
    }

    /** Creates the account, or sets the password of an existing one of that name. */
    public void addAccount(String user, String password) {
        synchronized (lock) {
            Account account = accounts.get(user.toLowerCase(Locale.ROOT));
            if (account == null) {
                createAccount(user, password);
            } else {
                account.password = password;
            }
        }
    }

    public String lastCode(String phone) {
        synchronized (lock) {
            return codes.get(phone);
        }
    }

    public String captchaText(String did) {
        synchronized (lock) {
            return captchas.get(did);
        }
    }

    public int requestCount(String path) {
        synchronized (lock) {
            return counts.getOrDefault(path, 0);
        }
    }

    public String lastQuery(String path) {
        synchronized (lock) {
            return queries.get(path);
        }
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: AccountServer port [--busy N] [--real-name]");
            System.exit(2);
        }
        AccountServer server = new AccountServer(Integer.parseInt(args[0]));
        for (int i = 1; i < args.length; i++) {
            if (args[i].equals("--busy") && i + 1 < args.length) {
                server.setBusySeconds(Integer.parseInt(args[++i]));
            } else if (args[i].equals("--real-name")) {
                server.setRealNameRequired(true);
            } else {
                System.err.println("unknown argument: " + args[i]);
                System.exit(2);
            }
        }
        server.start();
        System.out.println("AccountServer listening on " + server.baseUrl());
        System.out.flush();
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            byte[] body = exchange.getRequestBody().readAllBytes();
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (body.length > 0 && (type == null || type.toLowerCase(Locale.ROOT).contains("x-www-form-urlencoded"))) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            synchronized (lock) {
                counts.merge(path, 1, Integer::sum);
                queries.put(path, String.valueOf(exchange.getRequestURI().getRawQuery()));
                reply = route(path, params);
            }
        } catch (RuntimeException e) {
            reply = new Reply(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType());
        exchange.sendResponseHeaders(reply.status(), reply.body().length == 0 ? -1 : reply.body().length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body());
        }
    }

    private Reply route(String path, Map<String, String> p) {
        switch (path) {
            case "/sdk/config": return config(p);
            case "/sdk/login": return passwordLogin(p, false);
            case "/sdk/register": return passwordLogin(p, true);
            case "/sdk/autologin": return autoLogin(p);
            case "/sdk/user/info": return userInfo(p);
            case "/sdk/user/password": return changePassword(p);
            case "/sdk/user/code": return sendCode(p);
            case "/sdk/user/bind": return bindPhone(p);
            case "/sdk/user/realname": return bindRealName(p);
            case "/sdk/captcha": return captcha(p);
            case "/sdk/event":
                events.add(p);
                return ok(Map.of());
            default:
                return new Reply(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---------------------------------------------------------------- handlers

    private Reply config(Map<String, String> p) {
        String token = randomHex(16);
        configTokens.put(p.getOrDefault("did", ""), token);
        return ok(Map.of("token", token));
    }

    private Reply passwordLogin(Map<String, String> p, boolean register) {
        String did = p.getOrDefault("did", "");
        String token = configTokens.remove(did);
        if (token == null) {
            return json(3903, "请先获取令牌", Map.of());
        }
        String password;
        try {
            String base64 = URLDecoder.decode(p.getOrDefault("pwd", ""), StandardCharsets.UTF_8);
            password = decrypt(base64, token);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return json(3902, "密码解密失败", Map.of());
        }
        String user = p.getOrDefault("user", "");
        if (!USER_NAME.matcher(user).matches()) {
            return json(3901, "用户名格式不对", Map.of());
        }
        if (password.length() < 6 || password.length() > 20) {
            return json(3904, "密码长度为6-20", Map.of());
        }
        Account account = accounts.get(user.toLowerCase(Locale.ROOT));
        if (register) {
            if (account != null) {
                return json(3908, "用户名已被注册！", Map.of());
            }
            account = createAccount(user, password);
        } else if (account == null || !account.password.equals(password)) {
            return json(3015, "用户名或密码错误", Map.of());
        }
        account.lastDid = did;
        account.autoStr = randomHex(16);
        autoTokens.put(account.autoStr, new AutoToken(account, ++sequence));
        Map<String, Object> result = accountResult(account, did);
        if (realNameRequired && account.realName.isEmpty()) {
            return json(4012, "请先完成实名认证", result);
        }
        return ok(result);
    }

    private Reply autoLogin(Map<String, String> p) {
        if (busySeconds != 0) {
            int seconds = busySeconds;
            busySeconds = 0;
            return json(406, "登录繁忙，请稍后重试 (" + seconds + ")", Map.of());
        }
        String autoStr = p.getOrDefault("autoStr", "");
        if (autoStr.isEmpty()) {
            return json(400, "错误请求", Map.of());
        }
        AutoToken auto = autoTokens.get(autoStr);
        if (auto == null) {
            return json(404, "登录信息不存在", Map.of());
        }
        Account account = auto.account();
        if (auto.issuedAt() < account.passwordChangedAt) {
            return json(405, "密码已修改", Map.of());
        }
        if (!autoStr.equals(account.autoStr)) {
            return json(401, "登录信息已过期", Map.of());
        }
        return ok(accountResult(account, account.lastDid));
    }

    private Reply userInfo(Map<String, String> p) {
        Account account = checkToken(p);
        if (account == null) {
            return expired();
        }
        Map<String, Object> identity = new LinkedHashMap<>();
        identity.put("name", account.realName);
        identity.put("identity", account.identity);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("bindPhone", account.bindPhone);
        result.put("identity", identity);
        return ok(result);
    }

    private Reply changePassword(Map<String, String> p) {
        Account account = checkToken(p);
        if (account == null) {
            return expired();
        }
        if (!account.password.equals(p.getOrDefault("pwd", ""))) {
            return json(3015, "原密码错误", Map.of());
        }
        String newPwd = p.getOrDefault("newPwd", "");
        if (newPwd.length() < 6 || newPwd.length() > 20) {
            return json(3904, "密码长度为6-20", Map.of());
        }
        account.password = newPwd;
        account.passwordChangedAt = ++sequence;
        return ok(Map.of());
    }

    private Reply sendCode(Map<String, String> p) {
        // this request carries no user name: the access token alone must be known
        AccessToken access = accessTokens.get(p.getOrDefault("oauth_token", ""));
        if (access == null) {
            return expired();
        }
        String phone = p.getOrDefault("phone", "");
        if (!PHONE.matcher(phone).matches()) {
            return json(3905, "手机号码格式不对", Map.of());
        }
        String captcha = p.getOrDefault("captcha", "");
        if (captcha.isEmpty()) {
            return json(4009, "请先输入图形验证码", Map.of());
        }
        String expected = captchas.remove(access.did());
        if (expected == null || !expected.equalsIgnoreCase(captcha)) {
            return json(3910, "图形验证码错误", Map.of());
        }
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(phone, code);
        System.out.println("AccountServer: code for " + phone + ": " + code);
        System.out.flush();
        return ok(Map.of());
    }

    private Reply bindRealName(Map<String, String> p) {
        Account account = checkToken(p);
        if (account == null) {
            return expired();
        }
        String name = p.getOrDefault("realName", "").trim();
        if (name.isEmpty()) {
            return json(3913, "请输入真实姓名", Map.of());
        }
        String identity = p.getOrDefault("identity", "");
        if (!ID_NUMBER.matcher(identity).matches()) {
            return json(3914, "身份证号格式不对", Map.of());
        }
        account.realName = name;
        account.identity = identity;
        return ok(Map.of());
    }

    private Reply bindPhone(Map<String, String> p) {
        Account account = checkToken(p);
        if (account == null) {
            return expired();
        }
        if (!account.password.equals(p.getOrDefault("pwd", ""))) {
            return json(3015, "密码错误", Map.of());
        }
        String phone = p.getOrDefault("phone", "");
        String code = p.getOrDefault("code", "");
        if (code.isEmpty() || !code.equals(codes.get(phone))) {
            return json(3912, "短信验证码错误", Map.of());
        }
        codes.remove(phone);
        account.bindPhone = phone;
        return ok(Map.of());
    }

    private Reply captcha(Map<String, String> p) {
        String did = p.getOrDefault("did", "");
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            text.append(CAPTCHA_CHARS.charAt(random.nextInt(CAPTCHA_CHARS.length())));
        }
        captchas.put(did, text.toString());
        System.out.println("AccountServer: captcha for " + did + ": " + text);
        System.out.flush();
        return new Reply(200, "image/png", captchaPng(text.toString()));
    }

    // ---------------------------------------------------------------- helpers

    private Account createAccount(String user, String password) {
        Account account = new Account(String.valueOf(nextSuid++), user, password);
        accounts.put(user.toLowerCase(Locale.ROOT), account);
        return account;
    }

    /** Issues a new access token for the account (remembering the caller's did) and builds the result. */
    private Map<String, Object> accountResult(Account account, String did) {
        String accessToken = randomHex(16);
        accessTokens.put(accessToken, new AccessToken(account, did));
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("access_token", accessToken);
        r.put("expires_in", "7200");
        r.put("suid", account.suid);
        r.put("username", account.username);
        r.put("timestamp", timestamp);
        r.put("signStr", md5Hex(account.suid + timestamp + accessToken));
        r.put("targetServerId", "");
        r.put("comeFrom", "android");
        r.put("verifyToken", randomHex(16));
        r.put("autoStr", account.autoStr);
        return r;
    }

    /** The account owning oauth_token, if its name matches user (case-insensitive); else null. */
    private Account checkToken(Map<String, String> p) {
        AccessToken access = accessTokens.get(p.getOrDefault("oauth_token", ""));
        if (access == null || !access.account().username.equalsIgnoreCase(p.getOrDefault("user", ""))) {
            return null;
        }
        return access.account();
    }

    private static Reply expired() {
        return json(3911, "登录已失效，请重新登录", Map.of());
    }

    private static String decrypt(String base64, String token) throws GeneralSecurityException {
        byte[] key = MessageDigest.getInstance("MD5").digest(token.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
        byte[] plain = cipher.doFinal(Base64.getDecoder().decode(base64));
        return new String(plain, StandardCharsets.UTF_8);
    }

    private static byte[] captchaPng(String text) {
        BufferedImage image = new BufferedImage(120, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xF0, 0xF0, 0xF0));
        g.fillRect(0, 0, 120, 40);
        try {
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setColor(new Color(0x30, 0x30, 0x80));
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 28));
            g.drawString(text, 14, 30);
        } catch (Error e) {
            // no usable font on this machine: the image keeps its plain background
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static Reply ok(Map<String, ?> result) {
        return json(300, "", result);
    }

    private static Reply json(int code, String message, Map<String, ?> result) {
        StringBuilder sb = new StringBuilder();
        sb.append("{\"code\":").append(code).append(",\"message\":");
        appendString(sb, message);
        sb.append(",\"result\":");
        appendValue(sb, result);
        sb.append('}');
        return new Reply(200, "application/json; charset=utf-8", sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void appendValue(StringBuilder sb, Object value) {
        if (value instanceof Map<?, ?> map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : map.entrySet()) {
                if (!first) {
                    sb.append(',');
                }
                first = false;
                appendString(sb, String.valueOf(e.getKey()));
                sb.append(':');
                appendValue(sb, e.getValue());
            }
            sb.append('}');
        } else {
            appendString(sb, String.valueOf(value));
        }
    }

    private static void appendString(StringBuilder sb, String s) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        sb.append('"');
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return hex(b);
    }

    private static String md5Hex(String s) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (byte x : b) {
            sb.append(Character.forDigit((x >> 4) & 0xF, 16)).append(Character.forDigit(x & 0xF, 16));
        }
        return sb.toString();
    }
}
