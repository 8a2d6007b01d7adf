package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Legacy login and account endpoints on the stand-in's user records:
 * e-mail OTP and e-mail check (userEmailAuth.php), sign-in / sign-up / OTP / social login and
 * e-mail preferences (userVerifyAuth.php), mobile OTP (loginWithMob, authMob), password login and
 * linking (verifyPass, updateEmail), getStores, getUserDet.php, changePwd.php,
 * availpromo.php, updateUserDet.php, unlinkUsr.php and addmy_interest.
 * OTP codes are made at random per request; otp(to) reads the last one sent (what the SMS or mail
 * would carry). Wrong or unknown credentials answer with the server's user id codes (-1 wrong
 * password, -2 no such account).
 */
public final class AccountHandlers {

    static final String NL = "services.publisher.example/services/mobile/v4/nl/";
    static final String AUTH = "sls.publisher.example/authservice/prod/";

    private static final Map<BackendServer, AccountHandlers> BY_SERVER = new HashMap<>();

    private final BackendServer server;
    private final State state;
    private final Map<String, String> otps = new HashMap<>();
    private final Map<String, List<String>> redeemed = new HashMap<>();
    /** Numbers with no account whose OTP was right: the sign-up form (updateEmail) makes their account. */
    private final Set<String> verifiedMobiles = new HashSet<>();
    private final SecureRandom random = new SecureRandom();

    private AccountHandlers(BackendServer server) {
        this.server = server;
        this.state = server.state();
    }

    static void register(BackendServer server) {
        AccountHandlers h = new AccountHandlers(server);
        synchronized (BY_SERVER) {
            BY_SERVER.put(server, h);
        }
        server.route(NL + "userEmailAuth.php", h::emailAuth);
        server.route(NL + "userVerifyAuth.php", h::verifyAuth);
        server.route(AUTH + "loginWithMob", h::loginWithMob);
        server.route(AUTH + "authMob", h::authMob);
        server.route(AUTH + "verifyPass", h::verifyPass);
        server.route(AUTH + "updateEmail", h::updateEmail);
        server.route(StartHandlers.MAGSERVICES + "getStores", r -> h.stores());
        server.route(NL + "getUserDet.php", h::userDet);
        server.route(NL + "changePwd.php", h::changePwd);
        server.route(NL + "availpromo.php", h::availPromo);
        server.route(NL + "updateUserDet.php", h::updateUserDet);
        server.route(NL + "unlinkUsr.php", h::unlink);
        server.route(UserMetaHandlers.USERMETA + "addmy_interest", h::addInterest);
    }

    /** The last OTP the server sent to this e-mail address or mobile number, or null. */
    public static String otp(BackendServer server, String to) {
        AccountHandlers h;
        synchronized (BY_SERVER) {
            h = BY_SERVER.get(server);
        }
        synchronized (h.otps) {
            return h.otps.get(to.toLowerCase());
        }
    }

