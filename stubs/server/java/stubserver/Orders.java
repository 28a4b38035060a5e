// Stands in for the app backend's order endpoints: pricing a cart (order/confirm), placing it (order/commit), the
// signed-in user's orders (list, detail, cancel, reminders, receipt, delete, refund and cancellation requests with
// their progress), rating an order with uploaded pictures, and sharing its red packet. The merchant's and the
// rider's side is setStatus, which tests call.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalTime;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubserver.State.parseInt;

/**
 * processing_status: 1 unpaid, 2 paid, 3 cancelled, 4 accepted, 5 waiting for the rider, 6 on the way, 7 delivered,
 * 9 refunding, 10 refunded, 11 received (rated when is_commented "1"), 12 refund or cancellation requested,
 * 13 request refused, 14 completed, 15 request agreed, 16 picked up, 17 waiting for the merchant.
 * payment_method "1" online, "3" cash; delivery_type "1" merchant, "2" iFood, "3" self-pickup.
 */
public final class Orders {
    static final String SERVICE_TEL = "28700000";
    /** A reminder is taken only this long after ordering, and this long after the last one (seconds). */
    static final long REMIND_AFTER = 10 * 60, REMIND_EVERY = 5 * 60;
    static final int MAX_REQUESTS = 3, MAX_IMAGES = 9;
    static final long MAX_IMAGE = 2 * 1024 * 1024;
    private static final BigDecimal ZERO = BigDecimal.ZERO;
    private static final List<String> REMINDABLE = Arrays.asList("2", "4", "5", "6", "17");
    private static final List<String> RECEIVABLE = Arrays.asList("6", "7", "13", "16");
    private static final List<String> REFUNDABLE = Arrays.asList("4", "5", "6", "7", "11", "13", "14", "16");
    private static final List<String> DELETABLE = Arrays.asList("3", "10", "11", "14");
    private static final List<String> REFUND_STATES = Arrays.asList("9", "10", "12", "13", "15");
    /** Refund progress (refund-info status) a merchant step adds: 3 agreed, 4 refused, 6 refunding, 7 refunded. */
    private static final Map<String, String> REFUND_STEP = new HashMap<>();

    static {
        REFUND_STEP.put("15", "3");
        REFUND_STEP.put("13", "4");
        REFUND_STEP.put("9", "6");
        REFUND_STEP.put("10", "7");
    }

    private Orders() {
    }

    static void register(StubServer s, State state) {
        s.route("POST", "order/confirm", r -> confirm(state, json(r), now()));
        s.route("POST", "order/commit", r -> commit(state, json(r), now()));
        s.route("GET", "order/list", r -> list(state, r, now()));
        s.route("GET", "order/detail", r -> detail(state, mine(state, r, now()), now()));
        s.route("POST", "order/cancel", r -> cancel(mine(state, r, now()), now()));
        s.route("POST", "order/reminder", r -> remind(mine(state, r, now()), now()));
        s.route("POST", "order/confirm-receipt", r -> receive(mine(state, r, now()), now()));
        s.route("POST", "order/delete", r -> delete(mine(state, r, now())));
        s.route("POST", "order/refund", r -> request(mine(state, r, now()), r, true, now()));
        s.route("POST", "order/cancel-apply", r -> request(mine(state, r, now()), r, false, now()));
        s.route("GET", "order/refund-info", r -> refundInfo(state, mine(state, r, now())));
        s.route("GET", "order/share-red-envelope", r -> share(state, mine(state, r, now())));
        s.route("POST", "order/comment", r -> comment(state, r, now()));
        s.route("POST", "comment/upload", r -> upload(state, r));
    }

    /** The merchant's or rider's step for an order: moves it to status and logs it (refund steps also in its refund log). */
    public static void setStatus(State state, String orderId, String status) {
        JsonObject order = Users.find(state.orders, "order_id", orderId);
        if (order == null) {
            throw new IllegalArgumentException("no order " + orderId);
        }
        long now = now();
        step(order, status, now);
        if (REFUND_STEP.containsKey(status)) {
            refundLog(order, REFUND_STEP.get(status), "", now);
            order.addProperty("refunds_id", status.equals("10") ? "3" : status.equals("13") ? "4" : "2");
        }
    }

    // ---- checkout

