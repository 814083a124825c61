/*
 * A full-width dialog anchored to the bottom shows a single-selection month calendar limited to
 * 2000-01-01 through today. It collects date strings in "yyyy-MM-dd" form, turns them into
 * Calendar marks in calendarMap, and remembers a target day in currCalendar. Callers may set
 * either before the dialog is created: the public methods touch the views only once isCreated is
 * true, and initView applies both values when the dialog is built. A tap on a new day is passed to
 * dateChangedListener as "yyyy-MM-dd" and closes the dialog. A month change updates the header,
 * the right-arrow icon and monthChangedListener.
 */
package com.evlevio.smarthome.viewer.ui.persiancalendar.view.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.evlevio.smarthome.viewer.R
import com.evlevio.smarthome.viewer.ui.persiancalendar.bean.DateConverter
import com.evlevio.smarthome.viewer.ui.playback.data.OnCalendarDateChangedListener
import com.evlevio.smarthome.viewer.ui.playback.data.OnCalendarMonthChangedListener
import com.evlevio.smarthome.viewer.util.ZJUtil
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.hm.utils.HmLogUtils

class CalendarDialog(context: Context) : Dialog(context, R.style.FullWidthBottomDialog) {
    private lateinit var calendarView: CalendarView
    private lateinit var calendarMonthTv: TextView
    private lateinit var leftArrowBtn: ImageView
    private lateinit var rightArrowBtn: ImageView

    /**
     * Set only after initView has bound the lateinit views. Reading calendarView before then would
     * throw, so every public method checks this flag.
     */
    private var isCreated = false
    /**
     * Holds the last tapped or requested day. A tap on the same day is ignored, and initView
     * scrolls here when the dialog opens.
     */
    private var currCalendar: Calendar? = null
    private var todayYear = 0  //当前阳历年份
    private var todayMonth = 0 //当前阳历月份
    /**
     * Keys are Calendar.toString(), so the same date given twice keeps one entry. The map lives on
     * before creation and is handed to the view in initView.
     */
    private val calendarMap = LinkedHashMap<String, Calendar>()

