// Stands in for the app backend's payment endpoints (POST order/pay, GET order/info, GET order/payment-result) and
// for the gateways the app opens besides Taifung: MacauPay (com.pelsaro.pay.sdk's POST /asl/bill/aliNoAccPay and
// H5 cashier GET /payment/cashier) and PayDollar (POST /paydollar/payForm). The backend signs what it hands out and
// the gateways check it. A payment stays unpaid unless a test calls markPaid(orderId) or Taifung reports it paid.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Payments here are never charged anywhere: a test's markPaid call or a Taifung report is the only
 * way an order becomes paid, and register empties that record again, so payments do not outlive a
 * restart of the stub.
 */
public final class Payments {
    /** Seconds an order stays payable after it was placed. */
    static final long PAY_WINDOW = 15 * 60;
    private static final String MACAUPAY_APP_ID = "2019081200000853", MACAUPAY_MERCHANT = "888853000123";
    private static final String MACAUPAY_KEY = "b7e3c1a94d0f2e68";
    private static final String PAYDOLLAR_MERCHANT = "88104321", PAYDOLLAR_SECRET = "f11d329b66141e94";
    private static final Set<String> PAID = ConcurrentHashMap.newKeySet();
    private static final SecureRandom RANDOM = new SecureRandom();

    private Payments() {
    }

    static void register(StubServer server, State state) {
        PAID.clear();
        server.route("POST", "order/pay", r -> pay(state, r, System.currentTimeMillis() / 1000));
        server.route("GET", "order/info", r -> info(state, r, System.currentTimeMillis() / 1000));
        server.route("GET", "order/payment-result", r -> result(state, r));
        for (String path : new String[]{"/asl/", "/payment/", "/paydollar/"}) {
            server.context(path, Payments::gateway);
        }
    }

    /** The customer paid this order at whichever gateway: the stand-in for the gateway's approval. */
    public static void markPaid(String orderId) {
        PAID.add(orderId);
    }

    public static boolean isPaid(String orderId) {
        return PAID.contains(orderId);
    }

    /** The cashier's view of an unpaid order of the signed-in user, with the payment methods on offer. */
    static JsonObject info(State state, StubServer.Request r, long now) {
        JsonObject order = payable(state, r, now);
        JsonObject out = new JsonObject();
        for (String key : new String[]{"order_id", "sn", "merchant_id", "createtime"}) {
            out.add(key, order.get(key));
        }
        out.addProperty("price", money(order));
        out.addProperty("merchant_name", merchantName(state, order));
        out.addProperty("remaining_time", String.valueOf(order.get("createtime").getAsLong() + PAY_WINDOW - now));
        JsonArray methods = new JsonArray();
        for (JsonObject method : state.payment_methods) {
            if (method.get("enabled").getAsBoolean()) {
                JsonObject shown = method.deepCopy();
                shown.remove("enabled");
                methods.add(shown);
            }
        }
        out.add("payment_methods", methods);
        return out;
    }

    static JsonObject result(State state, StubServer.Request r) {
        JsonObject order = order(state, r);
        JsonObject out = new JsonObject();
        out.addProperty("pay_status", isPaid(order.get("order_id").getAsString()) ? "1" : "0");
        return out;
    }

