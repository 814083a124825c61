package com.evlevio.smarthome.viewer.callback

/**
 * Marker parent of the push listeners that NativeInternal keeps in its lists; the events
 * themselves are declared by each sub-interface.
 */
interface IBaseListener
