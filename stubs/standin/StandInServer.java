/*
 * Serves every account, box and file call from static maps in this one process: reset() or a
 * restart wipes them, and nothing is persisted, whereas the real services keep their state.
 * handle() parses query and form parameters into one multi-valued map. It then routes by path to
 * accounts(), the update feed or box(). box() picks the box and checks the token, then hands over
 * to a BoxApi built for that single request.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's servers, in one in-memory HTTP server on a loopback port: the account
 * service (/accounts/...), the home box's HTTP API (directly, under the relay prefix
 * /webMessageRelayService/<box>.<uid>/, which carries no file data, and under the file server's
 * /files/<box>.<uid>/<reqKey>/),
 * the file-server info (/getFileServerInfo) and the update feed (/update). start() points the
 * code's *.example hosts at it through the setting anfang.server.
 */
public final class StandInServer implements HttpHandler {

    /** An account of the account service. Passwords are kept as their MD5, as the app signs in with it. */
    public static final class Account {
        public String uid, mobile = "", email = "", password, mobile2 = "";
        public int emailVerified, registerType;
        public boolean mailSent;
        public String creationDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        public final Map<String, String> answers = new LinkedHashMap<String, String>();
    }

    static final String[] QUESTIONS = {"Your first school?", "Your mother's birthplace?", "Your first pet?"};

    static HttpServer server;
    static String base;
    static int deadPort;
    static final Random RANDOM = new Random();
    static final Map<String, Account> ACCOUNTS = new LinkedHashMap<String, Account>();
    static final Map<String, String> CODES = new HashMap<String, String>();
    static final Map<String, String> TOKENS = new HashMap<String, String>();
    static final Set<String> EXPIRED = new HashSet<String>();
    static final Map<String, int[]> OPERATIONS = new HashMap<String, int[]>();
    static final Set<String> FILE_KEYS = new HashSet<String>();
    static String localBox;
    static String releaseVersion;
    static boolean releaseForced;

    /** Starts the server once (127.0.0.1, a free port), sets anfang.server; returns its base URL. */
    public static synchronized String start() {
        if (server == null) {
            try {
                // The probe finds a free loopback port and closes it again, so nothing listens
                // there. getBoxList gives that port as the local port of a box that is off the
                // LAN, so a connection to it fails. A real box list would give that box's own
                // address instead.
                ServerSocket probe = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
                deadPort = probe.getLocalPort();
                probe.close();
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            server.createContext("/", new StandInServer());
            server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
            server.start();
            base = "http://127.0.0.1:" + server.getAddress().getPort();
        }
        System.setProperty("anfang.server", base);
        return base;
    }

    /** Forgets every account, box, code, token and release. */
    public static synchronized void reset() {
        ACCOUNTS.clear();
        CODES.clear();
        TOKENS.clear();
        EXPIRED.clear();
        OPERATIONS.clear();
        FILE_KEYS.clear();
        StandInBox.BOXES.clear();
        localBox = null;
        releaseVersion = null;
    }

    /** An account signing in with a mobile number, or a mail address (verified) when it holds '@'. */
    public static synchronized Account addAccount(String name, String password) {
        Account account = new Account();
        account.uid = String.valueOf(10000 + ACCOUNTS.size() + 1);
        if (name.contains("@")) {
            account.email = name;
            account.emailVerified = 1;
            account.registerType = 1;
        } else {
            account.mobile = name;
        }
        account.password = md5(password);
        ACCOUNTS.put(account.uid, account);
        return account;
    }

    /** The account whose uid, mobile or mail is the given name, or null. */
    public static synchronized Account account(String name) {
        for (Account account : ACCOUNTS.values()) {
            if (name != null && (name.equals(account.uid) || name.equals(account.mobile) || name.equalsIgnoreCase(account.email))) {
                return account;
            }
        }
        return null;
    }

    /** A box bound to the account (owner null: in stock, to be activated). */
    public static synchronized StandInBox addBox(String name, Account owner) {
        StandInBox box = StandInBox.get(name);
        box.owner = owner == null ? null : owner.uid;
        return box;
    }

    /** The last verification code sent to this mobile or mail address. */
    public static synchronized String lastCode(String to) {
        return CODES.get(to);
    }

    /** Every access token handed out so far stops being valid (errCode 1029). */
    public static synchronized void expireTokens() {
        EXPIRED.addAll(TOKENS.keySet());
        TOKENS.clear();
    }

    /** The app version the update feed offers (null: none). */
    public static synchronized void setRelease(String version, boolean forced) {
        releaseVersion = version;
        releaseForced = forced;
    }

    /** Starts the server; "main <mobile or mail> <password>" also seeds that account with a box. */
    public static void main(String[] args) throws Exception {
        String url = start();
        if (args.length >= 2) {
            StandInBox box = addBox("BOX0001", addAccount(args[0], args[1]));
            String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
            box.addFile(box.addCamera("CAM0001", "Door", true), day, "Warning_08_30_00.jpg");
            box.addFile(box.addCamera("CAM0002", "Garden", true), day, "09_00_00.mp4");
            box.addCamera("CAM0003", "Garage", false);
        }
        System.out.println(url);
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static JSONObject result(int result, String message) throws JSONException {
        JSONObject json = new JSONObject().put("result", result).put("message", message);
        return result == 0 ? json : json.put("errCode", result);
    }

    static String code(String to) {
        String code = String.valueOf(100000 + RANDOM.nextInt(900000));
        CODES.put(to, code);
        return code;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            Map<String, List<String>> params = new HashMap<String, List<String>>();
            parse(exchange.getRequestURI().getRawQuery(), params);
            parse(new String(read(exchange.getRequestBody()), "UTF-8"), params);
            Object reply;
            synchronized (StandInServer.class) {
                if (path.startsWith("/accounts/")) {
                    reply = accounts(path.substring("/accounts/".length()), params);
                } else if (path.equals("/getFileServerInfo")) {
                    String key = Long.toHexString(RANDOM.nextLong());
                    FILE_KEYS.add(key);
                    reply = result(0, "ok").put("fileDownloadUrl", base + "/files").put("fileUploadUrl", base + "/files").put("reqKey", key);
                } else if (path.equals("/update")) {
                    reply = update(one(params, "version"));
                } else {
                    reply = box(exchange, path, params);
                }
            }
            if (reply instanceof byte[]) {
                send(exchange, 200, (byte[]) reply, "application/octet-stream");
            } else if (reply != null) {
                send(exchange, 200, (reply + "\n").getBytes("UTF-8"), reply instanceof String ? "text/xml" : "application/json");
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, String.valueOf(e).getBytes("UTF-8"), "text/plain");
        }
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1;) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static void parse(String form, Map<String, List<String>> params) throws IOException {
        if (form == null || form.length() == 0) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            if (!params.containsKey(key)) {
                params.put(key, new ArrayList<String>());
            }
            params.get(key).add(value);
        }
    }

