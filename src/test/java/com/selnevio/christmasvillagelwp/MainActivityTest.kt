/*
 * Robolectric tests of the main screen. Each test builds the activity to its resumed state, clicks
 * a view, and reads the next intent it started, the latest dialog, or the latest toast. On a first
 * run the consent panel shows: accepting stores GDPR_ACCEPT and opens a dialog, and cancelling
 * finishes the activity. With consent already given, the permission info shows once, leads to a
 * fine-location request and to a denied message, and does not show on the next start. Further
 * tests cover the live-wallpaper screen, the chooser fallback, the rate and mail buttons, and the
 * more-app item.
 */
package com.selnevio.christmasvillagelwp

import android.Manifest
import android.app.Activity
import android.app.WallpaperManager
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.selnevio.moreapp.MoreAppMountainLWP3
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * setup() runs create, start, resume and visible, so dialogs shown at start already exist when
     * it returns.
     */
    private fun start(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * The cast fails if the newest dialog is not an androidx AlertDialog.
     */
    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /**
     * Takes the next started intent off the shadow's queue, so two calls read two starts in order.
     */
    private fun Activity.nextStarted(): Intent = shadowOf(this).nextStartedActivity

    @Test
    fun firstRunShowsConsentPanelAndAcceptStartsPermissionFlow() {
        val activity = start()
        val panel = activity.findViewById<View>(R.id.gdprView)
        // No GDPR_ACCEPT is stored yet, so the consent panel is visible.
        assertEquals(View.VISIBLE, panel.visibility)

        activity.findViewById<View>(R.id.gdprShowPrivacyPolicy).performClick()
        val policy = activity.nextStarted()
        assertEquals(Intent.ACTION_VIEW, policy.action)
        // The privacy policy opens as a view intent on the gdpr_privacy_policy_url string.
        assertEquals(Uri.parse(activity.getString(R.string.gdpr_privacy_policy_url)), policy.data)

        activity.findViewById<View>(R.id.gdprAcceptButton).performClick()
        assertTrue(preferences().getBoolean("GDPR_ACCEPT", false))
        assertEquals(View.GONE, panel.visibility)
        // Accepting hides the panel and shows a dialog at once.
        assertTrue(latestDialog().isShowing)
    }

    @Test
    fun cancelOnConsentPanelFinishes() {
        val activity = start()
        activity.findViewById<View>(R.id.gdprCancelButton).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun permissionInfoOnlyFirstTimeThenRequestAndDeniedInfo() {
        // Consent is stored beforehand, so the activity skips the panel and goes to the permission
        // info.
        preferences().edit().putBoolean("GDPR_ACCEPT", true).commit()
        val activity = start()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.gdprView).visibility)

        val info = latestDialog()
        assertEquals(activity.getString(R.string.request_permission_info_message),
            info.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // The positive button leads to the runtime request, which the activity shadow records.
        info.getButton(AlertDialog.BUTTON_POSITIVE).tap()
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION), request.requestedPermissions.toList())

        // The test hands in the denial itself, reusing the recorded request code and permissions.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_DENIED))
        val denied = latestDialog()
        assertEquals(activity.getString(R.string.request_permission_denied_message),
            denied.findViewById<TextView>(android.R.id.message)!!.text.toString())

        // Cleared so the check below sees only dialogs from the second start.
        ShadowDialog.reset()
        start()
        // The info has been shown once already, so a second start opens no dialog.
        assertEquals(null, ShadowDialog.getLatestDialog())
    }

    @Test
    fun permissionInfoCancelDismisses() {
        preferences().edit().putBoolean("GDPR_ACCEPT", true).commit()
        val activity = start()
        val info = latestDialog()
        info.getButton(AlertDialog.BUTTON_NEGATIVE).tap()
        assertFalse(info.isShowing)
        // Cancelling the info closes it without requesting any permission.
        assertEquals(null, shadowOf(activity).lastRequestedPermission)
    }

    @Test
    fun setWallpaperButtonOpensChangeLiveWallpaperScreen() {
        val activity = start()
        activity.findViewById<View>(R.id.setLiveWallpaperButton).performClick()
        val intent = activity.nextStarted()
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.action)
        // The extra names this app's LiveWallpaper service, so the screen opens on it.
        assertEquals(ComponentName(activity, LiveWallpaper::class.java),
            intent.getParcelableExtra<ComponentName>(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT))
    }

    @Test
    fun setWallpaperFallsBackToChooserWithToast() {
        // a device without the change-live-wallpaper screen, with the chooser only
        shadowOf(context.packageManager).addResolveInfoForIntent(
            Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "chooser"; name = "Chooser" } })
        // With activity checks on, starting an intent that nothing resolves throws. Only the
        // chooser is registered, so the change screen fails and the chooser is used.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).checkActivities(true)
        val activity = start()
        activity.findViewById<View>(R.id.setLiveWallpaperButton).performClick()
        // The fallback shows the main_layout_choose_and_open toast before opening the chooser.
        assertEquals(activity.getString(R.string.main_layout_choose_and_open), ShadowToast.getTextOfLatestToast())
        assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, activity.nextStarted().action)
    }

    @Test
    fun rateAppAndSupportMail() {
        val activity = start()
        activity.findViewById<View>(R.id.rateApp).performClick()
        val store = activity.nextStarted()
        assertEquals(Intent.ACTION_VIEW, store.action)
        // The store intent carries this app's package id.
        assertEquals(Uri.parse("market://details?id=com.selnevio.christmasvillagelwp"), store.data)

        activity.findViewById<View>(R.id.supportMail).performClick()
        val mail = activity.nextStarted()
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        // The address and subject both come from string resources.
        assertEquals(Uri.parse("mailto:" + activity.getString(R.string.support_mail_address)), mail.data)
        assertEquals(activity.getString(R.string.support_mail_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT))
    }

    @Test
    fun moreAppItemShowsTitleAndOpensItsUrl() {
        val activity = start()
        // The item is searched for among the siblings of the rate button; single() fails if there
        // is none or more than one.
        val root = activity.findViewById<View>(R.id.rateApp).parent as android.view.ViewGroup
        val item = (0 until root.childCount).map { root.getChildAt(it) }.filterIsInstance<MoreAppMountainLWP3>().single()
        assertEquals(activity.getString(R.string.moreapp_mountainlwp3_title),
            item.findViewById<TextView>(R.id.moreapp_title).text.toString())
        item.performClick()
        val intent = activity.nextStarted()
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(Uri.parse(activity.getString(R.string.moreapp_mountainlwp3_url)), intent.data)
    }
}
