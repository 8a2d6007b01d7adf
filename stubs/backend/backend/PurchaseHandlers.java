package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.evrorex.edzter.utils.GoldProductIds;
import com.googleinappbilling.util.IabHelper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Purchases: prices (getGoldSubsPrices, getCurrencyRate, getSubscriptionPrice_live,
 * from data/prices.json), the purchase inserts (Gold, single issue, per-title subscription), which
 * record the purchase on the posting user's user-meta lists, isPurchased, get_autorenewals, the
 * purchase-failure log (dynlog) and family sharing (GetChild_v6, InsertChild, CancelSubscription)
 * on this class's own records. The receipt cannot be checked here: an insert without one is refused.
 * The title plans' and the Gold plans' products are listed in the billing stand-in's store (IabHelper.listPlan).
 */
public final class PurchaseHandlers {
    static final String DEV = "dev.publisher.example/services/mobile/v4/cl/";
    static final String NL = "services.publisher.example/services/mobile/v4/nl/";
    static final String GFP = NL + "gfp/";
    static final String TRACK = "sls.publisher.example/trackevents/prod/log/";
    private static final long YEAR = 365L * 24 * 3600;
    private static final int FAMILY_SEATS = 4;

    private final BackendServer server;
    private final JsonObject prices;
    /** Family members by parent uid: each {email, kid}. */
    public final Map<String, List<Map<String, String>>> families = new LinkedHashMap<>();
    /** Purchase-failure reports posted to dynlog, oldest first. */
    public final List<Map<String, String>> failureLog = new ArrayList<>();
    /** SKUs each user last reported as auto-renewing (get_autorenewals). */
    public final Map<String, String> autoRenewals = new LinkedHashMap<>();

    private PurchaseHandlers(BackendServer server, JsonObject prices) {
        this.server = server;
        this.prices = prices;
    }

