package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The clips ("Connect") service of ApiServicesKotlin / ApiServices (clipservice): the feed (clip
 * with splcat na/fe/fy/fd/fl, clip-magazine/{mid}), clips of a user, of a hashtag and by id,
 * likes (clip-like), features (clip-feature), follows of users and hashtags, hashtag lookup,
 * user suggestions, profiles, a user's own profile (multipart new_profile: nickname and bio),
 * followers/following, like lists, deleting and posting a clip
 * (multipart POST clip; its hashtags are the #words of its description, its image is served back
 * at CLIP_IMAGES + cid + ".jpg"). Profiles and clips start from data/clips.json; the session in
 * the Authorization header names the acting user, whose profile is the one with their uid (or
 * "user" + uid when they have none).
 */
public final class ConnectClipHandlers {
    static final String CLIPS = "sls.publisher.example/clipservice/prod/";
    static final String CLIP_IMAGES = "files.publisher.example/clips/";
    private static final Pattern HASHTAG = Pattern.compile("#(\\w+)");
    private static final int PAGE_SIZE = 20;

    /** A profile: nickname, owner uid, bio, picture, and whom it follows. */
    static final class Profile {
        String nickname;
        String uid;
        String bio = "";
        String profile_image = "";
        final Set<String> following = new LinkedHashSet<>();
        final Set<String> notify = new LinkedHashSet<>();
        final Set<String> hashtags = new LinkedHashSet<>();
    }

    private final BackendServer server;
    private final Map<String, Profile> profiles = new LinkedHashMap<>();
    private final List<Map<String, Object>> clips = new ArrayList<>();
    private final Map<String, Set<String>> likes = new LinkedHashMap<>();
    private final Map<String, Set<String>> features = new LinkedHashMap<>();
    private final Map<String, byte[]> images = new LinkedHashMap<>();
    private final AtomicInteger nextCid = new AtomicInteger(8001);

    private ConnectClipHandlers(BackendServer server, File dataDir) throws Exception {
        this.server = server;
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(new File(dataDir, "clips.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : data.getAsJsonArray("profiles")) {
            Profile p = BackendServer.GSON.fromJson(e, Profile.class);
            profiles.put(p.nickname, p);
        }
        for (JsonElement e : data.getAsJsonArray("clips")) {
            JsonObject c = e.getAsJsonObject();
            Map<String, Object> clip = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> f : c.entrySet()) {
                clip.put(f.getKey(), f.getValue().getAsString());
            }
            add(clip);
        }
    }

    public static ConnectClipHandlers register(BackendServer server, File dataDir) {
        ConnectClipHandlers h;
        try {
            h = new ConnectClipHandlers(server, dataDir);
        } catch (Exception e) {
            throw new IllegalStateException("backend data clips.json", e);
        }
        ConnectClipHandlers c = h;
        server.route(CLIPS + "clip", r -> "POST".equals(r.method) ? c.post(r) : c.feed(r));
        server.route(CLIPS + "clip/*", r -> c.deleteClip(r, c.tail(r, "clip/")));
        server.route(CLIPS + "clip-magazine/*", r -> c.page(c.select(x -> x.get("mid").equals(c.tail(r, "clip-magazine/"))), r));
        server.route(CLIPS + "clip-user/*", r -> c.page(c.select(x -> x.get("nickname").equals(c.tail(r, "clip-user/"))), r));
        server.route(CLIPS + "clip-hashtag/*", r -> c.page(c.select(x -> c.tagsOf(x).contains(c.tail(r, "clip-hashtag/").toLowerCase(Locale.ROOT))), r));
        server.route(CLIPS + "get-clip/*", r -> c.page(c.select(x -> x.get("cid").equals(c.tail(r, "get-clip/"))), r));
        server.route(CLIPS + "clip-like/*", r -> c.toggle(r, c.likes, c.tail(r, "clip-like/")));
        server.route(CLIPS + "clip-feature/*", r -> c.toggle(r, c.features, c.tail(r, "clip-feature/")));
        server.route(CLIPS + "clip-like-list/*", r -> c.people(new ArrayList<>(c.setOf(c.likes, c.tail(r, "clip-like-list/"))), c.me(r)));
        server.route(CLIPS + "follow-user/*", r -> c.follow(r, c.tail(r, "follow-user/"), false));
        server.route(CLIPS + "follow-hashtag/*", r -> c.follow(r, c.tail(r, "follow-hashtag/").toLowerCase(Locale.ROOT), true));
        server.route(CLIPS + "hash-tag", c::hashTags);
        server.route(CLIPS + "new_profile", c::newProfile);
        server.route(CLIPS + "user-suggest", r -> {
            Profile me = c.me(r);
            List<String> names = new ArrayList<>();
            for (Profile p : c.profiles.values()) {
                if (me == null || (p != me && !me.following.contains(p.nickname))) {
                    names.add(p.nickname);
                }
            }
            return c.people(names, me);
        });
        server.route(CLIPS + "get-profile/*", r -> c.profile(r, c.tail(r, "get-profile/")));
        server.route(CLIPS + "get-user-follower/*", r -> {
            String name = c.tail(r, "get-user-follower/");
            List<String> names = new ArrayList<>();
            for (Profile p : c.profiles.values()) {
                if (p.following.contains(name)) {
                    names.add(p.nickname);
                }
            }
            return c.people(names, c.me(r));
        });
        server.route(CLIPS + "get-user-following/*", r -> {
            Profile p = c.profiles.get(c.tail(r, "get-user-following/"));
            return c.people(p == null ? new ArrayList<>() : new ArrayList<>(p.following), c.me(r));
        });
        server.route(CLIP_IMAGES + "*", r -> {
            byte[] image = c.images.get(r.route.substring(CLIP_IMAGES.length()).replace(".jpg", ""));
            if (image == null) {
                throw new IllegalArgumentException("no clip image " + r.route);
            }
            return image;
        });
        return h;
    }

