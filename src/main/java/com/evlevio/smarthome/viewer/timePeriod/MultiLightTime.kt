/*
 * Keeps one device's lamp time schedule as up to two time-alarm policies. They use either the
 * TIME_WHITE_LAMP_CTRL_1/CTRL_2 id pair or the CTRL_3/CTRL_4 pair, chosen by the constructor's
 * policyId. The init block loads the existing pair from the SDK into timePolicy1 and timePolicy2.
 * saveTimerPolicy splits a range that passes the day's end into a first policy ending at 86400 and
 * a second one starting at 1 on the next week bits, then writes them through a delete-then-set
 * callback chain. The switch, query and delete methods read or clear those two cached fields, so
 * the fields must stay in step with what the SDK holds.
 */
package com.evlevio.smarthome.viewer.timePeriod

import android.text.TextUtils
import com.evlevio.smarthome.viewer.api.HMViewerSdk
import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.bean.config.TimePolicyBean
import com.evlevio.smarthome.viewer.bean.output.OutputBean
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum
import com.evlevio.smarthome.viewer.constant.DefaultPolicyIDEnum
import com.evlevio.smarthome.viewer.util.DateUtil
import com.evlevio.smarthome.viewer.util.DateUtils
import com.hm.utils.HmLogUtils

/**
 * deviceId and policyId are stored only when deviceId is non-empty (see init); otherwise both
 * fields stay null and nothing is loaded.
 */
class MultiLightTime(deviceId: String?, policyId: DefaultPolicyIDEnum) : IBaseTimePolicy() {
    private val LOG_TAG = "MultiLightTime"
    /**
     * First policy of the pair: the whole saved range, or the part up to the day's end when the
     * range wraps past midnight.
     */
    var timePolicy1: TimePolicyBean? = null
    /**
     * Second policy of the pair, covering the part after midnight; null when the range fits in one
     * day, which isDayLong and isTimePeriod rely on.
     */
    var timePolicy2: TimePolicyBean? = null

    private var timePolicy3: TimePolicyBean? = null
    var deviceId: String? = null
    private var policyId: DefaultPolicyIDEnum? = null
    /**
     * Set by saveTimerPolicy when a second policy must be written; the set callback clears it
     * after the first write, so that same callback finishes the chain on its second success.
     */
    var isTwoRequest = false
    private fun initTimePolicy(deviceId: String?) {
        val list = HMViewerSdk.getInstance().newPolicyInstance().getTimeAlarmPolicyList(deviceId)
        // list!! throws if the SDK returns null; an empty list leaves every field unchanged, and a
        // later policy with the same id overwrites an earlier one.
        for (timePolicy in list!!) {
            HmLogUtils.d(LOG_TAG, "initTimePolicy deviceId:$deviceId ,timePolicy:$timePolicy")
            if (policyId ==  DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_1) {
                if (timePolicy.policyId ==  DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_1.intValue()) {
                    timePolicy1 = timePolicy
                } else if (timePolicy.policyId ==  DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_2.intValue()) {
                    timePolicy2 = timePolicy
                }
            } else if (policyId ==  DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_3) {
                if (timePolicy.policyId ==  DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_3.intValue()) {
                    timePolicy1 = timePolicy
                } else if (timePolicy.policyId ==  DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_4.intValue()) {
                    timePolicy2 = timePolicy
                }
            } else {
                // Reached only when policyId is neither CTRL_1 nor CTRL_3, including a null
                // policyId.
                if (timePolicy.policyId == 0) {
                    timePolicy3 = timePolicy
                    HmLogUtils.d(
                        LOG_TAG,
                        "initTimePolicy deviceId:$deviceId ,timePolicy3:$timePolicy3"
                    )
                }
            }
        }
    }

