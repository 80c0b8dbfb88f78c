/*
 * Stand-in for the fitness web service that the app's client talks to (the real service cannot be
 * had). A plain HTTP server on loopback that keeps what it is sent in memory: accounts, sign-in
 * tokens, profile photos, acceptances of the Terms of Service (whose versions come from tos.json
 * beside this folder), activity time series, sleep and workouts; actigraphy is answered from the
 * stored time series and sleep.
 *
 * Start by hand: java -cp <classes>:<gson.jar> com.solroro.uaserver.UaServer [port] [tos.json]
 */
package com.solroro.uaserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UaServer {

    public static final int DEFAULT_PORT = 8765;
    public static final String DEFAULT_TOS_FILE = "stubs/ua-server/tos.json";

    private static final String DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    private static final long TOKEN_LIFETIME_SECONDS = 365L * 24 * 3600;
    private static final List<String> EDITABLE_USER_FIELDS =
            Arrays.asList("email", "first_name", "last_name", "birthdate", "height", "weight", "gender");

    private final HttpServer mServer;
    private final List<JsonObject> mTos;

    // Everything below is guarded by this.
    private final Map<String, JsonObject> mUsers = new LinkedHashMap<>();
    private final Map<String, String> mPasswords = new HashMap<>();
    private final Map<String, String> mTokens = new HashMap<>();
    private final Map<String, String> mSocialTokens = new HashMap<>();
    private final Map<String, byte[]> mPhotos = new HashMap<>();
    private final Map<String, String> mPhotoTypes = new HashMap<>();
    private final Map<String, JsonObject> mAcceptances = new HashMap<>();
    private final Map<String, List<JsonObject>> mTimeSeries = new HashMap<>();
    private final Map<String, List<JsonObject>> mSleeps = new HashMap<>();
    private final Map<String, JsonObject> mWorkouts = new LinkedHashMap<>();
    private int mNextId = 1;

    /**
     * Binds to the loopback address; port 0 picks a free one.
     */
    public UaServer(int port, File tosFile) throws IOException {
        mTos = readTos(tosFile);
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File tosFile = new File(args.length > 1 ? args[1] : DEFAULT_TOS_FILE);
        UaServer server = new UaServer(port, tosFile);
        server.start();
        System.out.println("Web service stand-in listening on " + server.getBaseUrl());
    }

    public void start() {
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    // ------------------------------------------------------------------------------------------
    // HTTP plumbing

    private static class HttpError extends RuntimeException {
        final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply json(int status, JsonElement json) {
            return new Reply(status, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            byte[] body = readAll(exchange.getRequestBody());
            String caller = null;
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            synchronized (this) {
                if (authorization != null && authorization.startsWith("Bearer ")) {
                    caller = mTokens.get(authorization.substring("Bearer ".length()));
                }
                reply = route(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                        parseQuery(exchange.getRequestURI().getRawQuery()), body,
                        exchange.getRequestHeaders().getFirst("Content-Type"), caller);
            }
        } catch (HttpError e) {
            JsonObject error = new JsonObject();
            error.addProperty("error", e.getMessage());
            reply = Reply.json(e.status, error);
        } catch (RuntimeException e) {
            JsonObject error = new JsonObject();
            error.addProperty("error", "bad request: " + e);
            reply = Reply.json(400, error);
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply.body);
        out.close();
    }

    private Reply route(String method, String path, Map<String, String> query, byte[] body,
                        String contentType, String caller) {
        Matcher m;
        if (path.equals("/v7.0/oauth2/access_token/")) {
            allow(method, "POST");
            return signIn(parseQuery(new String(body, StandardCharsets.UTF_8)));
        }
        if (path.equals("/v7.0/internal_token_credential/")) {
            return socialToken(method, json(body), caller);
        }
        if (path.equals("/v7.0/user/")) {
            allow(method, "POST");
            return createUser(json(body));
        }
        if (path.equals("/v7.0/user/password_reset/")) {
            allow(method, "POST");
            return resetPassword(json(body));
        }
        if ((m = match("/v7.0/user/([^/]+)/", path)) != null) {
            String id = userId(m.group(1), caller);
            if (method.equals("GET")) return Reply.json(200, user(id).deepCopy());
            allow(method, "PUT");
            return updateUser(own(id, caller), json(body));
        }
        if ((m = match("/v7.0/user_profile_photo/([^/]+)/", path)) != null) {
            String id = userId(m.group(1), caller);
            user(id);
            if (method.equals("PUT")) {
                own(id, caller);
                if (body.length == 0) throw new HttpError(400, "no picture sent");
                mPhotos.put(id, body);
                mPhotoTypes.put(id, contentType == null ? "application/octet-stream" : contentType);
            } else {
                allow(method, "GET");
            }
            return Reply.json(200, photo(id));
        }
        if ((m = match("/v7.0/user_profile_photo/([^/]+)/image/", path)) != null) {
            allow(method, "GET");
            byte[] image = mPhotos.get(m.group(1));
            if (image == null) throw new HttpError(404, "no picture");
            return new Reply(200, mPhotoTypes.get(m.group(1)), image);
        }
        if (path.equals("/api/0.1/tos/")) {
            allow(method, "GET");
            return tosList("true".equals(query.get("latest")));
        }
        if ((m = match("/api/0.1/tos/([^/]+)/", path)) != null) {
            allow(method, "GET");
            return Reply.json(200, tosJson(tos(m.group(1))));
        }
        if ((m = match("/api/0.1/tos/([^/]+)/html/", path)) != null) {
            allow(method, "GET");
            return new Reply(200, "text/html; charset=utf-8",
                    tos(m.group(1)).get("html").getAsString().getBytes(StandardCharsets.UTF_8));
        }
        if ((m = match("/api/0.1/user_tos_acceptance/([^/]+)/", path)) != null) {
            String id = own(userId(m.group(1), caller), caller);
            if (method.equals("PUT")) return acceptTos(id, json(body));
            allow(method, "GET");
            JsonObject acceptance = mAcceptances.get(id);
            if (acceptance == null) throw new HttpError(404, "no acceptance");
            return Reply.json(200, acceptance);
        }
        if (path.equals("/v7.0/activity_timeseries/")) {
            allow(method, "POST");
            return storeTimeSeries(signedIn(caller), json(body));
        }
        if (path.equals("/v7.0/sleep/")) {
            allow(method, "POST");
            return storeSleep(signedIn(caller), json(body));
        }
        if (path.equals("/v7.0/workout/")) {
            if (method.equals("POST")) return storeWorkout(signedIn(caller), json(body));
            allow(method, "GET");
            return listWorkouts(signedIn(caller), query);
        }
        if ((m = match("/v7.0/workout/([^/]+)/", path)) != null) {
            allow(method, "GET");
            return fetchWorkout(signedIn(caller), m.group(1), "time_series".equals(query.get("field_set")));
        }
        if (path.equals("/v7.0/actigraphy/")) {
            allow(method, "GET");
            return actigraphy(signedIn(caller), query);
        }
        throw new HttpError(404, "no such resource: " + path);
    }

    // ------------------------------------------------------------------------------------------
    // Sign-in

    private Reply signIn(Map<String, String> form) {
        if (!"password".equals(form.get("grant_type"))) throw new HttpError(400, "unsupported grant type");
        String id = findUserByEmail(form.get("username"));
        if (id == null || !mPasswords.get(id).equals(form.get("password"))) {
            throw new HttpError(401, "wrong email or password");
        }
        return issueToken(id);
    }

    /**
     * POST signs in with a token connected before; PUT connects the token to the signed-in
     * account.
     */
    private Reply socialToken(String method, JsonObject body, String caller) {
        String key = required(body, "token_type") + " " + required(body, "token")
                + (string(body, "secret") == null ? "" : " " + string(body, "secret"));
        if (method.equals("PUT")) {
            mSocialTokens.put(key, signedIn(caller));
            return issueToken(caller);
        }
        allow(method, "POST");
        String id = mSocialTokens.get(key);
        if (id == null) throw new HttpError(401, "this token is not connected to an account");
        return issueToken(id);
    }

    private Reply issueToken(String userId) {
        String token = UUID.randomUUID().toString();
        mTokens.put(token, userId);
        JsonObject answer = new JsonObject();
        answer.addProperty("access_token", token);
        answer.addProperty("refresh_token", UUID.randomUUID().toString());
        answer.addProperty("token_type", "Bearer");
        answer.addProperty("expires_in", TOKEN_LIFETIME_SECONDS);
        answer.addProperty("user_id", userId);
        return Reply.json(200, answer);
    }

    // ------------------------------------------------------------------------------------------
    // Users

    private Reply createUser(JsonObject body) {
        String email = string(body, "email");
        String password = string(body, "password");
        if (email == null || !email.contains("@")) throw new HttpError(400, "a valid email is required");
        if (findUserByEmail(email) != null) throw new HttpError(400, "email already in use");
        if (password == null || password.length() < 6) throw new HttpError(400, "password too short");
        String id = nextId();
        JsonObject user = new JsonObject();
        user.addProperty("id", id);
        user.addProperty("date_joined", format(new Date()));
        user.add("_links", links("/v7.0/user/" + id + "/", id));
        copyEditable(body, user);
        mUsers.put(id, user);
        mPasswords.put(id, password);
        return Reply.json(201, user.deepCopy());
    }

    private Reply updateUser(String id, JsonObject body) {
        String email = string(body, "email");
        String owner = email == null ? null : findUserByEmail(email);
        if (owner != null && !owner.equals(id)) throw new HttpError(400, "email already in use");
        JsonObject user = user(id);
        copyEditable(body, user);
        return Reply.json(200, user.deepCopy());
    }

    private static void copyEditable(JsonObject from, JsonObject user) {
        for (String field : EDITABLE_USER_FIELDS) {
            if (from.has(field)) user.add(field, from.get(field));
        }
        String name = (nullToEmpty(string(user, "first_name")) + " " + nullToEmpty(string(user, "last_name"))).trim();
        user.addProperty("display_name", name.isEmpty() ? string(user, "email") : name);
    }

    private Reply resetPassword(JsonObject body) {
        String email = string(body, "email");
        if (findUserByEmail(email) == null) throw new HttpError(404, "no account with this email");
        JsonObject answer = new JsonObject();
        answer.addProperty("email", email);
        return Reply.json(200, answer);
    }

    private JsonObject photo(String userId) {
        String href = "/v7.0/user_profile_photo/" + userId + "/";
        JsonObject links = links(href, userId);
        if (mPhotos.containsKey(userId)) {
            JsonObject image = new JsonObject();
            image.addProperty("href", href + "image/");
            JsonArray images = new JsonArray();
            images.add(image);
            links.add("image", images);
        }
        JsonObject photo = new JsonObject();
        photo.add("_links", links);
        return photo;
    }

    // ------------------------------------------------------------------------------------------
    // Terms of Service

    private static List<JsonObject> readTos(File file) throws IOException {
        List<JsonObject> versions = new ArrayList<>();
        try (InputStreamReader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            for (JsonElement version : JsonParser.parseReader(reader).getAsJsonArray()) {
                versions.add(version.getAsJsonObject());
            }
        }
        return versions;
    }

    private JsonObject tos(String id) {
        for (JsonObject version : mTos) {
            if (string(version, "id").equals(id)) return version;
        }
        throw new HttpError(404, "no such Terms of Service");
    }

    private JsonObject latestTos() {
        JsonObject latest = null;
        for (JsonObject version : mTos) {
            if (latest == null || parseDate(string(version, "create_datetime_utc"))
                    .after(parseDate(string(latest, "create_datetime_utc")))) {
                latest = version;
            }
        }
        return latest;
    }

    private JsonObject tosJson(JsonObject version) {
        String id = string(version, "id");
        JsonObject json = new JsonObject();
        json.addProperty("is_latest", version == latestTos());
        json.addProperty("version", string(version, "version"));
        json.addProperty("create_datetime_utc", string(version, "create_datetime_utc"));
        JsonObject links = links("/api/0.1/tos/" + id + "/", id);
        JsonObject html = new JsonObject();
        html.addProperty("href", "/api/0.1/tos/" + id + "/html/");
        JsonArray htmls = new JsonArray();
        htmls.add(html);
        links.add("tos_html", htmls);
        json.add("_links", links);
        return json;
    }

    private Reply tosList(boolean latestOnly) {
        JsonArray list = new JsonArray();
        for (JsonObject version : mTos) {
            if (!latestOnly || version == latestTos()) list.add(tosJson(version));
        }
        return Reply.json(200, embedded("tos", list));
    }

    private Reply acceptTos(String userId, JsonObject body) {
        String tosId = string(body, "tos_id");
        if (tosId == null) throw new HttpError(400, "tos_id is required");
        tos(tosId);
        JsonObject acceptance = new JsonObject();
        acceptance.addProperty("user_id", userId);
        acceptance.addProperty("tos_id", tosId);
        String accepted = string(body, "accept_datetime_utc");
        acceptance.addProperty("accept_datetime_utc", accepted == null ? format(new Date()) : format(parseDate(accepted)));
        acceptance.add("_links", links("/api/0.1/user_tos_acceptance/" + userId + "/", userId));
        mAcceptances.put(userId, acceptance);
        return Reply.json(200, acceptance);
    }

    // ------------------------------------------------------------------------------------------
    // Activity: time series, sleep, workouts, actigraphy

    private Reply storeTimeSeries(String caller, JsonObject body) {
        if (!body.has("time_series") || !body.get("time_series").isJsonObject()) {
            throw new HttpError(400, "time_series is required");
        }
        JsonObject stored = stamp(body.deepCopy(), "/v7.0/activity_timeseries/");
        listOf(mTimeSeries, caller).add(stored);
        return Reply.json(201, stored);
    }

    /**
     * A night sent again (same reference key and start) replaces the stored one.
     */
    private Reply storeSleep(String caller, JsonObject body) {
        Date start = parseDate(required(body, "start_datetime"));
        parseDate(required(body, "end_datetime"));
        List<JsonObject> sleeps = listOf(mSleeps, caller);
        String key = string(body, "reference_key");
        for (int i = 0; key != null && i < sleeps.size(); i++) {
            if (key.equals(string(sleeps.get(i), "reference_key"))
                    && start.equals(parseDate(string(sleeps.get(i), "start_datetime")))) {
                JsonObject replaced = body.deepCopy();
                replaced.add("id", sleeps.get(i).get("id"));
                replaced.add("_links", sleeps.get(i).get("_links"));
                sleeps.set(i, replaced);
                return Reply.json(200, replaced);
            }
        }
        JsonObject stored = stamp(body.deepCopy(), "/v7.0/sleep/");
        sleeps.add(stored);
        return Reply.json(201, stored);
    }

    private Reply storeWorkout(String caller, JsonObject body) {
        parseDate(required(body, "start_datetime"));
        required(body, "activity_type");
        JsonObject stored = stamp(body.deepCopy(), "/v7.0/workout/");
        stored.addProperty("user", caller);
        mWorkouts.put(string(stored, "id"), stored);
        return Reply.json(201, stored);
    }

    /**
     * The workouts of one user (query "user", the caller by default) that the caller may see, of
     * the given activity types, started within the range; listed without their time series.
     */
    private Reply listWorkouts(String caller, Map<String, String> query) {
        String owner = query.containsKey("user") ? userId(query.get("user"), caller) : caller;
        List<String> types = query.containsKey("activity_type")
                ? Arrays.asList(query.get("activity_type").split(",")) : null;
        Date after = query.containsKey("started_after") ? parseDate(query.get("started_after")) : null;
        Date before = query.containsKey("started_before") ? parseDate(query.get("started_before")) : null;
        JsonArray list = new JsonArray();
        for (JsonObject workout : mWorkouts.values()) {
            Date start = parseDate(string(workout, "start_datetime"));
            if (owner.equals(string(workout, "user")) && visible(workout, caller)
                    && (types == null || types.contains(string(workout, "activity_type")))
                    && (after == null || !start.before(after)) && (before == null || !start.after(before))) {
                JsonObject item = workout.deepCopy();
                item.remove("time_series");
                list.add(item);
            }
        }
        return Reply.json(200, embedded("workouts", list));
    }

    private Reply fetchWorkout(String caller, String id, boolean withTimeSeries) {
        JsonObject workout = mWorkouts.get(id);
        if (workout == null || !visible(workout, caller)) throw new HttpError(404, "no such workout");
        JsonObject answer = workout.deepCopy();
        if (!withTimeSeries) answer.remove("time_series");
        return Reply.json(200, answer);
    }

    private static boolean visible(JsonObject workout, String caller) {
        return caller.equals(string(workout, "user")) || !"PRIVATE".equals(string(workout, "privacy"));
    }

    /**
     * The caller's days between start_date and end_date: each stored time series gives a steps
     * metric of its points in the range, each night starting in the range a sleep metric of its
     * events. Days are UTC days of the metric's start.
     */
    private Reply actigraphy(String caller, Map<String, String> query) {
        long start = parseDate(required(query, "start_date")).getTime() / 1000L;
        long end = parseDate(required(query, "end_date")).getTime() / 1000L;
        Map<String, JsonObject> days = new TreeMap<>();
        for (JsonObject series : listOf(mTimeSeries, caller)) {
            JsonElement steps = series.getAsJsonObject("time_series").get("steps");
            JsonArray points = new JsonArray();
            if (steps != null && steps.isJsonArray()) {
                for (JsonElement point : steps.getAsJsonArray()) {
                    long time = point.getAsJsonArray().get(0).getAsLong();
                    if (time >= start && time <= end) points.add(point);
                }
            }
            if (points.size() > 0) {
                long first = points.get(0).getAsJsonArray().get(0).getAsLong();
                long last = points.get(points.size() - 1).getAsJsonArray().get(0).getAsLong();
                addMetric(days, "steps", metric(new Date(first * 1000L), new Date(last * 1000L), points));
            }
        }
        for (JsonObject sleep : listOf(mSleeps, caller)) {
            Date sleepStart = parseDate(string(sleep, "start_datetime"));
            long startSeconds = sleepStart.getTime() / 1000L;
            if (startSeconds >= start && startSeconds <= end) {
                JsonElement events = sleep.get("events");
                addMetric(days, "sleep", metric(sleepStart, parseDate(string(sleep, "end_datetime")),
                        events != null && events.isJsonArray() ? events.getAsJsonArray() : new JsonArray()));
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject day : days.values()) {
            list.add(day);
        }
        return Reply.json(200, embedded("actigraphies", list));
    }

    private static JsonObject metric(Date start, Date end, JsonArray epochValues) {
        JsonObject metric = new JsonObject();
        metric.addProperty("start_datetime", format(start));
        metric.addProperty("end_datetime", format(end));
        metric.add("epoch_values", epochValues);
        return metric;
    }

    private static void addMetric(Map<String, JsonObject> days, String kind, JsonObject metric) {
        String date = string(metric, "start_datetime").substring(0, 10);
        JsonObject day = days.get(date);
        if (day == null) {
            day = new JsonObject();
            day.addProperty("date", date);
            JsonObject metrics = new JsonObject();
            metrics.add("steps", new JsonArray());
            metrics.add("sleep", new JsonArray());
            day.add("metrics", metrics);
            days.put(date, day);
        }
        day.getAsJsonObject("metrics").getAsJsonArray(kind).add(metric);
    }

    // ------------------------------------------------------------------------------------------
    // Helpers

    private String nextId() {
        return String.valueOf(mNextId++);
    }

    private JsonObject stamp(JsonObject entity, String collection) {
        String id = nextId();
        entity.addProperty("id", id);
        entity.add("_links", links(collection + id + "/", id));
        return entity;
    }

    private static <T> List<T> listOf(Map<String, List<T>> map, String key) {
        List<T> list = map.get(key);
        if (list == null) {
            list = new ArrayList<>();
            map.put(key, list);
        }
        return list;
    }

    private String findUserByEmail(String email) {
        for (JsonObject user : mUsers.values()) {
            if (email != null && email.equalsIgnoreCase(string(user, "email"))) return string(user, "id");
        }
        return null;
    }

    private JsonObject user(String id) {
        JsonObject user = mUsers.get(id);
        if (user == null) throw new HttpError(404, "no such user");
        return user;
    }

    /**
     * "self" stands for the caller; any user id needs a signed-in caller.
     */
    private static String userId(String id, String caller) {
        String self = signedIn(caller);
        return "self".equals(id) ? self : id;
    }

    private static String signedIn(String caller) {
        if (caller == null) throw new HttpError(401, "sign in first");
        return caller;
    }

    private static String own(String id, String caller) {
        if (!id.equals(signedIn(caller))) throw new HttpError(403, "not yours");
        return id;
    }

    private static void allow(String method, String allowed) {
        if (!method.equals(allowed)) throw new HttpError(405, method + " not allowed here");
    }

    private static Matcher match(String regex, String path) {
        Matcher matcher = Pattern.compile(regex).matcher(path);
        return matcher.matches() ? matcher : null;
    }

    private static JsonObject links(String href, String id) {
        JsonObject self = new JsonObject();
        self.addProperty("href", href);
        self.addProperty("id", id);
        JsonArray selves = new JsonArray();
        selves.add(self);
        JsonObject links = new JsonObject();
        links.add("self", selves);
        return links;
    }

    private static JsonObject embedded(String key, JsonArray list) {
        JsonObject inner = new JsonObject();
        inner.add(key, list);
        JsonObject outer = new JsonObject();
        outer.add("_embedded", inner);
        outer.addProperty("total_count", list.size());
        return outer;
    }

    private static JsonObject json(byte[] body) {
        try {
            JsonElement json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (!json.isJsonObject()) throw new HttpError(400, "a JSON object is required");
            return json.getAsJsonObject();
        } catch (JsonParseException e) {
            throw new HttpError(400, "unreadable JSON");
        }
    }

    private static String string(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static String required(JsonObject object, String name) {
        String value = string(object, name);
        if (value == null) throw new HttpError(400, name + " is required");
        return value;
    }

    private static String required(Map<String, String> query, String name) {
        String value = query.get(name);
        if (value == null) throw new HttpError(400, name + " is required");
        return value;
    }

    private static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    private static SimpleDateFormat dateFormat() {
        SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERN, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    private static String format(Date date) {
        return dateFormat().format(date);
    }

    private static Date parseDate(String value) {
        try {
            return dateFormat().parse(value);
        } catch (ParseException e) {
            throw new HttpError(400, "unreadable date: " + value);
        }
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> params = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) return params;
        try {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
