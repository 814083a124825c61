/*
 * Turns int codes back into ChargePackageTypeEnum and PayModeTypeEnum values, falling back to
 * UNKNOWN for any code not listed.
 */
package com.evlevio.smarthome.viewer.constant

/**
 * A stateless object, so its functions are called straight on EnumUtils.
 */
object EnumUtils {

    /**
     * Compares against each entry's value field, so a new entry also needs a branch here. Gaps in
     * the codes, such as 13, 15 to 21 and 24, return UNKNOWN.
     */
    fun chargePckTypeOfInt(value: Int): ChargePackageTypeEnum {
        when (value) {
            ChargePackageTypeEnum.UNKNOWN.value -> return ChargePackageTypeEnum.UNKNOWN
            ChargePackageTypeEnum.EVENT_CLOUD.value -> return ChargePackageTypeEnum.EVENT_CLOUD
            ChargePackageTypeEnum.DAY_CLOUD.value -> return ChargePackageTypeEnum.DAY_CLOUD
            ChargePackageTypeEnum.BIRD_RECOGNITION.value -> return ChargePackageTypeEnum.BIRD_RECOGNITION
            ChargePackageTypeEnum.SQUIRREL_RECOGNITION.value -> return ChargePackageTypeEnum.SQUIRREL_RECOGNITION
            ChargePackageTypeEnum.ZONE_ENTER.value -> return ChargePackageTypeEnum.ZONE_ENTER
            ChargePackageTypeEnum.ZONE_LEAVE.value -> return ChargePackageTypeEnum.ZONE_LEAVE
            ChargePackageTypeEnum.STAY_REMINDER.value -> return ChargePackageTypeEnum.STAY_REMINDER
            ChargePackageTypeEnum.FLOW_STATISTICS.value -> return ChargePackageTypeEnum.FLOW_STATISTICS
            ChargePackageTypeEnum.FACE_DETECTION.value -> return ChargePackageTypeEnum.FACE_DETECTION
            ChargePackageTypeEnum.FACE_RECOGNITION.value -> return ChargePackageTypeEnum.FACE_RECOGNITION
            ChargePackageTypeEnum.GESTURE_CALL.value -> return ChargePackageTypeEnum.GESTURE_CALL
            ChargePackageTypeEnum.REGULAR_REMINDER.value -> return ChargePackageTypeEnum.REGULAR_REMINDER
            ChargePackageTypeEnum.SMS.value -> return ChargePackageTypeEnum.SMS
            ChargePackageTypeEnum.ALEXA.value -> return ChargePackageTypeEnum.ALEXA
            ChargePackageTypeEnum.GOOLE_HOME.value -> return ChargePackageTypeEnum.GOOLE_HOME
            ChargePackageTypeEnum.DELETE_AD.value -> return ChargePackageTypeEnum.DELETE_AD
            ChargePackageTypeEnum.DOOR.value -> return ChargePackageTypeEnum.DOOR
            ChargePackageTypeEnum.ALBUM_NORMAL.value -> return ChargePackageTypeEnum.ALBUM_NORMAL
            ChargePackageTypeEnum.ALBUM_OLD_MAN.value -> return ChargePackageTypeEnum.ALBUM_OLD_MAN
            ChargePackageTypeEnum.ALBUM_KIDS.value -> return ChargePackageTypeEnum.ALBUM_KIDS
            ChargePackageTypeEnum.ALBUM_PETS.value -> return ChargePackageTypeEnum.ALBUM_PETS
        }
        return ChargePackageTypeEnum.UNKNOWN
    }

    /**
     * Unlike chargePckTypeOfInt, the codes here are literals rather than read from the enum, so
     * they must be kept in step with PayModeTypeEnum by hand. For example, 6, 7 or 10 return
     * UNKNOWN.
     */
    fun payModeOfInt(value: Int): PayModeTypeEnum {
       when (value) {
           0 -> return PayModeTypeEnum.UNKNOWN
           1 -> return PayModeTypeEnum.ALIPAY
           2 -> return PayModeTypeEnum.WEIXIN
           3 -> return PayModeTypeEnum.PAYPAL
           4 -> return PayModeTypeEnum.GOOGLE
           5 -> return PayModeTypeEnum.IOSPAY
           8 -> return PayModeTypeEnum.PAYSSION
           9 -> return PayModeTypeEnum.ZARINPAL
           11 -> return PayModeTypeEnum.H5ALIPAY
           22 -> return PayModeTypeEnum.H5WEIXIN
           // 100 is the only code above 22 that maps to an entry.
           100 -> return PayModeTypeEnum.COUPON
       }
       return PayModeTypeEnum.UNKNOWN
    }
}
