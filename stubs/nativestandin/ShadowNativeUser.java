/*
 * Robolectric runs these methods in place of NativeUser's native ones. Accounts, tokens, groups,
 * devices and bind codes live in CloudState, and every command works under CloudState.LOCK. Each
 * command returns the request id that Dispatch.reply gives for its answer, mostly onCommonResult
 * through common. A group edit then pushes onGroupItemChanged, so the reply is queued before the
 * change notice. Group commands first pass checkGroup, which needs a signed-in user who is a
 * member of the group. A bind code is eight digits taken from a hash and drawn again until no
 * stored code has it.
 */
package nativestandin;

import com.evlevio.smarthome.viewer.constant.DeviceStatusEnum;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.hm.saas.bean.DomainHostInfo;
import com.hm.saas.constant.GroupConfigType;
import com.hm.saas.constant.IDTypeEnum;
import com.hm.saas.constant.ModuleTypeEnum;
import com.hm.saas.nativeimpl.NativeUser;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;

/**
 * Stand-in for the native side of com.hm.saas.nativeimpl.NativeUser (libbusiness and the SaaS
 * cloud behind it): accounts, sign-in, the user's modules, groups with their users and devices,
 * bind codes and device look-ups, PaaS tokens, log upload. Passwords and verification codes are
 * not checked: whatever account registers or logs in is taken. Each command returns a request id
 * and answers through NativeInternal (see {@link Dispatch}).
 */
@Implements(NativeUser.class)
public class ShadowNativeUser {
    private static final int OK = ErrorEnum.SUCCESS.intValue();
    private static final int ERR = ErrorEnum.ERR.intValue();
    private static final int EXIST = ErrorEnum.ERR_EXIST.intValue();
    private static final int NO_USER = ErrorEnum.UTOKEN_NOT_EXIST.intValue();
    private static final int NO_GROUP = ErrorEnum.GROUPNOTHERE.intValue();
    private static final int IN_GROUP = ErrorEnum.DEVICE_IS_IN_GROUP.intValue();

    @Implementation
    protected int init() {
        return 0;
    }

    @Implementation
    protected int setCountryCode(String countryCode) {
        synchronized (CloudState.LOCK) {
            CloudState.countryCode = countryCode;
        }
        return 0;
    }

    @Implementation
    protected int setPushToken(int language, String pushPlatform, String pushToken, String pushSdkVersion,
                               String osVersion, String appVersion) {
        synchronized (CloudState.LOCK) {
            Map<String, Object> p = CloudState.pushToken;
            p.put("language", language);
            p.put("pushPlatform", pushPlatform);
            p.put("pushToken", pushToken);
            p.put("pushSdkVersion", pushSdkVersion);
            p.put("osVersion", osVersion);
            p.put("appVersion", appVersion);
            p.put("userId", CloudState.currentUserId);
        }
        return common(OK);
    }

    // --- accounts

    @Implementation
    protected int registerAccount(int accountType, String account, String password, String verifyCode, int platType) {
        synchronized (CloudState.LOCK) {
            if (account.isEmpty()) {
                return common(ERR);
            }
            if (CloudState.userByAccount(account) != null) {
                return common(EXIST);
            }
            CloudState.createUser(accountType, account, password);
            return common(OK);
        }
    }

    @Implementation
    protected int getAccountVerifyCode(int accountType, String account, int bussType, int platType) {
        return common(account.isEmpty() ? ERR : OK);
    }

    /** An account not seen before is registered on the spot. */
    @Implementation
    protected int loginByAccount(int accountType, String account, String password) {
        synchronized (CloudState.LOCK) {
            if (account.isEmpty()) {
                return Dispatch.reply("onLoginResult", ERR, "", "", 0, "");
            }
            CloudState.User u = CloudState.userByAccount(account);
            if (u == null) {
                u = CloudState.createUser(accountType, account, password);
            }
            String token = CloudState.newToken(u.userId);
            u.tokens.add(token);
            return signIn(u, token);
        }
    }

    @Implementation
    protected int loginByUserToken(String userId, String userToken) {
        synchronized (CloudState.LOCK) {
            CloudState.User u = CloudState.users.get(userId);
            if (u == null || !u.tokens.contains(userToken)) {
                return Dispatch.reply("onLoginResult", NO_USER, "", "", 0, "");
            }
            return signIn(u, userToken);
        }
    }

