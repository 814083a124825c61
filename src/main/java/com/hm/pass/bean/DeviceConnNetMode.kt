/*
 * Holds a device's network connection modes as strings and lists.
 */
package com.hm.pass.bean

data class DeviceConnNetMode(
    val DualFrequencyAbility: String? = "",
    val HotspotPasswordSetAbility: String? = "",
    val PriorMode: String? = "",
    val SupportNetAccessMode: MutableList<String> = mutableListOf(),
    val WifiSetModes: MutableList<WifiSetMode> = mutableListOf()
){
    fun supportDualFrequencyAbility(): Boolean {
        // True only for exactly "1"; null, empty or any other text gives false.
        return DualFrequencyAbility == "1"
    }

}
