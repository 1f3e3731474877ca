package com.selnevio.lwp.lib;

import android.content.Context;
import android.view.GestureDetector;

/**
 * The gesture detector of the scene: it hands touch events to a GLGestureListener.
 */
public class GLGestureDetector extends GestureDetector {

    public GLGestureDetector(Context context, GLGestureListener listener) {
        super(context, listener);
    }
}