    private static int signIn(CloudState.User u, String token) {
        CloudState.currentUserId = u.userId;
        CloudState.currentUserToken = token;
        return Dispatch.reply("onLoginResult", OK, u.userId, token,
                CloudState.USER_TOKEN_EXPIRE_SECONDS, CloudState.paasHost());
    }

    @Implementation
    protected int logout() {
        synchronized (CloudState.LOCK) {
            CloudState.User u = CloudState.currentUser();
            if (u == null) {
                return common(NO_USER);
            }
            u.tokens.remove(CloudState.currentUserToken);
            CloudState.currentUserId = "";
            CloudState.currentUserToken = "";
            return common(OK);
        }
    }

    /** Removes the user, the groups the user owns (their devices become free) and the memberships. */
    @Implementation
    protected int deleteAccount() {
        synchronized (CloudState.LOCK) {
            CloudState.User u = CloudState.currentUser();
            if (u == null) {
                return common(NO_USER);
            }
            for (CloudState.Group g : new ArrayList<>(CloudState.groups.values())) {
                if (!CloudState.groups.containsKey(g.groupId)) {
                    continue;
                }
                if (g.ownerId.equals(u.userId)) {
                    CloudState.deleteGroup(g);
                } else {
                    g.users.remove(u.userId);
                }
            }
            CloudState.users.remove(u.userId);
            CloudState.mergeTokens.values().removeIf(id -> id.equals(u.userId));
            CloudState.bindCodes.values().removeIf(b -> b.userId.equals(u.userId));
            CloudState.currentUserId = "";
            CloudState.currentUserToken = "";
            return common(OK);
        }
    }

    @Implementation
    protected int retrieveAccountPassword(int accountType, String account, String newPwd, String verifyCode, int playType) {
        synchronized (CloudState.LOCK) {
            CloudState.User u = CloudState.userByAccount(account);
            if (u == null) {
                return common(ERR);
            }
            u.password = newPwd;
            return common(OK);
        }
    }

    @Implementation
    protected int modifyPassword(String oldPwd, String newPwd) {
        synchronized (CloudState.LOCK) {
            CloudState.User u = CloudState.currentUser();
            if (u == null) {
                return common(NO_USER);
            }
            u.password = newPwd;
            return common(OK);
        }
    }

    @Implementation
    protected int getUserInfoByAccount(int accountType, String account) {
        synchronized (CloudState.LOCK) {
            CloudState.User u = CloudState.userByAccount(account);
            return Dispatch.reply("onGetUserIdRsp", u == null ? "" : u.userId, u == null ? ERR : OK);
        }
    }

    /**
     * A free account joins the signed-in user (merge flag 0). An account of another user answers
     * merge flag 1 with a merge token, which mergeAccount takes.
     */
    @Implementation
    protected int bindAccount(int accountType, String account, String verifyCode, int verPlat, int firstLoginFlag) {
        synchronized (CloudState.LOCK) {
            CloudState.User u = CloudState.currentUser();
            if (u == null) {
                return Dispatch.reply("onBindAccountEx", NO_USER, 0, "");
            }
            CloudState.User other = CloudState.userByAccount(account);
            if (other == u) {
                return Dispatch.reply("onBindAccountEx", EXIST, 0, "");
            }
            if (other == null) {
                u.accounts.add(new String[]{String.valueOf(accountType), account});
                u.syncCommonModule();
                return Dispatch.reply("onBindAccountEx", OK, 0, "");
            }
            String mergeToken = CloudState.newToken("merge:" + other.userId);
            CloudState.mergeTokens.put(mergeToken, other.userId);
            return Dispatch.reply("onBindAccountEx", OK, 1, mergeToken);
        }
    }

    /** The other user's accounts, groups and devices go to the signed-in user; the other user ends. */
    @Implementation
    protected int mergeAccount(String mergeToken) {
        synchronized (CloudState.LOCK) {
            CloudState.User u = CloudState.currentUser();
            if (u == null) {
                return Dispatch.reply("onMergeAccount", NO_USER, "", "");
            }
            String otherId = CloudState.mergeTokens.remove(mergeToken);
            CloudState.User other = otherId == null ? null : CloudState.users.get(otherId);
            if (other == null) {
                return Dispatch.reply("onMergeAccount", ERR, "", "");
            }
            u.accounts.addAll(other.accounts);
            u.syncCommonModule();
            for (CloudState.Group g : CloudState.groups.values()) {
                if (g.ownerId.equals(other.userId)) {
                    g.ownerId = u.userId;
                }
                String joined = g.users.remove(other.userId);
                if (joined != null) {
                    g.users.putIfAbsent(u.userId, joined);
                }
            }
            for (CloudState.DeviceState d : CloudState.devices.values()) {
                if (d.ownerId.equals(other.userId)) {
                    d.ownerId = u.userId;
                }
            }
            CloudState.users.remove(other.userId);
            return Dispatch.reply("onMergeAccount", OK, other.userId, u.userId);
        }
    }

