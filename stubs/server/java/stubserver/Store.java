// Stands in for the app backend's store page endpoints: merchant details and menu, comments, favourites and complaints.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import static stubserver.State.array;
import static stubserver.State.parseInt;
import static stubserver.State.str;

public final class Store {
    static final ZoneId MACAU = ZoneId.of("Asia/Macau");
    private static final String[] HEADER = {"merchants_id", "mname", "thumb", "announce", "introduce", "is_ifood", "from_price",
            "can_self_pickup", "is_topay", "star", "address", "tel"};

    private Store() {
    }

    static void register(StubServer s, State state) {
        s.route("GET", "merchant/index", r -> detail(state, r, LocalTime.now(MACAU)));
        s.route("GET", "merchant/comments", r -> comments(state, r));
        s.route("POST", "merchant/like", r -> like(state, r, true));
        s.route("POST", "merchant/unlike", r -> like(state, r, false));
        s.route("POST", "merchant/complaint", r -> complain(state, r));
    }

    /**
     * The merchant of "id" as the store page shows it to the caller at lat/lng and time now: open ("state"), in
     * range ("delivery"), liked, new user, and its menu without the foods taken off sale.
     */
    static JsonObject detail(State state, StubServer.Request r, LocalTime now) {
        JsonObject merchant = merchant(state, r.param("id"));
        JsonObject out = new JsonObject();
        for (String key : HEADER) {
            out.addProperty(key, str(merchant, key));
        }
        out.addProperty("state", "1".equals(str(merchant, "state")) && open(merchant, now) ? "1" : "0");
        out.addProperty("delivery", inRange(merchant, r.param("lat"), r.param("lng")) ? "1" : "0");
        JsonObject user = user(state, r);
        String custId = user == null ? null : str(user, "cust_id");
        out.addProperty("is_collected", collection(state, custId, str(merchant, "merchants_id")) != null ? "1" : "0");
        out.addProperty("is_new_user", custId == null || Users.find(state.orders, "cust_id", custId) == null ? "1" : "0");
        for (String key : new String[]{"offers", "deliveries", "business_times"}) {
            out.add(key, merchant.has(key) ? merchant.get(key).deepCopy() : new JsonArray());
        }
        JsonArray categories = new JsonArray();
        JsonArray discounted = new JsonArray();
        for (JsonElement c : array(merchant, "categories")) {
            JsonObject category = c.getAsJsonObject().deepCopy();
            JsonArray foods = new JsonArray();
            for (JsonElement f : array(category, "foods")) {
                JsonObject food = f.getAsJsonObject();
                if (!food.has("on_sale") || food.get("on_sale").getAsBoolean()) {
                    food.remove("on_sale");
                    food.addProperty("cat_id", str(category, "cat_id"));
                    foods.add(food);
                    if (Double.parseDouble(str(food, "discount")) > 0) {
                        discounted.add(food);
                    }
                }
            }
            category.add("foods", foods);
            category.addProperty("foods_amount", String.valueOf(foods.size()));
            categories.add(category);
        }
        out.add("categories", categories);
        out.add("discount_foods", discounted);
        return out;
    }

