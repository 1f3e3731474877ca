/*
 * Checks that the preview activity fills the screen with a PreviewGLSurfaceView, pushes the stored
 * settings to the scene only once it has window focus, and pans the scene by touch.
 */
package com.selnevio.christmasvillagelwp

import android.view.ViewGroup
import android.view.WindowManager
import lcmlwp.Lcmlwp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PreviewActivityTest {

    @Test
    fun fullScreenSceneGetsSettingsOnFocusAndPansByTouch() {
        preferences().edit().putBoolean("showSun", false).putString("dayTracker", "2").commit()
        val controller = Robolectric.buildActivity(PreviewActivity::class.java).setup()
        val activity = controller.get()
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN != 0)
        assertTrue(activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) is PreviewGLSurfaceView)
        // Before focus nothing has been pushed to the scene.
        assertNull(Lcmlwp.given("updateDayPreferences"))

        controller.windowFocusChanged(true)
        assertEquals(listOf(0, 1), Lcmlwp.given("updateDayPreferences"))
        assertEquals(2, Lcmlwp.given("updatePreferencesMoonSun")!![6])

        // The finger moves 40 px right, so the scroll distance is negative and the offset must
        // fall below its 0.5 start.
        drag(300f, 340f) { activity.onTouchEvent(it) }
        assertTrue(sceneOffset()!! < 0.5f)
    }
}
