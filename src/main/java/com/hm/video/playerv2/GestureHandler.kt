/*
 * Turns raw touch events on the player into one gesture per touch session and reports it through
 * GestureCallback. On ACTION_DOWN it works out which single-finger gestures are allowed and picks
 * one by fixed priority. Later moves, ups and cancels are routed by that choice. A second finger
 * switches the session to pinch zoom unless an overlay drag holds it. The ScaleGestureDetector
 * delegates (onScaleBegin, handleScale, onScaleEnd) update currentZoom, and that value decides
 * between electronic pan and PTZ on the next touch.
 */
package com.hm.video.playerv2

import android.view.MotionEvent
import android.view.ScaleGestureDetector
import com.evlevio.smarthome.viewer.constant.PTZCtrlTypeEnum
import kotlin.math.abs
import kotlin.ranges.coerceIn

/**
 * 将播放区触摸与双指缩放收敛为统一手势状态机。
 */
class GestureHandler(private val callback: GestureCallback) {

    private companion object {
        /**
         * Amplifies each detector step, e.g. a raw scaleFactor of 1.1 becomes 1 + 0.1 × 1.5 =
         * 1.15.
         */
        const val SCALE_SENSITIVITY = 1.5f
        /**
         * Distance on either axis from the down point beyond which a touch counts as moved rather
         * than a click.
         */
        const val MOVE_SLOP = 5f
        /**
         * Larger than MOVE_SLOP, so any touch that sent a PTZ direction is also marked moved and
         * its ACTION_UP reaches stopPtzIfNeeded.
         */
        const val PTZ_SLOP = 10f
    }

    val config = GestureConfig()
    /**
     * While it is null, a pinch still switches the gesture, but no scaling is computed.
     */
    var scaleDetector: ScaleGestureDetector? = null

    // ── 外部设置的静态状态 ──
    var viewWidth = 0
    /**
     * Used to normalize pan deltas and the zoom focus; a size of zero or less skips pan and
     * centers the focus.
     */
    var viewHeight = 0
    /**
     * Read at ACTION_DOWN to choose pan (above 1) or PTZ (exactly 1), and rewritten by handleScale
     * with the rounded zoom.
     */
    var currentZoom = 1f
    var minZoom = 1f
    var maxZoom = 10f
    var supportPtz = false
    var humanTrackEnabled = false

    /** 锚框是否可见（影响锚框拖动条件） */
    var isTrackBlockVisible = false

    /** 是否允许拖动预览锚框 */
    var canMoveTrackBlock = false

    // ── 内部缩放状态 ──
    private var mScaleFactor = 1f
    /**
     * Last zoom sent to onZoomChanged, rounded to one decimal; mScaleFactor keeps the unrounded
     * running product.
     */
    private var downDecimal = 1f
    private var scalingInProgress = false

    // ── 单指移动状态 ──
    private var downX = 0f;
    /**
     * Touch origin for the slop and PTZ checks; tranLastX and tranLastY instead track the previous
     * pan point.
     */
    private var downY = 0f;
    private var tranLastX = 0f;
    private var tranLastY = 0f
    var is3DPositionVisible = false
    var canMove3DPosition = false
    /**
     * Once set, ACTION_UP ends the session without any click or drag-end callback.
     */
    private var hadMultiTouch = false
    private var moved = false
    private var activeGesture: GestureType? = null
    private var snapshot = GestureConditionSnapshot()

    // ── PTZ 状态 ──
    private var ptzStarted = false
    private var ptzBlockedByMultiTouch = false
    private var lastPtzDirection: PTZCtrlTypeEnum? = null
    /**
     * Its coordinates drive single-finger gestures; it is switched to the remaining finger when a
     * pinch drops to one.
     */
    private var activePointerId = MotionEvent.INVALID_POINTER_ID

    fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                resetSession()
                handleActionDown(event)
                feedScaleDetector(event)
                return true
            }

            MotionEvent.ACTION_POINTER_DOWN -> {
                tryStartPinchZoom()
            }
        }

        if (event.pointerCount > 1) {
            tryStartPinchZoom()
        }
        feedScaleDetector(event)

        if (event.actionMasked == MotionEvent.ACTION_POINTER_UP) {
            handleActionPointerUp(event)
            return true
        }

        // While pinching, moves are consumed so no pan or PTZ runs, and UP or CANCEL only reset
        // the session.
        if (activeGesture == GestureType.PINCH_ZOOM || scalingInProgress) {
            when (event.actionMasked) {
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> resetSession()
            }
            return true
        }

        return when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> handleActionMove(event)
            MotionEvent.ACTION_UP -> handleActionUp(event)
            MotionEvent.ACTION_CANCEL -> handleActionCancel()
            else -> activeGesture != null
        }
    }

    private fun handleActionDown(event: MotionEvent) {
        activePointerId = event.getPointerId(0)
        downX = event.x
        downY = event.y
        tranLastX = event.x
        tranLastY = event.y
        moved = false
        // Eligibility is fixed here for the whole touch; only the pinch switch and the
        // pinch-to-pan handoff change the gesture later.
        snapshot = buildConditionSnapshot()
        activeGesture = selectSinglePointerGesture(snapshot)

        when (activeGesture) {
            GestureType.PIP_DRAG -> callback.onPipDragDown(event)
            GestureType.POSITION_3D -> callback.onPosition3DDown(event)
            GestureType.TRACK_BLOCK -> callback.onTrackBlockDown(event)
            else -> Unit
        }
    }

    private fun handleActionMove(event: MotionEvent): Boolean {
        val (moveX, moveY) = activePoint(event)
        // Once set, moved stays true, so drifting 6 pixels and coming back still suppresses the
        // click.
        if (abs(moveX - downX) >= MOVE_SLOP || abs(moveY - downY) >= MOVE_SLOP) {
            moved = true
        }

        when (activeGesture) {
            GestureType.PIP_DRAG -> {
                callback.onPipDragMove(event)
                return true
            }

            GestureType.POSITION_3D -> {
                if (canMove3DPosition) {
                    callback.onPosition3DMove(moveX, moveY)
                }
                return true
            }

            GestureType.TRACK_BLOCK -> {
                if (canMoveTrackBlock) callback.onTrackBlockMove(moveX)
                return true
            }

            GestureType.ELECTRONIC_PAN -> {
                handleElectronicPan(moveX, moveY)
                return true
            }

            GestureType.PTZ_CONTROL -> {
                handlePtzMove(moveX, moveY)
                return true
            }

            else -> return true
        }
    }

    private fun handleActionUp(event: MotionEvent): Boolean {
        if (hadMultiTouch) {
            resetSession()
            return true
        }

        if (!moved) {
            when (activeGesture) {
                GestureType.PIP_DRAG -> callback.onPipClick()
                GestureType.POSITION_3D -> Unit
                GestureType.TRACK_BLOCK -> Unit

                // 普通点击（包括 ELECTRONIC_PAN/PTZ_CONTROL 无移动及无手势）
                else -> callback.onNormalClick()
            }
        } else {
            // Drag-end callbacks follow the same permission flags as their moves; PIP drag and
            // electronic pan have no end callback.
            when (activeGesture) {
                GestureType.POSITION_3D -> {
                    if (canMove3DPosition) callback.onPosition3DUp(event)
                }
                GestureType.TRACK_BLOCK -> {
                    if (canMoveTrackBlock) callback.onTrackBlockUp()
                }
                GestureType.PTZ_CONTROL -> stopPtzIfNeeded()
                else -> Unit
            }
        }
        resetSession()
        return true
    }

    private fun handleActionPointerUp(event: MotionEvent) {
        // pointerCount still includes the lifting finger, so 2 means exactly one finger remains.
        if (activeGesture == GestureType.PINCH_ZOOM && event.pointerCount == 2) {
            val remainingIndex = if (event.actionIndex == 0) 1 else 0
            activePointerId = event.getPointerId(remainingIndex)
            tranLastX = event.getX(remainingIndex)
            tranLastY = event.getY(remainingIndex)
            // Rebasing both origin and last point to the remaining finger keeps the first pan
            // delta from jumping.
            downX = tranLastX
            downY = tranLastY
            // If pan is not allowed, the session stays in pinch and its moves are consumed until
            // UP.
            activeGesture = if (canContinueElectronicPan()) {
                GestureType.ELECTRONIC_PAN
            } else {
                GestureType.PINCH_ZOOM
            }
        }
    }

    private fun handleActionCancel(): Boolean {
        stopPtzIfNeeded()
        resetSession()
        return true
    }

    private fun buildConditionSnapshot(): GestureConditionSnapshot {
        val pipDragActive = config.enablePipDrag
        // With the 3D box hidden, any touch may start 3D positioning; once it is visible, only
        // when canMove3DPosition is set.
        val position3DActive = config.enableDrag3DPosLine &&
            (!is3DPositionVisible || canMove3DPosition)
        val trackBlockActive = config.enableDragTrackBlock && isTrackBlockVisible && canMoveTrackBlock
        // Pan needs zoom above 1 and PTZ needs exactly 1, so at most one of the two is eligible.
        val electronicPanActive = config.enableElectronicPan && !humanTrackEnabled && currentZoom > 1f
        val ptzControlActive = supportPtz && config.enableGesturePtz && currentZoom == 1f && !ptzBlockedByMultiTouch

        return GestureConditionSnapshot(
            pipDragActive = pipDragActive,
            position3DActive = position3DActive,
            trackBlockActive = trackBlockActive,
            electronicPanActive = electronicPanActive,
            ptzControlActive = ptzControlActive
        )
    }

    /**
     * Fixed priority: with 3D and pan both eligible and PIP drag off, POSITION_3D wins; null
     * leaves only clicks.
     */
    internal fun selectSinglePointerGesture(snapshot: GestureConditionSnapshot): GestureType? {
        if (snapshot.pipDragActive) return GestureType.PIP_DRAG
        if (snapshot.position3DActive) return GestureType.POSITION_3D
        if (snapshot.trackBlockActive) return GestureType.TRACK_BLOCK
        if (snapshot.electronicPanActive) return GestureType.ELECTRONIC_PAN
        if (snapshot.ptzControlActive) return GestureType.PTZ_CONTROL
        return null
    }

    private fun tryStartPinchZoom() {
        // Overlay drags keep the touch, so a second finger neither starts a pinch nor reaches the
        // detector.
        if (!config.enableSoftZoom || isHighPriorityOverlay(activeGesture)) return

        hadMultiTouch = true
        ptzBlockedByMultiTouch = true
        // Repeated calls only set the same flags again; PTZ is stopped once, because activeGesture
        // is then PINCH_ZOOM.
        if (activeGesture == GestureType.PTZ_CONTROL) {
            stopPtzIfNeeded()
        }
        activeGesture = GestureType.PINCH_ZOOM
    }

    private fun canContinueElectronicPan(): Boolean =
        config.enableElectronicPan && !humanTrackEnabled && currentZoom > 1f

    private fun feedScaleDetector(event: MotionEvent) {
        if (!config.enableSoftZoom || isHighPriorityOverlay(activeGesture)) return
        scaleDetector?.onTouchEvent(event)
    }

    private fun handleElectronicPan(moveX: Float, moveY: Float) {
        if (viewWidth <= 0 || viewHeight <= 0) return

        val deltaX = moveX - tranLastX
        val deltaY = moveY - tranLastY
        tranLastX = moveX
        tranLastY = moveY
        // Delta since the previous move, scaled so a full view width equals 2, e.g. 54 px on a
        // 1080 px view gives 0.1; positive Y points down.
        callback.onPanOffset(2 * deltaX / viewWidth, 2 * deltaY / viewHeight)
    }

    private fun handlePtzMove(moveX: Float, moveY: Float) {
        if (abs(moveX - downX) < PTZ_SLOP && abs(moveY - downY) < PTZ_SLOP) return

        val deltaX = moveX - downX
        val deltaY = moveY - downY
        // The dominant axis wins, and a tie goes vertical; e.g. a delta of (12, -30) gives UP.
        val direction = if (abs(deltaX) > abs(deltaY)) {
            if (deltaX > 0) PTZCtrlTypeEnum.RIGHT else PTZCtrlTypeEnum.LEFT
        } else {
            if (deltaY > 0) PTZCtrlTypeEnum.DOWN else PTZCtrlTypeEnum.UP
        }
        // Measured from the down point, so only a change of direction, such as dragging back past
        // the origin, sends a new command.
        if (direction == lastPtzDirection) return

        lastPtzDirection = direction
        ptzStarted = true
        callback.onPtzDirection(direction)
    }

    private fun stopPtzIfNeeded() {
        // Stop is sent only after a direction; clearing lastPtzDirection lets the same direction
        // be sent again.
        if (!ptzStarted) return
        callback.onPtzStop()
        ptzStarted = false
        lastPtzDirection = null
    }

    private fun activePoint(event: MotionEvent): Pair<Float, Float> {
        // findPointerIndex returns -1 for an id not in the event, such as INVALID_POINTER_ID, and
        // index 0 is used then.
        val actualIndex = event.findPointerIndex(activePointerId).let { index ->
            if (index >= 0) index else 0
        }
        return event.getX(actualIndex) to event.getY(actualIndex)
    }

    // ── 软放大 API（供外部委托调用）──

    fun setScaleGestureDetector(detector: ScaleGestureDetector) {
        scaleDetector = detector
    }

    /**
     * ScaleGestureListener.onScaleBegin 委托入口。
     * 返回 false 时外部应停止缩放处理。
     */
    fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
        // Returning false makes the detector ignore this scale gesture.
        if (!config.enableSoftZoom || isHighPriorityOverlay(activeGesture)) return false
        hadMultiTouch = true
        ptzBlockedByMultiTouch = true
        scalingInProgress = true
        activeGesture = GestureType.PINCH_ZOOM
        // Starts from the current zoom, so a new pinch continues from it rather than from 1.
        resetScaleFactor()
        return true
    }

    fun onScaleEnd() {
        scalingInProgress = false
    }

    /** 将缩放因子同步为 currentZoom。 */
    fun resetScaleFactor() {
        mScaleFactor = currentZoom
        downDecimal = currentZoom
    }

    /** 从 onScale 回调处理缩放计算，返回 true 表示已处理。 */
    fun handleScale(detector: ScaleGestureDetector): Boolean {
        val ratio = 1f + (detector.scaleFactor - 1f) * SCALE_SENSITIVITY
        // Clamped at each step, so pinching past a limit builds up no extra factor.
        mScaleFactor = (mScaleFactor * ratio).coerceIn(minZoom, maxZoom)

        // E.g. 2.34 → round(23.4) = 23 → 2.3; the callback fires only when this rounded value
        // changes.
        val decimal = Math.round(mScaleFactor * 10) / 10.0f
        if (downDecimal != decimal) {
            downDecimal = decimal
            currentZoom = decimal

            // Maps the focus to -1..1 with Y flipped, so the top edge gives +1; e.g. focusX 270 on
            // a 1080 px view gives -0.5.
            val focusNdcX = if (viewWidth > 0) (detector.focusX / viewWidth) * 2 - 1 else 0f
            val focusNdcY = if (viewHeight > 0) 1 - (detector.focusY / viewHeight) * 2 else 0f
            callback.onZoomChanged(decimal, focusNdcX, focusNdcY)
        }
        return true
    }

    private fun resetSession() {
        // Clears only per-touch state; config, view size, zoom limits and currentZoom persist, and
        // no onPtzStop is sent.
        activePointerId = MotionEvent.INVALID_POINTER_ID
        activeGesture = null
        snapshot = GestureConditionSnapshot()
        moved = false
        hadMultiTouch = false
        scalingInProgress = false
        ptzStarted = false
        ptzBlockedByMultiTouch = false
        lastPtzDirection = null
    }
    private fun isHighPriorityOverlay(gesture: GestureType?): Boolean {
        return when (gesture) {
            GestureType.PIP_DRAG,
            GestureType.POSITION_3D,
            GestureType.TRACK_BLOCK -> true

            else -> false
        }
    }
}
