// Stands in for the Taifung payment gateway: the .mob endpoints the bundled SDK (com.selbelix.taifung) posts to
// under the app's DF_PAY_URL, https://localhost:PORT/dfpay/. Orders come from createOrder; merchants (with the
// public half of their signing key), cards, pacts and adverts from data.json (taifung*). Each payment gets a
// session with its own RSA key; signed requests are checked with the merchant's public key; SMS and picture codes
// stay on the server. A payment stays unpaid unless a test calls markPaid; a payment made is reported to the backend.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.interfaces.RSAKey;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.imageio.ImageIO;

public final class Taifung implements HttpHandler {
    public static final String PATH = "/dfpay/";
    private static final String EXPRESS = "01", NO_EXPRESS = "02", ABNORMAL = "03";
    private static final String SEARCH_ONLINE = "01", SEARCH_BOUND = "02";
    private static final int FAILURES_BEFORE_PICTURE = 3;
    private static final String[] DIGITS = {"111101101101111", "010110010010111", "111001111100111",
            "111001111001111", "101101111001001", "111100111001111", "111100111101111", "111001001001001",
            "111101111101111", "111101111001111"};
    private static Taifung sCurrent;

    private final State state;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, JsonObject> orders = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> pictureCodes = new HashMap<>();
    private final Map<String, Integer> failures = new HashMap<>();
    private final Map<String, JsonObject> paidCards = new HashMap<>();
    private final Map<String, Runnable> onPaid = new HashMap<>();
    private final Set<String> paid = new HashSet<>();

    private static final class Session {
        final String uuid;
        final KeyPair keys;
        /** The merchant customer paying: the express token's owner, else the first merCustNo sent. */
        String merCustNo;

        Session(String uuid, KeyPair keys) {
            this.uuid = uuid;
            this.keys = keys;
        }
    }

    /** A refused request: errorCode and errorMsg of the reply. */
    private static final class Refusal extends RuntimeException {
        final String code;