    /** The cart priced for the checkout choices, with the user's addresses, red packets, payment ways and times. */
    static JsonObject confirm(State state, StubServer.Request r, long now) {
        JsonObject user = Users.signedIn(state, r);
        JsonObject merchant = Store.merchant(state, r.param("merchant_id"), "no such merchant");
        Cart cart = price(state, user, merchant, r, now);
        JsonObject out = new JsonObject();
        out.addProperty("merchant_name", str(merchant, "mname"));
        out.addProperty("merchant_address", str(merchant, "address"));
        out.addProperty("merchant_tel", str(merchant, "tel"));
        out.addProperty("can_self_pickup", str(merchant, "can_self_pickup"));
        cart.write(out);
        JsonArray addresses = new JsonArray();
        for (JsonObject a : Addresses.of(state, str(user, "cust_id"), merchant)) {
            addresses.add(copy(a, "address_id", "building", "floors", "contact", "tel", "delivery"));
        }
        out.add("address", addresses);
        JsonArray envelopes = new JsonArray();
        for (JsonObject e : state.red_envelopes) {
            if (str(user, "cust_id").equals(str(e, "cust_id")) && "0".equals(str(e, "status")) && e.get("expire_time").getAsLong() >= now) {
                JsonObject row = copy(e, "red_envelope_id", "title", "amount", "full_amount", "expire_time", "status");
                row.addProperty("can_use", cart.food().compareTo(new BigDecimal(str(e, "full_amount"))) >= 0 ? "1" : "0");
                envelopes.add(row);
            }
        }
        out.add("red_envelopes", envelopes);
        JsonArray payments = new JsonArray();
        payments.add(way("1", "Online payment", "Bank card, MPay, AliPay"));
        if ("1".equals(str(merchant, "is_topay"))) {
            payments.add(way("3", "Cash on delivery", "Pay when the food arrives"));
        }
        out.add("payments", payments);
        JsonArray times = new JsonArray();
        slots(merchant, now).forEach(times::add);
        out.add("booking_times", times);
        return out;
    }

    /** Places the order as confirm priced it: unpaid (1) for online payment, waiting for the merchant (17) for cash. */
    static JsonObject commit(State state, StubServer.Request r, long now) {
        JsonObject user = Users.signedIn(state, r);
        JsonObject merchant = Store.merchant(state, r.param("merchant_id"), "no such merchant");
        if (!"1".equals(str(merchant, "state"))) {
            throw new StubServer.ApiError("10028", "merchant disabled");
        }
        if (!Store.open(merchant, time(now).toLocalTime())) {
            throw new StubServer.ApiError("10027", "merchant closed");
        }
        List<String> slots = slots(merchant, now);
        String payment = str(r.param("payment"));
        if (!payment.equals("1") && !(payment.equals("3") && "1".equals(str(merchant, "is_topay")))) {
            throw new StubServer.ApiError("10020", "payment not supported");
        }
        String booked = str(r.param("booked_time"));
        if (!booked.isEmpty() && !slots.contains(booked)) {
            throw new StubServer.ApiError("10029", "invalid booking time");
        }
        Cart cart = price(state, user, merchant, r, now);
        JsonObject order = new JsonObject();
        if (cart.pickup) {
            String tel = str(r.param("tel"));
            if (!tel.matches("\\d{8,11}")) {
                throw new StubServer.ApiError("1005", "phone");
            }
            order.addProperty("delivery_type", "3");
            order.addProperty("contact", str(user, "cname"));
            order.addProperty("tel", tel);
        } else {
            order.addProperty("delivery_type", "1".equals(str(merchant, "is_ifood")) ? "2" : "1");
            for (String key : new String[]{"building", "floors", "contact", "tel"}) {
                order.addProperty(key, str(cart.address, key));
            }
        }
        String id = String.valueOf(state.orders.stream().mapToLong(o -> o.get("order_id").getAsLong()).max().orElse(1000) + 1);
        order.addProperty("order_id", id);
        order.addProperty("sn", DateTimeFormatter.ofPattern("yyyyMMddHHmmss").format(time(now)) + id);
        order.addProperty("cust_id", str(user, "cust_id"));
        order.addProperty("merchant_id", str(merchant, "merchants_id"));
        order.addProperty("createtime", now);
        order.addProperty("payment_method", payment);
        order.addProperty("booking_time", booked.isEmpty() ? "0" : String.valueOf(at(booked, now)));
        order.addProperty("remark", str(r.param("remark")));
        order.addProperty("is_commented", "0");
        order.addProperty("refunds_id", "0");
        cart.write(order);
        order.add("logs", new JsonArray());
        step(order, payment.equals("3") ? "17" : "1", now);
        if (cart.envelope != null) {
            cart.envelope.addProperty("status", "2");
        }
        state.orders.add(order);
        JsonObject out = copy(order, "order_id", "sn", "merchant_id", "createtime");
        out.addProperty("price", str(order, "total"));
        out.addProperty("merchant_name", str(merchant, "mname"));
        out.addProperty("remaining_time", String.valueOf(Payments.PAY_WINDOW));
        return out;
    }

    /** A cart priced by the merchant's menu and rules. */
    private static final class Cart {
        final JsonArray foods = new JsonArray();
        final JsonArray offers = new JsonArray();
        BigDecimal subtotal = ZERO, foodOff = ZERO, offersOff = ZERO, packag = ZERO, delivery = ZERO, envelopeFee = ZERO;
        boolean pickup;
        JsonObject address, envelope;

