// Stands in for the app backend's home and search endpoints: site, nearby merchants, search lists, search history and search.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import static stubserver.State.array;
import static stubserver.State.parseInt;
import static stubserver.State.str;

public final class Home {
    private static final String[] ROW = {"merchants_id", "mname", "thumb", "star", "sales", "from_price", "delivery_fee", "is_ifood"};

    private Home() {
    }

    static void register(StubServer s, State state) {
        s.route("GET", "site", r -> site(state, r, LocalTime.now(Store.MACAU)));
        s.route("GET", "merchant/list", r -> merchants(state, r, LocalTime.now(Store.MACAU)));
        s.route("GET", "search", r -> search(state, r, LocalTime.now(Store.MACAU)));
        s.route("GET", "search/discounts", r -> copy(state.offer_types, "offer_type_id", "name"));
        s.route("GET", "search/cuisines", r -> copy(state.cuisines, "cuisine_id", "cuisine_name"));
        s.route("GET", "search/areas", r -> copy(state.areas, "area_id", "area_name"));
        s.route("GET", "search/popular", r -> popular(state));
        s.route("GET", "search/history", r -> history(state, r));
        s.route("POST", "search/history/add", r -> addHistory(state, r, System.currentTimeMillis() / 1000));
        s.route("POST", "search/history/clear", r -> {
            String custId = str(Users.signedIn(state, r), "cust_id");
            state.search_history.removeIf(row -> custId.equals(str(row, "cust_id")));
            return null;
        });
    }

    /** The banner adverts, the category menus and the first page of merchants() (no page parameter). */
    static JsonObject site(State state, StubServer.Request r, LocalTime now) {
        JsonObject out = new JsonObject();
        out.add("ads", copy(state.banners, "type", "url", "merchants_id", "menu_id", "thumb"));
        out.add("menus", copy(state.menus, "menu_id", "title", "thumb"));
        out.add("merchants", page(rows(state.merchants, r, now), 1, pageSize(r)));
        return out;
    }

    /** One page of all merchants seen from lat/lng, sorted by order. */
    static JsonObject merchants(State state, StubServer.Request r, LocalTime now) {
        JsonObject out = new JsonObject();
        out.add("list", page(rows(state.merchants, r, now), parseInt(r.param("page"), 1), pageSize(r)));
        return out;
    }

