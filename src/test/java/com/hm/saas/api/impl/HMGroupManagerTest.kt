/*
 * Checks that the home module's group query searches the whole group tree. The test builds three
 * levels, each create call taking its parent's groupId from the previous reply, then queries the
 * deepest group. It expects code 200 with that group's id and name, and a reply whose Data is null
 * for an unknown id.
 */
package com.hm.saas.api.impl

import com.lorraria.zhilian.testing.DartSide
import nativestandin.CloudState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HMGroupManagerTest {
  @Before
  fun reset() = CloudState.reset()

  @Test
  fun queryGroupFindsAGroupNestedUnderItsParents() {
    val dart = DartSide()
    dart.initAndLogin()
    val home = dart.module("home")
    // The !! makes the test fail at once if a create call gets no reply, so a later lookup never
    // runs on a missing id.
    fun groupId(reply: DartSide.Reply?) = reply!!.data["groupId"] as String

    val top = groupId(dart.call(home, "home_create_new_group", mapOf("groupName" to "house", "groupDes" to "d")))
    val child = groupId(dart.call(home, "home_create_new_child_group",
      mapOf("parentGid" to top, "groupName" to "floor", "groupDes" to "d")))
    val grandchild = groupId(dart.call(home, "home_create_new_child_group",
      mapOf("parentGid" to child, "groupName" to "room", "groupDes" to "d")))

    val found = dart.call(home, "home_query_groupInfo", mapOf("groupId" to grandchild))!!
    assertEquals(200, found.map["Code"])
    assertEquals(grandchild, found.data["groupId"])
    assertEquals("room", found.data["groupName"])

    assertNull(dart.call(home, "home_query_groupInfo", mapOf("groupId" to "no-such-group"))!!.map["Data"])
  }
}