        Refusal(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    Taifung(State state) {
        this.state = state;
        sCurrent = this;
    }

    /**
     * Registers an order of a data.json merchant's customer (amount like "88.50") and returns its uuid (tx_uuid);
     * paid runs when it is paid (the notice to the merchant's server).
     */
    public static String createOrder(String merchantId, String custId, String orderNo, String amount, Runnable paid) {
        synchronized (sCurrent) {
            JsonObject order = new JsonObject();
            String uuid = UUID.randomUUID().toString();
            order.addProperty("uuid", uuid);
            order.addProperty("merchant_id", merchantId);
            sCurrent.merchant(order);
            order.addProperty("cust_id", custId);
            order.addProperty("order_no", orderNo);
            order.addProperty("amount", new BigDecimal(amount).setScale(2).toPlainString());
            order.addProperty("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            sCurrent.orders.put(uuid, order);
            sCurrent.onPaid.put(uuid, paid);
            return uuid;
        }
    }

    /** Lets pay requests of this order succeed: the stand-in for the customer's bank approving it. */
    public static void markPaid(String uuid) {
        synchronized (sCurrent) {
            sCurrent.paid.add(uuid);
        }
    }

    /** The last SMS code sent for this order (what the customer's phone shows), or null. */
    public static String smsCode(String uuid) {
        synchronized (sCurrent) {
            return sCurrent.smsCodes.get(uuid);
        }
    }

    /** The code drawn in the last picture sent for this order, or null. */
    public static String pictureCode(String uuid) {
        synchronized (sCurrent) {
            return sCurrent.pictureCodes.get(uuid);
        }
    }

    /** The express-pay token of this merchant customer's card (the accessToken of the express cashier), or null. */
    public static String expressToken(String merCustNo) {
        synchronized (sCurrent) {
            for (JsonObject card : sCurrent.state.taifungCards) {
                if (is(card, "express") && same(merCustNo, text(card, "mer_cust_no"))) {
                    return text(card, "token");
                }
            }
            return null;
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring(PATH.length());
        Map<String, String> form = StubServer.params(new String(StubServer.readAll(ex.getRequestBody()),
                StandardCharsets.UTF_8));
        String base = "https://localhost:" + ex.getLocalAddress().getPort() + "/";
        JsonObject reply;
        synchronized (this) {
            try {
                reply = answer(name, form, ex.getRequestHeaders().getFirst("orderSession"), base);
            } catch (Refusal r) {
                reply = new JsonObject();
                reply.addProperty("resultType", "E");
                reply.addProperty("txStatus", "01");
                reply.addProperty("errorCode", r.code);
                reply.addProperty("errorMsg", r.getMessage());
            }
        }
        StubServer.send(ex, reply == null ? 404 : 200, "application/json; charset=utf-8",
                gson.toJson(reply).getBytes(StandardCharsets.UTF_8),
                reply == null ? "404" : text(reply, "txStatus"));
    }

    private JsonObject answer(String name, Map<String, String> form, String sessionId, String base) {
        switch (name) {
            case "mobGetCert.mob":
                return certificate(form);
            case "mobGetAdv.mob":
                JsonObject adverts = ok();
                adverts.add("advList", JsonParser.parseString(gson.toJson(state.taifungAdverts)
                        .replace("{base}", base)));
                return adverts;
            case "mobGetPact.mob":
                open(form, sessionId, false);
                for (JsonObject pact : state.taifungPacts) {
                    if (pact.get("pactNo").getAsString().equals(form.get("pactNo"))) {
                        JsonObject reply = ok();
                        reply.add("pactContent", pact.get("content"));
                        return reply;
                    }
                }
                throw new Refusal("PACT_NOT_EXIST", "No such terms");
            case "mobTfbPay.mob":
                return pay(form, sessionId);
        }
        Map<String, String> fields = open(form, sessionId, true);
        Session session = sessions.get(sessionId);
        String uuid = session.uuid;
        JsonObject order = orders.get(uuid);
        JsonObject merchant = merchant(order);
        switch (name) {
            case "mobGetOrder.mob":
                JsonObject info = orderInfo(order);
                boolean online = is(merchant, "online_pay"), express = is(merchant, "express_pay");
                info.addProperty("tfbPayFlag", String.valueOf(online || express));
                info.addProperty("onlinePayFlag", String.valueOf(online));
                info.addProperty("expressPayFlag", String.valueOf(express));
                info.addProperty("unionMobPayFlag", String.valueOf(is(merchant, "union_pay")));
                return info;
            case "mobQPayGetOrder.mob":
                for (JsonObject card : state.taifungCards) {
                    if (is(card, "express") && same(text(card, "token"), fields.get("token"))) {
                        session.merCustNo = text(card, "mer_cust_no");
                        JsonObject reply = orderInfo(order);
                        reply.addProperty("cardNo", text(card, "id"));
                        reply.addProperty("viewCardNo", mask(text(card, "card_no")));
                        return reply;
                    }
                }
                throw new Refusal("TOKEN_INVALID", "Express pay is not set up");
            case "mobGetCards.mob":
                JsonArray list = new JsonArray();
                for (JsonObject card : state.taifungCards) {
                    if (SEARCH_ONLINE.equals(fields.get("seachType")) ? same(text(card, "account"), fields.get("channelNo"))
                            : SEARCH_BOUND.equals(fields.get("seachType")) && is(card, "express")
                            && same(text(card, "mer_cust_no"), session.merCustNo)) {
                        JsonObject item = new JsonObject();
                        item.addProperty("cardNo", text(card, "id"));
                        item.addProperty("cardNoView", mask(text(card, "card_no")));
                        item.addProperty("cardStatus", status(card));
                        list.add(item);
                    }
                }
                JsonObject cards = ok();
                cards.add("cardNoList", list);
                return cards;
            case "mobGetCardStatus.mob":
                JsonObject card = card(fields.get("cardNo"), fields.get("eCardType"));
                JsonObject status = ok();
                status.addProperty("cardStatus", card == null ? ABNORMAL : status(card));
                status.addProperty("imgCodeFlag", String.valueOf(needsPicture(uuid)));
                return status;
            case "mobImgValCode.mob":
                JsonObject picture = ok();
                picture.addProperty("bytes", picture(uuid));
                return picture;
            case "mobAcquireSMSCode.mob":
                checkOrder(fields, order);
                checkPicture(fields, uuid);
                JsonObject payCard = payCard(fields, uuid, merchant);
                return sendSms(uuid, EXPRESS.equals(fields.get("payType")) ? text(payCard, "phone")
                        : fields.get("mobNo").substring(2));
            case "mobUnionPay.mob":
                checkOrder(fields, order);
                if (!is(merchant, "union_pay")) {
                    throw new Refusal("PAY_TYPE_CLOSED", "UnionPay is not open to this merchant");
                }
                JsonObject union = ok();
                union.addProperty("tn", String.format("%020d", random.nextLong() & Long.MAX_VALUE));
                return union;
            case "mobInitOpenExpressPay.mob":
                JsonObject openInfo = ok();
                openInfo.addProperty("cardNo", mask(text(paidCard(uuid), "card_no")));
                JsonArray pacts = new JsonArray();
                for (JsonObject pact : state.taifungPacts) {
                    if (EXPRESS.equals(text(pact, "payType"))) {
                        pacts.add(pactRef(pact));
                    }
                }
                openInfo.add("pactList", pacts);
                return openInfo;
            case "mobOpenExpressPaySendSms.mob":
                return sendSms(uuid, text(paidCard(uuid), "phone"));
            case "mobOpenExpressPay.mob":
                JsonObject opened = paidCard(uuid);
                checkSms(fields, uuid);
                opened.addProperty("express", true);
                opened.addProperty("password", fields.get("password"));
                opened.addProperty("mer_cust_no", text(order, "cust_id"));
                opened.addProperty("token", "TK-" + UUID.randomUUID());
                return ok();
            default:
                return null;
        }
    }

    private JsonObject certificate(Map<String, String> form) {
        JsonObject order = orders.get(form.get("uuid"));
        if (order == null) {
            throw new Refusal("ORDER_NOT_EXIST", "No such order");
        }
        verify(order, form, form.get("sign"));
        if (paidCards.containsKey(form.get("uuid"))) {
            throw new Refusal("ORDER_PAID", "This order is already paid");
        }
        String sessionId = UUID.randomUUID().toString().replace("-", "");
        Session session = new Session(form.get("uuid"), sessionKeys());
        sessions.put(sessionId, session);
        JsonObject reply = ok();
        reply.addProperty("orderSession", sessionId);
        reply.addProperty("modulus", ((RSAKey) session.keys.getPublic()).getModulus().toString(16));
        return reply;
    }

    /** Pay: refused input may be corrected (continueFlag 1); an unpaid order ends the attempt (continueFlag 0). */
    private JsonObject pay(Map<String, String> form, String sessionId) {
        JsonObject reply = new JsonObject();
        reply.addProperty("resultType", "N");
        reply.addProperty("reqJournalNo", form.get("reqJournalNo"));
        String uuid = null;
        try {
            Map<String, String> fields = open(form, sessionId, true);
            uuid = sessions.get(sessionId).uuid;
            JsonObject order = orders.get(uuid), merchant = merchant(order);
            checkOrder(fields, order);
            checkPicture(fields, uuid);
            JsonObject card = payCard(fields, uuid, merchant);
            if (!EXPRESS.equals(fields.get("payType"))
                    || new BigDecimal(fields.get("amt")).compareTo(new BigDecimal(text(merchant, "sms_over_amount"))) > 0) {
                checkSms(fields, uuid);
            }
            if (!paid.contains(uuid)) {
                reply.addProperty("txStatus", "01");
                reply.addProperty("errorCode", "UNPAID");
                reply.addProperty("errorMsg", "The bank did not approve the payment");
                reply.addProperty("continueFlag", "0");
                return reply;
            }
            paidCards.put(uuid, card);
            onPaid.get(uuid).run();
            reply.addProperty("txStatus", "00");
            reply.addProperty("journalNo", new BigInteger(60, random).toString());
            reply.addProperty("transDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            reply.addProperty("transTime", new SimpleDateFormat("HH:mm:ss").format(new Date()));
            reply.addProperty("isOpenExpress", String.valueOf(!is(card, "express")));
        } catch (Refusal r) {
            reply.addProperty("txStatus", "01");
            reply.addProperty("errorCode", r.code);
            reply.addProperty("errorMsg", r.getMessage());
            reply.addProperty("continueFlag", "1");
            reply.addProperty("imgCodeFlag", String.valueOf(uuid != null && needsPicture(uuid)));
        }
        return reply;
    }

    /**
     * The request's fields: the plain ones plus those of the jsonStr blobs, decrypted with the session key;
     * with signed, the sign must be the merchant's over them.
     */
    private Map<String, String> open(Map<String, String> form, String sessionId, boolean signed) {
        Session session = sessionId == null ? null : sessions.get(sessionId);
        if (session == null) {
            throw new Refusal("SESSION_INVALID", "The payment session has expired");
        }
        Map<String, String> fields = new TreeMap<>(form);
        fields.remove("sign");
        for (String blob : new String[]{"jsonStr", "jsonStr_info", "jsonStr_order"}) {
            String sealed = fields.remove(blob);
            if (sealed != null) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(decrypt(sealed, session.keys))
                        .getAsJsonObject().entrySet()) {
                    fields.put(e.getKey(), e.getValue().getAsString());
                }
            }
        }
        if (fields.containsKey("uuid") && !session.uuid.equals(fields.get("uuid"))) {
            throw new Refusal("PARAM_ILLEGAL", "The order does not belong to this session");
        }
        if (signed) {
            verify(orders.get(session.uuid), fields, form.get("sign"));
        }
        if (session.merCustNo == null) {
            session.merCustNo = fields.get("merCustNo");
        }
        return fields;
    }

    private void verify(JsonObject order, Map<String, String> fields, String sign) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(fields).entrySet()) {
            if (!e.getKey().equals("sign")) {
                text.append(text.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
            }
        }
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(
                    Base64.getDecoder().decode(text(merchant(order), "public_key")))));
            signature.update(text.toString().getBytes(StandardCharsets.UTF_8));
            if (sign != null && signature.verify(Base64.getDecoder().decode(sign))) {
                return;
            }
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            // a malformed sign is refused below
        }
        throw new Refusal("SIGN_ERROR", "The merchant signature is not valid");
    }

    private static String decrypt(String sealed, KeyPair keys) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
            byte[] bytes = Base64.getDecoder().decode(sealed);
            int block = (((RSAKey) keys.getPrivate()).getModulus().bitLength() + 7) / 8;
            ByteArrayOutputStream plain = new ByteArrayOutputStream();
            for (int i = 0; i < bytes.length; i += block) {
                plain.write(cipher.doFinal(bytes, i, Math.min(block, bytes.length - i)));
            }
            return plain.toString("UTF-8");
        } catch (GeneralSecurityException | IOException | IllegalArgumentException e) {
            throw new Refusal("DECRYPT_ERROR", "The request could not be read");
        }
    }

    private void checkOrder(Map<String, String> fields, JsonObject order) {
        if (!text(order, "order_no").equals(fields.get("orderNo")) || !text(order, "amount").equals(fields.get("amt"))) {
            throw new Refusal("PARAM_ILLEGAL", "The order details do not match");
        }
    }

    /** The card of a pay or SMS request (acNo), with the password or online account it needs. */
    private JsonObject payCard(Map<String, String> fields, String uuid, JsonObject merchant) {
        JsonObject card = card(fields.get("acNo"), fields.get("eCardType"));
        String payType = fields.get("payType");
        if (card == null || is(card, "blocked")) {
            throw new Refusal("CARD_INVALID", "This card cannot be used");
        }
        if (!is(merchant, "00".equals(payType) ? "online_pay" : "express_pay")
                || !"00".equals(payType) && EXPRESS.equals(payType) != is(card, "express")) {
            throw new Refusal("PAY_TYPE_CLOSED", "This pay method is not open to this card");
        }
        if ("00".equals(payType) && !same(text(card, "account"), fields.get("channelNo"))
                || !NO_EXPRESS.equals(payType) && !same(text(card, "password"), fields.get("password"))) {
            failed(uuid);
            throw new Refusal("PASSWORD_ERROR", "Wrong account or password");
        }
        if (!EXPRESS.equals(payType) && !("00" + text(card, "phone")).equals(fields.get("mobNo"))) {
            throw new Refusal("PHONE_ERROR", "This phone number is not the card's");
        }
        return card;
    }

    private JsonObject sendSms(String uuid, String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(uuid, code);
        System.out.println("Taifung SMS to " + phone + ": " + code);
        JsonObject reply = ok();
        reply.addProperty("phoneArea", phone.substring(0, 3));
        reply.addProperty("viewPhoneNo", phone.substring(3, 5) + "****" + phone.substring(phone.length() - 2));
        reply.addProperty("imgCodeFlag", String.valueOf(needsPicture(uuid)));
        return reply;
    }

    private void checkSms(Map<String, String> fields, String uuid) {
        String code = smsCodes.get(uuid);
        if (code == null || !code.equals(fields.get("verificationCode"))) {
            failed(uuid);
            throw new Refusal("SMS_CODE_ERROR", "Wrong SMS code");
        }
        smsCodes.remove(uuid);
    }

    private void checkPicture(Map<String, String> fields, String uuid) {
        if (needsPicture(uuid)) {
            String code = pictureCodes.remove(uuid);
            if (code == null || !code.equalsIgnoreCase(fields.get("imgCode"))) {
                throw new Refusal("IMG_CODE_ERROR", "Wrong picture code");
            }
        }
    }

    private void failed(String uuid) {
        failures.merge(uuid, 1, Integer::sum);
    }

    private boolean needsPicture(String uuid) {
        return failures.getOrDefault(uuid, 0) >= FAILURES_BEFORE_PICTURE;
    }

    /** A new 4-digit picture code for the order, drawn as a PNG, in Base64. */
    private String picture(String uuid) {
        String code = String.format("%04d", random.nextInt(10000));
        pictureCodes.put(uuid, code);
        int scale = 6;
        BufferedImage image = new BufferedImage((code.length() * 4 + 1) * scale, 7 * scale, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                int digit = x / scale / 4, column = x / scale % 4 - 1, row = y / scale - 1;
                boolean ink = digit < code.length() && column >= 0 && column < 3 && row >= 0 && row < 5
                        && DIGITS[code.charAt(digit) - '0'].charAt(row * 3 + column) == '1';
                image.setRGB(x, y, ink ? 0x1E5AA8 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return Base64.getEncoder().encodeToString(png.toByteArray());
    }

    private JsonObject paidCard(String uuid) {
        JsonObject card = paidCards.get(uuid);
        if (card == null) {
            throw new Refusal("ORDER_UNPAID", "This order is not paid");
        }
        return card;
    }

    private JsonObject orderInfo(JsonObject order) {
        JsonObject merchant = merchant(order);
        JsonObject info = ok();
        info.addProperty("uuid", text(order, "uuid"));
        info.addProperty("orderNo", text(order, "order_no"));
        info.addProperty("date", text(order, "date"));
        info.addProperty("amt", text(order, "amount"));
        info.addProperty("ccy", text(merchant, "currency"));
        info.addProperty("merName", text(merchant, "name"));
        info.addProperty("merNo", text(merchant, "merchant_id"));
        info.addProperty("overAmtSendSms", text(merchant, "sms_over_amount"));
        info.addProperty("singleQuta", text(merchant, "single_quota"));
        JsonArray pacts = new JsonArray();
        for (JsonObject pact : state.taifungPacts) {
            pacts.add(pactRef(pact));
        }
        info.add("pactList", pacts);
        return info;
    }

    private static JsonObject pactRef(JsonObject pact) {
        JsonObject ref = new JsonObject();
        for (String key : new String[]{"payType", "pactLanguage", "pactNo"}) {
            ref.add(key, pact.get(key));
        }
        return ref;
    }

    private JsonObject merchant(JsonObject order) {
        for (JsonObject merchant : state.taifungMerchants) {
            if (text(merchant, "merchant_id").equals(text(order, "merchant_id"))) {
                return merchant;
            }
        }
        throw new IllegalArgumentException("unknown Taifung merchant " + text(order, "merchant_id"));
    }

    /** The card with this number (eCardType "cardNo") or id (a card picked from a list), or null. */
    private JsonObject card(String cardNo, String eCardType) {
        for (JsonObject card : state.taifungCards) {
            if (text(card, "cardNo".equals(eCardType) ? "card_no" : "id").equals(cardNo)) {
                return card;
            }
        }
        return null;
    }

    private static String status(JsonObject card) {
        return is(card, "blocked") ? ABNORMAL : is(card, "express") ? EXPRESS : NO_EXPRESS;
    }

    private static String mask(String cardNo) {
        return cardNo.substring(0, 4) + " **** **** " + cardNo.substring(cardNo.length() - 4);
    }

    private static JsonObject ok() {
        JsonObject reply = new JsonObject();
        reply.addProperty("resultType", "N");
        reply.addProperty("txStatus", "00");
        return reply;
    }

    private static boolean is(JsonObject o, String key) {
        return o.has(key) && o.get(key).getAsBoolean();
    }

    private static boolean same(String a, String b) {
        return a != null && a.equals(b);
    }

    private static String text(JsonObject o, String key) {
        JsonElement value = o.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    /** A new key pair for a payment session. */
    private KeyPair sessionKeys() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024, random);
            return generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
