package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Issue files and the reader's calls: each catalogue issue's pages as small PDFs (one page each,
 * with the issue title and "Page n"), at ISSUE_FILES + issue id + "/" + n + ".pdf" (pages count
 * from 1, as the download service asks); getIssueDetails (format path, page count, preview
 * pages); isPurchasedApp (result "1" for a free issue, one the user (uid) bought, one of a title in
 * the user's current library, or under the user's current Gold or title subscription; else "0"); magId; search_list
 * (the pages of an issue whose text holds the query).
 * An issue in issues.json may say "free": true and "preview": pages shown before the paywall.
 */
final class ReaderHandlers {
    static final String ISSUE_FILES = "files.publisher.example/issues/";
    private static final String MAGSERVICES = "sls.publisher.example/magservices/prod/";
    private static final String MAGSEARCH = "sls.publisher.example/magsearch/prod/mag/";

    private ReaderHandlers() {
    }

    static void register(BackendServer server) {
        State state = server.state();
        for (JsonElement element : state.issues) {
            JsonObject issue = element.getAsJsonObject();
            for (int page = 1; page <= pages(issue); page++) {
                final String text = pageText(issue, page);
                server.route(ISSUE_FILES + id(issue) + "/" + page + ".pdf", r -> pdf(text));
            }
        }
        server.route(MAGSERVICES + "getIssueDetails", r -> {
            JsonObject issue = find(state, r.param("issid", r.param("iss_id", "")));
            return issue == null ? "{\"status\":\"Failure\"}" : details(issue);
        });
        server.route(MAGSERVICES + "isPurchasedApp", r -> {
            JsonObject issue = find(state, r.param("issueid", r.param("iss_id", "")));
            boolean granted = issue != null && (issue.has("free") && issue.get("free").getAsBoolean()
                    || allowed(state, state.user(server.uid(r.param("uid"))), id(issue), issue.get("mid").getAsString()));
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("result", granted ? "1" : "0");
            reply.put("message", granted ? "Success" : "Not purchased");
            reply.put("fp", "");
            reply.put("pw", "");
            return reply;
        });
        server.route(MAGSERVICES + "magId", r -> {
            JsonObject issue = find(state, r.param("iss_id", r.param("issid", "")));
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("mid", issue == null ? "" : issue.get("mid").getAsString());
            return reply;
        });
        server.route(MAGSEARCH + "search_list", r -> {
            String query = r.param("q", "").toLowerCase(Locale.ROOT);
            List<Object> hits = new ArrayList<>();
            for (JsonElement element : state.issues) {
                JsonObject issue = element.getAsJsonObject();
                String wanted = r.param("iss", "");
                if (!wanted.isEmpty() && !wanted.equals(id(issue))) {
                    continue;
                }
                List<Object> pages = new ArrayList<>();
                for (int page = 1; page <= pages(issue); page++) {
                    String text = pageText(issue, page);
                    if (!query.isEmpty() && text.toLowerCase(Locale.ROOT).contains(query)) {
                        Map<String, Object> hit = new LinkedHashMap<>();
                        hit.put("page", page);
                        hit.put("_highLight", text);
                        pages.add(hit);
                    }
                }
                if (!pages.isEmpty()) {
                    Map<String, Object> hit = new LinkedHashMap<>();
                    hit.put("pages", pages);
                    hit.put("magDetails", Map.of("magId", Integer.parseInt(issue.get("mid").getAsString()), "magName", issue.get("iss_name").getAsString()));
                    hit.put("issue", Map.of("iss_id", Integer.parseInt(id(issue)), "iss_name", issue.get("iss_name").getAsString(), "magId", Integer.parseInt(issue.get("mid").getAsString())));
                    hits.add(hit);
                }
            }
            return Map.of("hits", hits);
        });
    }

    /** The user bought the issue, reads its title in a current library, or has current Gold (Gold Lite: of the title) or the title's subscription. */
    private static boolean allowed(State state, State.User user, String issueId, String mid) {
        if (user == null) {
            return false;
        }
        long now = System.currentTimeMillis() / 1000;
        boolean owned = false;
        synchronized (user) {
            for (Map<String, String> i : user.issues) {
                owned |= issueId.equals(i.get("iss_id"));
            }
            for (Map<String, String> s : user.subscriptions) {
                owned |= mid.equals(s.get("mid")) && Long.parseLong(s.get("ed")) > now;
            }
            for (Map<String, String> g : user.gold) {
                owned |= Long.parseLong(g.get("ed")) > now && ("1".equals(g.get("type")) || List.of(g.get("mid").split(",")).contains(mid));
            }
        }
        for (JsonElement l : state.libraries) {
            owned |= l.getAsJsonObject().get("libid").getAsString().equals(user.libid) && Long.parseLong(user.enddate) > now
                    && l.getAsJsonObject().getAsJsonArray("mids").contains(new JsonPrimitive(mid));
        }
        return owned;
    }

    private static String id(JsonObject issue) {
        return issue.get("iss_id").getAsString();
    }

    private static int pages(JsonObject issue) {
        return issue.has("pages") ? issue.get("pages").getAsInt() : 1;
    }

    static String pageText(JsonObject issue, int page) {
        return issue.get("iss_name").getAsString() + " Page " + page;
    }

    private static JsonObject find(State state, String issueId) {
        for (JsonElement element : state.issues) {
            if (id(element.getAsJsonObject()).equals(issueId)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static Map<String, Object> details(JsonObject issue) {
        Map<String, Object> format = new LinkedHashMap<>();
        format.put("format_type", "1");
        format.put("path", "https://" + ISSUE_FILES);
        format.put("number_pages", pages(issue));
        format.put("preview", issue.has("preview") ? issue.get("preview").getAsString() : "1");
        format.put("issthree", 0);
        format.put("is_sei", 0);
        Map<String, Object> details = new LinkedHashMap<>();
        details.put("editionId", id(issue));
        details.put("editionName", issue.get("iss_name").getAsString());
        details.put("editionPublished", issue.get("published").getAsLong());
        details.put("magazineId", issue.get("mid").getAsString());
        details.put("magazineName", issue.get("iss_name").getAsString());
        details.put("isPreviewAvailable", "1");
        details.put("is_tocAvailable", "0");
        details.put("ismagfly", 0);
        details.put("isSpecialIssue", "0");
        details.put("diffPrice", List.of());
        details.put("advPages", List.of());
        details.put("formats", List.of(format));
        return details;
    }

    /** A one-page PDF (A5) that shows the text. */
    static byte[] pdf(String text) throws IOException {
        try (PDDocument document = new PDDocument()) {
            PDPage page = new PDPage(PDRectangle.A5);
            document.addPage(page);
            try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                content.beginText();
                content.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 16);
                content.newLineAtOffset(40, PDRectangle.A5.getHeight() - 80);
                content.showText(text);
                content.endText();
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            document.save(out);
            return out.toByteArray();
        }
    }
}
