/*
 * Stands in for the app's backend: a small HTTP server (the JDK's HttpServer with Gson) that serves
 * the calls that the app makes and does their work on data held in memory, loaded at its start from
 * JSON such as stubs/seed.json: users, the admin's phone and PIN, cards, card purchase requests,
 * top-up requests and support messages.
 */
package com.example.livingwater.stubs;

import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

public class BackendStub {

    private static final Gson GSON = new Gson();

    private final JsonObject data;
    private final Set<String> adminTokens = new HashSet<>();
    private final HttpServer server;
    /** "METHOD /path" of every call served, in order. */
    public final List<String> calls = new ArrayList<>();

    /** A refused call: its HTTP status and why. */
    private static class Refused extends RuntimeException {
        final int status;

        Refused(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** Starts the server on this machine's loopback; port 0 takes a free one. */
    public BackendStub(String json, int port) throws IOException {
        data = GSON.fromJson(json, JsonObject.class);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The first object of the list whose key holds this value, or null. */
    public synchronized JsonObject find(String list, String key, Object value) {
        for (JsonElement e : list(list)) {
            JsonElement v = e.getAsJsonObject().get(key);
            if (v != null && !v.isJsonNull() && v.getAsString().equalsIgnoreCase(String.valueOf(value))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Idles the main looper, where the app's callbacks come, until the condition holds; the
     * replies come from the server's thread meanwhile.
     */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("Timed out waiting");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String route = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
        if (type.startsWith("application/x-www-form-urlencoded")) params.putAll(params(body));
        JsonObject json = type.startsWith("application/json")
                ? GSON.fromJson(body, JsonObject.class) : new JsonObject();

        int status = 200;
        Object reply;
        try {
            synchronized (this) {
                calls.add(route);
                if (route.startsWith("GET /admin/") || route.startsWith("POST /admin/") && !route.endsWith("/login")) {
                    String auth = exchange.getRequestHeaders().getFirst("Authorization");
                    if (auth == null || !adminTokens.contains(auth.replaceFirst("^Bearer ", ""))) {
                        throw new Refused(401, "Admin token needed");
                    }
                }
                reply = serve(route, params, json);
            }
        } catch (Refused e) {
            status = e.status;
            JsonObject error = new JsonObject();
            error.addProperty("ok", false);
            error.addProperty("message", e.getMessage());
            reply = error;
        } catch (RuntimeException e) {
            status = 400;
            reply = ok(false);
        }
        byte[] out = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private Object serve(String route, Map<String, String> p, JsonObject json) {
        switch (route) {
            case "POST /users/auth":
                return auth(p.get("email"), p.get("password"));
            case "GET /users/info":
                return userInfo(required("users", "id", p.get("userId")));
            case "GET /cards":
                return where("cards", "user_id", p.get("userId"));
            case "POST /cards":
                return addCard(Long.parseLong(p.get("userId")), p.get("uid"));
            case "POST /cards/topup":
                return topUp(p.get("userId"), p.get("cardId"), Integer.parseInt(p.get("amount")));
            case "GET /topup-requests":
                return where("topup_requests", "user_id", p.get("userId"));
            case "POST /topup-requests": {
                int amount = Integer.parseInt(p.get("amount"));
                if (amount <= 0) throw new Refused(400, "Amount must be positive");
                JsonObject request = added("topup_requests", Long.parseLong(p.get("userId")));
                request.addProperty("phone", p.get("phone"));
                request.addProperty("pay_amount", amount);
                request.addProperty("credit_amount", amount);
                request.addProperty("status", "pending");
                return ok(true);
            }
            case "GET /support":
                return where("support_messages", "user_id", p.get("userId"));
            case "POST /support": {
                JsonObject message = added("support_messages", json.get("userId").getAsLong());
                message.add("phone", json.get("phone"));
                message.add("question", json.get("question"));
                return ok(true);
            }
            case "POST /admin/login":
                return adminLogin(json);
            case "GET /admin/cards":
                return list("cards");
            case "POST /admin/cards/update": {
                JsonObject card = required("cards", "id", json.get("cardId").getAsString());
                card.addProperty("user_id", json.get("userId").getAsLong());
                card.addProperty("balance_rub", json.get("balanceRub").getAsInt());
                card.add("balance_line", json.get("balanceLine"));
                card.add("service_bytes", json.get("serviceBytes"));
                return ok(true);
            }
            case "GET /admin/card-purchase-requests":
                return list("card_purchase_requests");
            case "POST /admin/card-purchase-requests/approve":
            case "POST /admin/card-purchase-requests/reject": {
                JsonObject request = required("card_purchase_requests", "id", json.get("requestId").getAsString());
                if (!"pending".equals(request.get("status").getAsString())) {
                    throw new Refused(409, "The request is no longer pending");
                }
                boolean approve = route.endsWith("/approve");
                request.addProperty("status", approve ? "approved" : "rejected");
                if (!approve) request.add("reject_reason", json.get("reason"));
                return ok(true);
            }
            default:
                throw new Refused(404, "No such call: " + route);
        }
    }

    /** Signs in; an email's first sign-in creates its user, with an empty app balance. */
    private JsonObject auth(String email, String password) {
        if (email == null || email.isEmpty() || password == null || password.isEmpty()) {
            throw new Refused(400, "Email and password needed");
        }
        JsonObject user = find("users", "email", email);
        if (user == null) {
            user = new JsonObject();
            user.addProperty("id", nextId("users"));
            user.addProperty("email", email);
            user.addProperty("password", password);
            user.addProperty("appBalance", 0);
            user.addProperty("isAdmin", false);
            list("users").add(user);
        } else if (!password.equals(user.get("password").getAsString())) {
            throw new Refused(401, "Wrong password");
        }
        return userInfo(user);
    }

    /** The user without the password. */
    private JsonObject userInfo(JsonObject user) {
        JsonObject info = user.deepCopy();
        info.remove("password");
        return info;
    }

    private JsonObject addCard(long userId, String uid) {
        required("users", "id", String.valueOf(userId));
        if (uid == null || uid.isEmpty()) throw new Refused(400, "UID needed");
        if (find("cards", "uid", uid) != null) throw new Refused(409, "The card is already registered");
        JsonObject card = new JsonObject();
        card.addProperty("id", nextId("cards"));
        card.addProperty("uid", uid);
        card.addProperty("user_id", userId);
        card.addProperty("balance_rub", 0);
        card.addProperty("balance_line", balanceLine(0));
        card.addProperty("service_bytes", "");
        list("cards").add(card);
        return card;
    }

    /** Moves the amount from the user's app balance onto the user's card. */
    private JsonObject topUp(String userId, String cardId, int amount) {
        JsonObject user = required("users", "id", userId);
        JsonObject card = required("cards", "id", cardId);
        if (!card.get("user_id").getAsString().equals(userId)) throw new Refused(403, "Not the user's card");
        if (amount <= 0) throw new Refused(400, "Amount must be positive");
        int appBalance = user.get("appBalance").getAsInt();
        if (amount > appBalance) throw new Refused(402, "Not enough money in the app balance");
        int cardBalance = card.get("balance_rub").getAsInt() + amount;
        user.addProperty("appBalance", appBalance - amount);
        card.addProperty("balance_rub", cardBalance);
        card.addProperty("balance_line", balanceLine(cardBalance));
        return card;
    }

    /** The card's page 10: 0000, then 65533 - 10 × rubles in four hex digits. */
    static String balanceLine(int rubles) {
        return String.format("0000%04X", 65533 - 10 * rubles);
    }

    private JsonObject adminLogin(JsonObject json) {
        JsonObject admin = data.getAsJsonObject("admin");
        if (admin == null || !admin.get("phone").equals(json.get("phone")) || !admin.get("pin").equals(json.get("pin"))) {
            throw new Refused(401, "Wrong phone or PIN");
        }
        String token = UUID.randomUUID().toString();
        adminTokens.add(token);
        JsonObject reply = ok(true);
        reply.addProperty("adminToken", token);
        return reply;
    }

    private JsonArray list(String name) {
        if (!data.has(name)) data.add(name, new JsonArray());
        return data.getAsJsonArray(name);
    }

    private JsonArray where(String list, String key, String value) {
        JsonArray found = new JsonArray();
        for (JsonElement e : list(list)) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) found.add(e);
        }
        return found;
    }

    private JsonObject required(String list, String key, String value) {
        JsonObject found = find(list, key, value);
        if (found == null) throw new Refused(404, "No such " + list + " " + value);
        return found;
    }

    /** A new object of the user's in the list, with its id and created_at. */
    private JsonObject added(String list, long userId) {
        required("users", "id", String.valueOf(userId));
        JsonObject o = new JsonObject();
        o.addProperty("id", nextId(list));
        o.addProperty("user_id", userId);
        o.addProperty("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        list(list).add(o);
        return o;
    }

    private long nextId(String list) {
        long max = 0;
        for (JsonElement e : list(list)) max = Math.max(max, e.getAsJsonObject().get("id").getAsLong());
        return max + 1;
    }

    private static JsonObject ok(boolean ok) {
        JsonObject reply = new JsonObject();
        reply.addProperty("ok", ok);
        return reply;
    }

    private static Map<String, String> params(String encoded) {
        Map<String, String> params = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) return params;
        for (String pair : encoded.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return params;
    }
}
