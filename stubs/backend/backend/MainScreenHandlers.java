package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The issue page and catalogue calls over the catalogue: a title's issues
 * (getIssuesByMag, as IssueVersionNew), its metadata (magMeta by id, magazine-meta by name, as
 * MagazineMetaDataNew), titles related by category (magazine-related, as MagDataResponse), the
 * gold-lite check (isMagLite.php) and ad campaigns (getAds_v2.php; the catalogue has none).
 * An issue in issues.json may carry "price" (single issue price) with "sku" (its in-app product,
 * the app's price tier at that price) and "special": true. A title in magazines.json may carry "edition" (the name of
 * its newspaper edition) and "editionOf" (the id of the newspaper's first edition).
 */
final class MainScreenHandlers {
    private static final String MAGSERVICES = StartHandlers.MAGSERVICES;
    private static final String MAGLISTS = StartHandlers.MAGLISTS;
    private static final String[] MAG_DATA_FIELDS = {"magName", "Con", "isGold", "AgeRat", "imgPath", "objectID", "slug", "new_imgPath", "hasMasterImg"};

    private MainScreenHandlers() {
    }

    static void register(BackendServer server) {
        State state = server.state();
        server.route(MAGSERVICES + "getIssuesByMag", r -> issues(state, r));
        server.route(MAGSERVICES + "magMeta", r -> meta(state, server.connect, magazine(state, r.param("mid", ""))));
        server.route(MAGSERVICES + "magazine-meta", r -> meta(state, server.connect, magazineByName(state, r.param("magName", ""))));
        server.route(MAGLISTS + "magazine-related", r -> related(state, r));
        server.route("services.publisher.example/services/mobile/v4/nl/isMagLite.php", r -> {
            JsonObject m = magazine(state, r.param("mag_id", ""));
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("status", m != null && "1".equals(m.get("isGold").getAsString()) ? "1" : "0");
            return reply;
        });
        server.route("getads.publisher.example/getAds_v2.php", r -> {
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("interactives", new ArrayList<>());
            return reply;
        });
    }

    private static JsonObject magazine(State state, String mid) {
        for (JsonElement m : state.magazines) {
            if (m.getAsJsonObject().get("objectID").getAsString().equals(mid)) {
                return m.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject magazineByName(State state, String name) {
        for (JsonElement m : state.magazines) {
            JsonObject mag = m.getAsJsonObject();
            if (mag.get("magName").getAsString().equalsIgnoreCase(name) || mag.get("slug").getAsString().equalsIgnoreCase(name)) {
                return mag;
            }
        }
        return null;
    }

    /** {"edtDetails": [...]} newest first; lst_dt keeps older ones only, isSpecialIssue=1 the special ones. */
    private static Object issues(State state, BackendServer.Request r) {
        List<JsonObject> list = new ArrayList<>(StartHandlers.issuesOf(state, r.param("mid", "")));
        Collections.reverse(list);
        String before = r.param("lst_dt", "");
        boolean special = "1".equals(r.param("isSpecialIssue", "0"));
        List<Object> editions = new ArrayList<>();
        for (JsonObject issue : list) {
            long published = issue.get("published").getAsLong();
            boolean isSpecial = issue.has("special") && issue.get("special").getAsBoolean();
            if ((!before.isEmpty() && published >= Long.parseLong(before)) || special != isSpecial) {
                continue;
            }
            editions.add(edition(issue));
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("edtDetails", editions);
        return reply;
    }

    private static Map<String, Object> edition(JsonObject issue) {
        String id = issue.get("iss_id").getAsString();
        boolean free = issue.has("free") && issue.get("free").getAsBoolean();
        String price = free ? "free" : issue.has("price") ? issue.get("price").getAsString() : "";
        Map<String, Object> format = new LinkedHashMap<>();
        format.put("format_type", "1");
        format.put("path", "https://" + ReaderHandlers.ISSUE_FILES);
        format.put("number_pages", issue.has("pages") ? issue.get("pages").getAsInt() : 1);
        format.put("preview", issue.has("preview") ? issue.get("preview").getAsString() : "1");
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("editionId", id);
        e.put("editionName", issue.get("iss_name").getAsString());
        e.put("editionDescription", issue.has("description") ? issue.get("description").getAsString() : issue.get("iss_name").getAsString());
        e.put("editionImage", "https://files.media.example/issues/" + id + "/cover.jpg");
        e.put("new_imgPath", "https://files.media.example/issues/" + id + "/cover_new.jpg");
        e.put("editionPublished", issue.get("published").getAsLong());
        e.put("editionPrice", price);
        e.put("editionPriceIdentifier", price.isEmpty() || free ? "" : issue.get("sku").getAsString());
        e.put("editionPriceIdentifierNewsstand", "");
        e.put("format_type", "1");
        e.put("number_pages", format.get("number_pages"));
        e.put("isPreviewAvailable", "1");
        e.put("isSpecialIssue", issue.has("special") && issue.get("special").getAsBoolean() ? "1" : "0");
        e.put("formats", List.of(format));
        e.put("diffPrice", new ArrayList<>());
        e.put("advPages", new ArrayList<>());
        e.put("highRes", "0");
        e.put("numberofSupplements", "0");
        e.put("is_portrait", "1");
        e.put("is_lndscape", "0");
        e.put("is_sharing", "1");
        e.put("ismagfly", "0");
        e.put("is_tocAvailable", "0");
        return e;
    }

    /** MagazineMetaDataNew of the title; {"status": "Failure"} when there is none. */
    private static Object meta(State state, ConnectClipHandlers clips, JsonObject m) {
        if (m == null) {
            return "{\"status\":\"Failure\"}";
        }
        String mid = m.get("objectID").getAsString();
        List<JsonObject> issues = StartHandlers.issuesOf(state, mid);
        JsonObject latest = issues.isEmpty() ? null : issues.get(issues.size() - 1);
        Map<String, Object> meta = new LinkedHashMap<>();
        meta.put("status", "Success");
        meta.put("magId", mid);
        meta.put("magazineName", m.get("magName").getAsString());
        meta.put("magazineDescription", m.has("description") ? m.get("description").getAsString() : m.get("magName").getAsString());
        meta.put("edition_id", latest == null ? "" : latest.get("iss_id").getAsString());
        meta.put("latestIssueName", latest == null ? "" : latest.get("iss_name").getAsString());
        meta.put("image", m.get("imgPath").getAsString());
        meta.put("magazine_language", m.get("lang").getAsString());
        meta.put("langCode", m.get("lang").getAsString());
        meta.put("country", m.get("Con").getAsString());
        meta.put("ageRate", m.get("AgeRat").getAsString());
        meta.put("pcat", m.getAsJsonArray("cats").get(0).getAsString());
        meta.put("scat", "");
        meta.put("magCat", m.getAsJsonArray("cats").get(0).getAsString());
        meta.put("isGold", Integer.parseInt(m.get("isGold").getAsString()));
        meta.put("geoblock", "0");
        meta.put("magFrequency", "Monthly");
        meta.put("publisherName", m.has("publisher") ? m.get("publisher").getAsString() : m.get("magName").getAsString());
        boolean special = false;
        for (JsonObject issue : issues) {
            special |= issue.has("special") && issue.get("special").getAsBoolean();
        }
        meta.put("isSpecialEditionAvailable", special ? "1" : "0");
        meta.put("isArticleAvailable", "0");
        meta.put("isClipAvailable", clips.hasClips(mid) ? "1" : "0");
        meta.put("isSubscriptionAvailable", "0");
        meta.put("isCouponAvailable", "0");
        meta.put("isEcommerceAvailable", "0");
        meta.put("isAdsupported", "0");
        meta.put("freeTrialAvailable", "0");
        meta.put("blockedPages", "");
        meta.put("otherEditions", editions(state, m));
        meta.put("subscriptionDetails", new ArrayList<>());
        meta.put("offers", new ArrayList<>());
        meta.put("relatedMagazines", "");
        meta.put("keywords", "");
        meta.put("notes", "");
        meta.put("notesHeader", "");
        meta.put("pubId", m.has("pubId") ? m.get("pubId").getAsString() : "1");
        meta.put("pageFrequency", "0");
        meta.put("newsfeedID", "");
        meta.put("originCode", m.get("Con").getAsString());
        meta.put("magURL", m.get("slug").getAsString());
        return meta;
    }

    /**
     * The editions of the title's newspaper as OtherEditions (currentEdt "1" for this one): the titles named by their
     * "edition" whose "editionOf" (or own id, for the first edition) is the same; none for a title without an edition.
     */
    private static List<Object> editions(State state, JsonObject m) {
        List<Object> list = new ArrayList<>();
        if (!m.has("edition")) {
            return list;
        }
        String paper = m.has("editionOf") ? m.get("editionOf").getAsString() : m.get("objectID").getAsString();
        for (JsonElement e : state.magazines) {
            JsonObject other = e.getAsJsonObject();
            String id = other.get("objectID").getAsString();
            if (other.has("edition") && paper.equals(other.has("editionOf") ? other.get("editionOf").getAsString() : id)) {
                Map<String, Object> edition = new LinkedHashMap<>();
                edition.put("mid", id);
                edition.put("edtName", other.get("edition").getAsString());
                edition.put("edtSlug", other.get("slug").getAsString());
                edition.put("currentEdt", other == m ? "1" : "0");
                list.add(edition);
            }
        }
        return list;
    }

    /** Titles that share a category with mid (not mid itself), as MagDataResponse. */
    private static Object related(State state, BackendServer.Request r) {
        JsonObject m = magazine(state, r.param("mid", ""));
        List<Object> hits = new ArrayList<>();
        if (m != null) {
            for (JsonObject other : StartHandlers.visibleMagazines(state, r.param("edzLibId", "0"))) {
                if (other == m) {
                    continue;
                }
                boolean shares = false;
                for (JsonElement c : other.getAsJsonArray("cats")) {
                    shares |= m.getAsJsonArray("cats").contains(c);
                }
                if (shares) {
                    Map<String, Object> hit = new LinkedHashMap<>();
                    for (String field : MAG_DATA_FIELDS) {
                        hit.put(field, other.get(field).getAsString());
                    }
                    hits.add(hit);
                }
            }
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("hits", hits);
        reply.put("nbPages", 1);
        reply.put("page", 0);
        return reply;
    }
}
