package com.selnevio.christmasvillagelwp

import com.selnevio.lwp.lib.GLGestureListener
import com.selnevio.lwp.lib.GLRenderer

/**
 * Gesture listener of the preview: drags and flings scroll the renderer
 * the same way GLGestureListener does for the live wallpaper engine.
 */
class PreviewGLGestureListener(renderer: GLRenderer) : GLGestureListener(renderer)