    /** Stores the module's buss; the COMMON module's accounts stay those the cloud holds. */
    @Implementation
    protected int setOwnerModuleBuss(int moduleType, int moduleId, String buss) {
        synchronized (CloudState.LOCK) {
            CloudState.User u = CloudState.currentUser();
            if (u == null) {
                return common(NO_USER);
            }
            CloudState.Module m = u.modules.get(moduleType + "/" + moduleId);
            if (m == null) {
                m = new CloudState.Module(moduleType, moduleId);
                u.modules.put(moduleType + "/" + moduleId, m);
            }
            JsonElement json = parse(buss);
            if (json != null && json.isJsonObject()) {
                m.buss = json.getAsJsonObject();
                m.rawBuss = null;
            } else {
                m.rawBuss = buss;
            }
            if (moduleType == ModuleTypeEnum.COMMON.getType()) {
                u.syncCommonModule();
            }
            return common(OK);
        }
    }

    @Implementation
    protected int getPaasPlatAccessToken() {
        synchronized (CloudState.LOCK) {
            CloudState.User u = CloudState.currentUser();
            if (u == null) {
                return Dispatch.reply("onGetPaasPlatToken", NO_USER, "", 0, "");
            }
            String token = CloudState.newToken("paas:" + u.userId);
            CloudState.paasTokens.add(token);
            return Dispatch.reply("onGetPaasPlatToken", OK, token,
                    CloudState.PAAS_TOKEN_EXPIRE_SECONDS, CloudState.paasHost());
        }
    }

    @Implementation
    protected int getDomainAddrs(DomainHostInfo hostInfo) {
        synchronized (CloudState.LOCK) {
            hostInfo.setSaasDomain(CloudState.saasSignAddress);
        }
        return 0;
    }

    /** The file is kept in the cloud's file store; the answer is its file id. */
    @Implementation
    protected int upLoadLogToServer(String fileName, String fileDesc) {
        byte[] content;
        try {
            content = Files.readAllBytes(new File(fileName).toPath());
        } catch (IOException | RuntimeException e) {
            return Dispatch.reply("onUploadFile", "", ERR);
        }
        synchronized (CloudState.LOCK) {
            return Dispatch.reply("onUploadFile", CloudState.putFile(content), OK);
        }
    }

    // --- groups

    @Implementation
    protected int createGroup(String parentGid, String grpName, String grpDesc) {
        synchronized (CloudState.LOCK) {
            CloudState.User u = CloudState.currentUser();
            if (u == null) {
                return Dispatch.reply("onCreateGroup", "", "", NO_USER);
            }
            if (!parentGid.isEmpty() && memberGroup(parentGid) == null) {
                return Dispatch.reply("onCreateGroup", "", "", NO_GROUP);
            }
            CloudState.Group g = CloudState.createGroup(u.userId, parentGid, grpName, grpDesc, false);
            int id = Dispatch.reply("onCreateGroup", g.groupId, g.name, OK);
            if (parentGid.isEmpty()) {
                groupChanged(g.groupId, GroupConfigType.ALL);
            } else {
                groupChanged(parentGid, GroupConfigType.SONG_GROUP);
            }
            return id;
        }
    }

    @Implementation
    protected int setGroupInfo(String groupId, String groupName, String groupDesc) {
        synchronized (CloudState.LOCK) {
            int check = checkGroup(groupId);
            if (check != OK) {
                return common(check);
            }
            CloudState.Group g = CloudState.groups.get(groupId);
            g.name = groupName;
            g.desc = groupDesc;
            int id = common(OK);
            groupChanged(groupId, GroupConfigType.INFO);
            return id;
        }
    }