    /** isOTP=1: mails an OTP (NewlogModel); else tells whether an account has the e-mail (EmailExists). */
    private Object emailAuth(BackendServer.Request r) {
        String email = plain(r.param("email", ""));
        Map<String, String> reply = new LinkedHashMap<>();
        if ("1".equals(r.param("isOTP"))) {
            if (email.isEmpty()) {
                reply.put("status", "-1");
            } else if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                reply.put("status", "-2");
            } else {
                sendOtp(email);
                reply.put("status", "1");
                reply.put("otpLength", "6");
                reply.put("mailStatus", "1");
            }
            return reply;
        }
        State.User user = byEmail(email);
        reply.put("status", "1");
        reply.put("otpLength", "6");
        reply.put("isUsrAvail", user == null ? "0" : "1");
        if (user == null) {
            reply.put("reason", "No account uses this e-mail");
        }
        return reply;
    }

    /** type 0 e-mail OTP, 1 Facebook, 2 Twitter, 4 sign-up, 5 e-mail + password, 6 e-mail preferences (UserNew). */
    private Object verifyAuth(BackendServer.Request r) {
        String type = r.param("type", "");
        String email = plain(r.param("email", ""));
        State.User user;
        switch (type) {
            case "0":
                if (!checkOtp(email, r.param("otp", ""))) {
                    return failure("The OTP you entered is incorrect");
                }
                user = byEmail(email);
                if (user == null) {
                    user = state.newUser("email");
                    user.email = email;
                }
                break;
            case "1":
            case "2":
                String socialId = r.param("1".equals(type) ? "fbid" : "twitter_id", "");
                if (socialId.isEmpty() || r.param("accessToken", "").isEmpty()) {
                    return failure("Sign-in was not completed");
                }
                user = byEmail(email);
                if (user == null) {
                    user = state.newUser("1".equals(type) ? "facebook" : "twitter");
                    user.email = email;
                    user.fname = plain(r.param("1".equals(type) ? "fbName" : "twitter_name", ""));
                }
                break;
            case "4":
                if (email.isEmpty() || r.param("password", "").isEmpty()) {
                    return failure("E-mail and password are needed");
                }
                if (byEmail(email) != null) {
                    return failure("An account with this e-mail already exists");
                }
                user = state.newUser("email");
                user.email = email;
                user.fname = plain(r.param("name", ""));
                user.password = plain(r.param("password"));
                user.country = r.param("cc", "");
                return consent(userReply(user, null), user.country);
            case "5":
                user = byEmail(email);
                if (user == null) {
                    return userReply(null, "-2");
                }
                if (!passwordMatches(user, plain(r.param("password", "")))) {
                    return userReply(null, "-1");
                }
                break;
            case "6":
                user = state.user(server.uid(r.param("uid")));
                if (user == null) {
                    return failure("User not found");
                }
                synchronized (user) {
                    for (JsonElement q : state.config.getAsJsonObject("email_preferences").getAsJsonArray("questions")) {
                        String id = q.getAsJsonObject().get("id").getAsString();
                        if (r.param(id) != null) {
                            user.emailPrefs.put(id, r.param(id));
                        }
                    }
                }
                break;
            default:
                return failure("Unknown login type");
        }
        return userReply(user, null);
    }

    /** Sends an OTP to the mobile number; mobExist tells whether an account has it. */
    private Object loginWithMob(BackendServer.Request r) {
        String mob = r.param("mob", "");
        Map<String, String> reply = new LinkedHashMap<>();
        if (!mob.matches("\\+?\\d{8,15}")) {
            reply.put("status", "0");
            reply.put("message", "Please enter a valid mobile number");
            return reply;
        }
        sendOtp(mob);
        reply.put("status", "1");
        reply.put("message", "success");
        reply.put("mobExist", byMobile(mob) == null ? "0" : "1");
        return reply;
    }

    /**
     * Checks the mobile OTP; signs in the mobile's account (OtpVerify), or for a number with no account answers verified with no uuid and no e-mail, so the app opens its sign-up form.
     * With a newUid (MobileLinkFragment's OTP) the number is linked to that account, answered with no uuid; a number on another account is refused.
     */
    private Object authMob(BackendServer.Request r) {
        String mob = r.param("mob", "");
        Map<String, String> reply = new LinkedHashMap<>();
        if (!checkOtp(mob, r.param("otp", ""))) {
            reply.put("status", "0");
            reply.put("message", "The OTP you entered is incorrect");
            return reply;
        }
        State.User user = byMobile(mob);
        State.User linking = "0".equals(r.param("newUid", "0")) ? null : state.user(server.uid(r.param("newUid")));
        if (linking != null && user != null && user != linking) {
            reply.put("status", "0");
            reply.put("message", "This mobile number is linked to another account");
            return reply;
        }
        if (linking != null) {
            synchronized (linking) {
                linking.mobile = mob;
            }
            reply.put("status", "1");
            reply.put("message", "success");
            reply.put("goldAdded", "0");
            return reply;
        }
        if (user == null) {
            synchronized (verifiedMobiles) {
                verifiedMobiles.add(mob);
            }
            reply.put("status", "1");
            reply.put("message", "success");
            reply.put("mobExist", "0");
            return reply;
        }
        reply = otpVerify(user);
        reply.put("mobExist", "1");
        return reply;
    }

    /** Password login by e-mail or mobile (OtpVerify). */
    private Object verifyPass(BackendServer.Request r) {
        String email = plain(r.param("email", ""));
        State.User user = email.isEmpty() ? byMobile(r.param("mob", "")) : byEmail(email);
        Map<String, String> reply = new LinkedHashMap<>();
        if (user == null || !passwordMatches(user, r.param("pass", ""))) {
            reply.put("status", "0");
            reply.put("message", user == null ? "No account found" : "Incorrect password");
            return reply;
        }
        return otpVerify(user);
    }

    /**
     * Links an e-mail and name to the mobile's account, unless another account has the e-mail; a
     * number verified with no account gets its account here, with the name and e-mail typed (a name
     * is needed).
     */
    private Object updateEmail(BackendServer.Request r) {
        String email = plain(r.param("email", ""));
        String mob = r.param("mob", "");
        State.User user = byMobile(mob);
        Map<String, String> reply = new LinkedHashMap<>();
        boolean verified;
        synchronized (verifiedMobiles) {
            verified = verifiedMobiles.contains(mob);
        }
        if (user == null && !verified) {
            reply.put("status", "0");
            reply.put("message", "No account found for this mobile number");
            return reply;
        }
        State.User other = byEmail(email);
        if (other != null && other != user) {
            reply = otpVerify(other);
            reply.put("existEmail", email);
            return reply;
        }
        if (user == null) {
            if (plain(r.param("name", "")).isEmpty()) {
                reply.put("status", "1");
                reply.put("message", "Please enter your name");
                return reply;
            }
            synchronized (verifiedMobiles) {
                verifiedMobiles.remove(mob);
            }
            user = state.newUser("mobile");
            user.mobile = mob;
        }
        synchronized (user) {
            user.email = email;
            user.fname = plain(r.param("name", user.fname));
        }
        return otpVerify(user);
    }

    /** [Stores] from the stand-in's store list. */
    private Object stores() {
        List<Map<String, String>> list = new ArrayList<>();
        for (JsonElement e : state.stores.getAsJsonArray("stores")) {
            JsonObject s = e.getAsJsonObject();
            Map<String, String> store = new LinkedHashMap<>();
            store.put("store_id", s.get("store_id").getAsString());
            store.put("store_name", s.get("name").getAsString());
            store.put("country_code", s.get("country_code").getAsString());
            store.put("flag", "");
            store.put("sug_lang_code", "en");
            list.add(store);
        }
        return list;
    }

    /** The account of a stored e-mail (User); userId -2 when there is none. */
    private Object userDet(BackendServer.Request r) {
        State.User user = byEmail(plain(r.param("email", "")));
        Map<String, String> reply = new LinkedHashMap<>();
        if (user == null) {
            reply.put("userId", "-2");
            return reply;
        }
        synchronized (user) {
            reply.put("userId", user.uid);
            reply.put("uuid", user.uuid);
            reply.put("libraryId", user.libid);
            reply.put("is_publisher", "0");
            reply.put("isNewUser", "0");
        }
        return reply;
    }

    /** {"response": 1 changed, -1 old password wrong, -2 no such user}. */
    private Object changePwd(BackendServer.Request r) {
        State.User user = state.user(server.uid(r.param("user_id", "")));
        Map<String, String> reply = new LinkedHashMap<>();
        if (user == null) {
            reply.put("response", "-2");
        } else if (!passwordMatches(user, r.param("curpass", "")) || r.param("newpass", "").isEmpty()) {
            reply.put("response", "-1");
        } else {
            synchronized (user) {
                user.password = r.param("newpass");
            }
            reply.put("response", "1");
        }
        return reply;
    }

    /** Redeems a coupon of config "coupons" once per user: its days extend the user's access. */
    private Object availPromo(BackendServer.Request r) {
        State.User user = state.user(server.uid(r.param("uid", "")));
        String code = r.param("coupon_code", "").trim().toUpperCase();
        JsonObject coupons = state.config.has("coupons") ? state.config.getAsJsonObject("coupons") : new JsonObject();
        Map<String, String> reply = new LinkedHashMap<>();
        if (user == null) {
            return promo(reply, "0", "Login required", "Please log in to redeem a coupon");
        }
        if (!coupons.has(code)) {
            return promo(reply, "0", "Invalid coupon", "This coupon code is not valid");
        }
        synchronized (redeemed) {
            List<String> used = redeemed.computeIfAbsent(user.uid, k -> new ArrayList<>());
            if (used.contains(code)) {
                return promo(reply, "0", "Already redeemed", "You have already used this coupon");
            }
            used.add(code);
        }
        long days = coupons.get(code).getAsLong();
        synchronized (user) {
            long from = Math.max(System.currentTimeMillis() / 1000, Long.parseLong(user.enddate));
            user.enddate = String.valueOf(from + days * 86400L);
        }
        return promo(reply, "1", "Coupon redeemed", days + " days of reading added");
    }

    /** Updates the account's profile fields; a non-empty password replaces the password. */
    private Object updateUserDet(BackendServer.Request r) {
        State.User user = state.user(server.uid(r.param("user_id", "")));
        Map<String, String> reply = new LinkedHashMap<>();
        if (user == null) {
            reply.put("status", "0");
            return reply;
        }
        synchronized (user) {
            user.fname = r.param("first_name", user.fname);
            user.lname = r.param("last_name", user.lname);
            user.country = r.param("country_code", user.country);
            if (!r.param("password", "").isEmpty()) {
                user.password = r.param("password");
            }
        }
        reply.put("status", "1");
        return reply;
    }

    /** Ends the account's library membership. */
    private Object unlink(BackendServer.Request r) {
        State.User user = state.user(r.param("uuid", ""));
        Map<String, String> reply = new LinkedHashMap<>();
        if (user == null) {
            reply.put("status", "0");
            return reply;
        }
        synchronized (user) {
            user.libid = "0";
            user.libname = "";
            user.enddate = "0";
        }
        reply.put("status", "1");
        return reply;
    }

    /** Replaces the session user's interests (UserId.selected) with lud as their time. */
    private Object addInterest(BackendServer.Request r) {
        State.User user = state.session(r.header("Authorization"));
        Map<String, String> reply = new LinkedHashMap<>();
        if (user == null) {
            reply.put("status", "Failure");
            reply.put("Failure_Reason", "Invalid session");
            return reply;
        }
        synchronized (user) {
            user.interests = r.param("selected", "");
            String lud = r.param("lud", "");
            user.interestLud = lud.matches("\\d+") ? Long.parseLong(lud) : System.currentTimeMillis() / 1000;
        }
        reply.put("status", "Success");
        return reply;
    }

    private State.User byEmail(String email) {
        return email == null || email.isEmpty() ? null : state.userByContact(email, null);
    }

    private State.User byMobile(String mobile) {
        return mobile == null || mobile.isEmpty() ? null : state.userByContact(null, mobile);
    }

    private void sendOtp(String to) {
        String code = String.format("%06d", random.nextInt(1000000));
        synchronized (otps) {
            otps.put(to.toLowerCase(), code);
        }
    }

    /** A code is good once. */
    private boolean checkOtp(String to, String code) {
        synchronized (otps) {
            String sent = otps.get(to.toLowerCase());
            if (sent != null && sent.equals(code.trim())) {
                otps.remove(to.toLowerCase());
                return true;
            }
            return false;
        }
    }

    /** The app sends the password as typed or as its MD5 hex; managePass stores the MD5 hex. */
    private static boolean passwordMatches(State.User user, String sent) {
        String stored;
        synchronized (user) {
            stored = user.password;
        }
        return !stored.isEmpty() && (stored.equals(sent) || md5(stored).equalsIgnoreCase(sent) || stored.equalsIgnoreCase(md5(sent)));
    }

    /** Signed-in reply (UserNew), or with user null the given failing user id code. */
    private Map<String, String> userReply(State.User user, String failCode) {
        Map<String, String> reply = new LinkedHashMap<>();
        reply.put("status", "1");
        if (user == null) {
            reply.put("userId", failCode);
            reply.put("is_publisher", "0");
            return reply;
        }
        synchronized (user) {
            reply.put("userId", user.uid);
            reply.put("uuid", user.uuid);
            reply.put("libraryId", user.libid);
            reply.put("email", user.email);
            reply.put("nickname", user.fname);
            reply.put("isMobExist", user.mobile.isEmpty() ? "0" : "1");
            reply.put("ageRating", user.ageRating);
        }
        reply.put("token", state.openSession(user));
        reply.put("is_publisher", "0");
        reply.put("isConsert", "0");
        return reply;
    }

    /** A sign-up in a country of config "email_preferences" is asked its e-mail preferences (isConsert, consertDet). */
    private Map<String, String> consent(Map<String, String> reply, String country) {
        JsonObject prefs = state.config.getAsJsonObject("email_preferences");
        for (JsonElement c : prefs.getAsJsonArray("countries")) {
            if (c.getAsString().equalsIgnoreCase(country)) {
                reply.put("isConsert", "1");
                reply.put("consertDet", prefs.getAsJsonArray("questions").toString());
            }
        }
        return reply;
    }

    private Map<String, String> otpVerify(State.User user) {
        Map<String, String> reply = new LinkedHashMap<>();
        reply.put("status", "1");
        reply.put("message", "success");
        synchronized (user) {
            reply.put("uuid", user.uuid);
            reply.put("userId", user.uid);
            reply.put("email", user.email);
            reply.put("fname", user.fname);
            reply.put("nickname", user.fname);
            reply.put("mobExist", user.mobile.isEmpty() ? "0" : "1");
            reply.put("ageRate", user.ageRating);
        }
        reply.put("token", state.openSession(user));
        reply.put("goldAdded", "0");
        return reply;
    }

    private static Map<String, String> failure(String reason) {
        Map<String, String> reply = new LinkedHashMap<>();
        reply.put("status", "0");
        reply.put("reason", reason);
        return reply;
    }

    private static Map<String, String> promo(Map<String, String> reply, String status, String title, String msg) {
        reply.put("status", status);
        reply.put("title", title);
        reply.put("msg", msg);
        return reply;
    }

    /** Fields the app URL-encodes before the form encoding (StringUtils.encode). */
    private static String plain(String value) {
        try {
            return URLDecoder.decode(value, StandardCharsets.UTF_8).trim();
        } catch (IllegalArgumentException e) {
            return value.trim();
        }
    }

    private static String md5(String value) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(value.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