    static String one(Map<String, List<String>> params, String key) {
        List<String> values = params.get(key);
        return values == null ? null : values.get(0);
    }

    static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    // ---- the account service

    static Object accounts(String op, Map<String, List<String>> p) throws JSONException {
        String username = one(p, "username");
        Account account = account(username);
        // calls that need no signed-in account
        if (op.equals("register")) {
            String name = one(p, "mobile") != null ? one(p, "mobile") : one(p, "email");
            if (name == null || one(p, "password") == null) {
                return result(1, "parameter required");
            }
            if (account(name) != null) {
                return result(2, "user name already used");
            }
            if (one(p, "mobile") != null && !String.valueOf(one(p, "verifyCode")).equals(CODES.get(name))) {
                return result(1, "verification code wrong");
            }
            Account created = new Account();
            created.uid = String.valueOf(10000 + ACCOUNTS.size() + 1);
            created.password = md5(one(p, "password"));
            if (name.contains("@")) {
                created.email = name;
                created.registerType = 1;
            } else {
                created.mobile = name;
            }
            ACCOUNTS.put(created.uid, created);
            return result(0, "registered").put("user", new JSONObject().put("uid", created.uid));
        }
        if (op.equals("sendVerifyCode") || op.equals("sendResetPasswordVerifyCode")) {
            String mobile = one(p, "mobile");
            if (mobile == null || mobile.isEmpty()) {
                return result(1, "parameter required");
            }
            if (op.equals("sendResetPasswordVerifyCode") && account(mobile) == null) {
                return result(3, "user does not exist");
            }
            // Nothing is sent by text message here. The code goes back in the JSON reply and stays
            // in CODES for lastCode(), where a real service would send it to the phone and keep it
            // out of the reply.
            return result(0, "code sent").put("verifyCode", code(mobile));
        }
        if (op.equals("checkVerifyCode")) {
            String mobile = one(p, "mobile");
            return mobile != null && one(p, "verifyCode") != null && one(p, "verifyCode").equals(CODES.get(mobile))
                    ? result(0, "code accepted") : result(1, "verification code wrong");
        }
        if (op.equals("sendResetPwdVerifyCodeByEmail")) {
            Account owner = account(one(p, "email"));
            if (owner == null) {
                return result(3, "user does not exist");
            }
            code(owner.email);
            // No mail leaves this server; the code is only stored under the account's address, so
            // tests read it through lastCode().
            return result(0, "code sent by mail");
        }
        if (op.equals("getSecurityQuestions")) {
            JSONArray questions = new JSONArray();
            for (int i = 0; i < QUESTIONS.length; i++) {
                questions.put(new JSONObject().put("id", i + 1).put("question", QUESTIONS[i]));
            }
            return result(0, "ok").put("securityQuestions", questions);
        }
        if (account == null) {
            return result(3, "user does not exist");
        }
        if (op.equals("resetPassword")) {
            String to = account.mobile.equals(username) ? account.mobile : account.email;
            if (one(p, "verifyCode") == null || !one(p, "verifyCode").equals(CODES.get(to))) {
                return result(1, "verification code wrong");
            }
            CODES.remove(to);
            account.password = md5(one(p, "newPassword"));
            return result(0, "password reset");
        }
        // the app sends the password as typed on some screens and as its MD5 on others; the box
        // unbind takes the code with the SN or the password, and an empty password (its MD5) is none
        boolean snOnly = op.equals("unbindBox") && md5("").equals(one(p, "password")) && !"".equals(one(p, "serialNo"));
        if (!snOnly && !account.password.equals(one(p, "password")) && !account.password.equals(md5(String.valueOf(one(p, "password"))))) {
            return result(9, "user name and password do not match");
        }
        if (op.equals("login")) {
            if (account.registerType == 1 && account.emailVerified == 0) {
                return result(27, "mail not verified");
            }
            return result(0, "ok").put("user", user(account));
        }
        if (op.equals("sendVerifyEmail")) {
            if (account.mailSent) {
                return result(59, "mail already sent");
            }
            account.mailSent = true;
            // As with the other mail calls, no mail is sent. mailSent makes a second call answer
            // 59, and the stored code is never checked, so emailVerified stays 0 here.
            code(account.email);
            return result(0, "mail sent");
        }
        if (op.equals("getUserInfo")) {
            return result(0, "ok").put("user", user(account));
        }
        if (op.equals("getAccessToken")) {
            String token = Long.toHexString(RANDOM.nextLong());
            TOKENS.put(token, account.uid);
            return result(0, "ok").put("token", token);
        }
        if (op.equals("modifyPassword")) {
            account.password = md5(one(p, "newPassword"));
            return result(0, "password changed");
        }
        if (op.equals("destroyAccount")) {
            ACCOUNTS.remove(account.uid);
            for (StandInBox box : StandInBox.BOXES.values()) {
                if (account.uid.equals(box.owner)) {
                    box.owner = null;
                }
            }
            return result(0, "account destroyed");
        }
        if (op.equals("bindEmail")) {
            Account other = account(one(p, "email"));
            if (other != null && other != account) {
                return result(48, "mail bound to another account");
            }
            account.email = one(p, "email");
            account.emailVerified = 0;
            code(account.email);
            return result(0, "verification mail sent");
        }
        if (op.equals("unbindEmail") || op.equals("unbindMobile")) {
            boolean mail = op.equals("unbindEmail");
            String value = one(p, mail ? "email" : "mobile");
            if (value == null || !value.equalsIgnoreCase(mail ? account.email : account.mobile)) {
                return result(7, "not bound");
            }
            if (!mail && account.emailVerified == 0) {
                return result(27, "mail not verified");
            }
            if (mail) {
                account.email = "";
                account.emailVerified = 0;
            } else {
                account.mobile = "";
            }
            return result(0, "unbound");
        }
        if (op.equals("bindMobile")) {
            String mobile = one(p, "mobile");
            if (mobile == null || one(p, "verifyCode") == null || !one(p, "verifyCode").equals(CODES.get(mobile))) {
                return result(1, "verification code wrong");
            }
            Account other = account(mobile);
            if (other != null && other != account) {
                return result(2, "mobile bound to another account");
            }
            account.mobile = mobile;
            return result(0, "bound");
        }
        if (op.equals("saveSecurityQuestions")) {
            List<String> answers = p.get("answers");
            for (String answer : answers == null ? new ArrayList<String>() : answers) {
                int comma = answer.indexOf(',');
                account.answers.put(answer.substring(0, comma), answer.substring(comma + 1));
            }
            return account.answers.size() < 2 ? result(1, "two answers required") : result(0, "saved");
        }
        if (op.equals("getBoxList")) {
            JSONArray data = new JSONArray();
            for (StandInBox box : StandInBox.BOXES.values()) {
                if (account.uid.equals(box.owner)) {
                    data.put(new JSONObject().put("id", box.id).put("online", box.online).put("name", box.name)
                            .put("nickName", box.nickName).put("type", box.type).put("localIP", "127.0.0.1")
                            .put("localPort", box.onLan ? server.getAddress().getPort() : deadPort)
                            .put("natIP", "0.0.0.0").put("natPort", 0)
                            .put("hardwareVersion", box.hardwareVersion).put("versionCode", box.versionCode));
                }
            }
            return result(0, "ok").put("count", data.length()).put("data", data);
        }
        if (op.equals("activateBox")) {
            StandInBox box = StandInBox.find(one(p, "serialNo"));
            if (box == null) {
                return result(21, "no such box");
            }
            if (box.owner != null) {
                return result(13, "box already bound");
            }
            box.owner = account.uid;
            return result(0, "box activated");
        }
        StandInBox box = StandInBox.find(one(p, p.containsKey("serialNo") ? "serialNo" : "name"));
        if (op.equals("unbindBox") && "".equals(one(p, "serialNo"))) {
            // without an SN the unbind is of the account's own box
            for (StandInBox owned : StandInBox.BOXES.values()) {
                box = account.uid.equals(owned.owner) ? owned : box;
            }
        }
        if (op.equals("renameBox") || op.equals("unbindBox")) {
            if (box == null || !account.uid.equals(box.owner)) {
                return result(31, "not the box's owner");
            }
            if (op.equals("renameBox")) {
                box.nickName = one(p, "nickName");
                return result(0, "renamed");
            }
            String to = account.mobile.isEmpty() ? account.email : account.mobile;
            if (one(p, "verifyCode") == null || !one(p, "verifyCode").equals(CODES.get(to))) {
                return result(1, "verification code wrong");
            }
            box.owner = null;
            return result(0, "box unbound");
        }
        if (op.equals("sendUnbindBoxVerifyCode")) {
            return result(0, "code sent").put("verifyCode", code(account.mobile.isEmpty() ? account.email : account.mobile));
        }
        if (op.equals("getMobile2")) {
            return result(0, "ok").put("user", new JSONObject().put("mobile", account.mobile2));
        }
        if (op.equals("updateMobile2")) {
            account.mobile2 = one(p, "mobile2");
            return result(0, "saved");
        }
        if (op.equals("getCameraInfo")) {
            JSONArray infos = new JSONArray();
            List<String> ids = p.get("cameraIds");
            for (String id : ids == null ? new ArrayList<String>() : ids) {
                StandInBox.Camera camera = StandInBox.findCamera(id);
                if (camera != null) {
                    infos.put(new JSONObject().put("cameraId", camera.uid).put("factoryinfo", camera.factoryInfo)
                            .put("hardware", camera.hardware).put("version", camera.version));
                }
            }
            // The camera records go back as one JSON string under alarmMsg, not as an array. Uids
            // that no box holds are dropped, so three ids with one unknown give two entries.
            return result(0, "ok").put("alarmMsg", infos.toString());
        }
        return result(15, "unknown command");
    }

