/*
 * Maps SDK result codes to named errors. Callers turn an int result into an entry with valueOfInt
 * and compare entries, or send intValue back.
 */
package com.evlevio.smarthome.viewer.constant;

/**
 * 错误码
 * SUCCESS is 0 and every error is negative, so a request id (always positive) can never be
 * mistaken for ERR.
 */
public enum ErrorEnum
{
    SUCCESS(0),
    // 通用错误，也用作请求未能发出时的请求id
    ERR(-1),
    // 请求超时
    TIME_OUT(-2),
    // 数据未取全，稍后重试
    ERR_TRYAGAIN(-3),
    // 已存在（设备已被本人绑定）
    ERR_EXIST(-4),
    // 已满（流或对讲路数已满）
    ERR_FULL(-5),
    // 流已关闭
    ERR_CLOSE(-6),
    // 对讲人数超过上限
    ERR_SPEAK_LIMIT(-7),
    // 长时间无视频数据
    VIDEO_NO_DATA(-8),
    // 设备访问令牌无效
    TOKEN_INVALID(-9),
    // 用户令牌过期
    ERR_UTOKEN_OVERDUE(-10),
    // 用户令牌不存在
    UTOKEN_NOT_EXIST(-11),
    // 群组不存在
    GROUPNOTHERE(-12),
    // 设备已在他人的群组中
    DEVICE_IS_IN_GROUP(-13),
    ;

    /**
     * Set once by the constructor. Because it belongs to an enum constant, every user of that
     * constant shares it.
     */
    private int value;
    private ErrorEnum(int value)
    {
        this.value = value;
    }

    /**
     * 取Int值
     */
    public int intValue(){
        return value;
    }

    /**
     * 根据Int值对应回枚举值，未知的错误码返回ERR
     */
    public static ErrorEnum valueOfInt(int value)
    {
        // The codes are unique, so the first match is the only one; for example, -7 gives
        // ERR_SPEAK_LIMIT.
        for (ErrorEnum e : values()) {
            if (e.value == value) {
                return e;
            }
        }
        return ERR;
    }
}
