package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What the start asks first: store and country detection, app config, categories, languages,
 * the magazine list (magazine-filter) over the catalogue, and the fonts of data/fonts
 * (getFonts.php names them and where they are; the files are served there).
 */
final class StartHandlers {
    static final String MAGSERVICES = "sls.publisher.example/magservices/prod/";
    static final String MAGLISTS = "sls.publisher.example/maglists/prod/";
    private static final String FONT_FILES = "files.publisher.example/fonts/";
    private static final int PAGE_SIZE = 20;
    private static final String[] MAG_DATA_FIELDS = {"magName", "Con", "isGold", "AgeRat", "imgPath", "objectID", "slug", "new_imgPath", "hasMasterImg"};

    private StartHandlers() {
    }

    static void register(BackendServer server, File dataDir) {
        State state = server.state();
        server.route("services.publisher.example/services/mobile/v4/nl/getCc.php", r -> storeFor(state, r));
        BackendServer.Handler countries = r -> newsCountries(state);
        server.route("cdn.example/webservices/getCountries.php", countries);
        server.route("live.example/webservices/getCountries.php", countries);
        server.route("dev.publisher.example/services/mobile/v4/cl/getAppConfigAnd.php", r -> appConfig(state));
        server.route(MAGSERVICES + "getCategories", r -> categories(state, r.param("edzLibId", "0")));
        server.route(MAGSERVICES + "getLanguages", r -> state.languages);
        server.route(MAGLISTS + "magazine-filter", r -> magazineFilter(state, r));
        File fonts = new File(dataDir, "fonts");
        server.route("api.newsstand.example/services/mobile/v4/cl/getFonts.php", r -> {
            String[] names = fonts.list();
            Arrays.sort(names);
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("domain", "https://" + FONT_FILES);
            reply.put("fontNames", names);
            return reply;
        });
        server.route(FONT_FILES + "*", r -> {
            String name = r.route.substring(FONT_FILES.length());
            if (!Arrays.asList(fonts.list()).contains(name)) {
                throw new IllegalArgumentException("no font " + name);
            }
            return Files.readAllBytes(new File(fonts, name).toPath());
        });
    }

    /** [{store_id, country_code}] of the store for the caller's address (or the default country). */
    private static Object storeFor(State state, BackendServer.Request r) {
        JsonObject byIp = state.stores.getAsJsonObject("ip_country");
        String country = byIp.has(r.remoteAddress()) ? byIp.get(r.remoteAddress()).getAsString()
                : state.stores.get("default").getAsString();
        List<Map<String, String>> reply = new ArrayList<>();
        for (JsonElement e : state.stores.getAsJsonArray("stores")) {
            JsonObject store = e.getAsJsonObject();
            if (country.equals(store.get("country_code").getAsString())) {
                Map<String, String> entry = new LinkedHashMap<>();
                entry.put("store_id", store.get("store_id").getAsString());
                entry.put("country_code", country);
                reply.add(entry);
            }
        }
        return reply;
    }

    /** {"stores":[{store_id: name, ...}]} of the stores that have news. */
    private static Object newsCountries(State state) {
        JsonObject names = new JsonObject();
        for (JsonElement e : state.stores.getAsJsonArray("stores")) {
            JsonObject store = e.getAsJsonObject();
            if (store.get("news").getAsBoolean()) {
                names.addProperty(store.get("store_id").getAsString(), store.get("name").getAsString());
            }
        }
        JsonArray list = new JsonArray();
        list.add(names);
        JsonObject reply = new JsonObject();
        reply.add("stores", list);
        return reply;
    }

    /** The config's app section, with the gold magazine and issue counts taken from the catalogue. */
    private static Object appConfig(State state) {
        JsonObject app = state.config.getAsJsonObject("app").deepCopy();
        int mags = 0;
        int issues = 0;
        for (JsonElement m : state.magazines) {
            if ("1".equals(m.getAsJsonObject().get("isGold").getAsString())) {
                mags++;
                issues += issuesOf(state, m.getAsJsonObject().get("objectID").getAsString()).size();
            }
        }
        app.addProperty("mags", String.valueOf(mags));
        app.addProperty("issues", String.valueOf(issues));
        return app;
    }

