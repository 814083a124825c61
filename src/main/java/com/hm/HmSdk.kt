/*
 * Wraps one lazily obtained IHMViewerSdk instance behind a companion object and a fluent Builder.
 * init stores a new Builder, whose setters adjust paths, domains, flags and the token type.
 * build() hands those values to the SDK's init, registers the Builder for config-update,
 * P2P-status and token-invalid callbacks, and sets the HmLogUtils flags. The Builder relays each
 * of those callbacks to the INoticeListener given to setNoticeListener. destroy() unregisters the
 * Builder kept by the latest init and then destroys the SDK, so the expected order is init,
 * setters, build, and finally destroy.
 */
package com.hm

import android.content.Context
import com.evlevio.smarthome.viewer.api.impl.HMViewerSdkImpl
import com.evlevio.smarthome.viewer.api.plugin.IHMViewerSdk
import com.evlevio.smarthome.viewer.callback.IDeviceCfgUpdateListener
import com.evlevio.smarthome.viewer.callback.IDeviceP2PStatusListener
import com.evlevio.smarthome.viewer.callback.IPaasTokenInvalidNoticeListener
import com.evlevio.smarthome.viewer.constant.DeviceCfgItemEnum
import com.evlevio.smarthome.viewer.constant.ServerEnvEnum
import com.hm.bean.PaasTokenTypeEnum
import com.hm.utils.FileUtils
import com.hm.utils.HmLogUtils

class HmSdk {

    companion object {

        /**
         * Created on first access under a lock, so getSdkInstance, sdkInstance and the Builder all
         * share the same reference.
         */
        private val mViewerSdk: IHMViewerSdk by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            HMViewerSdkImpl.getInstance()
        }

        var passTokenSetSuccess: Boolean = false

        /**
         * Set only by init; while it is null, destroy skips unregistering and only destroys the
         * SDK.
         */
        var builder: Builder? = null

        fun init(context: Context, companyId: String, appId: String): Builder {
            builder = Builder(context, companyId, appId)
            return builder!!
        }

        /**
         * 主动销毁SDK
         */
        fun destroy() {
            // Unregistering happens while the instance is still live; the ?. call makes it a no-op
            // when init was never called.
            builder?.unRegisterListener(mViewerSdk)
            mViewerSdk.destroy()
        }

        fun getSdkInstance(): IHMViewerSdk {
            return mViewerSdk
        }

