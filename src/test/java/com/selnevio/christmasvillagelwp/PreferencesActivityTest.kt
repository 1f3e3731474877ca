/*
 * Robolectric tests of the settings screen. Each row shows a description built from the stored
 * preference, and tapping a row opens a dialog whose choice is written back and shown. start()
 * first stores consent and the permission-shown flag, so neither the consent panel nor the
 * permission info gets in the way. choose() taps a row and clicks one dialog item. The tests cover
 * list rows, the moon tracker's mapping from position to stored value, multi-choice rows that flip
 * one boolean each, single-choice rows that close their dialog, switches, the high-quality alert
 * and the first-run panel.
 */
package com.selnevio.christmasvillagelwp

import android.app.AlertDialog
import android.view.View
import android.widget.Switch
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class PreferencesActivityTest {

    private fun start(): PreferencesActivity {
        // Both flags are set so the activity opens straight on the rows, with no consent panel or
        // permission dialog.
        preferences().edit().putBoolean("GDPR_ACCEPT", true).putBoolean("PERMISSION_REQUEST_ALREADY_SHOWNED", true).commit()
        return Robolectric.buildActivity(PreferencesActivity::class.java).setup().get()
    }

    private fun PreferencesActivity.desc(id: Int) = findViewById<TextView>(id).text.toString()

    /** Taps a row and picks item [which] in the dialog it opens. */
    private fun PreferencesActivity.choose(row: Int, which: Int): AlertDialog {
        findViewById<View>(row).tap()
        // The row's dialog is the newest alert dialog; its shadow clicks an item by position.
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        shadowOf(dialog).clickOnItem(which)
        // Runs what the click posted, so the preference and the description are updated before
        // returning.
        idle()
        return dialog
    }

    @Test
    fun rowsShowStoredValues() {
        preferences().edit()
            .putString("dayTracker", "3").putString("moonTracker", "-1").putString("panType", "0")
            .putBoolean("treeOnDay", true).putBoolean("treeOnNight", false).putBoolean("treeOnSunset", false)
            .putBoolean("treeLightRed", false).putBoolean("treeLightBlue", false).putBoolean("treeLightGreen", false)
            .putInt("treeFunction", 4).putBoolean("treeDecorationGoldBall", true)
            .putBoolean("houseOnNight", false).putBoolean("houseOnSunset", false)
            .putBoolean("houseLightAmber", true).putInt("houseFunction", 1).commit()
        val activity = start()
        // dayTracker "3" reads as Always sunset.
        assertEquals("Always sunset", activity.desc(R.id.dayPhaseDesc))
        assertEquals("New moon", activity.desc(R.id.moonPhaseDesc))
        assertEquals("Automatic", activity.desc(R.id.panTypeDesc))
        assertEquals("Day", activity.desc(R.id.treeOnDesc))
        // Red, blue and green are off and white cool keeps its default, off, so the row shows
        // tree_no_light instead of an empty list.
        assertEquals(activity.getString(R.string.tree_no_light), activity.desc(R.id.treeLightsDesc))
        assertEquals("Function 4", activity.desc(R.id.treeFunctionsDesc))
        // Only the gold ball was stored; red ball, ribbon and candy cane appear through their
        // default values.
        assertEquals("Gold ball, Red ball, Ribbon, Candy cane", activity.desc(R.id.treeDecorationsDesc))
        // Night and sunset are off and day is not stored, so the row shows house_off.
        assertEquals(activity.getString(R.string.house_off), activity.desc(R.id.houseOnDesc))
        // Only amber was stored; white cool appears through its default.
        assertEquals("White cool, Amber", activity.desc(R.id.houseLightsDesc))
        assertEquals("Function 1", activity.desc(R.id.houseFunctionsDesc))
        // showSun is not stored, so its switch shows the default, on.
        assertTrue(activity.findViewById<Switch>(R.id.showSunToggleButton).isChecked)
    }

    @Test
    fun listRowsStoreTheChosenItem() {
        val activity = start()
        activity.choose(R.id.dayPhaseLayout, 2)
        assertEquals("2", preferences().getString("dayTracker", null))
        // Here the stored value is the item position as a string; the moon row maps it
        // differently.
        assertEquals("Always night", activity.desc(R.id.dayPhaseDesc))

        activity.choose(R.id.panTypeLayout, 1)
        assertEquals("1", preferences().getString("panType", null))
        assertEquals("Home screen scrolling", activity.desc(R.id.panTypeDesc))
    }

    @Test
    fun moonTrackerStoresTheMappedValue() {
        val activity = start()
        // Pairs of dialog position and stored value: position 1 stores "-1" and position 0 stores
        // "-100", so the value is not the position. The description is always the label at that
        // position.
        for ((position, value) in listOf(1 to "-1", 5 to "3", 8 to "6", 0 to "-100")) {
            activity.choose(R.id.moonPhaseLayout, position)
            assertEquals(value, preferences().getString("moonTracker", null))
            assertEquals(context.resources.getStringArray(R.array.moonTracker_label)[position], activity.desc(R.id.moonPhaseDesc))
        }
    }

    @Test
    fun multiChoiceRowsToggleEachItem() {
        val activity = start()
        // Each multi-choice item flips one boolean. Item 0 turns white cool on, and the
        // description lists it before the lights that were already on.
        activity.choose(R.id.treeLightsLayout, 0)
        assertTrue(preferences().getBoolean("treeLightWhiteCool", false))
        assertEquals("White cool, Red, Blue, Green", activity.desc(R.id.treeLightsDesc))

        // Item 1 turns night off, which leaves sunset as the only phase shown.
        activity.choose(R.id.houseOnLayout, 1)
        assertFalse(preferences().getBoolean("houseOnNight", true))
        assertEquals("Sunset", activity.desc(R.id.houseOnDesc))

        activity.choose(R.id.treeDecorationsLayout, 7)
        assertFalse(preferences().getBoolean("treeDecorationCandyCane", true))
        activity.choose(R.id.treeOnLayout, 0)
        assertTrue(preferences().getBoolean("treeOnDay", false))
        activity.choose(R.id.houseLightsLayout, 7)
        assertTrue(preferences().getBoolean("houseLightGreen", false))
    }

    @Test
    fun singleChoiceRowsStoreAndClose() {
        val activity = start()
        // choose returns the dialog so the test can check that a single choice closes it.
        val dialog = activity.choose(R.id.treeFunctionsLayout, 3)
        assertEquals(3, preferences().getInt("treeFunction", 0))
        assertEquals("Function 3", activity.desc(R.id.treeFunctionsDesc))
        assertFalse(dialog.isShowing)

        activity.choose(R.id.houseFunctionsLayout, 2)
        assertEquals(2, preferences().getInt("houseFunction", 0))
        assertEquals("Function 2", activity.desc(R.id.houseFunctionsDesc))
    }

    @Test
    fun switchesStoreTheirValue() {
        val activity = start()
        val keys = mapOf(R.id.showSunToggleButton to "showSun", R.id.showSunbeamsToggleButton to "showSunbeams",
            R.id.showFireplaceSmokeToggleButton to "showFireplaceSmoke", R.id.showFallingStarsCheckBox to "showFallingStars")
        // Each switch starts on; one tap stores false under its key.
        for ((id, key) in keys) {
            activity.findViewById<Switch>(id).tap()
            assertFalse(key, preferences().getBoolean(key, true))
        }
        // A second tap on the sun switch stores true again.
        activity.findViewById<Switch>(R.id.showSunToggleButton).tap()
        assertTrue(preferences().getBoolean("showSun", false))
    }

    @Test
    fun highQualityShowsRestartAlert() {
        val activity = start()
        // Turning high quality off stores false and shows an alert titled alert_reboot_title.
        activity.findViewById<Switch>(R.id.highQualityCheckBox).tap()
        assertFalse(preferences().getBoolean("high_quality", true))
        val alert = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(alert.isShowing)
        assertEquals(activity.getString(R.string.alert_reboot_title), shadowOf(alert).title.toString())
    }

    @Test
    fun firstRunShowsConsentPanel() {
        // Built without start(), so no consent is stored and the panel shows.
        val activity = Robolectric.buildActivity(PreferencesActivity::class.java).setup().get()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.gdprView).visibility)
        activity.findViewById<View>(R.id.gdprAcceptButton).tap()
        assertTrue(preferences().getBoolean("GDPR_ACCEPT", false))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.gdprView).visibility)
    }
}
