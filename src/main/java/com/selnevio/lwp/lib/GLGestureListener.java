/*
 * Forwards gestures from a GestureDetector to a GLRenderer, but only while the renderer reports
 * manual scrolling; otherwise each handler returns false to mark the gesture as unhandled. The
 * public constructor takes the renderer from an engine.
 */
package com.selnevio.lwp.lib;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns drags and flings into the renderer's scrolling when the scrolling is manual.
 */
public class GLGestureListener extends GestureDetector.SimpleOnGestureListener {

    private final GLRenderer renderer;

    public GLGestureListener(GLLiveWallpaper.GLEngine engine) {
        this(engine.renderer);
    }

    protected GLGestureListener(GLRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true marks the down event as handled, which callers usually need in order to
        // keep getting the rest of the gesture.
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (!renderer.getManualScrolling()) {
            return false;
        }
        // Only the horizontal part is used, and distanceX is the previous x minus the current x,
        // so dragging left by 10 pixels passes 10.
        renderer.scroll(distanceX);
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (!renderer.getManualScrolling()) {
            return false;
        }
        renderer.fling(velocityX);
        return true;
    }
}
