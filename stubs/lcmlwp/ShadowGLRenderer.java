/*
 * Stand-in for the native scene renderer lcmlwp: the native methods of GLRenderer.
 * The scene handle is a small buffer; a new scene starts with nothing recorded, and each call
 * is recorded in Lcmlwp.
 */
package lcmlwp;

import com.selnevio.lwp.lib.GLRenderer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;

@Implements(GLRenderer.class)
public class ShadowGLRenderer {

    @Implementation
    protected static ByteBuffer nativeCreate(String apkPath) {
        Lcmlwp.reset();
        Lcmlwp.record("nativeCreate", apkPath);
        return ByteBuffer.allocateDirect(8);
    }

    @Implementation
    protected static void nativeSurfaceCreated(ByteBuffer handle) {
        Lcmlwp.record("nativeSurfaceCreated", handle);
    }

    @Implementation
    protected static void nativeSurfaceChanged(ByteBuffer handle, int width, int height) {
        Lcmlwp.record("nativeSurfaceChanged", handle, width, height);
    }

    @Implementation
    protected static void nativeDrawFrame(ByteBuffer handle) {
        Lcmlwp.record("nativeDrawFrame", handle);
    }

    @Implementation
    protected static void nativeSetOffset(ByteBuffer handle, float offset) {
        Lcmlwp.record("nativeSetOffset", handle, offset);
    }
}
