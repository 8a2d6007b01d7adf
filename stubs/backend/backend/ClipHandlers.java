package backend;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Clips cut from a reader page: addtbl_clips (ApiClient.amazonApi; the host arrives lowercased; multipart parts uid, mid, iid,
 * page, os, notes, udid and the clip image) keeps the clip for the session's user and answers its
 * clip_id (AddClipMark); delete_clips (ApiClient.userMeta, JSON uid, cid) removes it
 * (DeleteClippings). clips(user) gives a user's kept clips.
 */
final class ClipHandlers {
    static final String CLIPS_API = "your_api_id.execute-api.ap-southeast-1.amazonaws.com/prod/";
    private static final Pattern PART = Pattern.compile("Content-Disposition: form-data; name=\"([^\"]+)\"(; filename=\"[^\"]*\")?\\r\\n(?:[^\\r\\n]+\\r\\n)*\\r\\n");
    private static final Map<State.User, List<Map<String, String>>> CLIPS = new IdentityHashMap<>();

    private ClipHandlers() {
    }

    static synchronized List<Map<String, String>> clips(State.User user) {
        return CLIPS.computeIfAbsent(user, u -> new ArrayList<>());
    }

    static void register(BackendServer server) {
        server.route(CLIPS_API + "addtbl_clips", r -> {
            State.User user = server.state().session(r.header("Authorization"));
            Map<String, String> parts = parts(r.body, r.header("Content-Type"));
            Map<String, Object> reply = new LinkedHashMap<>();
            State.User named = parts.get("uid") == null ? null : server.state().user(server.uid(parts.get("uid")));
            if (user == null || (named != null && named != user)) {
                reply.put("status", "Failure");
                reply.put("Failure_Reason", user == null ? "Invalid session" : "User mismatch");
                return reply;
            }
            if (parts.getOrDefault("mid", "").isEmpty() || parts.getOrDefault("iid", "").isEmpty() || !parts.containsKey("page")) {
                reply.put("status", "Failure");
                reply.put("Failure_Reason", "Magazine, issue or page missing");
                return reply;
            }
            Map<String, String> clip = new LinkedHashMap<>();
            clip.put("cid", UUID.randomUUID().toString());
            for (String field : new String[]{"mid", "iid", "page", "os", "notes", "udid"}) {
                clip.put(field, parts.getOrDefault(field, ""));
            }
            clip.put("image", String.valueOf(parts.containsKey("image") || parts.containsKey("multipart/form-data")));
            clip.put("ad", String.valueOf(System.currentTimeMillis() / 1000));
            clips(user).add(clip);
            reply.put("status", "Success");
            reply.put("clip_id", clip.get("cid"));
            reply.put("message", "Clip saved");
            return reply;
        });
        server.route(UserMetaHandlers.USERMETA + "delete_clips", r -> {
            State.User user = server.state().session(r.header("Authorization"));
            String cid = r.param("cid", "");
            boolean removed = user != null && !cid.isEmpty() && clips(user).removeIf(c -> c.get("cid").equals(cid));
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("status", removed ? "Success" : "Failure");
            return reply;
        });
    }

    /** The parts of a multipart/form-data body, by name (file parts give their bytes as text). */
    private static Map<String, String> parts(String body, String type) {
        Map<String, String> parts = new LinkedHashMap<>();
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        String boundary = "--" + type.substring(at + 9).replace("\"", "").trim();
        for (String section : body.split(Pattern.quote(boundary))) {
            Matcher m = PART.matcher(section);
            if (m.find()) {
                String value = section.substring(m.end());
                parts.put(m.group(1), value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
            }
        }
        return parts;
    }
}
