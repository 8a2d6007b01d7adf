package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Login endpoints of the auth screens (ApiClient.edzterServices unless noted): sendotp and
 * verifyotp (e-mail code kept here; a phone login carries the Firebase sign-in of the number; a
 * Smart Reading Zone login's lat/long inside a library's zone joins that library),
 * linkAccountFBotp, managePass, updateProfile, checksrz, validatecoupon (a library's access
 * codes, libraries.json "access_codes"), uploadID (multipart), and servicesRoot guestAuth.php.
 * Users are found by e-mail or by country code + mobile, and created on their first login.
 */
final class LoginHandlers {

    static final String SERVICES_ROOT_NL = "services.publisher.example/services/mobile/v4/nl/";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Codes sent by e-mail, by address; read by tests through sentCode. */
    private static final Map<String, String> EMAIL_CODES = new LinkedHashMap<>();

    private LoginHandlers() {
    }

    static void register(BackendServer server) {
        String base = StartHandlers.MAGSERVICES;
        server.route(base + "sendotp", r -> sendOtp(r));
        server.route(base + "verifyotp", r -> verifyOtp(server, r));
        server.route(base + "linkAccountFBotp", r -> link(server, r));
        server.route(base + "managePass", r -> managePass(server, r));
        server.route(base + "updateProfile", r -> updateProfile(server, r));
        server.route(base + "checksrz", r -> checkSrz(server.state(), r));
        server.route(base + "validatecoupon", r -> validateCoupon(server, r));
        server.route(base + "uploadID", r -> uploadId(server, r));
        server.route(StartHandlers.MAGLISTS + "uploadID", r -> uploadId(server, r)); // getApiService's base
        server.route(SERVICES_ROOT_NL + "guestAuth.php", r -> guestAuth(server.state(), r));
    }

    /** The last code "sent" to this e-mail address, or null. */
    static synchronized String sentCode(String email) {
        return EMAIL_CODES.get(email.toLowerCase(Locale.US));
    }

    private static Map<String, String> failure(String message) {
        Map<String, String> reply = AuthHandlers.status("Failure");
        reply.put("message", message);
        return reply;
    }

