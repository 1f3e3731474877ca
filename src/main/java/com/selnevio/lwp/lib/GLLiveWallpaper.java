/*
 * Runs a wallpaper service whose engines draw a GLRenderer scene with an OpenGL ES 2 context on
 * the wallpaper surface instead of a window. Each GLEngine owns one renderer and a GLSurfaceView
 * subclass that takes the engine's holder, and it forwards the surface callbacks to that view;
 * once a surface exists it calls loadPreferences. Visibility drives pause and resume: while
 * visible, a main-thread tick calls loop once a second. Home-screen offsets move the scene unless
 * the renderer scrolls by hand.
 */
package com.selnevio.lwp.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * A live wallpaper drawn by a GLRenderer, with an OpenGL ES 2 context, on the engine's surface.
 */
public abstract class GLLiveWallpaper extends WallpaperService {

    // How often the engine runs loop() while visible
    private static final long LOOP_INTERVAL = 1000L;

    static {
        // Loaded when the class is initialised, before any engine builds a GLRenderer, whose scene
        // calls are native.
        System.loadLibrary("lcmlwp");
    }

    public GLLiveWallpaper() {
        super();
    }

    public abstract class GLEngine extends Engine {
        protected GLRenderer renderer;
        private EngineGLSurfaceView glSurfaceView;
        private final Handler handler = new Handler(Looper.getMainLooper());
        /**
         * Reposts itself after each run, so one post keeps loop() running every LOOP_INTERVAL
         * milliseconds until its callbacks are removed.
         */
        private final Runnable tick = new Runnable() {
            @Override
            public void run() {
                loop();
                handler.postDelayed(this, LOOP_INTERVAL);
            }
        };

        public GLEngine() {
            super();
            // Each engine gets its own native scene, built from this package's APK path.
            renderer = new GLRenderer(getPackageResourcePath());
        }

        /** Pushes the stored settings to the scene. */
        protected abstract void loadPreferences();

        /** Runs regularly while the wallpaper is visible. */
        protected abstract void loop();

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            setTouchEventsEnabled(true);
            glSurfaceView = new EngineGLSurfaceView(GLLiveWallpaper.this);
            // Must come before setRenderer, which starts the render thread, because GLSurfaceView
            // refuses this call after that.
            glSurfaceView.setEGLContextClientVersion(2);
            glSurfaceView.setRenderer(renderer);
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            glSurfaceView.surfaceCreated(holder);
            // Runs after the GL view has the surface, so each onSurfaceCreated pushes the stored
            // settings to the scene again.
            loadPreferences();
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            glSurfaceView.surfaceChanged(holder, format, width, height);
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            // The GL view lets go of the surface before the engine finishes destroying it.
            glSurfaceView.surfaceDestroyed(holder);
            super.onSurfaceDestroyed(holder);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            if (visible) {
                onResume();
            } else {
                onPause();
            }
        }

        public void onPause() {
            handler.removeCallbacks(tick);
            glSurfaceView.onPause();
        }

        public void onResume() {
            glSurfaceView.onResume();
            // Clears any tick already queued, so resuming twice does not start a second chain of
            // loop calls.
            handler.removeCallbacks(tick);
            handler.post(tick);
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep,
                                     int xPixelOffset, int yPixelOffset) {
            // When drags drive the scene, home-screen offsets are ignored; otherwise setOffset
            // clamps xOffset to 0..1, so 1.3 becomes 1.
            if (!renderer.getManualScrolling()) {
                renderer.setOffset(xOffset);
            }
        }

        @Override
        public void onDestroy() {
            // The tick stops first, so loop never runs on an engine that is being torn down.
            handler.removeCallbacks(tick);
            glSurfaceView.onDestroy();
            super.onDestroy();
        }

        // A GLSurfaceView that draws on the engine's surface instead of its own
        private class EngineGLSurfaceView extends GLSurfaceView {

            EngineGLSurfaceView(Context context) {
                super(context);
            }

            @Override
            public SurfaceHolder getHolder() {
                // GLSurfaceView builds its EGL surface from getHolder(), so returning the engine's
                // holder puts the scene on the wallpaper surface.
                return getSurfaceHolder();
            }

            void onDestroy() {
                // GLSurfaceView ends its render thread when detached. This view is never attached
                // to a window, so the engine calls that hook itself.
                super.onDetachedFromWindow();
            }
        }
    }
}
