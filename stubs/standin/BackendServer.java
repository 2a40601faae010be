/*
 * Stand-in for the app's backend, which is not available here: a small working replacement
 * that serves every host the built app code names (v3 JSON envelope API, the older form-post
 * API, media under /upload/...) from one process, routing by path. It does the real work on
 * its own small data set (data.txt beside this file) and keeps the users it creates, their
 * favourites, task results, share codes and the payment orders they start in memory. No
 * payment completes and no WeChat or Alipay sign-in finishes here: a user is VIP, and a book
 * paid for (payment queries, findpay's paid records, bookinfo2, bookdetail), only through a
 * test's own call (setVip, setPaid).
 *
 * Point the app at it with -Djdk.net.hosts.file=stubs/standin/hosts (every named host ->
 * 127.0.0.1; the JVM reads this property once, at start). It listens on 127.0.0.1, HTTP on
 * port 80 and HTTPS on port 443, with a self-signed certificate made at start that start()
 * also makes this JVM trust. Reply layouts follow the contract notes (shared/notes/API.md),
 * checked against the client code that reads them.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import standin.Data.Rec;

public final class BackendServer {

    /**
     * Every host the built client code names, app.service.example (the host of the links in the
     * data) and localhost; the certificate lists them all, as does ./hosts.
     */
    static final String[] HOSTS = {
            "api.service.example", "api.example", "app.service.example", "app.example",
            "downloads.example", "web.service.example", "cz.eduapp.example", "xx.eduapp.example",
            "xx.lesson.example", "media.example", "audio.example", "cz.lesson.example",
            "files.example", "img.wordbook.example", "cz.appsite.example", "ads.example",
            "login.example", "api.weixin.qq.com", "mp.weixin.qq.com", "tsn.baidu.com", "localhost",
    };

    /** A v3 function: returns the payload, element [4] of the reply envelope. */
    private interface V3 {
        Object call(Call c) throws Fail;
    }

    /** An endpoint of the older form-post API: returns the raw reply text. */
    private interface Php {
        String call(Call c) throws Fail;
    }

    /** A refusal; its message reaches the user as the client's toast. */
    private static final class Fail extends Exception {
        private static final long serialVersionUID = 1L;

        Fail(String message) {
            super(message);
        }
    }

    /** A user the stand-in created, with what it stores for them. */
    private static final class User {
        final int id;
        int bookId;
        boolean vip;
        /** Favourite word id -> unit id, in the order added. */
        final Map<Integer, Integer> favourites = new LinkedHashMap<>();
        /** Unit id -> word id -> best stars per task {example, read, write}. */
        final Map<Integer, Map<Integer, int[]>> tasks = new HashMap<>();
        /** The payment orders the user started (109, 110, 112, 113), oldest first; none is paid. */
        final List<Order> orders = new ArrayList<>();
        /** Book id -> payment time of the books a test marked paid (setPaid); otherwise none. */
        final Map<Integer, LocalDateTime> paid = new HashMap<>();
        /** Book id -> the share code of that book (old book_status), made when first asked. */
        final Map<Integer, String> shareCodes = new HashMap<>();

        User(int id) {
            this.id = id;
        }

        int[] stars(int unitId, int wordId) {
            int[] s = tasks.getOrDefault(unitId, Collections.emptyMap()).get(wordId);
            return s == null ? new int[3] : s;
        }

        /** Words of a unit with any task recorded. */
        int learned(int unitId) {
            return tasks.getOrDefault(unitId, Collections.emptyMap()).size();
        }
    }

    /** An order a user started: its trade number names user and book ("U<id>B<book>A..."). */
    private static final class Order {
        final String tradeNo;
        final int bookId;
        /** 0 WeChat app, 1 Alipay app, 2 WeChat scan, 3 Alipay scan (the client's PayChannel). */
        final int payType;
        final int fee;
        final String time;

        Order(String tradeNo, int bookId, int payType, int fee, String time) {
            this.tradeNo = tradeNo;
            this.bookId = bookId;
            this.payType = payType;
            this.fee = fee;
            this.time = time;
        }
    }

    /** One request's fields (JsonData fields for v3, form fields for the old API). */
    private final class Call {
        final Map<String, String> args;
        final Map<String, byte[]> files;

        Call(Map<String, String> args, Map<String, byte[]> files) {
            this.args = args;
            this.files = files;
        }

        String s(String key) {
            return args.getOrDefault(key, "").trim();
        }

        int i(String key) {
            try {
                return Integer.parseInt(s(key));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        /** The calling user; an id this process has not seen (a restarted stand-in) is kept. */
        User user() throws Fail {
            int id = args.containsKey("userid") ? i("userid") : i("user_id");
            if (id <= 0) throw new Fail("用户信息无效，请退出App后重试。");
            return userOf(id);
        }
    }

    private final Data data;
    private final Map<String, V3> v3 = new HashMap<>();
    private final Map<String, Php> php = new HashMap<>();
    private final Map<Integer, User> users = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final String mediaHost;
    private final String ttsToken;
    private int nextUserId = 10001;
    private int loginAs;

    private HttpServer http;
    private HttpsServer https;
    private ExecutorService pool;
    private SSLContext previousContext;
    private SSLSocketFactory previousFactory;

    private BackendServer(Data data) {
        this.data = data;
        this.mediaHost = data.config().s("media_host", "http://media.example");
        this.ttsToken = nonce() + nonce();
        routes();
    }

    /**
     * The endpoints. To add one, write a handler method taking a Call and put it here under
     * its path: v3 paths after "/v3/" (the handler returns the payload, or throws Fail for a
     * status-1 reply), old-API paths after "/index.php/" with double slashes collapsed (the
     * handler returns the reply text).
     */
    private void routes() {
        v3.put("Ufiles/gethtml", this::getHtml);                 // 96
        v3.put("Serve/userlogin2", this::userLogin2);            // 97
        v3.put("Transform/createuser", this::createUser);        // 98
        v3.put("bookdata/bookinfo2", this::bookInfo2);           // 102
        v3.put("bookdata/getbooktype", this::getBookType);       // 104
        v3.put("bookdata/getbooklist", this::getBookList);       // 105
        v3.put("bookdata/bookdetail", this::bookDetail);         // 106
        v3.put("WXpay/querypay", this::queryPay);                // 107, 114
        v3.put("ALIpay/querypay", this::queryPay);               // 108, 115
        v3.put("WXpay/wxreqpay", this::wxReqPay);                // 109
        v3.put("ALIpay/alireqpay", this::aliReqPay);             // 110
        v3.put("WXpay/getpaycode", this::payCode);               // 112
        v3.put("ALIpay/getpaycode", this::payCode);              // 113
        v3.put("Serve/appinfo", this::appInfo);                  // 121
        v3.put("WXpay/findpay", this::findPay);                  // 122
        v3.put("WXpay/qrcode", this::wxQrCode);                  // 123
        v3.put("ALIpay/findaliauth", this::aliAuth);             // 124
        v3.put("ALIpay/findpay", this::findPay);                 // 125
        v3.put("Serve/servicecode", this::serviceCode);          // 126
        v3.put("bookdata/wordunit2", this::wordUnit2);           // 130
        v3.put("bookdata/wordlist3", this::wordList3);           // 131
        v3.put("Transform/word_task", this::wordTask);           // 132
        v3.put("bookdata/textbookunit", this::textbookUnit);     // 133
        v3.put("bookdata/sentancelist", this::sentenceList);     // 134
        v3.put("bookdata/query1word", this::query1Word);         // 139
        v3.put("bookdata/wordsimilar", this::wordSimilar);       // 140
        v3.put("bookdata/wordgroup", this::wordGroup);           // 141
        v3.put("wordbook/addword", this::addWord);               // 142
        v3.put("bookdata/noteunit", this::noteUnit);             // 144
        v3.put("bookdata/XBNotes", this::xbNotes);               // 145
        v3.put("wordbook/getwordbook", this::getWordBook);       // 146
        v3.put("bookdata/wordstudied", this::wordStudied);       // 149
        v3.put("game/gameunit", this::gameUnit);                 // 153
        v3.put("game/gameword", this::gameWord);                 // 154
        v3.put("Ufiles/getqcode", this::getQrCode);              // 155
        v3.put("Ufiles/marketapp", this::marketApp);             // 123 (concurrent fetcher)
        v3.put("Ufiles/audioscore", this::audioScore);           // 500

        php.put("api/get_baidu_access_token", this::ttsTokenReply);        // 47
        php.put("api/ads", this::oldAds);                                  // 15
        php.put("api/myorder", this::myOrders);                            // 18
        php.put("api/app", this::appMenu);                                 // 17
        php.put("api/app_share", this::appShare);                          // 38
        php.put("api/queryorder", this::queryOrder);                       // 37
        php.put("api/queryorder3", this::queryOrder);                      // 10
        php.put("get_nce/get_diandu_note_datas", this::dianduNotes);       // 42
        php.put("api/word_operate", this::wordOperate);                    // 43, 44
        php.put("api/user_completed_task", this::userCompletedTask);       // task1-3
        php.put("api/stt", this::stt);                                     // 48
        php.put("api/qn_words", this::qnWords);                            // 3
        php.put("api/book_status", this::bookStatus);                      // 14
        php.put("api/units", this::oldUnits);                              // 2
        php.put("api/user_word_list", this::userWordList);                 // 45
        php.put("api/qn_word", this::qnWord);                              // 92
        php.put("api/exercise", this::oldExercises);                       // 5
        php.put("get_nce/get_diandu_sections", this::dianduSections);      // 40
    }

    // ---- starting and stopping ----

    /**
     * Starts both listeners and makes this JVM's HTTPS clients (HttpsURLConnection and the
     * default SSLContext) trust the stand-in's certificate.
     */
    public static BackendServer start() throws IOException {
        BackendServer s = new BackendServer(Data.load());
        s.listen();
        return s;
    }

    private void listen() throws IOException {
        SSLContext tls = tls();
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin");
            t.setDaemon(true);
            return t;
        });
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        for (HttpServer server : new HttpServer[] {http, https}) {
            server.createContext("/", this::serve);
            server.setExecutor(pool);
            server.start();
        }
        try {
            previousContext = SSLContext.getDefault();
        } catch (GeneralSecurityException e) {
            previousContext = null;
        }
        previousFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        SSLContext.setDefault(tls);
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
    }

    /** Stops both listeners and gives the JVM back the TLS defaults it had before start(). */
    public void stop() {
        http.stop(0);
        https.stop(0);
        pool.shutdownNow();
        if (previousContext != null) SSLContext.setDefault(previousContext);
        HttpsURLConnection.setDefaultSSLSocketFactory(previousFactory);
    }

    /** Test hook: VIP status is otherwise never granted (no payment completes here). */
    public synchronized void setVip(int userId, boolean vip) {
        userOf(userId).vip = vip;
    }

    /** Test hook: userlogin2 answers this user id, whoever asks (0: the caller, as usual). */
    public synchronized void setLoginAs(int userId) {
        loginAs = userId;
    }

    /**
     * Test hook: the user's book counts as paid for from now on (payment queries, findpay,
     * bookinfo2 and bookdetail say so); no order of the app's own ever completes here.
     */
    public synchronized void setPaid(int userId, int bookId) {
        userOf(userId).paid.put(bookId, LocalDateTime.now());
    }

    private static String time(LocalDateTime t) {
        return t.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    public static void main(String[] args) throws Exception {
        BackendServer s = start();
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("stand-in backend on 127.0.0.1 ports 80 and 443; Ctrl-C stops it");
        new CountDownLatch(1).await();
    }

    private static SSLContext tls;

    /** One self-signed certificate per JVM, made with the JDK's keytool, for every host. */
    private static synchronized SSLContext tls() throws IOException {
        if (tls != null) return tls;
        Path dir = Files.createTempDirectory("standin-tls");
        Path store = dir.resolve("standin.p12");
        char[] password = "standin".toCharArray();
        try {
            Path keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool");
            StringBuilder san = new StringBuilder("SAN=ip:127.0.0.1");
            for (String h : HOSTS) san.append(",dns:").append(h);
            Process p = new ProcessBuilder(Files.isExecutable(keytool) ? keytool.toString() : "keytool",
                    "-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048",
                    "-validity", "3650", "-dname", "CN=" + HOSTS[0], "-ext", san.toString(),
                    "-keystore", store.toString(), "-storetype", "PKCS12",
                    "-storepass", "standin", "-keypass", "standin")
                    .redirectErrorStream(true).start();
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (p.waitFor() != 0) throw new IOException("keytool failed: " + out);

            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(store)) {
                keys.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, password);
            KeyStore trusted = KeyStore.getInstance("PKCS12");
            trusted.load(null, null);
            trusted.setCertificateEntry("standin", keys.getCertificate("standin"));
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trusted);
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
            tls = ctx;
            return ctx;
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IOException("cannot set up the stand-in certificate", e);
        } finally {
            Files.deleteIfExists(store);
            Files.deleteIfExists(dir);
        }
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
            if (path.startsWith("/v3/")) {
                v3Request(ex, path.substring(4));
            } else if (path.startsWith("/index.php/")) {
                phpRequest(ex, path.substring(11));
            } else if (path.startsWith("/upload/") || path.equals("/text2audio")) {
                media(ex, path);
            } else if (path.equals("/sns/oauth2/access_token")) {
                // The sign-in service's token call: refused, so the sign-in ends unsigned.
                send(ex, 400, "application/json; charset=utf-8",
                        "{\"errcode\":40029,\"errmsg\":\"invalid code\"}");
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "not found");
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e));
            } catch (IOException ignored) {
                // the reply had begun, or the client has gone
            }
        } finally {
            ex.close();
        }
    }

    private void v3Request(HttpExchange ex, String action) throws IOException {
        Map<String, byte[]> files = new HashMap<>();
        Map<String, String> form = readForm(ex, files);
        Map<String, String> args = new HashMap<>();
        Call call = new Call(args, files);
        Object status = 0, message = "success", payload = new ArrayList<>();
        try {
            Object parsed = Json.parse(form.getOrDefault("JsonData", ""));
            if (!(parsed instanceof Map)) throw new IllegalArgumentException("not an object");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) parsed).entrySet()) {
                args.put(String.valueOf(e.getKey()), scalar(e.getValue()));
            }
            if (form.containsKey("FileText")) args.put("FileText", form.get("FileText"));
            V3 handler = v3.get(action);
            if (handler == null) throw new Fail("服务暂不可用：" + action);
            synchronized (this) {
                payload = handler.call(call);
            }
        } catch (Fail f) {
            status = 1;
            message = f.getMessage();
        } catch (RuntimeException e) {
            // A JsonData that does not parse, or a request a handler cannot serve.
            if (!(e instanceof IllegalArgumentException)) e.printStackTrace();
            status = 1;
            message = "请求数据错误。";
        }
        // The client takes the reply only when [2] is its funcid (or up to 5 above) and [3] its
        // nonce, so both are echoed as sent.
        List<Object> reply = Arrays.asList(status, message, call.i("funcid"),
                args.getOrDefault("nonce", ""), payload);
        send(ex, 200, "application/json; charset=utf-8", Json.write(reply));
    }

    private void phpRequest(HttpExchange ex, String route) throws IOException {
        Php handler = php.get(route);
        if (handler == null) {
            send(ex, 404, "text/plain; charset=utf-8", "not found");
            return;
        }
        Map<String, byte[]> files = new HashMap<>();
        Map<String, String> form = readForm(ex, files);
        String body;
        try {
            synchronized (this) {
                body = handler.call(new Call(form, files));
            }
        } catch (Fail f) {
            body = "{\"error\":1,\"msg\":" + Json.write(f.getMessage()) + "}";
        }
        send(ex, 200, "text/html; charset=utf-8", body);
    }

    /** Placeholder media: the file name is the "filename" parameter, else the last path part. */
    private void media(HttpExchange ex, String path) throws IOException {
        String name = query(ex).get("filename");
        if (name == null || name.isEmpty()) {
            name = path.equals("/text2audio") ? "speech.mp3" : path.substring(path.lastIndexOf('/') + 1);
        }
        Media.File f = Media.forName(name);
        if (f == null) {
            send(ex, 404, "text/plain; charset=utf-8", "not found");
        } else if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Type", f.type);
            ex.getResponseHeaders().set("Content-Length", String.valueOf(f.bytes.length));
            ex.sendResponseHeaders(200, -1);
        } else {
            send(ex, 200, f.type, f.bytes);
        }
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }

    private static String scalar(Object v) {
        if (v instanceof Double && (Double) v == Math.rint((Double) v)) {
            return String.valueOf(((Double) v).longValue());
        }
        return v == null ? "" : v.toString();
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> m = new HashMap<>();
        parseUrlEncoded(ex.getRequestURI().getRawQuery(), m);
        return m;
    }

    private static void parseUrlEncoded(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern PART_NAME = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"");
    private static final Pattern PART_FILE = Pattern.compile("filename=\"([^\"]*)\"");

    /**
     * Query and body fields: urlencoded or multipart. Multipart file parts go to files (by part
     * name); a body without the closing boundary (the concurrent fetcher sends none) is taken
     * to its end.
     */
    private static Map<String, String> readForm(HttpExchange ex, Map<String, byte[]> files) throws IOException {
        Map<String, String> fields = query(ex);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher bm = BOUNDARY.matcher(type);
        if (type.toLowerCase(Locale.ROOT).startsWith("multipart/") && bm.find()) {
            byte[] delimiter = ("--" + bm.group(1).trim()).getBytes(StandardCharsets.ISO_8859_1);
            int at = indexOf(body, delimiter, 0);
            while (at >= 0) {
                int start = at + delimiter.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
                int next = indexOf(body, delimiter, start);
                int end = next < 0 ? body.length : next;
                byte[] part = Arrays.copyOfRange(body, start, end);
                readPart(part, fields, files);
                at = next;
            }
        } else {
            parseUrlEncoded(new String(body, StandardCharsets.ISO_8859_1), fields);
        }
        return fields;
    }

    private static void readPart(byte[] part, Map<String, String> fields, Map<String, byte[]> files) {
        int from = part.length >= 2 && part[0] == '\r' && part[1] == '\n' ? 2 : 0;
        int split = indexOf(part, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), from);
        if (split < 0) return;
        String headers = new String(part, from, split - from, StandardCharsets.UTF_8);
        int end = part.length;
        if (end - 2 >= split + 4 && part[end - 2] == '\r' && part[end - 1] == '\n') end -= 2;
        byte[] content = Arrays.copyOfRange(part, split + 4, end);
        Matcher name = PART_NAME.matcher(headers);
        if (!name.find()) return;
        if (PART_FILE.matcher(headers).find()) {
            files.put(name.group(1), content);
        } else {
            fields.put(name.group(1), new String(content, StandardCharsets.UTF_8));
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    // ---- users ----

    private User userOf(int id) {
        nextUserId = Math.max(nextUserId, id + 1);
        return users.computeIfAbsent(id, User::new);
    }

    private User newUser() {
        return userOf(nextUserId);
    }

    private int defaultBook() {
        int id = data.config().i("default_book");
        return data.byId("book", id) != null ? id : data.all("book").get(0).id();
    }

    // ---- start-up, contact and account (96, 97, 98, 126, 155) ----

    /** 96: [html] of the named document; the name may carry an extension. */
    private Object getHtml(Call c) throws Fail {
        String name = c.s("filename");
        String bare = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
        for (Rec r : data.all("html")) {
            if (r.s("name").equalsIgnoreCase(name) || r.s("name").equalsIgnoreCase(bare)) {
                return List.of(r.s("body"));
            }
        }
        throw new Fail("没有找到文件：" + name);
    }

    /**
     * 97: flat [0 userId, 1 status, 2 mode, 3 noticeUrl, 4 noticeText, 5 vip, 6 ad rows,
     * 7 unused, 8 linkUrl, 9 titleText]. userid "0" makes a new user; a known id is returned as
     * is, since the client stops when the id differs from the one it stored.
     */
    private Object userLogin2(Call c) throws Fail {
        User u = loginAs > 0 ? userOf(loginAs) : c.i("userid") > 0 ? c.user() : newUser();
        List<Object> ads = new ArrayList<>();
        for (Rec a : data.all("ad")) {
            ads.add(Arrays.asList(a.s("image"), a.s("target"), a.i("type"), a.i("fee"), base("ad")));
        }
        Rec cfg = data.config();
        return Arrays.asList(u.id, 0, 0, "", "", u.vip ? 1 : 0, ads, 0,
                cfg.s("wx_secret"), cfg.s("wx_appid"));
    }

    /**
     * 98: [[userId, bookId, vip, linkUrl, titleText]]. The stored user (userid, else the
     * olduserid the client sends for ids above 1) is kept; otherwise a new one is made, on the
     * old book when it exists.
     */
    private Object createUser(Call c) throws Fail {
        User u = null;
        if (c.i("userid") > 0) u = c.user();
        else if (c.i("olduserid") > 1) u = userOf(c.i("olduserid"));
        if (u == null) u = newUser();
        if (data.byId("book", u.bookId) == null) {
            u.bookId = data.byId("book", c.i("oldbookid")) != null ? c.i("oldbookid") : defaultBook();
        }
        Rec cfg = data.config();
        return List.of(Arrays.asList(u.id, u.bookId, u.vip ? 1 : 0, cfg.s("wx_secret"), cfg.s("wx_appid")));
    }

    /** 126: [serviceCode]: the user id and the client's random code, for support to find them. */
    private Object serviceCode(Call c) throws Fail {
        User u = c.user();
        String code = c.s("servcode");
        if (code.isEmpty()) code = String.valueOf(100000 + random.nextInt(900000));
        return List.of(u.id + "-" + code);
    }

    /** 155: [wxAccount, qrImageFileName, qrContent, companyId, serviceUrl]. */
    private Object getQrCode(Call c) throws Fail {
        c.user();
        Rec cfg = data.config();
        return Arrays.asList(cfg.s("service_account"), cfg.s("qr_file"), cfg.s("qr_content"),
                cfg.s("company_id"), cfg.s("service_url"));
    }

    /**
     * 123 (app market, through the concurrent fetcher): one row per app, [0 package, 1 name,
     * 2 "", 3 "", 4 file name, 5 download URL, 6 icon file name, 7 icon URL, 8 link, 9 version
     * code, 10 size, 11 downloads, 12 rating, 13 score].
     */
    private Object marketApp(Call c) {
        List<Object> rows = new ArrayList<>();
        for (Rec a : data.all("app")) {
            rows.add(Arrays.asList(a.s("package"), a.s("name"), "", "", a.s("file"),
                    mediaHost + "/upload/app/" + a.s("file"), a.s("icon"),
                    mediaHost + "/upload/app/" + a.s("icon"), a.s("link"), a.i("version"),
                    a.i("size"), a.i("downloads"), a.i("rating"), a.i("score")));
        }
        return rows;
    }

    // ---- books (102, 104, 105, 106) and payments (107/108/114/115, 122/125) ----

    /**
     * 102, read by LoginActivity: flat [0 bookId, 1 name, 2 grade, 3 semester, 4 publisher,
     * 5 listname, 6 photo, 7 photourl, 8 haskewen, 9 hasbiji, 10 hasgame, 11 bought] (flags
     * 0/1; bought is 0 unless a test marked the book paid). An unknown book id (a new user has
     * none) answers the default book.
     */
    private Object bookInfo2(Call c) throws Fail {
        User u = c.user();
        Rec b = data.byId("book", c.i("bookid"));
        if (b == null) b = data.byId("book", defaultBook());
        int id = b.id();
        return Arrays.asList(id, b.s("name"), b.s("grade"), b.s("semester"),
                b.s("publisher"), b.s("listname"), b.s("photo"), base("book"),
                data.where("lesson", "book", id).isEmpty() ? 0 : 1,
                data.where("noteunit", "book", id).isEmpty() ? 0 : 1,
                data.where("unit", "book", id).isEmpty() ? 0 : 1, u.paid.containsKey(id) ? 1 : 0);
    }

    /** 104: [[type, grade], ...], in book order so each type's grades come together. */
    private Object getBookType(Call c) throws Fail {
        c.user();
        Set<List<Object>> rows = new LinkedHashSet<>();
        for (Rec b : data.all("book")) rows.add(List.of(b.s("type"), b.s("grade")));
        return new ArrayList<>(rows);
    }

    /** 105: books of the grade named in bookname: [[id, publisher, grade, photo, photourl, listname]]. */
    private Object getBookList(Call c) throws Fail {
        c.user();
        List<Object> rows = new ArrayList<>();
        for (Rec b : data.all("book")) {
            if (b.s("grade").equals(c.s("bookname"))) {
                rows.add(Arrays.asList(b.id(), b.s("publisher"), b.s("grade"), b.s("photo"),
                        base("book"), b.s("listname")));
            }
        }
        return rows;
    }

    /**
     * 106: flat [bookId (0 = none), price, sale_price (cents, as strings), detail, features,
     * pay_value, pay_time, exp_date]; pay_value -1 = not bought (unless a test marked it paid).
     */
    private Object bookDetail(Call c) throws Fail {
        User u = c.user();
        Rec b = data.byId("book", c.i("bookid"));
        if (b == null) return List.of(0);
        LocalDateTime paidAt = u.paid.get(b.id());
        return Arrays.asList(b.id(), String.valueOf(b.i("price")), String.valueOf(b.i("sale_price")),
                b.s("detail"), b.s("features"), paidAt == null ? -1 : b.i("sale_price"),
                paidAt == null ? "" : time(paidAt), paidAt == null ? "" : time(paidAt.plusYears(1)));
    }

    /**
     * 107/108/114/115: [status, remind, title, message]; a paid status (WeChat "SUCCESS",
     * Alipay "TRADE_SUCCESS") only for a book a test marked paid.
     */
    private Object queryPay(Call c) throws Fail {
        if (!c.user().paid.containsKey(c.i("bookid"))) return Arrays.asList("NOTPAY", 0, "", "");
        int f = c.i("funcid");
        return Arrays.asList(f == 108 || f == 115 ? "TRADE_SUCCESS" : "SUCCESS", 0, "", "");
    }

    /**
     * 122/125: paid-record rows [id, userId, bookId, bookName, grade, expiry, deviceId,
     * deviceCount, openid] of the books a test marked paid (setPaid), whoever they belong to:
     * the sign-in that asks names no account here. Otherwise there are none.
     */
    private Object findPay(Call c) throws Fail {
        c.user();
        List<Object> rows = new ArrayList<>();
        for (User u : users.values()) {
            for (Map.Entry<Integer, LocalDateTime> p : u.paid.entrySet()) {
                Rec b = data.byId("book", p.getKey());
                if (b == null) continue;
                rows.add(Arrays.asList(rows.size() + 1, u.id, b.id(), b.s("name"), b.s("grade"),
                        time(p.getValue().plusYears(1)), c.s("deviceid"), 1, ""));
            }
        }
        return rows;
    }

    /** Records a new unpaid order for the book in bookid, at the book's sale price. */
    private Order newOrder(Call c, int payType) throws Fail {
        User u = c.user();
        Rec b = data.byId("book", c.i("bookid"));
        if (b == null) throw new Fail("书本信息无效，请退出App后重试。");
        String tradeNo = "U" + u.id + "B" + b.id() + "A" + payType + String.format("%08x", random.nextInt());
        Order o = new Order(tradeNo, b.id(), payType, b.i("sale_price"), time(LocalDateTime.now()));
        u.orders.add(o);
        return o;
    }

    private String nonce() {
        return String.format("%016x", random.nextLong());
    }

    /**
     * 109: [0, "success", tradeNo, {WeChat app-pay request}]; the request needs the WeChat app,
     * and nothing here ever reports the order paid.
     */
    private Object wxReqPay(Call c) throws Fail {
        Order o = newOrder(c, 0);
        Map<String, Object> req = new LinkedHashMap<>();
        req.put("return_code", "SUCCESS");
        req.put("result_code", "SUCCESS");
        req.put("appid", data.config().s("wx_appid"));
        req.put("partnerid", "standin-partner");
        req.put("prepayid", "wx" + o.tradeNo);
        req.put("package", "Sign=WXPay");
        req.put("noncestr", nonce());
        req.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        req.put("sign", nonce() + nonce());
        return Arrays.asList(0, "success", o.tradeNo, req);
    }

    /** 110: [tradeNo, Alipay app-pay order string]; the order is never paid here. */
    private Object aliReqPay(Call c) throws Fail {
        Order o = newOrder(c, 1);
        String order = "app_id=standin-alipay&method=alipay.trade.app.pay&charset=utf-8"
                + "&out_trade_no=" + o.tradeNo
                + "&total_amount=" + String.format(Locale.ROOT, "%.2f", o.fee / 100.0)
                + "&timestamp=" + System.currentTimeMillis() / 1000 + "&sign=" + nonce() + nonce();
        return Arrays.asList(o.tradeNo, order);
    }

    /** 112 (WeChat) / 113 (Alipay): [0, "success", tradeNo, QR content] of a scan-to-pay order. */
    private Object payCode(Call c) throws Fail {
        boolean wx = c.i("funcid") == 112;
        Order o = newOrder(c, wx ? 2 : 3);
        return Arrays.asList(0, "success", o.tradeNo,
                "http://web.service.example/pay/" + (wx ? "wx/" : "ali/") + o.tradeNo);
    }

    /** 121: [[text]] shown on the re-login page. */
    private Object appInfo(Call c) throws Fail {
        c.user();
        return List.of(List.of(data.config().s("app_info")));
    }

    /**
     * 123: [nonceStr, timestamp, signature] for the WeChat scan-to-sign-in SDK; the SDK then
     * talks to WeChat's own servers, which are not here, so the sign-in never finishes.
     */
    private Object wxQrCode(Call c) throws Fail {
        c.user();
        return Arrays.asList(nonce(), String.valueOf(System.currentTimeMillis() / 1000), nonce() + nonce());
    }

    /** 124: [authInfo] for the Alipay SDK's sign-in; with no Alipay app it never finishes. */
    private Object aliAuth(Call c) throws Fail {
        c.user();
        return List.of("apiname=com.alipay.account.auth&app_id=standin-alipay&app_name=mc"
                + "&auth_type=AUTHACCOUNT&biz_type=openservice&method=alipay.open.auth.sdk.code.get"
                + "&product_id=APP_FAST_LOGIN&scope=kuaijie&sign_type=RSA2&target_id=" + nonce()
                + "&sign=" + nonce() + nonce());
    }

    /**
     * Old myorder: the user's orders as [{payIcon, payName, payDesc, payUrl, payType}], newest
     * first, every one unpaid; "[]" when there are none.
     */
    private String myOrders(Call c) throws Fail {
        User u = c.user();
        List<Object> rows = new ArrayList<>();
        for (int k = u.orders.size() - 1; k >= 0; k--) {
            Order o = u.orders.get(k);
            Rec b = data.byId("book", o.bookId);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("payIcon", "");
            row.put("payName", b.s("name") + " " + b.s("grade") + " " + b.s("semester"));
            row.put("payDesc", String.format(Locale.ROOT, "￥%.2f 未支付 %s", o.fee / 100.0, o.time));
            row.put("payUrl", o.tradeNo);
            row.put("payType", o.payType);
            rows.add(row);
        }
        return Json.write(rows);
    }

    /**
     * Old app: {value}, a JSON-array string of the rows the user centre adds
     * [{sign (title), appId (subtitle), prepayId (link)}].
     */
    private String appMenu(Call c) {
        List<Object> rows = new ArrayList<>();
        for (Rec r : data.all("menu")) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("sign", r.s("title"));
            m.put("appId", r.s("subtitle"));
            m.put("prepayId", r.s("link"));
            rows.add(m);
        }
        return Json.write(Map.of("value", Json.write(rows)));
    }

    /** Old app_share: the share entries [{label, href (image URL)}]. */
    private String appShare(Call c) {
        List<Object> rows = new ArrayList<>();
        for (Rec r : data.all("share")) {
            rows.add(Map.of("label", r.s("label"), "href", base("share") + "&filename=" + r.s("image")));
        }
        return Json.write(rows);
    }

    /** Old queryorder / queryorder3: the order's trade state, paid only for a book a test marked paid. */
    private String queryOrder(Call c) throws Fail {
        boolean paid = c.user().paid.containsKey(c.i("book_id"));
        return "{\"trade_state\":\"" + (paid ? "SUCCESS" : "NOTPAY") + "\"}";
    }

    /**
     * Old book_status: {code, leftover}, the share code of the user's book and the uses it has
     * left (config share_times). Only a user with access to the book has one: a VIP or a book a
     * test marked paid, as no payment completes here; anyone else gets an error.
     */
    private String bookStatus(Call c) throws Fail {
        User u = c.user();
        if (!u.vip && !u.paid.containsKey(c.i("book_id"))) throw new Fail("没有对应的验证码");
        String code = u.shareCodes.computeIfAbsent(c.i("book_id"),
                b -> String.format(Locale.ROOT, "%06d", random.nextInt(1000000)));
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("code", code);
        status.put("leftover", data.config().i("share_times"));
        return Json.write(status);
    }

    // ---- word units and words (130, 131, 132, 139-142, 146, 149) ----

    /**
     * 130: [[0 bookId, 1 unitId, 2 name, 3 "", 4 title, 5 learned, 6 wordTotal, 7-11 0,
     * 12 photo, 13 photourl], ...].
     */
    private Object wordUnit2(Call c) throws Fail {
        User u = c.user();
        List<Object> rows = new ArrayList<>();
        for (Rec unit : data.where("unit", "book", c.i("bookid"))) {
            int id = unit.id();
            rows.add(Arrays.asList(unit.i("book"), id, unit.s("name"), "", unit.s("title"),
                    u.learned(id), data.where("word", "unit", id).size(), 0, 0, 0, 0, 0,
                    unit.s("photo", "unit" + id + ".png"), base("unit")));
        }
        return rows;
    }

    /** Columns 1-30 of a wordlist3 row; getwordbook carries the same run at 2-31. */
    private static final String[] WORD_CORE = {
            "en", "zh", "ipa", "audio", "audio0url", "audio1", "audio1url", "video", "videourl",
            "photo", "photourl", "videobrush", "videobrushurl", "antonym", "synonym", "note",
            "collocation", "additional", "additional_audio", "example_audiourl", "spelling",
            "textbook", "textbook_audio", "textbook_audiourl", "forms", "notes", "difference",
            "wordgroup", "similarid", "wordgroupid"};

    /** A query1word row, columns 0-31. */
    private static final String[] QUERY_ROW = {
            "id", "en", "zh", "ipa", "audio", "audio0url", "audio1", "audio1url", "video",
            "videourl", "photo", "photourl", "antonym", "synonym", "collocation", "additional",
            "additional_audio", "example_audiourl", "spelling", "forms", "notes", "difference",
            "wordgroup", "similarid", "wordgroupid", "-", "unitid", "bookid", "textbook",
            "textbook_audio", "textbook_audiourl", "favourite"};

    /** Every column a word row can carry, by name, as this user sees it. */
    private Map<String, Object> wordValues(Rec w, User u) {
        Map<String, Object> v = new HashMap<>();
        int id = w.id();
        Rec unit = data.byId("unit", w.i("unit"));
        v.put("id", id);
        v.put("unitid", w.i("unit"));
        v.put("bookid", unit == null ? 0 : unit.i("book"));
        for (String k : new String[] {"en", "zh", "ipa", "antonym", "synonym", "note", "collocation",
                "additional", "spelling", "textbook", "forms", "notes", "difference"}) {
            v.put(k, w.s(k));
        }
        v.put("audio", w.s("audio", "w" + id + ".mp3"));
        v.put("audio0url", base("word/mp3"));
        v.put("audio1", w.s("audio1", "w" + id + "_1.mp3"));
        v.put("audio1url", base("word/mp3"));
        v.put("video", w.s("video", "w" + id + ".mp4"));
        v.put("videourl", base("word/mp4"));
        v.put("photo", w.s("photo", "w" + id + ".png"));
        v.put("photourl", base("word/img"));
        v.put("videobrush", "");
        v.put("videobrushurl", "");
        // One audio file per example sentence, "##"-separated like their URL bases.
        v.put("additional_audio", sentenceAudio(id, "ex", w.s("additional")));
        v.put("example_audiourl", sentenceBases(w.s("additional")));
        v.put("textbook_audio", sentenceAudio(id, "tb", w.s("textbook")));
        v.put("textbook_audiourl", sentenceBases(w.s("textbook")));
        // The group titles, in the order of the segments wordgroup (141) returns.
        Rec group = data.byId("group", w.i("group"));
        List<String> titles = new ArrayList<>();
        if (group != null) {
            for (String seg : group.s("body").split("##")) titles.add(seg.split("\\|", 2)[0]);
        }
        v.put("wordgroup", String.join("##", titles));
        v.put("similarid", w.i("similar"));
        v.put("wordgroupid", group == null ? 0 : group.id());
        v.put("favourite", u.favourites.containsKey(id) ? 1 : 0);
        v.put("-", "");
        return v;
    }

    private static List<String> sentences(String text) {
        List<String> out = new ArrayList<>();
        for (String s : text.split("\r\n")) {
            if (!s.trim().isEmpty()) out.add(s);
        }
        return out;
    }

    private static String sentenceAudio(int wordId, String kind, String text) {
        List<String> names = new ArrayList<>();
        for (int i = 1; i <= sentences(text).size(); i++) names.add("w" + wordId + "_" + kind + i + ".mp3");
        return String.join("##", names);
    }

    private String sentenceBases(String text) {
        return String.join("##", Collections.nCopies(sentences(text).size(), base("word/mp3")));
    }

    private static List<Object> row(Map<String, Object> values, String[] names) {
        List<Object> r = new ArrayList<>();
        for (String n : names) r.add(values.get(n));
        return r;
    }

    /**
     * 131: 44-column rows: 0 id, 1-30 WORD_CORE, 31 favourite, 33 read stars, 35 spelling
     * stars, 41 example stars, 42 exercises (always an array), other columns 0 / "". With
     * "exercise" set, 42 holds the word's exercises of the listed types, at most "count" per
     * type, shuffled when "random" is 1.
     */
    private Object wordList3(Call c) throws Fail {
        User u = c.user();
        int unitId = c.i("unitid");
        Set<Integer> types = new LinkedHashSet<>();
        for (char ch : c.s("type").toCharArray()) {
            if (ch >= '1' && ch <= '6') types.add(ch - '0');
        }
        int perType = c.i("count") > 0 ? c.i("count") : Integer.MAX_VALUE;
        // Seeded by user and unit: a shuffled order that stays put between calls.
        Random shuffle = new Random(31L * u.id + unitId);
        List<Object> rows = new ArrayList<>();
        for (Rec w : data.where("word", "unit", unitId)) {
            Map<String, Object> v = wordValues(w, u);
            List<Object> r = new ArrayList<>();
            r.add(w.id());
            r.addAll(row(v, WORD_CORE));
            int[] stars = u.stars(unitId, w.id());
            r.add(v.get("favourite"));
            r.addAll(Arrays.asList(0, stars[1], 0, stars[2], 0, 0, 0, 0, 0, stars[0]));
            r.add(c.i("exercise") > 0 ? exercises(w, types, perType, c.i("random") == 1 ? shuffle : null)
                    : new ArrayList<>());
            r.add("");
            rows.add(r);
        }
        return rows;
    }

    /**
     * Exercise sub-rows: [0 id, 1 type, 2 wordId, 3 question, 4 items, 5 item URL bases,
     * 6 answer, 7 media file, 8 media URL base, 9 marked text, 10 ""].
     */
    private List<Object> exercises(Rec word, Set<Integer> types, int perType, Random shuffle) {
        List<Rec> chosen = new ArrayList<>();
        Map<Integer, Integer> counts = new HashMap<>();
        List<Rec> all = new ArrayList<>(data.where("exercise", "word", word.id()));
        if (shuffle != null) Collections.shuffle(all, shuffle);
        for (Rec e : all) {
            int t = e.i("type");
            if (!types.isEmpty() && !types.contains(t)) continue;
            if (counts.merge(t, 1, Integer::sum) <= perType) chosen.add(e);
        }
        List<Object> rows = new ArrayList<>();
        for (Rec e : chosen) {
            List<String> items = Arrays.asList(e.s("items").split("\r\n"));
            boolean files = !e.s("items").isEmpty() && items.stream().allMatch(BackendServer::isImage);
            String media = e.s("media");
            String mediaBase = media.isEmpty() ? "" : base(isImage(media) ? "exercise/img" : "exercise/mp3");
            rows.add(Arrays.asList(e.id(), e.i("type"), word.id(), e.s("question"), e.s("items"),
                    files ? String.join("\r\n", Collections.nCopies(items.size(), base("exercise/img"))) : "",
                    e.s("answer"), media, mediaBase, e.s("marked"), ""));
        }
        return rows;
    }

    private static boolean isImage(String name) {
        return name.matches("(?i).+\\.(png|jpe?g|gif|webp|bmp)");
    }

    /** 132: records the stars of one task (examplescore / readscore / writescore); the best stays. */
    private Object wordTask(Call c) throws Fail {
        int wordId = c.i("wordid");
        int[] stars = recordStars(c, wordId, "examplescore", "readscore", "writescore");
        return List.of(wordId, stars[0], stars[1], stars[2]);
    }

    /**
     * Records the calling user's stars (0-3) for the word from the fields named by keys, in
     * task order {example, read, write}; the best of each stays. Returns the word's stars.
     */
    private int[] recordStars(Call c, int wordId, String... keys) throws Fail {
        User u = c.user();
        Rec w = data.byId("word", wordId);
        if (w == null) throw new Fail("没有这个单词。");
        int[] stars = u.tasks.computeIfAbsent(w.i("unit"), k -> new HashMap<>())
                .computeIfAbsent(w.id(), k -> new int[3]);
        for (int k = 0; k < keys.length; k++) {
            if (c.args.containsKey(keys[k])) {
                stars[k] = Math.max(stars[k], Math.max(0, Math.min(3, c.i(keys[k]))));
            }
        }
        return stars;
    }

    /** 149: [words of the unit this user has learned]. */
    private Object wordStudied(Call c) throws Fail {
        return List.of(c.user().learned(c.i("unitid")));
    }

    /**
     * 139: [[32-column row]] for the word (case-insensitive), the asked book's first; [] when
     * there is none. Other books' words are found too: the client drops their unit and book.
     */
    private Object query1Word(Call c) throws Fail {
        User u = c.user();
        String q = c.s("word");
        Rec found = null;
        for (Rec w : data.all("word")) {
            if (!w.s("en").equalsIgnoreCase(q)) continue;
            if (found == null) found = w;
            Rec unit = data.byId("unit", w.i("unit"));
            if (unit != null && unit.i("book") == c.i("bookid")) {
                found = w;
                break;
            }
        }
        if (found == null) return new ArrayList<>();
        return List.of(row(wordValues(found, u), QUERY_ROW));
    }

    /** 140: [title, html]. */
    private Object wordSimilar(Call c) throws Fail {
        c.user();
        Rec r = data.byId("similar", c.i("similarid"));
        if (r == null) throw new Fail("暂无辨析内容。");
        return Arrays.asList(r.s("title"), r.s("body"));
    }

    /** 141: ["title|html##title|html##..."]. */
    private Object wordGroup(Call c) throws Fail {
        c.user();
        Rec r = data.byId("group", c.i("groupid"));
        if (r == null) throw new Fail("暂无同类词。");
        return List.of(r.s("body"));
    }

    /** 142: adds a favourite, or removes it when unitid is -1; [wordId, 1 = now a favourite]. */
    private Object addWord(Call c) throws Fail {
        User u = c.user();
        Rec w = data.byId("word", c.i("wordid"));
        if (w == null) throw new Fail("没有这个单词。");
        if (c.i("unitid") == -1) {
            u.favourites.remove(w.id());
        } else {
            u.favourites.put(w.id(), w.i("unit"));
        }
        return List.of(w.id(), u.favourites.containsKey(w.id()) ? 1 : 0);
    }

    /**
     * Old word_operate: action "favorite" adds the word to the user's favourites,
     * "remove_favorite" removes it. The client reads the reply as {count} (0 = done).
     */
    private String wordOperate(Call c) throws Fail {
        User u = c.user();
        Rec w = data.byId("word", c.i("word_id"));
        if (w != null && c.s("action").equals("remove_favorite")) {
            u.favourites.remove(w.id());
        } else if (w != null && c.s("action").equals("favorite")) {
            u.favourites.put(w.id(), w.i("unit"));
        } else {
            // an unknown word or action: not done (any count other than 0)
            return "{\"count\":1}";
        }
        return "{\"count\":0}";
    }

    /** Old user_completed_task: task1 / task2 / task3 = example / read / write stars, as 132. */
    private String userCompletedTask(Call c) throws Fail {
        recordStars(c, c.i("word_id"), "task1", "task2", "task3");
        return "{\"count\":0}";
    }

    /**
     * Old speech scoring: the recording (part "audio") against the expected text (field "text"),
     * scored as 500 does; read as {value}.
     */
    private String stt(Call c) throws Fail {
        byte[] audio = c.files.get("audio");
        if (audio == null) throw new Fail("没有收到录音。");
        double score = score(audio, c.s("text"));
        return "{\"value\":" + score + "}";
    }

    /**
     * 146: [page, pageSize, total, countOnPage, rows], newest favourite first; rows are
     * [0 word id, 1 word id, 2-31 WORD_CORE, 32 "", 33 bookId, 34 unitId].
     */
    private Object getWordBook(Call c) throws Fail {
        User u = c.user();
        int page = Math.max(1, c.i("pageindex"));
        int size = c.i("pagesize") > 0 ? c.i("pagesize") : 20;
        List<Integer> ids = new ArrayList<>(u.favourites.keySet());
        Collections.reverse(ids);
        List<Object> rows = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(ids.size(), page * size); i++) {
            Rec w = data.byId("word", ids.get(i));
            Map<String, Object> v = wordValues(w, u);
            List<Object> r = new ArrayList<>(List.of(w.id(), w.id()));
            r.addAll(row(v, WORD_CORE));
            r.addAll(Arrays.asList("", v.get("bookid"), v.get("unitid")));
            rows.add(r);
        }
        return Arrays.asList(page, size, ids.size(), rows.size(), rows);
    }

    // ---- lessons and notes (133, 134, 144, 145, old get_diandu_note_datas) ----

    /** 133: [[unitId, name, title, logo, isFree (first unit 1), bookId, name], ...]. */
    private Object textbookUnit(Call c) throws Fail {
        c.user();
        List<Object> rows = new ArrayList<>();
        for (Rec l : data.where("lesson", "book", c.i("bookid"))) {
            rows.add(Arrays.asList(l.id(), l.s("name"), l.s("title"), l.s("logo"),
                    rows.isEmpty() ? 1 : 0, String.valueOf(l.i("book")), l.s("name")));
        }
        return rows;
    }

    /**
     * 134: 69-column rows ordered by group: 0 id, 1 group, 2 section, 3 audio, 4 audio URL
     * base, 5 text, 6 translation, 7 start, 8 end, 11 note, 12 open, 13-15 word names, three
     * 10-column word blocks at 16/26/36 [extension, meaning, "", notes, "", examples, antonym,
     * synonym, collocation, ""], word ids at 47/53/59 (0 = no word) each followed by
     * homophone, difference, notes, "", new-word flag, 65 page, 66-68 word forms.
     */
    private Object sentenceList(Call c) throws Fail {
        c.user();
        List<Rec> rows = new ArrayList<>(data.where("sentence", "lesson", c.i("unitid")));
        rows.sort((a, b) -> a.i("group") != b.i("group")
                ? Integer.compare(a.i("group"), b.i("group")) : Integer.compare(a.id(), b.id()));
        List<Object> out = new ArrayList<>();
        for (Rec s : rows) {
            List<Rec> words = new ArrayList<>();
            for (String id : s.s("words").split(",")) {
                Rec w = id.isBlank() ? null : data.byId("word", Integer.parseInt(id.trim()));
                if (w != null && words.size() < 3) words.add(w);
            }
            List<Object> r = new ArrayList<>(Arrays.asList(s.id(), s.i("group"), s.s("section"),
                    s.s("audio", "l" + s.i("lesson") + "_" + s.i("group") + ".mp3"), base("diandu/mp3"),
                    s.s("text"), s.s("translation"), s.d("start"), s.d("end"), "", "", s.s("note"),
                    s.s("open").isEmpty() ? 1 : s.i("open")));
            for (int k = 0; k < 3; k++) r.add(k < words.size() ? words.get(k).s("en") : "");
            for (int k = 0; k < 3; k++) {
                Rec w = k < words.size() ? words.get(k) : null;
                r.addAll(w == null ? Collections.nCopies(10, "") : Arrays.asList(w.s("extension"),
                        w.s("zh").replace("|", "；"), "", w.s("notes"), "", w.s("additional"),
                        w.s("antonym"), w.s("synonym"), w.s("collocation"), ""));
            }
            r.add("");
            for (int k = 0; k < 3; k++) {
                Rec w = k < words.size() ? words.get(k) : null;
                r.addAll(w == null ? Arrays.asList(0, "", "", "", "", 0) : Arrays.asList(w.id(),
                        w.s("homophone"), w.s("difference"), w.s("notes"), "", w.i("newword")));
            }
            r.add(s.s("page").isEmpty() ? -1 : s.i("page"));
            for (int k = 0; k < 3; k++) r.add(k < words.size() ? words.get(k).s("forms") : "");
            out.add(r);
        }
        return out;
    }

    /** 144: [[unitId, name, type, text], ...]. */
    private Object noteUnit(Call c) throws Fail {
        c.user();
        List<Object> rows = new ArrayList<>();
        for (Rec n : data.where("noteunit", "book", c.i("bookid"))) {
            rows.add(Arrays.asList(n.id(), n.s("name"), n.s("type"), n.s("text")));
        }
        return rows;
    }

    /** 145: [[title, html], ...]. */
    private Object xbNotes(Call c) throws Fail {
        c.user();
        List<Object> rows = new ArrayList<>();
        for (Rec n : data.where("note", "unit", c.i("unitid"))) {
            rows.add(Arrays.asList(n.s("title"), n.s("body")));
        }
        return rows;
    }

    /**
     * Old get_diandu_note_datas: a JSON list of the notes, {href = title, label = body}, of the
     * book's note unit at position unit_id (the notes tab sends its grid position).
     */
    private String dianduNotes(Call c) throws Fail {
        List<Rec> units = data.where("noteunit", "book", c.i("book_id"));
        int position = c.i("unit_id");
        List<Object> notes = new ArrayList<>();
        if (position < 0 || position >= units.size()) return Json.write(notes);
        for (Rec n : data.where("note", "unit", units.get(position).id())) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("href", n.s("title"));
            m.put("label", n.s("body"));
            notes.add(m);
        }
        return Json.write(notes);
    }

    /**
     * Old qn_words: a JSON list of the unit's words, under the names of the app's word model,
     * which the client fills from this reply (the values the wordlist3 columns give those
     * names): key, tag, file, mime, kind, thumbnail, created, ref, tint, link, owner, label.
     * Meanings are "<br>"-separated here, as the old API's readers take them (they strip or
     * space out "<br>").
     */
    private String qnWords(Call c) throws Fail {
        User u = c.user();
        List<Object> words = new ArrayList<>();
        for (Rec w : data.where("word", "unit", c.i("unit_id"))) words.add(oldWord(w, u));
        return Json.write(words);
    }

    /**
     * A word of the old API under the app's word-model names (qn_words' keys, and: folder = word
     * id, title = favourite, url / hint / summary = example / read / spelling stars, as the
     * wordlist3 reader fills them).
     */
    private Map<String, Object> oldWord(Rec w, User u) {
        Map<String, Object> v = wordValues(w, u);
        Map<String, Object> m = new LinkedHashMap<>();
        int[] stars = u.stars(w.i("unit"), w.id());
        m.put("folder", String.valueOf(w.id()));
        m.put("title", String.valueOf(v.get("favourite")));
        m.put("url", String.valueOf(stars[0]));
        m.put("hint", String.valueOf(stars[1]));
        m.put("summary", String.valueOf(stars[2]));
        m.put("key", String.valueOf(w.id()));
        m.put("tag", String.valueOf(v.get("bookid")));
        m.put("file", String.valueOf(v.get("unitid")));
        m.put("mime", v.get("en"));
        m.put("kind", String.valueOf(v.get("zh")).replace("|", "<br>"));
        m.put("thumbnail", v.get("ipa"));
        m.put("created", v.get("audio"));
        m.put("ref", v.get("audio0url"));
        m.put("tint", v.get("audio1"));
        m.put("link", v.get("audio1url"));
        m.put("owner", v.get("photo"));
        m.put("label", v.get("photourl"));
        return m;
    }

    /**
     * Old units: the book's word units as [{question (unit id), answer (book id), hint (name),
     * comment (title), title (picture file), remark (1, 2, ...), note (word total), translation
     * (words this user has learned)}], numbers as strings.
     */
    private String oldUnits(Call c) throws Fail {
        User u = c.user();
        List<Object> rows = new ArrayList<>();
        for (Rec unit : data.where("unit", "book", c.i("book_id"))) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("question", String.valueOf(unit.id()));
            m.put("answer", String.valueOf(unit.i("book")));
            m.put("hint", unit.s("name"));
            m.put("comment", unit.s("title"));
            m.put("title", unit.s("photo", "unit" + unit.id() + ".png"));
            m.put("remark", String.valueOf(rows.size() + 1));
            m.put("note", String.valueOf(data.where("word", "unit", unit.id()).size()));
            m.put("translation", String.valueOf(u.learned(unit.id())));
            rows.add(m);
        }
        return Json.write(rows);
    }

    /**
     * Old user_word_list: {title (page), description (total), words}, the user's favourites,
     * newest first, page_size (default 20) a page.
     */
    private String userWordList(Call c) throws Fail {
        User u = c.user();
        int page = Math.max(1, c.i("page"));
        int size = c.i("page_size") > 0 ? c.i("page_size") : 20;
        List<Integer> ids = new ArrayList<>(u.favourites.keySet());
        Collections.reverse(ids);
        List<Object> words = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(ids.size(), page * size); i++) {
            words.add(oldWord(data.byId("word", ids.get(i)), u));
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("title", String.valueOf(page));
        reply.put("description", String.valueOf(ids.size()));
        reply.put("words", words);
        return Json.write(reply);
    }

    /** Old qn_word (search): the words spelled so (any case), the user's book first; [] if none. */
    private String qnWord(Call c) throws Fail {
        User u = c.user();
        List<Object> words = new ArrayList<>();
        for (Rec w : data.all("word")) {
            if (!w.s("en").equalsIgnoreCase(c.s("word"))) continue;
            Rec unit = data.byId("unit", w.i("unit"));
            words.add(unit != null && unit.i("book") == u.bookId ? 0 : words.size(), oldWord(w, u));
        }
        return Json.write(words);
    }

    /**
     * Old exercise: the unit's exercises under the names the word list gives a section (wordlist3
     * column 42): first (word id), end (type), start (question), limit (items), hint (item URL
     * bases), label (answer), offset (media), span (media URL base). Items are "\n"-separated as
     * the signed-in readers split them, but for type 5, whose reader splits on CRLF; type 4 has
     * its marked text after "^", red marks as "@...$", as the wordlist3 reader makes them.
     */
    private String oldExercises(Call c) throws Fail {
        c.user();
        List<Object> rows = new ArrayList<>();
        for (Rec w : data.where("word", "unit", c.i("unit_id"))) {
            // wordlist3's exercise sub-rows of the word, all types, in order
            for (Object x : exercises(w, Collections.emptySet(), Integer.MAX_VALUE, null)) {
                List<?> r = (List<?>) x;
                int type = (Integer) r.get(1);
                String start = (String) r.get(3), limit = (String) r.get(4);
                if (type == 4) {
                    limit = limit.replace("<font color=\"red\">", "@").replace("</font>", "$");
                    start += "^" + ((String) r.get(9)).replace("<font color=\"red\">", "@")
                            .replace("</font>", "$").replace("&nbsp;", "#");
                }
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("first", String.valueOf(w.id()));
                m.put("end", String.valueOf(type));
                m.put("start", start);
                m.put("limit", type == 5 ? limit.replace("##", "\r\n") : limit.replace("\r\n", "\n"));
                m.put("hint", r.get(5));
                m.put("label", r.get(6));
                m.put("offset", r.get(7));
                m.put("span", r.get(8));
                rows.add(m);
            }
        }
        return Json.write(rows);
    }

    /**
     * Old get_diandu_sections: the book's lessons as [{count (book id), title (name and title),
     * size (lesson id)}], with the old unit names book_id, unit_id, name beside them.
     */
    private String dianduSections(Call c) throws Fail {
        c.user();
        List<Object> rows = new ArrayList<>();
        for (Rec l : data.where("lesson", "book", c.i("book_id"))) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("count", l.i("book"));
            m.put("title", l.s("name") + " " + l.s("title"));
            m.put("size", l.id());
            m.put("book_id", l.i("book"));
            m.put("unit_id", l.id());
            m.put("name", l.s("name"));
            rows.add(m);
        }
        return Json.write(rows);
    }

    // ---- games (153, 154) ----

    /** 153: the book's word units: [[bookId, unitId, name, 0, 0, 0], ...]. */
    private Object gameUnit(Call c) throws Fail {
        c.user();
        List<Object> rows = new ArrayList<>();
        for (Rec unit : data.where("unit", "book", c.i("bookid"))) {
            rows.add(Arrays.asList(unit.i("book"), unit.id(), unit.s("name"), 0, 0, 0));
        }
        return rows;
    }

    /** 154: [[wordId, en, zh], ...]. */
    private Object gameWord(Call c) throws Fail {
        c.user();
        List<Object> rows = new ArrayList<>();
        for (Rec w : data.where("word", "unit", c.i("unitid"))) {
            rows.add(Arrays.asList(w.id(), w.s("en"), w.s("zh")));
        }
        return rows;
    }

    // ---- speech: scoring (500) and the speech-service token (old API, 47) ----

    /**
     * 500: [score] for the uploaded recording (part AudioScore, 16-bit PCM or a WAV file) and
     * the expected text (part FileText): loudness times how well the length fits the text.
     * Silence scores 0.
     */
    private Object audioScore(Call c) throws Fail {
        c.user();
        byte[] audio = c.files.get("AudioScore");
        if (audio == null) throw new Fail("没有收到录音。");
        return List.of(score(audio, c.args.getOrDefault("FileText", "")));
    }

    static double score(byte[] audio, String text) {
        int offset = 0, length = audio.length, rate = 16000;
        ByteBuffer b = ByteBuffer.wrap(audio).order(ByteOrder.LITTLE_ENDIAN);
        if (audio.length >= 12 && new String(audio, 0, 4, StandardCharsets.ISO_8859_1).equals("RIFF")) {
            // Walk the WAV chunks for the sample rate and the sample data.
            length = 0;
            for (int p = 12; p + 8 <= audio.length; ) {
                String id = new String(audio, p, 4, StandardCharsets.ISO_8859_1);
                int size = b.getInt(p + 4);
                if (id.equals("fmt ") && p + 12 <= audio.length) rate = Math.max(1, b.getInt(p + 12));
                if (id.equals("data")) {
                    offset = p + 8;
                    length = Math.max(0, Math.min(size, audio.length - offset));
                    break;
                }
                p += 8 + Math.max(0, size) + (size & 1);
            }
        }
        int samples = length / 2;
        if (samples == 0) return 0;
        double sum = 0;
        for (int i = 0; i < samples; i++) {
            double x = b.getShort(offset + 2 * i);
            sum += x * x;
        }
        double rms = Math.sqrt(sum / samples);
        double seconds = samples / (double) rate;
        String t = text.trim();
        int words = t.isEmpty() ? 1 : t.split("\\s+").length;
        double expected = 0.4 + 0.3 * words + 0.03 * t.replaceAll("[^A-Za-z]", "").length();
        double fit = Math.min(seconds, expected) / Math.max(seconds, expected);
        double loud = Math.min(1, rms / 1500);
        return Math.round(1000 * loud * (0.3 + 0.7 * fit)) / 10.0;
    }

    /** Old api//ads: [{fee, subject ("a" splash, "b" home), remark (image), tradeNo, qrCode (target)}]. */
    private String oldAds(Call c) {
        List<Object> rows = new ArrayList<>();
        for (Rec a : data.all("oldad")) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("fee", a.i("fee"));
            row.put("subject", a.s("subject"));
            row.put("remark", a.s("image"));
            row.put("tradeNo", base("ad"));
            row.put("qrCode", a.s("target"));
            rows.add(row);
        }
        return Json.write(rows);
    }

    /** Old get_baidu_access_token: {text}, the token the client passes to the speech service. */
    private String ttsTokenReply(Call c) {
        return Json.write(Map.of("text", ttsToken));
    }

    /** A payload URL base: absolute, already holding '?', so "&filename=<name>" can follow. */
    private String base(String dir) {
        return mediaHost + "/upload/" + dir + "?v=1";
    }
}