    static JSONObject user(Account account) throws JSONException {
        return new JSONObject().put("uid", account.uid).put("mobile", account.mobile).put("email", account.email)
                .put("emailVerifyed", String.valueOf(account.emailVerified)).put("creationDate", account.creationDate)
                .put("registerType", String.valueOf(account.registerType))
                .put("setSecurityQuestion", account.answers.isEmpty() ? "0" : "1");
    }

    // ---- the update feed

    static String update(String version) {
        if (releaseVersion == null || version == null || releaseVersion.compareTo(version) <= 0) {
            return "<response><updatecheck status=\"noupdate\"/></response>";
        }
        String apk = "anfang-" + releaseVersion + ".apk";
        // The hash is the MD5 of the APK's name, not of any file. The size is the name's length
        // times 1024, so "anfang-2.4.0.apk" (16 characters) gives 16384. Nothing in this server
        // answers the codebase link, whereas a real feed describes a download that exists.
        return "<response><updatecheck codebase=\"http://upgrade.example/download?fileName=" + apk + "\" arguments=\"\" hash=\""
                + md5(apk) + "\" isForce=\"" + (releaseForced ? 1 : 0) + "\" size=\"" + (apk.length() * 1024)
                + "\" updateMsg=\"Version " + releaseVersion + "\" version=\"" + releaseVersion + "\"/></response>";
    }

