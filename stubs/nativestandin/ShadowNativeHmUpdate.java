package nativestandin;

import com.hm.pass.nativeimpl.NativeHmUpdate;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native side of com.hm.pass.nativeimpl.NativeHmUpdate (libbusiness). Only init
 * and destroy are called by the code; the update commands go through NativeCmd.
 */
@Implements(NativeHmUpdate.class)
public class ShadowNativeHmUpdate {

    @Implementation
    protected int init() {
        return 0;
    }

    @Implementation
    protected int destroy() {
        return 0;
    }
}
