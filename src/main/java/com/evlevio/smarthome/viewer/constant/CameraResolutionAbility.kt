/*
 * Camera resolution abilities, each a single bit, so several can share one int mask; valueOfInt
 * maps a single code back to its entry.
 */
package com.evlevio.smarthome.viewer.constant

enum class CameraResolutionAbility(var type: Int) {
    /**
     * 240P takes the highest bit, 4096, even though it is the lowest resolution listed.
     */
    RESOLUTION_ABILITY_240P(4096), // 240P
    RESOLUTION_ABILITY_360P(1), // 360P
    RESOLUTION_ABILITY_480P(2), // 480P
    RESOLUTION_ABILITY_720P(4), // 720P
    RESOLUTION_ABILITY_960P(8), // 960P
    RESOLUTION_ABILITY_1080P(16),// 1080P
    RESOLUTION_ABILITY_1200P(32),// 1200P
    RESOLUTION_ABILITY_300W(64),// 300W
    RESOLUTION_ABILITY_400W(128),// 400W
    RESOLUTION_ABILITY_500W(256),// 500W
    RESOLUTION_ABILITY_4K(512),// 4K
    RESOLUTION_ABILITY_8K(1024),// 8K
    RESOLUTION_ABILITY_1440P(2048),//2K/1440P
    ;

    /**
     * Matches whole values only. A combined mask such as 6 (480P plus 720P), 0, or any unknown
     * code falls through to RESOLUTION_ABILITY_480P. As a member function, it needs an entry to
     * call on.
     */
    fun valueOfInt(value: Int): CameraResolutionAbility {
        when(value) {
            RESOLUTION_ABILITY_360P.type -> return RESOLUTION_ABILITY_360P
            RESOLUTION_ABILITY_480P.type -> return RESOLUTION_ABILITY_480P
            RESOLUTION_ABILITY_720P.type -> return RESOLUTION_ABILITY_720P
            RESOLUTION_ABILITY_960P.type -> return RESOLUTION_ABILITY_960P
            RESOLUTION_ABILITY_1080P.type -> return RESOLUTION_ABILITY_1080P
            RESOLUTION_ABILITY_1200P.type -> return RESOLUTION_ABILITY_1200P
            RESOLUTION_ABILITY_300W.type -> return RESOLUTION_ABILITY_300W
            RESOLUTION_ABILITY_400W.type -> return RESOLUTION_ABILITY_400W
            RESOLUTION_ABILITY_500W.type -> return RESOLUTION_ABILITY_500W
            RESOLUTION_ABILITY_4K.type -> return RESOLUTION_ABILITY_4K
            RESOLUTION_ABILITY_8K.type -> return RESOLUTION_ABILITY_8K
            RESOLUTION_ABILITY_1440P.type -> return RESOLUTION_ABILITY_1440P
            RESOLUTION_ABILITY_240P.type -> return RESOLUTION_ABILITY_240P
        }
        return RESOLUTION_ABILITY_480P
    }
}
