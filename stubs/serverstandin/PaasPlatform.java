package serverstandin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the PaaS device-model platform PaasNetManager calls through PaasService
 * ({@code POST …/GMModule/V3/Device/<operation>}). Every request is
 * {@code {"Data": base64(JSON), "AppID", "CompanyID"}} with the PaaS token as bearer; every answer
 * is {@code {"Code": "0" on success, "Message", "Data": base64(JSON)}}.
 *
 * <p>Per device it keeps what the app set: the IoT modules' business data (SetDeviceGeneralModel,
 * read back by GetDeviceModel), the last command of each code (GeneralCmdCtrlDevice, read back by
 * GetDeviceLatestGeneralInfo) and the custom abilities (SetDeviceCustomAbility, read back by
 * GetDeviceCustomAbility). What nothing has set is answered as not found.
 */
final class PaasPlatform {
    static final String PREFIX = "/GMModule/V3/Device/";

    static final String OK = "0";
    static final String NO_TOKEN = "401";
    static final String NOT_FOUND = "404";
    static final String BAD_REQUEST = "400";

    private static final Object LOCK = new Object();
    /** DID → "AIIoTType/AIIoTID" → module. */
    private static final Map<String, Map<String, Module>> MODELS = new LinkedHashMap<>();
    /** DID → command code → last status. */
    private static final Map<String, Map<String, JsonObject>> LATEST = new LinkedHashMap<>();
    /** DID → function name → custom ability input. */
    private static final Map<String, Map<String, JsonElement>> ABILITIES = new LinkedHashMap<>();

    private PaasPlatform() {
    }

    /** One IoT module of a device and its business data. */
    private static final class Module {
        final int type;
        final long id;
        final JsonObject buss = new JsonObject();

        Module(int type, long id) {
            this.type = type;
            this.id = id;
        }

        JsonObject setting() {
            JsonObject o = new JsonObject();
            o.addProperty("AIIoTType", String.valueOf(type));
            o.addProperty("AIIoTID", String.valueOf(id));
            // A module is on unless the app switched it off through its OpenFlag.
            JsonElement open = buss.get("OpenFlag");
            o.addProperty("OpenFlag", open == null || truthy(open) ? "1" : "0");
            o.addProperty("SupportFlag", "1");
            o.addProperty("Buss", buss.toString());
            return o;
        }
    }

    static ServerStandIn.Reply handle(ServerStandIn.Request req, String operation) {
        if (req.token.isEmpty()) {
            return answer(NO_TOKEN, "no PaaS access token", null);
        }
        JsonObject in;
        try {
            String data = SaasShare.str(req.json(), "Data");
            in = JsonParser.parseString(new String(Base64.getMimeDecoder().decode(data), StandardCharsets.UTF_8))
                    .getAsJsonObject();
        } catch (RuntimeException e) {
            return answer(BAD_REQUEST, "Data is not base64 of a JSON object", null);
        }
        String did = SaasShare.str(in, "DID");
        synchronized (LOCK) {
            switch (operation) {
                case "GetDeviceModel":
                    return getDeviceModel(did, in);
                case "SetDeviceGeneralModel":
                    return setDeviceGeneralModel(did, in);
                case "GeneralCmdCtrlDevice":
                    return generalCmdCtrlDevice(did, in);
                case "GetDeviceLatestGeneralInfo":
                    return getDeviceLatestGeneralInfo(did, in);
                case "SetDeviceCustomAbility":
                    return setDeviceCustomAbility(did, in);
                case "GetDeviceCustomAbility":
                    return getDeviceCustomAbility(did, in);
                case "GetDeviceConnNetMode":
                    // The platform learns a device's network modes from the device, which no
                    // request of the app reports.
                    return answer(NOT_FOUND, "no network modes reported for license "
                            + SaasShare.str(in, "License"), null);
                case "GetProductCustomAbility":
                    return answer(NOT_FOUND, "no custom abilities for product "
                            + SaasShare.str(in, "ProductID") + " of device " + did, null);
                default:
                    return answer(NOT_FOUND, "no operation " + operation, null);
            }
        }
    }