    /** What the app needs to start paying the order with r's "payment" gateway. */
    static JsonObject pay(State state, StubServer.Request r, long now) {
        JsonObject order = payable(state, r, now);
        String gateway = String.valueOf(r.param("payment"));
        JsonObject method = Users.find(state.payment_methods, "gateway", gateway);
        if (method == null || !method.get("enabled").getAsBoolean()) {
            throw new StubServer.ApiError("10020", "payment not supported");
        }
        String id = order.get("order_id").getAsString(), amount = charge(order, method);
        JsonObject out = new JsonObject();
        switch (gateway) {
            case "wechat":
                // The prepay id and nonce are random and never registered with WeChat Pay, so a
                // WeChat payment can never complete through this stub.
                out.addProperty("prepayid", "wx" + hex(16));
                out.addProperty("timestamp", String.valueOf(now));
                out.addProperty("nonce_str", hex(16));
                return out;
            case "taifung":
            case "unionpay":
                String merchantId = state.taifungMerchants.get(0).get("merchant_id").getAsString();
                out.addProperty("tx_uuid", Taifung.createOrder(merchantId, order.get("cust_id").getAsString(),
                        order.get("sn").getAsString(), amount, () -> markPaid(id)));
                out.addProperty("notify_url", "{base}" + StubServer.API_PATH.substring(1) + "order/notify");
                out.addProperty("merchant_id", merchantId);
                out.addProperty("token", Taifung.expressToken(order.get("cust_id").getAsString()));
                return out;
            case "master":
            case "visa":
                out.addProperty("orderRef", id);
                out.addProperty("currCode", "446");
                out.addProperty("amount", amount);
                out.addProperty("lang", "C");
                out.addProperty("merchantId", PAYDOLLAR_MERCHANT);
                out.addProperty("payType", "N");
                out.addProperty("payMethod", gateway.equals("visa") ? "VISA" : "Master");
                out.addProperty("mpsMode", "NIL");
                out.addProperty("successUrl", "{base}paydollar/success");
                out.addProperty("failUrl", "{base}paydollar/fail");
                out.addProperty("cancelUrl", "{base}paydollar/cancel");
                out.addProperty("secureHash", secureHash(PAYDOLLAR_MERCHANT, id, "446", amount, "N"));
                out.addProperty("payForm", "{base}paydollar/payForm");
                return out;
            case "macaupay":
            case "alipay":
                JsonObject biz = new JsonObject();
                biz.addProperty("merchant_id", MACAUPAY_MERCHANT);
                biz.addProperty("subject", merchantName(state, order));
                biz.addProperty("out_trade_no", id);
                biz.addProperty("timeout_express", "15m");
                biz.addProperty("trade_mode", "0002");
                biz.addProperty("currency", "MOP");
                biz.addProperty("total_amount", amount);
                Map<String, String> fields = new TreeMap<>();
                fields.put("app_id", MACAUPAY_APP_ID);
                fields.put("api_name", gateway.equals("alipay") ? "alipay.trade.pay" : "mpay.trade.pay");
                fields.put("biz_api_code", gateway.equals("alipay") ? "ALIPAY" : "MPAY");
                fields.put("data_type", "JSON");
                fields.put("charset", "UTF-8");
                fields.put("sign_type", "MD5");
                fields.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now * 1000)));
                fields.put("version", "1.0");
                fields.put("app_auth_token", "");
                fields.put("biz_content", biz.toString());
                fields.put("sign", macauPaySign(fields));
                fields.forEach(out::addProperty);
                return out;
            default:
                throw new StubServer.ApiError("10020", "payment not supported");
        }
    }

    /** The MacauPay API and H5 cashier, PayDollar's pay page and its return pages. */
    static void gateway(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String base = "https://localhost:" + ex.getLocalAddress().getPort() + "/";
        String body = new String(StubServer.readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        String type = "text/html; charset=utf-8", out;
        int status = 200;
        switch (path) {
            case "/asl/bill/aliNoAccPay":
                type = "application/json; charset=utf-8";
                out = aliNoAccPay(body, base);
                break;
            case "/payment/cashier":
                out = cashier(StubServer.params(ex.getRequestURI().getRawQuery()).get("payInfo"));
                break;
            case "/paydollar/payForm":
                out = payDollar(StubServer.params(body));
                break;
            case "/paydollar/success":
            case "/paydollar/fail":
            case "/paydollar/cancel":
                out = page("PayDollar", "Payment " + path.substring(11), "");
                break;
            default:
                status = 404;
                out = page("Not found", path, "");
        }
        StubServer.send(ex, status, type, out.getBytes(StandardCharsets.UTF_8), String.valueOf(status));
    }

    /** MacauPay's AliPay order API: a correctly signed order gets its H5 cashier URL. */
    private static String aliNoAccPay(String json, String base) throws UnsupportedEncodingException {
        Map<String, String> fields = new TreeMap<>();
        JsonParser.parseString(json).getAsJsonObject().entrySet().forEach(e -> fields.put(e.getKey(), e.getValue().getAsString()));
        fields.remove("_elapsed"); // the upload time that android-async-http's JSON body adds
        JsonObject out = new JsonObject();
        if (!macauPaySign(fields).equals(fields.get("sign"))) {
            out.addProperty("code", "40004");
            out.addProperty("msg", "sign error");
            return out.toString();
        }
        StringBuilder query = new StringBuilder();
        fields.forEach((k, v) -> query.append(query.length() == 0 ? "" : "&").append(k).append('=').append(v));
        String payInfo = Base64.getEncoder().encodeToString(query.toString().getBytes(StandardCharsets.UTF_8));
        out.addProperty("code", "0");
        out.addProperty("msg", "success");
        out.addProperty("pay_url", base + "payment/cashier?payInfo=" + URLEncoder.encode(payInfo, "UTF-8"));
        return out.toString();
    }

    /**
     * The H5 cashier of payInfo (Base64 of the signed order as k=v&...): reports paid orders to the SDK at once; its
     * Pay button reports an unpaid order as not paid.
     */
    private static String cashier(String payInfo) {
        Map<String, String> fields = new TreeMap<>();
        String query = payInfo == null ? "" : new String(Base64.getMimeDecoder().decode(payInfo), StandardCharsets.UTF_8);
        int depth = 0, start = 0;
        for (int i = 0; i <= query.length(); i++) {
            char c = i < query.length() ? query.charAt(i) : '&';
            depth += c == '{' || c == '[' ? 1 : c == '}' || c == ']' ? -1 : 0;
            if (c == '&' && depth == 0) {
                int eq = query.indexOf('=', start);
                if (eq > start && eq < i) {
                    fields.put(query.substring(start, eq), query.substring(eq + 1, i));
                }
                start = i + 1;
            }
        }
        if (!macauPaySign(fields).equals(fields.get("sign"))) {
            return page("MacauPay", "Invalid order", "MacauPaySdk.payCallBack('{\"code\":\"2\"}');MacauPaySdk.closePay();");
        }
        JsonObject biz = JsonParser.parseString(fields.get("biz_content")).getAsJsonObject();
        String title = escape(biz.get("subject").getAsString()) + "<br>MOP " + escape(biz.get("total_amount").getAsString());
        return isPaid(biz.get("out_trade_no").getAsString())
                ? page("MacauPay", title + "<br>Paid", "MacauPaySdk.payCallBack('{\"code\":\"0\"}');MacauPaySdk.closePay();")
                : page("MacauPay", title + "<br>Not paid yet<br><button onclick=\"MacauPaySdk.payCallBack("
                + "'{&quot;code&quot;:&quot;1&quot;}');MacauPaySdk.closePay()\">Pay</button>", "");
    }

    /** PayDollar's pay page: goes on to successUrl for a paid order, else to failUrl. */
    private static String payDollar(Map<String, String> form) {
        String hash = secureHash(form.get("merchantId"), form.get("orderRef"), form.get("currCode"), form.get("amount"),
                form.get("payType"));
        // Unlike PayDollar's real pay page, this page asks for no card details and charges
        // nothing. It shows paid only when the hash matches and the order is already marked paid.
        boolean paid = hash.equals(form.get("secureHash")) && isPaid(form.get("orderRef"));
        String next = escape(String.valueOf(form.get(paid ? "successUrl" : "failUrl")));
        return page("PayDollar", "Order " + escape(String.valueOf(form.get("orderRef"))) + ", MOP "
                        + escape(String.valueOf(form.get("amount"))) + "<br>" + (paid ? "Paid" : "Not paid")
                        + "<br><a href=\"" + escape(String.valueOf(form.get("cancelUrl"))) + "\">Cancel</a>",
                "setTimeout(function(){location.href='" + next + "';},2000);");
    }

    private static String page(String title, String html, String script) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body style=\"font-family:sans-serif;text-align:center\"><h3>" + title
                + "</h3><p>" + html + "</p>" + (title.equals("MacauPay") ? "<button onclick=\"MacauPaySdk.closePay()\">Close</button>" : "")
                + "<script>" + script + "</script></body></html>";
    }

    /** The signed-in user's order of r's order_id (1018 if none). */
    private static JsonObject order(State state, StubServer.Request r) {
        String customer = Users.signedIn(state, r).get("cust_id").getAsString();
        JsonObject order = Users.find(state.orders, "order_id", String.valueOf(r.param("order_id")));
        if (order == null || !customer.equals(order.get("cust_id").getAsString())) {
            throw new StubServer.ApiError("1018", "no such order");
        }
        return order;
    }

    /** The order, if it can still be paid online (10120 if paid, cash, cancelled or past its pay window). */
    private static JsonObject payable(State state, StubServer.Request r, long now) {
        JsonObject order = order(state, r);
        if (isPaid(order.get("order_id").getAsString()) || "3".equals(order.get("payment_method").getAsString())
                || !"1".equals(order.get("processing_status").getAsString())
                || order.get("createtime").getAsLong() + PAY_WINDOW <= now) {
            throw new StubServer.ApiError("10120", "order cannot be paid");
        }
        return order;
    }

    static String merchantName(State state, JsonObject order) {
        JsonObject merchant = Users.find(state.merchants, "merchants_id", order.get("merchant_id").getAsString());
        return merchant == null ? "" : merchant.get("mname").getAsString();
    }

    private static String money(JsonObject order) {
        return new BigDecimal(order.get("total").getAsString()).setScale(2).toPlainString();
    }

    /** The total less the method's discount; a discount leaves at least MOP 1 to pay. */
    private static String charge(JsonObject order, JsonObject method) {
        String discount = method.get("discount").getAsString();
        BigDecimal off = discount.isEmpty() ? BigDecimal.ZERO : new BigDecimal(discount);
        BigDecimal rest = new BigDecimal(money(order)).subtract(off);
        return (off.signum() > 0 && rest.compareTo(BigDecimal.ONE) <= 0 ? BigDecimal.ONE.setScale(2) : rest).toPlainString();
    }

    /** MD5 of the fields but sign and sign_type, sorted, as k=v&..., then &key= and the merchant key. */
    private static String macauPaySign(Map<String, String> fields) {
        StringBuilder text = new StringBuilder();
        new TreeMap<>(fields).forEach((k, v) -> {
            if (!k.equals("sign") && !k.equals("sign_type")) {
                text.append(k).append('=').append(v).append('&');
            }
        });
        return digest("MD5", text + "key=" + MACAUPAY_KEY);
    }

    /** PayDollar's SHA-1 of merchantId|orderRef|currCode|amount|payType|secret. */
    private static String secureHash(String merchantId, String orderRef, String currCode, String amount, String payType) {
        return digest("SHA-1", merchantId + "|" + orderRef + "|" + currCode + "|" + amount + "|" + payType + "|" + PAYDOLLAR_SECRET);
    }

    static String digest(String algorithm, String text) {
        try {
            byte[] hash = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%0" + hash.length * 2 + "x", new BigInteger(1, hash));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(int bytes) {
        byte[] random = new byte[bytes];
        RANDOM.nextBytes(random);
        return String.format("%0" + bytes * 2 + "x", new BigInteger(1, random));
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }
}
