package com.ixvevan.ixvevan.flutter_ixvevan_sdk_v2

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import com.evlevio.smarthome.viewer.api.HMViewerSdk
import com.evlevio.smarthome.viewer.bean.config.PushInfoBean
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.constant.ErrorEnum
import com.evlevio.smarthome.viewer.constant.NetWorkTypeEnum
import com.evlevio.smarthome.viewer.constant.PushPlatformEnum
import com.evlevio.smarthome.viewer.util.EasySP
import com.hm.HmSdk
import com.hm.pass.bean.DeviceConnNetMode
import com.hm.pass.callback.GetDeviceConnNetCallback
import com.hm.pass.net.PaasNetManager
import com.hm.saas.api.impl.HMUserInfoManager
import com.lorraria.zhilian.testing.DartSide
import nativestandin.CloudState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowNetworkInfo
import serverstandin.ServerStandIn
import java.util.concurrent.atomic.AtomicBoolean

/** Jobs (SDK start, session and account) through the manager, login and my channels. */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {
  /**
   * Rebuilt in start() for every test, so replies and sent messages from one test are not seen by
   * the next.
   */
  private lateinit var dart: DartSide
  private val manager = "flutter_ixvevan_sdk_manager"
  private val login = "flutter_ixvevan_sdk_login"
  private val my = "flutter_ixvevan_sdk_my"

  /**
   * SDK codes as they appear in map["Code"]: err is the generic failure, noUser is
   * ErrorEnum.UTOKEN_NOT_EXIST.
   */
  private val err = ErrorEnum.ERR.intValue()
  private val noUser = ErrorEnum.UTOKEN_NOT_EXIST.intValue()

  @Before
  fun start() {
    // Reset comes first so no users, groups, tokens or SDK settings from an earlier test remain
    // when the new DartSide starts.
    CloudState.reset()
    dart = DartSide()
  }

  /**
   * HOST is the default; a different url is passed to show that a server change ends the stored
   * session.
   */
  private fun init(url: String = HOST) =
    dart.call(manager, "init_sdk", mapOf("companyId" to "c1", "appId" to "a1", "url" to url))!!

  /**
   * In these tests accountType 1 is used for the e-mail ACCOUNT and 2 for PHONE.
   */
  private fun login(account: String = ACCOUNT, type: Int = 1) =
    dart.call(login, "login_account_interface", mapOf("account" to account, "password" to "p1", "accountType" to type))!!

  /**
   * The trailing !! makes a call that gets no reply fail the test at once.
   */
  private fun my(method: String, args: Map<String, Any?>? = null) = dart.call(my, method, args)!!

  /**
   * Gives the raw value of data["isLogin"], so tests compare it with true or false through
   * assertEquals.
   */
  private fun isLogin() = dart.call(login, "check_login_account_interface")!!.data["isLogin"]

  /**
   * Null once the user has been deleted; the lock keeps the lookup consistent with the SDK's
   * writes to CloudState.
   */
  private fun user() = synchronized(CloudState.LOCK) { CloudState.userByAccount(ACCOUNT) }

  @Test
  fun initSdkConfiguresTheSdkAndRejectsAnEmptyCompanyId() {
    // An empty companyId is rejected before the SDK starts: companyId stays "" and started stays
    // false.
    val missing = dart.call(manager, "init_sdk", mapOf("companyId" to "", "appId" to "a1"))!!
    assertEquals("error" to "INVALID_INPUT", missing.kind to missing.code)
    assertEquals("" to false, CloudState.companyId to CloudState.started)

    assertEquals(true, init().value)
    assertEquals(listOf("c1", "a1", HOST, true),
      listOf(CloudState.companyId, CloudState.appId, CloudState.saasSignAddress, CloudState.started))
    assertEquals("https://$HOST", SdkConstant.baseUrl)
    // The modules got their managers: a login-module call answers instead of throwing.
    assertEquals(false, isLogin())
  }

  @Test
  fun pushTokenReachesTheCloudOnlyForAKnownPlatform() {
    init()
    // "apns" is not an accepted platform: the reply's Code is -1 and no push token fields are
    // stored.
    val bad = dart.call(manager, "init_set_push_token", mapOf("platform" to "apns", "pushToken" to "t0"))!!
    assertEquals(-1, bad.map["Code"])
    assertTrue(CloudState.pushToken.isEmpty())

    // "FCM" is accepted and stored lowercased as "fcm", next to the token and the three version
    // strings.
    val ok = dart.call(manager, "init_set_push_token", mapOf("platform" to "FCM", "pushToken" to "t1",
      "osVersion" to "15", "pushSdkVersion" to "24.0", "appVersion" to "1.2"))!!
    assertTrue(ok.code200)
    assertEquals(listOf("fcm", "t1", "15", "24.0", "1.2"),
      listOf("pushPlatform", "pushToken", "osVersion", "pushSdkVersion", "appVersion").map { CloudState.pushToken[it] })

    // The SDK's other form, with the versions in a bean, stores them in the same places.
    val done = AtomicBoolean()
    // Positional bean values: "16" lands in osVersion, "1.3" in appVersion, and "25.0" with "7"
    // are joined as "25.0_7" in pushSdkVersion.
    HmSdk.getSdkInstance().newUserInfoManager().setPushToken(PushInfoBean(PushPlatformEnum.FCM, "t2", "16", "1.3", "25.0", "7"),
      object : IResultCallback {
        // Either outcome ends the wait; the stored values, not the callback, decide the test.
        override fun onSuccess() = done.set(true)
        override fun onError(errorCode: Int) = done.set(true)
      })
    // waitFor polls the condition and answers false if it stays unmet, which fails the assertion.
    assertTrue(dart.waitFor { done.get() })
    assertEquals(listOf("t2", "16", "25.0_7", "1.3"),
      listOf("pushToken", "osVersion", "pushSdkVersion", "appVersion").map { CloudState.pushToken[it] })
  }

  @Test
  fun aNetworkChangeReachesTheSdk() {
    // The SDK registers its receiver once; an earlier test's application holds it.
    HMViewerSdk.getInstance().destroy()
    init()
    val app = RuntimeEnvironment.getApplication()
    // A connected TYPE_MOBILE network is expected to reach the SDK as NetWorkTypeEnum.SIM.
    shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
      NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED))
    app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
    assertTrue(dart.waitFor { CloudState.netWorkType == NetWorkTypeEnum.SIM.intValue() })
  }

  @Test
  fun paasTokenNeedsASessionAndTheAddressIsSet() {
    init()
    // The host and token given here land in CloudState's PaaS address and access token unchanged.
    assertTrue(dart.call(manager, "set_pass_environmentAddress", mapOf("paasHost" to "paas.h", "paasToken" to "pt"))!!.code200)
    assertEquals("paas.h" to "pt", CloudState.paasSignAddress to CloudState.paasAccessToken)

    // Without a session the PaaS token request is answered with noUser.
    assertEquals(noUser, dart.call(manager, "get_pass_token")!!.map["Code"])
    login()
    val token = dart.call(manager, "get_pass_token")!!
    assertTrue(token.code200)
    // After login the reply's paasHost is HOST, not the "paas.h" set above, and the token is one
    // the cloud issued.
    assertEquals(HOST, token.data["paasHost"])
    assertTrue(token.data["paasToken"] in CloudState.paasTokens)

    // PaaS requests carry the token; the request log shows it hidden.
    ServerStandIn.start()
    // Points the PaaS address at the local server with a token whose text is searched for in the
    // logs below.
    dart.call(manager, "set_pass_environmentAddress", mapOf("paasHost" to ServerStandIn.address(), "paasToken" to "pt-secret"))
    val answered = AtomicBoolean()
    // Either callback counts: only the request, and what it logged, matter here.
    PaasNetManager().getDeviceConnNetMode("LIC1", object : GetDeviceConnNetCallback {
      override fun onSuccess(deviceConnNetMode: DeviceConnNetMode) = answered.set(true)
      override fun onFailure(code: String, msg: String) = answered.set(true)
    })
    assertTrue(dart.waitFor { answered.get() })
    // The two tags are the TAG values of HmEnvRetrofit and CurlLoggerInterceptor. A line starting
    // with "Authorization" is the body logger's header line, which shows the header was sent.
    val logged = ShadowLog.getLogs().filter { it.tag == "HmEnvRetrofit" || it.tag == "CurlLogger" }.map { it.msg }
    assertTrue(logged.any { it.startsWith("Authorization") } && logged.any { it.startsWith("curl") })
    // The token set here, or one the SDK fetched for the session since.
    val tokens = synchronized(CloudState.LOCK) { CloudState.paasTokens + "pt-secret" }
    // No log line may contain any known token; both loggers print the Authorization value masked.
    assertTrue(logged.none { line -> tokens.any { it in line } })
  }

  @Test
  fun loginAutoLoginAndLogout() {
    init()
    // Without a password the login is refused as INVALID_INPUT and no session is created.
    val noPassword = dart.call(login, "login_account_interface", mapOf("account" to ACCOUNT))!!
    assertEquals("error" to "INVALID_INPUT", noPassword.kind to noPassword.code)
    assertEquals(false, isLogin())

    assertTrue(login().code200)
    assertEquals(true, isLogin())
    val userId = my("my_get_user_id").data["userId"]
    assertEquals(user()!!.userId, userId)
    // The user id and token the my channel reports are the ones the cloud holds for the current
    // session.
    assertEquals(CloudState.currentUserId to CloudState.currentUserToken,
      userId to my("my_get_user_token").data["userToken"])
    assertTrue(dart.call(login, "auto_login_account_interface")!!.code200)

    assertTrue(dart.call(login, "login_logout")!!.code200)
    assertEquals("", CloudState.currentUserId)
    assertEquals(false, isLogin())
    // After logout there is no stored token, so auto login answers noUser.
    assertEquals(noUser, dart.call(login, "auto_login_account_interface")!!.map["Code"])
  }

  @Test
  fun registerAndVerificationCode() {
    init()
    // An unregistered account answers err here, and a registered one answers 200 below.
    assertEquals(err, dart.call(login, "check_register_account_interface", mapOf("account" to ACCOUNT))!!.map["Code"])
    assertTrue(dart.call(login, "login_get_verify_code", mapOf("account" to ACCOUNT))!!.code200)
    assertEquals("INVALID_INPUT", dart.call(login, "login_get_verify_code", mapOf("account" to ""))!!.code)

    val register = mapOf("account" to ACCOUNT, "password" to "p1", "verifyCode" to "1234")
    assertTrue(dart.call(login, "register_new_account", register)!!.code200)
    assertEquals("p1", user()!!.password)
    assertTrue(dart.call(login, "check_register_account_interface", mapOf("account" to ACCOUNT))!!.code200)
    // A second registration of the same account gives ERR_EXIST, and dropping verifyCode gives
    // INVALID_INPUT.
    assertEquals(ErrorEnum.ERR_EXIST.intValue(), dart.call(login, "register_new_account", register)!!.map["Code"])
    assertEquals("INVALID_INPUT", dart.call(login, "register_new_account", register - "verifyCode")!!.code)
  }

  @Test
  fun passwordChangeAndReset() {
    init()
    login()
    // Without newPassword the change is refused and the password stays "p1".
    assertEquals("INVALID_INPUT", my("my_modify_password", mapOf("oldPassword" to "p1")).code)
    assertTrue(my("my_modify_password", mapOf("oldPassword" to "p1", "newPassword" to "p2")).code200)
    assertEquals("p2", user()!!.password)

    val reset = mapOf("account" to ACCOUNT, "newPassword" to "p3", "verifyCode" to "1")
    assertTrue(my("my_reset_password", reset).code200)
    assertEquals("p3", user()!!.password)
    // A reset for an account the cloud does not know answers err.
    assertEquals(err, my("my_reset_password", reset + ("account" to "nobody@x.com")).map["Code"])
  }

  @Test
  fun bindAFreeAccountAndMergeAnotherUsers() {
    init()
    login()
    val me = CloudState.currentUserId
    // PHONE belongs to no user, so it is bound straight to the current user: mergeFlag 0.
    val bindPhone = my("my_bind_account", mapOf("account" to PHONE, "accountType" to 2, "verifyCode" to "1"))
    assertEquals(200 to 0, bindPhone.map["Code"] to bindPhone.data["mergeFlag"])
    assertEquals(me, synchronized(CloudState.LOCK) { CloudState.userByAccount(PHONE)!!.userId })

    dart.call(login, "register_new_account", mapOf("account" to OTHER, "password" to "p", "verifyCode" to "1"))
    val bindOther = my("my_bind_account", mapOf("account" to OTHER, "accountType" to 1, "verifyCode" to "1"))
    // OTHER already has its own user, so binding answers mergeFlag 1 with a mergeToken in place of
    // binding.
    assertEquals(1, bindOther.data["mergeFlag"])
    val merge = mapOf("mergeToken" to bindOther.data["mergeToken"])
    assertTrue(my("my_merge_account", merge).code200)
    assertEquals(listOf(me), CloudState.users.keys.toList())
    // The merge leaves only the current user, holding its accounts in order ACCOUNT, PHONE, OTHER
    // (element 1 of each entry is the account).
    assertEquals(listOf(ACCOUNT, PHONE, OTHER), CloudState.users[me]!!.accounts.map { it[1] })
    // The same mergeToken does not work a second time.
    assertEquals(err, my("my_merge_account", merge).map["Code"])
    assertEquals("INVALID_INPUT", my("my_merge_account", mapOf("mergeToken" to "")).code)
  }

  @Test
  fun identityReadsAndTheCurrentAccountFollowsTheLoginType() {
    init()
    login()
    my("my_bind_account", mapOf("account" to PHONE, "accountType" to 2, "verifyCode" to "1"))
    dart.call(login, "login_logout")
    // Signs in again with the bound phone number, login type 2.
    assertTrue(login(PHONE, type = 2).code200)

    assertEquals(PHONE, my("my_get_current_login_account").data["currentLoginAccount"])
    // The nickname is still the e-mail account, since none has been set.
    assertEquals(ACCOUNT, my("my_get_user_nick_name").data["nickName"])
    assertEquals(ACCOUNT, my("my_get_account_by_type", mapOf("accountType" to 1)).data["account"])
    // Without accountType the answer follows the login type, so PHONE after a type-2 login.
    assertEquals(PHONE, my("my_get_account_by_type").data["account"])
    assertEquals(listOf(mapOf("accountType" to 1, "account" to ACCOUNT), mapOf("accountType" to 2, "account" to PHONE)),
      my("my_get_current_account_list").map["Data"])
    assertEquals(CloudState.currentUserId, my("my_get_user_id_by_account", mapOf("account" to ACCOUNT)).data["userId"])
    assertEquals(err, my("my_get_user_id_by_account", mapOf("account" to "nobody@x.com")).map["Code"])
  }

  @Test
  fun nickNameAndUserConfigAreWrittenToTheCommonModule() {
    init()
    // Nobody signed in: no user config module to write, still a reply.
    assertTrue(my("my_set_user_config_info").code200)
    login()
    assertTrue(my("my_modify_nick_name", mapOf("nickName" to "Bob")).code200)
    assertEquals("Bob", my("my_get_user_nick_name").data["nickName"])
    // The nickname is written to the user's common module under buss "Name".
    assertEquals("Bob", user()!!.commonModule().buss.get("Name").asString)
    // The rewrite keeps the module's accounts.
    assertEquals(ACCOUNT, my("my_get_account_by_type", mapOf("accountType" to 1)).data["account"])

    assertTrue(my("my_set_user_config_info").code200)
    assertEquals("Bob", my("my_get_user_nick_name").data["nickName"])
  }

  @Test
  fun deleteAccountRemovesTheUserAndTheSession() {
    init()
    login()
    val groups = CloudState.groups.size
    // Login leaves the user with at least one group, so the emptiness checked below comes from the
    // delete.
    assertTrue(groups > 0)
    assertTrue(my("delete_account").code200)
    assertTrue(CloudState.users.isEmpty() && CloudState.groups.isEmpty())
    assertEquals(false, isLogin())
    // No session left: refused before any request reaches the cloud (which would say UTOKEN_NOT_EXIST).
    assertEquals(err, my("delete_account").map["Code"])
  }

  /** HMUserInfoManager keeps the session in EasySP "user_info"; logout empties it. */
  @Test
  fun userManagerKeepsTheSessionInUserInfo() {
    init()
    login()
    // A separate HMUserInfoManager sees the same session through EasySP "user_info".
    val manager = HMUserInfoManager()
    val sp = EasySP.init(RuntimeEnvironment.getApplication(), "user_info")
    assertTrue(manager.isLogin)
    assertEquals(CloudState.currentUserId to CloudState.currentUserToken, manager.userId to manager.userToken)
    assertEquals(listOf(CloudState.currentUserId, CloudState.currentUserToken),
      listOf(sp.getString("userId"), sp.getString("userToken")))
    // -9 is the default passed to getInt; getting it back after logout shows no other accountType
    // was left behind.
    assertEquals(1, sp.getInt("accountType", -9))

    dart.call(login, "login_logout")
    assertFalse(manager.isLogin)
    assertEquals(listOf("", "", -9), listOf(sp.getString("userId"), sp.getString("userToken"), sp.getInt("accountType", -9)))
    // Logged out: refused before any request reaches the cloud.
    assertEquals(err, dart.call(login, "login_logout")!!.map["Code"])
  }

  /** A token the cloud no longer takes, or a new server domain, ends the stored session. */
  @Test
  fun storedSessionEndsWhenRejectedOrWhenTheServerChanges() {
    init()
    login()
    // Emptying the user's tokens in the cloud makes the stored session token invalid.
    synchronized(CloudState.LOCK) { user()!!.tokens.clear() }
    assertEquals(noUser, dart.call(login, "auto_login_account_interface")!!.map["Code"])
    assertEquals(false, isLogin())
    // The refused auto login also clears the locally stored userId.
    assertEquals("", HMUserInfoManager().userId)

    login()
    init()
    // init with the same host keeps the session; the call below with another host ends it.
    assertEquals(true, isLogin())
    init("other.example")
    assertEquals(false, isLogin())
  }

  private companion object {
    /**
     * Given without a scheme, as init_sdk receives it.
     */
    const val HOST = "svr.test.example"
    const val ACCOUNT = "ann@example.com"
    const val PHONE = "13800000001"
    const val OTHER = "bob@example.com"
  }
}
