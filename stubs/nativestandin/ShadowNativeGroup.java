/*
 * Under Robolectric these methods run in place of NativeGroup's native ones. Every list is built
 * afresh from CloudState, under CloudState.LOCK, on each call. An empty currentUserId, or no
 * current user for the module list, gives an empty list.
 */
package nativestandin;

import com.evlevio.smarthome.viewer.bean.config.InnerIoTBean;
import com.hm.saas.bean.GroupAccountBean;
import com.hm.saas.bean.GroupBean;
import com.hm.saas.bean.GroupDeviceBean;
import com.hm.saas.bean.GroupIdBean;
import com.hm.saas.bean.GroupUserBean;
import com.hm.saas.nativeimpl.NativeGroup;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the native side of com.hm.saas.nativeimpl.NativeGroup (libbusiness): the signed-in
 * user's group tree, the devices and users of those groups and the user's own modules, built
 * from {@link CloudState} at each read. Empty while nobody is signed in.
 */
@Implements(NativeGroup.class)
public class ShadowNativeGroup {

    @Implementation
    protected int init() {
        return 0;
    }

    /** Groups the user belongs to whose parent the user doesn't, each with its subtree. */
    @Implementation
    protected List<GroupBean> getGroupList() {
        synchronized (CloudState.LOCK) {
            List<GroupBean> out = new ArrayList<>();
            String uid = CloudState.currentUserId;
            if (uid.isEmpty()) {
                return out;
            }
            for (CloudState.Group g : CloudState.groupsOf(uid)) {
                CloudState.Group parent = CloudState.groups.get(g.parentId);
                if (parent == null || !CloudState.isMember(parent, uid)) {
                    out.add(groupBean(g));
                }
            }
            return out;
        }
    }

    @Implementation
    protected List<GroupDeviceBean> getGroupDeviceList() {
        synchronized (CloudState.LOCK) {
            List<GroupDeviceBean> out = new ArrayList<>();
            String uid = CloudState.currentUserId;
            if (uid.isEmpty()) {
                return out;
            }
            for (CloudState.Group g : CloudState.groupsOf(uid)) {
                for (CloudState.GroupDevice gd : g.devices.values()) {
                    CloudState.DeviceState d = CloudState.deviceOrNew(gd.deviceId);
                    out.add(new GroupDeviceBean(d.status, d.deviceType, d.deviceId, deviceName(gd, d),
                            d.license, g.groupId, gd.joinTime, d.offlineTime, "", gd.lat, gd.lng));
                }
            }
            return out;
        }
    }

    /** Direct members of the user's groups, each with the groups joined and the accounts. */
    @Implementation
    protected List<GroupUserBean> getGroupUserList() {
        synchronized (CloudState.LOCK) {
            Map<String, GroupUserBean> byUser = new LinkedHashMap<>();
            String uid = CloudState.currentUserId;
            if (uid.isEmpty()) {
                return new ArrayList<>();
            }
            for (CloudState.Group g : CloudState.groupsOf(uid)) {
                for (Map.Entry<String, String> member : g.users.entrySet()) {
                    CloudState.User u = CloudState.users.get(member.getKey());
                    if (u == null) {
                        continue;
                    }
                    GroupUserBean bean = byUser.get(u.userId);
                    if (bean == null) {
                        List<GroupAccountBean> accounts = new ArrayList<>();
                        for (String[] a : u.accounts) {
                            accounts.add(new GroupAccountBean(Integer.parseInt(a[0]), a[1]));
                        }
                        bean = new GroupUserBean(u.userId, u.nickName(), new ArrayList<>(), accounts);
                        byUser.put(u.userId, bean);
                    }
                    bean.getGroupIdList().add(new GroupIdBean(g.groupId, member.getValue()));
                }
            }
            return new ArrayList<>(byUser.values());
        }
    }

    @Implementation
    protected List<InnerIoTBean> getOwnerModuleList() {
        synchronized (CloudState.LOCK) {
            List<InnerIoTBean> out = new ArrayList<>();
            CloudState.User u = CloudState.currentUser();
            if (u == null) {
                return out;
            }
            for (CloudState.Module m : u.modules.values()) {
                InnerIoTBean bean = new InnerIoTBean();
                bean.setIotType(m.type);
                bean.setIoTId(m.id);
                bean.setOpenFlag(true);
                bean.setSupportFlag(true);
                bean.setProp(m.prop);
                bean.setBuss(m.buss());
                out.add(bean);
            }
            return out;
        }
    }

    /** The lists are read from the state at every call, so there is nothing to fetch again. */
    @Implementation
    protected int refreshDeviceList() {
        return 0;
    }

    static GroupBean groupBean(CloudState.Group g) {
        List<GroupBean> sons = new ArrayList<>();
        for (String child : g.children) {
            CloudState.Group c = CloudState.groups.get(child);
            if (c != null) {
                sons.add(groupBean(c));
            }
        }
        CloudState.User owner = CloudState.users.get(g.ownerId);
        return new GroupBean(g.createdByService, g.groupId, g.groupToken, g.name, g.ownerId,
                owner == null ? "" : owner.nickName(), g.createTime, g.devices.size(), g.users.size(), sons);
    }

    /** The name given in the group, else the device's own, else its id. */
    static String deviceName(CloudState.GroupDevice gd, CloudState.DeviceState d) {
        if (!gd.name.isEmpty()) {
            return gd.name;
        }
        return d.name.isEmpty() ? d.deviceId : d.name;
    }
}
