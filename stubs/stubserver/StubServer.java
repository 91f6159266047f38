/*
 * Stand-in for the app's servers (the main API host, the custom-forms host and the content host),
 * which can't be had here. A small HTTP server on a free loopback port, answering the app's calls
 * from its own store: the seed file stubs/data/server-seed.json plus what the app registers and
 * uploads while it runs. The system property "govpartner.server" (read by PreferencesClass) points
 * the app at it; start() sets it.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.DeflaterOutputStream;

/**
 * Binds an HttpServer on the loopback address, taking the port from the govpartner.server property
 * when it is set and otherwise letting the system choose one, and sends every request through
 * handle. handle collapses repeated slashes in the path and fills a Request from a url-encoded or
 * multipart body. Then, while holding the store's lock, it tries its own login, register,
 * forgot-password and post-login routes and then each registered area in order. The first non-null
 * reply is used: byte arrays are sent as they are and other objects as UTF-8 text, while null
 * gives 404 and an exception gives 500. Every area shares the single store object through table,
 * which puts an empty array under a missing key so that callers can append to it. start builds the
 * server once per process; on later calls it clears the store and refills it from the seed file,
 * keeping the same port.
 */
public class StubServer {

    private static StubServer instance;

    private final HttpServer http;
    /** The store: the seed data, with what the app adds. Guarded by synchronizing on it. */
    final JSONObject store;

    private StubServer(JSONObject seed) throws IOException {
        store = seed;
        // The build reserves a free port and passes it in govpartner.server, so that the app's
        // URLs are right however early they are read; else any free port.
        String given = System.getProperty("govpartner.server");
        int port = given == null ? 0 : java.net.URI.create(given).getPort();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        areas.add(new SyncApi(this));
        areas.add(new FormsApi(this));
        areas.add(new ContentApi());
        areas.add(new SchoolApi(this));
        areas.add(new StudentApi(this));
        areas.add(new TestApi(this));
        areas.add(new ReportApi(this));
        areas.add(new UserContentApi(this));
        http.start();
    }

