/*
 * Keeps the recording time schedules of one device in memory and changes them through the SDK, for
 * cloud or card recording as chosen by recordTypeTimeEnum. initData reads the device's inner IoT
 * list and timer policies, sorts them into the two whole-week policies and the custom list, and
 * derives isAllDay, isCloseAllPolicy and canAppendDiyPolicy. Most change methods launch an IO job
 * that chains suspend wrappers around SDK callbacks, turns any thrown exception into false, then
 * on the main thread runs initData before onSuccess, or calls onError(-1). Every job and SDK task
 * is kept so release can cancel them. initData should run first, since the custom list and the
 * default local outputs come from it.
 */
package com.hm.pass.utils

import com.evlevio.smarthome.viewer.api.ITask
import com.evlevio.smarthome.viewer.api.policy.ITimeRecordPolicy
import com.evlevio.smarthome.viewer.api.policy.PolicyFactory
import com.evlevio.smarthome.viewer.bean.config.InnerIoTBean
import com.evlevio.smarthome.viewer.bean.config.TimePolicyBean
import com.evlevio.smarthome.viewer.bean.output.OutputBean
import com.evlevio.smarthome.viewer.bean.prop.RecordBuss
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum
import com.evlevio.smarthome.viewer.constant.DefaultPolicyIDEnum
import com.evlevio.smarthome.viewer.constant.RecordTypeTimeEnum
import com.google.gson.Gson
import com.hm.HmSdk
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 录像时间计划抽象
 */
