/*
 * Holds a private device ID and declares no other members.
 */
package com.hm.pass.utils

class RecordModeHelper(private val deviceId: String) {
}