    override fun setTimePolicySwitch(isOpen: Boolean, callback: IResultCallback) {
        if (timePolicy1 == null) {
            // With no loaded policy a closed default is built, so turning the switch on can create
            // the first policy.
            timePolicy1 = initLampLightTimePolicy()
        }
        HmLogUtils.d(
            LOG_TAG,
            "setTimePolicySwitch deviceId:$deviceId ,isOpen:$isOpen ,timePolicy:$timePolicy1"
        )
        if (timePolicy1 != null) {
            // The switch writes under the first id of this instance's pair.
            timePolicy1!!.policyId =
                (if (policyId ==  DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_3)  DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_3 else  DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_1).intValue()
            timePolicy1?.isOpenFlag = isOpen
            timePolicy1?.outputList = getOutPutList(isOpen)
            HMViewerSdk.getInstance().newPolicyInstance().setTimerPolicy(deviceId, timePolicy1, object : IResultCallback {
                override fun onError(errorCode: Int) {
                    // Restores the cached flag after a failed write so isTimePolicyOpen keeps
                    // reporting the last accepted state.
                    timePolicy1?.isOpenFlag = !isOpen
                    callback.onError(errorCode)
                }

                override fun onSuccess() {
                    callback.onSuccess()
                }
            })
        } else {
            HmLogUtils.i(LOG_TAG, "setTimePolicySwitch timePolicy1 is null!")
        }
    }

    /**
     * Closed default bean under the CTRL_1 id; setTimePolicySwitch overwrites the id before
     * writing.
     */
    private fun initLampLightTimePolicy(): TimePolicyBean {
        val timePolicyBean = TimePolicyBean()
        timePolicyBean.policyId =  DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_1.intValue()
        timePolicyBean.isOpenFlag = false
        timePolicyBean.outputList = getOutPutList(false)
        return timePolicyBean
    }

    /**
     * Reads only the cached first policy, not the SDK; false when none is loaded.
     */
    override val isTimePolicyOpen: Boolean
        get() {
            HmLogUtils.d(LOG_TAG, "isTimePolicyOpen deviceId:$deviceId ,timePolicy:$timePolicy1")
            if (timePolicy1 != null) {
                return timePolicy1!!.isOpenFlag
            }
            return false
        }


    /**
     * True if any open policy of this instance's pair, on a day accepted by contantWeekDay, covers
     * the current time; the first match returns.
     */
    override val isIncludeCurrentTime: Boolean
        get() {
            if (TextUtils.isEmpty(deviceId)) {
                return false
            }
            val list = HMViewerSdk.getInstance().newPolicyInstance().getTimeAlarmPolicyList(deviceId)
            for (timePolicy in list!!) {
                // max is the lower id and min the upper id of the pair, so the check keeps
                // policies whose id lies between them inclusive.
                val max =
                    if (policyId ==  DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_1)  DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_1 else  DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_3
                val min =
                    if (policyId ==  DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_1)  DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_2 else  DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_4
                if (timePolicy.policyId >= max.intValue() && timePolicy.policyId <= min.intValue()) {
                    val timeMin = DateUtil.parseHourMin(System.currentTimeMillis())
                    val currentTime = DateUtils.timeToMin(timeMin!!)
                    if (contantWeekDay(timePolicy.weekFlag) && timePolicy.isOpenFlag) {
                        // The window opens 60 units before startTime; e.g. startTime 480 gives
                        // 420.
                        val startTime = timePolicy.startTime - 60
                        if (timePolicy.isOpenFlag && timePolicy.loopType == 2) {
                            // loopType 2 matches only when the shifted start lies from now to 10
                            // units ahead, e.g. now 415 with start 420.
                            if (currentTime <= startTime && startTime <= currentTime + 10) {
                                return true
                            }
                        }
                        if (timePolicy.loopType == 0) {
                            // Same-day range: true from startTime - 59 up to, but not including,
                            // endTime.
                            if (currentTime < timePolicy.endTime && timePolicy.startTime - 59 <= currentTime) {
                                return true
                            }
                        }
                        // Wrapped range (endTime before the shifted start): true after the start
                        // or before the end, e.g. start 1320, end 120, now 30.
                        if (timePolicy.loopType == 0 && timePolicy.endTime < startTime && (currentTime >= startTime || timePolicy.endTime > currentTime)) {
                            return true
                        }
                    }
                }
            }
            return false
        }


    /**
     * Deletes this pair's first id (CTRL_1 when policyId is null). On success the cached second
     * policy, if any, is deleted with the same callback object, whose next success clears both
     * fields and reports success.
     */
    override fun deleteTimerPolicy(callback: IResultCallback) {
        val policy = if (policyId != null) policyId else  DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_1
        HMViewerSdk.getInstance().newPolicyInstance().deleteTimerPolicy(deviceId, policy!!.intValue(), object : IResultCallback {
            override fun onError(errorCode: Int) {
                callback.onError(errorCode)
            }

            override fun onSuccess() {
                val secondPolicy = timePolicy2
                if (secondPolicy != null) {
                    // cleared before the second delete so its callback completes the chain
                    timePolicy2 = null
                    HMViewerSdk.getInstance().newPolicyInstance().deleteTimerPolicy(
                        deviceId, secondPolicy.policyId, this
                    )
                } else {
                    timePolicy1 = null
                    timePolicy2 = null
                    callback.onSuccess()
                }
            }
        })
    }