class DeviceTimeRecordHelper(
    internal val deviceId: String,
    private val recordTypeTimeEnum: RecordTypeTimeEnum,
    private val maxPolicyCount: Int = 4
) {

    /**
     * Set by initData from the RECORD entry; setTimerPolicy uses its id and type as a default
     * output for local policies and leaves that output out when this is null.
     */
    private var recordIoT: InnerIoTBean? = null

    /**
     * Set by initData from the SNAP_SHORT entry and used the same way as recordIoT for the default
     * local outputs.
     */
    private var snapIoT: InnerIoTBean? = null

    //云录像全周录像计划
    internal var cloudWholeRecordPolicy: TimePolicyBean? = null

    //卡录像全周录像计划
    internal var cardWholeRecordPolicy: TimePolicyBean? = null

    //过滤云录像和卡录像的定时策略
    private val filterPolicyIdList: List<Int> = when (recordTypeTimeEnum) {
        // Custom policy ids allowed for this record type, with any other type getting the combined
        // list; initData keeps only custom policies whose id is here, and getEmptyPolicy picks new
        // ids from it.
        RecordTypeTimeEnum.CLOUD_RECORD_TIME_POLICY -> cloudRecordPolicyIdList
        RecordTypeTimeEnum.LOCAL_RECORD_TIME_POLICY -> cardRecordPolicyIdList
        else -> allRecordPolicyIdList
    }

    /**
     * Parsed from the record config's streamID string in initData, only for the local type with a
     * config present; resetData does not clear it, so otherwise it keeps its last value.
     */
    var localRecordStreamId = 0
    /**
     * isAllDay and isCloseAllPolicy are recomputed together at the end of initData for the cloud
     * and local types; for any other type they stay false after resetData.
     */
    var isAllDay = false
    var isCloseAllPolicy = false

    //是否可以添加计划
    var canAppendDiyPolicy = false

    /**
     * Custom policies of the filtered ids in SDK list order; refilled by each initData and edited
     * in place by openAllDiyPolicy and closeAllDiyPolicy.
     */
    val diyPolicyList: MutableList<TimePolicyBean> = ArrayList()

    //需要取消的数据请求
    private val requestTaskList = ArrayList<ITask>()
    /**
     * Cancelling one of these jobs in release also cancels its main-thread child, so no callback
     * or initData follows.
     */
    private val requestJobList = ArrayList<Job>()

    /**
     * Rebuilds all state synchronously from the SDK's lists and is called on the main thread after
     * each successful change; resetData runs first so that policies removed on the device do not
     * linger.
     */
    fun initData() {
        resetData()
        val innerIotList = HmSdk.getSdkInstance().newIoTInstance().getInnerIotList(deviceId)
        for (innerIoTBean in innerIotList) {
            // If several entries share a type, the last one wins.
            when (innerIoTBean.ioTType) {
                AIIoTTypeEnum.RECORD -> {
                    recordIoT = innerIoTBean
                }
                AIIoTTypeEnum.SNAP_SHORT -> {
                    snapIoT = innerIoTBean
                }
                else -> {

                }
            }
        }

        //查询策略列表
        val localOrCloudTimePolicyList =
            HmSdk.getSdkInstance().newPolicyInstance().getTimeAlarmPolicyList(deviceId)
        // Whole-week ids are checked before the filter list, so they never enter diyPolicyList
        // even if the filter list holds them.
        for (policyBean in localOrCloudTimePolicyList) {
            if (DefaultPolicyIDEnum.CLOUD_WHOLE_WEEK.intValue() == policyBean.policyId) {
                cloudWholeRecordPolicy = policyBean
            } else if (DefaultPolicyIDEnum.CARD_WHOLE_WEEK.intValue() == policyBean.policyId) {
                cardWholeRecordPolicy = policyBean
            } else if (filterPolicyIdList.contains(policyBean.policyId)) {
                diyPolicyList.add(policyBean)
            }
        }

        //如果是查询云录像计划,则需要判断云录像全周和用户自定义计划的开关情况
        if (recordTypeTimeEnum == RecordTypeTimeEnum.CLOUD_RECORD_TIME_POLICY) {

            // The locals shadow the fields so the fields change only once, after all checks.
            var isAllDay = false
            var isCloseAllPolicy = true

            //云录像全周录像状态
            isAllDay = cloudWholeRecordPolicy != null && cloudWholeRecordPolicy!!.isOpenFlag
            isCloseAllPolicy = !isAllDay

            //检查是否存在打开的定时计划
            for (diyPolicy in diyPolicyList) {
                // Any open custom policy forces both flags false, so whole-week open plus one open
                // custom policy still gives isAllDay false.
                if (diyPolicy.isOpenFlag) {
                    isAllDay = false
                    isCloseAllPolicy = false
                    break
                }
            }

            this.isAllDay = isAllDay
            this.isCloseAllPolicy = isCloseAllPolicy
        }


        //查询本地录像计划,则需要判断本地录像全周和用户自定义计划的开关情况
        if (recordTypeTimeEnum == RecordTypeTimeEnum.LOCAL_RECORD_TIME_POLICY) {
            // The record config is read fresh from the SDK rather than from recordIoT, so the
            // parsed buss string is the current one.
            val result = getRecordIot()
            val recordIoTBean = result.first
            val recordBuss = result.second
            var isAllDay = false
            var isCloseAllPolicy = false
            // Example: openFlag true with recordFull "1" gives isAllDay true and isCloseAllPolicy
            // false; openFlag true, recordFull "0" and the card whole-week closed or absent gives
            // false and true; openFlag false gives false and false.
            if (recordIoTBean != null && recordBuss != null) {
                if (!recordIoTBean.openFlag) {
                    isAllDay = false
                } else if (recordBuss.recordFull == "1") {
                    isAllDay = true
                } else {
                    isAllDay = cardWholeRecordPolicy != null && cardWholeRecordPolicy!!.isOpenFlag
                }

                if (recordIoTBean.openFlag && recordBuss.recordFull == "0") {
                    isCloseAllPolicy = !(cardWholeRecordPolicy != null && cardWholeRecordPolicy!!.isOpenFlag)
                } else {
                    isCloseAllPolicy = false
                }

                localRecordStreamId = recordBuss.streamID.toInt()
            } else {
                // Without a record entry or a parsable config the state counts as all closed,
                // unless the loop below finds an open custom policy.
                isCloseAllPolicy = true
            }

            //检查是否存在打开的定时计划
            for (diyPolicy in diyPolicyList) {
                if (diyPolicy.isOpenFlag) {
                    isAllDay = false
                    isCloseAllPolicy = false
                    break
                }
            }

            this.isAllDay = isAllDay
            this.isCloseAllPolicy = isCloseAllPolicy
        }

        // Example: with the default maxPolicyCount of 4, three custom policies allow one more and
        // four allow none.
        canAppendDiyPolicy = diyPolicyList.size < maxPolicyCount
    }


    /**
     * 变更录像码流
     */
    fun changeLocalStreamId(streamIndex: Int, callback: IResultCallback) {

        // The flow emits one Boolean, catch turns any exception from the SDK read or write into
        // false, and first() ends the flow after that value; the jobs below follow the same
        // pattern.
        val requestJob = CoroutineScope(Dispatchers.IO).launch {
            val result = flow {
                // Only this freshly parsed object is edited; the change reaches the device through
                // setRecordProp, and localRecordStreamId is refreshed by initData after success.
                val recordBuss = getRecordIot().second
                if (recordBuss == null) {
                    emit(false)
                } else {
                    recordBuss.streamID = streamIndex.toString()
                    emit(setRecordProp(recordBuss))
                }
            }.catch {
                emit(false)
            }.first()
            // As a child of requestJob, this main-thread block is cancelled along with it by
            // release.
            launch(Dispatchers.Main) {
                if (result) {
                    initData()
                    callback.onSuccess()
                } else {
                    callback.onError(-1)
                }
            }
        }
        requestJobList.add(requestJob)

    }


    /**
     * 变更为本地或者云端全天录像
     */
    fun changeToAllDayPolicy(callback: IResultCallback) {
        // For any record type other than cloud and local nothing is sent and the callback is never
        // called, here and in the other dispatchers below.
        if (recordTypeTimeEnum == RecordTypeTimeEnum.LOCAL_RECORD_TIME_POLICY) {
            saveLocalTimePolicy(callback)
        } else if (recordTypeTimeEnum == RecordTypeTimeEnum.CLOUD_RECORD_TIME_POLICY) {
            saveCloudTimePolicy(callback)
        }
    }

    /**
     * 关闭本地或云端全部的计划
     */
    fun closeAllPolicy(callback: IResultCallback) {

        // The local branch sets the flags before the request starts; initData recomputes them
        // after success, while on failure they keep these values.
        if (recordTypeTimeEnum == RecordTypeTimeEnum.LOCAL_RECORD_TIME_POLICY) {
            isCloseAllPolicy = true
            isAllDay = false
            closeLocalTimePolicy(callback)

        } else if (recordTypeTimeEnum == RecordTypeTimeEnum.CLOUD_RECORD_TIME_POLICY) {
            closeCloudTimePolicy(callback)
        }


    }


    /**
     * 获取一个可用于新增的自定义录像计划
     */
    fun getEmptyPolicy(): TimePolicyBean {
        // Free ids are those in the filter list not used by a current custom policy, and the first
        // free one in list order is taken; e.g. with ids 10, 11, 12 and 10 in use, 11 is chosen.
        val allPolicyIds = ArrayList<Int>().apply {
            addAll(filterPolicyIdList)
        }
        for (timePolicyBean in diyPolicyList) {
            allPolicyIds.remove(timePolicyBean.policyId)
        }
        // Throws IndexOutOfBoundsException when every id is in use, and the used ids are only as
        // current as the last initData.
        val nextPolicyId = allPolicyIds[0]

        // The bean is built here but not sent; passing it to addDiyPolicy saves it through
        // setTimerPolicy, which adds default outputs if its output list is empty.
        val timePolicy = PolicyFactory.getInstance().createTimeRecordPolicy(
            deviceId,
            recordTypeTimeEnum,
            ITimeRecordPolicy.Builder().policyId(nextPolicyId)
        )
        val timePolicyToAdd = timePolicy.timePolicyBean.apply {
            isOpenFlag = true
            startTime = 0
            endTime = 86399
            weekFlag = 127
        }
        return timePolicyToAdd
    }


    /**
     * 打开全部自定义录像计划
     */
    fun openAllDiyPolicy(callback: IResultCallback) {
        if (recordTypeTimeEnum == RecordTypeTimeEnum.CLOUD_RECORD_TIME_POLICY) {
            openCloudDiyPolicy(callback)
        } else if (recordTypeTimeEnum == RecordTypeTimeEnum.LOCAL_RECORD_TIME_POLICY) {
            openLocalDiyPolicy(callback)
        }
    }

    /**
     * 打开全部本地用户计划
     */
    private fun openLocalDiyPolicy(callback: IResultCallback) {
        // changeCardWholePolicy always returns a bean, building a closed card whole-week policy
        // when none was loaded, so one is saved to the device even if it did not exist there.
        val requestJob = CoroutineScope(Dispatchers.IO).launch {
            // The recordFull reset is awaited first; its failure fails the whole request.
            val result = flow {
                //1.关闭录像IoT中的全时录像
                //2.关闭卡录像全周计划并打开全部的定时计划
                var isSuccess = resetRecordFull() && setTimerPolicy(
                    changeCardWholePolicy(false),
                    RecordTypeTimeEnum.LOCAL_RECORD_TIME_POLICY
                )
                // Custom policies are opened only after the card whole-week close succeeds;
                // nothing rolls back if a later step fails.
                if (isSuccess) {
                    isSuccess = openAllDiyPolicy(RecordTypeTimeEnum.LOCAL_RECORD_TIME_POLICY)
                }
                emit(isSuccess)
            }.catch {
                emit(false)
            }.first()
            launch(Dispatchers.Main) {
                if (result) {
                    initData()
                    callback.onSuccess()
                } else {
                    callback.onError(-1)
                }
            }
        }
        requestJobList.add(requestJob)
    }

    /**
     * 打开全部云录用户计划
     */
    private fun openCloudDiyPolicy(callback: IResultCallback) {
        val requestJob = CoroutineScope(Dispatchers.IO).launch {
            val result = flow {
                var isSuccess = true
                // Read into a local once so the check and the send use the same bean; when it is
                // absent or already closed, isSuccess stays true and only custom policies change.
                val wholePolicy = cloudWholeRecordPolicy
                if (wholePolicy != null && wholePolicy.isOpenFlag) {
                    // The loaded bean is edited in place before sending; initData replaces it
                    // after success.
                    wholePolicy.isOpenFlag = false
                    isSuccess = setTimerPolicy(wholePolicy, RecordTypeTimeEnum.CLOUD_RECORD_TIME_POLICY)
                }
                if (isSuccess) {
                    isSuccess = openAllDiyPolicy(RecordTypeTimeEnum.CLOUD_RECORD_TIME_POLICY)
                }
                emit(isSuccess)
            }.catch {
                emit(false)
            }.first()
            launch(Dispatchers.Main) {
                if (result) {
                    initData()
                    callback.onSuccess()
                } else {
                    callback.onError(-1)
                }
            }
        }
        requestJobList.add(requestJob)
    }


    /**
     * 添加自定义录像计划
     */
    fun addDiyPolicy(timePolicy: TimePolicyBean, callback: IResultCallback) {
        if (recordTypeTimeEnum == RecordTypeTimeEnum.CLOUD_RECORD_TIME_POLICY) {
            addCloudDiyPolicy(timePolicy, callback)
        } else if (recordTypeTimeEnum == RecordTypeTimeEnum.LOCAL_RECORD_TIME_POLICY) {
            addLocalDiyPolicy(timePolicy, callback)
        }
    }


    /**
     * 添加自定义云录像计划
     */
    private fun addCloudDiyPolicy(
        timePolicy: TimePolicyBean,
        callback: IResultCallback
    ) {
        // Sends the given bean, adding default outputs only when its list is empty; a new policy
        // needs a free custom id, which getEmptyPolicy supplies.
        val requestJob = CoroutineScope(Dispatchers.IO).launch {
            val result = flow {
                emit(setTimerPolicy(timePolicy, RecordTypeTimeEnum.CLOUD_RECORD_TIME_POLICY))
            }.catch {
                emit(false)
            }.first()
            launch(Dispatchers.Main) {
                if (result) {
                    initData()
                    callback.onSuccess()
                } else {
                    callback.onError(-1)
                }
            }
        }
        requestJobList.add(requestJob)

    }

    /**
     * 添加自定义本地录像计划
     */
    private fun addLocalDiyPolicy(
        timePolicy: TimePolicyBean,
        callback: IResultCallback
    ) {
        // Same as the cloud variant, except that empty outputs are filled from recordIoT and
        // snapIoT.
        val requestJob = CoroutineScope(Dispatchers.IO).launch {
            val result = flow {
                emit(setTimerPolicy(timePolicy, RecordTypeTimeEnum.LOCAL_RECORD_TIME_POLICY))
            }.catch {
                emit(false)
            }.first()
            launch(Dispatchers.Main) {
                if (result) {
                    initData()
                    callback.onSuccess()
                } else {
                    callback.onError(-1)
                }
            }
        }
        requestJobList.add(requestJob)

    }

    /**
     * 删除录像计划
     */
    fun deleteDiyPolicy(policyId: Int, callback: IResultCallback) {
        // Uses the SDK callback directly instead of a coroutine, so the SDK's own error code is
        // passed on rather than -1; the task is kept for release.
        val requestTask = HmSdk.getSdkInstance().newPolicyInstance().deleteTimerPolicy(deviceId, policyId,
            object : IResultCallback {
                override fun onSuccess() {
                    initData()
                    callback.onSuccess()
                }

                override fun onError(error: Int) {
                    callback.onError(error)
                }
            })
        requestTaskList.add(requestTask)
    }


    /**
     * 关闭云端计划
     */
    private fun closeCloudTimePolicy(callback: IResultCallback) {
        // Unlike the local variant, the flags are not changed up front and the record config is
        // not touched.
        val requestJob = CoroutineScope(Dispatchers.IO).launch {
            val result = flow {
                var isSuccess = true
                val wholePolicy = cloudWholeRecordPolicy
                if (wholePolicy != null && wholePolicy.isOpenFlag) {
                    wholePolicy.isOpenFlag = false
                    isSuccess = setTimerPolicy(wholePolicy, RecordTypeTimeEnum.CLOUD_RECORD_TIME_POLICY)
                }
                if (isSuccess) {
                    isSuccess = closeAllDiyPolicy(RecordTypeTimeEnum.CLOUD_RECORD_TIME_POLICY)
                }
                emit(isSuccess)
            }.catch {
                emit(false)
            }.first()
            launch(Dispatchers.Main) {
                if (result) {
                    initData()
                    callback.onSuccess()
                } else {
                    callback.onError(-1)
                }
            }
        }
        requestJobList.add(requestJob)
    }

    /**
     * 关闭所有本地计划
     */
    private fun closeLocalTimePolicy(callback: IResultCallback) {

        val requestJob = CoroutineScope(Dispatchers.IO).launch {
            val result = flow {
                //1.关闭录像IoT中的全时录像
                //2.关闭卡录像全周计划和全部的定时计划
                var isSuccess = resetRecordFull() && setTimerPolicy(
                    changeCardWholePolicy(false),
                    RecordTypeTimeEnum.LOCAL_RECORD_TIME_POLICY
                )
                // Custom policies are closed only after the config reset and the card whole-week
                // save succeed; steps already done stay applied if a later one fails.
                if (isSuccess) {
                    isSuccess = closeAllDiyPolicy(RecordTypeTimeEnum.LOCAL_RECORD_TIME_POLICY)
                }
                emit(isSuccess)
            }.catch {
                emit(false)
            }.first()
            launch(Dispatchers.Main) {
                if (result) {
                    initData()
                    callback.onSuccess()
                } else {
                    callback.onError(-1)
                }
            }
        }
        requestJobList.add(requestJob)
    }

    /**
     * 改变卡录像全周录像的开关状态
     * @param openFlag true 打开,false:关闭
     * @return 卡录像全周计划
     */
    internal fun changeCardWholePolicy(openFlag: Boolean): TimePolicyBean {
        // Builds the bean with the CARD_WHOLE_WEEK id when none was loaded and otherwise edits the
        // loaded one in place; either way the field holds the result, so later calls reuse it
        // until initData reloads, and nothing is sent here.
        if (cardWholeRecordPolicy == null) {
            //构造全周录像策略
            val coverTimer = PolicyFactory.getInstance().createTimeRecordPolicy(
                deviceId, RecordTypeTimeEnum.LOCAL_RECORD_TIME_POLICY,
                ITimeRecordPolicy.Builder().policyId(DefaultPolicyIDEnum.CARD_WHOLE_WEEK.intValue())
            )
            var timePolicyBean = coverTimer.timePolicyBean.apply {
                isOpenFlag = openFlag
                startTime = 0
                endTime = 86400
                weekFlag = 127
            }
            cardWholeRecordPolicy = timePolicyBean
        } else {
            cardWholeRecordPolicy!!.apply {
                isOpenFlag = openFlag
                startTime = 0
                endTime = 86400
                weekFlag = 127
            }
        }
        return cardWholeRecordPolicy!!
    }

    /**
     * 释放资源
     */
    fun release() {
        // The safe call allows null tasks; clearing both lists drops the references so a later
        // release does not cancel them again.
        requestTaskList.forEach {
            it?.cancelRequest()
        }
        requestTaskList.clear()

        requestJobList.forEach {
            it.cancel()
        }
        requestJobList.clear()
    }


    /**
     * 保存云全周计划
     * @param isFromCard 是否由卡录像操作发起,true:仅关闭录像IoT中的全时录像且不回调结果
     */
    private fun saveCloudTimePolicy(callback: IResultCallback?, isFromCard: Boolean = false) {
        val requestJob = CoroutineScope(Dispatchers.IO).launch {
            val result = flow {
                // In this branch only the record config is reset, with the same steps as
                // resetRecordFull, no cloud policy is sent, and the result is dropped below.
                if (isFromCard) {
                    val recordBuss = getRecordIot().second
                    if (recordBuss == null || recordBuss.recordFull == "0") {
                        emit(true)
                    } else {
                        recordBuss.recordFull = "0"
                        emit(setRecordProp(recordBuss))
                    }
                } else {
                    // Reuses the loaded cloud whole-week bean or builds one with the
                    // CLOUD_WHOLE_WEEK id, storing it in the field before sending.
                    val wholePolicy = cloudWholeRecordPolicy ?: PolicyFactory.getInstance().createTimeRecordPolicy(
                        deviceId, RecordTypeTimeEnum.CLOUD_RECORD_TIME_POLICY,
                        ITimeRecordPolicy.Builder().policyId(DefaultPolicyIDEnum.CLOUD_WHOLE_WEEK.intValue())
                    ).timePolicyBean
                    wholePolicy.apply {
                        isOpenFlag = true
                        startTime = 0
                        endTime = 86400
                        weekFlag = 127
                    }
                    cloudWholeRecordPolicy = wholePolicy
                    var isSuccess = setTimerPolicy(wholePolicy, RecordTypeTimeEnum.CLOUD_RECORD_TIME_POLICY)
                    // Custom cloud policies are closed only after the whole-week save succeeds,
                    // which leaves the state that initData reads as all day: whole-week open, none
                    // custom open.
                    if (isSuccess) {
                        isSuccess = closeAllDiyPolicy(RecordTypeTimeEnum.CLOUD_RECORD_TIME_POLICY)
                    }
                    emit(isSuccess)
                }
            }.catch {
                emit(false)
            }.first()
            launch(Dispatchers.Main) {
                // With isFromCard true neither initData nor the callback runs.
                if (isFromCard) {
                    return@launch
                }
                if (result) {
                    initData()
                    callback?.onSuccess()
                } else {
                    callback?.onError(-1)
                }
            }
        }
        requestJobList.add(requestJob)
    }

    /**
     * 保存卡录像全周计划
     */
    private fun saveLocalTimePolicy(callback: IResultCallback) {
        val requestJob = CoroutineScope(Dispatchers.IO).launch {
            val result = flow {
                //关闭录像IoT中的全时录像
                var isSuccess = resetRecordFull() && setTimerPolicy(
                    changeCardWholePolicy(true),
                    RecordTypeTimeEnum.LOCAL_RECORD_TIME_POLICY
                )
                // The order is reset config, open card whole-week, close custom policies; after
                // success initData gives isAllDay true only if the record entry is open, because
                // recordFull is now "0".
                if (isSuccess) {
                    isSuccess = closeAllDiyPolicy(RecordTypeTimeEnum.LOCAL_RECORD_TIME_POLICY)
                }
                emit(isSuccess)
            }.catch {
                emit(false)
            }.first()
            launch(Dispatchers.Main) {
                if (result) {
                    initData()
                    callback.onSuccess()
                } else {
                    callback.onError(-1)
                }
            }
        }
        requestJobList.add(requestJob)
    }


    /**
     * 获取主机录像IoT和录像配置
     */
    internal val recordIot: Pair<InnerIoTBean?, RecordBuss?> get() = getRecordIot()

    /**
     * Reads the SDK list on every call, so each caller gets its own parsed RecordBuss to edit
     * before setRecordProp; with several record entries the last wins, and a null buss string
     * parses to null.
     */
    private fun getRecordIot(): Pair<InnerIoTBean?, RecordBuss?> {
        val iotList = HmSdk.getSdkInstance().newIoTInstance().getInnerIotList(deviceId)
        var recordIotBean: InnerIoTBean? = null
        var recordBuss: RecordBuss? = null
        for (innerIoTBean in iotList) {
            if (innerIoTBean.iotType == AIIoTTypeEnum.RECORD.intValue()) {
                recordBuss = Gson().fromJson(
                    innerIoTBean.buss,
                    RecordBuss::class.java
                )
                recordIotBean = innerIoTBean
            }
        }
        return Pair(recordIotBean, recordBuss)
    }


    /**
     * 云端录像默认参数配置
     */
    private fun getCloudRecordDefaultAction(): ArrayList<OutputBean> {
        //云端录像全周计划默认输出参数
        val list = ArrayList<OutputBean>()

        // Cloud outputs use ioTId 0 and the CLOUD_RECORD type rather than an entry from the IoT
        // list, so they do not depend on initData.
        val param = "{\"CtrlType\":\"1\",\"StreamID\":\"0\",\"Duration\":\"600\"}"
        val bean = OutputBean()
        bean.ioTId = 0
        bean.ioTType = AIIoTTypeEnum.CLOUD_RECORD.intValue()
        bean.param = param
        list.add(bean)
        return list
    }

    /**
     * 本地录像默认参数配置
     */
    private fun getLocalRecordDefaultAction(): ArrayList<OutputBean> {

        //本地录像全周计划默认输出参数
        val list = ArrayList<OutputBean>()
        // Each output is added only if initData found its entry; with neither, the list stays
        // empty and the policy is sent without outputs.
        if (recordIoT != null) {
            val recordParam = "{\"CtrlType\":\"1\",\"StreamID\":\"0\",\"Duration\":\"600\"}"
            val recordBean = OutputBean()
            recordBean.ioTId = recordIoT!!.ioTId
            recordBean.ioTType = recordIoT!!.ioTType.intValue()
            recordBean.param = recordParam
            list.add(recordBean)
        }
        if (snapIoT != null) {
            val snapParam = "{\"PicType\":\"2\",\"Interval\":\"30\",\"GifFlag\":\"0\"}"
            val snapBean = OutputBean()
            snapBean.ioTId = snapIoT!!.ioTId
            snapBean.ioTType = snapIoT!!.ioTType.intValue()
            snapBean.param = snapParam
            list.add(snapBean)
        }

        return list
    }

    /**
     * 打开所有的录像计划
     * @return 是否全部打开成功
     */
    internal suspend fun openAllDiyPolicy(recordTypeTimeEnum: RecordTypeTimeEnum): Boolean {
        // openCount counts policies that needed changing and count those the SDK accepted; e.g.
        // two closed policies with one failure give 2 vs 1 and false, while an empty or all-open
        // list gives 0 vs 0 and true. Every policy is tried in turn even after a failure, as
        // setTimerPolicy suspends until its callback.
        var count = 0
        var openCount = 0
        diyPolicyList.forEach { timePolicy ->
            if (!timePolicy.isOpenFlag) {
                openCount++
                timePolicy.isOpenFlag = true
                if (setTimerPolicy(timePolicy, recordTypeTimeEnum)) {
                    count++
                }
            }
        }
        return openCount == count
    }

    /**
     * 关闭所有的录像计划
     * @return 是否全部关闭成功
     */
    internal suspend fun closeAllDiyPolicy(recordTypeTimeEnum: RecordTypeTimeEnum): Boolean {
        // Mirror of openAllDiyPolicy for open policies; the flag is flipped on the list bean
        // before sending, so the sent bean carries the closed state.
        var count = 0
        var openCount = 0
        diyPolicyList.forEach { timePolicy ->
            if (timePolicy.isOpenFlag) {
                openCount++
                timePolicy.isOpenFlag = false
                if (setTimerPolicy(timePolicy, recordTypeTimeEnum)) {
                    count++
                }
            }
        }
        return openCount == count
    }


    /**
     * 添加或者修改策略
     * @param timePolicyBean 需要操作的策略
     * @param type 策略类型
     * @return 是否成功
     */
    internal suspend fun setTimerPolicy(timePolicyBean: TimePolicyBean, type: RecordTypeTimeEnum): Boolean =
        suspendCancellableCoroutine { coroutine ->
            if (timePolicyBean.outputList.isEmpty()) {
                // Defaults are added only to an empty output list, so existing outputs are kept;
                // for other record types the list stays empty.
                if (type == RecordTypeTimeEnum.LOCAL_RECORD_TIME_POLICY) {
                    timePolicyBean.outputList.addAll(getLocalRecordDefaultAction())
                } else if (type == RecordTypeTimeEnum.CLOUD_RECORD_TIME_POLICY) {
                    timePolicyBean.outputList.addAll(getCloudRecordDefaultAction())
                }
            }
            // Suspends until the SDK calls back, mapping onSuccess to true and onError to false;
            // an error code is never thrown, so only exceptions from the call itself reach the
            // callers' catch.
            val requestTask = HmSdk.getSdkInstance().newPolicyInstance().setTimerPolicy(deviceId, timePolicyBean,
                object : IResultCallback {
                    override fun onSuccess() {
                        coroutine.resume(true)
                    }

                    override fun onError(error: Int) {
                        coroutine.resume(false)
                    }
                }
            )
            // Kept so release can cancel the SDK request; no cancellation handler is registered,
            // so cancelling the coroutine alone does not cancel the request.
            requestTaskList.add(requestTask)
        }

    /**
     * 删除策略
     * @param policyId
     * @return 是否成功
     */
    private suspend fun deleteTimerPolicy(policyId: Int): Boolean = suspendCancellableCoroutine { coroutine ->
        val requestTask = HmSdk.getSdkInstance().newPolicyInstance().deleteTimerPolicy(deviceId, policyId,
            object : IResultCallback {
                override fun onSuccess() {
                    coroutine.resume(true)
                }

                override fun onError(error: Int) {
                    coroutine.resume(false)
                }
            }
        )
        requestTaskList.add(requestTask)
    }


    /**
     * 设置录像设置
     * @param recordProp 录像prop
     * @return 是否成功
     */
    internal suspend fun setRecordProp(recordProp: RecordBuss): Boolean =
        suspendCancellableCoroutine { coroutine ->
            val requestTask = HmSdk.getSdkInstance().newDeviceOperationInstance().setRecordProp(deviceId, recordProp,
                object : IResultCallback {
                    override fun onSuccess() {
                        coroutine.resume(true)
                    }

                    override fun onError(error: Int) {
                        coroutine.resume(false)
                    }
                }
            )
            requestTaskList.add(requestTask)
        }


    /**
     * Returns true without a request when there is no config or recordFull is already "0"; any
     * other value is written back as "0".
     */
    private suspend fun resetRecordFull(): Boolean {
        val recordBuss = getRecordIot().second
        if (recordBuss == null || recordBuss.recordFull == "0") {
            return true
        }
        recordBuss.recordFull = "0"
        return setRecordProp(recordBuss)
    }


    /**
     * The IoT fields and localRecordStreamId are not cleared here; initData reassigns the IoT
     * fields only when their entries are still listed.
     */
    private fun resetData() {
        diyPolicyList.clear()
        cloudWholeRecordPolicy = null
        cardWholeRecordPolicy = null
        isAllDay = false
        isCloseAllPolicy = false
        canAppendDiyPolicy = false
    }


}
