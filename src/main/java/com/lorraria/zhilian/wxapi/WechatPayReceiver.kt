/*
 * Passes the WeChat pay result broadcast on to the running CustomApplication, which handles the
 * result code.
 */
package com.lorraria.zhilian.wxapi

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.lorraria.zhilian.CustomApplication

/**
 * 微信支付广播接收器
 * 用于接收微信支付回调的广播，并交给 CustomApplication 处理
 */
class WechatPayReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action == "com.lorraria.zhilian.wechat_pay_result") {
            // If the resultCode extra is missing, -1 is used.
            val resultCode = intent.getIntExtra("resultCode", -1)
            Log.d("WechatPayReceiver", "收到微信支付结果广播: $resultCode")

            // If the context is null or the application is not a CustomApplication, the result is
            // dropped without a log line.
            val app = context?.applicationContext as? CustomApplication
            app?.sendWechatPayResult(resultCode)
        }
    }
}
