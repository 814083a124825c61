package com.hm.pass.utils

/**
 * One linkage entry in PirDetectBuss.ReletEvent, with OpenFlag giving its on/off state.
 */
data class ReletEvent(
    var EventID     : Int = 0,    // 事件id
    var OpenFlag    : Int = 0     // 联动功能是否开启
)