    /**
     * Starts the server once per process and points the app at it; a later call returns the same
     * one with its store set back to the seed, so that a test doesn't see another's uploads.
     */
    public static synchronized StubServer start() {
        try {
            String dir = System.getProperty("govpartner.stubs", "stubs");
            JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get(dir, "data", "server-seed.json")), StandardCharsets.UTF_8));
            if (instance == null) {
                instance = new StubServer(seed);
                System.setProperty("govpartner.server", instance.url());
            } else {
                synchronized (instance.store) {
                    JSONArray names = instance.store.names();
                    for (int i = 0; i < names.length(); i++) instance.store.remove(names.getString(i));
                    for (Iterator<String> keys = seed.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        instance.store.put(key, seed.get(key));
                    }
                }
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("stub server: " + e, e);
        }
        return instance;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** The store's array under key, for tests and handlers. */
    public JSONArray table(String key) {
        synchronized (store) {
            JSONArray a = store.optJSONArray(key);
            if (a == null) {
                a = new JSONArray();
                try {
                    store.put(key, a);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
            return a;
        }
    }

    /** One area of the API: answers the paths it knows, null for the others. */
    interface Api {
        Object route(String path, Request request) throws Exception;
    }

    /** A call: its path, its form fields (url-encoded or multipart text parts) and its file parts. */
    static class Request {
        final String path;
        final Map<String, String> form = new HashMap<>();
        final Map<String, List<byte[]>> files = new HashMap<>();
        final Map<String, List<String>> fileNames = new HashMap<>();

        Request(String path) {
            this.path = path;
        }
    }

    private final List<Api> areas = new ArrayList<>();

    private void handle(HttpExchange ex) throws IOException {
        // The raw target: a path starting with "//" (the forgot-password URL has one) would
        // otherwise be read as an authority.
        String target = ex.getRequestURI().toString().split("\\?")[0];
        Request request = new Request(target.replaceAll("/+", "/"));
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded"))
            request.form.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
        else if (type != null && type.startsWith("multipart/"))
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), request);
        try {
            Object reply;
            synchronized (store) {
                reply = route(request.path, request.form);
                for (int i = 0; reply == null && i < areas.size(); i++) reply = areas.get(i).route(request.path, request);
            }
            if (reply == null) {
                send(ex, 404, "not found".getBytes(StandardCharsets.UTF_8));
            } else if (reply instanceof byte[]) {
                send(ex, 200, (byte[]) reply);
            } else {
                send(ex, 200, reply.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object route(String path, Map<String, String> form) throws Exception {
        switch (path) {
            case "/2.0/api/user/v2.3/login":
                return login(form);
            case "/2.0/api/user/v2.2/register":
                return register(form);
            case "/api/user/forgot-password":
                return forgotPassword(form);
            case "/2.0/api/sync/v2.15/user":
                return deflate(postLogin(form.get("user")).toString());
            default:
                return null;
        }
    }

    // ---- accounts ----

    JSONObject account(String key, String value) throws JSONException {
        return find(table("accounts"), key, value);
    }

    private JSONObject login(Map<String, String> form) throws JSONException {
        JSONObject a = account("mobile", form.get("u"));
        if (a == null || !a.getString("password").equals(form.get("p"))) return status("fail");
        return withUserLists(status("success").put("user", a.getString("user")).put("profile", profile(a)), a);
    }

    private JSONObject profile(JSONObject a) throws JSONException {
        return new JSONObject()
                .put("first_name", a.getString("first_name")).put("last_name", a.getString("last_name"))
                .put("date_of_birth", a.getString("date_of_birth")).put("gender", a.getString("gender"))
                .put("personnel", a.getString("personnel")).put("mobile", a.getString("mobile"))
                .put("password", a.getString("password")).put("last_login", a.optString("last_login"))
                .put("join_date", a.optString("join_date")).put("geo_location", a.optString("geo_location"))
                .put("preferred_language_id", a.optString("preferred_language_id", "1"))
                .put("state_id", a.getString("state_id")).put("user_detail_id", a.optString("user_detail_id", a.getString("user")))
                .put("district_id", a.optString("district_id")).put("collage_name", a.optString("collage_name"))
                .put("collage_type", a.optString("collage_type")).put("user_type", a.optString("user_type", "1"));
    }

    /** Adds the programs of the account's state, all personnel types and the languages. */
    private JSONObject withUserLists(JSONObject reply, JSONObject a) throws JSONException {
        JSONArray programs = new JSONArray();
        JSONArray all = table("programs");
        for (int i = 0; i < all.length(); i++) {
            JSONObject p = all.getJSONObject(i);
            if (("," + p.getString("state_ids") + ",").contains("," + a.getString("state_id") + ",")) programs.put(p);
        }
        JSONArray types = new JSONArray();
        JSONArray pts = table("personnel_types");
        for (int i = 0; i < pts.length(); i++) {
            JSONObject t = pts.getJSONObject(i);
            types.put(new JSONObject().put("pt_id", t.getString("pt_id")).put("personnel_type", t.getString("personnel_type")));
        }
        return reply.put("programs", programs).put("personnel_types", types).put("languages", table("languages"));
    }

    private JSONObject register(Map<String, String> form) throws JSONException {
        String action = String.valueOf(form.get("action"));
        if (action.equals("get-personnel-types")) {
            String userType = form.get("user_type");
            String state = form.get("state");
            JSONArray types = new JSONArray();
            JSONArray pts = table("personnel_types");
            for (int i = 0; i < pts.length(); i++) {
                JSONObject t = pts.getJSONObject(i);
                // Government users (a state is sent) get that state's types; the others get
                // the types open to Northwind staff.
                boolean fits = state != null ? contains(t.getJSONArray("state_ids"), state)
                        : contains(t.getJSONArray("user_types"), "1");
                if (fits) types.put(new JSONObject().put("pt_id", t.getString("pt_id")).put("personnel_type", t.getString("personnel_type")));
            }
            return status("success").put("personnel_types", types);
        }
        if (action.equals("check-user")) {
            return status(account("mobile", form.get("mobile")) != null ? "account-exists" : "success");
        }
        if (action.equals("register")) {
            if (account("mobile", form.get("mobile")) != null) return status("account-exists");
            JSONObject a = new JSONObject()
                    .put("user", String.valueOf(100 + table("accounts").length() + 1))
                    .put("mobile", form.get("mobile")).put("password", form.get("password"))
                    .put("first_name", form.get("firstName")).put("last_name", form.get("lastName"))
                    .put("date_of_birth", form.get("dob")).put("gender", form.get("gender"))
                    .put("personnel", form.get("personnel")).put("state_id", form.get("state"))
                    .put("user_type", form.get("user_type")).put("join_date", today())
                    .put("programs", new JSONArray()).put("schools", new JSONArray());
            table("accounts").put(a);
            return withUserLists(status("success").put("user", a.getString("user")), a);
        }
        return status("error").put("message", "Unknown action.");
    }

    private JSONObject forgotPassword(Map<String, String> form) throws JSONException {
        JSONObject a = account("mobile", form.get("u"));
        if (a == null || !a.optString("email").equalsIgnoreCase(String.valueOf(form.get("e"))))
            return status("fail").put("message", "No account matches this phone number and email id.");
        return status("success");
    }

    // ---- first data load ----

    JSONObject postLogin(String user) throws JSONException {
        JSONObject a = account("user", user);
        if (a == null) return status("fail").put("message", "Unknown user.");
        JSONArray mine = a.getJSONArray("schools");
        JSONArray schools = new JSONArray();
        JSONArray all = table("schools");
        for (int i = 0; i < all.length(); i++) {
            JSONObject s = all.getJSONObject(i);
            if (contains(mine, s.getString("school_program_id"))) schools.put(schoolForPostLogin(s));
        }
        return status("success")
                .put("schools", schools)
                .put("visit_tool", table("visit_tool"))
                .put("test_tool", table("test_tool"))
                .put("visits", ofSchools(table("visits"), mine))
                .put("tests", ofOwner(ofSchools(table("tests"), mine), user))
                .put("batches", ofUser(table("batches"), user))
                .put("verifications", ofSchools(table("verifications"), mine))
                .put("childs", ofSchools(table("childs"), mine))
                .put("school_profile", ofSchools(table("school_profile"), mine))
                .put("timestamps", timestamps());
    }

    /** Post-login names a school's district, block and cluster rather than giving their ids. */
    private JSONObject schoolForPostLogin(JSONObject s) throws JSONException {
        JSONObject out = new JSONObject(s.toString());
        out.put("district_name", name("districts", "district_id", s.getString("district_id"), "district_name"));
        out.put("block_name", name("blocks", "block_id", s.getString("block_id"), "block_name"));
        out.put("cluster_name", name("clusters", "cluster_id", s.getString("cluster_id"), "cluster_name"));
        return out;
    }

    String name(String table, String idKey, String id, String nameKey) throws JSONException {
        JSONArray rows = table(table);
        for (int i = 0; i < rows.length(); i++)
            if (rows.getJSONObject(i).getString(idKey).equals(id)) return rows.getJSONObject(i).getString(nameKey);
        return "";
    }

    private JSONArray ofSchools(JSONArray rows, JSONArray spids) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < rows.length(); i++)
            if (contains(spids, rows.getJSONObject(i).optString("school_program_id"))) out.put(rows.getJSONObject(i));
        return out;
    }

    /** The user's own tests; a school's other tests come down later through TestApi. */
    private JSONArray ofOwner(JSONArray rows, String user) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < rows.length(); i++)
            if (rows.getJSONObject(i).optString("owner_id").equals(user)) out.put(rows.getJSONObject(i));
        return out;
    }

    private JSONArray ofUser(JSONArray rows, String user) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < rows.length(); i++)
            if (rows.getJSONObject(i).optString("user_id").equals(user)) out.put(rows.getJSONObject(i));
        return out;
    }

    JSONObject timestamps() throws JSONException {
        String now = stamp();
        JSONObject t = new JSONObject();
        for (String k : new String[]{"states", "districts", "blocks", "clusters", "personnel_types", "schools", "visits", "tests", "trainings"})
            t.put(k, now);
        return t;
    }

    // ---- helpers ----

    static JSONObject status(String status) throws JSONException {
        return new JSONObject().put("status", status);
    }

    /** The first row with key = value, or null. */
    public static JSONObject find(JSONArray rows, String key, String value) throws JSONException {
        for (int i = 0; i < rows.length(); i++)
            if (rows.getJSONObject(i).optString(key).equals(value)) return rows.getJSONObject(i);
        return null;
    }

    static boolean contains(JSONArray a, String value) throws JSONException {
        for (int i = 0; i < a.length(); i++) if (a.getString(i).equals(value)) return true;
        return false;
    }

    /** A row's modified_at and post-login's stamps, in one precision: SyncApi compares them as text. */
    public static String stamp() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** zlib (RFC 1950) stream, as the app reads it through InflaterInputStream. */
    static byte[] deflate(String text) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(out)) {
            d.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            form.put(k, v);
        }
        return form;
    }

    /** Splits a multipart body into text fields and file parts (those with a filename). */
    static void parseMultipart(byte[] body, String boundary, Request request) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary.replace("\"", "");
        for (String part : text.split(java.util.regex.Pattern.quote(delimiter))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) continue;
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) continue;
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (file.find()) {
                request.files.computeIfAbsent(name.group(1), k -> new ArrayList<>()).add(bytes);
                request.fileNames.computeIfAbsent(name.group(1), k -> new ArrayList<>()).add(file.group(1));
            } else {
                request.form.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, byte[] bytes) throws IOException {
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
