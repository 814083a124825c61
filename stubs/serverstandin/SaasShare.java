package serverstandin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the SaaS share-link service ShareManager calls through SaasService:
 * {@code POST /temp/links?language=N} makes a link that brings its user into the group named by
 * the request (gid with its group token), {@code POST <that link>} with {@code {"uid":…}} joins a
 * user through it. Code 1000 is success; other codes name what was wrong with the request.
 */
final class SaasShare {
    static final int OK = 1000;
    static final int MISSING_FIELD = 1001;
    static final int UNSUPPORTED_TYPE = 1002;
    static final int NO_SUCH_LINK = 1004;

    private static final Map<String, Link> LINKS = new LinkedHashMap<>();
    private static int serial;

    private SaasShare() {
    }

    /** A share link and the users who joined through it. */
    static final class Link {
        final String id;
        final String companyId;
        final String type;
        final String mode;
        final String gid;
        final String gtoken;
        final String language;
        final long createTime = System.currentTimeMillis();
        final Set<String> joined = new LinkedHashSet<>();

        Link(String id, String companyId, String type, String mode, String gid, String gtoken, String language) {
            this.id = id;
            this.companyId = companyId;
            this.type = type;
            this.mode = mode;
            this.gid = gid;
            this.gtoken = gtoken;
            this.language = language;
        }
    }

    static ServerStandIn.Reply createLink(ServerStandIn.Request req) {
        JsonObject body = req.json();
        String type = str(body, "type");
        JsonObject bring = body.has("bring") && body.get("bring").isJsonObject()
                ? body.getAsJsonObject("bring") : new JsonObject();
        String gid = str(bring, "gid");
        String gtoken = str(bring, "gtoken");
        if (!type.equals("bring")) {
            return answer(UNSUPPORTED_TYPE, "unsupported link type '" + type + "'", null);
        }
        // A link brings its user into the group, so it needs the group's token as well as its id.
        if (gid.isEmpty() || gtoken.isEmpty()) {
            return answer(MISSING_FIELD, gid.isEmpty() ? "bring.gid is required" : "bring.gtoken is required for group " + gid, null);
        }
        Link link;
        synchronized (LINKS) {
            String id = hash("link:" + gid + ":" + gtoken + ":" + str(body, "company_id") + ":" + (++serial));
            link = new Link(id, str(body, "company_id"), type, str(body, "mode"), gid, gtoken,
                    req.query.getOrDefault("language", ""));
            LINKS.put(id, link);
        }
        String path = "/temp/links/" + link.id;
        JsonObject self = new JsonObject();
        self.addProperty("rel", "self");
        self.addProperty("https", "https://" + req.host + path);
        self.addProperty("href", path);
        JsonArray brings = new JsonArray();
        brings.add(self);
        JsonObject data = new JsonObject();
        data.add("bring", brings);
        data.addProperty("id", link.id);
        data.addProperty("gid", link.gid);
        data.addProperty("mode", link.mode);
        data.addProperty("language", link.language);
        data.addProperty("create_time", link.createTime);
        return answer(OK, "ok", data);
    }

    static ServerStandIn.Reply join(ServerStandIn.Request req, String id) {
        String uid = str(req.json(), "uid");
        synchronized (LINKS) {
            Link link = LINKS.get(id);
            if (link == null) {
                return answer(NO_SUCH_LINK, "no share link " + id, null);
            }
            if (uid.isEmpty()) {
                return answer(MISSING_FIELD, "uid is required", null);
            }
            link.joined.add(uid);
            JsonObject data = new JsonObject();
            data.addProperty("gid", link.gid);
            data.addProperty("uid", uid);
            data.addProperty("members_joined", link.joined.size());
            return answer(OK, "ok", data);
        }
    }

    private static ServerStandIn.Reply answer(int code, String msg, JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        if (data != null) {
            o.add("data", data);
        }
        return ServerStandIn.Reply.ok(o);
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static String hash(String seed) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 8; i++) {
                sb.append(String.format("%02x", d[i]));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