    @Implementation
    protected int refreshGroupInfo(String groupId) {
        synchronized (CloudState.LOCK) {
            int check = checkGroup(groupId);
            int id = common(check);
            if (check == OK) {
                groupChanged(groupId, GroupConfigType.ALL);
            }
            return id;
        }
    }

    @Implementation
    protected int addUserToGroupByUserId(String groupId, String userId, String role) {
        synchronized (CloudState.LOCK) {
            return addMember(groupId, CloudState.users.get(userId));
        }
    }

    @Implementation
    protected int addUserToGroupByAccount(String groupId, int accountType, String account, String role) {
        synchronized (CloudState.LOCK) {
            return addMember(groupId, CloudState.userByAccount(account));
        }
    }

    private static int addMember(String groupId, CloudState.User user) {
        int check = checkGroup(groupId);
        if (check != OK) {
            return common(check);
        }
        if (user == null) {
            return common(ERR);
        }
        CloudState.Group g = CloudState.groups.get(groupId);
        if (g.users.containsKey(user.userId)) {
            return common(EXIST);
        }
        g.users.put(user.userId, CloudState.now());
        int id = common(OK);
        groupChanged(groupId, GroupConfigType.USER);
        return id;
    }

    /** The owner can't be removed; only direct members can. */
    @Implementation
    protected int removeUserFromGroup(String groupId, String userId) {
        synchronized (CloudState.LOCK) {
            int check = checkGroup(groupId);
            if (check != OK) {
                return common(check);
            }
            CloudState.Group g = CloudState.groups.get(groupId);
            if (!g.users.containsKey(userId) || g.ownerId.equals(userId)) {
                return common(ERR);
            }
            g.users.remove(userId);
            int id = common(OK);
            groupChanged(groupId, GroupConfigType.USER);
            return id;
        }
    }

    @Implementation
    protected int exitGroup(String groupId) {
        synchronized (CloudState.LOCK) {
            int check = checkGroup(groupId);
            if (check != OK) {
                return common(check);
            }
            CloudState.Group g = CloudState.groups.get(groupId);
            String uid = CloudState.currentUserId;
            if (!g.users.containsKey(uid) || g.ownerId.equals(uid)) {
                return common(ERR);
            }
            g.users.remove(uid);
            int id = common(OK);
            groupChanged(groupId, GroupConfigType.USER);
            return id;
        }
    }

    // --- devices in groups

    /**
     * Binds a free device (known or not yet known to the cloud) to the group's owner and lists it
     * in the group. A device bound to another owner answers DEVICE_IS_IN_GROUP.
     */
    @Implementation
    protected int addDeviceToGroup(String groupId, String deviceId, String deviceName) {
        synchronized (CloudState.LOCK) {
            int check = checkGroup(groupId);
            if (check != OK) {
                return common(check);
            }
            if (deviceId.isEmpty()) {
                return common(ERR);
            }
            CloudState.Group g = CloudState.groups.get(groupId);
            if (g.devices.containsKey(deviceId)) {
                return common(EXIST);
            }
            CloudState.DeviceState known = CloudState.device(deviceId);
            if (known != null && !known.ownerId.isEmpty() && !known.ownerId.equals(g.ownerId)) {
                return common(IN_GROUP);
            }
            CloudState.DeviceState d = CloudState.deviceOrNew(deviceId);
            if (d.ownerId.isEmpty()) {
                d.ownerId = g.ownerId;
            }
            g.devices.put(deviceId, new CloudState.GroupDevice(deviceId, deviceName));
            int id = common(OK);
            groupChanged(groupId, GroupConfigType.DEVICE);
            Dispatch.push("onSaasDeviceStatusChanged", deviceId, d.status);
            return id;
        }
    }

    /** A device left in no group is free again. */
    @Implementation
    protected int removeDevice(String groupId, String deviceId) {
        synchronized (CloudState.LOCK) {
            int check = checkGroup(groupId);
            if (check != OK) {
                return common(check);
            }
            CloudState.Group g = CloudState.groups.get(groupId);
            if (g.devices.remove(deviceId) == null) {
                return common(ERR);
            }
            CloudState.releaseIfUngrouped(deviceId);
            int id = common(OK);
            groupChanged(groupId, GroupConfigType.DEVICE);
            return id;
        }
    }

