/*
 * Stand-in for the app's server, which is not here: a small HTTP server (JDK HttpServer, Gson)
 * that answers the endpoints of ActivityApi and AdApi from the data file stubs/server-data.json,
 * filtering and ordering that data by each request's parameters. Start times are written in the
 * data as days from today ("startDay") and a clock time, so the week window always has content.
 */
package com.dramerex.stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

public final class StubServer {
    public static final int PORT = 18080;
    private static final int PAGE_SIZE = 10;
    private final HttpServer server;
    private final JsonObject data;

    private StubServer(int port, JsonObject data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static StubServer start(int port, Path dataFile) throws IOException {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject();
        datesFromToday(data, Calendar.getInstance());
        return new StubServer(port, data);
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        start(PORT, Paths.get(args.length > 0 ? args[0] : "stubs/server-data.json"));
        System.out.println("server replacement on http://127.0.0.1:" + PORT + "/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        JsonElement answer = answer(exchange.getRequestURI().getPath(), query, exchange.getRequestHeaders().getFirst("User-Id"));
        byte[] body = answer == null ? new byte[0] : new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonElement answer(String path, Map<String, String> query, String userId) {
        switch (path) {
            case "/advert/system":
                return wrap(select("adverts", ad -> matches(ad, "pageKey", query.get("pageKey"))
                        && matches(ad, "key", query.get("slot")) && matches(ad, "position", query.get("position"))));
            case "/form/complete": {
                JsonObject answer = new JsonObject();
                JsonArray done = data.getAsJsonObject("formCompletions").getAsJsonArray(query.get("formId"));
                answer.addProperty("complete", userId != null && done != null && done.contains(new JsonPrimitive(userId)));
                return answer;
            }
            case "/activity/details":
                return wrap(select("activities", a -> matches(a, "id", query.get("id"))));
            case "/activity/series/detail": {
                List<JsonObject> series = select("series", s -> matches(s, "id", query.get("id")));
                return series.isEmpty() ? JsonNull.INSTANCE : series.get(0);
            }
            case "/activity/list": {
                List<JsonObject> list = select("activities", a -> !"week".equals(query.get("range")) || inNextWeek(a));
                if ("start".equals(query.get("order"))) {
                    list.sort(Comparator.comparing(a -> a.get("startTime").getAsString()));
                }
                return toArray(list);
            }
            case "/activity/series/list":
                return toArray(select("series", s -> matches(s, "categoryId", query.get("categoryId")) && matches(s, "type", query.get("type"))));
            case "/activity/recommend": {
                String keyword = query.getOrDefault("keyword", "");
                List<JsonObject> list = select("activities", a -> a.has("recommend") && a.get("recommend").getAsBoolean()
                        && a.get("title").getAsString().contains(keyword));
                int from = Math.min(list.size(), (Math.max(1, Integer.parseInt(query.getOrDefault("page", "1"))) - 1) * PAGE_SIZE);
                return wrap(list.subList(from, Math.min(list.size(), from + PAGE_SIZE)));
            }
            default:
                return null;
        }
    }

    /** An empty wanted value matches everything. */
    private static boolean matches(JsonObject item, String field, String wanted) {
        return wanted == null || wanted.isEmpty() || (item.has(field) && item.get(field).getAsString().equals(wanted));
    }

    private List<JsonObject> select(String table, Predicate<JsonObject> filter) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement row : data.getAsJsonArray(table)) {
            if (filter.test(row.getAsJsonObject())) {
                rows.add(row.getAsJsonObject());
            }
        }
        return rows;
    }

    private static boolean inNextWeek(JsonObject activity) {
        int day = activity.get("startDay").getAsInt();
        return day >= 0 && day < 7;
    }

    private static JsonObject wrap(List<JsonObject> rows) {
        JsonObject answer = new JsonObject();
        answer.add("data", toArray(rows));
        return answer;
    }

    private static JsonArray toArray(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        rows.forEach(array::add);
        return array;
    }

    /** Gives every object with a "startDay" (days from today) and "startClock" its "startTime". */
    private static void datesFromToday(JsonElement element, Calendar today) {
        if (element.isJsonArray()) {
            element.getAsJsonArray().forEach(e -> datesFromToday(e, today));
        } else if (element.isJsonObject()) {
            JsonObject object = element.getAsJsonObject();
            if (object.has("startDay")) {
                Calendar day = (Calendar) today.clone();
                day.add(Calendar.DAY_OF_MONTH, object.get("startDay").getAsInt());
                object.addProperty("startTime", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(day.getTime())
                        + " " + object.get("startClock").getAsString());
            }
            object.entrySet().forEach(e -> datesFromToday(e.getValue(), today));
        }
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }
}