    private static ServerStandIn.Reply getDeviceModel(String did, JsonObject in) {
        Map<String, Module> modules = MODELS.getOrDefault(did, Map.of());
        JsonArray settings = new JsonArray();
        JsonArray wanted = in.has("Modules") ? in.getAsJsonArray("Modules") : new JsonArray();
        if (wanted.size() == 0) {
            modules.values().forEach(m -> settings.add(m.setting()));
        } else {
            for (JsonElement w : wanted) {
                JsonObject o = w.getAsJsonObject();
                Module m = modules.get(key(o.get("AIIoTType").getAsInt(), o.get("AIIoTID").getAsLong()));
                if (m != null) {
                    settings.add(m.setting());
                }
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("DID", did);
        out.add("ModelsSetting", settings);
        return answer(OK, "success", out);
    }

    private static ServerStandIn.Reply setDeviceGeneralModel(String did, JsonObject in) {
        if (did.isEmpty()) {
            return answer(BAD_REQUEST, "DID is required", null);
        }
        int type = in.get("AIIoTType").getAsInt();
        long id = in.get("AIIoTID").getAsLong();
        Module m = MODELS.computeIfAbsent(did, k -> new LinkedHashMap<>())
                .computeIfAbsent(key(type, id), k -> new Module(type, id));
        for (JsonElement c : in.has("Commands") ? in.getAsJsonArray("Commands") : new JsonArray()) {
            JsonObject cmd = c.getAsJsonObject();
            m.buss.add(SaasShare.str(cmd, "Code"), cmd.has("Value") ? cmd.get("Value") : JsonNull.INSTANCE);
        }
        return answer(OK, "success", m.setting());
    }

    private static ServerStandIn.Reply generalCmdCtrlDevice(String did, JsonObject in) {
        JsonObject param = in.has("Param") && in.get("Param").isJsonObject() ? in.getAsJsonObject("Param") : null;
        if (did.isEmpty() || param == null || SaasShare.str(param, "Code").isEmpty()) {
            return answer(BAD_REQUEST, "DID and Param.Code are required", null);
        }
        String code = SaasShare.str(param, "Code");
        JsonElement input = param.has("Input") ? param.get("Input") : JsonNull.INSTANCE;
        JsonObject status = new JsonObject();
        status.addProperty("ID", code);
        status.addProperty("AIIoTType", String.valueOf(in.get("AIIoTType").getAsInt()));
        status.addProperty("AIIoTID", String.valueOf(in.get("AIIoTID").getAsLong()));
        status.addProperty("Info", input.toString());
        status.addProperty("Time", System.currentTimeMillis() / 1000);
        LATEST.computeIfAbsent(did, k -> new LinkedHashMap<>()).put(code, status);
        return answer(OK, "success", status);
    }

    private static ServerStandIn.Reply getDeviceLatestGeneralInfo(String did, JsonObject in) {
        Map<String, JsonObject> latest = LATEST.getOrDefault(did, Map.of());
        JsonArray list = new JsonArray();
        for (JsonElement id : in.has("IDList") ? in.getAsJsonArray("IDList") : new JsonArray()) {
            JsonObject status = latest.get(id.getAsString());
            if (status != null) {
                list.add(status.deepCopy());
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("DID", did);
        out.add("IDStatusList", list);
        return answer(OK, "success", out);
    }

    private static ServerStandIn.Reply setDeviceCustomAbility(String did, JsonObject in) {
        if (did.isEmpty()) {
            return answer(BAD_REQUEST, "DID is required", null);
        }
        String func = SaasShare.str(in, "FuncName");
        ABILITIES.computeIfAbsent(did, k -> new LinkedHashMap<>())
                .put(func, in.has("Input") ? in.get("Input").deepCopy() : JsonNull.INSTANCE);
        JsonObject out = new JsonObject();
        out.addProperty("DID", did);
        out.addProperty("FuncName", func);
        return answer(OK, "success", out);
    }

    private static ServerStandIn.Reply getDeviceCustomAbility(String did, JsonObject in) {
        String type = SaasShare.str(in, "ConfType");
        JsonElement input = ABILITIES.getOrDefault(did, Map.of()).get(type);
        if (input == null) {
            return answer(NOT_FOUND, "no " + type + " abilities set for device " + did, null);
        }
        return answer(OK, "success", input);
    }

    private static ServerStandIn.Reply answer(String code, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("Code", code);
        o.addProperty("Message", message);
        o.addProperty("Data", data == null ? "" : Base64.getEncoder().encodeToString(
                data.toString().getBytes(StandardCharsets.UTF_8)));
        return ServerStandIn.Reply.ok(o);
    }

    private static String key(int type, long id) {
        return type + "/" + id;
    }

    private static boolean truthy(JsonElement e) {
        if (e.isJsonPrimitive()) {
            String s = e.getAsString();
            return s.equals("1") || s.equalsIgnoreCase("true");
        }
        return false;
    }
}
