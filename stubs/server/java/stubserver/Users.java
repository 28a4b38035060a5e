// Stands in for the app backend's user endpoints: SMS code and password sign-in, account, appraisals, favourites,
// red packets and feedback.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static stubserver.State.parseInt;
import static stubserver.State.str;

public final class Users {
    /** An SMS code stays valid this long (seconds); a new one is sent at most once per RESEND seconds. */
    static final long CODE_TTL = 300;
    static final long RESEND = 60;
    private static final long MAX_AVATAR = 2 * 1024 * 1024;
    private static final String PHONE = "6\\d{7}|1\\d{10}";
    private static final SecureRandom RANDOM = new SecureRandom();

    private Users() {
    }

    static void register(StubServer s, State state) {
        s.route("POST", "user/sms-code", r -> sendCode(state, r, now()));
        s.route("POST", "user/login/sms", r -> session(signInByCode(state, r, now())));
        s.route("POST", "user/login/password", r -> session(signInByPassword(state, r)));
        s.route("GET", "user/agreement", r -> agreement(state, r));
        s.route("GET", "user/info", r -> info(signedIn(state, r)));
        s.route("POST", "user/name", r -> rename(state, r));
        s.route("POST", "user/avatar", r -> avatar(state, r));
        s.route("POST", "user/password", r -> changePassword(state, r));
        s.route("POST", "user/password/sms", r -> resetPassword(state, r, now()));
        s.route("POST", "user/logout", r -> {
            signedIn(state, r).remove("token");
            return null;
        });
        s.route("GET", "user/comments", r -> comments(state, r));
        s.route("POST", "user/comment/delete", r -> deleteComment(state, r));
        s.route("GET", "user/collections", r -> collections(state, r));
        s.route("GET", "red-envelope", r -> redEnvelopes(state, r, now()));
        s.route("POST", "feedback", r -> feedback(state, r, now()));
    }

    /** The SMS code last sent to phone and still unused, or null; tests read the code from here. */
    public static String smsCode(State state, String phone) {
        JsonObject sent = find(state.sms_codes, "tel", phone);
        return sent == null ? null : str(sent, "code");
    }

    /** The user whose token the request carries; 1027 (sign-in needed) otherwise. */
    public static JsonObject signedIn(State state, StubServer.Request r) {
        String token = r.param("token");
        JsonObject user = token == null || token.isEmpty() ? null : find(state.users, "token", token);
        if (user == null) {
            throw new StubServer.ApiError("1027", "sign-in needed");
        }
        return user;
    }

