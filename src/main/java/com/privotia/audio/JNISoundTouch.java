/*
 * Java binding for a native library named soundtouch: apart from the static loader, every method
 * is native, so all settings and sample buffers are handled in native code.
 */
package com.privotia.audio;

import com.evlevio.smarthome.viewer.api.impl.ApplicationProxy;
import com.getkeepsafe.relinker.ReLinker;

public class JNISoundTouch {
    static {
        // Runs once when the class is initialized, using whatever ApplicationProxy.application
        // holds at that moment as the context for ReLinker.
        ReLinker.loadLibrary(ApplicationProxy.application, "soundtouch");
    }

    native public void setSetting(int settingId, int value);

    native public void setSampleRate(int sampleRate);

    native public void setChannels(int channels);

    native public void setTempoChange(float tempoChange);

    native public void setPitchSemiTones(int pitchSemiTones);

    native public void setRateChange(float rateChange);

    native public void putSamples(short[] samples, int length);

    public native void clear();

    native public short[] receiveSamples();
}
