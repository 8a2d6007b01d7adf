/*
 * Loads the articles and resources of content.json once, at registration, and serves them from
 * memory. The article lists share filter, which keeps articles passing every non-empty parameter;
 * lang passes when it contains the article's language. They then share articles, which sorts the
 * new filtered list when given an order and cuts pages of ten: 23 matches give nbPages 3, and page
 * 2 holds items 20 to 22 with next empty. Each article and each pdf resource also gets its own
 * route. A resource detail needs the Authorization session's user to belong to the requested
 * library, else the reply is Failure. Library magazines come from StartHandlers.visibleMagazines,
 * are matched by name without regard to case, and are paged by ten.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The home feed and library calls over data/content.json: articles by filter, most
 * read and newest (article-filter, top-read-article, new-article, as GetDetailedArticles), each
 * article's detail (GetArticle) at the url those lists hand out, a
 * library's own resources (getResourceList, as UserContentModel) and the file of one of them
 * (getResDetail, for the session's user), and a library's magazines (magazine-libaray, as
 * MagDataResponse).
 */
final class CatalogueHandlers {
    private static final String MAGLISTS_V1 = StartHandlers.MAGLISTS + "v1/";
    private static final String RESOURCE_FILES = "files.publisher.example/resources/";
    private static final String ARTICLE_FILES = "files.media.example/articles/";
    private static final String[] MAG_DATA_FIELDS = {"magName", "Con", "isGold", "AgeRat", "imgPath", "objectID", "slug", "new_imgPath", "hasMasterImg"};
    private static final int PAGE_SIZE = 10;

    private CatalogueHandlers() {
    }