    /** Categories that hold at least one magazine the library (or, for "0", the store) offers. */
    private static Object categories(State state, String libId) {
        List<JsonObject> visible = visibleMagazines(state, libId);
        JsonArray reply = new JsonArray();
        for (JsonElement c : state.categories) {
            String id = c.getAsJsonObject().get("category_id").getAsString();
            int count = 0;
            for (JsonObject m : visible) {
                if (m.getAsJsonArray("cats").toString().contains("\"" + id + "\"")) {
                    count++;
                }
            }
            if (count > 0) {
                JsonObject category = c.getAsJsonObject().deepCopy();
                category.addProperty("isPopular", count);
                reply.add(category);
            }
        }
        return reply;
    }

    /** Magazines of a store, category and language, a page at a time, as MagDataResponse. */
    private static Object magazineFilter(State state, BackendServer.Request r) {
        String store = r.param("storeID", "");
        String category = r.param("categoryID", "");
        String lang = r.param("lang", "");
        int page = Integer.parseInt(r.param("page", "0"));
        List<JsonObject> matches = new ArrayList<>();
        for (JsonObject m : visibleMagazines(state, r.param("edzLibId", "0"))) {
            boolean inStore = store.isEmpty() || m.getAsJsonArray("stores").toString().contains("\"" + store + "\"");
            boolean inCategory = category.isEmpty() || m.getAsJsonArray("cats").toString().contains("\"" + category + "\"");
            boolean inLang = lang.isEmpty() || lang.contains("'All'") || lang.contains(m.get("lang").getAsString());
            if (inStore && inCategory && inLang) {
                matches.add(m);
            }
        }
        JsonArray hits = new JsonArray();
        Map<String, Integer> cats = new LinkedHashMap<>();
        Map<String, Integer> langs = new LinkedHashMap<>();
        for (int i = 0; i < matches.size(); i++) {
            JsonObject m = matches.get(i);
            for (JsonElement c : m.getAsJsonArray("cats")) {
                cats.merge(c.getAsString(), 1, Integer::sum);
            }
            langs.merge(m.get("lang").getAsString(), 1, Integer::sum);
            if (i / PAGE_SIZE != page) {
                continue;
            }
            JsonObject hit = new JsonObject();
            for (String field : MAG_DATA_FIELDS) {
                hit.add(field, m.get(field));
            }
            List<JsonObject> issues = issuesOf(state, m.get("objectID").getAsString());
            hit.addProperty("issueId", issues.isEmpty() ? "" : issues.get(issues.size() - 1).get("iss_id").getAsString());
            hits.add(hit);
        }
        JsonObject fact = new JsonObject();
        fact.add("cat", counts(cats));
        fact.add("lang", counts(langs));
        fact.add("collections", new JsonArray());
        JsonObject reply = new JsonObject();
        reply.add("hits", hits);
        reply.addProperty("nbPages", (matches.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        reply.addProperty("page", page);
        reply.add("fact", fact);
        return reply;
    }

    private static JsonArray counts(Map<String, Integer> counts) {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            JsonObject entry = new JsonObject();
            entry.addProperty("id", e.getKey());
            entry.addProperty("count", e.getValue());
            list.add(entry);
        }
        return list;
    }

    /** All magazines for libId "0", else those of that library's collection. */
    static List<JsonObject> visibleMagazines(State state, String libId) {
        JsonArray collection = null;
        for (JsonElement l : state.libraries) {
            if (l.getAsJsonObject().get("libid").getAsString().equals(libId)) {
                collection = l.getAsJsonObject().getAsJsonArray("mids");
            }
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement m : state.magazines) {
            if (collection == null || collection.contains(m.getAsJsonObject().get("objectID"))) {
                list.add(m.getAsJsonObject());
            }
        }
        return list;
    }

    /** Issues of a magazine, oldest first (as listed). */
    static List<JsonObject> issuesOf(State state, String mid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement i : state.issues) {
            if (mid.equals(i.getAsJsonObject().get("mid").getAsString())) {
                list.add(i.getAsJsonObject());
            }
        }
        return list;
    }
}
