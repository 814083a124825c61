/*
 * Stores its ZJVRLibrary; the package-private constructor limits creation to this package, where
 * ZJVRLibrary makes one.
 */
package com.evlevio.smarthome.viewer.business.impl;

/**
 * Touch side of a VR render library: the player hands it to its gesture handling, which turns
 * drags and pinches into view changes of that library.
 */
public class TouchHelper {
    private final ZJVRLibrary library;

    TouchHelper(ZJVRLibrary library) {
        this.library = library;
    }
}
