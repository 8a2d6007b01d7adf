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
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The stand-in's data: the catalogue read from the data directory (read-only) and the users with
 * their sessions and user-meta records (favourites, bookmarks, gold, issues, subscriptions,
 * follows, interests), changed by requests.
 */
public class State {

    /** One account: identity, library membership and its user-meta records. */
    public static class User {
        public String uid;
        public String uuid;
        public String device;
        public String fname = "";
        public String email = "";
        public String mobile = "";
        public String usertype = "guest";
        public String libid = "0";
        public String libname = "";
        public String enddate = "0";
        public String uploadedID = "0";
        public String password = "";
        public String lname = "";
        public String country = "";
        /** Level of the content the account may read (8 = all), as the app's age ratings count. */
        public String ageRating = "8";
        /** E-mail preference answers by question id (config "email_preferences"). */
        public final Map<String, String> emailPrefs = new LinkedHashMap<>();
        public long favLud;
        public long bkLud;
        public final Set<String> favourites = new LinkedHashSet<>();
        public final List<Map<String, String>> bookmarks = new ArrayList<>();
        public final List<Map<String, String>> gold = new ArrayList<>();
        public final List<Map<String, String>> issues = new ArrayList<>();
        public final List<Map<String, String>> subscriptions = new ArrayList<>();
        public final List<Map<String, String>> follows = new ArrayList<>();
        public String interests = "";
        public long interestLud;
    }

    public final JsonObject config;
    public final JsonObject stores;
    public final JsonArray categories;
    public final JsonArray languages;
    public final JsonArray magazines;
    public final JsonArray issues;
    public final JsonArray libraries;

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> sessions = new LinkedHashMap<>();
    private final AtomicInteger nextUid = new AtomicInteger(1001);

    public State(File dataDir) {
        config = read(dataDir, "config.json").getAsJsonObject();
        stores = read(dataDir, "stores.json").getAsJsonObject();
        categories = read(dataDir, "categories.json").getAsJsonArray();
        languages = read(dataDir, "languages.json").getAsJsonArray();
        magazines = read(dataDir, "magazines.json").getAsJsonArray();
        issues = read(dataDir, "issues.json").getAsJsonArray();
        libraries = read(dataDir, "libraries.json").getAsJsonArray();
        for (JsonElement e : read(dataDir, "users.json").getAsJsonArray()) {
            User user = BackendServer.GSON.fromJson(e, User.class);
            users.put(user.uid, user);
            nextUid.set(Math.max(nextUid.get(), Integer.parseInt(user.uid) + 1));
        }
    }

    private static JsonElement read(File dir, String name) {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("backend data " + name, e);
        }
    }

    public synchronized User user(String uidOrUuid) {
        if (uidOrUuid == null) {
            return null;
        }
        User user = users.get(uidOrUuid);
        if (user != null) {
            return user;
        }
        for (User u : users.values()) {
            if (uidOrUuid.equals(u.uuid)) {
                return u;
            }
        }
        return null;
    }

    public synchronized User guestForDevice(String device) {
        for (User u : users.values()) {
            if ("guest".equals(u.usertype) && device.equals(u.device)) {
                return u;
            }
        }
        User user = new User();
        user.uid = String.valueOf(nextUid.getAndIncrement());
        user.uuid = UUID.randomUUID().toString();
        user.device = device;
        user.fname = "Guest";
        users.put(user.uid, user);
        return user;
    }

    /** The account with this e-mail address or this mobile number (+country code), or null. */
    public synchronized User userByContact(String email, String mobile) {
        for (User u : users.values()) {
            if ((email != null && email.equalsIgnoreCase(u.email)) || (mobile != null && mobile.equals(u.mobile))) {
                return u;
            }
        }
        return null;
    }

    /** A new account of this login type. */
    public synchronized User newUser(String usertype) {
        User user = new User();
        user.uid = String.valueOf(nextUid.getAndIncrement());
        user.uuid = UUID.randomUUID().toString();
        user.usertype = usertype;
        users.put(user.uid, user);
        return user;
    }

    /** A new session token for the user. */
    public synchronized String openSession(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, user.uid);
        return token;
    }

    /** The user a session token belongs to, or null. */
    public synchronized User session(String token) {
        return token == null ? null : users.get(sessions.get(token));
    }

    public JsonObject magazine(String mid) {
        for (JsonElement m : magazines) {
            if (mid.equals(m.getAsJsonObject().get("objectID").getAsString())) {
                return m.getAsJsonObject();
            }
        }
        return null;
    }
}
