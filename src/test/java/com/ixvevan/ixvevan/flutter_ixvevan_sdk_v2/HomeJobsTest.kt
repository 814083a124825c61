/*
 * Drives the home jobs through the home, setting, add_equipment and notification channels and
 * checks the replies against the shared CloudState. The jobs are groups and their tree, devices in
 * groups, sharing with other users, device subscriptions and the inner IoT list. Each test resets
 * CloudState and makes a new DartSide, then logs in through initAndLogin or init_sdk and login.
 * Multi-user tests switch accounts with logout and login in between.
 */
package com.ixvevan.ixvevan.flutter_ixvevan_sdk_v2

import com.evlevio.smarthome.viewer.constant.DeviceStatusEnum
import com.evlevio.smarthome.viewer.constant.ErrorEnum
import com.google.gson.JsonParser
import com.hm.saas.constant.ModuleTypeEnum
import com.lorraria.zhilian.testing.DartSide
import nativestandin.CloudState
import nativestandin.Device
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import serverstandin.ServerStandIn

/** Jobs (groups, devices in groups, sharing, subscriptions, inner IoT) through the home channel. */
@RunWith(RobolectricTestRunner::class)
class HomeJobsTest {
  private lateinit var dart: DartSide
  private val home = "flutter_ixvevan_sdk_home"
  private val setting = "flutter_ixvevan_sdk_setting"
  /**
   * The channel that carries onDeviceP2PStatus events to Dart.
   */
  private val note = "flutter_ixvevan_sdk_delegate_notification"

  @Before
  fun start() {
    CloudState.reset()
    dart = DartSide()
  }

  private fun home(method: String, args: Map<String, Any?>? = null) = dart.call(home, method, args)!!

  @Suppress("UNCHECKED_CAST")
  private fun DartSide.Reply.list() = map["Data"] as List<Map<String, Any?>>

  private fun groups() = home("home_get_groupInfo_list").list()

  private fun myId() = CloudState.currentUserId

  /**
   * Takes CloudState.LOCK for the read, and !! fails the test if the group is missing.
   */
  private fun group(id: String) = synchronized(CloudState.LOCK) { CloudState.groups[id]!! }

  /**
   * Logging in an account not seen before also succeeds, as FRIEND's first login in these tests
   * shows.
   */
  private fun switchTo(account: String) {
    dart.call("flutter_ixvevan_sdk_login", "login_logout")
    assertTrue(dart.call("flutter_ixvevan_sdk_login", "login_account_interface",
      mapOf("account" to account, "password" to "p"))!!.code200)
  }

  @Test
  fun createChildRenameListQueryAndRefreshGroups() {
    dart.initAndLogin(ME)
    // A new user starts with one root group named after the account, with subGroupList null.
    val root = groups().single()
    assertEquals(listOf(ME, myId(), null), listOf(root["groupName"], root["ownerId"], root["subGroupList"]))

    val house = home("home_create_new_group", mapOf("groupName" to "House", "groupDes" to "d")).data["groupId"] as String
    val kids = home("home_create_new_child_group",
      mapOf("parentGid" to house, "groupName" to "Kids", "groupDes" to "k")).data["groupId"] as String
    assertTrue(home("home_set_groupInfo", mapOf("groupId" to house, "groupName" to "Home", "groupDes" to "d2")).code200)

    // The list shows top-level groups, with their children nested in subGroupList.
    val listed = groups().single { it["groupId"] == house }
    assertEquals("Home" to "d2", listed["groupName"] to group(house).desc)
    @Suppress("UNCHECKED_CAST")
    assertEquals(listOf(kids), (listed["subGroupList"] as List<Map<String, Any?>>).map { it["groupId"] })
    // The query searches the tree: the child is found below its parent.
    assertEquals("Kids", home("home_query_groupInfo", mapOf("groupId" to kids)).data["groupName"])
    assertNull(home("home_query_groupInfo", mapOf("groupId" to "nope")).map["Data"])

    assertTrue(home("home_refresh_groupInfo", mapOf("groupId" to kids)).code200)
    // An unknown group gives GROUPNOTHERE both for a refresh and as the parent of a new child.
    val noGroup = ErrorEnum.GROUPNOTHERE.intValue()
    assertEquals(noGroup, home("home_refresh_groupInfo", mapOf("groupId" to "nope")).map["Code"])
    assertEquals(noGroup, home("home_create_new_child_group",
      mapOf("parentGid" to "nope", "groupName" to "x", "groupDes" to "x")).map["Code"])
  }

