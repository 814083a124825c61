package nativestandin;

import com.evlevio.smarthome.viewer.business.impl.NativeInternal;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native methods of NativeInternal (libbusiness): init hooks the Java object up
 * as the target of the library's callbacks, which in the stand-in is {@link Dispatch} calling the
 * private on… methods by reflection, so there is nothing to set up or tear down.
 */
@Implements(NativeInternal.class)
public class ShadowNativeInternal {

    @Implementation
    protected int init() {
        return 0;
    }

    @Implementation
    protected int destroy() {
        return 0;
    }
}
