/*
 * Carries an IoT command code paired with an untyped, nullable value.
 */
package com.hm.pass.bean

data class DeviceIotCommand(var Code: String = "",
                            var Value:Any?)
