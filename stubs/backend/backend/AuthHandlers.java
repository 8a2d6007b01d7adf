/*
 * Answers guest-login availability, guest login and user validation from the shared State. A guest
 * login needs a device id and a config that allows it, and reuses that device's guest. If the sent
 * coordinates lie within a library's radius, it sets that library and an end time that many days
 * from now in epoch seconds, then opens a session. The distance is great-circle on a 6371 km
 * sphere, and the first library in list order wins. Validation checks that the Authorization
 * header's session user is the user of the decoded uid.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Guest login and user validation (ApiClient.edzterServices): isGuestLoginAvailable,
 * loginAsGuest, validateuser. A guest inside a library's zone joins that library until
 * now + its days.
 */
final class AuthHandlers {

    private AuthHandlers() {
    }

    static void register(BackendServer server) {
        State state = server.state();
        server.route(StartHandlers.MAGSERVICES + "isGuestLoginAvailable", r -> status(state.config.get("guest_login").getAsString()));
        server.route(StartHandlers.MAGSERVICES + "loginAsGuest", r -> loginAsGuest(state, r));
        server.route(StartHandlers.MAGSERVICES + "validateuser", r -> validate(server, r));
    }

    static Map<String, String> status(String status) {
        Map<String, String> reply = new LinkedHashMap<>();
        reply.put("status", status);
        return reply;
    }

    private static Object loginAsGuest(State state, BackendServer.Request r) {
        String device = r.param("uniqId", "");
        if (device.isEmpty() || !"1".equals(state.config.get("guest_login").getAsString())) {
            Map<String, String> reply = status("0");
            reply.put("message", device.isEmpty() ? "uniqId missing" : "Guest login not available");
            return reply;
        }
        State.User user = state.guestForDevice(device);
        JsonObject library = libraryAt(state, r.param("lat"), r.param("long"));
        if (library != null) {
            synchronized (user) {
                user.libid = library.get("libid").getAsString();
                user.libname = library.get("libname").getAsString();
                user.enddate = String.valueOf(System.currentTimeMillis() / 1000 + library.get("days").getAsLong() * 86400L);
            }
        }
        Map<String, String> reply = userReply(state, user, "1");
        reply.put("jwtoken", state.openSession(user));
        reply.put("isGuestLogin", "1");
        return reply;
    }

    /** Success for the session's own user; Logout for a token that is not that user's; Failure for an unknown user. */
    private static Object validate(BackendServer server, BackendServer.Request r) {
        State state = server.state();
        State.User user = state.user(server.uid(r.param("uid")));
        if (user == null) {
            Map<String, String> reply = status("Failure");
            reply.put("message", "User not found");
            return reply;
        }
        if (state.session(r.header("Authorization")) != user) {
            Map<String, String> reply = status("Logout");
            reply.put("message", "Session expired");
            return reply;
        }
        return userReply(state, user, "Success");
    }

    static Map<String, String> userReply(State state, State.User user, String status) {
        Map<String, String> reply = status(status);
        synchronized (user) {
            reply.put("uid", user.uid);
            reply.put("uuid", user.uuid);
            reply.put("usertype", user.usertype);
            reply.put("fname", user.fname);
            reply.put("email", user.email);
            reply.put("mobile", user.mobile);
            reply.put("libid", user.libid);
            reply.put("libname", user.libname);
            reply.put("enddate", user.enddate);
            reply.put("uploadedID", user.uploadedID);
            reply.put("ageRating", user.ageRating);
            reply.put("fav_lud", String.valueOf(user.favLud));
            reply.put("bk_lud", String.valueOf(user.bkLud));
        }
        JsonObject sections = state.config.getAsJsonObject("sections");
        reply.put("isNewspaper", sections.get("isNewspaper").getAsString());
        reply.put("isJournal", sections.get("isJournal").getAsString());
        reply.put("StoriesAvail", sections.get("StoriesAvail").getAsString());
        return reply;
    }

    /** The library whose zone (lat, long, radius_km) holds the point, or null. */
    static JsonObject libraryAt(State state, String lat, String lng) {
        if (lat == null || lng == null) {
            return null;
        }
        double la = Double.parseDouble(lat);
        double lo = Double.parseDouble(lng);
        for (JsonElement e : state.libraries) {
            JsonObject l = e.getAsJsonObject();
            double dLat = Math.toRadians(la - l.get("lat").getAsDouble());
            double dLon = Math.toRadians(lo - l.get("long").getAsDouble());
            double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(la))
                    * Math.cos(Math.toRadians(l.get("lat").getAsDouble())) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
            double km = 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
            if (km <= l.get("radius_km").getAsDouble()) {
                return l;
            }
        }
        return null;
    }
}
