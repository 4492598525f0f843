/*
 * Stand-in for the app's server: the site behind m.parenting.example and the other host names in the
 * app's URLs, which cannot be had. A plain JDK com.sun.net.httpserver program that keeps everything in
 * memory (users, logins, SMS codes, forums, posts, replies, babies, records, relatives, trials, uploads)
 * and answers only the API endpoints the app calls, in the shapes the app parses. The forums and trial
 * applications that exist before any user acts come from stubs/server/seed.json. Web pages that the app
 * only shows in WebViews are not served. Run: java stubs.server.BackendStandIn [port] [seed.json];
 * the app reaches it through -Djdk.net.hosts.file=stubs/server/hosts (every host name -> 127.0.0.1).
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

public class BackendStandIn implements Closeable {

    private static final long DAY = 24L * 3600 * 1000;
    private static final long CODE_LIFE = 10 * 60 * 1000;
    private static final int PAGE = 20;
    /** The relations a baby's relatives grid shows, in order: rel_id 1..6, invitation code letters b..g. */
    private static final String[] RELS = {"妈妈", "爸爸", "爷爷", "奶奶", "外公", "外婆"};

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    static class Part {
        String name, fileName;
        byte[] bytes;
    }

    static class Req {
        String method, path, prefix, host;
        Map<String, String> q = new HashMap<String, String>();
        Map<String, Part> files = new LinkedHashMap<String, Part>();
        JsonObject d = new JsonObject();
        User user;

        String s(String k) {
            JsonElement e = d.get(k);
            if (e != null && !e.isJsonNull()) {
                return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
            String v = q.get(k);
            return v == null ? "" : v;
        }

        int i(String k, int def) {
            try {
                return Integer.parseInt(s(k).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    static class User {
        int id, signDays, level = 1;
        String username, mobile = "", password = "", nickname, avatar, openid, stage = "1", date = "", lastSign = "";
        Set<User> follows = new LinkedHashSet<User>();
        Set<Post> marks = new LinkedHashSet<Post>();
        List<String[]> notices = new ArrayList<String[]>();
        Map<String, String> opens = new HashMap<String, String>();
    }

    static class Forum {
        String id, title, pic;
        Set<User> fans = new LinkedHashSet<User>();
    }

    static class Post {
        int id, posttype;
        String group, title, content, dated;
        User author;
        List<String> imgs = new ArrayList<String>();
        List<Reply> replies = new ArrayList<Reply>();
    }

    static class Reply {
        int id, floor;
        User author;
        String content, dated, img = "";
        Reply quote;
    }

    static class Carer {
        User u;
        String rel, lastCare = "", lastDay = "";
        int careNum;
    }

    static class Baby {
        int id;
        User owner;
        String name, sex, birth, avatar, bg = "-1";
        Map<User, Carer> carers = new LinkedHashMap<User, Carer>();
    }

    static class Pic {
        int id, w, h;
        String url;
    }

    static class Comment {
        int id;
        User u;
        String content;
        long time;
    }

    static class Rec {
        int id;
        Baby baby;
        User author;
        String type, desc = "", tag = "", privilege = "4", videoId = "", city = "", thumb = "";
        long dated;
        List<Pic> pics = new ArrayList<Pic>();
        List<Comment> comments = new ArrayList<Comment>();
        Set<User> zans = new LinkedHashSet<User>();
    }

    static class Trial {
        String id, title, pic, end;
        Map<User, JsonObject> reports = new HashMap<User, JsonObject>();
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final JsonObject seed;
    private final Map<String, Handler> routes = new HashMap<String, Handler>();
    private HttpServer server;

    private int nextId;
    private List<User> users;
    private Map<String, User> sessions;
    /** The newest app version released (0: none beyond what the app runs). */
    private int release;
    private Map<String, String[]> codes;
    private Map<Integer, Long> resetGrants;
    private Map<String, Forum> forums;
    private List<Post> posts;
    private List<Baby> babies;
    private Map<User, Baby> lastBaby;
    private List<Rec> recs;
    private Map<String, Object[]> invites;
    private Map<String, Trial> trials;
    private Map<String, byte[]> uploads;
    private List<String> shares;
    private List<JsonObject> starts;
    private int uploadsToAnswer;
    /** The last few answers, oldest first, for a test's failure message. */
    private final List<String> recent = new ArrayList<String>();
    private boolean uploadHeld;

    public BackendStandIn(File seedFile) throws IOException {
        seed = JsonParser.parseString(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        routes();
        reset();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        File seedFile = new File(args.length > 1 ? args[1] : "stubs/server/seed.json");
        new BackendStandIn(seedFile).start(port);
        System.out.println("Backend stand-in listening on 127.0.0.1:" + port);
    }

    /** Listens on the address the JVM's hosts file gives the app's host names (127.0.0.1 without one). */
    public void start(int port) throws IOException {
        String address = "127.0.0.1";
        String hostsFile = System.getProperty("jdk.net.hosts.file");
        if (hostsFile != null) {
            for (String line : Files.readAllLines(new File(hostsFile).toPath(), StandardCharsets.UTF_8)) {
                if (!line.trim().isEmpty() && !line.startsWith("#")) {
                    address = line.trim().split("\\s+")[0];
                    break;
                }
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(address), port), 50);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::exchange);
        server.start();
    }

    @Override
    public void close() {
        if (server != null) {
            server.stop(0);
            ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
            server = null;
        }
    }

    /** Test hook: the photo upload answers this many more photos, then holds the next one's answer (-1: all). */
    public synchronized void answerUploads(int count) {
        uploadsToAnswer = count;
        notifyAll();
    }

    /** Test hook: whether a photo upload's answer is being held. */
    public synchronized boolean uploadHeld() {
        return uploadHeld;
    }

    /** The last few requests answered, oldest first: time, method, path, status. */
    public synchronized String recent() {
        return String.join(", ", recent);
    }

    /** Forgets everything users did; the seed data is back. */
    public synchronized void reset() {
        uploadsToAnswer = -1;
        release = 0;
        nextId = 1000;
        users = new ArrayList<User>();
        sessions = new HashMap<String, User>();
        codes = new HashMap<String, String[]>();
        resetGrants = new HashMap<Integer, Long>();
        forums = new LinkedHashMap<String, Forum>();
        posts = new ArrayList<Post>();
        babies = new ArrayList<Baby>();
        lastBaby = new HashMap<User, Baby>();
        recs = new ArrayList<Rec>();
        invites = new HashMap<String, Object[]>();
        trials = new LinkedHashMap<String, Trial>();
        uploads = new HashMap<String, byte[]>();
        shares = new ArrayList<String>();
        starts = new ArrayList<JsonObject>();
        uploads.put("avatar.png", png(65, 65, 0xB0B0B0));
        for (JsonElement e : seed.getAsJsonArray("forums")) {
            JsonObject o = e.getAsJsonObject();
            Forum f = new Forum();
            f.id = str(o, "groupid");
            f.title = str(o, "title");
            f.pic = "/upload/forum" + f.id + ".png";
            uploads.put("forum" + f.id + ".png", png(80, 80, Integer.parseInt(str(o, "color"), 16)));
            forums.put(f.id, f);
        }
        for (JsonElement e : seed.getAsJsonArray("trials")) {
            JsonObject o = e.getAsJsonObject();
            Trial t = new Trial();
            t.id = str(o, "apply_id");
            t.title = str(o, "title");
            t.end = str(o, "report_end");
            t.pic = "/upload/trial" + t.id + ".png";
            uploads.put("trial" + t.id + ".png", png(200, 200, Integer.parseInt(str(o, "color"), 16)));
            trials.put(t.id, t);
        }
        int n = 0;
        for (JsonElement e : seed.getAsJsonArray("ads")) {
            uploads.put("ad" + (++n) + ".png", png(640, 200, Integer.parseInt(str(e.getAsJsonObject(), "color"), 16)));
        }
    }

    /** The SMS code last sent to this mobile number (there is no real SMS), or null. */
    public synchronized String lastCode(String mobile) {
        String[] c = codes.get(mobile);
        return c == null ? null : c[0];
    }

    /** Lets the code last sent to this mobile number run out, as ten minutes would. */
    public synchronized void expireCode(String mobile) {
        String[] c = codes.get(mobile);
        if (c != null) {
            c[2] = "0";
        }
    }

    /** For tests: publishes this app version (e.g. 7), whose package the update answer then offers. */
    public synchronized void release(int version) {
        release = version;
        uploads.put("app-" + version + ".apk", ("apk " + version).getBytes(StandardCharsets.UTF_8));
    }

    /** For tests whose job is not the login itself: an account with this password, and a session
     *  token for it, the value the login answer sets as the "ci123" cookie. */
    public synchronized String session(String username, String password) {
        User u = findUser(username);
        if (u == null) {
            u = newUser(username, username);
            u.password = password;
        }
        String token = token(24);
        sessions.put(token, u);
        return token;
    }

    /** The shares reported to share_return.php, each as "sns extend". */
    public synchronized List<String> shares() {
        return new ArrayList<String>(shares);
    }

    /** The report this user stored for the trial application, or null. */
    public synchronized JsonObject trialReport(String applyId, String username) {
        Trial t = trials.get(applyId);
        return t == null ? null : t.reports.get(findUser(username));
    }

    /** The app-start reports (start.php data: registrationid, openid, lat, lng, version), oldest first. */
    public synchronized List<JsonObject> starts() {
        return new ArrayList<JsonObject>(starts);
    }

    /** A notice for this user, as the push service would announce it; returns its notice_id. */
    public synchronized String notify(String username, String text) {
        User u = findUser(username);
        notice(u, text);
        return u.notices.get(u.notices.size() - 1)[0];
    }

    /** Whether this user's notice has been marked read (push/read.php). */
    public synchronized boolean noticeRead(String username, String noticeId) {
        for (String[] note : findUser(username).notices) {
            if (note[0].equals(noticeId)) {
                return note[2].equals("1");
            }
        }
        return false;
    }

    /** For tests: a post by this user (made if new) in this forum, as publishing it stores one; its id. */
    public synchronized int post(String username, String groupid, String title, String content) {
        User u = findUser(username);
        Post p = new Post();
        p.id = ++nextId;
        p.group = groupid;
        p.title = title;
        p.content = content;
        p.dated = now();
        p.author = u == null ? newUser(username, username) : u;
        posts.add(p);
        return p.id;
    }

    /** For tests: a reply by this user (made if new) to the post, as replying stores one. */
    public synchronized void reply(int postid, String username, String content) {
        Post p = post(String.valueOf(postid));
        User u = findUser(username);
        Reply x = new Reply();
        x.id = ++nextId;
        x.floor = p.replies.size() + 1;
        x.author = u == null ? newUser(username, username) : u;
        x.content = content;
        x.dated = now();
        p.replies.add(x);
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void exchange(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        List<String> cookies = new ArrayList<String>();
        try {
            Req r = parse(ex);
            Object out;
            if (r.path.startsWith("/upload/")) {
                byte[] file;
                synchronized (this) {
                    file = uploads.get(r.path.substring(8));
                }
                if (file == null) {
                    out = null;
                } else {
                    out = file;
                    type = r.path.endsWith(".png") ? "image/png" : r.path.endsWith(".mp4") ? "video/mp4" : "image/jpeg";
                }
            } else {
                Handler h = null;
                String p = r.path;
                while (h == null && p.length() > 0) {
                    h = routes.get(p);
                    if (h == null) {
                        int next = p.indexOf('/', 1);
                        p = next < 0 ? "" : p.substring(next);
                    }
                }
                r.prefix = r.path.substring(0, r.path.length() - p.length());
                synchronized (this) {
                    r.user = userOf(ex, r);
                    out = h == null ? null : h.handle(r);
                    if (out instanceof Login) {
                        Login l = (Login) out;
                        String token = token(24);
                        sessions.put(token, l.user);
                        // Volley 1.0.19 keeps one Set-Cookie value, under the JDK the last one sent: the login
                        cookies.add("ci_m_openid=" + l.user.openid + "; path=/");
                        cookies.add("ci123=" + token + "; path=/");
                        out = l.answer;
                    }
                }
            }
            if (out == null) {
                status = 404;
                type = "text/plain; charset=utf-8";
                body = "not found".getBytes(StandardCharsets.UTF_8);
            } else if (out instanceof byte[]) {
                body = (byte[]) out;
            } else if (out instanceof String) {
                type = "text/plain; charset=utf-8";
                body = ((String) out).getBytes(StandardCharsets.UTF_8);
            } else {
                body = gson.toJson((JsonElement) out).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            type = "text/plain; charset=utf-8";
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        synchronized (this) {
            recent.add(String.format("%tT.%<tL %s %s %d", new Date(), ex.getRequestMethod(), ex.getRequestURI().getPath(), status));
            if (recent.size() > 6) {
                recent.remove(0);
            }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        for (String c : cookies) {
            ex.getResponseHeaders().add("Set-Cookie", c);
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }

    private Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getPath();
        String host = ex.getRequestHeaders().getFirst("Host");
        r.host = host == null ? "m.parenting.example" : host;
        form(ex.getRequestURI().getRawQuery(), r.q);
        byte[] in = readAll(ex.getRequestBody());
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct != null && ct.toLowerCase().startsWith("multipart/")) {
            multipart(in, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim(), r);
        } else if (in.length > 0) {
            form(new String(in, StandardCharsets.UTF_8), r.q);
        }
        String data = r.q.get("data");
        if (data != null) {
            try {
                JsonElement e = JsonParser.parseString(data);
                if (e.isJsonObject()) {
                    JsonObject o = e.getAsJsonObject();
                    r.d = o.has("head") && o.get("data") != null && o.get("data").isJsonObject() ? o.getAsJsonObject("data") : o;
                }
            } catch (RuntimeException ignored) {
                // a "data" field that is no JSON stays a plain form field
            }
        }
        return r;
    }

    private static void form(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String kv : s.split("&")) {
            int eq = kv.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), "UTF-8");
            into.put(k, eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
        }
    }

    private static void multipart(byte[] in, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(in, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < in.length && in[start] == '-' && in[start + 1] == '-') {
                break;
            }
            int headEnd = indexOf(in, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(in, delim, headEnd + 4);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = new String(in, start, headEnd - start, StandardCharsets.UTF_8);
            Part p = new Part();
            p.name = attr(head, "name");
            p.fileName = attr(head, "filename");
            int end = next - 2; // the CRLF before the delimiter
            p.bytes = new byte[Math.max(0, end - headEnd - 4)];
            System.arraycopy(in, headEnd + 4, p.bytes, 0, p.bytes.length);
            String lower = head.toLowerCase();
            if (p.fileName != null || (lower.contains("content-type:") && !lower.contains("text/plain"))) {
                r.files.put(p.name, p);
            } else {
                r.q.put(p.name, new String(p.bytes, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String head, String name) {
        int i = head.indexOf(" " + name + "=\"");
        if (i < 0) {
            i = head.indexOf(";" + name + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int s = i + name.length() + 3;
        return head.substring(s, head.indexOf('"', s));
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private User userOf(HttpExchange ex, Req r) {
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        if (cookie != null) {
            for (String kv : cookie.split(";")) {
                String[] p = kv.trim().split("=", 2);
                if (p[0].equals("ci123") && p.length > 1 && sessions.containsKey(p[1].trim())) {
                    return sessions.get(p[1].trim());
                }
            }
        }
        String openid = r.s("openid");
        for (User u : users) {
            if (!openid.isEmpty() && openid.equals(u.openid)) {
                return u;
            }
        }
        return null;
    }

    /** A handler's answer that also logs the user in: the session cookies go with it. */
    static class Login {
        User user;
        JsonElement answer;

        Login(User user, JsonElement answer) {
            this.user = user;
            this.answer = answer;
        }
    }

    // ---------------------------------------------------------------- answers

    private static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("ret", "1");
        o.addProperty("err_msg", "");
        o.addProperty("err_type", "");
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    private static JsonObject err(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("ret", "0");
        o.addProperty("err_msg", msg);
        o.addProperty("err_type", "alert");
        return o;
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) {
                o.add((String) kv[i], (JsonElement) v);
            } else {
                o.addProperty((String) kv[i], v == null ? "" : String.valueOf(v));
            }
        }
        return o;
    }

    private static JsonArray arr(List<String> items) {
        JsonArray a = new JsonArray();
        for (String s : items) {
            a.add(s);
        }
        return a;
    }

    private static String str(JsonObject o, String k) {
        return o.get(k).getAsString();
    }

    private static final JsonObject NEED_LOGIN = err("请先登录");

    private String url(Req r, String path) {
        return path.startsWith("http") ? path : "http://" + r.host + path;
    }

    private String store(byte[] bytes, String ext) {
        String name = token(12) + "." + ext;
        uploads.put(name, bytes);
        return "/upload/" + name;
    }

    private static String ext(Part p) {
        String n = p.fileName == null ? "" : p.fileName.toLowerCase();
        return n.endsWith(".png") ? "png" : n.endsWith(".mp4") ? "mp4" : "jpg";
    }

    private static int[] size(byte[] img) {
        try {
            BufferedImage b = ImageIO.read(new java.io.ByteArrayInputStream(img));
            if (b != null) {
                return new int[]{b.getWidth(), b.getHeight()};
            }
        } catch (IOException ignored) {
            // not an image the JDK reads: size unknown
        }
        return new int[]{0, 0};
    }

    private static byte[] png(int w, int h, int rgb) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private String token(int n) {
        String abc = "abcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            b.append(abc.charAt(random.nextInt(abc.length())));
        }
        return b.toString();
    }

    private static String day(long t) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(t));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    /** "2014-1-5" or "2014-01-05" as local midnight in ms; -1 when empty or unreadable. */
    private static long parseDay(String s) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(s.trim()).getTime();
        } catch (Exception e) {
            return -1;
        }
    }

    private static long today() {
        return parseDay(day(System.currentTimeMillis()));
    }

    /** The age text of a due date (pregnant) or birthday (born), e.g. "孕20周", "1岁2个月", "15天". */
    private static String ageText(String date) {
        long t = parseDay(date);
        if (t < 0) {
            return "备孕";
        }
        long now = today();
        if (t > now) {
            long pregDays = Math.max(0, 280 - (t - now) / DAY);
            return "孕" + pregDays / 7 + "周" + (pregDays % 7 == 0 ? "" : pregDays % 7 + "天");
        }
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(t);
        Calendar c = Calendar.getInstance();
        int months = (c.get(Calendar.YEAR) - b.get(Calendar.YEAR)) * 12 + c.get(Calendar.MONTH) - b.get(Calendar.MONTH)
                - (c.get(Calendar.DAY_OF_MONTH) < b.get(Calendar.DAY_OF_MONTH) ? 1 : 0);
        if (months < 1) {
            return (now - t) / DAY + "天";
        }
        return months >= 12 ? months / 12 + "岁" + (months % 12 == 0 ? "" : months % 12 + "个月") : months + "个月";
    }

    /** The identity the app keeps: 1 preparing, 2 pregnant, 3 has a baby (account stages 3 and 4). */
    private static String identity(User u) {
        return u.stage.equals("4") ? "3" : u.stage;
    }

    private String userAge(User u) {
        return identity(u).equals("1") ? "备孕" : ageText(u.date);
    }

    private User findUser(String name) {
        for (User u : users) {
            if (name.equals(u.username) || (!name.isEmpty() && name.equals(u.mobile))) {
                return u;
            }
        }
        return null;
    }

    private User newUser(String username, String nickname) {
        User u = new User();
        u.id = ++nextId;
        u.username = username;
        u.nickname = nickname;
        u.avatar = "/upload/avatar.png";
        u.openid = "op" + u.id + token(10);
        users.add(u);
        return u;
    }

    private void notice(User to, String text) {
        to.notices.add(new String[]{String.valueOf(++nextId), text, "0"});
    }

    /** Checks the SMS code sent to mobile; null when right, else the error text. */
    private String checkCode(String mobile, String code) {
        String[] c = codes.get(mobile);
        if (c == null || !c[0].equals(code)) {
            return "验证码错误";
        }
        if (Long.parseLong(c[2]) < System.currentTimeMillis()) {
            return "验证码已过期，请重新获取";
        }
        return null;
    }

    // ---------------------------------------------------------------- routes

    private void routes() {
        // --- account (MAPI)
        routes.put("/api/user/validate.php", this::validate);
        routes.put("/api/user/login.php", r -> {
            User u = findUser(r.s("username"));
            if (u == null) {
                return err("用户不存在");
            }
            if (u.password.isEmpty() || !u.password.equals(r.s("password"))) {
                return err("密码错误");
            }
            return new Login(u, ok(null));
        });
        routes.put("/api/user/openlogin.php", r -> {
            String key = r.s("types") + ":" + r.s("open_id");
            if (r.s("open_id").isEmpty()) {
                return err("授权失败");
            }
            for (User u : users) {
                if (u.opens.containsKey(key)) {
                    return new Login(u, ok(null));
                }
            }
            User u = newUser("open" + (nextId + 1), (r.s("types").equals("9") ? "微信用户" : "QQ用户") + (nextId + 1));
            u.opens.put(key, "");
            return new Login(u, ok(null));
        });
        routes.put("/api/user/auth.php", r -> {
            String mobile = r.s("mobile");
            String types = r.s("types");
            if (!mobile.matches("1\\d{10}")) {
                return err("手机号格式不正确");
            }
            boolean taken = findUser(mobile) != null;
            if ((types.equals("1") || types.equals("5")) && taken) {
                return err("该手机号已被注册");
            }
            if (types.equals("3") && !taken) {
                return err("该手机号未注册");
            }
            String code = String.valueOf(100000 + random.nextInt(900000));
            codes.put(mobile, new String[]{code, types, String.valueOf(System.currentTimeMillis() + CODE_LIFE)});
            return ok(obj("resend_time", "60"));
        });
        routes.put("/api/user/register.php", r -> {
            String mobile = r.s("mobile");
            if (findUser(mobile) != null) {
                return err("该手机号已被注册");
            }
            if (r.s("password").length() < 6 || r.s("password").length() > 16) {
                return err("密码长度为6-16位");
            }
            String bad = checkCode(mobile, r.s("auth"));
            if (bad != null) {
                return err(bad);
            }
            codes.remove(mobile);
            User u = newUser(mobile, "用户" + mobile.substring(7));
            u.mobile = mobile;
            u.password = r.s("password");
            return new Login(u, ok(null));
        });
        routes.put("/api/user/account.php", r -> {
            String mobile = r.s("mobile");
            String bad = checkCode(mobile, r.s("auth"));
            if (bad != null) {
                return err(bad);
            }
            JsonArray list = new JsonArray();
            for (User u : users) {
                if (mobile.equals(u.mobile)) {
                    resetGrants.put(u.id, System.currentTimeMillis() + CODE_LIFE);
                    list.add(obj("user_id", u.id, "username", u.username, "nickname", u.nickname, "avatar", url(r, u.avatar),
                            "avatar_small", url(r, u.avatar), "url", url(r, r.prefix + "/user/show/" + u.id), "joindate", ""));
                }
            }
            codes.remove(mobile);
            return ok(obj("userinfos", list, "num", list.size()));
        });
        routes.put("/api/user/modify.php", r -> {
            String pw = r.s("password");
            if (pw.length() < 6 || pw.length() > 16) {
                return err("密码长度为6-16位");
            }
            if (r.s("types").equals("1")) {
                Long grant = resetGrants.remove(r.i("userid", -1));
                User u = null;
                for (User x : users) {
                    if (x.id == r.i("userid", -1)) {
                        u = x;
                    }
                }
                if (u == null || grant == null || grant < System.currentTimeMillis()) {
                    return err("验证已失效，请重新验证手机号");
                }
                u.password = pw;
                return ok(obj("need_login", "1"));
            }
            if (r.user == null) {
                return NEED_LOGIN;
            }
            if (!r.user.password.equals(r.s("old_password"))) {
                return err("原密码错误");
            }
            r.user.password = pw;
            return ok(obj("need_login", "0"));
        });
        routes.put("/api/user/userdata.php", r -> {
            if (r.user == null) {
                return NEED_LOGIN;
            }
            User u = r.user;
            String[] ymd = u.date.isEmpty() ? new String[]{"", "", ""} : u.date.split("-");
            JsonArray list = new JsonArray();
            list.add(obj("user_id", u.id, "username", u.username, "nickname", u.nickname, "avatar", url(r, u.avatar),
                    "level", u.level, "baby_st", u.stage, "baby_birth", u.date, "baby_birth_y", ymd[0], "baby_birth_m", ymd[1],
                    "baby_birth_d", ymd[2], "mod_pwd", u.password.isEmpty() ? "0" : "1", "mobile", u.mobile, "info_id", u.id));
            return ok(obj("userinfos", list, "num", 1));
        });
        routes.put("/api/user/updatedata.php", r -> {
            if (r.user == null) {
                return NEED_LOGIN;
            }
            if (!r.s("info_id").equals(String.valueOf(r.user.id))) {
                return err("资料不存在");
            }
            JsonObject in = r.d.getAsJsonObject("userinfo");
            String nick = in.has("nickname") ? in.get("nickname").getAsString().trim() : r.user.nickname;
            if (nick.isEmpty()) {
                return err("昵称不能为空");
            }
            for (User u : users) {
                if (u != r.user && nick.equals(u.nickname)) {
                    return err("该昵称已被使用");
                }
            }
            r.user.nickname = nick;
            if (in.has("avatar") && !in.get("avatar").getAsString().isEmpty()) {
                r.user.avatar = in.get("avatar").getAsString();
            }
            if (in.has("baby_st") && in.get("baby_st").getAsString().matches("[1-4]")) {
                r.user.stage = in.get("baby_st").getAsString();
                r.user.date = r.user.stage.equals("1") ? "" : day(parseDay(in.get("baby_birth").getAsString()));
            }
            return ok(null);
        });
        routes.put("/api/user/upavatar.php", r -> {
            Part p = r.files.get("Img");
            if (r.user == null) {
                return NEED_LOGIN;
            }
            if (p == null || p.bytes.length == 0) {
                return err("图片无效");
            }
            return ok(obj("avatar", url(r, store(p.bytes, ext(p)))));
        });
        routes.put("/api/user/bindphone.php", r -> {
            if (r.user == null) {
                return NEED_LOGIN;
            }
            String mobile = r.s("mobile");
            if (r.s("types").equals("1")) {
                String bad = checkCode(r.user.mobile, r.s("auth"));
                if (bad != null) {
                    return err(bad);
                }
                r.user.mobile = "";
                return ok(null);
            }
            User other = findUser(mobile);
            if (other != null && other != r.user) {
                return err("该手机号已被绑定");
            }
            String bad = checkCode(mobile, r.s("auth"));
            if (bad != null) {
                return err(bad);
            }
            codes.remove(mobile);
            r.user.mobile = mobile;
            return ok(null);
        });

        // --- app (MAPI)
        // the app's version is the path segment before /api ("/v6"); a newer release is offered for download
        routes.put("/api/update.php", r -> release > Integer.parseInt("0" + r.prefix.replaceAll("\\D", ""))
                ? obj("ret", 1, "vname", String.valueOf(release), "update_uri", url(r, "/upload/app-" + release + ".apk"))
                : obj("ret", 0, "vname", "", "update_uri", ""));
        routes.put("/api/invite.php", r -> obj("content", "我在这里记录宝宝成长，一起来吧：" + url(r, r.prefix + "/user/invite"
                + (r.user == null ? "" : "?uid=" + r.user.id))));
        routes.put("/api/checknew.php", r -> ok(obj("upnewapp", "0", "url", "")));
        routes.put("/api/upimg.php", r -> {
            Part p = r.files.get("Img");
            if (p == null || p.bytes.length == 0) {
                return err("图片无效");
            }
            String u = url(r, store(p.bytes, ext(p)));
            return ok(obj("url", u, "url_original", u));
        });
        routes.put("/api/upmultiimg.php", this::importPhoto);

        // --- forum (MAPI and literal URLs)
        routes.put("/bbs/api/getnextlist.php", r -> postList(r, "new"));
        routes.put("/bbs/api/gethotlist.php", r -> postList(r, "hot"));
        routes.put("/bbs/api/getgrouplist.php", r -> postList(r, "new"));
        routes.put("/bbs/api/getagelist.php", r -> postList(r, "age"));
        routes.put("/bbs/api/search.php", r -> postList(r, "search"));
        // the older version's list screen: its newest posts, and the forum list (the same answer as forum.php)
        routes.put("/bbs/api/getlist.php", r -> postList(r, "new"));
        routes.put("/bbs/api/cateindex.php", r -> routes.get("/bbs/api/forum.php").handle(r));
        routes.put("/bbs/api/forum.php", r -> {
            JsonArray list = new JsonArray();
            int online = new LinkedHashSet<User>(sessions.values()).size();
            for (Forum f : forums.values()) {
                int count = 0;
                String last = "";
                for (Post p : posts) {
                    if (p.group.equals(f.id)) {
                        count++;
                        last = p.title;
                    }
                }
                list.add(obj("groupid", f.id, "postnum", count, "onlinenum", online, "title", f.title, "lastposttitle", last,
                        "is_att", r.user != null && f.fans.contains(r.user) ? "1" : "0", "pic_url", url(r, f.pic)));
            }
            return obj("ret", "1", "data", list);
        });
        routes.put("/bbs/api/attention.php", r -> {
            Forum f = forums.get(r.s("groupid"));
            if (r.user == null || f == null) {
                return obj("ret", "1", "msg", r.user == null ? "请先登录" : "版块不存在");
            }
            if (r.s("type").equals("2")) {
                f.fans.remove(r.user);
            } else {
                f.fans.add(r.user);
            }
            return obj("ret", "0", "msg", "");
        });
        routes.put("/bbs/api/att_group.php", r -> {
            if (r.user == null) {
                return NEED_LOGIN;
            }
            JsonArray list = new JsonArray();
            for (Forum f : forums.values()) {
                if (f.fans.contains(r.user)) {
                    JsonObject o = obj("title", f.title);
                    o.addProperty("groupid", Integer.parseInt(f.id));
                    list.add(o);
                }
            }
            return ok(list);
        });
        routes.put("/bbs/api/hotwords.php", r -> obj("data", seed.getAsJsonArray("hotwords")));
        routes.put("/bbs/api/detail.php", this::detail);
        routes.put("/bbs/api/morereply.php", r -> {
            Post p = post(r.s("postid"));
            if (p == null) {
                return err("帖子不存在");
            }
            JsonObject page = replies(r, p, r.i("lastpostid", 0), !"desc".equals(r.s("order")));
            page.addProperty("displayattention", "1");
            return ok(page);
        });
        routes.put("/bbs/api/reply.php", this::reply);
        // the older post screen's reply (BBS_Inner): the same reply, with ret 2 for a post that is not there
        routes.put("/bbs/api/pubreply.php", r -> post(r.s("postid")) == null ? obj("ret", "2", "message", "帖子不存在") : reply(r));
        routes.put("/bbs/api/collect.php", r -> {
            Post p = post(r.s("postid"));
            if (r.user == null || p == null) {
                return r.user == null ? NEED_LOGIN : err("帖子不存在");
            }
            if (r.s("ismark").equals("1")) {
                r.user.marks.remove(p);
            } else {
                r.user.marks.add(p);
            }
            return ok(null);
        });
        routes.put("/bbs/api/concern.php", r -> {
            if (r.user == null) {
                return NEED_LOGIN;
            }
            User to = null;
            for (User u : users) {
                if (String.valueOf(u.id).equals(r.s("to_userid"))) {
                    to = u;
                }
            }
            if (to == null) {
                return err("用户不存在");
            }
            if (to == r.user) {
                return err("不能关注自己");
            }
            if (r.s("types").equals("1")) {
                r.user.follows.remove(to);
            } else {
                r.user.follows.add(to);
                notice(to, r.user.nickname + "关注了你");
            }
            return ok(null);
        });
        routes.put("/bbs/api/upimg.php", r -> {
            Part p = r.files.isEmpty() ? null : r.files.values().iterator().next();
            if (p == null || p.bytes.length == 0) {
                return obj("ret", 1, "img_url", "", "err_msg", "图片无效");
            }
            return obj("ret", 0, "img_url", url(r, store(p.bytes, ext(p))), "err_msg", "");
        });
        routes.put("/bbs/api/pubpost.php", this::publish);

        // --- main page (literal URLs)
        routes.put("/bbs/api/getstartimg.php", r -> obj("url", "0"));
        routes.put("/api/userinfo.php", this::userInfo);
        routes.put("/app/api/all/upBabyAge.php", r -> {
            if (r.user == null) {
                return "0";
            }
            String stage = r.s("stage");
            if (r.s("choice").equals("1") && stage.matches("[1-3]")) {
                r.user.stage = stage;
                r.user.date = stage.equals("1") ? "" : day(parseDay(r.s("babyage")));
            }
            return "1";
        });
        routes.put("/app/api/aos/sign.php", r -> {
            if (r.user == null) {
                return "0";
            }
            String today = day(System.currentTimeMillis());
            if (!today.equals(r.user.lastSign)) {
                r.user.lastSign = today;
                r.user.signDays++;
            }
            return String.valueOf(r.user.signDays);
        });
        routes.put("/bbs/api/aos/getmessnum.php", r -> {
            int n = 0;
            if (r.user != null) {
                for (String[] note : r.user.notices) {
                    n += note[2].equals("0") ? 1 : 0;
                }
            }
            return String.valueOf(n);
        });
        routes.put("/app/push/read.php", r -> {
            if (r.user != null) {
                for (String[] note : r.user.notices) {
                    if (note[0].equals(r.s("notice_id"))) {
                        note[2] = "1";
                    }
                }
            }
            return "1";
        });
        routes.put("/api/ad.php", r -> {
            JsonArray list = new JsonArray();
            int n = 0;
            for (JsonElement e : seed.getAsJsonArray("ads")) {
                JsonObject a = e.getAsJsonObject();
                JsonObject o = obj("src", url(r, "/upload/ad" + (++n) + ".png"), "url", url(r, r.prefix + str(a, "url")));
                o.addProperty("type", a.get("type").getAsInt());
                list.add(o);
            }
            return list;
        });
        routes.put("/api/recom.php", r -> {
            List<Post> list = new ArrayList<Post>(posts);
            list.sort(Comparator.comparingInt((Post p) -> -p.replies.size()).thenComparingInt(p -> -p.id));
            JsonArray out = new JsonArray();
            for (Post p : list.subList(0, Math.min(5, list.size()))) {
                out.add(obj("title", p.title, "url", postUrl(r, p)));
            }
            return out;
        });
        routes.put("/api/getyuer.php", r -> {
            long t = parseDay(r.s("babyage"));
            long now = today();
            if (t < 0) {
                return obj("has", "0");
            }
            JsonObject w;
            JsonObject d;
            String wt;
            String dt;
            if (t > now) {
                long preg = Math.max(1, 280 - (t - now) / DAY);
                w = obj("year", 0, "month", 0, "week", (preg + 6) / 7);
                d = obj("year", 0, "month", 0, "week", (preg + 6) / 7, "day", preg);
                wt = "孕" + (preg + 6) / 7 + "周";
                dt = "孕期第" + preg + "天";
            } else {
                long days = (now - t) / DAY;
                String age = ageText(r.s("babyage"));
                int months = (int) (days / 30.44);
                // the kid list's rows: weeks in the first year, months (1-12) in the second, then years
                w = obj("year", months / 12, "month", months < 12 ? months : months < 24 ? months - 11 : 0,
                        "week", months < 12 ? Math.min(4, days % 30 / 7 + 1) : 0);
                d = obj("year", months / 12, "month", months % 12, "week", days % 30 / 7 + 1, "day", days % 7 + 1);
                wt = "宝宝" + age;
                dt = "宝宝出生第" + (days + 1) + "天";
            }
            return obj("has", "1", "wurl", w, "durl", d, "wtitle", wt, "dtitle", dt);
        });
        routes.put("/app/api_v3/baby/baby_user.php", r -> {
            if (r.user == null) {
                return NEED_LOGIN;
            }
            return ok(obj("have", carerBabies(r.user).isEmpty() ? "0" : "1"));
        });
        routes.put("/app/api_v2/o/start.php", r -> {
            // kept for the device; no place names are looked up, so the app tags by version only
            starts.add(r.d.deepCopy());
            return obj("ret", "0", "err_type", "", "err_msg", "位置未知");
        });
        routes.put("/app/api/all/experthotline.php", r -> str(seed, "hotline"));
        routes.put("/app/api/aos/share_return.php", r -> {
            shares.add(r.s("sns") + " " + r.s("extend"));
            return obj("ret", "1");
        });
        routes.put("/cloud/api/all/video_error.php", r -> {
            shares.add("video_error " + r.s("error"));
            return obj("ret", "1");
        });

        // --- knowledge lists (literal URLs): weeks of pregnancy, of preparing, of the first three years
        Handler changed = r -> "1";
        routes.put("/bbs/api/getguideforprepareisupdate.php", changed);
        routes.put("/bbs/api/getguideisupdate.php", changed);
        routes.put("/bbs/api/getguidelist.php", r -> {
            JsonArray a = new JsonArray();
            for (int w = 1; w <= 40; w++) {
                a.add(obj("title", "孕" + w + "周", "num", w, "url", url(r, "/guide/week.php?week=" + w)));
            }
            return a;
        });
        routes.put("/bbs/api/getguidelistforprepare.php", r -> {
            JsonArray a = new JsonArray();
            for (int w = 1; w <= 42; w++) {
                JsonObject o = obj("title", "备孕第" + w + "周", "url", url(r, "/guide/beiyunweek.php?id=" + w));
                o.addProperty("num", w);
                a.add(o);
            }
            return a;
        });
        // in the rows KidKnowledgeListAty counts with: the 48 weeks of the first year (months 0-11,
        // weeks 1-4), the 12 months of the second (1-12, week 0), then whole years from 2 to 6
        routes.put("/bbs/api/getguidelistforkid.php", r -> {
            JsonArray a = new JsonArray();
            for (int i = 0; i < 65; i++) {
                int y = i < 48 ? 0 : i < 60 ? 1 : i - 58;
                int m = i < 48 ? i / 4 : i < 60 ? i - 47 : 0;
                int w = i < 48 ? i % 4 + 1 : 0;
                String title = (y > 0 ? y + "岁" : "") + (m > 0 ? m + "个月" : "") + (w > 0 ? "第" + w + "周" : "");
                a.add(obj("title", title, "year", y, "month", m, "week", w,
                        "url", url(r, "/guide/yuerweek.php?y=" + y + "&m=" + m + "&w=" + w)));
            }
            return a;
        });

        // --- baby album (MAPI and literal upload URL)
        routes.put("/api/baby/babylist.php", r -> {
            if (r.user == null) {
                return NEED_LOGIN;
            }
            JsonArray my = new JsonArray();
            JsonArray other = new JsonArray();
            List<Baby> list = carerBabies(r.user);
            Baby checked = lastBaby.containsKey(r.user) && list.contains(lastBaby.get(r.user)) ? lastBaby.get(r.user)
                    : list.isEmpty() ? null : list.get(0);
            for (Baby b : list) {
                int n = 0;
                for (Rec x : recs) {
                    n += x.baby == b ? 1 : 0;
                }
                JsonObject o = obj("bstate", ageText(b.birth), "avatar", url(r, b.avatar), "name", b.name, "sex", b.sex,
                        "baby_id", b.id, "babyage", b.birth, "can_up", b.owner == r.user ? "1" : "0", "record_num", n,
                        "rel_num", b.carers.size() - 1, "rel_name", b.carers.get(r.user).rel,
                        "bg_url", b.bg.startsWith("/") ? url(r, b.bg) : b.bg, "checked", b == checked ? "1" : "0");
                (b.owner == r.user ? my : other).add(o);
            }
            return ok(obj("baby_num", list.size(), "baby_my", my, "baby_other", other));
        });
        routes.put("/api/baby/add.php", r -> saveBaby(r, null));
        routes.put("/api/baby/update.php", r -> {
            Baby b = baby(r.s("baby_id"));
            if (b == null) {
                return err("宝宝不存在");
            }
            return b.owner != r.user ? err("只有宝宝的创建者可以修改资料") : saveBaby(r, b);
        });
        routes.put("/api/baby/bg.php", r -> {
            Baby b = baby(r.s("baby_id"));
            if (r.user == null || b == null || !b.carers.containsKey(r.user)) {
                return err("宝宝不存在");
            }
            String bg = r.s("bg_url");
            b.bg = bg.startsWith("http://" + r.host) ? bg.substring(("http://" + r.host).length()) : bg;
            return ok(obj("suc", "1"));
        });
        routes.put("/api/baby/timeline.php", this::timeline);
        routes.put("/api/baby/record_add.php", r -> {
            Baby b = baby(r.s("baby_id"));
            if (r.user == null || b == null || !b.carers.containsKey(r.user)) {
                return gson.toJson(r.user == null ? NEED_LOGIN : err("宝宝不存在"));
            }
            Rec x = r.s("feedid").isEmpty() ? null : rec(r.s("feedid"));
            if (x == null) {
                x = newRec(b, r.user, r.s("type"));
            } else if (!canEdit(r.user, x)) {
                return gson.toJson(err("没有权限"));
            }
            x.desc = r.s("desc");
            x.tag = tag(r.s("tag_id"));
            x.privilege = r.s("privilege");
            if (!r.s("video_id").isEmpty()) {
                x.videoId = r.s("video_id");
                // the video cloud keeps the file; the record shows a still of it
                x.thumb = x.thumb.isEmpty() ? store(png(320, 240, 0x2E6DA4), "png") : x.thumb;
            }
            long dated = r.i("post_dated", 0) * 1000L;
            if (dated > 0) {
                x.dated = dated;
            }
            return gson.toJson(ok(obj("feedid", x.id)));
        });
        routes.put("/ciphoto/api/upload_multi.php", r -> {
            Baby b = baby(r.s("baby_id"));
            if (r.user == null || b == null || !b.carers.containsKey(r.user)) {
                return r.user == null ? NEED_LOGIN : err("宝宝不存在");
            }
            Rec x = r.s("feedid").isEmpty() ? null : rec(r.s("feedid"));
            if (x == null) {
                x = newRec(b, r.user, "1");
            } else if (!canEdit(r.user, x)) {
                return err("没有权限");
            }
            x.desc = r.s("desc");
            x.tag = tag(r.s("tag_id"));
            x.privilege = r.s("privilege");
            long dated = r.i("post_dated", 0) * 1000L;
            if (dated > 0) {
                x.dated = dated;
            }
            for (Part p : r.files.values()) {
                x.pics.add(pic(p));
            }
            return ok(obj("feedid", x.id));
        });
        routes.put("/api/baby/record_detail.php", this::recordDetail);
        routes.put("/api/baby/record_comment.php", r -> {
            Rec x = rec(r.s("feedid"));
            if (r.user == null || x == null) {
                return r.user == null ? NEED_LOGIN : err("记录不存在");
            }
            if (r.s("content").trim().isEmpty()) {
                return err("评论内容不能为空");
            }
            Comment c = new Comment();
            c.id = ++nextId;
            c.u = r.user;
            c.content = r.s("content");
            c.time = System.currentTimeMillis();
            x.comments.add(c);
            if (x.author != r.user) {
                notice(x.author, r.user.nickname + "评论了你的记录");
            }
            return ok(obj("suc", "1", "avatar", url(r, r.user.avatar), "rel_name", relOf(x.baby, r.user), "content", c.content,
                    "dated", "刚刚"));
        });
        routes.put("/api/baby/record_comment_more.php", r -> {
            Rec x = rec(r.s("feedid"));
            if (x == null) {
                return err("记录不存在");
            }
            JsonArray list = new JsonArray();
            int limit = r.i("limit", 100);
            for (Comment c : x.comments) {
                if (c.id > r.i("lastid", 0) && list.size() < limit) {
                    list.add(comment(r, x, c));
                }
            }
            return ok(obj("comments", list));
        });
        routes.put("/api/baby/record_applaud.php", r -> {
            Rec x = rec(r.s("feedid"));
            if (r.user == null || x == null) {
                return r.user == null ? NEED_LOGIN : err("记录不存在");
            }
            boolean added = x.zans.add(r.user);
            return ok(obj("suc", added ? "1" : "0", "avatar", url(r, r.user.avatar)));
        });
        routes.put("/api/baby/record_delete.php", r -> {
            Rec x = rec(r.s("feedid"));
            if (x == null || !canEdit(r.user, x)) {
                return x == null ? err("记录不存在") : err("没有权限");
            }
            recs.remove(x);
            return ok(obj("suc", "1"));
        });
        routes.put("/api/baby/record_photo_delete.php", r -> {
            for (Rec x : new ArrayList<Rec>(recs)) {
                for (Iterator<Pic> it = x.pics.iterator(); it.hasNext(); ) {
                    if (String.valueOf(it.next().id).equals(r.s("item_id"))) {
                        if (!canEdit(r.user, x)) {
                            return err("没有权限");
                        }
                        it.remove();
                        if (x.pics.isEmpty() && x.desc.isEmpty()) {
                            recs.remove(x);
                        }
                        return ok(obj("suc", "1"));
                    }
                }
            }
            return err("照片不存在");
        });
        routes.put("/api/baby/relatives.php", r -> {
            Baby b = baby(r.s("baby_id"));
            if (r.user == null || b == null || !b.carers.containsKey(r.user)) {
                return r.user == null ? NEED_LOGIN : err("宝宝不存在");
            }
            JsonArray rels = new JsonArray();
            for (int i = 0; i < RELS.length; i++) {
                Carer held = null;
                for (Carer c : b.carers.values()) {
                    held = c.rel.equals(RELS[i]) ? c : held;
                }
                rels.add(obj("rel_id", i + 1, "rel_name", RELS[i], "avatar", held == null ? "" : url(r, held.u.avatar),
                        "care_num", held == null ? 0 : held.careNum, "last_care", held == null ? "" : held.lastCare,
                        "be_invited", held == null ? "-1" : held.u == b.owner ? "0" : "1"));
            }
            JsonArray care = new JsonArray();
            for (Carer c : b.carers.values()) {
                care.add(obj("rel_id", c.u.id, "rel_name", c.rel, "avatar", url(r, c.u.avatar), "care_num", c.careNum,
                        "last_care", c.lastCare, "be_invited", c.u == b.owner ? "0" : "1"));
            }
            return ok(obj("isbaby", "1", "rels", rels, "careinfo", care));
        });
        routes.put("/api/baby/get_invitation.php", r -> {
            Baby b = baby(r.s("baby_id"));
            if (r.user == null || b == null || !b.carers.containsKey(r.user)) {
                return r.user == null ? NEED_LOGIN : err("宝宝不存在");
            }
            int rel = r.i("rel_id", 0);
            String code = "abcdefg".charAt(rel >= 1 && rel <= 6 ? rel : 0) + token(5);
            invites.put(code, new Object[]{b, rel});
            return ok(obj("title", "邀请你来看" + b.name + "的成长记录", "content", r.user.nickname + "邀请你关注" + b.name
                    + "，邀请码：" + code, "url", url(r, r.prefix + "/baby/invite?code=" + code), "code", code));
        });
        routes.put("/api/baby/verify_invitation.php", r -> {
            if (r.user == null) {
                return NEED_LOGIN;
            }
            Object[] inv = invites.get(r.s("code").toLowerCase());
            if (inv == null) {
                return err("邀请码不存在");
            }
            Baby b = (Baby) inv[0];
            int rel = (Integer) inv[1];
            String name = rel >= 1 && rel <= 6 ? RELS[rel - 1] : r.s("rel_name").trim();
            if (name.isEmpty()) {
                return err("关系不能为空");
            }
            if (b.carers.containsKey(r.user)) {
                return err("你已经关注了这个宝宝");
            }
            for (Carer c : b.carers.values()) {
                if (c.rel.equals(name)) {
                    return err("宝宝已经有" + name + "了");
                }
            }
            invites.remove(r.s("code").toLowerCase());
            Carer c = new Carer();
            c.u = r.user;
            c.rel = name;
            b.carers.put(r.user, c);
            notice(b.owner, r.user.nickname + "以" + name + "的身份关注了" + b.name);
            return ok(obj("suc", "1", "baby_id", b.id));
        });

        // --- trials (MAPI)
        routes.put("/api/trial/info.php", r -> {
            Trial t = trials.get(r.s("apply_id"));
            if (r.user == null || t == null) {
                return r.user == null ? NEED_LOGIN : err("试用申请不存在");
            }
            JsonObject rep = t.reports.get(r.user);
            if (rep == null) {
                rep = obj("report_title", "", "report_star", "", "report_content", new JsonArray(), "report_pic", new JsonArray());
            }
            JsonObject o = obj("pic", url(r, t.pic), "title", t.title, "report_end", t.end);
            for (Map.Entry<String, JsonElement> e : rep.entrySet()) {
                o.add(e.getKey(), e.getValue());
            }
            return ok(o);
        });
        routes.put("/api/trial/report.php", r -> {
            Trial t = trials.get(r.s("apply_id"));
            if (r.user == null || t == null) {
                return r.user == null ? NEED_LOGIN : err("试用申请不存在");
            }
            if (System.currentTimeMillis() > parseDay(t.end) + DAY) {
                return err("报告提交已截止");
            }
            JsonArray content = r.d.has("report_content") && r.d.get("report_content").isJsonArray()
                    ? r.d.getAsJsonArray("report_content") : JsonParser.parseString(r.s("report_content")).getAsJsonArray();
            JsonArray pics = r.d.has("report_pic") && r.d.get("report_pic").isJsonArray()
                    ? r.d.getAsJsonArray("report_pic") : JsonParser.parseString(r.s("report_pic")).getAsJsonArray();
            if (r.s("report_title").trim().length() < 3) {
                return err("标题至少3个字");
            }
            if (content.size() < 2) {
                return err("请填写试用心得和商品优点");
            }
            if (pics.size() < 3) {
                return err("至少上传3张图片");
            }
            JsonObject rep = obj("report_title", r.s("report_title"), "report_star", r.s("report_star"));
            rep.add("report_content", content);
            rep.add("report_pic", pics);
            t.reports.put(r.user, rep);
            return ok(null);
        });
    }

    // ---------------------------------------------------------------- account

    /** For tests: the account a user name, mobile number or login token stands for, as
     *  {username, password, mobile, nickname, avatar, stage, date}; null when there is none. */
    public synchronized String[] account(String nameOrToken) {
        User u = sessions.containsKey(nameOrToken) ? sessions.get(nameOrToken) : findUser(nameOrToken);
        return u == null ? null : new String[]{u.username, u.password, u.mobile, u.nickname, u.avatar, u.stage, u.date};
    }

    /** For tests: gives an account (made with session()) this mobile number, as binding it would. */
    public synchronized void setMobile(String username, String mobile) {
        findUser(username).mobile = mobile;
    }

    private Object validate(Req r) {
        String v = r.s("value");
        String field = r.s("field");
        String msg = "";
        boolean exists = false;
        if (field.equals("username")) {
            exists = findUser(v) != null;
            msg = v.trim().isEmpty() ? "请输入用户名" : exists ? "" : "用户不存在";
        } else if (field.equals("password")) {
            msg = v.length() >= 6 && v.length() <= 16 ? "" : "密码长度为6-16位";
        } else if (field.equals("mobile")) {
            exists = findUser(v) != null;
            msg = v.matches("1\\d{10}") ? "" : "手机号格式不正确";
        } else if (field.equals("auth")) {
            msg = v.matches("\\d{6}") ? "" : "验证码为6位数字";
        }
        return ok(obj("is_valid", msg.isEmpty() ? "1" : "0", "msg_valid", msg, "is_exist", exists ? "1" : "0",
                "msg_exist", exists ? "已存在" : "", "is_right", msg.isEmpty() ? "1" : "0", "msg_right", msg));
    }

    private Object userInfo(Req r) {
        if (r.user == null) {
            return obj("is_login", "0");
        }
        User u = r.user;
        long t = parseDay(u.date);
        long now = today();
        long days = t < 0 ? 0 : t > now ? Math.max(0, 280 - (t - now) / DAY) : (now - t) / DAY;
        JsonArray news = new JsonArray();
        for (int i = posts.size() - 1; i >= 0 && news.size() < 4; i--) {
            news.add(obj("title", posts.get(i).title));
        }
        String id = identity(u);
        // the week (from 1) and the day count, which the main page opens its weekly and daily pages at
        return obj("is_login", "1", "user_id", u.id, "nickname", u.nickname, "avatar", url(r, u.avatar), "bage", userAge(u),
                "sign", day(System.currentTimeMillis()).equals(u.lastSign) ? "1" : "0", "sign_days", u.signDays,
                "btime", t < 0 ? 0 : t / 1000, "bstage", id, "bage_weeks", t < 0 ? 0 : days / 7 + 1, "bage_days", days,
                "age_name", id.equals("1") ? "备孕" : id.equals("2") ? "孕" + (days / 7 + 1) + "周" : userAge(u),
                "news", news.toString());
    }

    // ---------------------------------------------------------------- forum

    private Post post(String id) {
        for (Post p : posts) {
            if (String.valueOf(p.id).equals(id)) {
                return p;
            }
        }
        return null;
    }

    private String postUrl(Req r, Post p) {
        return url(r, r.prefix + "/bbs/post/" + p.id);
    }

    private JsonObject postJson(Req r, Post p) {
        return obj("postid", p.id, "datetime", p.dated, "posttype", p.posttype, "fromtype", "1", "age", userAge(p.author),
                "author", p.author.nickname, "avatar", url(r, p.author.avatar), "title", p.title,
                "has_image", p.imgs.isEmpty() ? "0" : "1", "reply_num", p.replies.size(), "url", postUrl(r, p));
    }

    /** Post lists: newest (paged by last id), hottest, one age stage, or a search (paged by page number). */
    private Object postList(Req r, String kind) {
        List<Post> list = new ArrayList<Post>();
        String group = r.s("groupid");
        String words = r.s("keywords").trim();
        for (int i = posts.size() - 1; i >= 0; i--) {
            Post p = posts.get(i);
            // groupid "0" is every forum: the lists without a forum page on with it
            boolean in = group.isEmpty() || group.equals("0") || group.equals(p.group);
            if (kind.equals("age")) {
                in = identity(p.author).equals(r.s("stage").isEmpty() ? "3" : r.s("stage"));
            } else if (kind.equals("search")) {
                in = !words.isEmpty() && (p.title.contains(words) || p.content.contains(words));
            }
            if (in) {
                list.add(p);
            }
        }
        int from = (Math.max(1, r.i("page", 1)) - 1) * PAGE;
        if (kind.equals("hot")) {
            list.sort(Comparator.comparingInt((Post p) -> -p.replies.size()).thenComparingInt(p -> -p.id));
        } else if (kind.equals("new")) {
            from = 0;
            int last = r.i("postid", 0);
            while (last > 0 && from < list.size() && list.get(from).id >= last) {
                from++;
            }
        }
        JsonArray data = new JsonArray();
        String lastid = "0";
        for (Post p : list.subList(Math.min(from, list.size()), Math.min(from + PAGE, list.size()))) {
            data.add(postJson(r, p));
            lastid = String.valueOf(p.id);
        }
        return obj("ret", "1", "data", data, "lastid", lastid);
    }

    private JsonObject replyJson(Req r, Post p, Reply x) {
        JsonArray pics = new JsonArray();
        if (!x.img.isEmpty()) {
            pics.add(obj("imgsrc", x.img, "orgin", x.img));
        }
        JsonObject o = obj("postid", x.id, "floor", x.floor, "author", x.author.nickname, "dated", x.dated, "content", x.content,
                "authorid", x.author.id, "babyage", userAge(x.author), "level", x.author.level, "avatar", url(r, x.author.avatar),
                "isfollow", r.user != null && r.user.follows.contains(x.author) ? "1" : "0",
                "islz", x.author == p.author ? "1" : "0", "pics", pics);
        if (x.quote != null) {
            o.add("increply", obj("has", "1", "reply_author", x.quote.author.nickname, "reply_content", x.quote.content));
        }
        return o;
    }

    /** One page of a post's replies after the reply with id `after` (0: from the start), in either order. */
    private JsonObject replies(Req r, Post p, int after, boolean asc) {
        List<Reply> all = new ArrayList<Reply>(p.replies);
        if (!asc) {
            Collections.reverse(all);
        }
        int from = 0;
        if (after > 0) {
            while (from < all.size() && all.get(from).id != after) {
                from++;
            }
            from = from < all.size() ? from + 1 : all.size();
        }
        JsonArray list = new JsonArray();
        String last = "0";
        for (Reply x : all.subList(from, Math.min(from + PAGE, all.size()))) {
            list.add(replyJson(r, p, x));
            last = String.valueOf(x.id);
        }
        return obj("ismore", from + PAGE < all.size() ? "1" : "0", "lastpostid", last, "reply", list, "order", asc ? "asc" : "desc");
    }

    private Object detail(Req r) {
        Post p = post(r.s("postid"));
        if (p == null) {
            return ok(obj("has", "0"));
        }
        boolean asc = !"desc".equals(r.s("order"));
        int after = 0;
        // a reply id asks for the page that holds that reply
        for (int i = 0; i < p.replies.size(); i++) {
            if (String.valueOf(p.replies.get(i).id).equals(r.s("id")) && i > 0) {
                after = p.replies.get(i - 1).id;
            }
        }
        JsonObject d = replies(r, p, asc ? after : 0, asc);
        StringBuilder content = new StringBuilder(p.content);
        for (String img : p.imgs) {
            content.append("<br/><img src=\"").append(img).append("\"/>");
        }
        d.addProperty("has", "1");
        d.addProperty("type", "0");
        d.addProperty("isadmin", "0");
        d.addProperty("showfollow", "1");
        d.addProperty("ismark", r.user != null && r.user.marks.contains(p) ? "1" : "0");
        d.add("post", obj("postid", p.id, "fromtype", "1", "level", p.author.level, "author", p.author.nickname, "title", p.title,
                "dated", p.dated, "isfollow", r.user != null && r.user.follows.contains(p.author) ? "1" : "0",
                "content", content.toString(), "authorid", p.author.id, "share_content", p.content.length() > 60
                        ? p.content.substring(0, 60) : p.content, "avatar", url(r, p.author.avatar), "babyage", userAge(p.author),
                "replynum", p.replies.size()));
        d.add("ad", obj("has", "0", "url", "", "imgsrc", "", "type", "0"));
        return ok(d);
    }

    private Object reply(Req r) {
        Post p = post(r.s("postid"));
        JsonObject o = new JsonObject();
        o.addProperty("ret", "1");
        if (r.user == null || p == null) {
            o.addProperty("message", r.user == null ? "请先登录" : "帖子不存在");
            return o;
        }
        String content = r.s("content").trim();
        if (content.length() < 5) {
            o.addProperty("message", "非常感谢您的积极回复，由于回复不到5个字或含有非法字符，系统拒绝发帖。");
            o.add("data", obj("isadd", "n"));
            return o;
        }
        Reply x = new Reply();
        x.id = ++nextId;
        x.floor = p.replies.size() + 1;
        x.author = r.user;
        x.content = content;
        x.dated = now();
        x.img = r.s("img").equals("1") ? "" : r.s("img");
        for (Reply q : p.replies) {
            if (String.valueOf(q.id).equals(r.s("targetid"))) {
                x.quote = q;
            }
        }
        p.replies.add(x);
        if (p.author != r.user) {
            notice(p.author, r.user.nickname + "回复了你的帖子：" + p.title);
        }
        o.addProperty("ret", "0");
        o.addProperty("message", "");
        o.add("data", obj("isadd", "1", "reply", replyJson(r, p, x)));
        return o;
    }

    private Object publish(Req r) {
        JsonObject o = new JsonObject();
        String title = r.s("title").trim();
        String content = r.s("content").trim();
        String msg = r.user == null ? "请先登录" : !forums.containsKey(r.s("groupid")) ? "请选择版块"
                : title.length() < 3 ? "标题不足3个字" : content.length() < 3 ? "内容不足3个字" : null;
        if (msg != null) {
            o.addProperty("ret", 1);
            o.addProperty("msg", msg);
            return gson.toJson(o);
        }
        Post p = new Post();
        p.id = ++nextId;
        p.group = r.s("groupid");
        p.title = title;
        p.content = content;
        p.dated = now();
        p.author = r.user;
        if (r.d.has("img") && r.d.get("img").isJsonArray()) {
            for (JsonElement e : r.d.getAsJsonArray("img")) {
                p.imgs.add(e.getAsString());
            }
        }
        posts.add(p);
        o.addProperty("ret", 0);
        o.addProperty("msg", postUrl(r, p));
        return gson.toJson(o);
    }

    // ---------------------------------------------------------------- babies and records

    private Baby baby(String id) {
        for (Baby b : babies) {
            if (String.valueOf(b.id).equals(id)) {
                return b;
            }
        }
        return null;
    }

    private Rec rec(String id) {
        for (Rec x : recs) {
            if (String.valueOf(x.id).equals(id)) {
                return x;
            }
        }
        return null;
    }

    private List<Baby> carerBabies(User u) {
        List<Baby> mine = new ArrayList<Baby>();
        List<Baby> others = new ArrayList<Baby>();
        for (Baby b : babies) {
            if (b.owner == u) {
                mine.add(b);
            } else if (b.carers.containsKey(u)) {
                others.add(b);
            }
        }
        mine.addAll(others);
        return mine;
    }

    private static boolean canEdit(User u, Rec x) {
        return u != null && (x.author == u || x.baby.owner == u);
    }

    private static String relOf(Baby b, User u) {
        Carer c = b.carers.get(u);
        return c == null ? "" : c.rel;
    }

    /** tag_id arrives as a JSON array text such as "[17]"; the record keeps the number, "" for none. */
    private static String tag(String s) {
        String t = s.replaceAll("[^0-9]", "");
        return t.isEmpty() || t.equals("0") ? "" : t;
    }

    private Rec newRec(Baby b, User u, String type) {
        Rec x = new Rec();
        x.id = ++nextId;
        x.baby = b;
        x.author = u;
        x.type = type.isEmpty() ? "3" : type;
        x.dated = System.currentTimeMillis();
        recs.add(x);
        return x;
    }

    private Pic pic(Part p) {
        Pic pic = new Pic();
        pic.id = ++nextId;
        pic.url = store(p.bytes, ext(p));
        int[] wh = size(p.bytes);
        pic.w = wh[0];
        pic.h = wh[1];
        return pic;
    }

    private Object saveBaby(Req r, Baby b) {
        if (r.user == null) {
            return NEED_LOGIN;
        }
        String name = r.s("name").trim();
        if (name.isEmpty()) {
            return err("昵称不能为空");
        }
        if (parseDay(r.s("babyage")) < 0) {
            return err("宝宝生日/预产期不能为空");
        }
        String rel = r.s("rel_name").trim();
        if (rel.isEmpty()) {
            return err("请选择您和宝宝的关系");
        }
        if (b == null) {
            b = new Baby();
            b.id = ++nextId;
            b.owner = r.user;
            babies.add(b);
            Carer c = new Carer();
            c.u = r.user;
            b.carers.put(r.user, c);
        }
        b.name = name;
        b.sex = r.s("sex");
        b.birth = day(parseDay(r.s("babyage")));
        String avatar = r.s("avatar");
        b.avatar = avatar.isEmpty() ? "/upload/avatar.png" : avatar.startsWith("http://" + r.host)
                ? avatar.substring(("http://" + r.host).length()) : avatar;
        b.carers.get(r.user).rel = rel;
        lastBaby.put(r.user, b);
        return ok(obj("baby_id", b.id, "avatar", url(r, b.avatar), "name", b.name, "sex", b.sex, "babyage", b.birth));
    }

    private Object importPhoto(Req r) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30000; uploadsToAnswer == 0 && System.currentTimeMillis() < end; ) {
            uploadHeld = true;
            wait(1000); // lets the other requests through meanwhile
        }
        uploadHeld = false;
        uploadsToAnswer -= uploadsToAnswer > 0 ? 1 : 0;
        Baby b = baby(r.s("baby_id"));
        if (r.user == null || b == null || !b.carers.containsKey(r.user)) {
            return r.user == null ? NEED_LOGIN : err("宝宝不存在");
        }
        Part p = r.files.get("photo1");
        if (p == null || p.bytes.length == 0) {
            return err("图片无效");
        }
        long dated = r.i("post_dated", 0) * 1000L;
        String when = day(dated > 0 ? dated : System.currentTimeMillis());
        Rec x = null;
        for (Rec y : recs) {
            x = y.baby == b && y.type.equals("4") && y.author == r.user && day(y.dated).equals(when) ? y : x;
        }
        if (x == null) {
            x = newRec(b, r.user, "4");
            x.dated = dated > 0 ? dated : x.dated;
        }
        x.pics.add(pic(p));
        return ok(obj("feedid", x.id));
    }

    private Object timeline(Req r) {
        Baby b = baby(r.s("baby_id"));
        if (r.user == null || b == null || !b.carers.containsKey(r.user)) {
            return r.user == null ? NEED_LOGIN : err("宝宝不存在");
        }
        lastBaby.put(r.user, b);
        Carer me = b.carers.get(r.user);
        String today = day(System.currentTimeMillis());
        if (!today.equals(me.lastDay)) {
            me.careNum++;
            me.lastDay = today;
        }
        me.lastCare = now();
        List<Rec> list = new ArrayList<Rec>();
        for (Rec x : recs) {
            if (x.baby == b) {
                list.add(x);
            }
        }
        list.sort(Comparator.comparingLong((Rec x) -> -x.dated).thenComparingInt(x -> -x.id));
        int page = Math.max(1, r.i("page", 1));
        int size = 10;
        JsonArray out = new JsonArray();
        for (Rec x : list.subList(Math.min((page - 1) * size, list.size()), Math.min(page * size, list.size()))) {
            List<String> pics = new ArrayList<String>();
            for (Pic p : x.pics) {
                pics.add(url(r, p.url));
            }
            if (pics.isEmpty() && !x.thumb.isEmpty()) {
                pics.add(url(r, x.thumb));
            }
            List<String> zans = new ArrayList<String>();
            for (User u : x.zans) {
                zans.add(url(r, u.avatar));
            }
            JsonArray comments = new JsonArray();
            for (Comment c : x.comments.subList(Math.max(0, x.comments.size() - 3), x.comments.size())) {
                comments.add(comment(r, x, c));
            }
            out.add(obj("rel_name", relOf(b, x.author), "city", x.city, "dated", day(x.dated), "type", x.type, "desc", x.desc,
                    "zan_num", x.zans.size(), "comment_num", x.comments.size(), "tag_pic", "", "tag_title", x.tag,
                    "bstate", ageText(b.birth), "newyear", "0", "feedid", x.id, "comment", comments, "pic_num", x.pics.size(),
                    "pics", arr(pics), "zan", x.zans.contains(r.user) ? "1" : "0", "zans", arr(zans)));
        }
        return ok(obj("page", page + 1, "more", page * size < list.size() ? "1" : "0", "record", out));
    }

    private JsonObject comment(Req r, Rec x, Comment c) {
        return obj("avatar", url(r, c.u.avatar), "rel_name", relOf(x.baby, c.u), "content", c.content,
                "dated", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(c.time)));
    }

    private Object recordDetail(Req r) {
        Rec x = rec(r.s("feedid"));
        if (r.user == null || x == null) {
            return r.user == null ? NEED_LOGIN : err("记录不存在");
        }
        if (!x.baby.carers.containsKey(r.user) && x.privilege.equals("0")) {
            return err("这条记录只有亲友可以看");
        }
        JsonArray pics = new JsonArray();
        for (Pic p : x.pics) {
            pics.add(obj("url", url(r, p.url), "url_nail", url(r, p.url), "width", p.w, "height", p.h, "itemid", p.id));
        }
        List<String> zans = new ArrayList<String>();
        for (User u : x.zans) {
            zans.add(url(r, u.avatar));
        }
        JsonArray comments = new JsonArray();
        String lastId = "0";
        for (Comment c : x.comments.subList(0, Math.min(10, x.comments.size()))) {
            comments.add(comment(r, x, c));
            lastId = String.valueOf(c.id);
        }
        Baby b = x.baby;
        JsonObject d = obj("baby", obj("baby_id", b.id, "name", b.name, "avatar", url(r, b.avatar), "bstage", ageText(b.birth)),
                "type", x.type, "record", obj("city", x.city, "desc", x.desc, "rel_name", relOf(b, x.author), "dated", day(x.dated),
                        "tag_id", x.tag.isEmpty() ? "0" : x.tag, "tag_title", x.tag, "tag_pic", "", "pics", pics,
                        "thumb", !x.pics.isEmpty() ? url(r, x.pics.get(0).url) : x.thumb.isEmpty() ? "" : url(r, x.thumb), "play_url", "", "video_id", x.videoId,
                        "privilege", x.privilege),
                "can_up", canEdit(r.user, x) ? "1" : "0", "zan_num", x.zans.size(), "zan_has", x.zans.contains(r.user) ? "1" : "0",
                "zans", arr(zans), "display", "0", "comment_num", x.comments.size(), "comment_more", x.comments.size() > 10 ? "1" : "0",
                "comment_lastid", lastId, "show_edit", "0", "comments", comments);
        return ok(d);
    }
}
