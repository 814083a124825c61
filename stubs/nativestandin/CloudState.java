package nativestandin;

import com.evlevio.smarthome.viewer.bean.config.EventBean;
import com.evlevio.smarthome.viewer.constant.DeviceStatusEnum;
import com.evlevio.smarthome.viewer.constant.DeviceTypeEnum;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hm.saas.constant.ModuleTypeEnum;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for what the native SDK libraries and the cloud behind them keep: the app's settings,
 * accounts and the signed-in one, groups with their users and devices, bind codes, the devices
 * with their config, uploaded files. In memory only; every list is empty until a call adds to it.
 *
 * <p>Read and change it only inside {@code synchronized (CloudState.LOCK)}: shadows run on the
 * callers' threads, answers and device events on the stand-in's thread ({@link Dispatch}).
 * Per-device config for the device command shadows: {@code CloudState.device(id).config(X.class)}
 * is the one stored X of that device (created with X's defaults the first time); a setter changes
 * it, a getter returns {@code Beans.copy(...)} of it. A device the state doesn't hold
 * ({@link #device} returns null) is answered with an error (ErrorEnum.ERR for commands).
 */
public final class CloudState {
    public static final Object LOCK = new Object();

    /** Seconds a user token and a PaaS token are said to last. */
    public static final int USER_TOKEN_EXPIRE_SECONDS = 7 * 24 * 3600;
    public static final int PAAS_TOKEN_EXPIRE_SECONDS = 24 * 3600;

    // --- what the app set (NativeSystem, NativeUser.setCountryCode / setPushToken)
    public static String configPath = "";
    public static String cachePath = "";
    public static String companyId = "";
    public static String appId = "";
    public static String saasSignAddress = "";
    public static String paasSignAddress = "";
    public static String paasAccessToken = "";
    public static String countryCode = "";
    public static int language;
    public static int netWorkType = -1;
    public static int paasTokenType;
    public static boolean started;
    public static boolean saas;
    public static final Map<String, Object> pushToken = new LinkedHashMap<>();
    /**
     * Host handed out with PaaS tokens and logins. When unset it is the SaaS address the app
     * configured (init_sdk's url), or the system property nativestandin.paasHost.
     */
    public static String paasHost = "";

    // --- accounts
    public static final Map<String, User> users = new LinkedHashMap<>();
    public static String currentUserId = "";
    public static String currentUserToken = "";
    /** merge token → id of the user whose accounts a merge takes over. */
    public static final Map<String, String> mergeTokens = new HashMap<>();

    // --- groups, devices, bind codes, files
    public static final Map<String, Group> groups = new LinkedHashMap<>();
    public static final Map<String, DeviceState> devices = new LinkedHashMap<>();
    public static final Map<String, BindCode> bindCodes = new LinkedHashMap<>();
    /** PaaS tokens handed out (getPaasPlatAccessToken). */
    public static final Set<String> paasTokens = new LinkedHashSet<>();
    /** Subscribed devices (NativePass.subOneDevice / subDeviceList) → device token given. */
    public static final Map<String, String> subscribed = new LinkedHashMap<>();
    /** Uploaded or device-made files by file id. */
    public static final Map<String, byte[]> files = new LinkedHashMap<>();

    private static long serial;

    private CloudState() {
    }

    public static final class User {
        public final String userId;
        public String password = "";
        /** (AccountType, Account) pairs, as in the COMMON module's "Accounts". */
        public final List<String[]> accounts = new ArrayList<>();
        /** The user's own modules (ModuleTypeEnum) by "type/id". */
        public final Map<String, Module> modules = new LinkedHashMap<>();
        public final Set<String> tokens = new LinkedHashSet<>();

        User(String userId) {
            this.userId = userId;
        }

        public String firstAccount() {
            return accounts.isEmpty() ? "" : accounts.get(0)[1];
        }

        /** The COMMON module's Name, else the first account (as UserCommonData.nickName reads it). */
        public String nickName() {
            Module common = commonModule();
            String name = "";
            if (common != null && common.buss.has("Name") && common.buss.get("Name").isJsonPrimitive()) {
                name = common.buss.get("Name").getAsString();
            }
            return name.isEmpty() ? firstAccount() : name;
        }

        public Module commonModule() {
            for (Module m : modules.values()) {
                if (m.type == ModuleTypeEnum.COMMON.getType()) {
                    return m;
                }
            }
            return null;
        }

        /** Writes the account list into the COMMON module, creating it the first time. */
        void syncCommonModule() {
            Module common = commonModule();
            if (common == null) {
                common = new Module(ModuleTypeEnum.COMMON.getType(), 1);
                common.buss.addProperty("Icon", "");
                common.buss.addProperty("Name", "");
                modules.put(common.key(), common);
            }
            JsonArray list = new JsonArray();
            for (String[] a : accounts) {
                JsonObject o = new JsonObject();
                o.addProperty("AccountType", Integer.parseInt(a[0]));
                o.addProperty("Account", a[1]);
                list.add(o);
            }
            common.buss.add("Accounts", list);
        }
    }

    public static final class Module {
        public final int type;
        public final long id;
        public JsonObject buss = new JsonObject();
        /** Buss that is not a JSON object is kept as given. */
        public String rawBuss;
        public String prop = "";

        Module(int type, long id) {
            this.type = type;
            this.id = id;
        }

        String key() {
            return type + "/" + id;
        }

        public String buss() {
            return rawBuss != null ? rawBuss : buss.toString();
        }
    }

    public static final class Group {
        public final String groupId;
        public final String groupToken;
        public String name;
        public String desc;
        public String ownerId;
        public final String parentId;
        public final String createTime;
        public final boolean createdByService;
        /** Direct members, userId → join time; the owner joins first. */
        public final Map<String, String> users = new LinkedHashMap<>();
        public final Map<String, GroupDevice> devices = new LinkedHashMap<>();
        public final List<String> children = new ArrayList<>();

        Group(String groupId, String groupToken, String name, String desc, String ownerId,
              String parentId, boolean createdByService) {
            this.groupId = groupId;
            this.groupToken = groupToken;
            this.name = name;
            this.desc = desc;
            this.ownerId = ownerId;
            this.parentId = parentId;
            this.createTime = now();
            this.createdByService = createdByService;
        }
    }

    public static final class GroupDevice {
        public final String deviceId;
        public String name;
        public final String joinTime = now();
        public double lat;
        public double lng;

        GroupDevice(String deviceId, String name) {
            this.deviceId = deviceId;
            this.name = name;
        }
    }

    public static final class BindCode {
        public final String code;
        public final String userId;
        public final String groupId;
        public final int autoBindFlag;
        /** The device that registered with this code, "" until one does. */
        public String deviceId = "";

        BindCode(String code, String userId, String groupId, int autoBindFlag) {
            this.code = code;
            this.userId = userId;
            this.groupId = groupId;
            this.autoBindFlag = autoBindFlag;
        }
    }

    public static final class DeviceState {
        public final String deviceId;
        public String license = "";
        public String name = "";
        public int deviceType = DeviceTypeEnum.CAMERA.intValue();
        /** DeviceStatusEnum value as the cloud sees it. */
        public int status = DeviceStatusEnum.ONLINE.intValue();
        public String offlineTime = "";
        /** User the device is bound to, "" while free. */
        public String ownerId = "";
        /** Config beans and other per-device data by key (usually the bean class). */
        public final Map<Object, Object> config = new HashMap<>();
        /** Events the device raised, oldest first. */
        public final List<EventBean> events = new ArrayList<>();

        DeviceState(String deviceId) {
            this.deviceId = deviceId;
        }

        /** The stored bean of that type, made with the type's defaults the first time. */
        @SuppressWarnings("unchecked")
        public <T> T config(Class<T> type) {
            return (T) config.computeIfAbsent(type, k -> Beans.newBean(type));
        }

        public boolean online() {
            return status != DeviceStatusEnum.OFFLINE.intValue();
        }
    }

    // --- lookups

    public static User currentUser() {
        return currentUserId.isEmpty() ? null : users.get(currentUserId);
    }

    public static User userByAccount(String account) {
        for (User u : users.values()) {
            for (String[] a : u.accounts) {
                if (a[1].equalsIgnoreCase(account)) {
                    return u;
                }
            }
        }
        return null;
    }

    /** The device, or null when the cloud holds none of that id. */
    public static DeviceState device(String deviceId) {
        return deviceId == null ? null : devices.get(deviceId);
    }

    public static DeviceState deviceOrNew(String deviceId) {
        return devices.computeIfAbsent(deviceId, DeviceState::new);
    }

    public static DeviceState deviceByLicense(String license) {
        for (DeviceState d : devices.values()) {
            if (!d.license.isEmpty() && d.license.equalsIgnoreCase(license)) {
                return d;
            }
        }
        return null;
    }

    /** User id is a member of the group directly or through a parent group. */
    public static boolean isMember(Group g, String userId) {
        for (Group at = g; at != null; at = groups.get(at.parentId)) {
            if (at.users.containsKey(userId)) {
                return true;
            }
        }
        return false;
    }

    /** Groups the user belongs to, parents before children. */
    public static List<Group> groupsOf(String userId) {
        List<Group> out = new ArrayList<>();
        for (Group g : groups.values()) {
            if (isMember(g, userId)) {
                out.add(g);
            }
        }
        return out;
    }

    /** Groups holding the device. */
    public static List<Group> groupsWithDevice(String deviceId) {
        List<Group> out = new ArrayList<>();
        for (Group g : groups.values()) {
            if (g.devices.containsKey(deviceId)) {
                out.add(g);
            }
        }
        return out;
    }

    // --- changes shared by several shadows

    /** An account the cloud takes as it comes: its user id is made from the account. */
    public static User createUser(int accountType, String account, String password) {
        User u = new User(hash("user:" + account.toLowerCase(Locale.ROOT), 16));
        u.password = password;
        u.accounts.add(new String[]{String.valueOf(accountType), account});
        u.syncCommonModule();
        users.put(u.userId, u);
        // Every account starts with a top-level group of its own.
        createGroup(u.userId, "", account, "", true);
        return u;
    }

    public static Group createGroup(String ownerId, String parentId, String name, String desc, boolean byService) {
        String id = hash("group:" + ownerId + ":" + name + ":" + nextSerial(), 16);
        Group g = new Group(id, hash("gtoken:" + id, 32), name, desc, ownerId, parentId, byService);
        g.users.put(ownerId, g.createTime);
        groups.put(id, g);
        Group parent = groups.get(parentId);
        if (parent != null) {
            parent.children.add(id);
        }
        return g;
    }

    /** Removes a group with its children; devices left in no group become free. */
    public static void deleteGroup(Group g) {
        for (String child : new ArrayList<>(g.children)) {
            Group c = groups.get(child);
            if (c != null) {
                deleteGroup(c);
            }
        }
        groups.remove(g.groupId);
        Group parent = groups.get(g.parentId);
        if (parent != null) {
            parent.children.remove(g.groupId);
        }
        for (String deviceId : g.devices.keySet()) {
            releaseIfUngrouped(deviceId);
        }
    }

    public static void releaseIfUngrouped(String deviceId) {
        DeviceState d = devices.get(deviceId);
        if (d != null && groupsWithDevice(deviceId).isEmpty()) {
            d.ownerId = "";
        }
    }

    public static String newToken(String seed) {
        return hash("token:" + seed + ":" + nextSerial() + ":" + System.nanoTime(), 32);
    }

    /** Stores file content under a fresh file id. */
    public static String putFile(byte[] content) {
        String id = hash("file:" + nextSerial() + ":" + content.length + ":" + System.nanoTime(), 24);
        files.put(id, content);
        return id;
    }

    public static String paasHost() {
        if (!paasHost.isEmpty()) {
            return paasHost;
        }
        return System.getProperty("nativestandin.paasHost", saasSignAddress);
    }

    /** Forgets everything (tests that need a fresh cloud). */
    public static void reset() {
        synchronized (LOCK) {
            configPath = cachePath = companyId = appId = "";
            saasSignAddress = paasSignAddress = paasAccessToken = countryCode = paasHost = "";
            language = paasTokenType = 0;
            netWorkType = -1;
            started = saas = false;
            pushToken.clear();
            users.clear();
            currentUserId = currentUserToken = "";
            mergeTokens.clear();
            groups.clear();
            devices.clear();
            bindCodes.clear();
            subscribed.clear();
            paasTokens.clear();
            files.clear();
        }
        Records.clear();
    }

    // --- small helpers

    public static long nextSerial() {
        return ++serial;
    }

    /** Local time as the service writes it, e.g. 2024-05-01 13:45:00. */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    public static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /** The first hexLength hex digits of SHA-256(text). */
    public static String hash(String text, int hexLength) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.substring(0, Math.min(hexLength, sb.length()));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