    // ---- the box

    static Object box(HttpExchange exchange, String path, Map<String, List<String>> p) throws Exception {
        String[] parts = path.split("/", 4);
        StandInBox box;
        String route;
        if (path.startsWith("/webMessageRelayService/") || path.startsWith("/files/")) {
            boolean files = path.startsWith("/files/");
            String[] rest = path.split("/", files ? 5 : 4);
            if (rest.length < (files ? 5 : 4) || files && !FILE_KEYS.contains(rest[3])) {
                return result(30, "key invalid");
            }
            String key = URLDecoder.decode(rest[2], "UTF-8");
            box = StandInBox.find(key.indexOf('.') < 0 ? key : key.substring(0, key.indexOf('.')));
            if (box == null || box.owner == null || !key.equals(box.name + "." + box.owner)) {
                return result(1003, "box does not exist");
            }
            if (!box.online) {
                return result(20, "box offline");
            }
            route = "/" + rest[files ? 4 : 3].replaceFirst("^/+", "");
            if (!files && route.matches("(?i)/(GetThumbImage|GetThumbImageZip|DownloadFile)")) {
                return result(15, "files travel through the file server");
            }
        } else {
            if (path.equalsIgnoreCase("/Login")) {
                StandInBox named = StandInBox.find(one(p, "sn"));
                if (named == null || !named.onLan) {
                    return result(1003, "box does not exist");
                }
                localBox = named.name;
                return result(0, "ok");
            }
            box = localBox != null ? StandInBox.find(localBox) : StandInBox.BOXES.isEmpty() ? null : StandInBox.BOXES.values().iterator().next();
            if (box == null) {
                return result(1003, "box does not exist");
            }
            route = path;
        }
        String token = one(p, "token_id");
        if (token != null && !(box.owner != null && box.owner.equals(TOKENS.get(token)))) {
            return result(1, "token").put("errCode", EXPIRED.contains(token) ? 1029 : 1028);
        }
        return new BoxApi(box, p).call(exchange, route.toLowerCase(Locale.US));
    }

