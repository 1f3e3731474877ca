/*
 * Tests that a ParallaxImageView shifts its background as the device tilts and stops following the
 * tilt after stop(). RecordingCanvas keeps the last translate call, so each draw shows where the
 * background was moved. The same steps run once with a gravity sensor and once with an
 * accelerometer, each registered alone.
 */
package com.selnevio.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.hardware.Sensor
import android.hardware.SensorManager
import com.selnevio.christmasvillagelwp.context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor

@RunWith(RobolectricTestRunner::class)
class ParallaxImageViewTest {

    /** Where the view last moved the background to. */
    private class RecordingCanvas : Canvas() {
        /**
         * Starts at zero, so a draw with no translate reads as no shift.
         */
        var translation = 0f to 0f
        override fun translate(dx: Float, dy: Float) {
            translation = dx to dy
        }
    }

    private fun tiltMovesBackground(sensorType: Int) {
        val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val sensor = ShadowSensor.newInstance(sensorType)
        shadowOf(sensorManager).addSensor(sensor)
        val view = ParallaxImageView(context, null)
        view.setBackground(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888))
        view.start()
        val canvas = RecordingCanvas()
        view.draw(canvas)
        // Before any sensor event the background is not moved.
        assertEquals(0f to 0f, canvas.translation)

        // The tilt has non-zero x and y, so both axes must shift.
        val tilt = SensorEventBuilder.newBuilder().setSensor(sensor).setValues(floatArrayOf(2f, 1f, 9.5f)).build()
        shadowOf(sensorManager).sendSensorEventToListeners(tilt)
        view.draw(canvas)
        val moved = canvas.translation
        assertNotEquals(0f, moved.first)
        assertNotEquals(0f, moved.second)

        view.stop()
        // After stop the same event no longer moves the background, and the translation stays as
        // it was.
        shadowOf(sensorManager).sendSensorEventToListeners(tilt)
        view.draw(canvas)
        assertEquals(moved, canvas.translation)
    }

    @Test
    fun gravityTiltMovesTheBackgroundUntilStop() = tiltMovesBackground(Sensor.TYPE_GRAVITY)

    /**
     * Only the accelerometer is registered here, and it alone must drive the shift.
     */
    @Test
    fun withoutGravitySensorTheAccelerometerMovesIt() = tiltMovesBackground(Sensor.TYPE_ACCELEROMETER)
}
