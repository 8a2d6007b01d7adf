/*
 * Serves each story of a JSON file as a detail reply on its own route, and wraps the maglists
 * article route registered before it. A request without a query is answered from the file, by
 * shared keyword or by magazine id, skipping one story id. A query, or an empty result, goes to
 * that earlier handler, which is read at registration and so must already exist.
 */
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
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stories: each story of stories.json as its detail JSON at its url under the article host
 * (GetArticle; with its byline, start page, picture and the products tagged on it), and the
 * "article" list of maglists (GetDetailedArticles): a magazine's other stories (magid, skipArtId)
 * or the stories sharing a keyword (keywords, skipArtId).
 */
final class ArticleHandlers {
    static final String ARTICLES_HOST = "magarticles.publisher.example";

    private ArticleHandlers() {
    }

    static void register(BackendServer server, File file) {
        JsonArray articles;
        try {
            articles = JsonParser.parseString(Files.readString(file.toPath(), StandardCharsets.UTF_8)).getAsJsonArray();
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        for (JsonElement e : articles) {
            JsonObject a = e.getAsJsonObject();
            server.route(ARTICLES_HOST + a.get("url").getAsString(), r -> detail(a));
        }
        // The app asks maglists' v1/article; a search (query) or a magazine no story has stays with the collection's handler.
        BackendServer.Handler search = server.handler(StartHandlers.MAGLISTS + "v1/article");
        server.route(StartHandlers.MAGLISTS + "v1/article", r -> {
            Map<String, Object> reply = list(articles, r);
            return r.params.containsKey("query") || ((List<?>) reply.get("Articles")).isEmpty() ? search.handle(r) : reply;
        });
    }

    private static Map<String, Object> detail(JsonObject a) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("ArticleID", s(a, "artid"));
        reply.put("Title", s(a, "title"));
        reply.put("ShortDesc", s(a, "short_desc"));
        reply.put("ArticleContent", s(a, "content"));
        reply.put("MagazineID", s(a, "magid"));
        reply.put("MagazineName", s(a, "magname"));
        reply.put("IssueID", s(a, "issueid"));
        reply.put("IssueName", s(a, "issuename"));
        reply.put("MagCat", s(a, "magcat"));
        reply.put("Keywords", s(a, "keywords"));
        reply.put("Langcode", s(a, "lang"));
        reply.put("CoverImage", s(a, "thumb"));
        reply.put("MagzByline", s(a, "byline"));
        reply.put("Start", s(a, "pgno"));
        reply.put("prefimg", s(a, "prefimg"));
        reply.put("shoppable", s(a, "shoppable"));
        reply.put("prefimgshoppable", a.get("prefimgshoppable"));
        reply.put("hasSchema", false);
        return reply;
    }

    private static Map<String, Object> list(JsonArray articles, BackendServer.Request r) {
        String skip = r.param("skipArtId", "");
        String magid = r.param("magid", "");
        List<String> keywords = Arrays.asList(r.param("keywords", "").split(","));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : articles) {
            JsonObject a = e.getAsJsonObject();
            if (s(a, "artid").equals(skip)) continue;
            boolean match = r.params.containsKey("keywords")
                    ? Arrays.stream(s(a, "keywords").split(",")).anyMatch(k -> !k.isEmpty() && keywords.contains(k))
                    : s(a, "magid").equals(magid);
            if (match) found.add(a);
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("Articles", found);
        reply.put("next", "0");
        reply.put("nbPages", 1);
        return reply;
    }

    private static String s(JsonObject a, String name) {
        return a.has(name) ? a.get(name).getAsString() : "";
    }
}
