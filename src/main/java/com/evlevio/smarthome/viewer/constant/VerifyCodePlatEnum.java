/*
 * Maps integer codes for verify-code platforms to enum constants and back. Each constant stores
 * its code, intValue returns it, and valueOfInt reverses the mapping with UNKNOWN as the fallback.
 */
package com.evlevio.smarthome.viewer.constant;

/**
 * 验证码平台类型
 */

public enum VerifyCodePlatEnum
{
    UNKNOWN(-1),
    // 无效未使用
    NOUSE(0),
    MOBSDK(1),
    ZJSDK(2),
    EMAILSDK(3),
    AUTO(255);

    private int value;
    private VerifyCodePlatEnum(int value)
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
     * 根据Int值对应回枚举值
     */
    public static VerifyCodePlatEnum valueOfInt(int value)
    {
        // Every constant maps back to itself, since -1 falls to the default. Any unlisted code,
        // such as 4 or 254, also yields UNKNOWN.
        switch (value){
            case 0:
                return NOUSE;
            case 1:
                return MOBSDK;
            case 2:
                return ZJSDK;
            case 3:
                return EMAILSDK;
            case 255:
                return AUTO;
            default:
                return UNKNOWN;
        }
    }
}
