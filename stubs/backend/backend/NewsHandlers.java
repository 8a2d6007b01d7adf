package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Live news, reading zones, shop, libraries and follows (data/news.json): cdnlive getCategories,
 * getTopNews, searchByKey; newsfeeds magazine/{feed}/category.json and magazine/{feed}/{cat}.json;
 * getRelatedMags, following_keys, lambservices getAllGeoFence / getGeoFence, ecommerceDetails,
 * getUserLib. Lists are paged PAGE at a time; "next" names the next page or is "" at the end.
 */
final class NewsHandlers {
    static final int PAGE = 10;
    private static final String CDN = "cdnlive.publisher.example/webservices/";
    private static final String FEEDS = "newsfeeds.publisher.example/magazine/";
    private static final String MAGSERVICES = "sls.publisher.example/magservices/prod/";
    private static final String LAMB = "sls.publisher.example/lambservices/dev/";

    private NewsHandlers() {
    }

    static void register(BackendServer server, File dataDir) {
        JsonObject news;
        try {
            news = JsonParser.parseString(new String(Files.readAllBytes(new File(dataDir, "news.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("backend data news.json", e);
        }
        JsonArray categories = news.getAsJsonArray("categories");
        JsonArray sources = news.getAsJsonArray("sources");
        JsonArray articles = news.getAsJsonArray("articles");
        JsonArray fences = news.getAsJsonArray("geofences");
        JsonArray products = news.getAsJsonArray("products");

        server.route(CDN + "getCategories.php", r -> {
            List<Map<String, String>> list = new ArrayList<>();
            for (JsonElement e : categories) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("lang").getAsString().equals(r.param("lan", "en"))) {
                    Map<String, String> m = new LinkedHashMap<>();
                    m.put("category_id", c.get("category_id").getAsString());
                    m.put("name", c.get("name").getAsString());
                    list.add(m);
                }
            }
            return list;
        });
        server.route(CDN + "getTopNews.php", r -> page(filter(articles, a -> a.get("top").getAsBoolean()
                && a.get("lang").getAsString().equals(r.param("lan", "en"))), r.param("p", "0")));
        server.route(CDN + "searchByKey.php", r -> page(filter(articles, a -> {
            String key = r.param("key", "").toLowerCase();
            return (r.param("lan") == null || a.get("lang").getAsString().equals(r.param("lan")))
                    && (r.param("cat", "").isEmpty() || a.get("cat").getAsString().equals(r.param("cat")))
                    && (r.param("sid", "").isEmpty() || a.get("src_id").getAsString().equals(r.param("sid")))
                    && (key.isEmpty() || a.get("title").getAsString().toLowerCase().contains(key) || a.get("tags").getAsString().contains(key));
        }), r.param("p", "0")));
        // magazine/{feed}/category.json and magazine/{feed}/{cat}.json
        server.route(FEEDS + "*", r -> {
            String[] parts = r.route.substring(FEEDS.length()).replace("%2F", "/").split("/"); // the app sends {src}/{url} as one encoded path part
            if (parts.length != 2 || !parts[1].endsWith(".json")) return null;
            String feed = parts[0], file = parts[1].substring(0, parts[1].length() - 5);
            for (JsonElement e : sources) {
                JsonObject s = e.getAsJsonObject();
                if (!s.get("id").getAsString().equals(feed)) continue;
                if (file.equals("category")) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("Category", s.get("Category"));
                    return m;
                }
                for (JsonElement a : articles) { // magazine/{feed}/{article url}.json: DetailArticleModel
                    JsonObject art = a.getAsJsonObject();
                    if (art.get("src_id").getAsString().equals(feed) && art.get("url").getAsString().equals(file)) return detail(art);
                }
                return page(filter(articles, a -> a.get("src_id").getAsString().equals(feed) && a.get("cat").getAsString().equals(file)), "0");
            }
            return null;
        });
        server.route(MAGSERVICES + "webservices/getRelatedMags.php", r -> {
            List<Map<String, String>> list = new ArrayList<>();
            for (JsonObject a : filter(articles, a -> a.get("url").getAsString().equals(r.param("url", "")))) {
                for (JsonElement cat : a.getAsJsonArray("mag_cats")) {
                    for (JsonElement e : server.state().magazines) {
                        JsonObject mag = e.getAsJsonObject();
                        if (mag.getAsJsonArray("cats").contains(cat)) {
                            Map<String, String> m = new LinkedHashMap<>();
                            m.put("mid", mag.get("objectID").getAsString());
                            m.put("magname", mag.get("magName").getAsString());
                            m.put("img", mag.get("imgPath").getAsString());
                            m.put("issueid", latestIssue(server.state(), m.get("mid")));
                            list.add(m);
                        }
                    }
                }
            }
            return list;
        });
        server.route("live.publisher.example/webservices/following_keys.php", r -> {
            State.User user = server.state().user(server.uid(r.param("uid")));
            Map<String, String> reply = new LinkedHashMap<>();
            if (user == null) {
                reply.put("status", "Failure");
                return reply;
            }
            String keyword = r.param("keyword", "");
            synchronized (server.state()) {
                user.follows.removeIf(f -> keyword.equalsIgnoreCase(f.get("keyword")));
                if (!"delete".equalsIgnoreCase(r.param("type", ""))) {
                    Map<String, String> f = new LinkedHashMap<>();
                    f.put("keyword", keyword);
                    f.put("adate", String.valueOf(System.currentTimeMillis() / 1000));
                    f.put("uid", user.uid);
                    user.follows.add(f);
                }
                StringBuilder keys = new StringBuilder();
                for (Map<String, String> f : user.follows) keys.append(keys.length() == 0 ? "" : ",").append(f.get("keyword"));
                reply.put("status", "Success");
                reply.put("following_keys", keys.toString());
            }
            return reply;
        });
        server.route(LAMB + "getAllGeoFence", r -> geo(fences, null, null));
        server.route(LAMB + "getGeoFence", r -> geo(fences, r.param("lat"), r.param("lng")));
        server.route(MAGSERVICES + "ecommerceDetails", r -> {
            String store = r.param("store_id", "1");
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : products) {
                JsonObject p = e.getAsJsonObject();
                if (p.getAsJsonArray("stores").contains(new com.google.gson.JsonPrimitive(store))) {
                    JsonObject copy = p.deepCopy();
                    copy.remove("stores");
                    list.add(copy);
                }
            }
            int from = Math.min(list.size(), Integer.parseInt(r.param("page", "0")) * PAGE);
            return list.subList(from, Math.min(list.size(), from + PAGE));
        });
        server.route("services.publisher.example/services/mobile/v4/nl/getUserLib.php", r -> {
            State.User user = server.state().user(server.uid(r.param("user_id")));
            List<Map<String, String>> list = new ArrayList<>();
            if (user != null && !"0".equals(user.libid)) {
                Map<String, String> lib = new LinkedHashMap<>();
                lib.put("libId", user.libid);
                lib.put("libName", user.libname);
                lib.put("libraryType", "1");
                lib.put("end_time", user.enddate);
                list.add(lib);
            }
            return list;
        });
    }