    /**
     * Same delete chain as above but starting from the given id; saveTimerPolicy uses it to remove
     * the second id before rewriting.
     */
    private fun deleteTimerPolicy(policyId: DefaultPolicyIDEnum, callback: IResultCallback) {
        HMViewerSdk.getInstance().newPolicyInstance().deleteTimerPolicy(deviceId, policyId.intValue(), object : IResultCallback {
            override fun onError(errorCode: Int) {
                callback.onError(errorCode)
            }

            override fun onSuccess() {
                val secondPolicy = timePolicy2
                if (secondPolicy != null) {
                    // cleared before the second delete so its callback completes the chain
                    timePolicy2 = null
                    HMViewerSdk.getInstance().newPolicyInstance().deleteTimerPolicy(
                        deviceId, secondPolicy.policyId, this
                    )
                } else {
                    timePolicy1 = null
                    timePolicy2 = null
                    callback.onSuccess()
                }
            }
        })
    }

    /**
     * Writes timeBean as one or two closed policies; a null bean reports error -1 without touching
     * the SDK.
     */
    override fun saveTimerPolicy(timeBean: TimePolicyBean?, callback: IResultCallback) {
        if (timeBean == null) {
            callback.onError(-1)
            return
        }
        // Reuses the cached first bean, so its fields change before any SDK call succeeds.
        val timePolicy: TimePolicyBean = if (timePolicy1 != null) {
            timePolicy1!!
        } else {
            TimePolicyBean()
        }
        timePolicy.startTime = timeBean.startTime
        // The first policy ends at endTime only when the range fits in one day; otherwise it is
        // capped at 86400, e.g. 79200..7200 becomes 79200..86400.
        if (timeBean.startTime <= timeBean.endTime && timeBean.endTime <= 86400) {
            timePolicy.endTime = timeBean.endTime
        } else {
            timePolicy.endTime = 86400
        }
        timePolicy.isOpenFlag = false
        timePolicy.weekFlag = timeBean.weekFlag
        timePolicy.loopType = 0
        timePolicy.outputList = getOutPutList(true)
        timePolicy.day = ""
        timePolicy.policyId =
            (if (policyId ==  DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_1)  DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_1 else  DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_3).intValue()
        // This local shadows the field; the callbacks below use this.timePolicy2 for the field and
        // timePolicy2 for the local.
        val timePolicy2: TimePolicyBean?
        if (timeBean.startTime > timeBean.endTime || timeBean.endTime > 86400) {
            timePolicy2 = if (this.timePolicy2 != null) this.timePolicy2 else TimePolicyBean()
            // The after-midnight part runs on the following days, so its week bits are moved one
            // position by getWeekDay.
            timePolicy2!!.weekFlag = getWeekDay(timeBean.weekFlag)
            timePolicy2.outputList = getOutPutList(true)
            timePolicy2.startTime = 1
            var endTime = timeBean.endTime
            // An end past the day is wrapped, e.g. 93600 % 86400 = 7200, giving a second policy
            // 1..7200.
            if (timeBean.endTime > 86400) {
                endTime %= 86400
            }
            timePolicy2.endTime = endTime
            timePolicy2.loopType = 0
            timePolicy2.isOpenFlag = false
            timePolicy2.policyId =
                (if (policyId ==  DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_1)  DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_2 else  DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_4).intValue()
            isTwoRequest = true
        } else {
            timePolicy2 = null
            isTwoRequest = false
        }
        // Deletes the second id first so a stale after-midnight policy does not survive a
        // single-day save, then writes the first policy.
        deleteTimerPolicy(
            if (policyId ==  DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_1)  DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_2 else  DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_4,
            object : IResultCallback {
                override fun onError(errorCode: Int) {
                    callback.onError(errorCode)
                }

                override fun onSuccess() {
                    this@MultiLightTime.timePolicy2 = null
                    HMViewerSdk.getInstance().newPolicyInstance().setTimerPolicy(
                        deviceId, timePolicy, object : IResultCallback {
                            override fun onSuccess() {
                                ZJLog.d("MuitiLightViewModle", " setTimePolicy onSuccess isTwoRequest:$isTwoRequest")
                                if (isTwoRequest) {
                                    timePolicy1 = timePolicy
                                    isTwoRequest = false
                                    // Writes the second policy with this same callback; with
                                    // isTwoRequest now false, its success takes the path below.
                                    HMViewerSdk.getInstance().newPolicyInstance().setTimerPolicy(deviceId, timePolicy2, this)
                                    return
                                }
                                timePolicy1 = timePolicy
                                // Caches the local second policy, or null for a single-day save,
                                // before reporting success.
                                this@MultiLightTime.timePolicy2 = timePolicy2
                                callback.onSuccess()
                            }

                            override fun onError(errorCode: Int) {
                                callback.onError(errorCode)
                            }
                        }
                    )
                }
            }
        )
    }