    var monthChangedListener: OnCalendarMonthChangedListener? = null
    var dateChangedListener: OnCalendarDateChangedListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        setContentView(R.layout.pb_timeline_calendar_layout)
        window?.let {
            it.setWindowAnimations(android.R.style.Animation_Dialog)
            it.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            it.setGravity(Gravity.BOTTOM)
        }
        initView()
        // This comes after initView, so the public methods never reach views that are still
        // unbound.
        isCreated = true
    }

    private fun initView() {
        val calendarCloseBtn = requireViewById<ImageView>(R.id.calendarCloseBtn)
        calendarMonthTv = requireViewById(R.id.calendarMonthTv)
        leftArrowBtn = requireViewById(R.id.leftArrowBtn)
        rightArrowBtn = requireViewById(R.id.rightArrowBtn)
        calendarView = requireViewById(R.id.calendarView)
        calendarCloseBtn.setOnClickListener {
            dismiss()
        }
        leftArrowBtn.setOnClickListener {
            calendarView.scrollToPre(true)
        }
        rightArrowBtn.setOnClickListener {
            calendarView.scrollToNext(true)
        }

        // Today's year and month, used by checkRightArrowUI to show the unselected arrow on the
        // current month.
        todayYear = calendarView.curYear
        todayMonth = calendarView.curMonth

        calendarView.setOnlyCurrentMode()
        // Because the upper bound is today, future days count as out of range and only reach
        // onCalendarOutOfRange, which just logs.
        calendarView.setRange(2000, 1, 1, todayYear, todayMonth, calendarView.curDay)
        calendarView.setSelectSingleMode()
        calendarView.setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
            override fun onCalendarOutOfRange(calendar: Calendar?) {
                HmLogUtils.d("CalendarOutOfRange", "year:${calendar?.year},month:${calendar?.month}")
            }

            override fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {
                // isClick skips selections that do not come from a click. A repeated tap on
                // currCalendar neither notifies nor dismisses.
                if (calendar != null && calendar != currCalendar && isClick) {
                    currCalendar = calendar
                    dateChangedListener?.let {
                        //Calendar.toString()转换后是yyyyMMdd 组成
                        val selectDate = ZJUtil.dateString2dateStringGMT(calendar.toString(), "yyyyMMdd", "yyyy-MM-dd")
                        it.onCurrDateChanged(selectDate)
                    }
                    dismiss()
                }
            }
        })
        calendarView.setOnMonthChangeListener { year, month ->
            monthChangedListener?.let {
                it.onCurMonthChanged(year, month)
            }
            calendarMonthTv.text = getMultiDateMonth(year, month)
            checkRightArrowUI(year, month)
        }


        // If scrollToDate was not called, or its date failed to parse, the calendar opens on
        // today.
        if (null == currCalendar) {
            currCalendar = Calendar().apply {
                year = calendarView.curYear
                month = calendarView.curMonth
                day = calendarView.curDay
            }
        }
        currCalendar?.let {
            calendarView.scrollToCalendar(it.year, it.month, it.day)
            calendarMonthTv.text = getMultiDateMonth(it.year, it.month)
            checkRightArrowUI(it.year, it.month)
        }

        // Applies marks gathered before the dialog was created.
        calendarView.setSchemeDate(calendarMap)
    }

    /**
     * Only the icon changes; the click listener stays the same, and calendarView's range is what
     * blocks paging past today.
     */
    private fun checkRightArrowUI(year: Int, month: Int) {
        if (year == todayYear && month == todayMonth) {
            //当前月份
            rightArrowBtn.setImageResource(R.mipmap.video_ic_arrow_right_unselected)
        } else {
            rightArrowBtn.setImageResource(R.mipmap.video_ic_arrow_right)
        }
    }

    private fun getMultiDateMonth(year: Int, month: Int): String {
        var _year = year
        var _month = month
        // 波斯语环境下显示波斯历年月
        if (ZJUtil.getCurLanguage() == 15) {
            val persianDate = DateConverter.getPersianDate("$_year-$_month-0", "yyyy-MM-dd")
            _year = persianDate.year
            _month = persianDate.month
        }
        // The month is zero-padded, so 2024 and 3 give "2024-03" and 2024 and 11 give "2024-11".
        val formatM = String.format("%s-%s", _year.toString(), if (_month < 10) "0$_month" else _month.toString())
        return formatM
    }

    /**
     * 有录像的日期
     */
    fun setSchemeDate(calendarList: List<String>) {
        // An empty list removes all marks, both in the map and, once created, in the view.
        if (calendarList.isEmpty()) {
            calendarMap.clear()
            if (isCreated) {
                calendarView.setSchemeDate(calendarMap)
            }
            return
        }
        // The new set is built apart from calendarMap and then replaces it whole. Dates that parse
        // to null are skipped, and duplicates collapse to one key.
        val tmp = LinkedHashMap<String, Calendar>()
        calendarList.forEach {
            val calendar = handleDateStrToCalendar(it)
            if (calendar != null) {
                tmp[calendar.toString()] = calendar
            }
        }
        calendarMap.clear()
        calendarMap.putAll(tmp)
        if (isCreated) {
            calendarView.setSchemeDate(calendarMap)
        }
    }

    private fun getSchemeCalendar(year: Int, month: Int, day: Int): Calendar {
        return Calendar().apply {
            this.year = year
            this.month = month
            this.day = day
        }
    }

    /**
     * 滚动至指定的日期
     */
    fun scrollToDate(scrollDate: String) {
        // A date that fails to parse sets currCalendar to null. The header then falls back to the
        // view's current year and month, and no scroll happens.
        currCalendar = handleDateStrToCalendar(scrollDate)
        if (isCreated) {
            currCalendar?.let {
                calendarView.scrollToCalendar(it.year, it.month, it.day)
                checkRightArrowUI(it.year, it.month)
            }
            val curYear = currCalendar?.year ?: calendarView.curYear
            val curMonth = currCalendar?.month ?: calendarView.curMonth
            calendarMonthTv.text = getMultiDateMonth(curYear, curMonth)
        }

    }

    /**
     * Unlike setSchemeDate, this merges into the existing marks, and an empty list changes
     * nothing. Only the new batch goes to addSchemeDate.
     */
    fun addTimeLineCalendar(calendarList: List<String>) {
        if (calendarList.isEmpty()) {
            return
        }
        val tmp = LinkedHashMap<String, Calendar>()
        calendarList.forEach {
            val calendar = handleDateStrToCalendar(it)
            if (calendar != null) {
                tmp[calendar.toString()] = calendar
            }
        }
        calendarMap.putAll(tmp)
        if (isCreated) {
            calendarView.addSchemeDate(tmp)
        }
    }

    /**
     * In RTL the parts are read at fixed positions: "2024-03-05" gives 2024, 3 and 5. A failure
     * there is caught inside, so fields not yet parsed stay 0 and a Calendar is still returned.
     * Otherwise each part is reformatted through ZJUtil, and any exception returns null.
     */
    private fun handleDateStrToCalendar(date: String): Calendar? {
        return try {
            var calenderYear = 0
            var calenderMonth = 0
            var calenderDay = 0
            if (ZJUtil.isRtl()) {
                try {
                    calenderYear = Integer.parseInt(date.substring(0, 4))
                    calenderMonth = Integer.parseInt(date.substring(5, 7))
                    calenderDay = Integer.parseInt(date.substring(8, 10))
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            } else {
                calenderYear = Integer.parseInt(ZJUtil.dateString2dateString(date, "yyyy-MM-dd", "yyyy"))
                calenderMonth = Integer.parseInt(ZJUtil.dateString2dateString(date, "yyyy-MM-dd", "MM"))
                calenderDay = Integer.parseInt(ZJUtil.dateString2dateString(date, "yyyy-MM-dd", "dd"))
            }
            getSchemeCalendar(calenderYear, calenderMonth, calenderDay)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }
}