    /** The path after the route's prefix, decoded. */
    private String tail(BackendServer.Request r, String after) {
        return URLDecoder.decode(r.route.substring((CLIPS + after).length()), StandardCharsets.UTF_8);
    }

    /** The acting user's profile (made when they have none), or null without a session. */
    private synchronized Profile me(BackendServer.Request r) {
        State.User user = server.state().session(r.header("Authorization"));
        if (user == null) {
            return null;
        }
        for (Profile p : profiles.values()) {
            if (user.uid.equals(p.uid)) {
                return p;
            }
        }
        Profile p = new Profile();
        p.nickname = "user" + user.uid;
        p.uid = user.uid;
        profiles.put(p.nickname, p);
        return p;
    }

    private synchronized void add(Map<String, Object> clip) {
        String cid = (String) clip.get("cid");
        Profile owner = profiles.get((String) clip.get("nickname"));
        clip.put("image", "https://" + CLIP_IMAGES + cid + ".jpg");
        clip.put("thumb_image", "https://" + CLIP_IMAGES + cid + ".jpg");
        clip.put("profile_image", owner == null ? "" : owner.profile_image);
        clip.put("profile_thumb", owner == null ? "" : owner.profile_image);
        JsonObject mag = server.state().magazine((String) clip.get("mid"));
        clip.put("magName", mag == null ? "" : mag.get("magName").getAsString());
        clip.put("isGold", mag == null ? "0" : mag.get("isGold").getAsString());
        clip.put("AgeRat", mag == null ? "0" : mag.get("AgeRat").getAsString());
        clip.put("Con", mag == null ? "" : mag.get("Con").getAsString());
        for (JsonElement e : server.state().issues) {
            JsonObject issue = e.getAsJsonObject();
            if (issue.get("iss_id").getAsString().equals(clip.get("iid"))) {
                clip.put("issue_name", issue.get("iss_name").getAsString());
                clip.put("total_pages", issue.has("pages") ? issue.get("pages").getAsString() : "1");
            }
        }
        clips.add(0, clip);
        likes.put(cid, new LinkedHashSet<>());
        features.put(cid, new LinkedHashSet<>());
    }

    /** Whether the magazine has public clips (the issue page's clips row, magMeta isClipAvailable). */
    boolean hasClips(String mid) {
        return !select(c -> mid.equals(c.get("mid")) && "public".equals(c.get("view"))).isEmpty();
    }

    private List<String> tagsOf(Map<String, Object> clip) {
        List<String> tags = new ArrayList<>();
        Matcher m = HASHTAG.matcher(String.valueOf(clip.get("description")));
        while (m.find()) {
            tags.add(m.group(1).toLowerCase(Locale.ROOT));
        }
        return tags;
    }

