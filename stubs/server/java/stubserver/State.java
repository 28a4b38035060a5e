// Stands in for the app backend's database: in-memory state, seeded from the class-path file stubserver/data.json.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class State {
    public final List<JsonObject> adverts = new ArrayList<>();
    public final List<JsonObject> payment_methods = new ArrayList<>();
    public final List<JsonObject> orders = new ArrayList<>();
    public final List<JsonObject> taifungMerchants = new ArrayList<>();
    public final List<JsonObject> taifungCards = new ArrayList<>();
    public final List<JsonObject> taifungPacts = new ArrayList<>();
    public final List<JsonObject> taifungAdverts = new ArrayList<>();
    public final List<JsonObject> users = new ArrayList<>();
    public final List<JsonObject> sms_codes = new ArrayList<>();
    public final List<JsonObject> agreements = new ArrayList<>();
    public final List<JsonObject> merchants = new ArrayList<>();
    public final List<JsonObject> banners = new ArrayList<>();
    public final List<JsonObject> menus = new ArrayList<>();
    public final List<JsonObject> cuisines = new ArrayList<>();
    public final List<JsonObject> areas = new ArrayList<>();
    public final List<JsonObject> offer_types = new ArrayList<>();
    public final List<JsonObject> popular_searches = new ArrayList<>();
    public final List<JsonObject> search_history = new ArrayList<>();
    public final List<JsonObject> collections = new ArrayList<>();
    public final List<JsonObject> comments = new ArrayList<>();
    public final List<JsonObject> red_envelopes = new ArrayList<>();
    public final List<JsonObject> feedback = new ArrayList<>();
    public final List<JsonObject> complaints = new ArrayList<>();
    public final List<JsonObject> addresses = new ArrayList<>();
    /** Files uploaded by the app (e.g. avatars), by URL path. */
    public final Map<String, byte[]> uploads = new ConcurrentHashMap<>();

    /** Fills each public list field from the data.json array of the same name. */
    @SuppressWarnings("unchecked")
    static State load() {
        // Each call builds a fresh state from data.json, so unlike a database, nothing written
        // during a run survives a new load().
        State state = new State();
        try (Reader in = new InputStreamReader(State.class.getClassLoader().getResourceAsStream("stubserver/data.json"),
                StandardCharsets.UTF_8)) {
            JsonObject data = JsonParser.parseReader(in).getAsJsonObject();
            for (Field f : State.class.getFields()) {
                if (data.has(f.getName())) {
                    for (JsonElement e : data.getAsJsonArray(f.getName())) {
                        ((List<JsonObject>) f.get(state)).add(e.getAsJsonObject());
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("stubserver/data.json", e);
        }
        return state;
    }

    /** Keeps an uploaded file as /images/{name}-{n}{ext} and answers its URL. */
    String keep(String name, String ext, byte[] data) {
        String path = "/images/" + name + "-" + (uploads.size() + 1) + ext;
        uploads.put(path, data);
        return "{base}" + path.substring(1);
    }

    static String str(JsonObject row, String key) {
        JsonElement value = row.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    static JsonArray array(JsonObject row, String key) {
        return row.has(key) ? row.getAsJsonArray(key) : new JsonArray();
    }

    static int parseInt(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