    static Object sendCode(State state, StubServer.Request r, long now) {
        String phone = phone(r, "mobile_phone_number");
        JsonObject sent = find(state.sms_codes, "tel", phone);
        if (sent != null && now - sent.get("sent").getAsLong() < RESEND) {
            throw new StubServer.ApiError("1003", "code already sent");
        }
        state.sms_codes.remove(sent);
        JsonObject code = new JsonObject();
        code.addProperty("tel", phone);
        code.addProperty("code", String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000)));
        code.addProperty("sent", now);
        state.sms_codes.add(code);
        // No SMS goes out in this stub, unlike the real backend, which texts the code to the
        // phone. Here the code is only kept in state.sms_codes and written into the request log,
        // and tests read it back through smsCode.
        r.log = " sms_code " + phone + "=" + str(code, "code");
        return null;
    }

    static JsonObject signInByCode(State state, StubServer.Request r, long now) {
        String phone = checkCode(state, r, now);
        JsonObject user = find(state.users, "tel", phone);
        if (user == null) {
            user = new JsonObject();
            user.addProperty("cust_id", String.valueOf(nextId(state.users, "cust_id")));
            user.addProperty("tel", phone);
            user.addProperty("cname", "");
            user.addProperty("avatar", "");
            state.users.add(user);
        }
        return user;
    }

    static JsonObject signInByPassword(State state, StubServer.Request r) {
        JsonObject user = find(state.users, "tel", r.param("username"));
        if (user == null) {
            throw new StubServer.ApiError("1008", "no such user");
        }
        String password = r.param("password");
        if (password == null || !Payments.digest("MD5", password).equals(str(user, "password"))) {
            throw new StubServer.ApiError("1009", "wrong password");
        }
        return user;
    }

    /** Gives the user a new random token and answers the signed-in account. */
    static JsonObject session(JsonObject user) {
        user.addProperty("token", String.format("%032x", new BigInteger(128, RANDOM)));
        JsonObject out = info(user);
        out.addProperty("token", str(user, "token"));
        return out;
    }

    static JsonObject info(JsonObject user) {
        JsonObject out = new JsonObject();
        for (String key : new String[]{"cust_id", "tel", "cname", "avatar"}) {
            out.addProperty(key, str(user, key));
        }
        return out;
    }

    static JsonObject agreement(State state, StubServer.Request r) {
        JsonObject found = find(state.agreements, "lang_id", r.param("lang_id"));
        return found != null ? found : state.agreements.get(0);
    }

    static Object rename(State state, StubServer.Request r) {
        JsonObject user = signedIn(state, r);
        String name = required(r, "name");
        for (JsonObject other : state.users) {
            if (other != user && name.equals(str(other, "cname"))) {
                throw new StubServer.ApiError("10130", "nickname in use");
            }
        }
        user.addProperty("cname", name);
        return null;
    }

    static Object avatar(State state, StubServer.Request r) {
        JsonObject user = signedIn(state, r);
        StubServer.Part image = r.files.get("avatar");
        if (image == null || image.data.length == 0) {
            throw new StubServer.ApiError("10010", "no image");
        }
        if (image.data.length > MAX_AVATAR) {
            throw new StubServer.ApiError("10011", "image too large");
        }
        if (image.type == null || !image.type.startsWith("image/")) {
            throw new StubServer.ApiError("10012", "not an image");
        }
        String ext = image.filename.matches(".*\\.\\w+") ? image.filename.replaceFirst(".*\\.", "") : "jpg";
        user.addProperty("avatar", state.keep("avatar-" + str(user, "cust_id"), "." + ext, image.data));
        return null;
    }

    /** password and new_password arrive as MD5 hex, as stored. */
    static Object changePassword(State state, StubServer.Request r) {
        JsonObject user = signedIn(state, r);
        String old = required(r, "password");
        String fresh = required(r, "new_password");
        if (!old.equals(str(user, "password"))) {
            throw new StubServer.ApiError("1010", "old password wrong");
        }
        if (fresh.equals(old)) {
            throw new StubServer.ApiError("1011", "new password same as old");
        }
        user.addProperty("password", fresh);
        return null;
    }

    static Object resetPassword(State state, StubServer.Request r, long now) {
        String password = required(r, "new_password");
        if (password.length() < 6) {
            throw new StubServer.ApiError("1028", "password too short");
        }
        String phone = checkCode(state, r, now);
        JsonObject user = find(state.users, "tel", phone);
        if (user == null) {
            throw new StubServer.ApiError("1008", "no such user");
        }
        user.addProperty("password", Payments.digest("MD5", password));
        return null;
    }

    /** The user's appraisals, newest first, one page. */
    static JsonObject comments(State state, StubServer.Request r) {
        JsonObject user = signedIn(state, r);
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject comment : state.comments) {
            if (str(user, "cust_id").equals(str(comment, "cust_id"))) {
                JsonObject row = comment.deepCopy();
                row.addProperty("cust_name", str(user, "cname").isEmpty() ? str(user, "tel") : str(user, "cname"));
                mine.add(row);
            }
        }
        mine.sort((a, b) -> Long.compare(b.get("createtime").getAsLong(), a.get("createtime").getAsLong()));
        return page(mine, r);
    }

    static Object deleteComment(State state, StubServer.Request r) {
        JsonObject user = signedIn(state, r);
        JsonObject comment = find(state.comments, "comment_id", r.param("id"));
        if (comment == null || !str(user, "cust_id").equals(str(comment, "cust_id"))) {
            throw new StubServer.ApiError("1026", "no such comment");
        }
        state.comments.remove(comment);
        return null;
    }

    /** The user's favourite merchants, newest first, with the distance from lat/lng when given. */
    static JsonObject collections(State state, StubServer.Request r) {
        JsonObject user = signedIn(state, r);
        List<JsonObject> liked = new ArrayList<>();
        for (JsonObject like : state.collections) {
            JsonObject merchant = find(state.merchants, "merchants_id", str(like, "merchants_id"));
            if (merchant != null && str(user, "cust_id").equals(str(like, "cust_id"))) {
                JsonObject row = merchant.deepCopy();
                row.addProperty("createtime", like.get("createtime").getAsLong());
                distance(row, r.param("lat"), r.param("lng"));
                liked.add(row);
            }
        }
        liked.sort((a, b) -> Long.compare(b.get("createtime").getAsLong(), a.get("createtime").getAsLong()));
        return page(liked, r);
    }

    /** status: a comma list of "0" usable, "1" expired, "2" used (all when absent); a usable one past expiry is "1". */
    static JsonObject redEnvelopes(State state, StubServer.Request r, long now) {
        JsonObject user = signedIn(state, r);
        String wanted = r.param("status");
        JsonArray list = new JsonArray();
        for (JsonObject envelope : state.red_envelopes) {
            if (!str(user, "cust_id").equals(str(envelope, "cust_id"))) {
                continue;
            }
            JsonObject row = envelope.deepCopy();
            if ("0".equals(str(row, "status")) && row.get("expire_time").getAsLong() < now) {
                row.addProperty("status", "1");
            }
            row.addProperty("can_use", "0".equals(str(row, "status")) ? "1" : "0");
            if (wanted == null || wanted.isEmpty() || Arrays.asList(wanted.split(",")).contains(str(row, "status"))) {
                list.add(row);
            }
        }
        JsonObject out = new JsonObject();
        out.add("list", list);
        return out;
    }

    static Object feedback(State state, StubServer.Request r, long now) {
        JsonObject user = signedIn(state, r);
        JsonObject entry = new JsonObject();
        entry.addProperty("cust_id", str(user, "cust_id"));
        entry.addProperty("content", required(r, "content"));
        entry.addProperty("tel", phone(r, "tel"));
        entry.addProperty("createtime", now);
        state.feedback.add(entry);
        return null;
    }

    /** The phone number of a request whose SMS code matches; the code is used up. */
    private static String checkCode(State state, StubServer.Request r, long now) {
        String phone = phone(r, "mobile_phone_number");
        JsonObject sent = find(state.sms_codes, "tel", phone);
        if (sent == null || now - sent.get("sent").getAsLong() > CODE_TTL) {
            throw new StubServer.ApiError("1006", "code expired");
        }
        if (!str(sent, "code").equals(r.param("sms_code"))) {
            throw new StubServer.ApiError("1028", "wrong code");
        }
        state.sms_codes.remove(sent);
        return phone;
    }

    /** distance in m or km; delivery measures the rounded metres against delivery_radius (Store.inRange the exact ones). */
    private static void distance(JsonObject merchant, String lat, String lng) {
        Double exact = Home.metres(merchant, lat, lng);
        merchant.addProperty("distance", "");
        merchant.addProperty("delivery", "1");
        if (exact == null) {
            return;
        }
        long metres = Math.round(exact);
        merchant.addProperty("distance", metres < 1000 ? metres + "m" : String.format(Locale.ROOT, "%.1fkm", metres / 1000.0));
        if (merchant.has("delivery_radius") && metres > merchant.get("delivery_radius").getAsLong()) {
            merchant.addProperty("delivery", "0");
        }
    }

    /** Page page (from 1) of page_size rows (50 by default) and the total. */
    static JsonObject page(List<JsonObject> rows, StubServer.Request r) {
        JsonObject out = new JsonObject();
        out.add("list", Home.page(rows, parseInt(r.param("page"), 1), Home.pageSize(r)));
        out.addProperty("total", rows.size());
        return out;
    }

    private static String phone(StubServer.Request r, String name) {
        String phone = r.param(name);
        if (phone == null || !phone.matches(PHONE)) {
            throw new StubServer.ApiError("1005", "bad phone number");
        }
        return phone;
    }

    private static String required(StubServer.Request r, String name) {
        String value = r.param(name);
        if (value == null || value.trim().isEmpty()) {
            throw new StubServer.ApiError("1002", "missing " + name);
        }
        return value.trim();
    }

    static long nextId(List<JsonObject> rows, String key) {
        long max = 0;
        for (JsonObject row : rows) {
            max = Math.max(max, Long.parseLong(str(row, key)));
        }
        return max + 1;
    }

    static JsonObject find(Iterable<? extends JsonElement> rows, String key, String value) {
        for (JsonElement row : rows) {
            if (value != null && value.equals(str(row.getAsJsonObject(), key))) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