    /** The box's HTTP API over one box's state. */
    static final class BoxApi {
        final StandInBox box;
        final Map<String, List<String>> p;

        BoxApi(StandInBox box, Map<String, List<String>> p) {
            this.box = box;
            this.p = p;
        }

        Object call(HttpExchange exchange, String route) throws Exception {
            StandInBox.Camera camera = box.camera(one(p, p.containsKey("uid") ? "uid" : "id"));
            if (route.equals("/getserverinfo")) {
                return result(0, "ok").put("name", box.name).put("version", box.versionCode);
            }
            if (route.equals("/login")) {
                return result(box.name.equals(one(p, "sn")) ? 0 : 1003, "login");
            }
            if (route.equals("/camera/list") || route.equals("/camera/search_ex")) {
                JSONArray data = new JSONArray();
                for (StandInBox.Camera c : box.cameras) {
                    if (c.added || route.endsWith("search_ex")) {
                        data.put(camera(c, false));
                    }
                }
                return result(0, "ok").put("data", data);
            }
            if (route.equals("/camera/setmotiondetectall") || route.equals("/camera/setregularall")) {
                for (StandInBox.Camera c : box.cameras) {
                    if (c.added) {
                        set(c, route.contains("motion") ? "/camera/setmotiondetect" : "/camera/setregular");
                    }
                }
                return result(0, "ok");
            }
            if (route.equals("/camera/setrecordingstoragetime")) {
                box.storageDays = Integer.parseInt(one(p, "days"));
                return result(0, "ok");
            }
            if (route.equals("/camera/setalarmstatus")) {
                box.alarmStatus = Integer.parseInt(one(p, "status"));
                return result(0, "ok");
            }
            if (route.equals("/camera/getalarmstatus")) {
                return result(0, "ok").put("alarmstatus", box.alarmStatus);
            }
            if (route.equals("/camera/getmobiles") || route.equals("/camera/getemails")) {
                return result(0, "ok").put(route.endsWith("mobiles") ? "mobiles" : "emails",
                        new JSONArray(route.endsWith("mobiles") ? box.mobiles : box.emails));
            }
            if (route.equals("/camera/setmobile") || route.equals("/camera/setemail")) {
                List<String> list = route.endsWith("mobile") ? box.mobiles : box.emails;
                String value = one(p, route.endsWith("mobile") ? "mobiles" : "emails");
                list.clear();
                for (String item : value == null ? new String[0] : value.replaceAll("[\\[\\]\"\\\\]", "").split("[,;]")) {
                    if (item.trim().length() > 0) {
                        list.add(item.trim());
                    }
                }
                return result(0, "ok");
            }
            if (route.equals("/camera/add_ex") && p.containsKey("camera")) {
                // the LAN search's auto-bind sends the camera as one JSON parameter
                JSONObject sent = new JSONObject(one(p, "camera"));
                camera = box.camera(sent.optString("uid"));
                p.put("alias", java.util.Collections.singletonList(sent.optString("alias")));
            }
            if (route.equals("/camera/add_ex")) {
                if (camera == null) {
                    return result(7, "camera not found");
                }
                if (camera.added) {
                    return result(13, "camera already added");
                }
                camera.added = true;
                camera.alias = one(p, "alias") != null ? one(p, "alias") : camera.alias;
                return result(0, "ok");
            }
            if (route.equals("/camera/recordslist")) {
                return records(one(p, "name"));
            }
            if (route.startsWith("/camera/")) {
                if (camera == null || !camera.added) {
                    return result(7, "camera not found");
                }
                if (route.equals("/camera/getinfo")) {
                    return result(0, "ok").put("data", camera(camera, true));
                }
                if (route.equals("/camera/remove")) {
                    camera.added = false;
                } else if (route.equals("/camera/rename")) {
                    camera.alias = one(p, "alias");
                } else if (route.equals("/camera/open") || route.equals("/camera/close")) {
                    camera.open = route.endsWith("open");
                } else if (route.equals("/camera/synccamerainfo")) {
                    JSONArray targets = new JSONArray(one(p, "target"));
                    for (int i = 0; i < targets.length(); i++) {
                        StandInBox.Camera target = box.camera(targets.getString(i));
                        if (target != null) {
                            target.motionDetect = camera.motionDetect;
                            target.sensitive = camera.sensitive;
                            target.interval = camera.interval;
                            target.record = camera.record;
                            target.week = camera.week.clone();
                            target.r1 = camera.r1.clone();
                            target.r2 = camera.r2.clone();
                        }
                    }
                } else if (!set(camera, route)) {
                    return result(15, "unknown command");
                }
                return result(0, "ok");
            }
            return files(exchange, route);
        }