        /** The foods after their own discounts: what money-off offers and red packets are measured on. */
        BigDecimal food() {
            return subtotal.subtract(foodOff);
        }

        BigDecimal total() {
            return food().subtract(offersOff).add(packag).add(delivery).subtract(envelopeFee).max(ZERO);
        }

        void write(JsonObject out) {
            out.add("foods", foods.deepCopy());
            out.add("offers", offers.deepCopy());
            out.addProperty("packag", money(packag));
            out.addProperty("delivery_fee", money(delivery));
            out.addProperty("offer_fee", money(foodOff.add(offersOff)));
            out.addProperty("red_envelope_fee", money(envelopeFee));
            out.addProperty("total", money(total()));
            out.addProperty("red_envelope_id", envelope == null ? "" : str(envelope, "red_envelope_id"));
        }
    }

    /**
     * Prices r's "foods" ({food_id, num, attrs: [{attr_id, models: [model_id]}]}): unit price plus the chosen
     * models; the one discounted food saving most gets its discount (on purchase_num units at most, and on the
     * stock left); packaging per unit; required categories, the minimum order and the delivery tier for delivery;
     * money-off (1), new-user (2) and gift (3) offers; the red packet.
     */
    private static Cart price(State state, JsonObject user, JsonObject merchant, StubServer.Request r, long now) {
        Cart cart = new Cart();
        cart.pickup = "1".equals(r.param("self_pickup"));
        if (cart.pickup && !"1".equals(str(merchant, "can_self_pickup"))) {
            throw new StubServer.ApiError("10121", "no pickup");
        }
        Map<String, JsonObject> menu = new LinkedHashMap<>();
        Map<String, String> categoryOf = new HashMap<>();
        for (JsonElement c : array(merchant, "categories")) {
            for (JsonElement f : array(c.getAsJsonObject(), "foods")) {
                menu.put(str(f.getAsJsonObject(), "food_id"), f.getAsJsonObject());
                categoryOf.put(str(f.getAsJsonObject(), "food_id"), str(c.getAsJsonObject(), "cat_id"));
            }
        }
        JsonArray lines = JsonParser.parseString(str(r.param("foods"), "[]")).getAsJsonArray();
        if (lines.size() == 0) {
            throw new StubServer.ApiError("10040", "no food");
        }
        Set<String> categories = new HashSet<>();
        BigDecimal minSum = ZERO;
        JsonObject best = null;
        for (JsonElement l : lines) {
            JsonObject line = l.getAsJsonObject();
            JsonObject food = menu.get(str(line, "food_id"));
            if (food == null) {
                throw new StubServer.ApiError("10041", "no such food");
            }
            if (food.has("on_sale") && !food.get("on_sale").getAsBoolean()) {
                throw new StubServer.ApiError("10045", "food off sale");
            }
            int num = parseInt(str(line, "num"), 0);
            if (num <= 0) {
                throw new StubServer.ApiError("10042", "food number");
            }
            categories.add(categoryOf.get(str(food, "food_id")));
            BigDecimal unit = new BigDecimal(str(food, "price"));
            JsonArray attrs = new JsonArray();
            Set<String> chosen = new HashSet<>();
            for (JsonElement a : array(line, "attrs")) {
                JsonObject attr = Users.find(array(food, "attrs"), "attr_id", str(a.getAsJsonObject(), "attr_id"));
                if (attr == null) {
                    throw new StubServer.ApiError("1023", "no such attribute");
                }
                JsonArray models = array(a.getAsJsonObject(), "models");
                if (models.size() == 0) {
                    throw new StubServer.ApiError("10070", "no model chosen");
                }
                if (models.size() > 1 && !"1".equals(str(attr, "is_multiple"))) {
                    throw new StubServer.ApiError("10061", "one model only");
                }
                JsonArray picked = new JsonArray();
                for (JsonElement m : models) {
                    JsonObject model = Users.find(array(attr, "models"), "model_id", m.getAsString());
                    if (model == null) {
                        throw new StubServer.ApiError("1024", "no such model");
                    }
                    unit = unit.add(new BigDecimal(str(model, "price")));
                    picked.add(copy(model, "model_id", "model_name"));
                }
                chosen.add(str(attr, "attr_id"));
                JsonObject whole = new JsonObject();
                whole.addProperty("attr_id", str(attr, "attr_id"));
                whole.add("order_models", picked);
                attrs.add(whole);
            }
            for (JsonElement a : array(food, "attrs")) {
                if (!"1".equals(str(a.getAsJsonObject(), "is_multiple")) && !chosen.contains(str(a.getAsJsonObject(), "attr_id"))) {
                    throw new StubServer.ApiError("10060", "choose a model");
                }
            }
            BigDecimal amount = unit.multiply(BigDecimal.valueOf(num));
            cart.subtotal = cart.subtotal.add(amount);
            cart.packag = cart.packag.add(new BigDecimal(str(food, "packag", "0")).multiply(BigDecimal.valueOf(num)));
            if ("1".equals(str(food, "is_min"))) {
                minSum = minSum.add(amount);
            }
            JsonObject row = new JsonObject();
            row.addProperty("food_id", str(food, "food_id"));
            row.addProperty("food_name", str(food, "food_name"));
            row.addProperty("num", String.valueOf(num));
            row.addProperty("price", money(unit));
            row.addProperty("offer_fee", "0");
            row.add("whole_attrs", attrs);
            cart.foods.add(row);
            BigDecimal rate = new BigDecimal(str(food, "discount", "0"));
            if (rate.signum() > 0) {
                BigDecimal cut = unit.multiply(rate).setScale(2, RoundingMode.HALF_UP);
                int units = Math.min(num, parseInt(str(food, "purchase_num"), 0) > 0 ? parseInt(str(food, "purchase_num"), 0) : num);
                int stock = parseInt(str(food, "purchase_stock"), -1);
                BigDecimal saving = unit.subtract(cut).multiply(BigDecimal.valueOf(stock < 0 ? units : Math.min(units, stock)));
                if (saving.compareTo(cart.foodOff) > 0) {
                    cart.foodOff = saving;
                    best = row;
                    row.addProperty("offer_fee", money(cut));
                }
            }
        }
        for (JsonElement f : cart.foods) {
            if (f != best) {
                f.getAsJsonObject().addProperty("offer_fee", "0");
            }
        }
        for (JsonElement c : array(merchant, "categories")) {
            if ("1".equals(str(c.getAsJsonObject(), "is_required")) && !categories.contains(str(c.getAsJsonObject(), "cat_id"))) {
                throw new StubServer.ApiError("10025", "required category missing");
            }
        }
        offers(state, user, merchant, cart);
        if (!cart.pickup) {
            // Checked when placing the order only: the checkout is priced before an address is settled.
            boolean placing = r.path.equals("order/commit");
            cart.address = Users.find(Addresses.of(state, str(user, "cust_id"), merchant), "address_id", str(r.param("address_id")));
            if (placing && cart.address == null) {
                throw new StubServer.ApiError("1022", "no such address");
            }
            if (placing && !"1".equals(str(cart.address, "delivery"))) {
                throw new StubServer.ApiError("10023", "out of delivery range");
            }
            BigDecimal measured = minSum.add(cart.packag);
            if (placing && measured.compareTo(new BigDecimal(str(merchant, "from_price", "0"))) < 0) {
                throw new StubServer.ApiError("10026", "minimum not reached");
            }
            for (JsonElement t : array(merchant, "deliveries")) {
                if (measured.compareTo(new BigDecimal(str(t.getAsJsonObject(), "from_price"))) >= 0) {
                    cart.delivery = new BigDecimal(str(t.getAsJsonObject(), "delivery_fee"));
                }
            }
        }
        String envelopeId = str(r.param("red_envelope_id"));
        if (!envelopeId.isEmpty()) {
            JsonObject e = Users.find(state.red_envelopes, "red_envelope_id", envelopeId);
            if (e == null || !str(user, "cust_id").equals(str(e, "cust_id"))) {
                throw new StubServer.ApiError("10141", "no such red packet");
            }
            if ("2".equals(str(e, "status"))) {
                throw new StubServer.ApiError("10147", "red packet used");
            }
            if (!"0".equals(str(e, "status")) || e.get("expire_time").getAsLong() < now) {
                throw new StubServer.ApiError("10146", "red packet expired");
            }
            if (cart.food().compareTo(new BigDecimal(str(e, "full_amount"))) < 0) {
                throw new StubServer.ApiError("10148", "red packet needs a larger order");
            }
            cart.envelope = e;
            cart.envelopeFee = new BigDecimal(str(e, "amount"));
        }
        return cart;
    }

