/*
 * Runs the main screen. Until the user accepts the GDPR prompt, the app waits there. Accepting
 * records the flag, hides the panel and calls requestPermissionStart; cancelling closes the
 * activity. Once the flag is already stored, the panel is hidden and requestPermissionStart runs
 * at once. The screen also sets up the rating and support views and a wallpaper launcher.
 */
package com.selnevio.christmasvillagelwp

import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import com.selnevio.lcmworld.RateApp
import com.selnevio.lcmworld.SupportMail
import com.selnevio.utils.OpenLiveWallpaper

class MainActivity : BaseActivity() {

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_main)

		// This local copy lets the `!!` in the GDPR check smart-cast it to non-null, so the accept
		// handler can call edit() without another null check.
		val preferences = preferences

		findViewById<RateApp>(R.id.rateApp).setStoreUrl("market://details?id=com.selnevio.christmasvillagelwp")

		findViewById<SupportMail>(R.id.supportMail).setSupportSubject(getString(R.string.support_mail_subject))

		// A missing key reads as false, so on first launch the GDPR panel is shown.
		if (preferences!!.getBoolean("GDPR_ACCEPT", false) == false) {
			findViewById<LinearLayout>(R.id.gdprView).visibility = View.VISIBLE

			findViewById<TextView>(R.id.gdprShowPrivacyPolicy).paintFlags = findViewById<TextView>(R.id.gdprShowPrivacyPolicy).paintFlags or Paint.UNDERLINE_TEXT_FLAG
			findViewById<TextView>(R.id.gdprShowPrivacyPolicy).setOnClickListener({
				val viewIntent = Intent("android.intent.action.VIEW", Uri.parse(getString(R.string.gdpr_privacy_policy_url)))
				startActivity(viewIntent)

			})
			// commit() writes the flag synchronously before the panel is hidden, so a later
			// onCreate takes the else branch.
			findViewById<Button>(R.id.gdprAcceptButton).setOnClickListener({
				val editor = preferences.edit()
				editor.putBoolean("GDPR_ACCEPT", true)
				editor.commit()

				findViewById<LinearLayout>(R.id.gdprView).visibility = View.GONE

				requestPermissionStart()
			})
			findViewById<Button>(R.id.gdprCancelButton).setOnClickListener({
				finish()
			})
		} else {
			findViewById<LinearLayout>(R.id.gdprView).visibility = View.GONE

			requestPermissionStart()
		}

		// The preview button always starts hidden; the listener below only runs if something makes
		// it visible again.
		findViewById<Button>(R.id.previewModeButton).visibility = View.GONE

		findViewById<Button>(R.id.previewModeButton).setOnClickListener({
			val myIntent = Intent(this, PreviewActivity::class.java)
			startActivity(myIntent)
		})
	}

	/**
	 * Takes a View parameter so a layout click attribute can call it; the view itself is unused.
	 * Passes the wallpaper service's canonical class name together with the package.
	 */
	fun launchSetLiveWallpaper(view: View) {
		val liveWallpaperClass = LiveWallpaper::class.java.canonicalName
		OpenLiveWallpaper.run(this, "com.selnevio.christmasvillagelwp", liveWallpaperClass, R.string.main_layout_choose_and_open)
	}
}
