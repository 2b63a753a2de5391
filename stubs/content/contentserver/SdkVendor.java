/*
 * Stand-in for the subscription vendor's SDK API (www.sdkvendor.example and staging.sdkvendor.example,
 * /api/v1/sdk/...) that com.jalritra.pelcrosdk calls: sites and their products and plans come from
 * stubs/content/data/sdkvendor/sites.json; customers registered here are kept in memory with their
 * passwords and tokens. Answers are {"status":..,"data":..}. Nothing is paid: a new subscription stays
 * "incomplete" and grants nothing; only a test may mark one active, through setStatus.
 */
package contentserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SdkVendor {
    static final Pattern PATH = Pattern.compile("/(?:www|staging)\\.sdkvendor\\.example/api/v1/sdk(/.*)");

    /** An answer with its HTTP status. */
    static final class Answer {
        final int status;
        final JsonObject body;

        Answer(int status, JsonObject body) {
            this.status = status;
            this.body = body;
        }
    }

    private final File data;
    /** Customers by site id and lower-case email. */
    private final Map<String, JsonObject> customers = new HashMap<>();
    private long nextId = 5001;

    SdkVendor(File data) {
        this.data = data;
    }

    /** Gives the site's customer's recorded subscriptions the status a test names (the stand-in sets none). */
    public synchronized void setStatus(String siteId, String email, String status) {
        JsonObject customer = customers.get(siteId + "|" + email.toLowerCase(Locale.ROOT));
        if (customer != null) for (JsonElement s : customer.getAsJsonArray("subscriptions")) s.getAsJsonObject().addProperty("status", status);
    }

    synchronized Answer route(String method, String api, String query, JsonObject request) throws IOException {
        if ("GET".equals(method) && api.equals("/site")) return site(param(query, "site_id"));
        if (!"POST".equals(method)) return null;
        switch (api) {
            case "/auth/register": return register(request);
            case "/auth/login": return login(request);
            case "/customer/refresh": return refresh(request);
            case "/subscription": return subscribe(request);
            case "/subscription/cancel": return cancel(request, true);
            case "/subscription/reactivate": return cancel(request, false);
            default: return null;
        }
    }

    private Answer site(String siteId) throws IOException {
        JsonObject site = siteOf(siteId);
        return site == null ? error(404, "Site not found") : success(site);
    }

    private Answer register(JsonObject request) throws IOException {
        String site = string(request, "site_id"), email = string(request, "email").toLowerCase(Locale.ROOT);
        String password = string(request, "password");
        if (siteOf(site) == null) return error(404, "Site not found");
        if (!email.contains("@") || password.isEmpty()) return error(422, "An email address and a password are required");
        if (customers.containsKey(site + "|" + email)) return error(422, "The email has already been taken");
        JsonObject customer = new JsonObject();
        customer.addProperty("id", nextId++);
        customer.addProperty("email", email);
        customer.addProperty("password", password);
        customer.addProperty("account_id", string(request, "account_id"));
        customer.addProperty("language", string(request, "language"));
        customer.addProperty("auth_token", UUID.randomUUID().toString());
        customer.addProperty("last_login_method", "password");
        customer.addProperty("is_created", true);
        customer.add("subscriptions", new JsonArray());
        customers.put(site + "|" + email, customer);
        return success(shown(customer));
    }

    private Answer login(JsonObject request) throws IOException {
        String site = string(request, "site_id");
        if (siteOf(site) == null) return error(404, "Site not found");
        JsonObject customer = customers.get(site + "|" + string(request, "email").toLowerCase(Locale.ROOT));
        if (customer == null || !string(customer, "password").equals(string(request, "password"))) {
            return error(401, "Invalid credentials");
        }
        customer.addProperty("auth_token", UUID.randomUUID().toString());
        return success(shown(customer));
    }

    private Answer refresh(JsonObject request) {
        JsonObject customer = byToken(request);
        return customer == null ? error(401, "Unauthenticated") : success(shown(customer));
    }

    /** Records the subscription to the plan asked for, with its coupon and payment token. */
    private Answer subscribe(JsonObject request) throws IOException {
        JsonObject customer = byToken(request);
        if (customer == null) return error(401, "Unauthenticated");
        String site = string(request, "site_id");
        JsonObject plan = null, product = null, ofSite = siteOf(site);
        if (ofSite == null) return error(404, "Site not found");
        for (JsonElement p : ofSite.getAsJsonArray("products")) {
            for (JsonElement pl : p.getAsJsonObject().getAsJsonArray("plans")) {
                if (string(pl.getAsJsonObject(), "id").equals(string(request, "plan_id"))) {
                    plan = pl.getAsJsonObject().deepCopy();
                    product = p.getAsJsonObject();
                }
            }
        }
        if (plan == null) return error(404, "Plan not found");
        JsonObject ofProduct = new JsonObject();
        for (String key : new String[]{"id", "name", "entitlements"}) ofProduct.add(key, product.get(key));
        JsonArray sites = new JsonArray();
        JsonObject siteRef = new JsonObject();
        siteRef.add("id", JsonParser.parseString(site));
        sites.add(siteRef);
        ofProduct.add("sites", sites);
        plan.add("product", ofProduct);
        OffsetDateTime now = OffsetDateTime.now(ZoneOffset.UTC);
        JsonObject subscription = new JsonObject();
        subscription.addProperty("id", nextId++);
        subscription.addProperty("status", "incomplete");
        subscription.add("plan", plan);
        subscription.addProperty("quantity", 1);
        subscription.addProperty("email", string(customer, "email"));
        subscription.addProperty("coupon_code", string(request, "coupon_code"));
        subscription.addProperty("payment_method", string(request, "stripe_token").isEmpty() ? "none" : "card");
        subscription.addProperty("cancel_at_period_end", 0);
        subscription.addProperty("created", now.toString());
        subscription.addProperty("start", now.toString());
        subscription.addProperty("current_period_start", now.toString());
        subscription.addProperty("current_period_end", ("year".equals(string(plan, "interval")) ? now.plusYears(1) : now.plusMonths(1)).toString());
        customer.getAsJsonArray("subscriptions").add(subscription);
        return success(subscription);
    }

    /** Cancels at the period's end, or takes that back; the subscription must be the customer's. */
    private Answer cancel(JsonObject request, boolean cancel) {
        JsonObject customer = byToken(request);
        if (customer == null) return error(401, "Unauthenticated");
        for (JsonElement e : customer.getAsJsonArray("subscriptions")) {
            JsonObject subscription = e.getAsJsonObject();
            if (!string(subscription, "id").equals(string(request, "subscription_id"))) continue;
            if (!cancel && subscription.get("cancel_at_period_end").getAsInt() == 0) return error(422, "The subscription is not canceled");
            subscription.addProperty("cancel_at_period_end", cancel ? 1 : 0);
            subscription.addProperty("canceled_at", cancel ? OffsetDateTime.now(ZoneOffset.UTC).toString() : null);
            return success(subscription);
        }
        return error(404, "Subscription not found");
    }

    private JsonObject byToken(JsonObject request) {
        String token = string(request, "auth_token");
        for (Map.Entry<String, JsonObject> e : customers.entrySet()) {
            if (e.getKey().startsWith(string(request, "site_id") + "|") && !token.isEmpty()
                    && token.equals(string(e.getValue(), "auth_token"))) return e.getValue();
        }
        return null;
    }

    /** The customer as the API shows it: no password, and only the subscriptions that are paid for. */
    private static JsonObject shown(JsonObject customer) {
        JsonObject user = customer.deepCopy();
        user.remove("password");
        JsonArray active = new JsonArray(), expired = new JsonArray();
        for (JsonElement s : customer.getAsJsonArray("subscriptions")) {
            String status = string(s.getAsJsonObject(), "status");
            if (status.equals("active")) active.add(s);
            else if (status.equals("canceled")) expired.add(s);
        }
        user.add("subscriptions", active);
        user.add("expired_subscriptions", expired);
        return user;
    }

    private JsonObject siteOf(String siteId) throws IOException {
        File f = new File(data, "sdkvendor/sites.json");
        JsonObject sites = JsonParser.parseString(Files.readString(f.toPath())).getAsJsonObject();
        return sites.has(siteId) ? sites.getAsJsonObject(siteId) : null;
    }

    private static Answer success(JsonObject data) {
        JsonObject body = new JsonObject();
        body.addProperty("status", "success");
        body.add("data", data);
        return new Answer(200, body);
    }

    private static Answer error(int status, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("status", "error");
        body.addProperty("message", message);
        return new Answer(status, body);
    }

    private static String param(String query, String name) {
        Matcher m = Pattern.compile("(?:^|&)" + Pattern.quote(name) + "=([^&]*)").matcher(query == null ? "" : query);
        return m.find() ? m.group(1) : "";
    }

    private static String string(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) return "";
        return o.get(key).getAsString();
    }
}
