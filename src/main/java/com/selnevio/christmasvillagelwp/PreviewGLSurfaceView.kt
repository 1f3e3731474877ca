package com.selnevio.christmasvillagelwp

import android.content.Context
import android.opengl.GLSurfaceView
import com.selnevio.lwp.lib.GLRenderer

/**
 * GLSurfaceView used by the preview activity. It uses an OpenGL ES 2 context
 * and renders the scene with a GLRenderer created from the package resource path.
 */
class PreviewGLSurfaceView(context: Context) : GLSurfaceView(context) {
    val renderer: GLRenderer

    init {
        setEGLContextClientVersion(2)
        renderer = GLRenderer(context.packageResourcePath)
        setRenderer(renderer)
    }
}