  @Test
  fun deviceListCarriesOwnedThenSharedDevicesAndLookupFindsOne() {
    dart.initAndLogin(ME)
    // The friend adds a device and invites the first user to the friend's root group. This makes
    // the device reach the first user as a shared one.
    switchTo(FRIEND)
    dart.addDevice("cam-f", "Garden")
    val friendRoot = groups().single()["groupId"] as String
    home("home_invite_user_to_group_by_account", mapOf("groupId" to friendRoot, "account" to ME, "accountType" to 1))
    switchTo(ME)
    dart.addDevice("cam-m", "Door")
    Device.powerOff("cam-m")

    val list = home("smart_equipment_list_data").list()
    // Owned devices come before shared ones.
    assertEquals(listOf("cam-m", "cam-f"), list.map { it["deviceId"] })
    assertTrue(list.all { it.keys == DEVICE_KEYS })
    val (mine, shared) = list
    // An owned device that is powered off reports OFFLINE in both presence and deviceStatus, with
    // an offlineTime set.
    assertEquals(listOf("Door", true, myId(), ME, DeviceStatusEnum.OFFLINE.intValue(), DeviceStatusEnum.OFFLINE.intValue()),
      listOf(mine["deviceName"], mine["isOwnerBool"], mine["ownerId"], mine["ownerAccount"], mine["presence"], mine["deviceStatus"]))
    assertTrue((mine["offlineTime"] as String).isNotEmpty())
    // A shared device names its owner (the group owner's nick name) in sharePeople.
    assertEquals(listOf(false, friendRoot, FRIEND, 1),
      listOf(shared["isOwnerBool"], shared["groupId"], shared["sharePeople"], shared["presence"]))

    val found = home("home_query_group_device_info", mapOf("deviceId" to "cam-f")).data
    assertEquals(listOf("cam-f", "Garden", friendRoot, 1), listOf(found["deviceId"], found["deviceName"], found["groupId"], found["deviceStatus"]))
    // An unknown device is not an error: every value in the reply data is null.
    assertTrue(home("home_query_group_device_info", mapOf("deviceId" to "none")).data.values.all { it == null })
  }

  @Test
  fun addRemoveAndRenameADeviceThroughHomeAddAndSetting() {
    dart.initAndLogin(ME)
    val root = groups().single()["groupId"] as String
    val second = home("home_create_new_group", mapOf("groupName" to "Shop")).data["groupId"] as String
    Device.powerOn("cam1")

    assertTrue(home("home_add_device_to_group", mapOf("groupId" to root, "deviceId" to "cam1", "deviceName" to "Door")).code200)
    // Adding a device twice to the same group gives ERR_EXIST. Another group may hold it under its
    // own name.
    assertEquals(ErrorEnum.ERR_EXIST.intValue(), home("home_add_device_to_group",
      mapOf("groupId" to root, "deviceId" to "cam1", "deviceName" to "Door")).map["Code"])
    assertTrue(dart.call("flutter_ixvevan_sdk_add_equipment", "add_device_inGroup",
      mapOf("groupId" to second, "deviceId" to "cam1", "deviceName" to "Till"))!!.code200)
    assertEquals(listOf("Door", "Till"), listOf(root, second).map { group(it).devices["cam1"]!!.name })

    assertTrue(home("home_modify_device_name", mapOf("groupId" to root, "deviceId" to "cam1", "deviceName" to "Gate")).code200)
    assertTrue(dart.call(setting, "setting_modify_device_name",
      mapOf("groupId" to second, "deviceId" to "cam1", "deviceName" to "Cash"))!!.code200)
    assertEquals(listOf("Gate", "Cash"), listOf(root, second).map { group(it).devices["cam1"]!!.name })

    // Deleting from one group keeps the owner. Deleting from the last group clears ownerId to ""
    // and empties the list, and a further delete gives ERR.
    assertTrue(home("home_delete_device", mapOf("groupId" to root, "deviceId" to "cam1")).code200)
    assertEquals(myId(), CloudState.device("cam1").ownerId)
    assertTrue(dart.call(setting, "setting_delete_device", mapOf("groupId" to second, "deviceId" to "cam1"))!!.code200)
    assertEquals("" to 0, CloudState.device("cam1").ownerId to home("smart_equipment_list_data").list().size)
    assertEquals(ErrorEnum.ERR.intValue(),
      dart.call(setting, "setting_delete_device", mapOf("groupId" to second, "deviceId" to "cam1"))!!.map["Code"])
  }

