/*
 * The parameter has no nullness annotation, so Kotlin sees a platform type and both override forms
 * compile.
 */
package com.hm.saas.callback;

import com.evlevio.smarthome.viewer.callback.IBaseCallback;

/**
 * The bind code (or the URL carrying it) a new device is given to join the account. Declared in
 * Java: its Kotlin implementors take the code as String and as String?.
 */
public interface IGetBindCodeCallback extends IBaseCallback {
    void onSuccess(String bindCode);
}