    static void register(BackendServer server, File dataDir) {
        State state = server.state();
        JsonObject content;
        try {
            content = JsonParser.parseString(new String(Files.readAllBytes(new File(dataDir, "content.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("backend data content.json", e);
        }
        List<JsonObject> articles = new ArrayList<>();
        for (JsonElement a : content.getAsJsonArray("articles")) {
            articles.add(a.getAsJsonObject());
        }
        List<JsonObject> resources = new ArrayList<>();
        for (JsonElement res : content.getAsJsonArray("resources")) {
            resources.add(res.getAsJsonObject());
        }
        server.route(MAGLISTS_V1 + "article-filter", r -> articles(state, filter(articles, r), r, null));
        server.route(MAGLISTS_V1 + "top-read-article", r -> articles(state, filter(articles, r), r,
                Comparator.comparingInt((JsonObject a) -> a.get("reads").getAsInt()).reversed()));
        server.route(MAGLISTS_V1 + "new-article", r -> articles(state, filter(articles, r), r,
                Comparator.comparingLong((JsonObject a) -> a.get("date").getAsLong()).reversed()));
        // Story lists by language: the languages that have stories, the stories of one, and
        // keywords of stories the user does not follow yet.
        server.route(MAGLISTS_V1 + "article-lang", r -> articles(state, filter(articles, r), r, null));
        server.route(StartHandlers.MAGSERVICES + "localLanguages", r -> storyLanguages(state, articles));
        server.route(MAGLISTS_V1 + "recommended-keyword", r -> recommendedKeywords(state, articles, r));
        for (JsonObject a : articles) {
            server.route(ARTICLE_FILES + a.get("artid").getAsString() + ".html", r -> detail(state, a));
        }
        server.route(StartHandlers.MAGSERVICES + "getResourceList", r -> resourceList(resources, r));
        server.route(StartHandlers.MAGSERVICES + "getResDetail", r -> resourceDetail(state, resources, r));
        for (JsonObject res : resources) {
            if ("pdf".equals(res.get("filetype").getAsString())) {
                final String title = res.get("title").getAsString();
                server.route(RESOURCE_FILES + res.get("resid").getAsString() + "/0.pdf", r -> ReaderHandlers.pdf(title));
            }
        }
        server.route(StartHandlers.MAGLISTS + "magazine-libaray", r -> libraryMagazines(state, r));
    }

    private static List<JsonObject> storyLanguages(State state, List<JsonObject> articles) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement l : state.languages) {
            String code = l.getAsJsonObject().get("lang_code").getAsString();
            if (articles.stream().anyMatch(a -> code.equals(a.get("language").getAsString()))) {
                list.add(l.getAsJsonObject());
            }
        }
        return list;
    }

    private static List<String> recommendedKeywords(State state, List<JsonObject> articles, BackendServer.Request r) {
        State.User user = state.user(r.param("uid", ""));
        List<String> list = new ArrayList<>();
        for (JsonObject a : articles) {
            for (String k : a.get("keywords").getAsString().split(",")) {
                boolean followed = user != null && user.follows.stream().anyMatch(f -> k.equalsIgnoreCase(f.get("keyword")));
                if (!k.isEmpty() && !followed && !list.contains(k)) {
                    list.add(k);
                }
            }
        }
        return list;
    }

    /** Articles matching every filter the request sends: magid, catID, keywords, lang, recommend, section. */
    private static List<JsonObject> filter(List<JsonObject> articles, BackendServer.Request r) {
        String magid = r.param("magid", "");
        String cat = r.param("catID", "");
        String keyword = r.param("keywords", "").toLowerCase(Locale.ROOT);
        String lang = r.param("lang", "");
        boolean recommend = "1".equals(r.param("recommend", ""));
        String section = r.param("section", "");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : articles) {
            if ((magid.isEmpty() || magid.equals(a.get("magid").getAsString()))
                    && (cat.isEmpty() || cat.equals(a.get("magcat").getAsString()))
                    && (keyword.isEmpty() || a.get("keywords").getAsString().toLowerCase(Locale.ROOT).contains(keyword))
                    && (lang.isEmpty() || lang.contains(a.get("language").getAsString()))
                    && (!recommend || a.get("recommend").getAsBoolean())
                    && (section.isEmpty() || section.equalsIgnoreCase(a.get("section").getAsString()))) {
                list.add(a);
            }
        }
        return list;
    }

    /** One page ("page", from 0) of the articles in order, as GetDetailedArticles. */
    private static Object articles(State state, List<JsonObject> list, BackendServer.Request r, Comparator<JsonObject> order) {
        if (order != null) {
            list.sort(order);
        }
        int page = Integer.parseInt(r.param("page", "0"));
        int pages = (list.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        List<Object> out = new ArrayList<>();
        for (int i = page * PAGE_SIZE; i < Math.min(list.size(), (page + 1) * PAGE_SIZE); i++) {
            JsonObject a = list.get(i);
            JsonObject mag = magazine(state, a.get("magid").getAsString());
            Map<String, Object> article = new LinkedHashMap<>();
            for (String field : new String[]{"artid", "magid", "issueid", "issuename", "pgno", "title", "short_desc", "magcat", "date", "language"}) {
                article.put(field, a.get(field).getAsString());
            }
            article.put("magname", mag == null ? "" : mag.get("magName").getAsString());
            article.put("agerate", mag == null ? "0" : mag.get("AgeRat").getAsString());
            article.put("articletype", "1");
            article.put("url", "https://" + ARTICLE_FILES + a.get("artid").getAsString() + ".html");
            article.put("thumb", "https://" + ARTICLE_FILES + a.get("artid").getAsString() + "/thumb.jpg");
            article.put("time_read", "3");
            out.add(article);
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("Articles", out);
        reply.put("next", page + 1 < pages ? String.valueOf(page + 1) : "");
        reply.put("nbPages", String.valueOf(pages));
        reply.put("page", String.valueOf(page));
        return reply;
    }

    /** One article as GetArticle: its text, magazine and issue. */
    private static Object detail(State state, JsonObject a) {
        JsonObject mag = magazine(state, a.get("magid").getAsString());
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("ArticleID", a.get("artid").getAsString());
        reply.put("Title", a.get("title").getAsString());
        reply.put("ShortDesc", a.get("short_desc").getAsString());
        reply.put("ArticleContent", a.get("content").getAsString());
        reply.put("MagazineID", a.get("magid").getAsString());
        reply.put("MagazineName", mag == null ? "" : mag.get("magName").getAsString());
        reply.put("IssueID", a.get("issueid").getAsString());
        reply.put("IssueName", a.get("issuename").getAsString());
        reply.put("MagCat", a.get("magcat").getAsString());
        reply.put("Keywords", a.get("keywords").getAsString());
        reply.put("Langcode", a.get("language").getAsString());
        reply.put("CoverImage", "https://" + ARTICLE_FILES + a.get("artid").getAsString() + "/thumb.jpg");
        reply.put("hasSchema", false);
        return reply;
    }

    /** The library's resources, newest first; "dt" keeps those older than that date; at most a page. */
    private static Object resourceList(List<JsonObject> resources, BackendServer.Request r) {
        String libid = r.param("libid", "");
        String before = r.param("dt", "");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject res : resources) {
            if (libid.equals(res.get("libraryid").getAsString())
                    && (before.isEmpty() || res.get("date").getAsLong() < Long.parseLong(before))) {
                list.add(res);
            }
        }
        list.sort(Comparator.comparingLong((JsonObject res) -> res.get("date").getAsLong()).reversed());
        List<Object> out = new ArrayList<>();
        for (JsonObject res : list.subList(0, Math.min(PAGE_SIZE, list.size()))) {
            Map<String, Object> item = new LinkedHashMap<>();
            for (String field : new String[]{"resid", "libraryid", "title", "description", "categoryname", "filetype", "userid"}) {
                item.put(field, res.get(field).getAsString());
            }
            item.put("thumbnail", "https://files.media.example/resources/" + res.get("resid").getAsString() + "/thumb.jpg");
            out.add(item);
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", "Success");
        reply.put("resources", out);
        return reply;
    }

    /** The file (pdf) or page (link) of a resource of the session user's library. */
    private static Object resourceDetail(State state, List<JsonObject> resources, BackendServer.Request r) {
        State.User user = state.session(r.header("Authorization"));
        Map<String, Object> reply = new LinkedHashMap<>();
        for (JsonObject res : resources) {
            if (user != null && res.get("resid").getAsString().equals(r.param("resid", ""))
                    && res.get("libraryid").getAsString().equals(r.param("libid", ""))
                    && res.get("libraryid").getAsString().equals(user.libid)) {
                reply.put("status", "Success");
                reply.put("resources", "pdf".equals(res.get("filetype").getAsString())
                        ? "https://" + RESOURCE_FILES + res.get("resid").getAsString() + "/0.pdf"
                        : res.get("url").getAsString());
                return reply;
            }
        }
        reply.put("status", "Failure");
        reply.put("resources", "");
        return reply;
    }

    /** The library's magazines whose name holds "query", a page ("page", from 0) at a time, as MagDataResponse. */
    private static Object libraryMagazines(State state, BackendServer.Request r) {
        String query = r.param("query", "").toLowerCase(Locale.ROOT);
        int page = Integer.parseInt(r.param("page", "0"));
        List<JsonObject> matches = new ArrayList<>();
        for (JsonObject m : StartHandlers.visibleMagazines(state, r.param("libID", "0"))) {
            if (query.isEmpty() || m.get("magName").getAsString().toLowerCase(Locale.ROOT).contains(query)) {
                matches.add(m);
            }
        }
        List<Object> hits = new ArrayList<>();
        for (int i = page * PAGE_SIZE; i < Math.min(matches.size(), (page + 1) * PAGE_SIZE); i++) {
            Map<String, Object> hit = new LinkedHashMap<>();
            for (String field : MAG_DATA_FIELDS) {
                hit.put(field, matches.get(i).get(field).getAsString());
            }
            hits.add(hit);
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("hits", hits);
        reply.put("nbPages", (matches.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        reply.put("page", page);
        return reply;
    }

    private static JsonObject magazine(State state, String mid) {
        for (JsonElement m : state.magazines) {
            if (m.getAsJsonObject().get("objectID").getAsString().equals(mid)) {
                return m.getAsJsonObject();
            }
        }
        return null;
    }
}
