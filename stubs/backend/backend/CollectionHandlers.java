package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * My Collection and search: saved articles (usrmeta add_art, get_art, delete_art), the article
 * JSON files (magarticles articles/{mid}/{iid}/{aid}/{aid}.json), article search (maglists v1
 * article?query=), magazine search (maglists magazine?query=), the discover search over issue
 * pages (magsearch search?q=) and search logs (magsearch logs). Articles come from
 * data/articles.json; saved articles are kept per user as requests change them.
 */
final class CollectionHandlers {
    static final String MAGARTICLES = "magarticles.publisher.example/articles/";
    private static final String MAGLISTS_V1 = "sls.publisher.example/maglists/prod/v1/";
    private static final String MAGSEARCH = "sls.publisher.example/magsearch/prod/mag/";
    private static final int PAGE_SIZE = 10;

    private final BackendServer server;
    private final JsonArray articles;
    private final Map<String, List<Map<String, String>>> saved = new LinkedHashMap<>();
    /** The search events the app logged, newest last. */
    final List<String> logs = new ArrayList<>();

    private CollectionHandlers(BackendServer server, File dataDir) {
        this.server = server;
        try {
            articles = JsonParser.parseString(new String(Files.readAllBytes(new File(dataDir, "articles.json").toPath()),
                    StandardCharsets.UTF_8)).getAsJsonArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException("backend data articles.json", e);
        }
    }

    static CollectionHandlers register(BackendServer server, File dataDir) {
        CollectionHandlers h = new CollectionHandlers(server, dataDir);
        UserMetaHandlers.on(server, "add_art", (u, r) -> h.addArticle(u, r));
        UserMetaHandlers.on(server, "get_art", (u, r) -> h.reply("Success", h.savedOf(u)));
        UserMetaHandlers.on(server, "delete_art", (u, r) -> {
            String artid = r.param("artid", "");
            boolean removed = h.savedOf(u).removeIf(a -> a.get("artid").equals(artid));
            return h.reply(removed ? "Success" : "Failure", removed ? "Deleted" : "Article not saved");
        });
        server.route(MAGARTICLES + "*", r -> {
            String[] parts = r.route.substring(MAGARTICLES.length()).split("/");
            JsonObject article = parts.length == 4 ? h.article(parts[2]) : null;
            if (article == null || !article.get("MagazineID").getAsString().equals(parts[0])
                    || !article.get("IssueID").getAsString().equals(parts[1])) {
                throw new IllegalArgumentException("no article " + r.route);
            }
            return h.fullArticle(article);
        });
        server.route(MAGLISTS_V1 + "article", h::articleSearch);
        server.route(StartHandlers.MAGLISTS + "magazine", h::magazineSearch);
        server.route(MAGSEARCH + "search", h::discover);
        server.route(MAGSEARCH + "logs", r -> {
            synchronized (h.logs) {
                h.logs.add(r.param("event", r.body));
                Map<String, Object> reply = new LinkedHashMap<>();
                reply.put("event", String.valueOf(h.logs.size()));
                return reply;
            }
        });
        return h;
    }

    private synchronized List<Map<String, String>> savedOf(State.User u) {
        return saved.computeIfAbsent(u.uid, k -> new ArrayList<>());
    }

    private Object addArticle(State.User u, BackendServer.Request r) {
        JsonObject article = article(r.param("artid", ""));
        if (article == null) {
            return reply("Failure", "No such article");
        }
        List<Map<String, String>> list = savedOf(u);
        list.removeIf(a -> a.get("artid").equals(r.param("artid")));
        Map<String, String> entry = new LinkedHashMap<>();
        entry.put("uid", u.uid);
        entry.put("usrid", u.uuid);
        entry.put("mid", article.get("MagazineID").getAsString());
        entry.put("issid", article.get("IssueID").getAsString());
        entry.put("artid", article.get("ArticleID").getAsString());
        entry.put("arturl", path(article));
        entry.put("ad", String.valueOf(System.currentTimeMillis() / 1000));
        list.add(entry);
        return reply("Success", "Saved");
    }