    /** The merchant's offers the cart gets: the best money-off tier, new-user money off, a gift, the food discount. */
    private static void offers(State state, JsonObject user, JsonObject merchant, Cart cart) {
        boolean newUser = Users.find(state.orders, "cust_id", str(user, "cust_id")) == null;
        for (JsonElement o : array(merchant, "offers")) {
            JsonObject offer = o.getAsJsonObject();
            String type = str(offer, "offer_type_id");
            JsonObject best = null;
            for (JsonElement t : array(offer, "list")) {
                JsonObject tier = t.getAsJsonObject();
                boolean reached = cart.food().compareTo(new BigDecimal(str(tier, "price1", "0"))) >= 0;
                if (reached && (type.equals("1") || type.equals("3") || type.equals("2") && newUser)
                        && (best == null || new BigDecimal(str(tier, "price2", "0")).compareTo(new BigDecimal(str(best, "price2", "0"))) > 0)) {
                    best = tier;
                }
            }
            if (type.equals("4") && cart.foodOff.signum() > 0) {
                best = new JsonObject();
                best.addProperty("price2", money(cart.foodOff));
            }
            if (best != null) {
                JsonObject row = new JsonObject();
                row.addProperty("offer_type_id", type);
                row.addProperty("offer_type_name", str(offer, "offer_type_name"));
                row.addProperty("price1", str(best, "price1", "0"));
                row.addProperty("price2", str(best, "price2", "0"));
                row.addProperty("num", type.equals("3") ? "1" : "0");
                cart.offers.add(row);
                if (type.equals("1") || type.equals("2")) {
                    cart.offersOff = cart.offersOff.add(new BigDecimal(str(best, "price2", "0")));
                }
            }
        }
    }