    @Implementation
    protected int setDeviceInfoInGroup(String groupId, String deviceId, String deviceName, double lat, double lng) {
        synchronized (CloudState.LOCK) {
            int check = checkGroup(groupId);
            if (check != OK) {
                return common(check);
            }
            CloudState.GroupDevice gd = CloudState.groups.get(groupId).devices.get(deviceId);
            if (gd == null) {
                return common(ERR);
            }
            gd.name = deviceName;
            gd.lat = lat;
            gd.lng = lng;
            int id = common(OK);
            groupChanged(groupId, GroupConfigType.DEVICE);
            return id;
        }
    }

    // --- adding devices

    /** A fresh bind code of the signed-in user, which a device presents when it registers. */
    @Implementation
    protected int getDeviceBindCode(int autoBindFlag, String groupId) {
        synchronized (CloudState.LOCK) {
            CloudState.User u = CloudState.currentUser();
            if (u == null) {
                return Dispatch.reply("onGetBindCode", "", NO_USER);
            }
            if (!groupId.isEmpty() && memberGroup(groupId) == null) {
                return Dispatch.reply("onGetBindCode", "", NO_GROUP);
            }
            String code;
            do {
                String h = CloudState.hash("bind:" + u.userId + ":" + CloudState.nextSerial() + ":" + System.nanoTime(), 12);
                code = String.format("%08d", Long.parseLong(h, 16) % 100_000_000L);
            } while (CloudState.bindCodes.containsKey(code));
            CloudState.bindCodes.put(code, new CloudState.BindCode(code, u.userId, groupId, autoBindFlag));
            return Dispatch.reply("onGetBindCode", code, OK);
        }
    }

    /**
     * The device behind a bind code, device id or license: its id, status, owner and the owner's
     * nick name. A free device answers SUCCESS, one bound to the signed-in user ERR_EXIST, one bound
     * to someone else DEVICE_IS_IN_GROUP; a bind code no device registered with yet answers SUCCESS
     * with an empty device id, an id the cloud doesn't know ERR.
     */
    @Implementation
    protected int queryDeviceIdStatus(int idType, String id) {
        synchronized (CloudState.LOCK) {
            int offline = DeviceStatusEnum.OFFLINE.intValue();
            if (CloudState.currentUser() == null) {
                return Dispatch.reply("onQueryDeviceStatus", "", offline, "", "", NO_USER);
            }
            CloudState.DeviceState d;
            boolean known;
            if (idType == IDTypeEnum.BIND_CODE.getType()) {
                CloudState.BindCode bc = CloudState.bindCodes.get(id);
                known = bc != null;
                d = bc == null ? null : CloudState.device(bc.deviceId);
            } else if (idType == IDTypeEnum.DEVICE_ID.getType()) {
                d = CloudState.device(id);
                known = d != null;
            } else {
                d = CloudState.deviceByLicense(id);
                known = d != null;
            }
            if (!known) {
                return Dispatch.reply("onQueryDeviceStatus", "", offline, "", "", ERR);
            }
            if (d == null) {
                return Dispatch.reply("onQueryDeviceStatus", "", offline, "", "", OK);
            }
            return Dispatch.reply("onQueryDeviceStatus", d.deviceId, d.status, d.ownerId,
                    ownerNickName(d), ownerError(d, CloudState.currentUserId));
        }
    }

    // --- helpers

    private static int common(int error) {
        return Dispatch.reply("onCommonResult", error);
    }

    /** OK, or why the signed-in user can't act on the group. */
    private static int checkGroup(String groupId) {
        if (CloudState.currentUser() == null) {
            return NO_USER;
        }
        return memberGroup(groupId) == null ? NO_GROUP : OK;
    }

    private static CloudState.Group memberGroup(String groupId) {
        CloudState.Group g = CloudState.groups.get(groupId);
        return g != null && CloudState.isMember(g, CloudState.currentUserId) ? g : null;
    }

    private static void groupChanged(String groupId, GroupConfigType item) {
        Dispatch.push("onGroupItemChanged", groupId, item.getType());
    }

    static int ownerError(CloudState.DeviceState d, String userId) {
        if (d.ownerId.isEmpty()) {
            return OK;
        }
        return d.ownerId.equals(userId) ? EXIST : IN_GROUP;
    }

    static String ownerNickName(CloudState.DeviceState d) {
        CloudState.User owner = CloudState.users.get(d.ownerId);
        return owner == null ? "" : owner.nickName();
    }

    private static JsonElement parse(String text) {
        try {
            return JsonParser.parseString(text);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
