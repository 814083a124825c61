/*
 * Shows and dismisses a small square loading dialog for an Activity. createLoadingDialog inflates
 * a layout and picks the spinner drawable from appType. It replaces any dialog it is still showing
 * and keeps the new one in a field that the other two methods act on. It returns the same instance
 * so calls can be chained.
 */
package com.evlevio.smarthome.viewer.util

import android.app.Activity
import android.app.AlertDialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import com.evlevio.smarthome.viewer.R

class DialogUtils(
) {
    private var view: View? = null
    private var mMBuilder: AlertDialog? = null

    /**
     * appType 1 selects progress_small; every other value selects progress_small_alaga.
     */
    fun createLoadingDialog(activity: Activity, appType: Int): DialogUtils {
        view =
            LayoutInflater.from(activity).inflate(R.layout.loading_dialog_layout, null, false)
        val progressBar = view?.findViewById<ProgressBar>(R.id.progress_bar)
        if (appType == 1) {
            progressBar?.indeterminateDrawable =
                ContextCompat.getDrawable(activity, R.drawable.progress_small);
        } else {
            progressBar?.indeterminateDrawable =
                ContextCompat.getDrawable(activity, R.drawable.progress_small_alaga);
        }
        mMBuilder?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        // The earlier dialog is dismissed only if showing and is then overwritten; the new one
        // uses the dialogNoBg style and cannot be closed by touching outside.
        mMBuilder =
            AlertDialog.Builder(activity, R.style.dialogNoBg).create()
        mMBuilder?.setCanceledOnTouchOutside(false)
        // show runs before setContentView and the size change, because AlertDialog sets up its own
        // content when first shown and would replace a view set earlier.
        mMBuilder?.show()
        val window = mMBuilder?.window
        window?.setContentView(view)

        val params: WindowManager.LayoutParams? = window?.attributes
        // 96 dp is converted to pixels for both sides, so the window stays square at any screen
        // density.
        params?.width = ScaleUtils.dip2px(activity, 96f)
        params?.height = ScaleUtils.dip2px(activity, 96f)

        window?.attributes = params

        window?.setGravity(Gravity.CENTER) // 此处可以设置dialog显示的位置

        return this
    }

    /**
     * The field is cleared only when a showing dialog is dismissed, so a hidden one stays
     * referenced; any exception is swallowed.
     */
    fun dismissDialog() {
        try {
            mMBuilder?.let {
                if (it.isShowing) {
                    it.dismiss()
                    mMBuilder = null
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Affects only the current dialog and does nothing before createLoadingDialog or after
     * dismissDialog.
     */
    fun setCanceledOnTouchOutside(isOnTouch: Boolean) {
        try {
            mMBuilder?.let {
                it.setCanceledOnTouchOutside(isOnTouch)
            }
        } catch (e: Exception) {
        }
    }
}