        // Property form of getSdkInstance(); the JVM name keeps the two from clashing.
        val sdkInstance: IHMViewerSdk @JvmName("sdkInstance") get() = mViewerSdk
    }

    /**
     * Also acts as the SDK's listener: build registers this object, and its three callbacks
     * forward to mListener.
     */
    class Builder(context: Context, companyId: String, appId: String) :
        IDeviceCfgUpdateListener,
        IDeviceP2PStatusListener,
        IPaasTokenInvalidNoticeListener {

        var context: Context = context
        private var companyId: String = companyId
        private var appId: String = appId

        //正式域名
        private var mServerDomain: String = "svr.vendor.example"

        /**
         * h5地址
         */
        private var mBaseWebUrl: String = "https://websvr.vendor.example/"
        /**
         * These defaults come from FileUtils at construction; setCachePath and setConfigPath
         * replace them before build reads them.
         */
        private var mCachePath = FileUtils.getCachePath(context, "cache")
        private var mConfigPath = FileUtils.getConfigPath(context)
        private var mIsInternational = false
        private var mEnvConfig: ServerEnvEnum = ServerEnvEnum.PRODUCTION
        private var mIsDebug = true
        private var mEnableLog = true
        private var mListener: INoticeListener? = null
        private var mUseSaas = false
        private var paasTokenType = PaasTokenTypeEnum.DEFAULT_PAAS_TOKEN

        /**
         * 服务器地址
         */
        fun setServerDomain(serverDomain: String): Builder {
            mServerDomain = serverDomain
            return this
        }

        /**
         * h5地址
         *
         * @param baseWebUrl h5地址
         * @return Builder
         */
        fun setBaseWebUrl(baseWebUrl: String): Builder {
            mBaseWebUrl = baseWebUrl
            return this
        }

        fun setInternational(isInternational: Boolean): Builder {
            mIsInternational = isInternational
            return this
        }

        fun setCachePath(cachePath: String): Builder {
            mCachePath = cachePath
            return this
        }

        fun setIsDebug(isDebug: Boolean): Builder {
            mIsDebug = isDebug
            return this
        }

        fun setEnableLog(enableLog: Boolean): Builder {
            mEnableLog = enableLog
            return this
        }

        fun setUseSaas(useSaas: Boolean): Builder {
            mUseSaas = useSaas
            return this
        }

        fun setConfigPath(configPath: String): Builder {
            mConfigPath = configPath
            return this
        }

        /**
         * Switches between the built-in production and test domains only while the domain still
         * equals the other default, so a domain from setServerDomain is kept. Example: TEST on a
         * fresh Builder switches to the test default, but TEST after a custom setServerDomain
         * leaves it. A later setServerDomain call always wins.
         */
        fun setEnvConfig(env: ServerEnvEnum): Builder {
            mEnvConfig = env
            if (env == ServerEnvEnum.TEST) {
                if (mServerDomain == "svr.vendor.example") {
                    mServerDomain = "testsvr.vendor.example"
                }
            }
            if (env == ServerEnvEnum.PRODUCTION) {
                if (mServerDomain == "testsvr.vendor.example") {
                    mServerDomain = "svr.vendor.example"
                }
            }
            return this
        }

        fun setNoticeListener(listener: INoticeListener): Builder {
            mListener = listener
            return this
        }

        fun setPaasTokenType(paasTokenType: PaasTokenTypeEnum): Builder {
            this.paasTokenType = paasTokenType
            return this
        }

        /**
         * Removes this Builder from all three listener lists; destroy calls it with the shared
         * instance.
         */
        fun unRegisterListener(viewSdk: IHMViewerSdk) {
            viewSdk.unregisterDeviceCfgUpdateListener(this)
            viewSdk.unregisterDeviceP2PStatusListener(this)
            viewSdk.unregisterPaasTokenInvalidNoticeListener(this)
        }

        /**
         * Reads the fields only here, so it must run after the setters; the SDK is initialised
         * before this Builder registers as listener, and the log flags are written last.
         */
        fun build() {
            mViewerSdk.init(
                context,
                mConfigPath, mCachePath, companyId, appId,
                mUseSaas,
                paasTokenType,
                mServerDomain,
                mBaseWebUrl
            )
            mViewerSdk.setDebugMode(true)
            mViewerSdk.registerDeviceCfgUpdateListener(this)
            mViewerSdk.registerDeviceP2PStatusListener(this)
            mViewerSdk.registerPaasTokenInvalidNoticeListener(this)
            // These are assigned on HmLogUtils itself, so they apply beyond this Builder.
            HmLogUtils.isDebug = mIsDebug
            HmLogUtils.enableLog = mEnableLog
        }

        /**
         * Each callback passes its arguments through unchanged; with no listener set, the notice
         * is dropped.
         */
        override fun onP2PStatus(deviceId: String?, p2pSuccess: Boolean, errorCode: Int) {
            mListener?.onDeviceP2PStatus(deviceId, p2pSuccess, errorCode)
        }

        override fun onDeviceConfigUpdate(deviceId: String?, deviceCfgItem: DeviceCfgItemEnum?) {
            mListener?.onDeviceConfigUpdate(deviceId, deviceCfgItem)
        }

        override fun onPaasTokenInvalidNotice(errorCode: Int) {
            mListener?.onPaasTokenInvalidNotice(errorCode)
        }
    }
}