    /**
     * Builds a fresh one-item list aimed at the inner lamp with ioTId 0 and CtrlType 1; the result
     * is the same for either flag value.
     */
    private fun getOutPutList(isOpen: Boolean): ArrayList<OutputBean> {
        val outputBean = OutputBean()
        outputBean.ioTType = AIIoTTypeEnum.INNER_LAMP.intValue()
        outputBean.ioTId = 0
        outputBean.param = "{\"CtrlType\":\"1\"}"
        val list = ArrayList<OutputBean>()
        list.add(outputBean)
        return list
    }

    /**
     * Full-day range 0..86399 on all seven week bits (127). saveTimerPolicy replaces the open flag
     * and id, and because 0 <= 86399 <= 86400 writes one policy only.
     */
    override fun saveDayLong(callback: IResultCallback) {
        val timePolicyBean = TimePolicyBean()
        timePolicyBean.startTime = 0
        timePolicyBean.endTime = 86399
        timePolicyBean.isOpenFlag = true
        timePolicyBean.weekFlag = 127
        timePolicyBean.loopType = 0
        timePolicyBean.outputList = getOutPutList(true)
        timePolicyBean.day = ""
        timePolicyBean.policyId =  DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_1.intValue()
        saveTimerPolicy(timePolicyBean, callback)
    }

    /**
     * Full day means the first policy starts at 0, reaches at least 86399, and no second policy is
     * cached.
     */
    override fun isDayLong(): Boolean {
        if (timePolicy1 != null && timePolicy1 != null && timePolicy1!!.startTime == 0 && timePolicy1!!.endTime >= 86399 && timePolicy2 == null) {
            return true
        }
        return false
    }


    /**
     * A first policy shorter than the full day, or any second policy, counts as a time period.
     */
    override fun isTimePeriod(): Boolean {
        return if (timePolicy1 != null && (timePolicy1!!.startTime > 0 || timePolicy1!!.endTime < 86399)) {
            true
        } else timePolicy2 != null
    }

    /**
     * Moves each of the seven day bits up one position, and bit 64 wraps to bit 1; e.g. 5 (1|4)
     * gives 10 (2|8), 64 gives 1. 127 is returned as is.
     */
    private fun getWeekDay(weekFlag: Int): Int {
        if (weekFlag == 127) {
            return weekFlag
        }
        var newWeekFlag = 0
        if (weekFlag and 1 > 0) {
            newWeekFlag = newWeekFlag or 2
        }
        if (weekFlag and 2 > 0) {
            newWeekFlag = newWeekFlag or 4
        }
        if (weekFlag and 4 > 0) {
            newWeekFlag = newWeekFlag or 8
        }
        if (weekFlag and 8 > 0) {
            newWeekFlag = newWeekFlag or 16
        }
        if (weekFlag and 16 > 0) {
            newWeekFlag = newWeekFlag or 32
        }
        if (weekFlag and 32 > 0) {
            newWeekFlag = newWeekFlag or 64
        }
        if (weekFlag and 64 > 0) {
            newWeekFlag = newWeekFlag or 1
        }
        return newWeekFlag
    }

    /**
     * Runs after the property initializers, so the stored values here are not reset by the field
     * defaults above.
     */
    init {
        if (!TextUtils.isEmpty(deviceId)) {
            this.deviceId = deviceId
            this.policyId = policyId
            initTimePolicy(deviceId)
        }
    }
}