  @Test
  fun shareAGroupWithMembersAndAShareLink() {
    // The SDK is pointed at ServerStandIn's address, so this test's share-link request goes to it.
    ServerStandIn.start()
    dart.call("flutter_ixvevan_sdk_manager", "init_sdk",
      mapOf("companyId" to "c1", "appId" to "a1", "url" to ServerStandIn.address()))
    // The friend logs in first so that a user with that account exists before the invite.
    dart.call("flutter_ixvevan_sdk_login", "login_account_interface", mapOf("account" to FRIEND, "password" to "p"))
    val friend = myId()
    switchTo(ME)
    val root = groups().single()["groupId"] as String

    assertTrue(home("home_invite_user_to_group_by_account", mapOf("groupId" to root, "account" to FRIEND, "accountType" to 1)).code200)
    // The user list holds the group owner first, then the invited friend with that friend's
    // accounts and groups.
    val users = home("home_get_user_list").list()
    assertEquals(listOf(myId(), friend), users.map { it["userId"] })
    assertEquals(listOf(mapOf("accountType" to 1, "account" to FRIEND)), users[1]["accountList"])
    @Suppress("UNCHECKED_CAST")
    assertEquals(listOf(root), (users[1]["groupList"] as List<Map<String, Any?>>).map { it["groupId"] })
    val friends = home("home_get_group_friend_list", mapOf("groupId" to root)).list()
    assertEquals(listOf(ME, FRIEND), friends.map { it["account"] })
    assertEquals(FRIEND, friends[1]["userName"])

    // Removing the friend leaves only the owner. Inviting by userId adds the friend back.
    assertTrue(home("home_remove_user", mapOf("groupId" to root, "userId" to friend)).code200)
    assertEquals(listOf(myId()), group(root).users.keys.toList())
    assertTrue(home("home_invite_user_to_group_by_user_id", mapOf("groupId" to root, "userId" to friend)).code200)
    assertTrue(friend in group(root).users)

    val link = dart.call(setting, "setting_generate_device_share_qr", mapOf("groupId" to root))!!
    assertTrue(link.code200)
    // Regex.escape makes the dots in the address literal. The link path ends in a word-character
    // id with the query flag=20.
    assertTrue((link.data["qrCodeUrl"] as String).matches(Regex("https://${Regex.escape(ServerStandIn.address())}/temp/links/\\w+\\?flag=20")))
    // A group the app doesn't know goes out without its token; the service refuses it.
    assertEquals(ErrorEnum.ERR.intValue(),
      dart.call(setting, "setting_generate_device_share_qr", mapOf("groupId" to "nope"))!!.map["Code"])

    switchTo(FRIEND)
    // After the friend leaves, the friend's list holds only groups the friend owns.
    assertTrue(home("home_user_exit_group", mapOf("groupId" to root)).code200)
    assertEquals(listOf(friend), groups().map { it["ownerId"] })
  }

  @Test
  fun subscriptionsReportEachDevicesP2PLink() {
    // The notification channel is told to listen before login. waitP2P later looks for the event
    // messages it sends.
    dart.call(note, "listen")
    dart.initAndLogin(ME)
    Device.powerOn("on1")
    Device.powerOn("off1")
    Device.powerOff("off1")

    // The entry without a deviceId is skipped: only the two ids are subscribed, in list order.
    val list = listOf(mapOf("deviceId" to "on1"), mapOf("deviceId" to "off1"), mapOf("name" to "no id"))
    assertTrue(home("subscribe_device_list", mapOf("device_list" to list)).code200)
    assertEquals(listOf("on1", "off1"), CloudState.subscribed.keys.toList())
    assertTrue(waitP2P(mapOf("deviceId" to "on1", "p2pFlag" to true, "errCode" to 0)))
    assertTrue(waitP2P(mapOf("deviceId" to "off1", "p2pFlag" to false, "errCode" to 0)))

    Device.powerOn("cam3")
    assertTrue(home("subscribe_one_device", mapOf("deviceId" to "cam3")).code200)
    assertTrue(waitP2P(mapOf("deviceId" to "cam3", "p2pFlag" to true, "errCode" to 0)))
    // A change after subscribing produces a new event: powering on1 off reports p2pFlag false.
    Device.powerOff("on1")
    assertTrue(waitP2P(mapOf("deviceId" to "on1", "p2pFlag" to false, "errCode" to 0)))
  }

  /**
   * Matches the whole arguments map exactly, so an extra or differing field doesn't count.
   */
  private fun waitP2P(params: Map<String, Any?>) = dart.waitFor {
    dart.sent(note, "event").any { it.arguments == mapOf("method" to "onDeviceP2PStatus", "params" to params) }
  }