        boolean set(StandInBox.Camera camera, String route) throws JSONException {
            if (route.equals("/camera/setinterval")) {
                camera.interval = Integer.parseInt(one(p, "interval"));
            } else if (route.equals("/camera/setmotiondetect")) {
                camera.motionDetect = Integer.parseInt(one(p, "enable"));
                camera.sensitive = Integer.parseInt(one(p, "sensitive"));
            } else if (route.equals("/camera/setregular")) {
                camera.week = ints(one(p, "week"));
                camera.r1 = ints(one(p, "fi"));
                camera.r2 = ints(one(p, "se"));
            } else if (route.equals("/camera/record")) {
                camera.record = !"0".equals(one(p, "enable"));
            } else if (route.equals("/camera/setrecordconfig")) {
                camera.stream = Integer.parseInt(one(p, "streamid"));
                for (String key : new String[] {"duration", "filename", "path"}) {
                    if (one(p, key) != null) {
                        camera.config.put(key, one(p, key));
                    }
                }
            } else {
                return false;
            }
            return true;
        }

        static int[] ints(String json) throws JSONException {
            JSONArray array = new JSONArray(json == null ? "[]" : json);
            int[] values = new int[array.length()];
            for (int i = 0; i < values.length; i++) {
                values[i] = array.getInt(i);
            }
            return values;
        }

        static JSONObject camera(StandInBox.Camera c, boolean withStream) throws JSONException {
            JSONObject json = new JSONObject().put("uid", c.uid).put("deviceId", c.deviceId).put("id", c.id).put("ip", c.ip)
                    .put("alias", c.alias).put("is_added", c.added ? 1 : 0).put("islive", c.live ? 1 : 0)
                    .put("is_available", 1).put("is_open", c.open ? 1 : 0).put("records", "/records/" + c.uid)
                    .put("hls", "/hls/" + c.uid + ".m3u8").put("r1", new JSONArray(c.r1)).put("r2", new JSONArray(c.r2))
                    .put("week", new JSONArray(c.week)).put("daystime", c.daysTime).put("interval", c.interval)
                    .put("motiondetect", c.motionDetect).put("sensitive", c.sensitive).put("record", c.record ? 1 : 0)
                    .put("type", c.type);
            return withStream ? json.put("stream", c.stream) : json;
        }

