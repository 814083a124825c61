/*
 * Tokens are JWTs signed with HMAC-SHA256 under a key drawn at random when the class loads, so no
 * token from an earlier run can verify. checkToken recomputes the signature over header and
 * payload, compares the two in constant time, and rejects any exp at or before the current second.
 * Uploaded entries are appended per topic under a lock on LOGS. The reply gives both the count
 * accepted in this call and the total stored for the topic.
 */
package serverstandin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the log service ClsNetManager calls through ClsService:
 * {@code GET /v1/get_token?secret=…} hands out a signed JWT (HS256, an hour long) for the
 * secret, {@code POST /v1/upload_log {"logs":[…],"topic_id":…}} with that token as bearer stores
 * the logs in memory under their topic, where {@link ServerStandIn#logs(String)} reads them back.
 * A missing, forged or expired token is answered 401, which the client answers with a new token.
 */
final class ClsLogService {
    static final long TOKEN_SECONDS = 3600;

    private static final byte[] KEY = new byte[32];
    private static final Map<String, List<Map<String, Object>>> LOGS = new LinkedHashMap<>();

    static {
        new SecureRandom().nextBytes(KEY);
    }

    private ClsLogService() {
    }

    static ServerStandIn.Reply getToken(ServerStandIn.Request req) {
        String secret = req.query.getOrDefault("secret", "");
        JsonObject o = new JsonObject();
        if (secret.isEmpty()) {
            o.addProperty("Code", 400);
            o.addProperty("MSG", "secret is required");
            return new ServerStandIn.Reply(400, o);
        }
        long now = System.currentTimeMillis() / 1000;
        JsonObject payload = new JsonObject();
        payload.addProperty("sub", SaasShare.hash("secret:" + secret));
        payload.addProperty("iat", now);
        payload.addProperty("exp", now + TOKEN_SECONDS);
        String unsigned = b64("{\"alg\":\"HS256\",\"typ\":\"JWT\"}") + "." + b64(payload.toString());
        JsonObject body = new JsonObject();
        body.addProperty("token", unsigned + "." + sign(unsigned));
        o.add("BODY", body);
        o.addProperty("Code", 0);
        o.addProperty("MSG", "ok");
        return ServerStandIn.Reply.ok(o);
    }

    static ServerStandIn.Reply uploadLog(ServerStandIn.Request req) {
        String why = checkToken(req.token);
        if (why != null) {
            return fail(401, why);
        }
        JsonObject body = req.json();
        String topic = SaasShare.str(body, "topic_id");
        JsonElement logs = body.get("logs");
        if (topic.isEmpty() || logs == null || !logs.isJsonArray() || logs.getAsJsonArray().size() == 0) {
            return fail(400, "topic_id and a non-empty logs list are required");
        }
        List<Map<String, Object>> entries = ServerStandIn.GSON.fromJson(logs,
                new TypeToken<List<Map<String, Object>>>() { }.getType());
        int stored;
        synchronized (LOGS) {
            List<Map<String, Object>> list = LOGS.computeIfAbsent(topic, k -> new ArrayList<>());
            list.addAll(entries);
            stored = list.size();
        }
        JsonObject out = new JsonObject();
        out.addProperty("Code", 0);
        out.addProperty("MSG", "ok");
        JsonObject b = new JsonObject();
        b.addProperty("topic_id", topic);
        b.addProperty("accepted", entries.size());
        b.addProperty("stored", stored);
        out.add("BODY", b);
        return ServerStandIn.Reply.ok(out);
    }

    static List<Map<String, Object>> logs(String topic) {
        synchronized (LOGS) {
            return new ArrayList<>(LOGS.getOrDefault(topic, List.of()));
        }
    }

    /** Null when the token is one this service signed and still valid, else why not. */
    private static String checkToken(String token) {
        String[] parts = token.split("\\.");
        if (parts.length != 3) {
            return "no valid bearer token";
        }
        byte[] expected = sign(parts[0] + "." + parts[1]).getBytes(StandardCharsets.US_ASCII);
        if (!MessageDigest.isEqual(expected, parts[2].getBytes(StandardCharsets.US_ASCII))) {
            return "token not signed by this service";
        }
        JsonObject payload = ServerStandIn.GSON.fromJson(
                new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8), JsonObject.class);
        if (payload.get("exp").getAsLong() <= System.currentTimeMillis() / 1000) {
            return "token expired";
        }
        return null;
    }

    private static ServerStandIn.Reply fail(int status, String why) {
        JsonObject o = new JsonObject();
        o.addProperty("Code", status);
        o.addProperty("MSG", why);
        return new ServerStandIn.Reply(status, o);
    }

    private static String b64(String s) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    private static String sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(KEY, "HmacSHA256"));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
