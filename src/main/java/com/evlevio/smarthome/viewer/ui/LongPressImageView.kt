/*
 * Turns touches into press callbacks. A down starts a repeating timer, and each tick raises a
 * counter on the main thread and passes it to action. An up or cancel before any tick reports 0 as
 * a plain tap. Releasing or cancelling always stops the timer and resets the counter, and noValid
 * lets a caller take back one counted tick.
 */
package com.evlevio.smarthome.viewer.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.util.Consumer
import com.hm.utils.startTimer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class LongPressImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private val repeatMills = 1000L
    /**
     * Counts ticks since the last down; if it is still 0 at release, the touch was a tap.
     */
    private var timerRunCount = 0
    private var timerJob:Job? = null

    var canTouch = true

    var action: Consumer<Int>? = null

    override fun onTouchEvent(event: MotionEvent?): Boolean {

        if (!canTouch) {
            return false
        }

        return when (event!!.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                startTimer()
                true
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (timerRunCount == 0) {
                    action?.accept(timerRunCount)
                }
                stopTimer()
                true
            }

            else -> {
                super.onTouchEvent(event)
            }
        }
    }

    private fun startTimer() {
        // Cancels any earlier job first, so a repeated down never leaves two timers running.
        stopTimer()
        timerJob = CoroutineScope(Dispatchers.IO).startTimer(800, repeatMills) {
            CoroutineScope(Dispatchers.Main).launch {
                timerRunCount++
                action?.accept(timerRunCount)
            }
        }
    }

    fun noValid() {
        if(timerRunCount == 0) {
            return
        }
        -- timerRunCount
    }

    private fun stopTimer() {
        timerJob?.cancel()
        timerRunCount = 0
    }
}
