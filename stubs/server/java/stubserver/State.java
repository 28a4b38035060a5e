// Stands in for the app backend's database: in-memory state, seeded from the class-path file stubserver/data.json.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class State {
    public final List<JsonObject> adverts = new ArrayList<>();

    /** Fills each public list field from the data.json array of the same name. */
    @SuppressWarnings("unchecked")
    static State load() {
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
}