        /** Without a name: a folder per added camera; with one: that camera's day folders. */
        Object records(String name) throws JSONException {
            if (name == null) {
                JSONArray data = new JSONArray();
                for (StandInBox.Camera c : box.cameras) {
                    if (c.added) {
                        data.put(new JSONObject().put("name", c.uid).put("path", "/records/" + c.uid));
                    }
                }
                return result(0, "ok").put("data", data);
            }
            StandInBox.Camera camera = box.camera(name);
            String root = "/records/" + (camera != null ? camera.uid : name) + "/";
            Map<String, int[]> days = new LinkedHashMap<String, int[]>();
            for (String path : box.files.keySet()) {
                if (path.startsWith(root) && path.indexOf('/', root.length()) > 0) {
                    String day = path.substring(0, path.indexOf('/', root.length()));
                    if (!days.containsKey(day)) {
                        days.put(day, new int[2]);
                    }
                    days.get(day)[path.endsWith(".mp4") ? 1 : 0]++;
                }
            }
            JSONArray folders = new JSONArray();
            for (Map.Entry<String, int[]> day : days.entrySet()) {
                folders.put(new JSONObject().put("path", day.getKey()).put("photos", day.getValue()[0]).put("videos", day.getValue()[1]));
            }
            return result(0, "ok").put("folders", folders);
        }

        Object files(HttpExchange exchange, String route) throws Exception {
            if (route.equals("/getfilelist")) {
                String dir = one(p, "parentDir");
                dir = dir == null ? "/" : dir.endsWith("/") ? dir : dir + "/";
                List<JSONObject> data = new ArrayList<JSONObject>();
                Set<String> seen = new HashSet<String>();
                for (StandInBox.File file : box.files.values()) {
                    if (!file.path.startsWith(dir)) {
                        continue;
                    }
                    String rest = file.path.substring(dir.length());
                    String name = rest.indexOf('/') < 0 ? rest : rest.substring(0, rest.indexOf('/'));
                    if (seen.add(name)) {
                        boolean isDir = rest.indexOf('/') >= 0;
                        data.add(new JSONObject().put("name", name).put("path", dir + name).put("type", isDir ? "dir" : "file")
                                .put("ext", isDir ? "" : name.substring(name.lastIndexOf('.') + 1)).put("size", isDir ? 0 : file.data.length)
                                .put("createTime", file.createTime).put("modifyTime", file.createTime));
                    }
                }
                if (String.valueOf(one(p, "orderBy")).startsWith("ext desc")) {
                    Collections.sort(data, new Comparator<JSONObject>() {
                        public int compare(JSONObject a, JSONObject b) {
                            int ext = b.optString("ext").compareTo(a.optString("ext"));
                            return ext != 0 ? ext : Long.compare(b.optLong("createTime"), a.optLong("createTime"));
                        }
                    });
                }
                int start = Math.min(Integer.parseInt(one(p, "start") == null ? "0" : one(p, "start")), data.size());
                int limit = one(p, "limit") == null ? data.size() : Integer.parseInt(one(p, "limit"));
                return result(0, "ok").put("data", new JSONArray(data.subList(start, Math.min(data.size(), start + limit))));
            }
            if (route.equals("/remove")) {
                return remove(one(p, "path")) ? result(0, "removed") : result(7, "no such file");
            }
            if (route.equals("/operatefile")) {
                JSONArray paths = new JSONArray(one(p, "path"));
                boolean success = "remove".equals(one(p, "method"));
                for (int i = 0; success && i < paths.length(); i++) {
                    success = remove(paths.getString(i));
                }
                // The removal runs at once, so the id's status is finished 1 from the first poll
                // on. A real box can report an operation still under way. success is 0 if the
                // method is not "remove" or any path is missing, and the loop stops at the first
                // path that cannot be removed.
                String id = String.valueOf(OPERATIONS.size() + 1);
                OPERATIONS.put(id, new int[] {1, success ? 1 : 0});
                return result(0, "ok").put("id", id);
            }
            if (route.equals("/getoperatefilestatus") || route.equals("/clearoperatefile")) {
                int[] status = route.startsWith("/clear") ? OPERATIONS.remove(one(p, "id")) : OPERATIONS.get(one(p, "id"));
                return status == null ? result(7, "no such operation")
                        : result(0, "ok").put("finished", status[0]).put("success", status[1]);
            }
            if (route.equals("/createshare")) {
                String path = one(p, "path");
                boolean isDir = !box.files.containsKey(path);
                if (isDir && box.files.subMap(path + "/", path + "0").isEmpty()) {
                    return result(7, "no such file");
                }
                String id = md5(box.name + path).substring(0, 12);
                // The id depends only on box name and path, so sharing the same path twice gives
                // the same id. The url points at /share/<id>, which no route here serves: a
                // request to it falls through to the box API and gets "unknown command".
                return result(0, "ok").put("allowpublicaccess", "true".equals(one(p, "public")) ? 1 : 0).put("id", id)
                        .put("isdir", isDir ? 1 : 0).put("isvalid", 1).put("location", path)
                        .put("url", base + "/share/" + id).put("name", path.substring(path.lastIndexOf('/') + 1));
            }
            if (route.equals("/getthumbimage")) {
                StandInBox.File file = box.files.get(one(p, "path"));
                return file == null ? result(7, "no such file") : thumb(file);
            }
            if (route.equals("/getthumbimagezip")) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                ZipOutputStream zip = new ZipOutputStream(bytes);
                JSONObject map = new JSONObject();
                for (String path : String.valueOf(one(p, "paths")).replaceAll("[\\[\\]\"\\\\]", "").split("[;,|\n]")) {
                    StandInBox.File file = box.files.get(path);
                    if (file != null) {
                        String name = md5(path) + ".jpg";
                        map.put(path, name);
                        zip.putNextEntry(new ZipEntry(name));
                        zip.write(thumb(file));
                    }
                }
                zip.putNextEntry(new ZipEntry("Path2ThumbMap.json"));
                zip.write(map.toString().getBytes("UTF-8"));
                zip.close();
                exchange.getResponseHeaders().set("Last-Modified", new Date().toString());
                return bytes.toByteArray();
            }
            if (route.equals("/downloadfile") || route.equals("/mediaplay")) {
                StandInBox.File file = box.files.get(one(p, route.equals("/mediaplay") ? "path" : "filePath"));
                if (file == null) {
                    send(exchange, 404, result(7, "no such file").toString().getBytes("UTF-8"), "application/json");
                    return null;
                }
                download(exchange, file);
                return null;
            }
            return result(15, "unknown command");
        }

