// Stands in for the app backend's delivery-address endpoints (address/list, add, update, delete) of the signed-in user.
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static stubserver.State.str;

public final class Addresses {
    private static final List<String> FIELDS = Arrays.asList("contact", "tel", "building", "floors", "note", "lat", "lng", "area_id", "poi_id");
    private static final List<String> REQUIRED = Arrays.asList("contact", "tel", "building", "floors", "lat", "lng");

    private Addresses() {
    }

    static void register(StubServer s, State state) {
        s.route("GET", "address/list", r -> list(state, r));
        s.route("POST", "address/add", r -> add(state, r, System.currentTimeMillis() / 1000));
        s.route("POST", "address/update", r -> fill(owned(state, r), r, false));
        s.route("POST", "address/delete", r -> {
            state.addresses.remove(owned(state, r));
            return null;
        });
    }

    /**
     * The user's addresses, newest first; with a merchant each also carries delivery "1" when it lies within the
     * merchant's delivery radius, else "0".
     */
    public static List<JsonObject> of(State state, String custId, JsonObject merchant) {
        List<JsonObject> rows = new ArrayList<>();
        for (int i = state.addresses.size() - 1; i >= 0; i--) {
            JsonObject row = state.addresses.get(i);
            if (custId.equals(str(row, "cust_id"))) {
                JsonObject copy = row.deepCopy();
                if (merchant != null) {
                    copy.addProperty("delivery", Store.inRange(merchant, str(row, "lat"), str(row, "lng")) ? "1" : "0");
                }
                rows.add(copy);
            }
        }
        return rows;
    }

    /** Page page (from 1) of page_size rows; merchants_id, when given, marks deliverability. */
    static JsonObject list(State state, StubServer.Request r) {
        String merchantId = r.param("merchants_id");
        JsonObject merchant = null;
        if (merchantId != null && !merchantId.isEmpty()) {
            merchant = Store.merchant(state, merchantId, "no such merchant");
        }
        return Users.page(of(state, custId(state, r), merchant), r);
    }

    static Object add(State state, StubServer.Request r, long now) {
        JsonObject row = new JsonObject();
        row.addProperty("cust_id", custId(state, r));
        fill(row, r, true);
        row.addProperty("address_id", String.valueOf(Users.nextId(state.addresses, "address_id")));
        row.addProperty("createtime", String.valueOf(now));
        state.addresses.add(row);
        return null;
    }

    /** Copies the given fields; a required one may not be blank (1002), nor missing when adding; tel 8 or 11 digits (1005). */
    private static Object fill(JsonObject row, StubServer.Request r, boolean adding) {
        JsonObject checked = new JsonObject();
        for (String field : FIELDS) {
            String value = r.param(field);
            if (value == null && !adding) {
                continue;
            }
            if (REQUIRED.contains(field) && (value == null || value.trim().isEmpty())) {
                throw new StubServer.ApiError("1002", "missing " + field);
            }
            if (value == null) {
                continue;
            }
            if (field.equals("tel") && !value.matches("\\d{8}|\\d{11}")) {
                throw new StubServer.ApiError("1005", "bad phone number");
            }
            if (field.equals("lat") || field.equals("lng")) {
                checked.addProperty(field, coordinate(value, field.equals("lat") ? 90 : 180));
            } else {
                checked.addProperty(field, value.trim());
            }
        }
        for (String field : checked.keySet()) {
            row.add(field, checked.get(field));
        }
        return null;
    }

    /** The user's address named by id, or 1022. */
    private static JsonObject owned(State state, StubServer.Request r) {
        String custId = custId(state, r);
        JsonObject row = Users.find(state.addresses, "address_id", r.param("id"));
        if (row == null || !custId.equals(str(row, "cust_id"))) {
            throw new StubServer.ApiError("1022", "no such address");
        }
        return row;
    }

    private static String custId(State state, StubServer.Request r) {
        return str(Users.signedIn(state, r), "cust_id");
    }

    private static double coordinate(String value, double limit) {
        try {
            double d = Double.parseDouble(value);
            if (Math.abs(d) <= limit) {
                return d;
            }
        } catch (NumberFormatException e) {
            // falls through to the error below
        }
        throw new StubServer.ApiError("1028", "bad coordinate");
    }
}