    static PurchaseHandlers register(BackendServer server, File pricesFile) {
        JsonObject prices;
        try {
            prices = JsonParser.parseString(new String(Files.readAllBytes(pricesFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("backend data " + pricesFile, e);
        }
        PurchaseHandlers h = new PurchaseHandlers(server, prices);
        // the publisher lists its title plans in the store (the billing stand-in), as the app looks them up by type
        for (Map.Entry<String, JsonElement> title : prices.getAsJsonObject("subscriptions").entrySet()) {
            for (Map.Entry<String, JsonElement> term : title.getValue().getAsJsonObject().entrySet()) {
                JsonObject plan = term.getValue().getAsJsonObject();
                IabHelper.listPlan("managedUser".equalsIgnoreCase(plan.get("type").getAsString()) ? IabHelper.ITEM_TYPE_INAPP : IabHelper.ITEM_TYPE_SUBS,
                        plan.get("ident").getAsString(), plan.get("usd").getAsString());
            }
        }
        // and its Gold plans, each at the gold_usd price the Gold page shows (getGoldSubsPrices) on the card that reads that SKU
        JsonObject gold = prices.getAsJsonObject("gold_usd");
        Map.of(GoldProductIds.goldMonthSku, "oneMonthPrice", GoldProductIds.goldMonthSpecialSku, "oneMonthPrice", GoldProductIds.goldYearSku, "oneYearPrice",
                GoldProductIds.goldYearOfferSku, "personalPrice", GoldProductIds.dciOneYearFamilyShareSku, "familyPrice")
                .forEach((sku, key) -> IabHelper.listPlan(IabHelper.ITEM_TYPE_SUBS, sku, gold.get(key).getAsString()));
        server.route(DEV + "getGoldSubsPrices.php", h::goldPrices);
        server.route(DEV + "getCurrencyRate.php", r -> prices.get("forex"));
        server.route(DEV + "getSubscriptionPrice_live.php", h::subscriptionPrice);
        server.route("services.publisher.example/getSubscriptionPrice_live.php", h::subscriptionPrice);
        server.route(NL + "insert_android_ggle_iap_gold_new.php", h::insertGold);
        server.route(NL + "insert_android_ggle_iap_gold_new_testing.php", h::insertGold);
        server.route(NL + "InsertPurAndroid_live.php", h::insertIssue);
        server.route(NL + "insertAndroid_vfive_live.php", h::insertSubscription);
        server.route(NL + "isPurchased.php", h::isPurchased);
        server.route(NL + "isPurchased_dev15nov18.php", h::isPurchased);
        server.route(NL + "get_autorenewals.php", h::autoRenewals);
        server.route(TRACK + "dynlog", h::dynlog);
        server.route(GFP + "GetChild_v6.php", h::getChild);
        server.route(GFP + "InsertChild.php", h::insertChild);
        server.route(GFP + "CancelSubscription.php", h::cancel);
        return h;
    }

    /**
     * Gold plan prices in the asked currency ("cur"): the USD prices times that currency's rate, each
     * as "symbol amount" (the app splits them at the space); an unknown currency gets the USD prices.
     */
    private Object goldPrices(BackendServer.Request r) {
        String currency = r.param("cur", "USD");
        JsonObject symbols = prices.getAsJsonObject("symbols");
        String symbol = symbols.has(currency.toUpperCase(Locale.ROOT)) ? symbols.get(currency.toUpperCase(Locale.ROOT)).getAsString() : symbols.get("USD").getAsString();
        double rate = rate(currency);
        Map<String, String> reply = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : prices.getAsJsonObject("gold_usd").entrySet()) {
            reply.put(e.getKey(), symbol + " " + money(e.getValue().getAsDouble() * rate));
        }
        return reply;
    }

    /** A title's subscription plans (USD prices, SKUs, issue counts); empty fields when it has none. */
    private Object subscriptionPrice(BackendServer.Request r) {
        JsonObject plans = prices.getAsJsonObject("subscriptions").getAsJsonObject(r.param("mid", ""));
        Map<String, Object> reply = new LinkedHashMap<>();
        Map<String, String> issues = new LinkedHashMap<>();
        for (String term : new String[]{"oneyear", "sixmonth", "threemonth", "onemonth"}) {
            JsonObject plan = plans == null ? null : plans.getAsJsonObject(term);
            reply.put(term + "ident", plan == null ? "" : plan.get("ident").getAsString());
            reply.put(term + "sub", plan == null ? "" : plan.get("usd").getAsString());
            reply.put(term + "type", plan == null ? "" : plan.get("type").getAsString());
            issues.put(term.replace("year", "_year").replace("month", "_month"), plan == null ? "0" : plan.get("issues").getAsString());
        }
        List<Object> numOfIss = new ArrayList<>();
        numOfIss.add(issues);
        reply.put("numOfIss", numOfIss);
        return reply;
    }

    /** Gold bought with Play billing: a year of Gold (gold_type "1") or Gold Lite ("2") for the poster; type is the getGold id. */
    private Object insertGold(BackendServer.Request r) {
        State.User user = poster(r);
        if (user == null || r.param("payment_reciept", "").isEmpty() || r.param("identifier", "").isEmpty()) {
            return flag("0");
        }
        Map<String, String> gold = new LinkedHashMap<>();
        long now = now();
        gold.put("sd", String.valueOf(now));
        gold.put("lud", String.valueOf(now));
        gold.put("type", r.param("gold_type", "1"));
        gold.put("ed", String.valueOf(now + YEAR));
        gold.put("mid", "");
        gold.put("sku", r.param("identifier"));
        gold.put("and_local_cur", r.param("and_local_cur", ""));
        synchronized (user) {
            user.gold.add(gold);
        }
        return flag("1");
    }

    /** One issue bought: recorded on the poster's issues. */
    private Object insertIssue(BackendServer.Request r) {
        State.User user = poster(r);
        String issueId = r.param("iss_id", "");
        JsonObject issue = issue(issueId);
        if (user == null || issue == null || r.param("payment_reciept", "").isEmpty()) {
            return flag("0");
        }
        Map<String, String> record = new LinkedHashMap<>();
        String now = String.valueOf(now());
        record.put("uid", user.uid);
        record.put("ad", now);
        record.put("mid", issue.get("mid").getAsString());
        record.put("iss_id", issueId);
        record.put("lud", now);
        record.put("and_local_cur", r.param("and_local_cur", ""));
        synchronized (user) {
            user.issues.add(record);
        }
        return flag("1");
    }

    /** A title subscription bought: mag_iss_id is the magazine, duration the app's term code (6 a year, 5 six months, 4 three months, 2 a month); it starts with the title's newest issue. */
    private Object insertSubscription(BackendServer.Request r) {
        State.User user = poster(r);
        String mid = r.param("mag_iss_id", "");
        Integer months = Map.of("6", 12, "5", 6, "4", 3, "2", 1).get(r.param("duration", ""));
        if (user == null || server.state().magazine(mid) == null || months == null
                || r.param("payment_reciept", "").isEmpty()) {
            return flag("0");
        }
        Map<String, String> record = new LinkedHashMap<>();
        long now = now();
        long newest = 0;
        for (JsonElement e : server.state().issues) {
            if (mid.equals(e.getAsJsonObject().get("mid").getAsString())) {
                newest = Math.max(newest, e.getAsJsonObject().get("published").getAsLong());
            }
        }
        record.put("sd", String.valueOf(newest > 0 ? Math.min(now, newest - 1) : now));
        record.put("uid", user.uid);
        record.put("ad", String.valueOf(now));
        record.put("id", String.valueOf(now));
        record.put("mid", mid);
        record.put("ed", String.valueOf(java.time.Instant.ofEpochSecond(now).atZone(java.time.ZoneOffset.UTC).plusMonths(months).toEpochSecond()));
        record.put("and_local_cur", r.param("and_local_cur", ""));
        synchronized (user) {
            user.subscriptions.add(record);
        }
        return flag("1");
    }

    /** result "1" when the user bought the issue, subscribes to the title or has Gold now; else "0". */
    private Object isPurchased(BackendServer.Request r) {
        State.User user = poster(r);
        String issueId = r.param("issue_id", "");
        String mid = r.param("mid", "");
        boolean owned = false;
        if (user != null) {
            long now = now();
            synchronized (user) {
                for (Map<String, String> i : user.issues) {
                    owned |= issueId.equals(i.get("iss_id"));
                }
                for (Map<String, String> s : user.subscriptions) {
                    owned |= mid.equals(s.get("mid")) && Long.parseLong(s.get("ed")) > now;
                }
                for (Map<String, String> g : user.gold) {
                    owned |= "1".equals(g.get("type")) && Long.parseLong(g.get("ed")) > now;
                }
            }
        }
        Map<String, String> reply = new LinkedHashMap<>();
        reply.put("result", owned ? "1" : "0");
        reply.put("fp", "");
        reply.put("pw", "");
        reply.put("message", owned ? "Purchased" : "Not purchased");
        reply.put("status", "Success");
        return reply;
    }

    private Object autoRenewals(BackendServer.Request r) {
        State.User user = poster(r);
        if (user == null) {
            return flag("0");
        }
        synchronized (autoRenewals) {
            autoRenewals.put(user.uid, r.param("payment_reciept", ""));
        }
        return flag("1");
    }

    private Object dynlog(BackendServer.Request r) {
        synchronized (failureLog) {
            failureLog.add(new LinkedHashMap<>(r.params));
        }
        Map<String, String> reply = new LinkedHashMap<>();
        reply.put("status", "Success");
        return reply;
    }

    /**
     * The caller's family: as parent (type "1", is_parent "1", members and kid flags), as member of
     * another's family (type "2", the parent's e-mail), or neither (type "0").
     */
    private Object getChild(BackendServer.Request r) {
        State.User user = poster(r);
        Map<String, Object> reply = new LinkedHashMap<>();
        List<String> emails = new ArrayList<>();
        List<String> kids = new ArrayList<>();
        String type = "0";
        String isParent = "0";
        if (user != null) {
            synchronized (families) {
                if (hasFamilyGold(user)) {
                    type = "1";
                    isParent = "1";
                    for (Map<String, String> m : families.getOrDefault(user.uid, new ArrayList<>())) {
                        emails.add(m.get("email"));
                        kids.add(m.get("kid"));
                    }
                } else {
                    for (Map.Entry<String, List<Map<String, String>>> f : families.entrySet()) {
                        for (Map<String, String> m : f.getValue()) {
                            if (m.get("email").equalsIgnoreCase(user.email)) {
                                type = "2";
                                emails.add(server.state().user(f.getKey()).email);
                                kids.add(m.get("kid"));
                            }
                        }
                    }
                }
            }
        }
        reply.put("is_parent", isParent);
        reply.put("message", user == null ? "User not found" : "Success");
        reply.put("childs", emails);
        reply.put("kids", kids);
        reply.put("type", type);
        return reply;
    }

    /** Adds a member (pid: parent uid, cemail, isKid); the flags are the ones the screen explains. */
    private Object insertChild(BackendServer.Request r) {
        String pid = r.param("pid", "");
        String email = r.param("cemail", "").trim();
        if (pid.isEmpty()) {
            return flag("-5");
        }
        if (r.param("unq", "").isEmpty()) {
            return flag("-2");
        }
        if (r.param("udid", "").isEmpty()) {
            return flag("-3");
        }
        if (email.isEmpty()) {
            return flag("-4");
        }
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return flag("-12");
        }
        State.User parent = server.state().user(server.uid(pid));
        if (parent == null || !parent.uuid.equals(server.uid(r.param("unq")))) {
            return flag("-1");
        }
        synchronized (families) {
            if (!hasFamilyGold(parent)) {
                return flag("-9");
            }
            List<Map<String, String>> members = families.computeIfAbsent(parent.uid, k -> new ArrayList<>());
            for (List<Map<String, String>> family : families.values()) {
                for (Map<String, String> m : family) {
                    if (m.get("email").equalsIgnoreCase(email)) {
                        return flag("-7");
                    }
                }
            }
            if (members.size() >= FAMILY_SEATS) {
                return flag("-8");
            }
            Map<String, String> member = new LinkedHashMap<>();
            member.put("email", email);
            member.put("kid", "1".equals(r.param("isKid")) ? "1" : "0");
            members.add(member);
        }
        return flag("1");
    }

    /**
     * is_parent "1": the parent (uid) removes the member with that e-mail; otherwise the member
     * (uid) leaves the family of the parent with that e-mail.
     */
    private Object cancel(BackendServer.Request r) {
        State.User user = poster(r);
        String email = r.param("email", "");
        if (user == null) {
            return flag("-5");
        }
        synchronized (families) {
            if ("1".equals(r.param("is_parent"))) {
                List<Map<String, String>> members = families.getOrDefault(user.uid, new ArrayList<>());
                return flag(members.removeIf(m -> m.get("email").equalsIgnoreCase(email)) ? "1" : "-11");
            }
            for (Map.Entry<String, List<Map<String, String>>> f : families.entrySet()) {
                if (server.state().user(f.getKey()).email.equalsIgnoreCase(email)
                        && f.getValue().removeIf(m -> m.get("email").equalsIgnoreCase(user.email))) {
                    return flag("1");
                }
            }
        }
        return flag("-11");
    }

    /** The user named by the request's user_id/uid (decrypted when the app encrypts it). */
    private State.User poster(BackendServer.Request r) {
        String sent = r.param("user_id", r.param("uid"));
        return sent == null ? null : server.state().user(server.uid(sent));
    }

    /** An unexpired Gold record bought as a family plan. */
    private static boolean hasFamilyGold(State.User user) {
        long now = now();
        synchronized (user) {
            for (Map<String, String> g : user.gold) {
                if (g.getOrDefault("sku", "").toLowerCase(Locale.ROOT).contains("family")
                        && Long.parseLong(g.get("ed")) > now) {
                    return true;
                }
            }
        }
        return false;
    }

    private double rate(String currency) {
        for (JsonElement e : prices.getAsJsonArray("forex")) {
            if (currency.equalsIgnoreCase(e.getAsJsonObject().get("cur_code").getAsString())) {
                return e.getAsJsonObject().get("cdr").getAsDouble();
            }
        }
        return 1;
    }

    private JsonObject issue(String issueId) {
        for (JsonElement e : server.state().issues) {
            if (issueId.equals(e.getAsJsonObject().get("iss_id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    private static Map<String, String> flag(String flag) {
        Map<String, String> reply = new LinkedHashMap<>();
        reply.put("flag", flag);
        reply.put("error_msg", "1".equals(flag) ? "" : "Failed (" + flag + ")");
        return reply;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