    /** Quarter hours from 30 minutes ahead to the end of the business period now in (none when closed). */
    static List<String> slots(JsonObject merchant, long now) {
        List<String> out = new ArrayList<>();
        LocalTime t = time(now).toLocalTime();
        if (!"1".equals(str(merchant, "state")) || !Store.open(merchant, t)) {
            return out;
        }
        LocalTime end = LocalTime.of(23, 45);
        for (JsonElement p : array(merchant, "business_times")) {
            LocalTime start = LocalTime.parse(str(p.getAsJsonObject(), "start_time"));
            LocalTime stop = LocalTime.parse(str(p.getAsJsonObject(), "end_time"));
            if (!t.isBefore(start) && !t.isAfter(stop) && stop.isBefore(end)) {
                end = stop;
            }
        }
        int minute = (t.getHour() * 60 + t.getMinute() + 30 + 14) / 15 * 15;
        for (; minute <= end.getHour() * 60 + end.getMinute(); minute += 15) {
            out.add(String.format("%02d:%02d", minute / 60, minute % 60));
        }
        return out;
    }

    // ---- the user's orders

    /** One page (page, page_size) of the user's orders, newest first; is_commented / is_refund filter them. */
    static JsonObject list(State state, StubServer.Request r, long now) {
        String customer = str(Users.signedIn(state, r), "cust_id");
        String commented = r.param("is_commented"), refund = r.param("is_refund");
        List<JsonObject> rows = new ArrayList<>();
        for (int i = state.orders.size() - 1; i >= 0; i--) {
            JsonObject order = state.orders.get(i);
            if (!customer.equals(str(order, "cust_id")) || order.has("deleted")) {
                continue;
            }
            sync(order, now);
            boolean rated = !Arrays.asList("11", "14").contains(str(order, "processing_status")) || "1".equals(str(order, "is_commented"));
            boolean refunded = !"0".equals(str(order, "refunds_id")) || REFUND_STATES.contains(str(order, "processing_status"));
            if ((commented == null || commented.equals(rated ? "1" : "0")) && (refund == null || refund.equals(refunded ? "1" : "0"))) {
                rows.add(order);
            }
        }
        int size = Math.max(1, parseInt(r.param("page_size"), 10));
        int from = Math.max(0, parseInt(r.param("page"), 1) - 1) * size;
        JsonArray list = new JsonArray();
        for (JsonObject order : rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size()))) {
            JsonObject row = copy(order, "order_id", "merchant_id", "refunds_id", "processing_status", "payment_method",
                    "is_commented", "total", "foods");
            JsonObject merchant = Users.find(state.merchants, "merchants_id", str(order, "merchant_id"));
            row.addProperty("merchant_name", merchant == null ? "" : str(merchant, "mname"));
            row.addProperty("merchant_thumb", merchant == null ? "" : str(merchant, "thumb"));
            flags(order, row, now);
            int num = 0;
            for (JsonElement f : array(order, "foods")) {
                num += parseInt(str(f.getAsJsonObject(), "num"), 0);
            }
            row.addProperty("num", String.valueOf(num));
            list.add(row);
        }
        JsonObject out = new JsonObject();
        out.add("list", list);
        out.addProperty("count", String.valueOf(rows.size()));
        return out;
    }

    static JsonObject detail(State state, JsonObject order, long now) {
        JsonObject out = order.deepCopy();
        for (String key : new String[]{"cust_id", "deleted", "refund_logs", "reminded", "red_envelope_id"}) {
            out.remove(key);
        }
        out.addProperty("createtime", str(order, "createtime"));
        JsonObject merchant = Users.find(state.merchants, "merchants_id", str(order, "merchant_id"));
        out.addProperty("merchant_name", merchant == null ? "" : str(merchant, "mname"));
        out.addProperty("merchant_thumb", merchant == null ? "" : str(merchant, "thumb"));
        out.addProperty("merchant_address", merchant == null ? "" : str(merchant, "address"));
        out.addProperty("merchant_tel", merchant == null ? "" : str(merchant, "tel"));
        out.addProperty("service_tel", SERVICE_TEL);
        long eta = "0".equals(str(order, "booking_time")) ? order.get("createtime").getAsLong() + 45 * 60 : order.get("booking_time").getAsLong();
        out.addProperty("delivery_time", String.valueOf(eta));
        out.addProperty("remaining_time", String.valueOf(Math.max(0, order.get("createtime").getAsLong() + Payments.PAY_WINDOW - now)));
        flags(order, out, now);
        for (JsonElement log : array(out, "logs")) {
            log.getAsJsonObject().addProperty("comment_id", str(order, "is_commented"));
        }
        JsonObject payment = null;
        if ("1".equals(str(order, "processing_status")) && !"3".equals(str(order, "payment_method"))) {
            payment = copy(order, "payment_method", "total");
        }
        out.add("payment", payment);
        return out;
    }

    /** What the app may offer for the order now. */
    private static void flags(JsonObject order, JsonObject out, long now) {
        String status = str(order, "processing_status");
        boolean cash = "3".equals(str(order, "payment_method"));
        boolean open = Arrays.asList("1", "2", "17").contains(status);
        int requests = requests(order);
        out.addProperty("can_cancel", cash && REFUNDABLE.contains(status) && !status.equals("11") && !status.equals("14")
                && requests < MAX_REQUESTS ? "1" : "0");
        out.addProperty("can_refund", !cash && REFUNDABLE.contains(status) && requests < MAX_REQUESTS ? "1" : "0");
        out.addProperty("can_remind", REMINDABLE.contains(status) ? "1" : "0");
        out.addProperty("can_del", DELETABLE.contains(status) ? "1" : "0");
        out.addProperty("state_id", open ? "0" : "1");
        boolean shipped = false;
        for (JsonElement log : array(order, "logs")) {
            shipped |= Arrays.asList("6", "16").contains(str(log.getAsJsonObject(), "processing_status"));
        }
        out.addProperty("shipping_id", shipped ? "2" : "1");
        out.addProperty("has_red_envelope", !open && !Arrays.asList("3", "10").contains(status)
                && new BigDecimal(str(order, "total")).compareTo(new BigDecimal("50")) >= 0 ? "1" : "0");
    }

    /** Direct cancellation of an order the merchant has not taken yet (a paid one is refunded at once). */
    static Object cancel(JsonObject order, long now) {
        String status = str(order, "processing_status");
        if (status.equals("3")) {
            throw new StubServer.ApiError("1021", "already cancelled");
        }
        if (!Arrays.asList("1", "2", "17").contains(status)) {
            throw new StubServer.ApiError("1020", "already accepted");
        }
        step(order, "3", now);
        if (status.equals("2")) {
            refundLog(order, "7", "Cancelled before the merchant accepted", now);
            order.addProperty("refunds_id", "3");
        }
        return null;
    }

    /** 10090 in the first REMIND_AFTER seconds, 10091 within REMIND_EVERY of the last reminder. */
    static Object remind(JsonObject order, long now) {
        String status = str(order, "processing_status");
        if (!REMINDABLE.contains(status)) {
            throw new StubServer.ApiError(status.equals("1") ? "1019" : status.equals("3") ? "1021" : "1028", "cannot remind");
        }
        if (now < order.get("createtime").getAsLong() + REMIND_AFTER) {
            throw new StubServer.ApiError("10090", "too early");
        }
        if (order.has("reminded") && now < order.get("reminded").getAsLong() + REMIND_EVERY) {
            throw new StubServer.ApiError("10091", "too often");
        }
        order.addProperty("reminded", now);
        return null;
    }

    static Object receive(JsonObject order, long now) {
        String status = str(order, "processing_status");
        if (!RECEIVABLE.contains(status)) {
            throw new StubServer.ApiError(status.equals("1") ? "1019" : status.equals("3") ? "1021"
                    : Arrays.asList("2", "4", "5", "17").contains(status) ? "10024" : "1028", "cannot confirm receipt");
        }
        step(order, "11", now);
        return null;
    }

    static Object delete(JsonObject order) {
        if (!DELETABLE.contains(str(order, "processing_status"))) {
            throw new StubServer.ApiError("1028", "cannot delete");
        }
        order.addProperty("deleted", true);
        return null;
    }

    /** A refund (online orders) or cancellation (cash) request of the whole order with the user's remark. */
    static Object request(JsonObject order, StubServer.Request r, boolean refund, long now) {
        String status = str(order, "processing_status");
        if (refund == "3".equals(str(order, "payment_method"))) {
            throw new StubServer.ApiError("10020", refund ? "cash orders are cancelled" : "online orders are refunded");
        }
        switch (status) {
            case "12":
                throw new StubServer.ApiError("10052", "request pending");
            case "9":
            case "15":
                throw new StubServer.ApiError("10054", "refund in progress");
            case "10":
                throw new StubServer.ApiError("10050", "already refunded");
            default:
        }
        if (!REFUNDABLE.contains(status) || !refund && (status.equals("11") || status.equals("14"))) {
            throw new StubServer.ApiError(status.equals("1") ? "1019" : status.equals("3") ? "1021" : "1028", "cannot request");
        }
        if (requests(order) >= MAX_REQUESTS) {
            throw new StubServer.ApiError("10053", "too many requests");
        }
        String remark = str(r.param("remark"));
        if (remark.isEmpty()) {
            throw new StubServer.ApiError("1002", "remark");
        }
        refundLog(order, "1", remark, now);
        refundLog(order, "2", "", now);
        order.addProperty("refunds_id", "1");
        step(order, "12", now);
        return null;
    }

    /** Progress of the order's refund or cancellation requests, newest first. */
    static JsonObject refundInfo(State state, JsonObject order) {
        JsonObject out = copy(order, "sn", "total");
        out.addProperty("merchant_name", Payments.merchantName(state, order));
        out.addProperty("service_tel", SERVICE_TEL);
        JsonArray logs = new JsonArray();
        JsonArray mine = array(order, "refund_logs");
        for (int i = mine.size() - 1; i >= 0; i--) {
            logs.add(mine.get(i).deepCopy());
        }
        out.add("logs", logs);
        return out;
    }

    static JsonObject share(State state, JsonObject order) {
        JsonObject flags = new JsonObject();
        flags(order, flags, now());
        if (!"1".equals(str(flags, "has_red_envelope"))) {
            throw new StubServer.ApiError("10140", "no red packet");
        }
        JsonObject merchant = Users.find(state.merchants, "merchants_id", str(order, "merchant_id"));
        JsonObject out = new JsonObject();
        out.addProperty("image", merchant == null ? "" : str(merchant, "thumb"));
        out.addProperty("url", "{base}pages/red-envelope.html?sn=" + str(order, "sn"));
        out.addProperty("title", "Red packets from " + (merchant == null ? "iFood" : str(merchant, "mname")));
        out.addProperty("description", "Open the link to get a red packet for your next iFood order.");
        return out;
    }

    /** Rates a received order: star, content, anonymous, images[] (uploaded URLs), foods[] (ids rated bad). */
    static Object comment(State state, StubServer.Request r, long now) {
        JsonObject order = mine(state, r, now);
        if (!Arrays.asList("11", "14").contains(str(order, "processing_status"))) {
            throw new StubServer.ApiError("10024", "not received");
        }
        if ("1".equals(str(order, "is_commented"))) {
            throw new StubServer.ApiError("10030", "already rated");
        }
        String body = new String(r.body, StandardCharsets.UTF_8);
        List<String> images = repeated(body, "images[]"), bad = repeated(body, "foods[]");
        if (images.size() > MAX_IMAGES) {
            throw new StubServer.ApiError("10031", "too many images");
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("comment_id", String.valueOf(state.comments.stream()
                .mapToLong(c -> parseInt(str(c, "comment_id"), 0)).max().orElse(0) + 1));
        comment.addProperty("cust_id", str(order, "cust_id"));
        comment.addProperty("merchant_id", str(order, "merchant_id"));
        comment.addProperty("merchant_name", Payments.merchantName(state, order));
        comment.addProperty("order_id", str(order, "order_id"));
        comment.addProperty("createtime", now);
        comment.addProperty("star", str(r.param("star"), "5"));
        comment.addProperty("is_ifood", "2".equals(str(order, "delivery_type")) ? "1" : "0");
        comment.addProperty("anonymous", "1".equals(r.param("anonymous")) ? "1" : "0");
        comment.addProperty("content", str(r.param("content")));
        comment.addProperty("is_reply", "0");
        comment.addProperty("reply_content", "");
        JsonArray pictures = new JsonArray();
        images.forEach(pictures::add);
        comment.add("images", pictures);
        JsonArray foods = new JsonArray();
        Set<String> named = new HashSet<>();
        for (JsonElement f : array(order, "foods")) {
            if (named.add(str(f.getAsJsonObject(), "food_id"))) {
                JsonObject food = new JsonObject();
                food.addProperty("food_name", str(f.getAsJsonObject(), "food_name"));
                food.addProperty("up", bad.contains(str(f.getAsJsonObject(), "food_id")) ? "0" : "1");
                foods.add(food);
            }
        }
        comment.add("foods", foods);
        state.comments.add(comment);
        order.addProperty("is_commented", "1");
        return null;
    }

    /** A rating picture (multipart part "file"): jpg, jpeg, png, gif or webp up to MAX_IMAGE bytes. */
    static JsonObject upload(State state, StubServer.Request r) {
        JsonObject user = Users.signedIn(state, r);
        StubServer.Part file = r.files.get("file");
        if (file == null || file.data.length == 0) {
            throw new StubServer.ApiError("10010", "no image");
        }
        if (file.data.length > MAX_IMAGE) {
            throw new StubServer.ApiError("10011", "image too large");
        }
        Matcher ext = Pattern.compile("(?i)\\.(jpe?g|png|gif|webp)$").matcher(file.filename);
        if (!ext.find()) {
            throw new StubServer.ApiError("10012", "not an image");
        }
        JsonObject out = new JsonObject();
        out.addProperty("url", state.keep("comment-" + str(user, "cust_id"), ext.group().toLowerCase(), file.data));
        return out;
    }

    // ---- helpers

    /** The signed-in user's order of r's order_id, brought up to date (1018 if none). */
    private static JsonObject mine(State state, StubServer.Request r, long now) {
        String customer = str(Users.signedIn(state, r), "cust_id");
        JsonObject order = Users.find(state.orders, "order_id", str(r.param("order_id")));
        if (order == null || !customer.equals(str(order, "cust_id")) || order.has("deleted")) {
            throw new StubServer.ApiError("1018", "no such order");
        }
        sync(order, now);
        return order;
    }

    /** An unpaid online order becomes paid once its payment went through, or cancelled when its pay window ends. */
    static void sync(JsonObject order, long now) {
        if ("1".equals(str(order, "processing_status"))) {
            if (Payments.isPaid(str(order, "order_id"))) {
                step(order, "2", now);
            } else if (order.get("createtime").getAsLong() + Payments.PAY_WINDOW <= now) {
                step(order, "3", now);
            }
        }
    }

    private static void step(JsonObject order, String status, long now) {
        order.addProperty("processing_status", status);
        JsonObject log = new JsonObject();
        log.addProperty("processing_status", status);
        log.addProperty("createtime", String.valueOf(now));
        if (!order.has("logs")) {
            order.add("logs", new JsonArray());
        }
        order.getAsJsonArray("logs").add(log);
    }

    /** status 1 (the user's request: is_first_refund "1" for the first) to 8, as refund-info shows them. */
    private static void refundLog(JsonObject order, String status, String remark, long now) {
        if (!order.has("refund_logs")) {
            order.add("refund_logs", new JsonArray());
        }
        JsonObject log = new JsonObject();
        log.addProperty("status", status);
        log.addProperty("is_first_refund", status.equals("1") && requests(order) == 0 ? "1" : "0");
        log.addProperty("remark", remark);
        log.addProperty("createtime", String.valueOf(now));
        order.getAsJsonArray("refund_logs").add(log);
    }

    private static int requests(JsonObject order) {
        int n = 0;
        for (JsonElement log : array(order, "refund_logs")) {
            n += "1".equals(str(log.getAsJsonObject(), "status")) ? 1 : 0;
        }
        return n;
    }

    /** A JSON body's fields as a request's parameters ("foods" as its JSON text). */
    private static StubServer.Request json(StubServer.Request r) {
        Map<String, String> fields = new LinkedHashMap<>(r.form);
        String text = new String(r.body, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                fields.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
        }
        return new StubServer.Request(r.method, r.path, r.query, fields, r.body);
    }

    /** Every value of a repeated form field, e.g. images[]. */
    private static List<String> repeated(String form, String name) {
        List<String> values = new ArrayList<>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && decode(pair.substring(0, eq)).equals(name)) {
                values.add(decode(pair.substring(eq + 1)));
            }
        }
        return values;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject way(String id, String name, String description) {
        JsonObject way = new JsonObject();
        way.addProperty("id", id);
        way.addProperty("name", name);
        way.addProperty("description", description);
        return way;
    }

    private static JsonObject copy(JsonObject row, String... keys) {
        JsonObject out = new JsonObject();
        for (String key : keys) {
            if (row.has(key)) {
                out.add(key, row.get(key).deepCopy());
            }
        }
        return out;
    }

    private static JsonArray array(JsonObject row, String key) {
        return row.has(key) && row.get(key).isJsonArray() ? row.getAsJsonArray(key) : new JsonArray();
    }

    private static String str(JsonObject row, String key) {
        return str(row, key, "");
    }

    private static String str(JsonObject row, String key, String fallback) {
        JsonElement value = row.get(key);
        return value == null || value.isJsonNull() ? fallback : value.getAsString();
    }

    private static String str(String value) {
        return str(value, "");
    }

    private static String str(String value, String fallback) {
        return value == null ? fallback : value;
    }

    private static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static ZonedDateTime time(long seconds) {
        return Instant.ofEpochSecond(seconds).atZone(Store.MACAU);
    }

    /** Today's "HH:mm" (Macau) in unix seconds. */
    private static long at(String hhmm, long now) {
        return time(now).with(LocalTime.parse(hhmm)).toEpochSecond();
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
