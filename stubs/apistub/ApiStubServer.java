/*
 * The synchronized handle merges the query and form body into one multi-map and serves thumbs/,
 * oauth and logout paths itself. For every other path it wraps what answer returns under the
 * camel-cased path: NOT_FOUND gives a 404, an Error gives its status and message, a Page gives its
 * rows with totalRows, and a thrown JSONException or RuntimeException gives a 500. Those endpoints
 * need a known appToken, except application/auth, which issues one when the HMAC-SHA1 signature
 * matches. Issuing a sign-in code creates its user if new, and the code is removed when traded for
 * a token, so it works once. Instance maps and nextId change only under handle's lock, while
 * grants is static and shared by every server.
 */
package apistub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's web API server (not the real service): a small local replacement on
 * 127.0.0.1 that serves the endpoints the app calls, answering in the API's envelope
 * {"<endpoint in camelCase>": {"status", "totalRows", "response"}}. Videos, playlists and route
 * points come from api-data.json beside this file; users, activities, sessions with their data
 * rows and user settings are kept in memory and served back (session dates in milliseconds, as
 * the app keeps them; each setting's plain value). Sign-in is a plain page that gives a
 * code for the name entered. Billing (subscription, voucher) answers unpaid: only a test's own
 * call to grantSubscription gives a user a subscription.
 * Start: java -cp <classes and org.json> apistub.ApiStubServer [port]
 */
public final class ApiStubServer {

    private static final Map<String, String[]> grants = Collections.synchronizedMap(new HashMap<String, String[]>());

    private final HttpServer server;
    private final JSONObject data;
    private final Set<String> appTokens = new HashSet<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> accessTokens = new HashMap<>();
    private final Map<String, String> partnerTokens = new HashMap<>();
    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, JSONObject> activities = new LinkedHashMap<>();
    private final Map<String, JSONObject> sessions = new HashMap<>();
    private int nextId = 1;

    public ApiStubServer(int port) throws IOException, JSONException {
        InputStream in = ApiStubServer.class.getResourceAsStream("api-data.json");
        data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        in.close();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws Exception {
        ApiStubServer s = new ApiStubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("API stand-in on " + s.baseUrl());
    }

    /** Gives userName a subscription to featureName until endDate (unix seconds). Tests only. */
    public static void grantSubscription(String userName, String featureName, long endDate) {
        grants.put(userName + "/" + featureName, new String[] {
                new java.text.SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new java.util.Date(endDate * 1000)),
                Long.toString(endDate) });
    }

    /** Takes back every subscription that grantSubscription gave. */
    public static void clearSubscriptions() {
        grants.clear();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        Map<String, List<String>> p = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        ex.getRequestBody().transferTo(body);
        parse(body.toString("UTF-8"), p);
        try {
            if (path.startsWith("thumbs/")) {
                InputStream png = ApiStubServer.class.getResourceAsStream("thumbnail.png");
                send(ex, 200, "image/png", png.readAllBytes());
                png.close();
                return;
            }
            if (path.startsWith("oauth") || path.equals("logout")) {
                page(ex, path, p);
                return;
            }
            Object response = answer(path, p);
            if (response == NOT_FOUND) {
                send(ex, 404, "text/plain", "no such endpoint");
                return;
            }
            JSONObject envelope = new JSONObject();
            if (response instanceof Error) {
                envelope.put("status", ((Error) response).status);
                envelope.put("message", ((Error) response).message);
            } else {
                envelope.put("status", "OK");
                if (response instanceof Page) {
                    envelope.put("totalRows", ((Page) response).total);
                    response = ((Page) response).rows;
                }
                envelope.put("response", response);
            }
            send(ex, 200, "application/json", new JSONObject().put(camelCase(path), envelope).toString());
        } catch (JSONException | RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    private static final Object NOT_FOUND = new Object();

    private static final class Error {
        final String status;
        final String message;
        Error(String status, String message) { this.status = status; this.message = message; }
    }

    private static final class Page {
        final int total;
        final JSONArray rows;
        Page(int total, JSONArray rows) { this.total = total; this.rows = rows; }
    }

    private Object answer(String path, Map<String, List<String>> p) throws JSONException {
        if (path.equals("application/auth")) {
            JSONObject app = find(data.getJSONArray("apps"), "appKey", get(p, "appKey"));
            String expected = app == null ? null : hmacSha1(get(p, "appKey") + get(p, "timestamp") + get(p, "nonce"), app.getString("appSecret"));
            if (expected == null || !expected.equals(get(p, "signature"))) {
                return new Error("INVALID_SIGNATURE", "Unknown application or bad signature");
            }
            String token = "app" + (nextId++) + Long.toHexString(System.nanoTime());
            appTokens.add(token);
            return new JSONObject().put("applicationToken", token);
        }
        if (!appTokens.contains(get(p, "appToken"))) {
            return new Error("INVALID_APP_TOKEN", "Invalid application token");
        }
        String user;
        switch (path) {
            case "user/getAccessToken":
                user = codes.remove(get(p, "code"));
                return user == null ? new Error("INVALID_CODE", "Unknown code") : new JSONObject().put("accessToken", newToken(accessTokens, user));
            case "user/get":
                user = accessTokens.get(get(p, "accessToken"));
                if (user == null) return new Error("INVALID_ACCESS_TOKEN", "Unknown access token");
                JSONObject u = users.get(user);
                return new JSONObject().put("id", u.getInt("id")).put("userName", user).put("hashId", u.getString("hashId"));
            case "user/getOauthCode":
                user = accessTokens.get(get(p, "userAccessToken"));
                return user == null ? new Error("INVALID_ACCESS_TOKEN", "Unknown access token") : new JSONObject().put("oauthCode", newCode(user));
            case "user/getSettings":
                user = accessTokens.get(get(p, "userAccessToken"));
                return user == null ? new Error("INVALID_ACCESS_TOKEN", "Unknown access token") : new JSONObject(users.get(user).getJSONObject("settings").toString());
            case "user/setSettings": {
                user = accessTokens.get(get(p, "userAccessToken"));
                if (user == null) return new Error("INVALID_ACCESS_TOKEN", "Unknown access token");
                JSONObject settings = users.get(user).getJSONObject("settings");
                JSONObject value = new JSONObject(get(p, "value"));
                for (java.util.Iterator<String> k = value.keys(); k.hasNext(); ) {
                    String key = k.next();
                    // the app sends {value, global} and reads back the plain value
                    settings.put(key, value.get(key) instanceof JSONObject ? value.getJSONObject(key).get("value") : value.get(key));
                }
                return new JSONObject();
            }
            case "geonaute/getAccessToken":
                user = codes.remove(get(p, "code"));
                return user == null ? new Error("INVALID_CODE", "Unknown code") : new JSONObject().put("accessToken", newToken(partnerTokens, user));
            case "geonaute/getUserInfo":
                user = partnerTokens.get(get(p, "accessToken"));
                if (user == null) return new Error("UNABLE_GET_USER_INFO", "Unknown partner token");
                return new JSONObject().put("ldid", users.get(user).getString("ldid")).put("email", user + "@example.org")
                        .put("requestKey", users.get(user).getString("requestKey"))
                        .put("storage", new JSONObject().put("jalriliaAccessToken", newToken(accessTokens, user)));
            case "geonaute/importActivity": {
                JSONObject owner = find(new JSONArray(users.values()), "ldid", get(p, "ldid"));
                if (owner == null || !owner.getString("requestKey").equals(get(p, "requestKey"))) {
                    return new Error("UNAUTHORIZED", "Unauthorized");
                }
                JSONObject activity = activities.get(get(p, "activityId"));
                if (activity == null) return new Error("UNABLE_TO_IMPORT_ACTIVITY", "Unknown activity");
                String imported = "imp" + activity.getString("id");
                activity.getJSONArray("export").put(new JSONObject().put("platformUserId", get(p, "ldid")).put("platformActivitId", imported));
                return new JSONObject().put("activityId", imported);
            }
            case "subscription/get":
            case "subscription/list": {
                user = accessTokens.get(get(p, "accessToken"));
                String[] grant = user == null ? null : grants.get(user + "/" + get(p, "featureName"));
                JSONObject sub = grant == null ? new JSONObject() : new JSONObject().put("endDate", grant[0]).put("endDateUnixTimestamp", grant[1]);
                return path.equals("subscription/get") ? sub : (grant == null ? new JSONArray() : new JSONArray().put(sub));
            }
            case "purchase/voucher":
                return new Error("VOUCHER_INVALID", "Voucher refused: no billing here");
            case "playlist/list": {
                JSONArray rows = new JSONArray();
                JSONArray all = data.getJSONArray("playlists");
                for (int i = 0; i < all.length(); i++) {
                    JSONObject pl = new JSONObject(all.getJSONObject(i).toString());
                    pl.put("videoCount", pl.getJSONArray("videos").length());
                    pl.remove("videos");
                    hosted(pl.getJSONObject("image"));
                    rows.put(pl);
                }
                return new Page(rows.length(), rows);
            }
            case "playlist/getVideos": {
                JSONObject pl = find(data.getJSONArray("playlists"), "id", get(p, "playlistId"));
                if (pl == null) return new Error("PLAYLIST_NOT_FOUND", "Unknown playlist");
                List<JSONObject> list = new ArrayList<>();
                for (int i = 0; i < pl.getJSONArray("videos").length(); i++) {
                    list.add(video(pl.getJSONArray("videos").getString(i)));
                }
                return page(list, p, "offset", false);
            }
            case "video/list":
            case "search/result":
                return page(filter(p, path.equals("search/result")), p, "start", path.equals("search/result"));
            case "video/getInfo": {
                JSONObject v = video(get(p, "videoId"));
                if (v == null) return new Error("VIDEO_NOT_FOUND", "Unknown video");
                return new JSONObject().put("duration", v.get("duration")).put("title", v.get("title"))
                        .put("dateRecord", new JSONObject().put("seconds", v.get("dateRecord")))
                        .put("polyline", new JSONObject().put("high", v.getJSONObject("polyline").get("low")))
                        .put("length", v.get("length")).put("videoRatio", v.get("videoRatio"))
                        .put("user", new JSONObject().put("id", v.get("userId"))).put("status", v.get("status"))
                        .put("price", v.get("price")).put("thumbnailUrl", hosted(new JSONObject(v.getJSONObject("thumbnailUrl").toString())));
            }
            case "video/getUrl": {
                JSONObject v = video(get(p, "videoId"));
                if (v == null) return new Error("VIDEO_NOT_FOUND", "Unknown video");
                JSONObject http = new JSONObject().put("sd", baseUrl() + "/media/" + v.getString("id") + "_sd.mp4");
                if (v.getJSONObject("bestQuality").getString("name").equals("hd")) {
                    http.put("hd", baseUrl() + "/media/" + v.getString("id") + "_hd.mp4");
                }
                return new JSONObject().put("http", http);
            }
            case "training/getData": {
                JSONObject v = video(get(p, "videoId"));
                if (v == null) return new Error("VIDEO_NOT_FOUND", "Unknown video");
                JSONObject r = new JSONObject();
                if (get(p, "category").contains("coordinate")) r.put("coordinates", v.getJSONArray("coordinates"));
                if (get(p, "category").contains("section")) r.put("sections", v.getJSONArray("sections"));
                return r;
            }
            case "storageRegion/get":
                return new JSONObject().put("userCountry", data.getString("userCountry"));
            case "activity/create": {
                JSONObject activity = activities.get(get(p, "activityId"));
                if (activity == null) {
                    activity = new JSONObject().put("id", "act" + String.format(Locale.US, "%08d", nextId++))
                            .put("userId", get(p, "userId")).put("export", new JSONArray()).put("sessions", new JSONArray());
                    JSONObject v = video(get(p, "videoId"));
                    if (v != null) {
                        activity.put("video", new JSONObject().put("id", v.get("id")).put("title", v.get("title"))
                                .put("length", v.get("length")).put("duration", v.get("duration"))
                                .put("positiveSlope", v.getJSONObject("sportData").get("positiveSlope")));
                    }
                    activities.put(activity.getString("id"), activity);
                }
                JSONObject session = new JSONObject().put("id", "ses" + String.format(Locale.US, "%08d", nextId++))
                        .put("activityId", activity.getString("id")).put("startDate", System.currentTimeMillis())
                        .put("rows", new JSONArray());
                for (String key : new String[] {"jalriliaPrimaryEquipment", "additionnalSensors", "manufacturerId", "equipmentId"}) {
                    if (get(p, key) != null) session.put(key, get(p, key));
                }
                session.put("wheelCircumference", Double.parseDouble(get(p, "wheelCircumference", "0")))
                        .put("simulationEngineEnabled", !"0".equals(get(p, "simulationEngineEnabled", "0")))
                        .put("equipmentWeight", Integer.parseInt(get(p, "equipmentWeight", "0")))
                        .put("timezoneOffset", Integer.parseInt(get(p, "timezoneOffset", "0")));
                sessions.put(session.getString("id"), session);
                activity.getJSONArray("sessions").put(session.getString("id"));
                return new JSONObject().put("id", activity.getString("id")).put("session",
                        new JSONObject().put("id", session.getString("id")).put("startDateUnixTimestamp", session.getLong("startDate")));
            }
            case "activity/saveSession": {
                JSONObject session = sessions.get(get(p, "activitySessionId"));
                if (session == null) return new Error("SESSION_NOT_FOUND", "Unknown session");
                JSONArray rows = new JSONArray(get(p, "data", "[]"));
                for (int i = 0; i < rows.length(); i++) {
                    session.getJSONArray("rows").put(rows.getJSONObject(i));
                }
                session.put("realActivityTime", Integer.parseInt(get(p, "realActivityTime", "0")));
                session.put("videoResumeTime", Long.parseLong(get(p, "videoResumeTime", "0")));
                long end = System.currentTimeMillis();
                session.put("endDate", end);
                return new JSONObject().put("endDateUnixTimestamp", Long.toString(end));
            }
            case "activity/retrieveMissing": {
                Set<String> known = new HashSet<>();
                JSONArray existing = new JSONArray(get(p, "existingSessions", "[]"));
                for (int i = 0; i < existing.length(); i++) {
                    JSONObject e = existing.getJSONObject(i);
                    if (e.optBoolean("isSaved", true)) known.add(e.getString("id"));
                }
                JSONArray result = new JSONArray();
                for (JSONObject activity : activities.values()) {
                    if (!activity.getString("userId").equals(get(p, "userId"))) continue;
                    JSONArray missing = new JSONArray();
                    JSONArray ids = activity.getJSONArray("sessions");
                    for (int i = 0; i < ids.length(); i++) {
                        if (!known.contains(ids.getString(i))) missing.put(sessionOut(sessions.get(ids.getString(i))));
                    }
                    if (missing.length() > 0) {
                        JSONObject a = new JSONObject().put("id", activity.get("id")).put("sessions", missing).put("export", activity.get("export"));
                        if (activity.has("video")) a.put("video", activity.get("video"));
                        result.put(a);
                    }
                }
                return result;
            }
            case "activity/export": {
                JSONObject activity = activities.get(get(p, "activityId"));
                if (activity == null) return new Error("ACTIVITY_NOT_FOUND", "Unknown activity");
                return new JSONObject().put("data", export(activity, get(p, "format", "tcx")));
            }
            default:
                return NOT_FOUND;
        }
    }

    private JSONObject sessionOut(JSONObject s) throws JSONException {
        JSONObject out = new JSONObject();
        for (String key : new String[] {"id", "jalriliaPrimaryEquipment", "additionnalSensors", "manufacturerId", "equipmentId",
                "wheelCircumference", "simulationEngineEnabled", "equipmentWeight", "timezoneOffset", "realActivityTime",
                "videoResumeTime", "startDate", "endDate"}) {
            out.put(key, s.has(key) ? s.get(key) : JSONObject.NULL);
        }
        JSONArray rows = s.getJSONArray("rows");
        if (rows.length() > 0) {
            JSONObject last = rows.getJSONObject(rows.length() - 1);
            out.put("lastData", new JSONObject().put("time", last.optInt("elapsedTime")).put("distance", last.optInt("distance"))
                    .put("speed", last.optInt("speed")));
        } else {
            out.put("lastData", JSONObject.NULL);
        }
        return out;
    }

    /** TCX or GPX of the activity's stored rows; positions come from the video's route points. */
    private String export(JSONObject activity, String format) throws JSONException {
        JSONObject video = activity.has("video") ? video(activity.getJSONObject("video").getString("id")) : null;
        JSONArray coords = video == null ? new JSONArray() : video.getJSONArray("coordinates");
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        boolean gpx = format.equals("gpx");
        b.append(gpx ? "<gpx version=\"1.1\" creator=\"api stand-in\"><trk><name>" + activity.getString("id") + "</name><trkseg>\n"
                : "<TrainingCenterDatabase><Activities><Activity Sport=\"Biking\"><Id>" + activity.getString("id") + "</Id>\n");
        JSONArray ids = activity.getJSONArray("sessions");
        for (int i = 0; i < ids.length(); i++) {
            JSONObject s = sessions.get(ids.getString(i));
            long start = s.getLong("startDate");
            JSONArray rows = s.getJSONArray("rows");
            if (!gpx) b.append("<Lap StartTime=\"").append(iso(start)).append("\"><Track>\n");
            for (int j = 0; j < rows.length(); j++) {
                JSONObject r = rows.getJSONObject(j);
                JSONObject c = nearest(coords, r.optDouble("distance"));
                String time = iso(start + r.optLong("elapsedTime"));
                if (gpx) {
                    b.append("<trkpt lat=\"").append(c == null ? 0 : c.getDouble("lat")).append("\" lon=\"").append(c == null ? 0 : c.getDouble("lng"))
                            .append("\"><time>").append(time).append("</time><extensions><speed>").append(String.format(Locale.ROOT, "%.2f", r.optDouble("speed") / 3.6)).append("</speed>");
                    if (r.has("heartRate")) b.append("<hr>").append(r.getInt("heartRate")).append("</hr>");
                    if (r.has("cadence")) b.append("<cad>").append(r.getInt("cadence")).append("</cad>");
                    if (r.has("power")) b.append("<power>").append(r.getInt("power")).append("</power>");
                    b.append("</extensions></trkpt>\n");
                } else {
                    b.append("<Trackpoint><Time>").append(time).append("</Time><DistanceMeters>").append(r.optDouble("distance")).append("</DistanceMeters>");
                    if (r.has("heartRate")) b.append("<HeartRateBpm><Value>").append(r.getInt("heartRate")).append("</Value></HeartRateBpm>");
                    if (r.has("cadence")) b.append("<Cadence>").append(r.getInt("cadence")).append("</Cadence>");
                    b.append("<Extensions><TPX><Speed>").append(String.format(Locale.ROOT, "%.2f", r.optDouble("speed") / 3.6)).append("</Speed>");
                    if (r.has("power")) b.append("<Watts>").append(r.getInt("power")).append("</Watts>");
                    b.append("</TPX></Extensions></Trackpoint>\n");
                }
            }
            if (!gpx) b.append("</Track></Lap>\n");
        }
        b.append(gpx ? "</trkseg></trk></gpx>\n" : "</Activity></Activities></TrainingCenterDatabase>\n");
        return b.toString();
    }

    private static JSONObject nearest(JSONArray coords, double distance) throws JSONException {
        JSONObject best = null;
        for (int i = 0; i < coords.length(); i++) {
            JSONObject c = coords.getJSONObject(i);
            if (best == null || Math.abs(c.getDouble("distance") - distance) < Math.abs(best.getDouble("distance") - distance)) best = c;
        }
        return best;
    }

    private static String iso(long millis) {
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        f.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        return f.format(new java.util.Date(millis));
    }

    /** Videos that match the list or search parameters, in the order that "type" asks for. */
    private List<JSONObject> filter(Map<String, List<String>> p, boolean search) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        List<String> types = p.getOrDefault("type", Collections.<String>emptyList());
        String query = get(p, "query");
        double[] point = null;
        if (search && query != null && query.matches("\\s*-?[0-9.]+\\s*,\\s*-?[0-9.]+\\s*")) {
            String[] ll = query.split(",");
            point = new double[] {Double.parseDouble(ll[0].trim()), Double.parseDouble(ll[1].trim())};
        }
        JSONArray all = data.getJSONArray("videos");
        for (int i = 0; i < all.length(); i++) {
            JSONObject v = all.getJSONObject(i);
            JSONObject sport = v.getJSONObject("sportData");
            if (get(p, "sport") != null) {
                boolean any = false;
                for (String s : get(p, "sport").split("\\|")) any |= sport.getJSONObject("activity").has(s);
                if (!any) continue;
            }
            if (types.contains("myVideos") && !v.getString("userName").equals(get(p, "userName"))) continue;
            if ("1".equals(get(p, "hd")) && !v.getJSONObject("bestQuality").getString("name").equals("hd")) continue;
            if (get(p, "source") != null && !v.getString("source").equals(get(p, "source"))) continue;
            if ("1".equals(get(p, "sectionEdited")) && sport.getInt("sectionEdited") != 1) continue;
            if (!range(p, "Duration", v.getDouble("duration")) || !range(p, "Length", v.getDouble("length"))
                    || !range(p, "AvgSpeed", sport.getDouble("averageSpeed"))
                    || !range(p, "AvgPositiveSlope", sport.getDouble("averagePositiveSlope"))
                    || !range(p, "PositiveSlope", sport.getDouble("positiveSlope"))) continue;
            if (point != null) {
                JSONObject start = v.getJSONArray("coordinates").getJSONObject(0);
                double km = distanceKm(point[0], point[1], start.getDouble("lat"), start.getDouble("lng"));
                if (km > 100) continue;
                v = new JSONObject(v.toString()).put("searchDistance", km);
            } else if (search && query != null) {
                String q = query.toLowerCase(Locale.ROOT);
                if (!(v.getString("title") + " " + v.getString("country") + " " + v.getString("userName")).toLowerCase(Locale.ROOT).contains(q)) continue;
            }
            out.add(v);
        }
        final String order = point != null ? "searchDistance" : types.contains("mostViewed") ? "viewCount" : "dateRecord";
        out.sort((a, b) -> {
            double x = order.equals("viewCount") ? a.optJSONObject("stats").optDouble("viewCount") : a.optDouble(order);
            double y = order.equals("viewCount") ? b.optJSONObject("stats").optDouble("viewCount") : b.optDouble(order);
            return order.equals("searchDistance") ? Double.compare(x, y) : Double.compare(y, x);
        });
        return out;
    }

    private static boolean range(Map<String, List<String>> p, String name, double value) {
        String min = get(p, "min" + name);
        String max = get(p, "max" + name);
        return (min == null || value >= Double.parseDouble(min)) && (max == null || value <= Double.parseDouble(max));
    }

    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private Page page(List<JSONObject> list, Map<String, List<String>> p, String offsetName, boolean wrap) throws JSONException {
        int from = Math.min(list.size(), Integer.parseInt(get(p, offsetName, "0")));
        int to = Math.min(list.size(), from + Integer.parseInt(get(p, "limit", "12")));
        JSONArray rows = new JSONArray();
        for (JSONObject v : list.subList(from, to)) {
            v = new JSONObject(v.toString());
            hosted(v.getJSONObject("thumbnailUrl"));
            rows.put(wrap ? new JSONObject().put("data", v) : v);
        }
        return new Page(list.size(), rows);
    }

    /** Image paths of the data file become URLs on this server. */
    private JSONObject hosted(JSONObject images) throws JSONException {
        for (java.util.Iterator<String> k = images.keys(); k.hasNext(); ) {
            String key = k.next();
            images.put(key, baseUrl() + images.getString(key));
        }
        return images;
    }

    private JSONObject video(String id) throws JSONException {
        return find(data.getJSONArray("videos"), "id", id);
    }

    private static JSONObject find(JSONArray array, String key, String value) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            if (array.getJSONObject(i).optString(key).equals(value)) return array.getJSONObject(i);
        }
        return null;
    }

    private String newToken(Map<String, String> tokens, String user) {
        String token = "tok" + (nextId++) + Long.toHexString(System.nanoTime());
        tokens.put(token, user);
        return token;
    }

    private String newCode(String user) throws JSONException {
        if (!users.containsKey(user)) {
            int id = nextId++;
            users.put(user, new JSONObject().put("id", id).put("hashId", Integer.toHexString(user.hashCode()) + id)
                    .put("ldid", "ld" + id).put("requestKey", "rk" + Long.toHexString(System.nanoTime()))
                    .put("settings", new JSONObject(data.getJSONObject("defaultSettings").toString())));
        }
        String code = "code" + (nextId++);
        codes.put(code, user);
        return code;
    }

    /** The sign-in page: a form for a name, then a redirect to redirectUri with a code for it. */
    private void page(HttpExchange ex, String path, Map<String, List<String>> p) throws IOException, JSONException {
        String redirect = get(p, "redirectUri", "");
        if (path.equals("oauth/authorize") && get(p, "name") != null) {
            ex.getResponseHeaders().set("Location", redirect + (redirect.contains("?") ? "&" : "?") + "code=" + newCode(get(p, "name")));
            send(ex, 302, "text/plain", "");
        } else if (path.equals("oauth/authorize")) {
            send(ex, 200, "text/html", "<html><body><form method=\"get\" action=\"/oauth/authorize\">"
                    + "<input type=\"hidden\" name=\"redirectUri\" value=\"" + redirect.replace("\"", "&quot;") + "\"/>"
                    + "<input name=\"name\"/><input type=\"submit\" value=\"Sign in\"/></form></body></html>");
        } else {
            send(ex, 200, "text/html", "<html><body>" + path + "</body></html>");
        }
    }

    private static void parse(String query, Map<String, List<String>> into) throws java.io.UnsupportedEncodingException {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.computeIfAbsent(key, k -> new ArrayList<>()).add(eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static String get(Map<String, List<String>> p, String key) {
        List<String> v = p.get(key);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    private static String get(Map<String, List<String>> p, String key, String fallback) {
        String v = get(p, key);
        return v == null || v.isEmpty() ? fallback : v;
    }

    private static String camelCase(String endpoint) {
        StringBuilder b = new StringBuilder();
        boolean up = false;
        for (char c : endpoint.toCharArray()) {
            if (c == '/') up = true;
            else { b.append(up ? Character.toUpperCase(c) : c); up = false; }
        }
        return b.toString();
    }

    private static String hmacSha1(String value, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            StringBuilder b = new StringBuilder();
            for (byte x : mac.doFinal(value.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x & 0xff));
            return b.toString();
        } catch (java.security.GeneralSecurityException e) {
            return null;
        }
    }

    private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        send(ex, code, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(bytes);
            out.close();
        }
        ex.close();
    }
}
