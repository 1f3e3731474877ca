package com.selnevio.lwp.lib;

import android.content.res.Resources;
import android.opengl.GLSurfaceView;

import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer of the scene. The scene itself lives in the native library lcmlwp:
 * handle is the native scene, which this renderer creates, draws and scrolls.
 */
public class GLRenderer implements GLSurfaceView.Renderer {

    /**
     * Fling velocity is in pixels per second and is applied once per frame at this rate.
     */
    private static final float FRAMES_PER_SECOND = 60f;
    private static final float FLING_FRICTION = 0.9f;

    private static native ByteBuffer nativeCreate(String apkPath);

    private static native void nativeSurfaceCreated(ByteBuffer handle);

    private static native void nativeSurfaceChanged(ByteBuffer handle, int width, int height);

    private static native void nativeDrawFrame(ByteBuffer handle);

    private static native void nativeSetOffset(ByteBuffer handle, float offset);

    private final ByteBuffer handle;
    private boolean manualScrolling = false;
    // scene position: 0 is the left edge, 1 the right edge
    private float offset = 0.5f;
    private float flingVelocity = 0f;
    private int width;

    public GLRenderer(String apkPath) {
        handle = nativeCreate(apkPath);
        // Used until onSurfaceChanged reports the real surface width. move() divides by it, so it
        // must not be 0.
        width = Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * Synchronized because frames run on the GL thread while scroll, fling and setOffset come from
     * the UI thread.
     */
    @Override
    public synchronized void onSurfaceCreated(GL10 gl, EGLConfig config) {
        nativeSurfaceCreated(handle);
    }

    @Override
    public synchronized void onSurfaceChanged(GL10 gl, int width, int height) {
        this.width = width;
        nativeSurfaceChanged(handle, width, height);
    }

    @Override
    public synchronized void onDrawFrame(GL10 gl) {
        if (flingVelocity != 0f) {
            // Example: velocity 600 moves 10 px this frame, then falls to 540, 486 and so on. It
            // stops once its magnitude is under 1.
            move(-flingVelocity / FRAMES_PER_SECOND);
            flingVelocity = Math.abs(flingVelocity) < 1f ? 0f : flingVelocity * FLING_FRICTION;
        }
        nativeDrawFrame(handle);
    }

    public ByteBuffer getHandle() {
        return handle;
    }

    public boolean getManualScrolling() {
        return manualScrolling;
    }

    public void setManualScrolling(boolean manualScrolling) {
        this.manualScrolling = manualScrolling;
    }

    // A drag of distanceX pixels: a drag across the whole screen moves the scene edge to edge
    public synchronized void scroll(float distanceX) {
        // A new drag cancels any fling still running.
        flingVelocity = 0f;
        move(distanceX);
    }

    // A fling goes on scrolling frame by frame, slowing down
    public synchronized void fling(float velocityX) {
        flingVelocity = velocityX;
    }

    public synchronized void setOffset(float xOffset) {
        // Clamped to 0..1: an offset of 1.2 becomes 1, and -0.1 becomes 0.
        offset = Math.max(0f, Math.min(1f, xOffset));
        nativeSetOffset(handle, offset);
    }

    private void move(float distanceX) {
        // Example: width 1080 and distanceX 540 move the offset by 0.5.
        setOffset(offset + distanceX / width);
    }
}
