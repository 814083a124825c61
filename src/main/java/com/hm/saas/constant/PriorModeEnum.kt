/*
 * Enumerates the AP, QR code and Bluetooth modes with the values 1, 8 and 256.
 */
package com.hm.saas.constant

enum class PriorModeEnum(val type:Int) {
    AP(1),
    QR_CODE(8),
    BLUE_TOOTH(256);

    companion object {
        fun valueOfInt(value:Int):PriorModeEnum{
            // Any unlisted value, such as 0 or 2, also decodes to BLUE_TOOTH.
            return when(value) {
                1 -> AP
                8 -> QR_CODE
                256 -> BLUE_TOOTH
                else -> BLUE_TOOTH
            }
        }
    }
}
