/*
 * Maps the module type codes 2000 to 2007 onto enum constants, and valueOfInt decodes an integer
 * code back into one of them.
 */
package com.hm.saas.constant

enum class ModuleTypeEnum(val type: Int) {
    COMMON(2000),
    SMS(2001),
    ADVERT(2002),
    ALARM_PUSH(2003),
    WECHAT(2004),
    GROUP_PLAY(2005),
    SHARE_DEVICE(2006),
    VIDEO_DOWNLOAD(2007);
    companion object{
        fun valueOfInt(value: Int): ModuleTypeEnum {
            // Code 2000 has no branch of its own and reaches COMMON through else, as does any
            // unlisted code such as 1999 or 2008.
            return when(value){
                2001 -> SMS
                2002 -> ADVERT
                2003 -> ALARM_PUSH
                2004 -> WECHAT
                2005 -> GROUP_PLAY
                2006 -> SHARE_DEVICE
                2007 -> VIDEO_DOWNLOAD
                else -> COMMON
            }
        }
    }
}
