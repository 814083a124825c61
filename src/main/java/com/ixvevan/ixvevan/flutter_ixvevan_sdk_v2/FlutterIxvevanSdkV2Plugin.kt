/*
 * Flutter plugin entry point that builds the SDK's channel modules when attached to an engine and
 * releases them when detached. All modules share the binding's binary messenger. The message
 * module and the manager also get the application context, and the manager is handed every module.
 */
package com.ixvevan.ixvevan.flutter_ixvevan_sdk_v2

import io.flutter.embedding.engine.plugins.FlutterPlugin

class FlutterIxvevanSdkV2Plugin: FlutterPlugin {

    /**
     * Lateinit fields are assigned only in onAttachedToEngine, so reading them before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var notificationModule: IxveVanSdkDelegateNotification
    private lateinit var loginModule: IxveVanLogin
    private lateinit var addEquipmentModule: IxveVanAddEquipment
    private lateinit var homeModule: IxveVanHome
    private lateinit var myModule:IxveVanMy
    private lateinit var settingModule:IxveVanSetting
    private lateinit var messageModule: IxveVanMessage
    private lateinit var initSdkModule: IxveVanManager

    /**
     * Every module is created before IxveVanManager, because the manager takes them as constructor
     * arguments.
     */
    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {

        // Uses the application context rather than an activity, so it is not tied to any single
        // screen.
        val context = flutterPluginBinding.applicationContext

        // 初始化各个模块
        notificationModule = IxveVanSdkDelegateNotification(flutterPluginBinding.binaryMessenger)
        addEquipmentModule = IxveVanAddEquipment(flutterPluginBinding.binaryMessenger)
        loginModule = IxveVanLogin(flutterPluginBinding.binaryMessenger)
        homeModule = IxveVanHome(flutterPluginBinding.binaryMessenger)
        myModule = IxveVanMy(flutterPluginBinding.binaryMessenger)
        settingModule = IxveVanSetting(flutterPluginBinding.binaryMessenger)
        // Besides the manager, this is the only module that takes a Context.
        messageModule = IxveVanMessage(context, flutterPluginBinding.binaryMessenger)

        // 创建 IxveVanManager，并传入所有模块
        initSdkModule = IxveVanManager(
            context = context,
            messenger = flutterPluginBinding.binaryMessenger,
            notificationModule = notificationModule,
            addEquipmentModule = addEquipmentModule,
            loginModule = loginModule,
            homeModule = homeModule,
            myModule = myModule,
            settingModule = settingModule,
            messageModule = messageModule
        )
    }

    /**
     * This must only follow onAttachedToEngine, because the lateinit modules it touches are unset
     * until then.
     */
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // 清理模块资源
        initSdkModule.dispose()
        loginModule.dispose()
        homeModule.dispose()
        messageModule.dispose()
        addEquipmentModule.dispose()
        settingModule.dispose()
    }
}