    interface ClipTest {
        boolean test(Map<String, Object> clip);
    }

    private synchronized List<Map<String, Object>> select(ClipTest test) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> clip : clips) {
            if (test.test(clip)) {
                list.add(clip);
            }
        }
        return list;
    }

    /** ReaderClipsResponse of one page of the clips, each with its current like count and tags. */
    private synchronized Object page(List<Map<String, Object>> list, BackendServer.Request r) {
        String next = r.param("nextpage", "0");
        int from = next.matches("\\d+") ? Integer.parseInt(next) : 0;
        List<Map<String, Object>> hits = new ArrayList<>();
        for (Map<String, Object> clip : list.subList(Math.min(from, list.size()), Math.min(from + PAGE_SIZE, list.size()))) {
            Map<String, Object> hit = new LinkedHashMap<>(clip);
            hit.put("total_likes", String.valueOf(likes.get((String) clip.get("cid")).size()));
            hit.put("hashtag", tagsOf(clip));
            hits.add(hit);
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("hits", hits);
        reply.put("nbHits", list.size());
        reply.put("page", from / PAGE_SIZE);
        reply.put("nbPages", Math.max(1, (list.size() + PAGE_SIZE - 1) / PAGE_SIZE));
        reply.put("hitsPerPage", PAGE_SIZE);
        reply.put("nextpage", from + PAGE_SIZE < list.size() ? String.valueOf(from + PAGE_SIZE) : "");
        return reply;
    }

    /** GET clip: na = newest, fe = featured, fy/fd = by category, fl = from profiles m_nickname follows. */
    private Object feed(BackendServer.Request r) {
        String kind = r.param("splcat", "na");
        String lang = r.param("lang", "");
        String cats = "," + r.param("cat", "") + ",";
        Profile viewer = profiles.get(r.param("m_nickname", ""));
        String query = r.param("query", "").toLowerCase(Locale.ROOT);
        return page(select(c -> "public".equals(c.get("view"))
                && (lang.isEmpty() || lang.contains(String.valueOf(c.get("lang"))))
                && (!kind.equals("fe") || "1".equals(c.get("featured")) || !features.get((String) c.get("cid")).isEmpty())
                && (!(kind.equals("fy") || kind.equals("fd")) || cats.equals(",,") || cats.contains("," + c.get("cat") + ","))
                && (!kind.equals("fl") || (viewer != null && viewer.following.contains(String.valueOf(c.get("nickname")))))
                && (query.isEmpty() || String.valueOf(c.get("description")).toLowerCase(Locale.ROOT).contains(query))), r);
    }

    private synchronized Set<String> setOf(Map<String, Set<String>> sets, String cid) {
        Set<String> set = sets.get(cid);
        if (set == null) {
            throw new IllegalArgumentException("no clip " + cid);
        }
        return set;
    }

    /** Like / feature: POST adds the caller, DELETE removes them, GET reads; replies a Like. */
    private Object toggle(BackendServer.Request r, Map<String, Set<String>> sets, String cid) {
        Profile me = me(r);
        Map<String, Object> reply = new LinkedHashMap<>();
        if (me == null) {
            reply.put("status", "Failure");
            return reply;
        }
        synchronized (this) {
            Set<String> set = setOf(sets, cid);
            if ("POST".equals(r.method)) {
                set.add(me.nickname);
            } else if ("DELETE".equals(r.method)) {
                set.remove(me.nickname);
            }
            reply.put("status", "Success");
            reply.put("total_likes", String.valueOf(setOf(likes, cid).size()));
            reply.put("like", setOf(likes, cid).contains(me.nickname));
            reply.put("featured", setOf(features, cid).contains(me.nickname) ? "1" : "0");
        }
        return reply;
    }

    /** follow-user / follow-hashtag: POST follows, DELETE unfollows, PUT sets notification, GET reads. */
    private Object follow(BackendServer.Request r, String name, boolean hashtag) {
        Profile me = me(r);
        Map<String, Object> reply = new LinkedHashMap<>();
        if (me == null || (!hashtag && (!profiles.containsKey(name) || profiles.get(name) == me))) {
            reply.put("status", "Failure");
            reply.put("msg", me == null ? "Invalid session" : "No such profile");
            return reply;
        }
        synchronized (this) {
            Set<String> set = hashtag ? me.hashtags : me.following;
            if ("POST".equals(r.method)) {
                set.add(name);
            } else if ("DELETE".equals(r.method)) {
                set.remove(name);
                me.notify.remove(name);
            } else if ("PUT".equals(r.method)) {
                if ("1".equals(r.param("notification", "0")) || "true".equals(r.param("notification"))) {
                    me.notify.add(name);
                } else {
                    me.notify.remove(name);
                }
            }
            reply.put("status", "Success");
            reply.put("follow", set.contains(name));
            reply.put("notification", me.notify.contains(name) ? "1" : "0");
            reply.put("msg", set.contains(name) ? "Following" : "Not following");
        }
        return reply;
    }

    /** hash-tag?query=: the known hashtags that start with the query. */
    private Object hashTags(BackendServer.Request r) {
        String query = r.param("query", "").replace("#", "").toLowerCase(Locale.ROOT);
        Set<String> tags = new LinkedHashSet<>();
        for (Map<String, Object> clip : select(c -> true)) {
            for (String tag : tagsOf(clip)) {
                if (tag.startsWith(query)) {
                    tags.add(tag);
                }
            }
        }
        return new ArrayList<>(tags);
    }

    private synchronized int followers(String nickname) {
        int n = 0;
        for (Profile p : profiles.values()) {
            n += p.following.contains(nickname) ? 1 : 0;
        }
        return n;
    }

    private synchronized int likesOf(String nickname) {
        int n = 0;
        for (Map<String, Object> clip : clips) {
            n += clip.get("nickname").equals(nickname) ? likes.get((String) clip.get("cid")).size() : 0;
        }
        return n;
    }

    /** Model.FollowListModel of the named profiles, is_following as seen by the caller. */
    private synchronized Object people(List<String> names, Profile viewer) {
        List<Map<String, Object>> hits = new ArrayList<>();
        for (String name : names) {
            Profile p = profiles.get(name);
            if (p == null) {
                continue;
            }
            Map<String, Object> hit = new LinkedHashMap<>();
            hit.put("nickname", p.nickname);
            hit.put("bio", p.bio);
            hit.put("profile_image", p.profile_image);
            hit.put("profile_thumb", p.profile_image);
            hit.put("followers_count", followers(p.nickname));
            hit.put("following_count", p.following.size());
            hit.put("is_following", viewer != null && viewer.following.contains(p.nickname));
            hit.put("total_likes", likesOf(p.nickname));
            hit.put("total_post", select(c -> c.get("nickname").equals(p.nickname)).size());
            hits.add(hit);
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("es_query", Map.of("terms", Map.of("nickname", names)));
        reply.put("hits", hits);
        reply.put("hitsPerPage", hits.size());
        reply.put("nbHits", hits.size());
        reply.put("nbPages", 1);
        reply.put("page", 0);
        reply.put("status", "Success");
        reply.put("time_taken", 0);
        reply.put("nextpage", "");
        return reply;
    }

    /** ClipsProfileDetailsModel: counts, follow state as the caller sees it, and the profile's clips. */
    private Object profile(BackendServer.Request r, String nickname) {
        Profile viewer = me(r);
        Profile p = profiles.get(nickname);
        Map<String, Object> reply = new LinkedHashMap<>();
        if (p == null) {
            reply.put("status", "Failure");
            reply.put("nickname", nickname);
            return reply;
        }
        synchronized (this) {
            List<Map<String, Object>> own = select(c -> c.get("nickname").equals(nickname));
            Map<String, Object> clipsPage = new LinkedHashMap<>((Map<String, Object>) page(own, r));
            clipsPage.remove("nextpage");
            clipsPage.put("t1", 0);
            clipsPage.put("time_taken", 0);
            reply.put("clips", clipsPage);
            reply.put("followers_count", followers(nickname));
            reply.put("following_count", p.following.size());
            reply.put("total_post", own.size());
            reply.put("is_following", viewer != null && viewer.following.contains(nickname));
            reply.put("nickname", p.nickname);
            reply.put("status", "Success");
            reply.put("bio", p.bio);
            reply.put("profile_image", p.profile_image);
            reply.put("profile_thumb", p.profile_image);
            reply.put("total_likes", likesOf(nickname));
            reply.put("notification", viewer != null && viewer.notify.contains(nickname) ? "1" : "0");
        }
        return reply;
    }

    /** DELETE clip/{cid}: the owner removes their clip. */
    private Object deleteClip(BackendServer.Request r, String cid) {
        Profile me = me(r);
        Map<String, Object> reply = new LinkedHashMap<>();
        synchronized (this) {
            boolean removed = me != null && "DELETE".equals(r.method) && clips.removeIf(c -> c.get("cid").equals(cid) && c.get("nickname").equals(me.nickname));
            reply.put("status", removed ? "Success" : "Failure");
        }
        return reply;
    }

    /**
     * Multipart POST new_profile: the session's user takes a free nickname (their stand-in profile
     * "user" + uid, if they had one, is renamed, its likes with it); a user who already chose one
     * is told it (ExistingNickname).
     */
    private Object newProfile(BackendServer.Request r) {
        Profile me = me(r);
        Map<String, byte[]> parts = multipart(r);
        String nickname = text(parts, "nickname");
        Map<String, Object> reply = new LinkedHashMap<>();
        synchronized (this) {
            if (me == null || !me.nickname.equals("user" + me.uid) || nickname.isEmpty() || profiles.containsKey(nickname)) {
                reply.put("status", "Failure");
                reply.put("Failure_Reason", me == null ? "Invalid session" : !me.nickname.equals("user" + me.uid)
                        ? "Profile exists" : "Nickname not available");
                reply.put("ExistingNickname", me == null || me.nickname.equals("user" + me.uid) ? "" : me.nickname);
                return reply;
            }
            profiles.remove(me.nickname);
            for (Set<String> set : likes.values()) {
                if (set.remove(me.nickname)) {
                    set.add(nickname);
                }
            }
            me.nickname = nickname;
            me.bio = text(parts, "bio");
            profiles.put(nickname, me);
        }
        reply.put("status", "Success");
        reply.put("Nickname", nickname);
        reply.put("msg", "Profile created");
        return reply;
    }

    /** Multipart POST clip: text parts and the image; hashtags come from the description. */
    private Object post(BackendServer.Request r) {
        Profile me = me(r);
        Map<String, Object> reply = new LinkedHashMap<>();
        Map<String, byte[]> parts = multipart(r);
        String mid = text(parts, "mid");
        if (me == null || mid.isEmpty() || text(parts, "iid").isEmpty() || !parts.containsKey("image")) {
            reply.put("status", "Failure");
            reply.put("Failure_Reason", me == null ? "Invalid session" : "Missing magazine, issue or image");
            return reply;
        }
        String cid = String.valueOf(nextCid.getAndIncrement());
        Map<String, Object> clip = new LinkedHashMap<>();
        clip.put("cid", cid);
        clip.put("nickname", me.nickname);
        clip.put("mid", mid);
        clip.put("iid", text(parts, "iid"));
        clip.put("page", text(parts, "page"));
        clip.put("description", text(parts, "description"));
        clip.put("lang", text(parts, "lang"));
        clip.put("view", text(parts, "view").isEmpty() ? "public" : text(parts, "view"));
        clip.put("ad", String.valueOf(System.currentTimeMillis() / 1000));
        clip.put("featured", "0");
        synchronized (this) {
            images.put(cid, parts.get("image"));
            add(clip);
        }
        reply.put("status", "Success");
        reply.put("clip_id", cid);
        reply.put("message", "Clip posted");
        return reply;
    }

    private static String text(Map<String, byte[]> parts, String name) {
        byte[] value = parts.get(name);
        return value == null ? "" : new String(value, StandardCharsets.UTF_8).trim();
    }

    /** The parts of a multipart/form-data body by their name (a file part under "image"). */
    private static Map<String, byte[]> multipart(BackendServer.Request r) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        String type = r.header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        byte[] boundary = ("--" + type.substring(at + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        byte[] raw = r.raw;
        int pos = indexOf(raw, boundary, 0);
        while (pos >= 0) {
            int start = pos + boundary.length + 2;
            int end = indexOf(raw, boundary, start);
            if (end < 0 || start >= raw.length) {
                break;
            }
            int headerEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(raw, start, headerEnd - start, StandardCharsets.UTF_8);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            String key = headers.contains("filename=") ? "image" : name.find() ? name.group(1) : "";
            parts.put(key, Arrays.copyOfRange(raw, headerEnd + 4, end - 2));
            pos = end;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