    /**
     * One page of the merchants matching every filter given: keyword (in the name, cuisine or a food), menu_id,
     * offer_type_id, cuisine, area_id; each with up to three foods, those matching the keyword first.
     */
    static JsonObject search(State state, StubServer.Request r, LocalTime now) {
        String keyword = r.param("keyword") == null ? "" : r.param("keyword").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject m : state.merchants) {
            JsonObject cuisine = Users.find(state.cuisines, "cuisine_id", str(m, "cuisine_id"));
            boolean nameMatch = str(m, "mname").toLowerCase(Locale.ROOT).contains(keyword)
                    || cuisine != null && str(cuisine, "cuisine_name").toLowerCase(Locale.ROOT).contains(keyword);
            List<JsonObject> foods = new ArrayList<>();
            List<JsonObject> others = new ArrayList<>();
            for (JsonElement c : array(m, "categories")) {
                for (JsonElement f : array(c.getAsJsonObject(), "foods")) {
                    JsonObject food = f.getAsJsonObject();
                    if (!food.has("on_sale") || food.get("on_sale").getAsBoolean()) {
                        (str(food, "food_name").toLowerCase(Locale.ROOT).contains(keyword) && !keyword.isEmpty() ? foods : others).add(food);
                    }
                }
            }
            if (!nameMatch && foods.isEmpty()
                    || !matches(r.param("menu_id"), array(m, "menu_ids"), null)
                    || !matches(r.param("offer_type_id"), array(m, "offers"), "offer_type_id")
                    || !empty(r.param("cuisine")) && !r.param("cuisine").equals(str(m, "cuisine_id"))
                    || !empty(r.param("area_id")) && !r.param("area_id").equals(str(m, "area_id"))) {
                continue;
            }
            foods.addAll(others);
            JsonObject row = m.deepCopy();
            JsonArray shown = new JsonArray();
            for (JsonObject food : foods.subList(0, Math.min(3, foods.size()))) {
                JsonObject f = new JsonObject();
                for (String key : new String[]{"food_id", "food_name", "thumb", "price"}) {
                    f.addProperty(key, str(food, key));
                }
                shown.add(f);
            }
            row.add("foods", shown);
            found.add(row);
        }
        List<JsonObject> rows = rows(found, r, now);
        JsonObject out = new JsonObject();
        out.addProperty("count", rows.size());
        out.add("list", page(rows, parseInt(r.param("page"), 1), pageSize(r)));
        return out;
    }

    /** The most searched keywords first, at most ten. */
    static JsonArray popular(State state) {
        List<JsonObject> rows = new ArrayList<>(state.popular_searches);
        rows.sort(Comparator.comparingLong(p -> -p.get("count").getAsLong()));
        return copy(rows.subList(0, Math.min(10, rows.size())), "id", "name");
    }

    /** The signed-in user's keywords, newest first. */
    static JsonArray history(State state, StubServer.Request r) {
        String custId = str(Users.signedIn(state, r), "cust_id");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : state.search_history) {
            if (custId.equals(str(row, "cust_id"))) {
                rows.add(row);
            }
        }
        rows.sort(Comparator.comparingLong(h -> -h.get("createtime").getAsLong()));
        return copy(rows, "search_history_id", "keyname");
    }

    /** history: a JSON array of {keyname}; a keyword already kept is moved to the top (1002 without any). */
    static Object addHistory(State state, StubServer.Request r, long now) {
        String custId = str(Users.signedIn(state, r), "cust_id");
        JsonArray added = r.param("history") == null ? new JsonArray() : JsonParser.parseString(r.param("history")).getAsJsonArray();
        if (added.size() == 0) {
            throw new StubServer.ApiError("1002", "missing history");
        }
        for (JsonElement e : added) {
            String keyname = str(e.getAsJsonObject(), "keyname").trim();
            if (keyname.isEmpty()) {
                continue;
            }
            JsonObject row = null;
            for (JsonObject h : state.search_history) {
                if (custId.equals(str(h, "cust_id")) && keyname.equals(str(h, "keyname"))) {
                    row = h;
                }
            }
            if (row == null) {
                row = new JsonObject();
                row.addProperty("search_history_id", String.valueOf(Users.nextId(state.search_history, "search_history_id")));
                row.addProperty("cust_id", custId);
                row.addProperty("keyname", keyname);
                state.search_history.add(row);
                JsonObject popular = Users.find(state.popular_searches, "name", keyname);
                if (popular != null) {
                    popular.addProperty("count", popular.get("count").getAsLong() + 1);
                }
            }
            row.addProperty("createtime", now);
        }
        return null;
    }

    /**
     * The merchants as list rows seen from lat/lng at time now: open ("state"), distance in metres ("" unknown),
     * in delivery range ("delivery"). Open and in-range ones come first, each group sorted by order:
     * min (lowest min. order), star, sales, distance, else as kept.
     */
    private static List<JsonObject> rows(List<JsonObject> merchants, StubServer.Request r, LocalTime now) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : merchants) {
            JsonObject row = new JsonObject();
            for (String key : ROW) {
                row.addProperty(key, str(m, key));
            }
            row.addProperty("state", "1".equals(str(m, "state")) && Store.open(m, now) ? "1" : "0");
            Double metres = metres(m, r.param("lat"), r.param("lng"));
            row.addProperty("distance", metres == null ? "" : String.valueOf(Math.round(metres)));
            row.addProperty("delivery", Store.inRange(m, r.param("lat"), r.param("lng")) ? "1" : "0");
            JsonArray offers = new JsonArray();
            for (JsonElement o : array(m, "offers")) {
                offers.add(copy(o.getAsJsonObject(), "offer_type_id", "offer_type_name", "content"));
            }
            row.add("offers", offers);
            if (m.has("foods")) {
                row.add("foods", m.get("foods"));
            }
            rows.add(row);
        }
        Comparator<JsonObject> order = Comparator.comparingInt(row -> "1".equals(str(row, "delivery")) && "1".equals(str(row, "state")) ? 0 : 1);
        String by = r.param("order") == null ? "" : r.param("order");
        switch (by) {
            case "min":
                order = order.thenComparingDouble(row -> number(row, "from_price", 0));
                break;
            case "star":
            case "sales":
                order = order.thenComparingDouble(row -> -number(row, by, 0));
                break;
            case "distance":
                order = order.thenComparingDouble(row -> number(row, "distance", Double.MAX_VALUE));
                break;
            default:
        }
        rows.sort(order);
        return rows;
    }

    /** Great-circle metres from lat/lng to the merchant, or null without a readable position. */
    static Double metres(JsonObject m, String lat, String lng) {
        if (empty(lat) || empty(lng) || !m.has("lat") || !m.has("lng")) {
            return null;
        }
        try {
            double la1 = Math.toRadians(Double.parseDouble(lat));
            double la2 = Math.toRadians(m.get("lat").getAsDouble());
            double dLng = Math.toRadians(m.get("lng").getAsDouble() - Double.parseDouble(lng));
            double a = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLng / 2), 2);
            return 6371000 * 2 * Math.asin(Math.sqrt(a));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Empty wanted matches all; else one element equal to it (key of an object element, or the element itself). */
    private static boolean matches(String wanted, JsonArray elements, String key) {
        if (empty(wanted)) {
            return true;
        }
        for (JsonElement e : elements) {
            if (wanted.equals(key == null ? e.getAsString() : str(e.getAsJsonObject(), key))) {
                return true;
            }
        }
        return false;
    }

    static JsonArray page(List<JsonObject> rows, int page, int size) {
        JsonArray list = new JsonArray();
        for (int i = (Math.max(1, page) - 1) * size; i < Math.min(rows.size(), Math.max(1, page) * size); i++) {
            list.add(rows.get(i));
        }
        return list;
    }

    static int pageSize(StubServer.Request r) {
        return Math.max(1, parseInt(r.param("page_size"), 50));
    }

    private static JsonArray copy(List<JsonObject> rows, String... keys) {
        JsonArray out = new JsonArray();
        for (JsonObject row : rows) {
            out.add(copy(row, keys));
        }
        return out;
    }

    private static JsonObject copy(JsonObject row, String... keys) {
        JsonObject out = new JsonObject();
        for (String key : keys) {
            out.addProperty(key, str(row, key));
        }
        return out;
    }

    private static double number(JsonObject row, String key, double fallback) {
        try {
            return Double.parseDouble(str(row, key));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }
}
