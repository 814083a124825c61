/*
 * Carries an IoT parameter code paired with an untyped, nullable input.
 */
package com.hm.pass.bean

data class DeviceIotParam(var Code:String = "",
                          var Input:Any?)