  @Test
  fun innerIotListShowsTheUsersCommonModule() {
    dart.initAndLogin(ME)
    dart.call("flutter_ixvevan_sdk_my", "my_modify_nick_name", mapOf("nickName" to "Ann"))
    // Exactly one inner IoT entry exists, the user's COMMON module.
    val common = home("home_get_user_inner_iot_list").list().single()
    assertEquals(listOf(ModuleTypeEnum.COMMON.type, 1L, true, "", emptyList<Any>()),
      listOf(common["iotType"], common["IotId"], common["openFlag"], common["propInfo"], common["stAlgorithmList"]))
    // bussInfo is a JSON string. It holds the nick name as Name and the accounts as Accounts
    // entries.
    val buss = JsonParser.parseString(common["bussInfo"] as String).asJsonObject
    assertEquals("Ann", buss["Name"].asString)
    assertEquals(ME, buss["Accounts"].asJsonArray[0].asJsonObject["Account"].asString)
  }

  /** An empty or missing required field is refused with INVALID_INPUT before anything reaches the cloud. */
  @Test
  fun emptyRequiredFieldsAreRefusedWithInvalidInput() {
    dart.initAndLogin(ME)
    val root = groups().single()["groupId"] as String
    val add = "flutter_ixvevan_sdk_add_equipment"
    // Each entry pairs (channel, method) with arguments that leave a required field empty or
    // missing.
    val calls = listOf(
      home to "home_query_groupInfo" to mapOf("groupId" to ""),
      home to "home_create_new_child_group" to mapOf("parentGid" to root, "groupName" to "Kids"),
      home to "home_set_groupInfo" to mapOf("groupId" to root, "groupName" to "", "groupDes" to "d"),
      home to "home_refresh_groupInfo" to mapOf<String, Any>(),
      home to "home_add_device_to_group" to mapOf("groupId" to root, "deviceId" to "cam1"),
      home to "home_delete_device" to mapOf("groupId" to root, "deviceId" to ""),
      home to "home_modify_device_name" to mapOf("groupId" to root, "deviceId" to "cam1", "deviceName" to ""),
      home to "home_get_group_friend_list" to mapOf("groupId" to ""),
      home to "home_invite_user_to_group_by_user_id" to mapOf("groupId" to root, "userId" to ""),
      home to "home_invite_user_to_group_by_account" to mapOf("groupId" to root),
      home to "home_remove_user" to mapOf("groupId" to "", "userId" to "u"),
      home to "home_user_exit_group" to mapOf("groupId" to ""),
      home to "subscribe_device_list" to mapOf<String, Any>(),
      home to "subscribe_one_device" to mapOf("deviceId" to ""),
      add to "add_device_inGroup" to mapOf("groupId" to root, "deviceId" to "cam1", "deviceName" to ""),
      add to "addEquipment_search_equipment" to mapOf<String, Any>(),
      add to "addEquipment_connect_peripheral" to mapOf("wifiName" to "home", "wifiPsw" to "", "macAddress" to MAC),
      add to "addEquipment_connect_peripheral" to mapOf("wifiName" to "home", "wifiPsw" to "pw"),
      add to "cancel_bleDevice_byModel" to mapOf("macAddress" to ""),
      add to "start_addDevice_timeout" to mapOf<String, Any>(),
      add to "addEquipment_add_device_with_phone_scan_device" to mapOf("license" to ""),
      add to "addEquipment_add_device_with_device_scan_phone" to mapOf("wifiName" to ""),
      setting to "setting_delete_device" to mapOf("groupId" to root),
      setting to "setting_modify_device_name" to mapOf("groupId" to root, "deviceId" to "cam1"),
      setting to "setting_generate_device_share_qr" to mapOf("groupId" to ""),
    )
    for ((target, args) in calls) {
      val reply = dart.call(target.first, target.second, args)
      // The method name is the assertion message, so a failure names the call that wasn't refused.
      assertEquals(target.second, "error" to "INVALID_INPUT", reply?.kind to reply?.code)
    }
    // Nothing was created: still only the root group, no devices, subscriptions or new members.
    assertEquals(listOf(root), CloudState.groups.keys.toList())
    assertTrue(CloudState.devices.isEmpty() && CloudState.subscribed.isEmpty())
    // Except the QR call: it checks wifiName only once the bind code has come.
    assertEquals(1, CloudState.bindCodes.size)
    assertEquals(listOf(myId()), group(root).users.keys.toList())
  }

  private companion object {
    const val ME = "ann@example.com"
    const val FRIEND = "bob@example.com"
    const val MAC = "AA:BB:CC:DD:EE:01"
    /**
     * The exact set of keys every entry of smart_equipment_list_data must carry.
     */
    val DEVICE_KEYS = setOf("presence", "deviceType", "deviceId", "deviceName", "license", "groupId", "joinTime",
      "deviceStatus", "offlineTime", "lat", "lng", "ownerId", "isOwnerBool", "sharePeople", "ownerAccount",
      "isSupportCloud", "hasPurchased", "batteryType", "powerLevel", "isPowerSupply", "isGetChargingPowerLevel",
      "openPrivacyModeBool", "awakeAbility")
  }
}