    private static Object sendOtp(BackendServer.Request r) {
        if (!"email".equals(r.param("type"))) {
            return failure("Mobile numbers are verified by phone sign-in");
        }
        String email = email(r);
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return failure("Invalid email address");
        }
        String code = String.format(Locale.US, "%04d", RANDOM.nextInt(10000));
        synchronized (LoginHandlers.class) {
            EMAIL_CODES.put(email, code);
        }
        Map<String, String> reply = AuthHandlers.status("Success");
        reply.put("otplength", "4");
        reply.put("email", email);
        reply.put("message", "OTP sent to " + email);
        return reply;
    }

    /** The address the request names: the app sends it URL-encoded (StringUtils.encode) in a JSON body. */
    private static String email(BackendServer.Request r) {
        return java.net.URLDecoder.decode(r.param("email", ""), java.nio.charset.StandardCharsets.UTF_8).trim().toLowerCase(Locale.US);
    }

    /** The number a phone request proves (signed in with Firebase as +code+mobile), or null. */
    private static String provenMobile(BackendServer.Request r) {
        String mobile = r.param("mobile", "").trim();
        String full = "+" + r.param("mob_con_code", "") + mobile;
        if (mobile.isEmpty() || r.param("fbIdToken", "").isEmpty() || !full.equals(r.param("fbPhoneNumber"))) {
            return null;
        }
        return full;
    }

    private static boolean emailCodeMatches(BackendServer.Request r) {
        String email = email(r);
        String code = sentCode(email);
        return code != null && code.equals(r.param("otp", "").trim());
    }

    private static Object verifyOtp(BackendServer server, BackendServer.Request r) {
        State state = server.state();
        State.User user;
        if ("email".equals(r.param("type"))) {
            if (!emailCodeMatches(r)) {
                return failure("Invalid OTP");
            }
            String email = email(r);
            synchronized (LoginHandlers.class) {
                EMAIL_CODES.remove(email);
            }
            user = state.userByContact(email, null);
            if (user == null) {
                user = state.newUser("email");
                user.email = email;
            }
        } else {
            String mobile = provenMobile(r);
            if (mobile == null) {
                return failure("Mobile number not verified");
            }
            user = state.userByContact(null, mobile);
            if (user == null) {
                user = state.newUser("mobile");
                user.mobile = mobile;
            }
        }
        JsonObject zone = AuthHandlers.libraryAt(state, r.param("lat"), r.param("long")); // a Smart Reading Zone login
        if (zone != null) {
            synchronized (user) {
                user.libid = zone.get("libid").getAsString();
                user.libname = zone.get("libname").getAsString();
                user.enddate = String.valueOf(System.currentTimeMillis() / 1000 + zone.get("days").getAsLong() * 86400L);
            }
        }
        Map<String, String> reply = AuthHandlers.userReply(state, user, "Success");
        reply.put("jwtoken", state.openSession(user));
        return reply;
    }

    private static Object link(BackendServer server, BackendServer.Request r) {
        State.User user = server.state().session(r.header("Authorization"));
        if (user == null) {
            return failure("Session expired");
        }
        if ("email".equals(r.param("type"))) {
            if (!emailCodeMatches(r)) {
                return failure("Invalid OTP");
            }
            synchronized (user) {
                user.email = email(r);
            }
        } else {
            String mobile = provenMobile(r);
            if (mobile == null) {
                return failure("Mobile number not verified");
            }
            if (server.state().userByContact(null, mobile) != null) {
                return failure("This mobile number is linked to another account");
            }
            synchronized (user) {
                user.mobile = mobile;
            }
        }
        return AuthHandlers.userReply(server.state(), user, "Success");
    }

    /** passtype "0" reads whether a password is set; any other passtype sets it (an md5 hash). */
    private static Object managePass(BackendServer server, BackendServer.Request r) {
        State.User user = server.state().session(r.header("Authorization"));
        if (user == null) {
            return failure("Session expired");
        }
        Map<String, String> reply = AuthHandlers.status("Success");
        synchronized (user) {
            if (!"0".equals(r.param("passtype"))) {
                String password = r.param("password", "");
                if (password.isEmpty()) {
                    return failure("Password empty");
                }
                user.password = password;
                reply.put("message", "Password updated");
            }
            reply.put("isPassword", user.password.isEmpty() ? "0" : "1");
            reply.put("password", user.password);
        }
        return reply;
    }

    private static Object updateProfile(BackendServer server, BackendServer.Request r) {
        State.User user = server.state().session(r.header("Authorization"));
        if (user == null) {
            return failure("Session expired");
        }
        String name = (r.param("fname", "") + " " + r.param("lname", "")).trim();
        if (name.isEmpty()) {
            return failure("Name empty");
        }
        synchronized (user) {
            user.fname = name;
        }
        Map<String, String> reply = AuthHandlers.status("Success");
        reply.put("message", "Profile updated");
        return reply;
    }

    private static Object checkSrz(State state, BackendServer.Request r) {
        JsonObject library = AuthHandlers.libraryAt(state, r.param("lat"), r.param("long"));
        if (library == null) {
            return failure("You are not in a Smart Reading Zone");
        }
        Map<String, String> reply = AuthHandlers.status("Success");
        reply.put("libid", library.get("libid").getAsString());
        reply.put("libname", library.get("libname").getAsString());
        reply.put("isGuestLogin", state.config.get("guest_login").getAsString());
        return reply;
    }

    private static Object validateCoupon(BackendServer server, BackendServer.Request r) {
        State state = server.state();
        State.User user = state.session(r.header("Authorization"));
        if (user == null) {
            return failure("Please log in to redeem an access code");
        }
        String coupon = r.param("coupon", "").trim();
        for (JsonElement e : state.libraries) {
            JsonObject library = e.getAsJsonObject();
            if (library.has("access_codes")) {
                for (JsonElement code : library.getAsJsonArray("access_codes")) {
                    if (code.getAsString().equalsIgnoreCase(coupon)) {
                        synchronized (user) {
                            user.libid = library.get("libid").getAsString();
                            user.libname = library.get("libname").getAsString();
                            user.enddate = String.valueOf(System.currentTimeMillis() / 1000
                                    + library.get("days").getAsLong() * 86400L);
                        }
                        Map<String, String> reply = AuthHandlers.userReply(state, user, "Success");
                        reply.put("message", "Access code redeemed: " + user.libname);
                        return reply;
                    }
                }
            }
        }
        return failure("Invalid access code");
    }

    /** Multipart: two "image" parts and the text parts uid and libid. */
    private static Object uploadId(BackendServer server, BackendServer.Request r) {
        String type = r.header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return failure("multipart body expected");
        }
        String boundary = "--" + type.substring(at + 9).replace("\"", "");
        Map<String, String> fields = new LinkedHashMap<>();
        int images = 0;
        for (String part : r.body.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) {
                continue;
            }
            if (head.contains("filename=")) {
                images += part.length() - split > 8 ? 1 : 0;
            } else {
                fields.put(name.group(1), part.substring(split + 4).replaceAll("\r\n$", ""));
            }
        }
        State.User user = server.state().user(server.uid(fields.get("uid")));
        if (user == null) {
            return failure("User not found");
        }
        if (images < 2) {
            return failure("Upload the front and back of your ID card");
        }
        synchronized (user) {
            user.uploadedID = "1";
        }
        Map<String, String> reply = AuthHandlers.status("Success");
        reply.put("uploadedID", "1");
        reply.put("message", "ID card uploaded");
        return reply;
    }

    /** The legacy guest login: one guest account per device, reply in the UserNew shape. */
    private static Object guestAuth(State state, BackendServer.Request r) {
        String device = r.param("udid", "");
        Map<String, String> reply = new LinkedHashMap<>();
        if (device.isEmpty()) {
            reply.put("status", "0");
            reply.put("reason", "udid missing");
            return reply;
        }
        State.User user = state.guestForDevice(device);
        reply.put("status", "1");
        reply.put("userId", user.uid);
        reply.put("uuid", user.uuid);
        reply.put("token", state.openSession(user));
        reply.put("libraryId", user.libid);
        reply.put("email", user.email);
        return reply;
    }
}
