/*
 * Collapses one day's recording and alarm-event time ranges into merged blocks on a seconds-of-day
 * scale for playback. Each merge sorts its input latest-first, drops entries whose start date is
 * not the given day, clamps ends on another date to 23:59:59, then walks the list so each item
 * either joins the most recently added block or opens a new one when the gap exceeds mergeOffset
 * seconds. The event functions then intersect those event blocks with record blocks, taking the
 * latest-first block list that mergeRecordReturnAll builds and reversing it in place.
 * getMergeRecordObserver runs the record merge off the main thread and hands the result back on
 * the main thread.
 */
package com.evlevio.smarthome.viewer.ui.playback.data

import com.evlevio.smarthome.viewer.bean.config.EventBean
import com.evlevio.smarthome.viewer.bean.config.RecordBean

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * Keeps no state of its own, but every merge reorders or edits the lists passed in, so callers
 * should not expect their lists unchanged.
 */
object MergeRecordHelper {

    /**
     * Runs mergeRecord on the computation scheduler and calls onSuccess on the main thread; the
     * caller holds the returned Disposable, and disposing it before delivery drops the result.
     */
    fun getMergeRecordObserver(
        day: String,
        recordList: MutableList<RecordBean>,
        onSuccess: Consumer<List<RecordBean>>
    ): Disposable {
        return Observable.create<List<RecordBean>> {
            try {
                it.onNext(mergeRecord(day, recordList))
            } catch (e: Exception) {
                e.printStackTrace()
                // The fallback hands back the caller's list as it stands at the failure, which may
                // already be re-sorted and stripped of other-day entries, since the merge edits it
                // in place before a time string can fail to parse.
                it.onNext(recordList)
            } finally {
                it.onComplete()
            }

        }.subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                onSuccess.accept(it)

            }, {
                // Any error reaching the subscriber, including one thrown by onSuccess itself,
                // also ends in onSuccess receiving the unmerged recordList.
                onSuccess.accept(recordList)
            })

    }

    /**
     * With the default mergeOffset of 1, records whose gap is at most one second join; only the
     * RecordBean side of the result is kept.
     */
    fun mergeRecord(day: String, recordList: MutableList<RecordBean>, mergeOffset: Int = 1): List<RecordBean> {
        return mergeRecordReturnAll(day, recordList, mergeOffset).second
    }

    /**
     * Returns merged blocks and new RecordBean objects in two parallel latest-first lists, where
     * the same index describes the same block. The returned beans are fresh and carry only
     * startTime, endTime and duration; recordList itself is sorted by plain string comparison of
     * startTime, pruned, and may have endTime rewritten.
     */
    fun mergeRecordReturnAll(
        day: String,
        recordList: MutableList<RecordBean>,
        mergeOffset: Int = 1
    ): Pair<List<MergeTime>, List<RecordBean>> {

        // 1.将录像集合通过开始时间倒序
        recordList.sortWith { p0, p1 ->
            p1.startTime.compareTo(p0.startTime)
        }
        // 2.开始循环

        val mergeTimes = mutableListOf<MergeTime>()
        // Stays index-aligned with mergeTimes: both are appended together, and a merge edits the
        // last entry of each.
        val newRecordResultList = mutableListOf<RecordBean>()

        // 去掉非当天的数据。录像
        val it1 = recordList.iterator()
        while (it1.hasNext()) {
            val ite = it1.next()
            // Compares the text before the first space with day; removal goes through the iterator
            // so the list can be edited while it is walked.
            if (ite.startTime.split(" ")[0] != day) {
                it1.remove()
                continue
            }
            if (ite.endTime.split(" ")[0] != day) {
                // Clamps a record running past the day to its last second, so both ends fit one
                // seconds-of-day scale; this rewrites the caller's bean.
                ite.endTime = "$day 23:59:59"
            }
        }
        recordList.forEach {
            val ss1 = it.startTime.split(" ")
            val ss2 = it.endTime.split(" ")
            val starTime = if (ss1[0] == day) {
                // Throws if the time part is missing or not numeric; called through
                // getMergeRecordObserver, that leads to the unmerged fallback.
                handleStringToHMS(ss1[1])
            } else {
                DateTimeHMS(23, 59, 59)
            }
            val endTime = if (ss2[0] == day) {
                handleStringToHMS(ss2[1])
            } else {
                DateTimeHMS(23, 59, 59)
            }
            val endTimeS = endTime.handleToSecond()
            val starTimeS = starTime.handleToSecond()
            if (mergeTimes.isNotEmpty()) {
                // Records come latest-first, so the block being grown is always the last one
                // added, and the current record starts no later than that block's earliest member.
                val mergeItem = mergeTimes[mergeTimes.size - 1]
                val mergeItemStartTime = mergeItem.startTime.handleToSecond()
                val mergeItemEndTime = mergeItem.endTime.handleToSecond()
                // The test below merges when the block starts at most mergeOffset seconds after
                // this record ends, which takes in every overlap, because the difference is then
                // negative. With mergeOffset 1 and a block starting at 36000, a record ending at
                // 35999 gives 1 and merges, while one ending at 35998 gives 2 and goes to the else
                // branch.
                val mergeItemRecord = newRecordResultList[newRecordResultList.size - 1]
                // 3.1判断时间差是否小于偏移值
                if (mergeItemStartTime - endTimeS <= mergeOffset) {

                    // 3.1.1靠近，合并这段时间
                    // 修改开始时间
                    mergeItem.startTime = starTime
                    // 如果现在时间的结束大于下一个时间的结束时间,则修改时间
                    if (endTimeS > mergeItemEndTime) {
                        mergeItem.endTime = endTime
                        // Keeps the bean's text in step with the block's widened end.
                        mergeItemRecord.endTime = "$day ${endTime.timeText}"
                    }
                    // The block's possibly widened end minus this record's start, so the duration
                    // spans the whole merged range in seconds.
                    mergeItem.allSecond = mergeItem.endTime.handleToSecond() - starTimeS

                    mergeItemRecord.startTime = "$day ${starTime.timeText}"
                    mergeItemRecord.duration = mergeItem.allSecond
                } else {
                    if (mergeItemStartTime < endTimeS) {
                        // 3.2.2 覆盖到啦
                        // 如果现在时间的开始小于下一个时间的开始
                        if (starTimeS < mergeItemStartTime) {
                            // 修改开始时间
                            mergeItem.startTime = starTime
                            mergeItemRecord.startTime = "$day ${starTime.timeText}"
                        }
                        if (endTimeS > mergeItemEndTime) {
                            mergeItem.endTime = endTime
                            mergeItemRecord.startTime = "$day ${endTime.timeText}"
                        }

                        mergeItem.allSecond = mergeItemEndTime - starTimeS
                        mergeItemRecord.duration = mergeItem.allSecond

                    } else if (mergeItemStartTime <= starTimeS && mergeItemEndTime >= endTimeS){
                        // 3.3.3 刚好在这个事件内，什么都不处理
                    } else {
                        // 3.3.4 相隔比较远，只能在开始加一个录像啦
                        // 创建一个新的录像时间
                        val nowTime = (MergeTime(starTime, endTime, endTimeS - starTimeS))
                        // A gap wider than mergeOffset opens a new block, which then becomes the
                        // merge target for the next, earlier records.
                        mergeTimes.add(nowTime)
                        val newRecord = RecordBean()
                        newRecord.startTime = "$day ${nowTime.startTime.timeText}"
                        newRecord.endTime = "$day ${nowTime.endTime.timeText}"
                        newRecord.duration = nowTime.allSecond
                        newRecordResultList.add(newRecord)
                    }


                }

            } else {
                // The first remaining record always opens the first block and its bean.
                val nowTime = MergeTime(starTime, endTime, endTimeS - starTimeS)
                mergeTimes.add(nowTime)
                val newRecord = RecordBean()
                newRecord.startTime = "$day ${nowTime.startTime.timeText}"
                newRecord.endTime = "$day ${nowTime.endTime.timeText}"
                newRecord.duration = nowTime.allSecond
                newRecordResultList.add(newRecord)
            }

        }

        // Both lists are empty when no record starts on day.
        return Pair(mergeTimes, newRecordResultList)
    }


    /**
     * Merges the day's events by the same rule, with createTime as the start, then keeps only the
     * parts of each event block that lie inside record blocks. recordMergeTimeList is reversed in
     * place on every call, so passing the same list twice flips it back to latest-first and breaks
     * the earliest-first scan below.
     */
    fun mergeEventTime(
        day: String,
        eventList: MutableList<EventBean>,
        recordMergeTimeList: MutableList<MergeTime>,
        mergeOffset: Int = 1
    ): List<MergeTime> {
        // 1.将报警集合通过开始时间倒序
        eventList.sortWith { p0, p1 ->
            p1.createTime.compareTo(p0.createTime)
        }
        // 2.开始循环

        val mergeTimes = mutableListOf<MergeTime>()

        // 去掉非当天的数据。报警
        val it = eventList.iterator()
        while (it.hasNext()) {
            val ite = it.next()
            // Same date filter and end clamp as for records; eventList is edited in place.
            if (ite.createTime.split(" ")[0] != day) {
                it.remove()
                continue
            }
            if (ite.endTime.split(" ")[0] != day) {
                ite.endTime = "$day 23:59:59"
            }
        }
        eventList.forEach {
            val ss1 = it.createTime.split(" ")
            val ss2 = it.endTime.split(" ")
            val starTime = if (ss1[0] == day) {
                handleStringToHMS(ss1[1])
            } else {
                DateTimeHMS(23, 59, 59)
            }
            val endTime = if (ss2[0] == day) {
                handleStringToHMS(ss2[1])
            } else {
                DateTimeHMS(23, 59, 59)
            }
            val endTimeS = endTime.handleToSecond()
            val starTimeS = starTime.handleToSecond()
            if (mergeTimes.isNotEmpty()) {
                // Same merge rule as in mergeRecordReturnAll, without the RecordBean bookkeeping.
                val mergeItem = mergeTimes[mergeTimes.size - 1]
                val mergeItemStartTime = mergeItem.startTime.handleToSecond()
                val mergeItemEndTime = mergeItem.endTime.handleToSecond()
                // 3.1判断时间差是否小于偏移值
                if (mergeItemStartTime - endTimeS <= mergeOffset) {
                    // 3.1.1靠近，合并这段时间
                    // 修改开始时间
                    mergeItem.startTime = starTime
                    // 如果现在时间的结束大于下一个时间的结束时间,则修改时间
                    if (endTimeS > mergeItemEndTime) {
                        mergeItem.endTime = endTime
                    }
                    mergeItem.allSecond = mergeItem.endTime.handleToSecond() - starTimeS
                } else {
                    if (mergeItemStartTime < endTimeS) {
                        // 3.2.2 覆盖到啦
                        // 如果现在时间的开始小于下一个时间的开始
                        if (starTimeS < mergeItemStartTime) {
                            // 修改开始时间
                            mergeItem.startTime = starTime
                        }
                        if (endTimeS > mergeItemEndTime) {
                            mergeItem.endTime = endTime
                        }

                        mergeItem.allSecond = mergeItemEndTime - starTimeS

                    } else if (mergeItemStartTime <= starTimeS && mergeItemEndTime >= endTimeS){
                        // 3.3.3 刚好在这个事件内，什么都不处理
                    } else {
                        // 3.3.4 相隔比较远，只能在开始加一个录像啦
                        // 创建一个新的录像时间
                        val nowTime = (MergeTime(starTime, endTime, endTimeS - starTimeS))
                        mergeTimes.add(nowTime)
                    }
                }

            } else {
                val nowTime = (MergeTime(starTime, endTime, endTimeS - starTimeS))
                mergeTimes.add(nowTime)
            }

        }

        // 看被保留下来的报警中是否有录像可以拼接
        recordMergeTimeList.reverse()
        // An empty recordMergeTimeList yields an empty result. If the list came latest-first from
        // mergeRecordReturnAll, the reverse makes index 0 the earliest record.
        val firstRecordStartTime = recordMergeTimeList.firstOrNull()?.startTime?.handleToSecond() ?: 0
        // With the first start, this bounds the whole recorded span, so an event block wholly
        // outside it is skipped without scanning records.
        val lastRecordEndTime =
            recordMergeTimeList.lastOrNull()?.endTime?.handleToSecond() ?: 0


        // 过滤掉母肯定没有录像的事件
        val settleData = mutableListOf<MergeTime>()
        // For each event block, walks the records earliest-first and emits the pieces they cover.
        // Example: block 100..500 with records 50..200, 300..400 and 450..600 yields 100..200,
        // then 300..400, then 450..500, the last record ending the scan.
        mergeTimes.forEach { me ->
            val endTime = me.endTime.handleToSecond()
            val startTime = me.startTime.handleToSecond()
            if (endTime >= firstRecordStartTime && startTime <= lastRecordEndTime) {
                for (re in recordMergeTimeList) {
                    val reStartTime = re.startTime.handleToSecond()
                    val reEndTime = re.endTime.handleToSecond()
                    // A record ending before this block starts cannot cover any of it, so the scan
                    // moves on; once a record starts after the block ends, the scan stops, relying
                    // on earliest-first order.
                    if (reEndTime >= startTime) {
                        if (reStartTime <= startTime) {
                            if (reEndTime >= endTime) {
                                // 肯定有录像啦
                                settleData.add(me)
                                // The record covers the whole block, so the block object itself is
                                // kept and no later record is needed.
                                break
                            } else {
                                // 结束部分在外边
                                settleData.add(
                                    MergeTime(
                                        handleSecondToHMS(startTime),
                                        handleSecondToHMS(reEndTime),
                                        reEndTime - startTime,
                                    )
                                )
                                // Only the head up to the record's end is covered; later records
                                // may cover more of the tail.
                                continue
                            }
                        } else if (reStartTime <= endTime) {
                            // 开始时间内
                            if (reEndTime >= endTime) {
                                // 结束时间超了这个报警
                                settleData.add(
                                    MergeTime(
                                        handleSecondToHMS(reStartTime),
                                        handleSecondToHMS(endTime),
                                        endTime - reStartTime,
                                    )
                                )
                                // The record runs past the block's end, so no later record can add
                                // to this block.
                                break
                            } else {
                                // 全在内部
                                settleData.add(
                                    MergeTime(
                                        handleSecondToHMS(reStartTime),
                                        handleSecondToHMS(reEndTime),
                                        reEndTime - reStartTime,
                                    )
                                )
                                continue
                            }
                        } else {
                            //在结束时间外部
                            break
                        }
                    } else {
                        // 继续往后查找
                        continue
                    }
                }
            }
        }

        // Result is in block order, latest block first; pieces inside one block follow record
        // order, and pieces from different records stay separate even when adjacent.
        return settleData
    }


    /**
     * 合并并且判断报警有没有录像
     *
     */
    fun mergeEventTimeAndCheckEventVideo(
        day: String,
        eventList: MutableList<EventBean>,
        recordMergeTimeList: MutableList<MergeTime>,
        mergeOffset: Int = 1
    ): Pair<List<EventBean>, List<MergeTime>> {
        // 1.将报警集合通过开始时间倒序
        eventList.sortWith { p0, p1 ->
            p1.createTime.compareTo(p0.createTime)
        }

        // 2.开始循环
        recordMergeTimeList.reverse()
        // The reverse and index reads happen before any filtering. An empty recordMergeTimeList
        // leaves every event without video.
        val firstRecordStartTime = recordMergeTimeList.firstOrNull()?.startTime?.handleToSecond() ?: 0
        // Both bounds are read before any filtering and serve only the coverage filter at the end.
        val lastRecordEndTime =
            recordMergeTimeList.lastOrNull()?.endTime?.handleToSecond() ?: 0
        // Event blocks built here, latest-first; the per-event video check below runs inside the
        // same pass.
        val mergeTimes = mutableListOf<MergeTime>()

        // 去掉非当天的数据。报警
        val it = eventList.iterator()
        while (it.hasNext()) {
            val ite = it.next()
            // Pruning and clamping edit the caller's eventList, and that same list is what the
            // result returns.
            if (ite.createTime.split(" ")[0] != day) {
                it.remove()
                continue
            }
            if (ite.endTime.split(" ")[0] != day) {
                ite.endTime = "$day 23:59:59"
            }
        }
        eventList.forEach {
            val ss1 = it.createTime.split(" ")
            val ss2 = it.endTime.split(" ")
            val starTime = if (ss1[0] == day) {
                handleStringToHMS(ss1[1])
            } else {
                DateTimeHMS(23, 59, 59)
            }
            val endTime = if (ss2[0] == day) {
                handleStringToHMS(ss2[1])
            } else {
                DateTimeHMS(23, 59, 59)
            }
            val endTimeS = endTime.handleToSecond()
            val starTimeS = starTime.handleToSecond()

            if (mergeTimes.isNotEmpty()) {
                val mergeItem = mergeTimes[mergeTimes.size - 1]
                val mergeItemStartTime = mergeItem.startTime.handleToSecond()
                val mergeItemEndTime = mergeItem.endTime.handleToSecond()
                // 3.1判断时间差是否小于偏移值
                if (mergeItemStartTime - endTimeS <= mergeOffset) {
                    // 3.1.1靠近，合并这段时间
                    // 修改开始时间
                    mergeItem.startTime = starTime
                    // 如果现在时间的结束大于下一个时间的结束时间,则修改时间
                    if (endTimeS > mergeItemEndTime) {
                        mergeItem.endTime = endTime
                    }
                    mergeItem.allSecond = mergeItem.endTime.handleToSecond() - starTimeS
                } else {
                    if (mergeItemStartTime < endTimeS) {
                        // 3.2.2 覆盖到啦
                        // 如果现在时间的开始小于下一个时间的开始
                        if (starTimeS < mergeItemStartTime) {
                            // 修改开始时间
                            mergeItem.startTime = starTime
                        }
                        if (endTimeS > mergeItemEndTime) {
                            mergeItem.endTime = endTime
                        }

                        mergeItem.allSecond = mergeItemEndTime - starTimeS

                    } else if (mergeItemStartTime <= starTimeS && mergeItemEndTime >= endTimeS){
                        // 3.3.3 刚好在这个事件内，什么都不处理，也不检查录像
                        return@forEach
                    } else {
                        // 3.3.4 相隔比较远，只能在开始加一个录像啦
                        // 创建一个新的录像时间
                        val nowTime = (MergeTime(starTime, endTime, endTimeS - starTimeS))
                        mergeTimes.add(nowTime)
                    }
                }

            } else {
                val nowTime = (MergeTime(starTime, endTime, endTimeS - starTimeS))
                mergeTimes.add(nowTime)
            }

            // 看被保留下来的报警中是否有录像可以拼接
            for (re in recordMergeTimeList) {
                val reStartTime = re.startTime.handleToSecond()
                val reEndTime = re.endTime.handleToSecond()
                // An event touches a record when its start or end lies inside the record, or it
                // strictly contains the record; ends are inclusive. Example: event 100..200
                // against record 200..300 matches, since 200 lies in both.
                if (
                    (reStartTime <= starTimeS && starTimeS <= reEndTime)
                    || (reStartTime <= endTimeS && endTimeS <= reEndTime)
                    || (starTimeS < reStartTime && endTimeS > reEndTime)
                ) {
                    // The flag is only ever set to true; an event that matches no record, or that
                    // sits inside an earlier block and skips this check, keeps whatever value its
                    // bean already had.
                    it.hasVideo = true
                    break
                }
            }

        }

        // 过滤掉母肯定没有录像的事件
        val settleData = mutableListOf<MergeTime>()
        // Same coverage filter as in mergeEventTime, over the blocks built above.
        mergeTimes.forEach { me ->
            val endTime = me.endTime.handleToSecond()
            val startTime = me.startTime.handleToSecond()
            if (endTime >= firstRecordStartTime && startTime <= lastRecordEndTime) {
                for (re in recordMergeTimeList) {
                    val reStartTime = re.startTime.handleToSecond()
                    val reEndTime = re.endTime.handleToSecond()
                    if (reEndTime >= startTime) {
                        if (reStartTime <= startTime) {
                            if (reEndTime >= endTime) {
                                // 肯定有录像啦
                                settleData.add(me)
                                break
                            } else {
                                // 结束部分在外边
                                settleData.add(
                                    MergeTime(
                                        handleSecondToHMS(startTime),
                                        handleSecondToHMS(reEndTime),
                                        reEndTime - startTime,
                                    )
                                )
                                continue
                            }
                        } else if (reStartTime <= endTime) {
                            // 开始时间内
                            if (reEndTime >= endTime) {
                                // 结束时间超了这个报警
                                settleData.add(
                                    MergeTime(
                                        handleSecondToHMS(reStartTime),
                                        handleSecondToHMS(endTime),
                                        endTime - reStartTime,
                                    )
                                )
                                break
                            } else {
                                // 全在内部
                                settleData.add(
                                    MergeTime(
                                        handleSecondToHMS(reStartTime),
                                        handleSecondToHMS(reEndTime),
                                        reEndTime - reStartTime,
                                    )
                                )
                                continue
                            }
                        } else {
                            //在结束时间外部
                            break
                        }
                    } else {
                        // 继续往后查找
                        continue
                    }
                }
            }
        }

        // Events stay latest-first; the pieces follow block order, latest block first.
        return Pair(eventList, settleData)
    }


    /**
     * Moves the time in a "date time" string back 300 seconds and keeps the date text unchanged. A
     * time before 00:05:00 clamps to 00:00:00 on the same date rather than rolling to the previous
     * day; 09:05:03 becomes 09:00:03.
     */
    fun changeDateStrForward30(dateStr: String): String {

        val ss = dateStr.split(" ")

        // Needs a space-separated time part; without one, indexing throws.
        val time = handleStringToHMS(ss[1]).handleToSecond()
        val addTime = handleSecondToHMS(time - 5 * 60)

        return "${ss[0]} ${addTime.timeText}"

    }

    /**
     * "HH:mm:ss" to its parts; "09:05:03" gives 9, 5, 3.
     */
    private fun handleStringToHMS(time: String): DateTimeHMS {
        val parts = time.split(":")
        // Needs at least three numeric parts, or indexing or toInt throws; any further parts are
        // ignored.
        return DateTimeHMS(parts[0].toInt(), parts[1].toInt(), parts[2].toInt())
    }

    /**
     * Seconds of the day to a clock time; 32703 gives 09:05:03. Negative values give 00:00:00.
     */
    private fun handleSecondToHMS(seconds: Int): DateTimeHMS {
        val s = seconds.coerceAtLeast(0)
        // A value of 86400 or more gives an hour of 24 or above rather than wrapping to the next
        // day.
        return DateTimeHMS(s / 3600, s % 3600 / 60, s % 60)
    }

}
