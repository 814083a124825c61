/*
 * Holds three integer flags that default to zero, plus mutable lists of OptionSchedule entries and
 * node strings that start empty.
 */
package com.hm.pass.bean

import com.evlevio.smarthome.viewer.old.bean.OptionSchedule

data class InnerDACOption(
        val useFlag:Int = 0,
        val dacType:Int = 0,
        val optType:Int = 0,
        var optionScheduleList: MutableList<OptionSchedule> = mutableListOf(),
        var nodeList: MutableList<String> = mutableListOf())