        boolean remove(String path) {
            if (path == null) {
                return false;
            }
            if (box.files.remove(path) != null) {
                return true;
            }
            Map<String, StandInBox.File> under = box.files.subMap(path + "/", path + "0");
            boolean any = !under.isEmpty();
            under.clear();
            return any;
        }

        static byte[] thumb(StandInBox.File file) {
            // For an MP4 the thumbnail is a plain 16×12 picture coloured from the path's hash, not
            // a frame of the video. A JPEG is returned whole as its own thumbnail, with no
            // scaling.
            return file.path.endsWith(".jpg") ? file.data : StandInBox.jpeg(file.path);
        }

        /** The file's bytes, or the part a "Range: bytes=a-b" header asks for (206). */
        static void download(HttpExchange exchange, StandInBox.File file) throws IOException {
            SimpleDateFormat http = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
            http.setTimeZone(TimeZone.getTimeZone("GMT"));
            exchange.getResponseHeaders().set("Last-Modified", http.format(new Date(file.createTime)));
            exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
            String range = exchange.getRequestHeaders().getFirst("Range");
            int from = 0;
            int to = file.data.length - 1;
            if (range != null && range.startsWith("bytes=")) {
                // Only a single "bytes=from-to" or "bytes=from-" range is read, and an end past
                // the file is cut to its last byte. For a 100-byte file, "bytes=90-200" sends
                // bytes 90 to 99 with "Content-Range: bytes 90-99/100". A start at or past 100
                // gives 416 with an empty body.
                String[] ends = range.substring(6).split("-", -1);
                from = Integer.parseInt(ends[0]);
                if (from >= file.data.length) {
                    send(exchange, 416, new byte[0], "text/plain");
                    return;
                }
                to = ends[1].isEmpty() ? to : Math.min(Integer.parseInt(ends[1]), to);
                exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + file.data.length);
            }
            byte[] part = java.util.Arrays.copyOfRange(file.data, from, Math.max(from, to + 1));
            send(exchange, range == null ? 200 : 206, part, file.path.endsWith(".mp4") ? "video/mp4" : "image/jpeg");
        }
    }
}
