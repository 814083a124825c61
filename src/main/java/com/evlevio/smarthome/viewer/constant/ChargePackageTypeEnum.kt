package com.evlevio.smarthome.viewer.constant

/**
 * Values are not contiguous: 13, 15 to 21 and 24 have no entry, and EnumUtils.chargePckTypeOfInt
 * turns such numbers into UNKNOWN.
 */
enum class ChargePackageTypeEnum(val value: Int) {

    //未知
    UNKNOWN(0),
    /**
     * 事件云套餐
     */
    EVENT_CLOUD(1),

    /**
     * 24小时云录像
     */
    DAY_CLOUD(2),

    /**
     * 识别鸟
     */
    BIRD_RECOGNITION(3),
    /**
     * 识别松鼠
     */
    SQUIRREL_RECOGNITION(4),
    /**
     * 禁区进入提醒
     */
    ZONE_ENTER(5),
    /**
     * 禁区离开提醒
     */
    ZONE_LEAVE(6),

    /**
     * 滞留时长提醒
     */
    STAY_REMINDER(7),
    /**
     * 客流统计
     */
    FLOW_STATISTICS(8),
    /**
     * 人脸检测功能
     */
    FACE_DETECTION(9),
    /**
     * 面部识别
     */
    FACE_RECOGNITION(10),
    /**
     * 手势呼叫
     */
    GESTURE_CALL(11),
    /**
     * 定时提醒
     */
    REGULAR_REMINDER(12),
    /**
     * 短信告警
     */
    SMS(14),
    /**
     * alexa 功能
     */
    ALEXA(22),
    /**
     * goolehome 功能
     */
    GOOLE_HOME(23),
    /**
     * 消除广告
     */
    DELETE_AD(25),
    /**
     * 识别门
     */
    DOOR(26),
    /**
     * 识别正常人
     */
    ALBUM_NORMAL(27),
    /**
     * 识别老人
     */
    ALBUM_OLD_MAN(28),
    /**
     * 识别小孩
     */
    ALBUM_KIDS(29),
    /**
     * 识别宠物
     */
    ALBUM_PETS(30),
}
