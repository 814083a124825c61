/*
 * Builds the policy ID lists that mark recording policies: one card list, one cloud list, and a
 * combined list of both.
 */
package com.hm.pass.utils

import com.evlevio.smarthome.viewer.constant.DefaultPolicyIDEnum

internal val cardRecordPolicyIdList = mutableListOf<Int>().apply {
    add(DefaultPolicyIDEnum.CARD_RECORD_1.intValue())
    add(DefaultPolicyIDEnum.CARD_RECORD_2.intValue())
    // Adds every ID from 30 through 38 inclusive, nine entries, so the card list holds twelve IDs
    // in all.
    for (policyIdRange in 30..38) {
        add(policyIdRange)
    }
    add(DefaultPolicyIDEnum.CARD_WHOLE_WEEK.intValue())
}
internal val cloudRecordPolicyIdList = mutableListOf<Int>().apply {
    add(DefaultPolicyIDEnum.CLOUD_RECORD_3.intValue())
    add(DefaultPolicyIDEnum.CLOUD_RECORD_4.intValue())
    for (policyIdRange in 41..49) {
        add(policyIdRange)
    }
    add(DefaultPolicyIDEnum.CLOUD_WHOLE_WEEK.intValue())
}
/**
 * Copies both lists' contents once, at initialization, with card IDs first; later changes to
 * either source list do not show here.
 */
val allRecordPolicyIdList = mutableListOf<Int>().apply {
    addAll(cardRecordPolicyIdList)
    addAll(cloudRecordPolicyIdList)
}