    interface Test {
        boolean test(JsonObject o);
    }

    private static List<JsonObject> filter(JsonArray array, Test test) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array) {
            if (test.test(e.getAsJsonObject())) list.add(e.getAsJsonObject());
        }
        list.sort((a, b) -> b.get("date").getAsString().compareTo(a.get("date").getAsString()));
        return list;
    }

    /** NewsLiveModel: {next, Articles} for page p (0-based). */
    private static Map<String, Object> page(List<JsonObject> list, String p) {
        int page = Integer.parseInt(p);
        int from = Math.min(list.size(), page * PAGE), to = Math.min(list.size(), from + PAGE);
        List<JsonObject> articles = new ArrayList<>();
        for (JsonObject a : list.subList(from, to)) {
            JsonObject copy = a.deepCopy();
            for (Iterator<String> it = List.of("cat", "lang", "con", "top", "mag_cats").iterator(); it.hasNext(); ) copy.remove(it.next());
            if (!copy.has("aType")) copy.addProperty("aType", "0"); // "1" marks an editorial pick
            articles.add(copy);
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("next", to < list.size() ? String.valueOf(page + 1) : "");
        model.put("Articles", articles);
        return model;
    }

    /** DetailArticleModel {Detail: [one article]}; the body is the article's own, else its summary. */
    private static Map<String, Object> detail(JsonObject a) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("headline", a.get("title").getAsString());
        d.put("body", a.has("body") ? a.get("body").getAsString() : "<p>" + a.get("short_desc").getAsString() + "</p>");
        d.put("author", a.get("author").getAsString());
        d.put("addeddate", a.get("date").getAsString());
        d.put("date", a.get("date").getAsString());
        d.put("srcname", a.get("srcname").getAsString());
        d.put("tags", a.get("tags").getAsString());
        d.put("highres", a.get("thumb").getAsString());
        d.put("lowres", a.get("thumb").getAsString());
        d.put("format", a.get("format").getAsString());
        d.put("catid", Integer.parseInt(a.get("cat").getAsString()));
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("Detail", List.of(d));
        return model;
    }

    /** GeoModel {data}: every zone, or those whose radius holds (lat, lng). */
    private static Map<String, Object> geo(JsonArray fences, String lat, String lng) {
        List<JsonObject> data = new ArrayList<>();
        for (JsonElement e : fences) {
            JsonObject f = e.getAsJsonObject();
            double flat = f.get("lat").getAsDouble(), flng = f.get("lng").getAsDouble(), radius = f.get("radius_km").getAsDouble();
            if (lat != null && lng != null && distanceKm(Double.parseDouble(lat), Double.parseDouble(lng), flat, flng) > radius) continue;
            JsonObject copy = f.deepCopy();
            copy.remove("radius_km");
            // loc: a square polygon round the centre, [lng, lat] pairs as GeoJSON has them.
            double d = radius / 111.0;
            JsonArray ring = new JsonArray();
            double[][] corners = {{flng - d, flat - d}, {flng + d, flat - d}, {flng + d, flat + d}, {flng - d, flat + d}, {flng - d, flat - d}};
            for (double[] c : corners) {
                JsonArray pt = new JsonArray();
                pt.add(c[0]);
                pt.add(c[1]);
                ring.add(pt);
            }
            JsonArray coordinates = new JsonArray();
            coordinates.add(ring);
            JsonObject loc = new JsonObject();
            loc.addProperty("type", "Polygon");
            loc.add("coordinates", coordinates);
            copy.add("loc", loc);
            data.add(copy);
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("data", data);
        return model;
    }

    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String latestIssue(State state, String mid) {
        String latest = "";
        for (JsonElement e : state.issues) {
            JsonObject issue = e.getAsJsonObject();
            if (issue.has("mid") && issue.get("mid").getAsString().equals(mid) && issue.has("iss_id")) latest = issue.get("iss_id").getAsString();
        }
        return latest;
    }
}
