package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * User-meta service (ApiClient.userMeta): reads getMyFav, getbookmark, getGold, getuser_issues,
 * getuser_subs, get_followkeyword, getMyInterest and writes addmy_fav, deletemy_fav, add_bks,
 * deletebookmark, follow_keyword (type 1 follows the keyword, 2 unfollows it). The Authorization header's session names the user; a uid naming another
 * user is refused.
 */
final class UserMetaHandlers {
    static final String USERMETA = "sls.publisher.example/usrmeta/prod/";
    private static final List<String> BOOKMARK_FIELDS = Arrays.asList("bp", "it", "Id", "tit", "mid", "ft", "pi", "iss_id", "bt", "pr", "ad");

    interface UserHandler {
        Object handle(State.User user, BackendServer.Request request);
    }

    private UserMetaHandlers() {
    }

    static void register(BackendServer server) {
        on(server, "getMyFav", (u, r) -> reply("Success", favourites(u)));
        on(server, "addmy_fav", (u, r) -> {
            String mid = r.param("mid", "");
            if (mid.isEmpty()) {
                return status(false, "Magazine id missing");
            }
            u.favourites.add(mid);
            u.favLud = now();
            return status(true, null);
        });
        on(server, "deletemy_fav", (u, r) -> {
            u.favLud = now();
            return status(u.favourites.remove(r.param("mid", "")), "Not a favourite");
        });
        // Each bookmark names its owner by the uid as the caller sent it (the app matches it to its stored id).
        on(server, "getbookmark", (u, r) -> {
            List<Map<String, String>> marks = new ArrayList<>();
            for (Map<String, String> mark : u.bookmarks) {
                Map<String, String> copy = new LinkedHashMap<>(mark);
                copy.put("uid", r.param("uid", u.uid));
                marks.add(copy);
            }
            return withMore(reply("Success", marks));
        });
        on(server, "add_bks", (u, r) -> {
            Map<String, String> mark = new LinkedHashMap<>();
            for (String field : BOOKMARK_FIELDS) {
                mark.put(field, r.param(field, ""));
            }
            if (mark.get("mid").isEmpty() || mark.get("iss_id").isEmpty()) {
                return status(false, "Magazine or issue missing");
            }
            mark.put("uid", u.uuid); // the app keys its local bookmarks by the uuid (BookmarksFragment)
            mark.put("Id", UUID.randomUUID().toString());
            mark.put("bd", String.valueOf(now()));
            u.bookmarks.add(mark);
            u.bkLud = now();
            return reply("Success", mark);
        });
        on(server, "deletebookmark", (u, r) -> {
            String id = r.param("Id", "");
            boolean removed = u.bookmarks.removeIf(m -> id.isEmpty()
                    ? m.get("mid").equals(r.param("mid")) && m.get("iss_id").equals(r.param("iss_id")) && m.get("pi").equals(r.param("pi", ""))
                    : m.get("Id").equals(id));
            u.bkLud = now();
            return status(removed, "Bookmark not found");
        });
        on(server, "getGold", (u, r) -> reply("Success", since(u.gold, "lud", r.param("lud", "0"))));
        on(server, "getuser_issues", (u, r) -> withMore(reply("Success", since(u.issues, "ad", r.param("ad", "0")))));
        on(server, "getuser_subs", (u, r) -> withMore(reply("Success", since(u.subscriptions, "ad", r.param("ad", "0")))));
        on(server, "get_followkeyword", (u, r) -> reply("Success", u.follows));
        on(server, "follow_keyword", (u, r) -> {
            String keyword = r.param("keyword", "");
            boolean had = u.follows.removeIf(f -> keyword.equalsIgnoreCase(f.get("keyword")));
            if (keyword.isEmpty() || (!had && "2".equals(r.param("type")))) {
                return status(false, "Not following " + keyword);
            }
            if ("1".equals(r.param("type"))) {
                Map<String, String> f = new LinkedHashMap<>();
                f.put("keyword", keyword);
                f.put("adate", String.valueOf(now()));
                f.put("uid", u.uid);
                u.follows.add(f);
            }
            Map<String, Object> reply = status(true, null);
            reply.put("msg", ("1".equals(r.param("type")) ? "Following " : "Unfollowed ") + keyword);
            return reply;
        });
        on(server, "getMyInterest", (u, r) -> {
            List<Map<String, String>> list = new ArrayList<>();
            if (!u.interests.isEmpty()) {
                Map<String, String> entry = new LinkedHashMap<>();
                entry.put("uid", u.uid);
                entry.put("lud", String.valueOf(u.interestLud));
                entry.put("selected", u.interests);
                list.add(entry);
            }
            return reply("Success", list);
        });
    }

    static void on(BackendServer server, String name, UserHandler handler) {
        server.route(USERMETA + name, r -> {
            State.User user = server.state().session(r.header("Authorization"));
            String sentUid = r.param("uid");
            State.User named = sentUid == null ? null : server.state().user(server.uid(sentUid));
            if (user == null || (named != null && named != user)) {
                Map<String, Object> reply = reply("Failure", new ArrayList<>());
                reply.put("Failure_Reason", user == null ? "Invalid session" : "User mismatch");
                return reply;
            }
            synchronized (user) {
                return handler.handle(user, r);
            }
        });
    }

    /** MyFavourite: one entry holding the set of magazine ids (DynamoDB string-set shape). */
    private static List<Map<String, Object>> favourites(State.User u) {
        List<Map<String, Object>> list = new ArrayList<>();
        if (!u.favourites.isEmpty()) {
            Map<String, Object> set = new LinkedHashMap<>();
            set.put("wrapperName", "Set");
            set.put("values", new ArrayList<>(u.favourites));
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("uid", u.uid);
            entry.put("lud", String.valueOf(u.favLud));
            entry.put("mid", set);
            list.add(entry);
        }
        return list;
    }

    /** Records whose time field is after the given one ("0": all). */
    private static List<Map<String, String>> since(List<Map<String, String>> records, String field, String after) {
        long t = after.matches("\\d+") ? Long.parseLong(after) : 0;
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> r : records) {
            if (Long.parseLong(r.getOrDefault(field, "0")) > t) {
                list.add(r);
            }
        }
        return list;
    }

    private static Map<String, Object> reply(String status, Object msg) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", status);
        reply.put("msg", msg);
        return reply;
    }

    private static Map<String, Object> withMore(Map<String, Object> reply) {
        reply.put("hasMore", "0");
        return reply;
    }

    private static Map<String, Object> status(boolean ok, String reason) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", ok ? "Success" : "Failure");
        if (!ok) {
            reply.put("Failure_Reason", reason);
        }
        return reply;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
