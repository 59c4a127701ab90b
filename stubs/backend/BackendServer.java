/*
 * Replacement of the app's backend for tests and the start: NOT the real service.
 * One JDK HttpsServer (com.sun.net.httpserver, no framework) on 127.0.0.1 answers every host the app
 * calls; the hosts file made by tools/make-test-tls.sh names them all 127.0.0.1:
 * - the REST API (RestInterface, api/token, files, barcode, iCal) on admin.portal.example, the regional
 *   portal hosts, admin.backend.example and any other name;
 * - the announcements API on api.reachcm.com and the grades pages on dashboard.gradesportal.example.
 * State lives in memory (BackendState), seeded from the JSON files in stubs/backend/data (or the
 * directory in -Dbackend.data).
 * In a test's @Before:  BackendServer.start(443, System.getProperty("backend.keystore"));
 * As a process:         java -cp <classes>:<gson jar> backend.BackendServer [keystore [port [dataDir]]]
 * A null keystore serves plain HTTP.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BackendServer {

    private static final String REACH_HOST = "api.reachcm.com";
    private static final String GRADES_HOST = "dashboard.gradesportal.example";
    private static final char[] KEYSTORE_PASSWORD = "changeit".toCharArray();
    /** Code 39: the 9 bar/space widths of each character, a 1 bit is wide (public symbology table). */
    private static final String CODE39_CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%*";
    private static final int[] CODE39 = {0x034, 0x121, 0x061, 0x160, 0x031, 0x130, 0x070, 0x025, 0x124, 0x064,
            0x109, 0x049, 0x148, 0x019, 0x118, 0x058, 0x00D, 0x10C, 0x04C, 0x01C, 0x103, 0x043, 0x142, 0x013,
            0x112, 0x052, 0x007, 0x106, 0x046, 0x016, 0x181, 0x0C1, 0x1C0, 0x091, 0x190, 0x0D0, 0x085, 0x184,
            0x0C4, 0x0A8, 0x0A2, 0x08A, 0x02A, 0x094};

    private static HttpServer server;
    private static BackendState state;
    private static File dataDir;
    private static final List<Route> ROUTES = new ArrayList<>();

    private BackendServer() {
    }

    /** Starts once per JVM (later calls return the running state); keystorePath null = plain HTTP. */
    public static synchronized BackendState start(int port, String keystorePath) throws Exception {
        if (server != null) {
            return state;
        }
        dataDir = new File(System.getProperty("backend.data", "stubs/backend/data"));
        state = new BackendState(dataDir);
        InetSocketAddress address = new InetSocketAddress(System.getProperty("backend.ip", "127.0.0.1"), port);
        HttpServer s;
        if (keystorePath == null) {
            s = HttpServer.create(address, 0);
        } else {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keystorePath)) {
                keyStore.load(in, KEYSTORE_PASSWORD);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            kmf.init(keyStore, KEYSTORE_PASSWORD);
            // the first-listed provider: Conscrypt inside Robolectric, SunJSSE in a plain JVM
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(address, 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            s = https;
        }
        s.createContext("/", BackendServer::handle);
        s.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        s.start();
        server = s;
        return state;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The running server's state, for tests to read what the app did. */
    public static BackendState state() {
        return state;
    }

    /** Throws away all changes: the state is seeded again from the data files. */
    public static synchronized BackendState reset() throws IOException {
        state = new BackendState(dataDir);
        return state;
    }

    public static void main(String[] args) throws Exception {
        if (args.length > 2) {
            System.setProperty("backend.data", args[2]);
        }
        String keystore = args.length > 0 ? args[0] : System.getProperty("backend.keystore", "target/tls/server.p12");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 443;
        start(port, keystore);
        System.out.println("Backend replacement listening on 127.0.0.1:" + port);
    }

    // ---- routes ----

    private interface Handler {
        /** A JsonElement (or null) is sent as JSON, a Reply as it is. */
        Object handle(Req r) throws Exception;
    }

    private static final class Route {
        final String host, method;
        final Pattern path;
        final Handler handler;

        Route(String host, String method, String path, Handler handler) {
            this.host = host;
            this.method = method;
            this.path = Pattern.compile(path);
            this.handler = handler;
        }
    }

    private static void api(String method, String path, Handler handler) {
        ROUTES.add(new Route(null, method, path, handler));
    }

    static {
        api("GET", "/api/ping", r -> BackendState.result(true, null));
        api("POST", "/api/token", r -> state.token(r.form()));
        api("GET", "/api/content/(\\d+)/(\\w+)", r -> state.content(r.i(1), r.s(2), r.q("revision")));
        api("GET", "/api/news/(\\d+)", r -> state.newsPage(r.i(1), Integer.parseInt(r.q("page"))));
        api("GET", "/api/news/(\\d+)/contact/(\\d+)/category/(\\d+)", r -> state.contactNews(r.i(1), r.i(2), r.i(3)));
        api("GET", "/api/myalerts/(\\d+)", r -> state.myAlerts(r.i(1), r.device()));
        api("GET", "/api/push/subscriptions/([^/]+)", r -> state.organizationSubscriptions(r.s(1)));
        api("GET", "/api/push/(\\d+)/subscribed/([^/]+)", r -> state.isSubscribed(r.i(1), r.s(2)));
        api("POST", "/api/push/(\\d+)/subscribe", r -> state.subscribe(r.i(1), r.json()));
        api("POST", "/api/push/(\\d+)/resetbadge", r -> state.resetBadgeCounter(r.i(1), r.json()));
        api("GET", "/api/hallpass/(\\d+)/remaining/([^/]+)", r -> state.remainingHallPasses(r.i(1), r.s(2)));
        api("GET", "/api/hallpass/(\\d+)/status/(\\d+)", r -> state.hallPassStatus(r.i(1), r.i(2)));
        api("GET", "/api/hallpass/(\\d+)/active/([^/]+)", r -> state.activeHallPass(r.i(1), r.s(2)));
        api("GET", "/api/hallpass/(\\d+)/teachers", r -> state.hallPassTeachers(r.i(1)));
        api("GET", "/api/hallpass/(\\d+)/reasons", r -> state.hallPassReasons(r.i(1)));
        api("POST", "/api/hallpass/(\\d+)/students", r -> state.hallPassStudents(r.i(1), r.json()));
        api("POST", "/api/hallpass/(\\d+)/issue", r -> state.issueHallPass(r.i(1), r.json()));
        api("POST", "/api/hallpass/(\\d+)/checkin", r -> state.checkInHallPass(r.i(1), r.json()));
        api("GET", "/api/tipline/(\\d+)", r -> state.tipLineInfo(r.i(1)));
        api("POST", "/api/tipline/(\\d+)", r -> {
            Map<String, byte[]> p = r.parts();
            return state.sendTip(r.i(1), text(p.get("body")), text(p.get("name")), text(p.get("email")),
                    text(p.get("phone")), p.get("image"));
        });
        api("GET", "/api/account/profile", r -> state.profile(r.user()));
        api("POST", "/api/account/profile", r -> state.updateProfile(r.user(), r.json()));
        api("POST", "/api/account/changepassword", r -> state.changePassword(r.user(), r.json()));
        api("POST", "/api/account/organizationconnection", r -> state.connectOrganization(r.user(), r.json()));
        api("POST", "/api/account/logout", r -> state.logout(r.token()));
        api("GET", "/api/account/roles", r -> state.roles());
        api("POST", "/api/sponsors/(\\d+)/(\\d+)/hit", r -> state.sponsorHit(r.i(1), r.i(2)));
        api("GET", "/api/sponsors/(\\d+)/random", r -> state.randomSponsor(r.i(1)));
        api("GET", "/api/supplylists/(\\d+)", r -> state.supplyLists(r.i(1)));
        api("GET", "/api/supplylists/(\\d+)/(\\d+)/(items|affiliates)", r -> state.supplyListPart(r.i(1), r.i(2), r.s(3)));
        api("POST", "/api/supplylists/(\\d+)/(\\d+)/buy", r -> state.trackBuySupplyList(r.i(1), r.i(2)));
        api("GET", "/api/studentid/(\\d+)/([^/]+)", r -> state.studentIdCard(r.i(1), r.s(2)));
        api("POST", "/api/studentid/(\\d+)/associate", r -> state.associateStudentId(r.i(1), r.json()));
        api("POST", "/api/studentid/(\\d+)/([^/]+)/disassociate", r -> state.disassociateStudentId(r.i(1), r.s(2)));
        api("GET", "/api/countries", r -> state.countries());
        api("GET", "/api/countries/(\\d+)/states", r -> state.states(r.i(1)));
        api("GET", "/api/countries/(\\d+)/states/(\\d+)/organizations", r -> state.organizations(r.i(1), r.i(2), null));
        api("GET", "/api/sites/(\\d+)/organizations", r -> state.districtOrganizations(r.i(1), 0));
        api("GET", "/api/sites/(\\d+)/organizations/(\\d+)", r -> state.districtOrganizations(r.i(1), r.i(2)));
        api("GET", "/api/portal/countries", r -> state.portal("Country", state.countries()));
        api("GET", "/api/portal/countries/(\\d+)/states", r -> state.portal("State", state.states(r.i(1))));
        api("GET", "/api/portal/countries/(\\d+)/states/(\\d+)/organizations",
                r -> state.portal("Organization", state.organizations(r.i(1), r.i(2), null)));
        api("GET", "/api/portal/search", r -> state.portal("Organization",
                state.organizations(r.qi("countryId"), r.qi("stateId"), r.q("q") == null ? "" : r.q("q"))));
        api("GET", "/api/file/([^/]+)", r -> file(r.s(1)));
        api("GET", "/BarCode/GenerateBarCode", r -> barcode(r.q("data")));
        api("GET", "/api/ical/(\\d+)/(\\d+)", r -> ical(state.calendar(r.i(1), r.i(2))));
        ROUTES.add(new Route(REACH_HOST, "GET", "/announcement/list2/(\\d+)/(\\d+)/([^/]+)", BackendServer::announcements));
        ROUTES.add(new Route(GRADES_HOST, "GET", "/parentportal/PP903\\.pgm", BackendServer::grades));
    }

    private static void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            reply = dispatch(ex);
        } catch (BackendState.Fail f) {
            JsonObject message = new JsonObject();
            message.addProperty("message", f.getMessage());
            if (f.error != null) {
                message.addProperty("error", f.error);
                message.addProperty("error_description", f.getMessage());
            }
            reply = f.status == 304 ? new Reply(304, null, new byte[0]) : Reply.json(f.status, message);
        } catch (Exception e) {
            e.printStackTrace();
            JsonObject message = new JsonObject();
            message.addProperty("message", String.valueOf(e));
            reply = Reply.json(500, message);
        }
        if (reply.status == 401) {
            ex.getResponseHeaders().add("WWW-Authenticate", "Bearer");
        }
        if (reply.type != null) {
            ex.getResponseHeaders().add("Content-Type", reply.type);
        }
        if (reply.fileName != null) {
            ex.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"" + reply.fileName + "\"");
        }
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 || head ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(head ? new byte[0] : reply.body);
        }
    }

    private static Reply dispatch(HttpExchange ex) throws Exception {
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        boolean outside = host.equals(REACH_HOST) || host.equals(GRADES_HOST);
        String path = ex.getRequestURI().getRawPath();
        String method = ex.getRequestMethod().equals("HEAD") ? "GET" : ex.getRequestMethod();
        state.served(host + path);
        for (Route route : ROUTES) {
            Matcher m = route.path.matcher(path);
            if ((route.host == null ? !outside : route.host.equals(host)) && route.method.equals(method) && m.matches()) {
                Req req = new Req(ex, m);
                Object result;
                synchronized (BackendServer.class) {
                    synchronized (state) {
                        result = route.handler.handle(req);
                    }
                }
                return result instanceof Reply ? (Reply) result : Reply.json(200, (JsonElement) result);
            }
        }
        throw new BackendState.Fail(404, "No such endpoint: " + ex.getRequestMethod() + " " + path);
    }

    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        String fileName;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply json(int status, JsonElement e) {
            return new Reply(status, "application/json; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }

        static Reply text(int status, String type, String text) {
            return new Reply(status, type, text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** One request: path groups, query, headers and body. */
    private static final class Req {
        final HttpExchange ex;
        final Matcher m;
        final Map<String, String> query;
        final byte[] body;

        Req(HttpExchange ex, Matcher m) throws IOException {
            this.ex = ex;
            this.m = m;
            this.query = decodeForm(ex.getRequestURI().getRawQuery());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = ex.getRequestBody()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            this.body = out.toByteArray();
        }

        int i(int group) {
            return Integer.parseInt(m.group(group));
        }

        String s(int group) throws IOException {
            return URLDecoder.decode(m.group(group), "UTF-8");
        }

        String q(String name) {
            return query.get(name);
        }

        Integer qi(String name) {
            return q(name) == null || q(name).isEmpty() ? null : Integer.valueOf(q(name));
        }

        JsonObject json() {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        }

        Map<String, String> form() throws IOException {
            return decodeForm(new String(body, StandardCharsets.UTF_8));
        }

        String token() {
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            return auth != null && auth.regionMatches(true, 0, "Bearer ", 0, 7) ? auth.substring(7).trim() : null;
        }

        JsonObject user() {
            return state.user(token());
        }

        /** The calling device for calls whose path names none: a DeviceId header or deviceId query. */
        String device() {
            String header = ex.getRequestHeaders().getFirst("DeviceId");
            return header != null ? header : q("deviceId");
        }

        /** The parts of a multipart/form-data body by name. */
        Map<String, byte[]> parts() {
            Map<String, byte[]> parts = new HashMap<>();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            int at = type.indexOf("boundary=");
            if (at < 0) {
                return parts;
            }
            byte[] boundary = ("\r\n--" + type.substring(at + 9).replace("\"", "").split(";")[0].trim()).getBytes(StandardCharsets.ISO_8859_1);
            byte[] data = new byte[body.length + 2];
            data[0] = '\r';
            data[1] = '\n';
            System.arraycopy(body, 0, data, 2, body.length);
            Pattern name = Pattern.compile("name=\"([^\"]*)\"");
            for (int pos = indexOf(data, boundary, 0); pos >= 0; ) {
                int headStart = pos + boundary.length + 2;
                int headEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
                int next = headEnd < 0 ? -1 : indexOf(data, boundary, headEnd);
                if (next < 0) {
                    break;
                }
                Matcher n = name.matcher(new String(data, headStart, headEnd - headStart, StandardCharsets.ISO_8859_1));
                if (n.find()) {
                    parts.put(n.group(1), Arrays.copyOfRange(data, headEnd + 4, next));
                }
                pos = next;
            }
            return parts;
        }
    }

    private static Map<String, String> decodeForm(String text) throws IOException {
        Map<String, String> out = new HashMap<>();
        for (String pair : text == null || text.isEmpty() ? new String[0] : text.split("&")) {
            int eq = pair.indexOf('=');
            out.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return out;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String text(byte[] part) {
        return part == null ? null : new String(part, StandardCharsets.UTF_8);
    }

    // ---- files, barcode, calendar ----

    /** A seeded file: an image entry ({name, color}) is drawn as one solid PNG, a text entry sent as is. */
    private static Reply file(String key) throws IOException {
        JsonObject f = state.file(key);
        String name = f.get("name").getAsString();
        Reply reply;
        if (f.has("color")) {
            BufferedImage image = new BufferedImage(f.has("width") ? f.get("width").getAsInt() : 64,
                    f.has("height") ? f.get("height").getAsInt() : 64, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.decode(f.get("color").getAsString()));
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
            g.dispose();
            reply = new Reply(200, "image/png", png(image));
        } else {
            String ext = name.substring(name.lastIndexOf('.') + 1);
            String type = ext.equals("pdf") ? "application/pdf" : ext.equals("html") ? "text/html; charset=utf-8" : "text/plain; charset=utf-8";
            reply = Reply.text(200, type, f.get("text").getAsString());
        }
        reply.fileName = name;
        return reply;
    }

    private static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** The data as a Code 39 barcode PNG (narrow 2 px, wide 6 px, 80 px high). */
    private static Reply barcode(String data) throws IOException {
        String text = String.valueOf(data).toUpperCase();
        List<Integer> widths = new ArrayList<>();
        for (char c : ("*" + text + "*").toCharArray()) {
            int at = CODE39_CHARS.indexOf(c);
            if (at < 0 || (c == '*' && text.indexOf('*') >= 0)) {
                throw new BackendState.Fail(400, "Can't encode '" + c + "' in a barcode");
            }
            for (int bit = 8; bit >= 0; bit--) {
                widths.add((CODE39[at] >> bit & 1) == 1 ? 6 : 2);
            }
            widths.add(2);
        }
        int width = 40;
        for (int w : widths) {
            width += w;
        }
        BufferedImage image = new BufferedImage(width, 80, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, 80);
        g.setColor(Color.BLACK);
        int x = 20;
        for (int i = 0; i < widths.size(); i++) {
            if (i % 10 % 2 == 0) {
                g.fillRect(x, 0, widths.get(i), 80);
            }
            x += widths.get(i);
        }
        g.dispose();
        return new Reply(200, "image/png", png(image));
    }

    /** An iCalendar file of a calendar node's events. */
    private static Reply ical(JsonObject calendar) {
        StringBuilder out = new StringBuilder("BEGIN:VCALENDAR\r\nVERSION:2.0\r\nPRODID:-//backend replacement//EN\r\n");
        out.append("X-WR-CALNAME:").append(BackendState.str(calendar, "name")).append("\r\n");
        JsonArray events = BackendState.list(calendar, "events");
        for (JsonElement e : events) {
            JsonObject event = e.getAsJsonObject();
            out.append("BEGIN:VEVENT\r\nUID:").append(event.get("nodeId")).append("@backend\r\n");
            out.append("SUMMARY:").append(BackendState.str(event, "name")).append("\r\n");
            out.append("DTSTART:").append(icalTime(BackendState.str(event, "start"))).append("\r\n");
            if (BackendState.str(event, "end") != null) {
                out.append("DTEND:").append(icalTime(BackendState.str(event, "end"))).append("\r\n");
            }
            if (BackendState.str(event, "location") != null) {
                out.append("LOCATION:").append(BackendState.str(event, "location")).append("\r\n");
            }
            out.append("END:VEVENT\r\n");
        }
        return Reply.text(200, "text/calendar; charset=utf-8", out.append("END:VCALENDAR\r\n").toString());
    }

    private static String icalTime(String iso) {
        return iso.replace("-", "").replace(":", "").replaceFirst("\\.\\d+", "");
    }

    // ---- outside hosts ----

    /** Announcements of a screen in the requested statuses, changed after the caller's server time. */
    private static Reply announcements(Req r) {
        long since;
        try {
            since = Long.parseLong(r.m.group(3));
        } catch (NumberFormatException e) {
            since = 0;
        }
        JsonObject screen = null;
        for (JsonElement e : state.outside.getAsJsonObject("reach").getAsJsonArray("screens")) {
            JsonObject s = e.getAsJsonObject();
            if (s.get("facilityId").getAsInt() == r.i(1) && s.get("screenId").getAsInt() == r.i(2)) {
                screen = s;
            }
        }
        if (screen == null) {
            throw new BackendState.Fail(404, "Unknown facility or screen");
        }
        String statuses = r.q("statuses[]");
        JsonArray list = new JsonArray();
        for (JsonElement e : screen.getAsJsonArray("announcements")) {
            JsonObject a = e.getAsJsonObject();
            if ((statuses == null || Arrays.asList(statuses.split(",")).contains(a.get("status").getAsString()))
                    && a.get("modified").getAsLong() > since) {
                list.add(a);
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("servertime", String.valueOf(System.currentTimeMillis() / 1000));
        out.add("announcements", list);
        return Reply.json(200, out);
    }

    /** PP903.pgm: chkstat (is the portal up), rtrvstdt (check an ID and PIN), dspstdts (grades page). */
    private static Reply grades(Req r) {
        JsonObject grades = state.outside.getAsJsonObject("grades");
        boolean online = grades.get("online").getAsBoolean();
        String task = String.valueOf(r.q("task"));
        JsonObject student = null;
        for (JsonElement e : grades.getAsJsonArray("students")) {
            JsonObject s = e.getAsJsonObject();
            if (s.get("id").getAsString().equals(r.q("stdt")) && s.get("pin").getAsString().equals(r.q("pin"))) {
                student = s;
            }
        }
        if (task.equals("chkstat")) {
            return Reply.text(200, "text/plain", online ? "CONNECTION SUCCESSFUL" : "ERROR|SYSTEM UNAVAILABLE");
        } else if (!online) {
            return Reply.text(200, "text/plain", "ERROR|SYSTEM UNAVAILABLE");
        } else if (task.equals("rtrvstdt")) {
            return Reply.text(200, "text/plain", student == null ? "INVALID|STUDENT ID OR PIN NOT VALID"
                    : "STUDENT|" + r.q("stdt") + "|" + student.get("name").getAsString() + "|" + student.get("grade").getAsString() + "|");
        } else if (task.equals("dspstdts")) {
            StringBuilder html = new StringBuilder("<html><body>");
            if (student == null) {
                html.append("<p>Student ID or PIN not valid.</p>");
            } else {
                html.append("<h1>").append(student.get("name").getAsString()).append("</h1><table>");
                for (JsonElement e : student.getAsJsonArray("courses")) {
                    JsonObject c = e.getAsJsonObject();
                    html.append("<tr><td>").append(c.get("course").getAsString()).append("</td><td>")
                            .append(c.get("teacher").getAsString()).append("</td><td>").append(c.get("mark").getAsString()).append("</td></tr>");
                }
                html.append("</table>");
            }
            return Reply.text(200, "text/html; charset=utf-8", html.append("</body></html>").toString());
        }
        return Reply.text(400, "text/plain", "ERROR|UNKNOWN TASK");
    }
}
