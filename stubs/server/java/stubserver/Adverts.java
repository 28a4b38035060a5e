// Stands in for the app backend's launch advert (GET ad/launch).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class Adverts {
    private static final String[] FIELDS = {"thumb", "type", "url", "merchants_id", "menu_id", "can_skip", "seconds"};

    private Adverts() {
    }

    /** The first enabled advert whose optional start/end window (unix seconds) holds now, or null. */
    public static JsonObject launch(State state, long now) {
        for (JsonObject advert : state.adverts) {
            if (advert.has("enabled") && advert.get("enabled").getAsBoolean()
                    && seconds(advert, "start", now) <= now && now <= seconds(advert, "end", now)) {
                JsonObject out = new JsonObject();
                for (String field : FIELDS) {
                    JsonElement value = advert.get(field);
                    if (value != null && !value.isJsonNull()) {
                        out.addProperty(field, value.getAsString());
                    }
                }
                return out;
            }
        }
        return null;
    }

    private static long seconds(JsonObject advert, String key, long fallback) {
        JsonElement value = advert.get(key);
        return value == null || value.isJsonNull() ? fallback : value.getAsLong();
    }
}
