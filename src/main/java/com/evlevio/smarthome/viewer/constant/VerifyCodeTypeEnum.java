/*
 * Pairs each verify-code purpose with its integer code. intValue gives the code, and valueOfInt
 * turns a code back into a constant, returning UNKNOWN for any code it does not list.
 */
package com.evlevio.smarthome.viewer.constant;

/**
 * 验证码类型
 * 验证码类型，0-注册，1-重置密码，2-绑定设备，3-登录，8-绑定账号
 */

public enum VerifyCodeTypeEnum
{
    UNKNOWN(-1),
    REGIST(0),
    RESETPSWD(1),
    BIND(2),
    LOGIN(3),
    BIND_ACCOUNT(8),
    ;

    private int value;
    private VerifyCodeTypeEnum(int value)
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
    public static VerifyCodeTypeEnum valueOfInt(int value)
    {
        // Codes 4 to 7 are unassigned, so valueOfInt(5) returns UNKNOWN. So does -1, which keeps
        // UNKNOWN's own code consistent with this mapping.
        switch (value){
            case 0:
                return REGIST;
            case 1:
                return RESETPSWD;
            case 2:
                return BIND;
            case 3:
                return LOGIN;
            case 8:
                return BIND_ACCOUNT;
            default:
                return UNKNOWN;
        }
    }
}