    private JsonObject article(String artid) {
        for (JsonElement e : articles) {
            if (e.getAsJsonObject().get("ArticleID").getAsString().equals(artid)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String path(JsonObject a) {
        String id = a.get("ArticleID").getAsString();
        return "articles/" + a.get("MagazineID").getAsString() + "/" + a.get("IssueID").getAsString() + "/" + id + "/" + id + ".json";
    }

    /** The article file: its record plus the magazine and issue names from the catalogue. */
    private JsonObject fullArticle(JsonObject a) {
        JsonObject full = a.deepCopy();
        JsonObject mag = server.state().magazine(a.get("MagazineID").getAsString());
        full.addProperty("MagazineName", mag == null ? "" : mag.get("magName").getAsString());
        full.addProperty("magzTitle", mag == null ? "" : mag.get("magName").getAsString());
        full.addProperty("IssueName", issueName(a.get("IssueID").getAsString()));
        full.addProperty("content", a.get("ArticleContent").getAsString());
        return full;
    }

    private String issueName(String iid) {
        for (JsonElement e : server.state().issues) {
            if (e.getAsJsonObject().get("iss_id").getAsString().equals(iid)) {
                return e.getAsJsonObject().get("iss_name").getAsString();
            }
        }
        return "";
    }

    private static boolean holds(String text, String query) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(query);
    }

    /** GetDetailedArticles: with query, the articles whose title, summary or text hold it; else by magid. */
    private Object articleSearch(BackendServer.Request r) {
        String query = r.param("query", "").toLowerCase(Locale.ROOT);
        String magid = r.param("magid", "");
        List<Map<String, Object>> found = new ArrayList<>();
        for (JsonElement e : articles) {
            JsonObject a = e.getAsJsonObject();
            boolean match = !query.isEmpty()
                    ? holds(a.get("Title").getAsString(), query) || holds(a.get("ShortDesc").getAsString(), query)
                    || holds(a.get("ArticleContent").getAsString(), query)
                    : !magid.isEmpty() && magid.equals(a.get("MagazineID").getAsString())
                    && !a.get("ArticleID").getAsString().equals(r.param("skipArtId", ""));
            if (match) {
                JsonObject full = fullArticle(a);
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("artid", a.get("ArticleID").getAsString());
                item.put("magid", a.get("MagazineID").getAsString());
                item.put("issueid", a.get("IssueID").getAsString());
                item.put("title", a.get("Title").getAsString());
                item.put("short_desc", a.get("ShortDesc").getAsString());
                item.put("magname", full.get("MagazineName").getAsString());
                item.put("issuename", full.get("IssueName").getAsString());
                item.put("url", path(a));
                item.put("langCode", a.get("Langcode").getAsString());
                item.put("date", a.get("PublishDate").getAsString());
                item.put("articletype", "article");
                found.add(item);
            }
        }
        int page = Integer.parseInt(r.param("page", "0").replaceAll("\\D", "").isEmpty() ? "0" : r.param("page", "0").replaceAll("\\D", ""));
        int pages = Math.max(1, (found.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("Articles", found.subList(Math.min(found.size(), page * PAGE_SIZE), Math.min(found.size(), (page + 1) * PAGE_SIZE)));
        reply.put("nbPages", String.valueOf(pages));
        reply.put("page", String.valueOf(page));
        reply.put("next", page + 1 < pages ? String.valueOf(page + 1) : "");
        return reply;
    }

    /** MagResponse: magazines of the caller's store and library whose name holds the query. */
    private Object magazineSearch(BackendServer.Request r) {
        String query = r.param("query", "").toLowerCase(Locale.ROOT);
        String store = r.param("storeID", "");
        String lang = r.param("lang", "");
        String category = r.param("categoryID", "");
        List<Map<String, Object>> hits = new ArrayList<>();
        for (JsonObject m : StartHandlers.visibleMagazines(server.state(), r.param("edzLibId", "0"))) {
            boolean inStore = store.isEmpty() || m.getAsJsonArray("stores").toString().contains("\"" + store + "\"");
            boolean inCategory = category.isEmpty() || m.getAsJsonArray("cats").toString().contains("\"" + category + "\"");
            boolean inLang = lang.isEmpty() || lang.contains(m.get("lang").getAsString());
            if (!query.isEmpty() && holds(m.get("magName").getAsString(), query) && inStore && inCategory && inLang) {
                Map<String, Object> hit = new LinkedHashMap<>();
                for (String f : new String[]{"objectID", "magName", "slug", "Con", "imgPath", "new_imgPath", "hasMasterImg"}) {
                    hit.put(f, m.get(f).getAsString());
                }
                hit.put("isGold", m.get("isGold").getAsInt());
                hit.put("AgeRat", m.get("AgeRat").getAsInt());
                hit.put("lang", List.of(m.get("lang").getAsString()));
                hit.put("cat", BackendServer.GSON.fromJson(m.getAsJsonArray("cats"), List.class));
                hits.add(hit);
            }
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("hits", hits);
        reply.put("nbHits", hits.size());
        reply.put("hitsPerPage", hits.size());
        reply.put("nbPages", 1);
        reply.put("page", 0);
        return reply;
    }

    /** DiscoverResponse: the issues whose page text holds q, with the matching pages. */
    private Object discover(BackendServer.Request r) {
        String query = r.param("q", "").toLowerCase(Locale.ROOT);
        List<Map<String, Object>> hits = new ArrayList<>();
        for (JsonElement e : server.state().issues) {
            JsonObject issue = e.getAsJsonObject();
            int count = issue.has("pages") ? issue.get("pages").getAsInt() : 1;
            List<Map<String, Object>> pages = new ArrayList<>();
            for (int page = 1; page <= count; page++) {
                String text = ReaderHandlers.pageText(issue, page);
                if (!query.isEmpty() && holds(text, query)) {
                    Map<String, Object> p = new LinkedHashMap<>();
                    p.put("page", page);
                    p.put("_highLight", text);
                    pages.add(p);
                }
            }
            if (!pages.isEmpty()) {
                String mid = issue.get("mid").getAsString();
                JsonObject mag = server.state().magazine(mid);
                String iid = issue.get("iss_id").getAsString();
                Map<String, Object> hit = new LinkedHashMap<>();
                hit.put("_score", (double) pages.size());
                hit.put("fIn", pages.size());
                hit.put("pages", pages);
                hit.put("magDetails", Map.of("magId", Integer.parseInt(mid), "magName", mag == null ? "" : mag.get("magName").getAsString(),
                        "img", "/mags/" + mid + "/cover.jpg", "isGold", mag != null && "1".equals(mag.get("isGold").getAsString()),
                        "slug", mag == null ? "" : mag.get("slug").getAsString()));
                hit.put("issue", Map.of("iss_id", Integer.parseInt(iid), "iss_name", issue.get("iss_name").getAsString(),
                        "magId", Integer.parseInt(mid), "img", "/issues/" + iid + "/cover.jpg",
                        "iss_date", issue.get("published").getAsLong(), "issTlPg", String.valueOf(count)));
                hits.add(hit);
            }
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("hits", hits);
        reply.put("total", hits.size());
        reply.put("took", 0);
        reply.put("nbPages", 1);
        reply.put("page", 0);
        reply.put("query", r.param("q", ""));
        return reply;
    }

    private Map<String, Object> reply(String status, Object msg) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", status);
        reply.put("msg", msg);
        if (msg instanceof List) {
            reply.put("hasMore", "0");
        }
        return reply;
    }
}
