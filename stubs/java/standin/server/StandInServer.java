// Stand-in for the servers the app talks to, which can't be reached here: the app server
// (LannorenApi: content, status, end users, gadgets, take-away carts and orders, sign-up and profile
// update), the podcast and RSS feed proxies, the YouTube Data API v3, the twitter timeline path,
// the push registration JSON-RPC server and Google's directions API. One HTTP server (the JDK's
// com.sun.net.httpserver) answers them all from one sample store (store.json, next to this class on the classpath, from
// stubs/server) and from the state it keeps: end users and tokens, carts by session token, orders
// and points, bookings, stamps, delivery addresses, calendar data, registrations.
// Run: StandInServer.start(port) (0 = a free port), or main with the port as argument.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class StandInServer {

    /** The app paths: /native/api/v{version}/apps/{key}. */
    private static final String APP = "/native/api/v[^/]+/apps/[^/]+";
    private static final String WIDGET = APP + "/widgets/{w}";
    private static final String CART = WIDGET + "/cart";
    private static final String ME = APP + "/end_users/me";

    private final HttpServer mServer;
    private final String mBase;
    private static final JsonParser PARSER = new JsonParser();
    private final Gson mGson = new Gson();
    private final JsonObject mStore;
    private final List<Route> mRoutes = new ArrayList<>();
    private final Random mRandom = new Random();
    private long mNextId = 10000;

    // state
    private final Map<String, JsonObject> mTokens = new HashMap<>();
    private final Map<String, Cart> mCarts = new HashMap<>();
    private final List<JsonObject> mOrders = new ArrayList<>();
    private final Map<String, Card> mCards = new HashMap<>();
    private final Map<String, String> mCaptchas = new HashMap<>();
    private final List<JsonObject> mAccessRequests = new ArrayList<>();
    private final Map<Long, List<String>> mEmailLists = new HashMap<>();
    private final List<JsonObject> mRegistrations = new ArrayList<>();
    private final Map<String, byte[]> mAvatars = new HashMap<>();
    private final List<String> mPasswordResets = new ArrayList<>();
    private boolean mAppBlocked;
    private volatile long mStatusDelay;
    private volatile long mContentDelay;
    private volatile long mSignUpDelay;
    private volatile boolean mProxyDown;

    public static void main(String[] args) throws IOException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in server on " + server.getBaseUrl());
    }

    public static StandInServer start(int port) throws IOException {
        return new StandInServer(port);
    }

    private StandInServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mBase = "http://127.0.0.1:" + mServer.getAddress().getPort();
        mStore = PARSER.parse(read(StandInServer.class.getResourceAsStream("store.json")).replace("${base}", mBase)).getAsJsonObject();
        for (JsonObject user : users()) {
            withDefaults(user);
        }
        routes();
        mServer.createContext("/", this::handle);
        mServer.setExecutor(Executors.newFixedThreadPool(4));
        mServer.start();
    }

    public String getBaseUrl() {
        return mBase;
    }

    public void stop() {
        mServer.stop(0);
        ((java.util.concurrent.ExecutorService) mServer.getExecutor()).shutdownNow();
    }

    /** While set, the app's content answers the error app_blocked (the store owner blocked the app). */
    public synchronized void setAppBlocked(boolean blocked) {
        mAppBlocked = blocked;
    }

    /** The app's status answers this many milliseconds late (0: at once). */
    public void setStatusDelay(long millis) {
        mStatusDelay = millis;
    }

    /** The app's content answers this many milliseconds late (0: at once). */
    public void setContentDelay(long millis) {
        mContentDelay = millis;
    }

    /** The sign-up answers this many milliseconds late (0: at once). */
    public void setSignUpDelay(long millis) {
        mSignUpDelay = millis;
    }

    /** While set, every request gets the HTML error page of a proxy whose server is down. */
    public void setProxyDown(boolean down) {
        mProxyDown = down;
    }

    /** Whether the app's status asks the end user to log in first. */
    public synchronized void setProtection(boolean protection) {
        mStore.getAsJsonObject("status").addProperty("protection", protection);
    }

    /**
     * With on, a second take-away gadget with this id: a copy of the first whose item ids are raised
     * by id * 1000 and whose product names end in " 2"; without, it goes again.
     */
    public synchronized void setSecondShop(long id, boolean on) {
        if (!on) {
            mStore.getAsJsonArray("gadgets").remove(gadget(id));
            return;
        }
        JsonObject shop = copy(gadget("take_away"));
        shop.addProperty("id", id);
        shop.addProperty("title", "Second shop");
        renumber(shop.get("items"), id);
        mStore.getAsJsonArray("gadgets").add(shop);
    }

    private static void renumber(JsonElement element, long id) {
        if (element.isJsonArray()) {
            for (JsonElement child : element.getAsJsonArray()) {
                renumber(child, id);
            }
        } else if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                if ("id".equals(entry.getKey())) {
                    entry.setValue(new JsonPrimitive(entry.getValue().getAsLong() + id * 1000));
                } else if ("added_widget_id".equals(entry.getKey())) {
                    entry.setValue(new JsonPrimitive(id));
                } else if ("name".equals(entry.getKey()) && element.getAsJsonObject().has("type")) {
                    entry.setValue(new JsonPrimitive(entry.getValue().getAsString() + " 2"));
                } else {
                    renumber(entry.getValue(), id);
                }
            }
        }
    }

    /** Keeps only the first count items of the gadget with the key. */
    public synchronized void keepItems(String key, int count) {
        JsonArray items = gadget(key).getAsJsonArray("items");
        while (items.size() > count) {
            items.remove(count);
        }
    }

    /** Adds numbered copies of a take-away category's first product until it holds count products. */
    public synchronized void fillCategory(long categoryId, int count) {
        JsonArray items = find(gadget("take_away"), categoryId).getAsJsonArray("items");
        for (int i = items.size() + 1; i <= count; i++) {
            JsonObject copy = PARSER.parse(items.get(0).toString()).getAsJsonObject();
            copy.addProperty("id", categoryId * 1000 + i);
            copy.addProperty("name", string(copy, "name") + " " + i);
            items.add(copy);
        }
    }

    /** Moves every placed order the given number of days into the past. */
    public synchronized void ageOrders(int days) {
        for (JsonObject order : mOrders) {
            long created = order.get("created_ms").getAsLong() - days * 86400000L;
            order.addProperty("created_ms", created);
            order.addProperty("created_at", format("yyyy-MM-dd'T'HH:mm:ss'Z'", created));
        }
    }

    /** Whether the take-away gadgets share one points account (the app's shared_ta_points). */
    public synchronized void setSharedPoints(boolean shared) {
        mStore.getAsJsonObject("app").addProperty("shared_ta_points", shared);
    }

    /** Whether end users may sign up themselves; otherwise a protected app only takes access requests. */
    public synchronized void setCanRegister(boolean canRegister) {
        mStore.getAsJsonObject("status").addProperty("can_register", canRegister);
    }

    /** The push registrations the server recorded ({registration_id, viewuid, udid}). */
    public synchronized List<JsonObject> getRegistrations() {
        return new ArrayList<>(mRegistrations);
    }

    // ---- routing

    private interface Handler {
        Object handle(Req r) throws IOException;
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.pattern = Pattern.compile(path.replace(".", "\\.").replaceAll("\\{(\\w+)\\}", "(?<$1>[^/]+)"));
            this.handler = handler;
        }
    }

    private void route(String method, String path, Handler handler) {
        mRoutes.add(new Route(method, path, handler));
    }

    private void routes() {
        // app
        route("GET", APP + "/content.json", r -> content());
        route("GET", APP + "/status.json", r -> mStore.get("status"));
        route("GET", APP + "/publish_data.json", r -> mStore.get("publish_data"));
        route("GET", APP + "/credentials.json", r -> mStore.get("credentials"));
        route("GET", "/native/api/v[^/]+/countries.json", r -> mStore.get("countries"));
        route("GET", APP + "/search.json", this::search);
        route("GET", "/native/api/captcha.json", this::captcha);
        route("POST", APP + "/access_requests.json", this::requestAccess);
        route("GET", WIDGET + ".json", r -> gadget(r.id("w")));
        // end users
        route("POST", APP + "/end_users/login.json", this::login);
        route("POST", APP + "/end_users/signup.json", this::signUp);
        route("PUT", ME + "/update.json", this::updateProfile);
        route("POST", APP + "/end_users/password.json", this::forgotPassword);
        route("PUT", ME + "/password.json", this::changePassword);
        route("GET", ME + ".json", r -> userJson(r.user()));
        route("POST", ME + "/authentications/{provider}.json", this::linkAuthentication);
        route("DELETE", ME + "/authentications/{provider}.json", this::unlinkAuthentication);
        route("GET", ME + "/delivery_locations.json", r -> r.user().get("delivery_locations"));
        route("POST", ME + "/delivery_locations.json", r -> saveLocation(r, 0));
        route("PUT", ME + "/delivery_locations/{id}.json", r -> saveLocation(r, r.id("id")));
        route("DELETE", ME + "/delivery_locations/{id}.json", this::removeLocation);
        route("GET", ME + "/orders.json", this::orderHistory);
        route("GET", "/avatars/{name}", r -> mAvatars.get(r.p("name")));
        // gadgets
        route("GET", WIDGET + "/bookings.json", this::bookingDay);
        route("POST", WIDGET + "/bookings.json", this::createBooking);
        route("POST", WIDGET + "/email_list_items.json", this::createEmailListItem);
        route("GET", WIDGET + "/calendar_data.json", this::calendarList);
        route("POST", WIDGET + "/calendar_data.json", r -> saveCalendarData(r, 0));
        route("GET", WIDGET + "/calendar_data/{id}.json", r -> calendarData(r.id("id")));
        route("PUT", WIDGET + "/calendar_data/{id}.json", r -> saveCalendarData(r, r.id("id")));
        route("DELETE", WIDGET + "/calendar_data/{id}.json", this::removeCalendarData);
        route("GET", WIDGET + "/participations/{id}.json", this::participation);
        route("GET", WIDGET + "/programs/{id}.json", this::program);
        route("GET", WIDGET + "/stamps.json", this::stamps);
        route("POST", WIDGET + "/stamps/{id}/issuances.json", r -> stamp(r, false));
        route("POST", WIDGET + "/stamps/{id}/clear.json", r -> stamp(r, true));
        route("GET", WIDGET + "/promo.json", this::promo);
        route("GET", WIDGET + "/promo/carts.json", this::promoCarts);
        // take-away
        route("GET", WIDGET + "/tabs.json", this::tabs);
        route("GET", WIDGET + "/items.json", this::items);
        route("GET", WIDGET + "/items/{id}.json", r -> find(taGadget(r), r.id("id")));
        route("GET", WIDGET + "/items/{id}/{seq}.json", r -> sibling(r, "item"));
        route("GET", WIDGET + "/categories/{id}/{seq}.json", r -> sibling(r, "category"));
        route("GET", CART + ".json", r -> orderJson(cart(r)));
        route("PUT", CART + ".json", this::updateCart);
        route("POST", CART + "/items.json", this::addToCart);
        route("POST", CART + "/quick/{id}.json", r -> quickAdd(r, true));
        route("DELETE", CART + "/quick/{id}.json", r -> quickAdd(r, false));
        route("DELETE", CART + "/{type}/{id}.json", this::removeFromCart);
        route("POST", CART + "/process.json", this::processCart);
        route("POST", CART + "/invoice.json", r -> placeOrder(r, null, "new"));
        route("POST", CART + "/paypal.json", r -> placeOrder(r, required(r.form().get("paypal_payment"), "paypal_payment"), "paid"));
        route("POST", CART + "/stripe.json", r -> placeOrder(r, required(r.form().get("stripe_token"), "stripe_token"), "paid"));
        route("POST", CART + "/points.json", r -> placeOrder(r, "points", "paid"));
        route("POST", WIDGET + "/orders/{id}/reorder.json", this::reorder);
        // other servers
        route("GET", "/native/api/twitter/statuses/user_timeline.json", this::tweets);
        route("GET", "/sproxy/", r -> feedXml(r.q("url")));
        route("GET", "/pproxy/", r -> feedXml(r.q("url")));
        route("GET", "/youtube/v3/{what}", this::youtube);
        route("POST", "/pm_api/gcm_registration", this::pushRegistration);
        route("GET", "/images/{name}", r -> image(r.p("name")));
        route("GET", "/maps/api/directions/json", this::directions);
    }

    // ---- Google directions (utils.mapnavigator.Navigator)

    /**
     * Driving directions in the shape of Google's directions API: a route goes along the meridian,
     * then along the parallel (an L on a street grid); with alternatives=true the other L as well.
     */
    private Object directions(Req r) {
        JsonObject answer = new JsonObject();
        JsonArray routes = new JsonArray();
        // Only "lat,lng" pairs are read, and anything else gives INVALID_REQUEST. Google's
        // directions API also accepts place names and addresses as origin or destination and
        // geocodes them.
        double[] from = latLng(r.q("origin"));
        double[] to = latLng(r.q("destination"));
        answer.addProperty("status", from == null || to == null ? "INVALID_REQUEST" : "OK");
        if (from != null && to != null) {
            routes.add(directionsRoute(from, new double[]{to[0], from[1]}, to));
            if ("true".equals(r.q("alternatives"))) {
                routes.add(directionsRoute(from, new double[]{from[0], to[1]}, to));
            }
        }
        answer.add("routes", routes);
        return answer;
    }

    private static double[] latLng(String text) {
        String[] parts = text == null ? new String[0] : text.split(",");
        try {
            return parts.length == 2 ? new double[]{Double.parseDouble(parts[0]), Double.parseDouble(parts[1])} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** One route through the points: its length (great circle), time at 30 km/h and encoded polyline. */
    private static JsonObject directionsRoute(double[]... points) {
        double meters = 0;
        StringBuilder polyline = new StringBuilder();
        long lastLat = 0;
        long lastLng = 0;
        for (int i = 0; i < points.length; i++) {
            if (i > 0) {
                double dLat = Math.toRadians(points[i][0] - points[i - 1][0]);
                double dLng = Math.toRadians(points[i][1] - points[i - 1][1]);
                double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(points[i - 1][0]))
                        * Math.cos(Math.toRadians(points[i][0])) * Math.pow(Math.sin(dLng / 2), 2);
                meters += 2 * 6371000 * Math.asin(Math.sqrt(h));
            }
            long lat = Math.round(points[i][0] * 1e5);
            long lng = Math.round(points[i][1] * 1e5);
            encodePolylineValue(lat - lastLat, polyline);
            encodePolylineValue(lng - lastLng, polyline);
            lastLat = lat;
            lastLng = lng;
        }
        // Travel time is the distance at a fixed 30 km/h whatever mode is asked for, e.g. 5000 m
        // gives 600 s. Google's API times each route by the requested mode and the roads taken.
        long seconds = Math.round(meters / (30 / 3.6));
        // Each route gets one leg holding only distance and duration, plus overview_polyline.
        // Google's routes also carry steps, start and end addresses and bounds.
        JsonObject leg = new JsonObject();
        leg.add("distance", mapsValue(Math.round(meters), String.format(Locale.US, "%.1f km", meters / 1000)));
        // Rounds up to whole minutes and always writes "mins": 45 s gives "1 mins" and 5400 s
        // gives "90 mins". Google writes "1 min" and uses hours for longer trips.
        leg.add("duration", mapsValue(seconds, (seconds + 59) / 60 + " mins"));
        JsonArray legs = new JsonArray();
        legs.add(leg);
        JsonObject overview = new JsonObject();
        overview.addProperty("points", polyline.toString());
        JsonObject route = new JsonObject();
        route.add("legs", legs);
        route.add("overview_polyline", overview);
        return route;
    }

    private static JsonObject mapsValue(long value, String text) {
        JsonObject result = new JsonObject();
        result.addProperty("value", value);
        result.addProperty("text", text);
        return result;
    }

    /** Google's polyline encoding: zig-zag sign, then 5-bit chunks offset by 63, low chunk first. */
    private static void encodePolylineValue(long value, StringBuilder out) {
        long v = value < 0 ? ~(value << 1) : value << 1;
        while (v >= 0x20) {
            out.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        out.append((char) (v + 63));
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            if (path.endsWith("/status.json")) {
                java.util.concurrent.locks.LockSupport.parkNanos(mStatusDelay * 1000000L);
            } else if (path.endsWith("/content.json")) {
                java.util.concurrent.locks.LockSupport.parkNanos(mContentDelay * 1000000L);
            } else if (path.endsWith("/signup.json")) {
                java.util.concurrent.locks.LockSupport.parkNanos(mSignUpDelay * 1000000L);
            }
            if (mProxyDown) {
                respond(exchange, 502, "<html><body><h1>502 Bad Gateway</h1></body></html>");
                return;
            }
            for (Route route : mRoutes) {
                Matcher m = route.pattern.matcher(path);
                if (route.method.equals(exchange.getRequestMethod()) && m.matches()) {
                    Object result;
                    synchronized (this) {
                        result = route.handler.handle(new Req(exchange, m));
                    }
                    respond(exchange, result == null ? 204 : 200, result);
                    return;
                }
            }
            throw new ApiError(404, "not_found", "No route for " + exchange.getRequestMethod() + " " + path);
        } catch (ApiError e) {
            JsonObject error = new JsonObject();
            error.addProperty("code", e.code);
            error.addProperty("message", e.getMessage());
            error.add("details", e.details);
            JsonObject body = new JsonObject();
            body.add("error", error);
            respond(exchange, e.status, body);
        } catch (RuntimeException e) {
            e.printStackTrace();
            respond(exchange, 500, "{\"error\":{\"code\":\"server_error\",\"message\":\"" + e + "\"}}");
        }
    }

    private void respond(HttpExchange exchange, int status, Object result) throws IOException {
        byte[] bytes = null;
        String type = "application/json; charset=utf-8";
        if (result instanceof byte[]) {
            bytes = (byte[]) result;
            type = "image/png";
        } else if (result != null) {
            String text = result instanceof String ? (String) result : mGson.toJson(result);
            if (text.startsWith("<")) {
                type = "application/rss+xml; charset=utf-8";
            }
            bytes = text.getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes == null ? -1 : bytes.length);
        if (bytes != null) {
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
        }
        exchange.close();
    }

    /** An error answer: {"error": {"code", "message", "details"}} with a 4xx status. */
    private static final class ApiError extends RuntimeException {
        final int status;
        final String code;
        final JsonElement details;

        ApiError(int status, String code, String message) {
            this(status, code, message, JsonNull.INSTANCE);
        }

        ApiError(int status, String code, String message, JsonElement details) {
            super(message);
            this.status = status;
            this.code = code;
            this.details = details;
        }
    }

    /** One request: path groups, query, body (JSON, form or multipart) and the token's end user. */
    private final class Req {
        final Matcher m;
        final Map<String, String> query;
        final byte[] body;
        final String contentType;
        final String authorization;

        Req(HttpExchange exchange, Matcher m) throws IOException {
            this.m = m;
            this.query = decodeForm(exchange.getRequestURI().getRawQuery());
            this.body = readBytes(exchange.getRequestBody());
            this.contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            this.authorization = exchange.getRequestHeaders().getFirst("Authorization");
        }

        String p(String name) {
            return m.group(name);
        }

        long id(String name) {
            return Long.parseLong(p(name));
        }

        String q(String name) {
            return query.get(name);
        }

        JsonObject json() {
            return PARSER.parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        }

        Map<String, String> form() {
            return decodeForm(new String(body, StandardCharsets.UTF_8));
        }

        /** The end user of the Authorization token, or null. */
        JsonObject userOrNull() {
            return authorization == null ? null : mTokens.get(authorization.replace("Token token=", ""));
        }

        JsonObject user() {
            JsonObject user = userOrNull();
            if (user == null) {
                throw new ApiError(401, "unauthorized", "Please log in");
            }
            return user;
        }

        /** The api_session_token of the query, form or JSON body. */
        String session() {
            String session = q("api_session_token");
            if (session == null && contentType.startsWith("application/x-www-form-urlencoded")) {
                session = form().get("api_session_token");
            } else if (session == null && body.length > 0) {
                session = string(json(), "api_session_token");
            }
            return required(session, "api_session_token");
        }
    }

    // ---- app

    private JsonObject content() {
        if (mAppBlocked) {
            throw new ApiError(403, "app_blocked", "This app is blocked by its owner.");
        }
        JsonObject content = copy(mStore.getAsJsonObject("app"));
        content.add("gadgets", mStore.get("gadgets"));
        return content;
    }

    private JsonObject gadget(long id) {
        for (JsonElement gadget : mStore.getAsJsonArray("gadgets")) {
            if (gadget.getAsJsonObject().get("id").getAsLong() == id) {
                return gadget.getAsJsonObject();
            }
        }
        throw new ApiError(404, "not_found", "No gadget " + id);
    }

    private JsonObject gadget(String key) {
        for (JsonElement gadget : mStore.getAsJsonArray("gadgets")) {
            if (key.equals(string(gadget.getAsJsonObject(), "key"))) {
                return gadget.getAsJsonObject();
            }
        }
        throw new ApiError(404, "not_found", "No gadget " + key);
    }

    private static final Map<String, String> SEARCH_TYPES = new HashMap<>();

    static {
        SEARCH_TYPES.put("you_tube", "youtube");
        SEARCH_TYPES.put("employees", "employers");
        SEARCH_TYPES.put("about_us", "about");
        SEARCH_TYPES.put("events", "guestlist");
    }

    /** Groups per gadget of the items whose name or title holds the query (any case). */
    private JsonArray search(Req r) {
        String query = required(r.q("query"), "query").toLowerCase(Locale.ROOT);
        JsonArray groups = new JsonArray();
        for (JsonElement element : mStore.getAsJsonArray("gadgets")) {
            JsonObject gadget = element.getAsJsonObject();
            JsonArray datas = new JsonArray();
            for (JsonObject item : flatten(gadget.getAsJsonArray("items"), null)) {
                String name = item.has("name") ? string(item, "name") : string(item, "title");
                if (name != null && name.toLowerCase(Locale.ROOT).contains(query)) {
                    datas.add(object("id", item.get("id"), "type", "category".equals(string(item, "type")) ? "category" : "item", "name", name));
                }
            }
            if (datas.size() > 0) {
                String key = string(gadget, "key");
                groups.add(object("id", gadget.get("id"), "type", "widget", "name", gadget.get("title"), "added_widget_id", gadget.get("id"),
                        "widget_type", SEARCH_TYPES.containsKey(key) ? SEARCH_TYPES.get(key) : key, "datas", datas));
            }
        }
        return groups;
    }

    /** A five-letter code for the session, drawn as an SVG image. */
    private JsonObject captcha(Req r) {
        String code = "";
        for (int i = 0; i < 5; i++) {
            code += (char) ('A' + mRandom.nextInt(26));
        }
        mCaptchas.put(required(r.q("session_id"), "session_id"), code);
        String svg = "<svg xmlns='http://www.w3.org/2000/svg' width='120' height='40'><text x='10' y='28' font-size='24'>" + code + "</text></svg>";
        return object("image", "data:image/svg+xml;base64," + Base64.getEncoder().encodeToString(svg.getBytes(StandardCharsets.UTF_8)));
    }

    private JsonObject requestAccess(Req r) {
        JsonObject body = r.json();
        String code = mCaptchas.get(string(body, "session_id"));
        if (code == null || !code.equalsIgnoreCase(string(body, "captcha"))) {
            throw new ApiError(422, "captcha_invalid", "The code from the image is not correct");
        }
        checkEmail(string(body, "email"));
        mCaptchas.remove(string(body, "session_id"));
        mAccessRequests.add(body);
        return new JsonObject();
    }

    // ---- end users

    private JsonObject login(Req r) {
        JsonObject body = r.json();
        JsonObject user = null;
        if (body.has("authentication")) {
            JsonObject auth = body.getAsJsonObject("authentication");
            for (JsonObject candidate : users()) {
                for (JsonElement linked : array(candidate, "authentications")) {
                    if (string(auth, "provider").equals(string(linked.getAsJsonObject(), "provider"))
                            && string(auth, "uid").equals(string(linked.getAsJsonObject(), "uid"))) {
                        user = candidate;
                    }
                }
            }
            if (user == null) {
                throw new ApiError(400, "not_registered", "No account is linked to this " + string(auth, "provider") + " login");
            }
        } else {
            String login = string(body, "login");
            for (JsonObject candidate : users()) {
                if (login != null && (login.equals(string(candidate, "login")) || login.equalsIgnoreCase(string(candidate, "email")))) {
                    user = candidate;
                }
            }
            if (user == null || !string(user, "password").equals(string(body, "password"))) {
                throw new ApiError(400, "invalid_credentials", "Login or password is not correct");
            }
        }
        if (body.has("android_device")) {
            user.add("android_device", body.get("android_device"));
        }
        return object("token", newToken(user));
    }

    /** Password reset instructions go to the e-mail of the end user with this login or e-mail. */
    private JsonObject forgotPassword(Req r) {
        String login = required(r.form().get("login"), "login");
        for (JsonObject user : users()) {
            if (login.equals(string(user, "login")) || login.equalsIgnoreCase(string(user, "email"))) {
                mPasswordResets.add(string(user, "email"));
                return new JsonObject();
            }
        }
        throw new ApiError(404, "not_found", "No account has this login or e-mail");
    }

    private JsonObject changePassword(Req r) {
        JsonObject user = r.user();
        Map<String, String> form = r.form();
        if (!string(user, "password").equals(form.get("current_password"))) {
            throw new ApiError(422, "invalid_password", "The current password is not correct", object("password", array("is not correct")));
        }
        String password = required(form.get("password"), "password");
        if (password.length() < 6) {
            throw new ApiError(422, "invalid_password", "The password needs six characters or more", object("password", array("is too short")));
        }
        user.addProperty("password", password);
        return new JsonObject();
    }

    /** The code the session's captcha image shows, as the end user reads it. */
    public synchronized String getCaptchaCode(String sessionId) {
        return mCaptchas.get(sessionId);
    }

    /** The e-mail addresses password reset instructions were sent to, oldest first. */
    public synchronized List<String> getPasswordResets() {
        return mPasswordResets;
    }

    private String newToken(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        mTokens.put(token, user);
        return token;
    }

    /** An end user keeps custom field values and points (by gadget id) in objects, links and addresses in lists. */
    private static JsonObject withDefaults(JsonObject user) {
        for (String name : new String[]{"custom_fields", "points", "authentications", "delivery_locations"}) {
            if (!user.has(name)) {
                user.add(name, name.startsWith("a") || name.startsWith("d") ? new JsonArray() : new JsonObject());
            }
        }
        return user;
    }

    private List<JsonObject> users() {
        List<JsonObject> users = new ArrayList<>();
        for (JsonElement user : mStore.getAsJsonArray("end_users")) {
            users.add(user.getAsJsonObject());
        }
        return users;
    }

    /** Multipart sign-up: end_user[...] fields; a new end user and its token. */
    private JsonObject signUp(Req r) {
        JsonObject user = withDefaults(object("id", ++mNextId));
        applyProfile(user, multipart(r), true);
        mStore.getAsJsonArray("end_users").add(user);
        return object("token", newToken(user));
    }

    /** Multipart profile update of the token's end user; a new password needs the current one. */
    private JsonObject updateProfile(Req r) {
        JsonObject user = r.user();
        applyProfile(user, multipart(r), false);
        return userJson(user);
    }

    private void applyProfile(JsonObject user, Map<String, Object> fields, boolean signUp) {
        JsonObject changed = copy(user);
        JsonObject auth = new JsonObject();
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            Matcher m = Pattern.compile("end_user\\[(\\w+)\\](?:\\[(\\w+)\\])?(?:\\[(\\w+)\\])?").matcher(field.getKey());
            if (!m.matches()) {
                continue;
            }
            if (field.getValue() instanceof byte[]) {
                mAvatars.put(user.get("id") + ".jpg", (byte[]) field.getValue());
                String url = mBase + "/avatars/" + user.get("id") + ".jpg";
                changed.add("avatar", object("original", url, "medium", url));
            } else if ("custom_fields".equals(m.group(1))) {
                changed.getAsJsonObject("custom_fields").addProperty(m.group(2), (String) field.getValue());
            } else if ("authentications_attributes".equals(m.group(1))) {
                auth.addProperty(m.group(3), (String) field.getValue());
            } else {
                changed.addProperty(m.group(1), (String) field.getValue());
            }
        }
        if (auth.size() > 0) {
            changed.getAsJsonArray("authentications").add(auth);
        }
        JsonObject details = new JsonObject();
        for (JsonObject other : users()) {
            for (String unique : new String[]{"login", "email"}) {
                String value = string(changed, unique);
                if (other != user && value != null && value.equalsIgnoreCase(string(other, unique))) {
                    details.add(unique, array("has already been taken"));
                }
            }
        }
        if (string(changed, "email") == null || !string(changed, "email").contains("@")) {
            details.add("email", array("is invalid"));
        }
        if (details.size() > 0) {
            throw new ApiError(422, "invalid", "The profile could not be saved", details);
        }
        String password = string(changed, "password");
        if (signUp && (password == null || password.length() < 6)) {
            throw new ApiError(422, "invalid_password", "The password needs six characters or more", object("password", array("is too short")));
        }
        if (!signUp && fields.containsKey("end_user[password]") && !string(user, "password").equals(fields.get("end_user[current_password]"))) {
            throw new ApiError(422, "invalid_password", "The current password is not correct", object("password", array("is not correct")));
        }
        changed.remove("current_password");
        for (Map.Entry<String, JsonElement> entry : changed.entrySet()) {
            user.add(entry.getKey(), entry.getValue());
        }
    }

    /** The end user as the app reads it (DataStore.LoginUser), with points per take-away gadget. */
    private JsonObject userJson(JsonObject user) {
        JsonObject json = copy(user);
        json.remove("password");
        json.remove("delivery_locations");
        JsonArray customFields = new JsonArray();
        for (JsonElement field : mStore.getAsJsonObject("status").getAsJsonArray("custom_end_user_fields")) {
            JsonObject value = copy(field.getAsJsonObject());
            value.add("value", user.getAsJsonObject("custom_fields").get(string(value, "id")));
            customFields.add(value);
        }
        json.add("custom_fields", customFields);
        JsonArray widgets = new JsonArray();
        int spent = 0, available = 0, total = 0;
        for (Map.Entry<String, JsonElement> entry : user.getAsJsonObject("points").entrySet()) {
            JsonObject points = copy(entry.getValue().getAsJsonObject());
            points.addProperty("added_widget_id", Long.parseLong(entry.getKey()));
            widgets.add(points);
            spent += points.get("spent").getAsInt();
            available += points.get("available").getAsInt();
            total += points.get("total").getAsInt();
        }
        json.add("points", object("app", object("added_widget_id", 0, "spent", spent, "available", available, "total", total),
                "total_points", available, "widgets", widgets));
        json.addProperty("total_points", available);
        json.addProperty("locations_count", array(user, "delivery_locations").size());
        if (user.has("country_id")) {
            for (JsonElement country : mStore.getAsJsonArray("countries")) {
                if (country.getAsJsonObject().get("id").getAsString().equals(user.get("country_id").getAsString())) {
                    json.add("country", country);
                }
            }
        }
        return json;
    }

    private JsonObject linkAuthentication(Req r) {
        JsonObject auth = r.json();
        unlinkAuthentication(r);
        array(r.user(), "authentications").add(auth);
        return auth;
    }

    private JsonObject unlinkAuthentication(Req r) {
        JsonArray authentications = array(r.user(), "authentications");
        for (int i = authentications.size() - 1; i >= 0; i--) {
            if (r.p("provider").equals(string(authentications.get(i).getAsJsonObject(), "provider"))) {
                authentications.remove(i);
            }
        }
        return object("provider", r.p("provider"));
    }

    private JsonObject saveLocation(Req r, long id) {
        JsonObject location = r.json().getAsJsonObject("delivery_location");
        if (string(location, "address") == null || string(location, "address").isEmpty()) {
            throw new ApiError(422, "invalid", "The address is missing", object("address", array("can't be blank")));
        }
        JsonArray fields = new JsonArray();
        if (location.has("custom_fields")) {
            for (Map.Entry<String, JsonElement> field : location.getAsJsonObject("custom_fields").entrySet()) {
                fields.add(object("id", Long.parseLong(field.getKey()), "value", field.getValue()));
            }
        }
        location.add("custom_fields", fields);
        JsonArray locations = array(r.user(), "delivery_locations");
        if (id == 0) {
            location.addProperty("id", ++mNextId);
            locations.add(location);
        } else {
            location.addProperty("id", id);
            locations.set(indexOf(locations, id), location);
        }
        return location;
    }

    private JsonElement removeLocation(Req r) {
        JsonArray locations = array(r.user(), "delivery_locations");
        return locations.remove(indexOf(locations, r.id("id")));
    }

    /** The token's orders over all take-away gadgets, newest first, of the last week, month or all. */
    private JsonObject orderHistory(Req r) {
        JsonObject user = r.user();
        String period = r.q("period");
        long from = "week".equals(period) ? days(-7) : "month".equals(period) ? days(-30) : 0;
        JsonArray orders = new JsonArray();
        for (int i = mOrders.size() - 1; i >= 0; i--) {
            JsonObject order = mOrders.get(i);
            if (user.get("id").equals(order.get("end_user_id")) && order.get("created_ms").getAsLong() >= from) {
                orders.add(order);
            }
        }
        return object("orders", orders);
    }

    // ---- booking, email list, calendar, program

    /** The day's settings, its bookings and its fully booked slots ("yyyy-MM-dd H:mm"). */
    private JsonObject bookingDay(Req r) {
        JsonObject gadget = gadget(r.id("w"));
        JsonObject settings = gadget.getAsJsonObject("settings");
        Calendar day = utc(Integer.parseInt(r.q("year")), Integer.parseInt(r.q("month")), Integer.parseInt(r.q("day")), 0, 0);
        int interval = settings.get("stringerval_hours").getAsInt() * 60 + settings.get("stringerval_minutes").getAsInt();
        int resources = settings.get("stringerval_resources").getAsInt();
        JsonArray items = new JsonArray();
        Map<Long, Integer> perSlot = new LinkedHashMap<>();
        for (JsonObject booking : flatten(gadget.getAsJsonArray("items"), null)) {
            long start = booking.get("start_at").getAsLong();
            if (start >= day.getTimeInMillis() / 1000 && start < day.getTimeInMillis() / 1000 + 86400) {
                items.add(booking);
                perSlot.put(start, perSlot.containsKey(start) ? perSlot.get(start) + 1 : 1);
            }
        }
        JsonArray blocks = new JsonArray();
        for (Map.Entry<Long, Integer> slot : perSlot.entrySet()) {
            if (slot.getValue() >= resources) {
                blocks.add(format("yyyy-MM-dd H:mm", slot.getKey() * 1000));
            }
        }
        String applyDay = format("yyyy-MM-dd", day.getTimeInMillis());
        JsonObject daySettings = object("interval_hours", settings.get("stringerval_hours"), "interval_minutes", settings.get("stringerval_minutes"),
                "interval_resources", resources, "apply_at", applyDay, "is_block", false, "user_id", mStore.getAsJsonObject("app").get("user_id"));
        return object("day", object("apply_day", applyDay, "day_name_text", format("EEEE", day.getTimeInMillis()), "interval_minutes", interval,
                "interval_resources", resources, "blocks_hash", blocks, "avails_hash", new JsonArray(),
                "added_widget", object("name", gadget.get("title"), "id", gadget.get("id")), "settings", daySettings), "items", items);
    }

    /** A booking of one slot: inside the booking window and opening hours, while the slot has room. */
    private Object createBooking(Req r) {
        JsonObject body = r.json();
        JsonObject gadget = gadget(r.id("w"));
        JsonObject settings = gadget.getAsJsonObject("settings");
        JsonObject data = body.getAsJsonObject("widget_booking_data");
        int hour = body.get("hour").getAsInt();
        Calendar slot = utc(body.get("year").getAsInt(), body.get("month").getAsInt(), body.get("day").getAsInt(), hour, body.get("min").getAsInt());
        long start = slot.getTimeInMillis() / 1000;
        if (slot.getTimeInMillis() < days(0) || slot.getTimeInMillis() >= days(settings.get("ahead_days").getAsInt() + 1)
                || hour < settings.get("day_start_hour").getAsInt() || hour >= settings.get("day_end_hour").getAsInt()) {
            throw new ApiError(422, "out_of_window", "This time can't be booked");
        }
        if (settings.get("is_field_name").getAsBoolean() && (string(data, "client_name") == null || string(data, "client_name").isEmpty())) {
            throw new ApiError(422, "invalid", "The name is missing", object("client_name", array("can't be blank")));
        }
        int taken = 0;
        for (JsonObject booking : flatten(gadget.getAsJsonArray("items"), null)) {
            taken += booking.get("start_at").getAsLong() == start ? 1 : 0;
        }
        if (taken >= settings.get("stringerval_resources").getAsInt()) {
            throw new ApiError(422, "slot_taken", "This time is already booked");
        }
        String service = null;
        for (JsonElement s : array(gadget, "booking_services")) {
            if (s.getAsJsonObject().get("id").equals(data.get("booking_service_id"))) {
                service = string(s.getAsJsonObject(), "name");
            }
        }
        int interval = settings.get("stringerval_hours").getAsInt() * 3600 + settings.get("stringerval_minutes").getAsInt() * 60;
        JsonObject booking = object("id", ++mNextId, "client_name", data.get("client_name"), "client_email", data.get("client_email"),
                "client_phone", data.get("client_phone"), "client_text", data.get("client_text"), "is_urgent", data.get("is_urgent").getAsInt() == 1,
                "client_born", data.get("client_born(1i)") == null ? null : data.get("client_born(1i)").getAsString() + "-"
                        + data.get("client_born(2i)").getAsString() + "-" + data.get("client_born(3i)").getAsString(),
                "name", service, "status", settings.get("is_approve").getAsBoolean() ? 0 : 1, "start_at", start, "end_at", start + interval,
                "created_at", System.currentTimeMillis() / 1000, "updated_at", System.currentTimeMillis() / 1000,
                "iphone_user", object("id", ++mNextId, "deviceid", body.getAsJsonObject("request").get("device_udid"),
                        "fullname", data.get("client_name"), "email", data.get("client_email")));
        gadget.getAsJsonArray("items").add(booking);
        return null;
    }

    private JsonObject createEmailListItem(Req r) {
        String email = r.form().get("email");
        checkEmail(email);
        long widget = r.id("w");
        if (!mEmailLists.containsKey(widget)) {
            mEmailLists.put(widget, new ArrayList<String>());
        }
        mEmailLists.get(widget).add(email);
        return object("id", mEmailLists.get(widget).size(), "email", email);
    }

    /** The widget's calendar entries starting between start_at and end_at (ISO times compare as text). */
    private JsonArray calendarList(Req r) {
        JsonArray list = new JsonArray();
        for (JsonElement element : mStore.getAsJsonArray("calendar_data")) {
            JsonObject data = element.getAsJsonObject();
            String start = string(data, "start_at");
            if (data.get("widget_id").getAsLong() == r.id("w") && (r.q("start_at") == null || start.compareTo(r.q("start_at")) >= 0)
                    && (r.q("end_at") == null || start.compareTo(r.q("end_at")) <= 0)) {
                list.add(data);
            }
        }
        return list;
    }

    private JsonObject calendarData(long id) {
        JsonArray all = mStore.getAsJsonArray("calendar_data");
        return all.get(indexOf(all, id)).getAsJsonObject();
    }

    private JsonObject saveCalendarData(Req r, long id) {
        JsonObject data = r.json().getAsJsonObject("calendar_data");
        if (string(data, "title") == null || string(data, "start_at") == null) {
            throw new ApiError(422, "invalid", "Title and start are needed");
        }
        data.remove("isEditMode");
        data.remove("isOpenedFromProgram");
        data.addProperty("widget_id", r.id("w"));
        JsonArray all = mStore.getAsJsonArray("calendar_data");
        if (id == 0) {
            data.addProperty("id", ++mNextId);
            all.add(data);
        } else {
            data.addProperty("id", id);
            all.set(indexOf(all, id), data);
        }
        if (!data.has("current_start_at")) {
            data.add("current_start_at", data.get("start_at"));
        }
        return data;
    }

    private Object removeCalendarData(Req r) {
        JsonArray all = mStore.getAsJsonArray("calendar_data");
        all.remove(indexOf(all, r.id("id")));
        return null;
    }

    private JsonObject participation(Req r) {
        JsonArray all = mStore.getAsJsonArray("participations");
        JsonObject participation = copy(all.get(indexOf(all, r.id("id"))).getAsJsonObject());
        participation.add("program_data", find(gadget("program"), participation.get("program_id").getAsLong()));
        return participation;
    }

    private JsonObject program(Req r) {
        JsonObject program = copy(find(gadget("program"), r.id("id")));
        if (r.q("participation_id") != null) {
            program.addProperty("participation_id", Long.parseLong(r.q("participation_id")));
        }
        return program;
    }

    // ---- stamps: one card per stamp item and holder (the token's end user, else the session id)

    private static final class Card {
        final List<JsonObject> issuances = new ArrayList<>();
        JsonObject history;
    }

    private Card card(Req r, long itemId) {
        JsonObject user = r.userOrNull();
        String key = itemId + ":" + (user != null ? "u" + user.get("id") : "s" + required(r.q("session_id"), "session_id"));
        if (!mCards.containsKey(key)) {
            mCards.put(key, new Card());
        }
        return mCards.get(key);
    }

    private JsonObject stampData(JsonObject item, Card card) {
        JsonArray issuances = new JsonArray();
        for (JsonObject issuance : card.issuances) {
            issuances.add(issuance);
        }
        return object("id", item.get("id"), "issuances", issuances);
    }

    private JsonObject stamps(Req r) {
        JsonArray items = new JsonArray();
        for (JsonElement item : gadget(r.id("w")).getAsJsonArray("items")) {
            items.add(stampData(item.getAsJsonObject(), card(r, item.getAsJsonObject().get("id").getAsLong())));
        }
        return object("items", items);
    }

    /** With the right code, or a position inside the item's radius: issues a stamp (after the interval) or clears a full card. */
    private JsonObject stamp(Req r, boolean clear) {
        JsonObject item = find(gadget(r.id("w")), r.id("id"));
        Card card = card(r, r.id("id"));
        int collected = card.history == null ? 0 : card.history.get("collected_amount").getAsInt();
        int limit = item.get("quantity").getAsInt();
        long now = System.currentTimeMillis() / 1000;
        JsonObject body = r.json().getAsJsonObject("stamp_issuance");
        if (body.has("code") ? !string(item, "code").equals(string(body, "code")) : !nearStamp(item, body)) {
            throw new ApiError(422, body.has("code") ? "code_not_correct" : "out_of_radius",
                    body.has("code") ? "The code is not correct" : "You are not at the place of this stamp");
        }
        if (clear) {
            if (collected < limit) {
                throw new ApiError(422, "card_not_full", "The card is not full yet");
            }
            for (JsonObject issuance : card.issuances) {
                issuance.addProperty("is_cleared", true);
            }
            card.history.addProperty("finish_time", now);
            card.history = null;
            return object("issuance", null, "stamp_data", stampData(item, card));
        }
        if (collected >= limit && !"true".equals(string(item, "is_unlimited"))) {
            throw new ApiError(422, "card_full", "The card is full");
        }
        JsonObject last = card.issuances.isEmpty() ? null : card.issuances.get(card.issuances.size() - 1);
        if (last != null && last.get("created_at").getAsLong() + item.get("interval_minutes").getAsLong() * 60 > now) {
            throw new ApiError(422, "too_early", "The next stamp can be collected later");
        }
        if (card.history == null) {
            card.history = object("id", ++mNextId, "collected_amount", 0, "limit_amount", limit, "start_time", now, "finish_time", null, "created_at", now);
        }
        card.history.addProperty("collected_amount", collected + 1);
        card.history.addProperty("updated_at", now);
        JsonObject issuance = object("id", ++mNextId, "session_id", r.q("session_id"), "is_cleared", false, "latitude", body.get("latitude"),
                "longitude", body.get("longitude"), "created_at", now, "updated_at", now, "stamp_history", card.history);
        card.issuances.add(issuance);
        return object("issuance", issuance, "stamp_data", stampData(item, card));
    }

    private static boolean nearStamp(JsonObject item, JsonObject position) {
        double lat = position.get("latitude").getAsDouble(), lng = position.get("longitude").getAsDouble();
        List<JsonObject> places = new ArrayList<>();
        places.add(item);
        for (JsonElement location : array(item, "locations")) {
            places.add(location.getAsJsonObject());
        }
        for (JsonObject place : places) {
            double dLat = Math.toRadians(place.get("latitude").getAsDouble() - lat);
            double dLng = Math.toRadians(place.get("longitude").getAsDouble() - lng) * Math.cos(Math.toRadians(lat));
            if (6371000 * Math.sqrt(dLat * dLat + dLng * dLng) <= place.get("radius").getAsDouble()) {
                return true;
            }
        }
        return false;
    }

    // ---- take-away catalogue

    private JsonObject taGadget(Req r) {
        JsonObject gadget = gadget(r.id("w"));
        if (!"take_away".equals(string(gadget, "key"))) {
            throw new ApiError(404, "not_found", "Gadget " + r.p("w") + " is no take-away gadget");
        }
        return gadget;
    }

    /** Every item below the list, depth first, of the given type ("item", "category") or all. */
    private static List<JsonObject> flatten(JsonArray list, String type) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement element : list) {
            if (element.isJsonObject()) {
                JsonObject item = element.getAsJsonObject();
                if (type == null || type.equals(string(item, "type"))) {
                    all.add(item);
                }
                if (item.has("items")) {
                    all.addAll(flatten(item.getAsJsonArray("items"), type));
                }
            }
        }
        return all;
    }

    private static JsonObject find(JsonObject gadget, long id) {
        for (JsonObject item : flatten(gadget.getAsJsonArray("items"), null)) {
            if (item.get("id").getAsLong() == id) {
                return item;
            }
        }
        throw new ApiError(404, "not_found", "No item " + id);
    }

    private JsonObject tabs(Req r) {
        List<JsonObject> products = flatten(taGadget(r).getAsJsonArray("items"), "item");
        return object("newest", byStatus(products, "new"), "hot", byStatus(products, "hot"), "discounted", discounted(products));
    }

    private static JsonArray byStatus(List<JsonObject> products, String status) {
        JsonArray list = new JsonArray();
        for (JsonObject product : products) {
            if (status.equals(string(product.getAsJsonObject("status"), "name"))) {
                list.add(product);
            }
        }
        return list;
    }

    private static JsonArray discounted(List<JsonObject> products) {
        JsonArray list = new JsonArray();
        for (JsonObject product : products) {
            if (product.get("discount").getAsInt() > 0) {
                list.add(product);
            }
        }
        return list;
    }

    /** A page of the catalogue: categories or items of a category (root when none), or items matching a query. */
    private JsonObject items(Req r) {
        JsonObject gadget = taGadget(r);
        // "categories" or "items" alone; no element type gives a level's categories and items
        String type = "categories".equals(r.q("element_type")) ? "category" : "items".equals(r.q("element_type")) ? "item" : null;
        String query = r.q("query");
        List<JsonObject> found = new ArrayList<>();
        if (query != null) {
            for (JsonObject item : flatten(gadget.getAsJsonArray("items"), type)) {
                if (string(item, "name").toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT))) {
                    found.add(item);
                }
            }
        } else {
            JsonArray parent = r.q("category_id") == null ? gadget.getAsJsonArray("items") : find(gadget, Long.parseLong(r.q("category_id"))).getAsJsonArray("items");
            for (JsonElement item : parent) {
                if (type == null || type.equals(string(item.getAsJsonObject(), "type"))) {
                    found.add(item.getAsJsonObject());
                }
            }
        }
        int perPage = r.q("per_page") == null ? 20 : Integer.parseInt(r.q("per_page"));
        int page = r.q("page") == null ? 1 : Integer.parseInt(r.q("page"));
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * perPage; i < Math.min(found.size(), page * perPage); i++) {
            items.add(found.get(i));
        }
        return object("items", items, "total_pages_count", (found.size() + perPage - 1) / perPage);
    }

    /** The next or previous item among its siblings (products of its category, or categories). */
    private JsonObject sibling(Req r, String type) {
        JsonObject gadget = taGadget(r);
        List<JsonObject> siblings = flatten(gadget.getAsJsonArray("items"), type);
        JsonObject item = find(gadget, r.id("id"));
        if ("item".equals(type)) {
            siblings = flatten(find(gadget, item.get("category_id").getAsLong()).getAsJsonArray("items"), type);
        }
        int index = siblings.indexOf(item) + ("prev".equals(r.p("seq")) ? -1 : 1);
        if (index < 0 || index >= siblings.size()) {
            throw new ApiError(404, "not_found", "No " + r.p("seq") + " " + type);
        }
        return siblings.get(index);
    }

    private JsonObject promo(Req r) {
        gadget(r.id("w"));
        JsonObject promo = object("commonId", r.id("w"));
        for (String list : new String[]{"newest", "hot", "discounted", "promo"}) {
            promo.add(list, new JsonArray());
        }
        for (JsonElement element : mStore.getAsJsonArray("gadgets")) {
            JsonObject gadget = element.getAsJsonObject();
            if ("take_away".equals(string(gadget, "key"))) {
                List<JsonObject> products = flatten(gadget.getAsJsonArray("items"), "item");
                JsonArray all = new JsonArray();
                for (JsonObject product : products) {
                    all.add(product);
                }
                JsonArray[] lists = {byStatus(products, "new"), byStatus(products, "hot"), discounted(products), all};
                String[] names = {"newest", "hot", "discounted", "promo"};
                for (int i = 0; i < names.length; i++) {
                    promo.getAsJsonArray(names[i]).add(object("id", gadget.get("id"), "title", gadget.get("title"), "items", lists[i],
                            "settings", gadget.get("settings")));
                }
            }
        }
        return promo;
    }

    private JsonObject promoCarts(Req r) {
        JsonArray carts = new JsonArray();
        for (Cart cart : mCarts.values()) {
            if (cart.session.equals(r.session()) && !cart.lines.isEmpty()) {
                carts.add(orderJson(cart));
            }
        }
        return object("carts", carts);
    }

    // ---- take-away cart and orders

    private static final class Line {
        long id;
        String type;
        JsonObject product;
        JsonObject size;
        int quantity;
        final List<Line> subs = new ArrayList<>();
    }

    private static final class Cart {
        long widget;
        String session;
        final List<Line> lines = new ArrayList<>();
        String deliveryType = "pick_up";
        JsonObject deliveryLocation;
        JsonElement customFields;
        String fromUser;
        JsonElement discountId;
        String payment;
    }

    private Cart cart(Req r) {
        String key = r.p("w") + ":" + r.session();
        if (!mCarts.containsKey(key)) {
            Cart cart = new Cart();
            cart.widget = taGadget(r).get("id").getAsLong();
            cart.session = r.session();
            mCarts.put(key, cart);
        }
        return mCarts.get(key);
    }

    private static int count(Cart cart, JsonObject product) {
        int count = 0;
        for (Line line : cart.lines) {
            count += product == null || line.product == product ? line.quantity : 0;
        }
        return count;
    }

    /** Adds up to the quantity still in stock; more than the per-order maximum is refused. */
    private int add(Cart cart, JsonObject product, JsonObject size, List<JsonObject> subs, int quantity) {
        if (product.has("max_qty_per_order") && count(cart, product) + quantity > product.get("max_qty_per_order").getAsInt()) {
            throw new ApiError(422, "max_qty_per_order", "At most " + product.get("max_qty_per_order") + " of " + string(product, "name") + " per order");
        }
        if (!product.get("remaining_qty_not_limited").getAsBoolean()) {
            quantity = Math.max(0, Math.min(quantity, product.get("remaining_qty").getAsInt() - count(cart, product)));
        }
        if (quantity == 0) {
            return 0;
        }
        for (Line line : cart.lines) {
            if (line.product == product && line.size == size && line.subs.size() == subs.size()) {
                boolean same = true;
                for (Line sub : line.subs) {
                    same &= subs.contains(sub.product);
                }
                if (same) {
                    line.quantity += quantity;
                    for (Line sub : line.subs) {
                        sub.quantity += quantity;
                    }
                    return quantity;
                }
            }
        }
        Line line = newLine(size == null ? "product" : "size", product, size, quantity);
        for (JsonObject sub : subs) {
            line.subs.add(newLine("subproduct", sub, null, quantity));
        }
        cart.lines.add(line);
        return quantity;
    }

    private Line newLine(String type, JsonObject product, JsonObject size, int quantity) {
        Line line = new Line();
        line.id = ++mNextId;
        line.type = type;
        line.product = product;
        line.size = size;
        line.quantity = quantity;
        return line;
    }

    private JsonObject cartAnswer(Cart cart, int added, int removed) {
        return object("items_added", added, "items_removed", removed, "items_count", count(cart, null));
    }

    private JsonObject addToCart(Req r) {
        JsonObject item = r.json().getAsJsonObject("item");
        Cart cart = cart(r);
        int added = addById(cart, item.get("product_id").getAsLong(), item.get("priced_size_id"), array(item, "subproduct_ids"), item.get("quantity").getAsInt());
        return cartAnswer(cart, added, 0);
    }

    /** Adds a product of the cart's gadget by its id, with the size and sub-products of the given ids. */
    private int addById(Cart cart, long productId, JsonElement sizeId, JsonArray subIds, int quantity) {
        JsonObject product = find(gadget(cart.widget), productId);
        JsonObject size = null;
        for (JsonElement s : array(product, "priced_sizes")) {
            size = s.getAsJsonObject().get("id").equals(sizeId) ? s.getAsJsonObject() : size;
        }
        List<JsonObject> subs = new ArrayList<>();
        for (JsonElement group : array(product, "subproducts")) {
            for (JsonElement child : array(group.getAsJsonObject(), "children")) {
                if (subIds.contains(child.getAsJsonObject().get("id"))) {
                    subs.add(child.getAsJsonObject());
                }
            }
        }
        return add(cart, product, size, subs, quantity);
    }

    /** One more or one less of a plain product (no size, no sub-products). */
    private JsonObject quickAdd(Req r, boolean add) {
        JsonObject product = find(taGadget(r), r.id("id"));
        Cart cart = cart(r);
        if (add) {
            return cartAnswer(cart, add(cart, product, null, Collections.<JsonObject>emptyList(), 1), 0);
        }
        for (Line line : cart.lines) {
            if (line.product == product && line.size == null && line.subs.isEmpty()) {
                line.quantity--;
                if (line.quantity == 0) {
                    cart.lines.remove(line);
                }
                return cartAnswer(cart, 0, 1);
            }
        }
        return cartAnswer(cart, 0, 0);
    }

    /** New quantities by line id (0 removes), delivery, custom fields, note and discount. */
    private JsonObject updateCart(Req r) {
        Cart cart = cart(r);
        JsonObject update = r.json().getAsJsonObject("cart");
        JsonObject quantities = update.has("quantities") ? update.getAsJsonObject("quantities") : new JsonObject();
        for (String type : new String[]{"products", "sizes", "subproducts"}) {
            if (quantities.has(type)) {
                for (Map.Entry<String, JsonElement> entry : quantities.getAsJsonObject(type).entrySet()) {
                    Line line = line(cart, type, Long.parseLong(entry.getKey()));
                    int quantity = entry.getValue().getAsInt();
                    if (!"subproducts".equals(type) && line.product.has("max_qty_per_order")
                            && count(cart, line.product) - line.quantity + quantity > line.product.get("max_qty_per_order").getAsInt()) {
                        throw new ApiError(422, "max_qty_per_order", "At most " + line.product.get("max_qty_per_order") + " of "
                                + string(line.product, "name") + " per order");
                    }
                    line.quantity = quantity;
                }
            }
        }
        for (int i = cart.lines.size() - 1; i >= 0; i--) {
            Line line = cart.lines.get(i);
            for (int j = line.subs.size() - 1; j >= 0; j--) {
                if (line.subs.get(j).quantity <= 0) {
                    line.subs.remove(j);
                }
            }
            if (line.quantity <= 0) {
                cart.lines.remove(i);
            }
        }
        if (update.has("delivery_type")) {
            cart.deliveryType = string(update, "delivery_type");
        }
        if (update.has("delivery_location")) {
            cart.deliveryLocation = update.getAsJsonObject("delivery_location");
        }
        cart.customFields = update.has("custom_fields") ? update.get("custom_fields") : cart.customFields;
        cart.fromUser = update.has("from_user") ? string(update, "from_user") : cart.fromUser;
        cart.discountId = update.has("discount_id") ? update.get("discount_id") : cart.discountId;
        return orderJson(cart);
    }

    private Line line(Cart cart, String type, long id) {
        for (Line line : cart.lines) {
            if (line.id == id && type.startsWith(line.type)) {
                return line;
            }
            for (Line sub : line.subs) {
                if (sub.id == id && "subproducts".equals(type)) {
                    return sub;
                }
            }
        }
        throw new ApiError(404, "not_found", "No " + type + " " + id + " in the cart");
    }

    private Object removeFromCart(Req r) {
        Cart cart = cart(r);
        Line line = line(cart, r.p("type"), r.id("id"));
        for (Line owner : cart.lines) {
            owner.subs.remove(line);
        }
        cart.lines.remove(line);
        return null;
    }

    /** The cart as an order: lines with their prices, delivery, additional discount and tax (included). */
    private JsonObject orderJson(Cart cart) {
        JsonObject settings = gadget(cart.widget).getAsJsonObject("settings");
        JsonArray items = new JsonArray();
        double total = 0;
        for (Line line : cart.lines) {
            double unit = line.size != null ? line.size.get("price").getAsDouble() : line.product.get("price").getAsDouble();
            JsonArray subs = new JsonArray();
            for (Line sub : line.subs) {
                subs.add(object("subproduct", sub.product, "price", sub.product.get("price"), "item_id", sub.id, "item_type", "subproduct",
                        "quantity", sub.quantity, "discount", 0, "initial_price", sub.product.get("price")));
                total += sub.product.get("price").getAsDouble() * sub.quantity;
            }
            items.add(object("product", line.product, "size", line.size, "price", unit, "item_id", line.id, "item_type", line.type,
                    "quantity", line.quantity, "discount", line.product.get("discount"), "initial_price", (line.size != null ? line.size : line.product).get("initial_price"), "subproducts", subs));
            total += unit * line.quantity;
        }
        for (JsonElement discount : array(gadget(cart.widget), "discounts")) {
            if (discount.getAsJsonObject().get("id").equals(cart.discountId)) {
                total *= 1 - discount.getAsJsonObject().get("percent").getAsDouble() / 100;
            }
        }
        double delivery = 0;
        for (JsonElement option : array(settings, "delivery_options")) {
            if (string(option.getAsJsonObject(), "name").equals(cart.deliveryType)) {
                delivery = option.getAsJsonObject().get("price").getAsDouble();
            }
        }
        total += cart.lines.isEmpty() ? 0 : delivery;
        return object("widgets", array(cart.widget), "id", 0, "text", cart.fromUser, "created_at", format("yyyy-MM-dd'T'HH:mm:ss'Z'", System.currentTimeMillis()),
                "tax_percent", settings.get("tax_percent"), "tax_title", settings.get("tax_title"), "tax_is_included", settings.get("tax_is_included"),
                "delivery_price", delivery, "total_price", Math.round(total * 100) / 100.0, "delivery_type", cart.deliveryType, "status", "cart",
                "payment_solution", cart.payment, "custom_fields", customFields(cart.customFields, array(settings, "custom_order_fields")), "items", items);
    }

    /** The order's custom field values {"id": value} as the fields of the gadget's custom_order_fields they fill. */
    private static JsonArray customFields(JsonElement values, JsonArray fields) {
        JsonArray list = new JsonArray();
        for (JsonElement field : fields) {
            String id = string(field.getAsJsonObject(), "id");
            if (values != null && values.isJsonObject() && values.getAsJsonObject().has(id)) {
                JsonObject filled = copy(field.getAsJsonObject());
                filled.add("value", values.getAsJsonObject().get(id));
                list.add(filled);
            }
        }
        return list;
    }

    private Object processCart(Req r) {
        Cart cart = cart(r);
        if (cart.lines.isEmpty()) {
            throw new ApiError(422, "cart_empty", "The cart is empty");
        }
        cart.payment = required(r.form().get("payment"), "payment");
        return orderJson(cart);
    }

    /**
     * Places the cart as an order and starts a new cart. Paying with points spends the end user's
     * points of the gadget; other orders of a logged-in end user earn points_reward per
     * amount_for_points of their total.
     */
    private Object placeOrder(Req r, String paidWith, String status) {
        Cart cart = cart(r);
        if (cart.lines.isEmpty()) {
            throw new ApiError(422, "cart_empty", "The cart is empty");
        }
        JsonObject order = orderJson(cart);
        JsonObject user = r.userOrNull();
        double total = order.get("total_price").getAsDouble();
        JsonObject settings = gadget(cart.widget).getAsJsonObject("settings");
        if ("points".equals(paidWith)) {
            JsonObject points = points(r.user(), cart.widget);
            if (points.get("available").getAsDouble() < total) {
                throw new ApiError(422, "not_enough_points", "Not enough points for this order");
            }
            points.addProperty("available", points.get("available").getAsInt() - (int) Math.ceil(total));
            points.addProperty("spent", points.get("spent").getAsInt() + (int) Math.ceil(total));
        } else if (user != null) {
            int earned = (int) (total / settings.get("amount_for_points").getAsInt()) * settings.get("points_reward").getAsInt();
            JsonObject points = points(user, cart.widget);
            points.addProperty("available", points.get("available").getAsInt() + earned);
            points.addProperty("total", points.get("total").getAsInt() + earned);
        }
        order.addProperty("id", ++mNextId);
        order.addProperty("status", status);
        order.addProperty("payment_solution", "points".equals(paidWith) ? "points" : cart.payment);
        order.addProperty("payment_reference", paidWith);
        order.addProperty("created_ms", System.currentTimeMillis());
        order.add("end_user_id", user == null ? null : user.get("id"));
        mOrders.add(order);
        cart.lines.clear();
        mCarts.remove(r.p("w") + ":" + cart.session);
        return order;
    }

    private static JsonObject points(JsonObject user, long widget) {
        JsonObject all = user.getAsJsonObject("points");
        if (!all.has(String.valueOf(widget))) {
            all.add(String.valueOf(widget), object("spent", 0, "available", 0, "total", 0));
        }
        return all.getAsJsonObject(String.valueOf(widget));
    }

    /** Puts an earlier order's lines, of products still sold, into the session's cart. */
    private JsonObject reorder(Req r) {
        JsonObject order = null;
        for (JsonObject placed : mOrders) {
            order = placed.get("id").getAsLong() == r.id("id") ? placed : order;
        }
        if (order == null) {
            throw new ApiError(404, "not_found", "No order " + r.p("id"));
        }
        Cart cart = cart(r);
        for (JsonElement element : order.getAsJsonArray("items")) {
            JsonObject item = element.getAsJsonObject();
            JsonArray subIds = new JsonArray();
            for (JsonElement sub : item.getAsJsonArray("subproducts")) {
                subIds.add(sub.getAsJsonObject().getAsJsonObject("subproduct").get("id"));
            }
            JsonObject size = item.get("size").isJsonNull() ? null : item.getAsJsonObject("size");
            try {
                addById(cart, item.getAsJsonObject("product").get("id").getAsLong(), size == null ? null : size.get("id"), subIds, item.get("quantity").getAsInt());
            } catch (ApiError e) {
                // no longer sold, or no more of it: left out
            }
        }
        return orderJson(cart);
    }

    // ---- other servers: twitter, feed proxies, YouTube, push registration

    private JsonArray tweets(Req r) {
        JsonObject account = mStore.getAsJsonObject("twitter").getAsJsonObject(required(r.q("screen_name"), "screen_name"));
        if (account == null) {
            throw new ApiError(404, "not_found", "No twitter account " + r.q("screen_name"));
        }
        JsonArray tweets = new JsonArray();
        for (JsonElement tweet : account.getAsJsonArray("tweets")) {
            JsonObject copy = copy(tweet.getAsJsonObject());
            copy.add("user", account.get("user"));
            tweets.add(copy);
        }
        return tweets;
    }

    /** The feed as RSS 2.0; podcast episodes carry their audio as enclosure and media:content. */
    private String feedXml(String url) {
        JsonObject feed = mStore.getAsJsonObject("feeds").getAsJsonObject(url);
        if (feed == null) {
            throw new ApiError(404, "not_found", "No feed " + url);
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\" xmlns:media=\"http://search.yahoo.com/mrss/\">"
                + "<channel><title>" + xmlText(string(feed, "title")) + "</title><link>" + xmlText(url) + "</link>");
        for (JsonElement element : feed.getAsJsonArray("items")) {
            JsonObject item = element.getAsJsonObject();
            xml.append("<item>");
            for (String field : new String[]{"title", "link", "description", "pubDate", "author"}) {
                xml.append('<').append(field).append('>').append(xmlText(string(item, field))).append("</").append(field).append('>');
            }
            if (item.has("enclosure")) {
                String media = " url=\"" + xmlText(string(item.getAsJsonObject("enclosure"), "url")) + "\" type=\""
                        + xmlText(string(item.getAsJsonObject("enclosure"), "type")) + "\"/>";
                xml.append("<enclosure").append(media).append("<media:content").append(media);
            }
            xml.append("</item>");
        }
        return xml.append("</channel></rss>").toString();
    }

    private static String xmlText(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** YouTube Data API v3: channels (forUsername or id), playlistItems (uploads, paged). */
    private JsonObject youtube(Req r) {
        // The part parameter is ignored, and every channel and playlist item carries both snippet
        // and contentDetails. YouTube requires part and returns only the parts it names.
        List<JsonObject> channels = new ArrayList<>();
        for (JsonElement channel : mStore.getAsJsonObject("youtube").getAsJsonArray("channels")) {
            channels.add(channel.getAsJsonObject());
        }
        JsonArray items = new JsonArray();
        JsonObject answer = object("kind", "youtube#" + r.p("what").replaceAll("s$", "") + "ListResponse", "items", items);
        for (JsonObject channel : channels) {
            JsonObject snippet = object("title", channel.get("title"), "description", "", "thumbnails", thumbnails(mBase + "/images/yt-" + string(channel, "id")));
            JsonObject channelJson = object("kind", "youtube#channel", "id", channel.get("id"), "snippet", snippet,
                    "contentDetails", object("relatedPlaylists", object("uploads", channel.get("uploads"))));
            if ("channels".equals(r.p("what")) && (string(channel, "username").equals(r.q("forUsername")) || string(channel, "id").equals(r.q("id")))) {
                items.add(channelJson);
            }
            List<JsonObject> videos = new ArrayList<>();
            for (JsonElement video : channel.getAsJsonArray("videos")) {
                videos.add(video.getAsJsonObject());
            }
            if ("playlistItems".equals(r.p("what")) && string(channel, "uploads").equals(r.q("playlistId"))) {
                int max = r.q("maxResults") == null ? 5 : Integer.parseInt(r.q("maxResults"));
                // pageToken is read as a plain offset, and nextPageToken is written as one. With
                // 12 videos and maxResults 5, the tokens are "5" and then "10", and the page from
                // 10 gives none. YouTube's page tokens are opaque strings.
                int from = r.q("pageToken") == null ? 0 : Integer.parseInt(r.q("pageToken"));
                for (int i = from; i < Math.min(videos.size(), from + max); i++) {
                    items.add(object("kind", "youtube#playlistItem", "id", "pl" + string(videos.get(i), "id"), "snippet", videoSnippet(videos.get(i), channel),
                            "contentDetails", object("videoId", videos.get(i).get("id"))));
                }
                if (from + max < videos.size()) {
                    answer.addProperty("nextPageToken", String.valueOf(from + max));
                }
                answer.add("pageInfo", object("totalResults", videos.size(), "resultsPerPage", max));
            }
        }
        return answer;
    }

    private JsonObject videoSnippet(JsonObject video, JsonObject channel) {
        return object("title", video.get("title"), "description", "", "publishedAt", video.get("published_at"), "channelId", channel.get("id"),
                "channelTitle", channel.get("title"), "thumbnails", thumbnails(mBase + "/images/yt-" + string(video, "id")));
    }

    private static JsonObject thumbnails(String base) {
        return object("default", object("url", base + "-default.jpg"), "medium", object("url", base + "-mqdefault.jpg"),
                "high", object("url", base + "-hqdefault.jpg"));
    }

    /** JSON-RPC 2.0 "register" with {registration_id, viewuid, udid}: recorded. */
    private JsonObject pushRegistration(Req r) {
        JsonObject call = r.json();
        JsonObject answer = object("jsonrpc", "2.0", "id", call.get("id"));
        JsonObject params = call.getAsJsonArray("params").get(0).getAsJsonObject();
        if (!"register".equals(string(call, "method")) || string(params, "registration_id") == null) {
            answer.add("error", object("code", -32602, "message", "register needs registration_id"));
        } else {
            mRegistrations.add(params);
            answer.add("result", object("registered", true, "registration_id", params.get("registration_id")));
        }
        return answer;
    }

    /** A 64x64 PNG of one opaque colour taken from the image's name, so that different images can be told apart. */
    private static byte[] image(String name) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        graphics.setColor(new Color(name.hashCode()));
        graphics.fillRect(0, 0, 64, 64);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    // ---- helpers

    /** {k1: v1, k2: v2, ...}; values are JSON elements, strings, numbers, booleans or null. */
    private static JsonObject object(Object... keysAndValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            object.add((String) keysAndValues[i], element(keysAndValues[i + 1]));
        }
        return object;
    }

    private static JsonArray array(Object... values) {
        JsonArray array = new JsonArray();
        for (Object value : values) {
            array.add(element(value));
        }
        return array;
    }

    private static JsonElement element(Object value) {
        if (value == null) {
            return JsonNull.INSTANCE;
        } else if (value instanceof JsonElement) {
            return (JsonElement) value;
        } else if (value instanceof Number) {
            return new JsonPrimitive((Number) value);
        } else if (value instanceof Boolean) {
            return new JsonPrimitive((Boolean) value);
        }
        return new JsonPrimitive(value.toString());
    }

    private static JsonObject copy(JsonObject object) {
        return PARSER.parse(object.toString()).getAsJsonObject();
    }

    /** The object's list, or an empty one when it has none. */
    private static JsonArray array(JsonObject object, String name) {
        return object.has(name) && object.get(name).isJsonArray() ? object.getAsJsonArray(name) : new JsonArray();
    }

    private static String string(JsonObject object, String name) {
        JsonElement value = object == null ? null : object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static String required(String value, String name) {
        if (value == null || value.isEmpty()) {
            throw new ApiError(422, "missing", name + " is missing", object(name, array("can't be blank")));
        }
        return value;
    }

    private static void checkEmail(String email) {
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new ApiError(422, "invalid", "The e-mail address is not valid", object("email", array("is invalid")));
        }
    }

    private static int indexOf(JsonArray list, long id) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getAsJsonObject().get("id").getAsLong() == id) {
                return i;
            }
        }
        throw new ApiError(404, "not_found", "No entry " + id);
    }

    private static Calendar utc(int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.clear();
        calendar.set(year, month - 1, day, hour, minute);
        return calendar;
    }

    /** The start of the day (UTC) so many days from today, in milliseconds. */
    private static long days(int fromToday) {
        Calendar today = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        return utc(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH) + fromToday, 0, 0).getTimeInMillis();
    }

    private static String format(String pattern, long millis) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    private static Map<String, String> decodeForm(String form) {
        Map<String, String> values = new LinkedHashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                try {
                    values.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (java.io.UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return values;
    }

    /** The parts of a multipart/form-data body: text as String, files as byte[]. */
    private static Map<String, Object> multipart(Req r) {
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(r.contentType);
        if (!boundary.find()) {
            throw new ApiError(400, "bad_request", "A multipart body is expected");
        }
        Map<String, Object> parts = new LinkedHashMap<>();
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split("--" + Pattern.quote(boundary.group(1)))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]+)\"").matcher(split < 0 ? "" : part.substring(0, split));
            if (name.find()) {
                byte[] value = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                parts.put(name.group(1), part.substring(0, split).contains("filename=") ? value : new String(value, StandardCharsets.UTF_8));
            }
        }
        return parts;
    }

    private static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toByteArray();
    }

    private static String read(InputStream in) throws IOException {
        return new String(readBytes(in), StandardCharsets.UTF_8);
    }
}