    /** One page (page, pageSize or page_size; 1 and 10 by default) of the merchant's comments, newest first. */
    static JsonObject comments(State state, StubServer.Request r) {
        String merchantId = str(merchant(state, r.param("merchant_id")), "merchants_id");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject comment : state.comments) {
            if (merchantId.equals(str(comment, "merchant_id"))) {
                rows.add(comment);
            }
        }
        rows.sort((a, b) -> Long.compare(b.get("createtime").getAsLong(), a.get("createtime").getAsLong()));
        int page = Math.max(1, parseInt(r.param("page"), 1));
        int size = Math.max(1, parseInt(r.param("pageSize"), parseInt(r.param("page_size"), 10)));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) {
            JsonObject comment = rows.get(i);
            JsonObject user = Users.find(state.users, "cust_id", str(comment, "cust_id"));
            boolean anonymous = "1".equals(str(comment, "anonymous")) || user == null;
            JsonObject row = new JsonObject();
            row.addProperty("cust_name", anonymous ? "" : str(user, "cname").isEmpty() ? str(user, "tel") : str(user, "cname"));
            row.addProperty("cust_avatar", anonymous ? "" : str(user, "avatar"));
            for (String key : new String[]{"content", "createtime", "star", "is_reply", "reply_content"}) {
                row.addProperty(key, str(comment, key));
            }
            row.add("images", comment.has("images") ? comment.get("images").deepCopy() : new JsonArray());
            JsonArray foods = new JsonArray();
            for (JsonElement f : array(comment, "foods")) {
                JsonObject food = new JsonObject();
                food.addProperty("food_name", str(f.getAsJsonObject(), "food_name"));
                food.addProperty("up", str(f.getAsJsonObject(), "up"));
                food.addProperty("down", f.getAsJsonObject().has("down") ? str(f.getAsJsonObject(), "down") : "0");
                foods.add(food);
            }
            row.add("foods", foods);
            list.add(row);
        }
        JsonObject out = new JsonObject();
        out.addProperty("count", String.valueOf(rows.size()));
        out.addProperty("page", String.valueOf(page));
        out.addProperty("page_size", String.valueOf(size));
        out.add("list", list);
        return out;
    }

    /** Adds (like) or removes the signed-in user's favourite; repeating either changes nothing. */
    static Object like(State state, StubServer.Request r, boolean like) {
        String custId = str(Users.signedIn(state, r), "cust_id");
        String merchantId = str(merchant(state, r.param("merchant_id")), "merchants_id");
        JsonObject existing = collection(state, custId, merchantId);
        if (like && existing == null) {
            JsonObject row = new JsonObject();
            row.addProperty("cust_id", custId);
            row.addProperty("merchants_id", merchantId);
            row.addProperty("createtime", System.currentTimeMillis() / 1000);
            state.collections.add(row);
        } else if (!like) {
            state.collections.remove(existing);
        }
        return null;
    }

    /** Keeps a signed-in user's complaint: tel of at least 8 characters and a text are needed (1028, 1002). */
    static Object complain(State state, StubServer.Request r) {
        String custId = str(Users.signedIn(state, r), "cust_id");
        String merchantId = str(merchant(state, r.param("merchants_id")), "merchants_id");
        String tel = r.param("tel") == null ? "" : r.param("tel").trim();
        String content = r.param("content") == null ? "" : r.param("content").trim();
        if (tel.length() < 8) {
            throw new StubServer.ApiError("1028", "bad tel");
        }
        if (content.isEmpty()) {
            throw new StubServer.ApiError("1002", "missing content");
        }
        JsonObject row = new JsonObject();
        row.addProperty("cust_id", custId);
        row.addProperty("merchants_id", merchantId);
        row.addProperty("tel", tel);
        row.addProperty("content", content);
        row.addProperty("createtime", System.currentTimeMillis() / 1000);
        state.complaints.add(row);
        return null;
    }

    private static JsonObject merchant(State state, String id) {
        return merchant(state, id, "missing merchant id");
    }

    /** The merchant of id: 1002 with the message missing when id is empty, 1012 when there is none. */
    static JsonObject merchant(State state, String id, String missing) {
        if (id == null || id.isEmpty()) {
            throw new StubServer.ApiError("1002", missing);
        }
        JsonObject merchant = Users.find(state.merchants, "merchants_id", id);
        if (merchant == null) {
            throw new StubServer.ApiError("1012", "no such merchant");
        }
        return merchant;
    }

    /** The user of the request's token, or null for a guest. */
    private static JsonObject user(State state, StubServer.Request r) {
        String token = r.param("token");
        return token == null || token.isEmpty() ? null : Users.find(state.users, "token", token);
    }

    private static JsonObject collection(State state, String custId, String merchantId) {
        for (JsonObject row : state.collections) {
            if (str(row, "cust_id").equals(custId) && str(row, "merchants_id").equals(merchantId)) {
                return row;
            }
        }
        return null;
    }

    /** Within one of the business_times periods ("HH:mm", end inclusive); no periods means always open. */
    static boolean open(JsonObject merchant, LocalTime now) {
        JsonArray periods = array(merchant, "business_times");
        for (JsonElement p : periods) {
            LocalTime start = LocalTime.parse(str(p.getAsJsonObject(), "start_time"));
            LocalTime end = LocalTime.parse(str(p.getAsJsonObject(), "end_time"));
            if (!now.isBefore(start) && !now.isAfter(end.plusSeconds(59))) {
                return true;
            }
        }
        return periods.size() == 0;
    }

    /** Great-circle distance to the merchant within its delivery_radius (metres); no position means in range. */
    static boolean inRange(JsonObject merchant, String lat, String lng) {
        if (!merchant.has("delivery_radius")) {
            return true;
        }
        Double metres = Home.metres(merchant, lat, lng);
        return metres == null || metres <= merchant.get("delivery_radius").getAsDouble();
    }
}
