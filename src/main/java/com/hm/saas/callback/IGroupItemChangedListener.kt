/*
 * Listener, not derived from IBaseCallback, that is told which item of a group changed.
 */
package com.hm.saas.callback

import com.hm.saas.constant.GroupConfigType

interface IGroupItemChangedListener {
    fun onGroupItemChanged(groupId: String, groupItem: GroupConfigType)
}
