package com.evlevio.smarthome.viewer.api.net.bean

/**
 * Entry of DeviceComboInfo.infolist. Nothing reads its content yet, so it carries no fields.
 */
class InfoList
