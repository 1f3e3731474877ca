/*
 * Base activity that opens a private shared-preferences store in onCreate and runs a first-launch
 * location permission flow. requestPermissionStart checks a stored flag and shows an explanatory
 * dialog only while the flag is unset. Accepting that dialog calls checkPermission, which asks the
 * system for fine location unless it is already granted. The system's answer comes back through
 * onRequestPermissionsResult, which shows a denial dialog if the permission was refused. onCreate
 * must have run before requestPermissionStart, because that method reads preferences.
 */
package com.selnevio.christmasvillagelwp

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

open class BaseActivity : AppCompatActivity() {
	/**
	 * Request code passed to requestPermissions and matched in onRequestPermissionsResult; results
	 * with any other code are ignored.
	 */
	protected val PERMISSIONS_REQUEST_LOCATION: Int = 1029

	/**
	 * Renames the generated JVM getter so it does not clash with the explicit getPreferences()
	 * function below.
	 */
	@get:JvmName("preferences")
	var preferences: SharedPreferences? = null

	// PreferencesActivity reads the same preferences as getPreferences()
	fun getPreferences(): SharedPreferences? = preferences

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// preferences stays null until this runs, so subclasses must call super.onCreate before
		// using it.
		preferences = getSharedPreferences( "christmas-village-lwp", Context.MODE_PRIVATE)
	}

	protected fun requestPermissionStart() {
		val preferences = preferences
		preferences!!.let {
			it.getBoolean("PERMISSION_REQUEST_ALREADY_SHOWNED", false)
				.let { permissionRequestAlreadyShowed ->
					if (permissionRequestAlreadyShowed == false) {
						// The flag is saved whether or not the user accepts, so a cancelled dialog
						// is not offered again.
						val editor = preferences.edit()
						editor.putBoolean("PERMISSION_REQUEST_ALREADY_SHOWNED", true)

						// Only shown the first time
						showRequestPermissionInfo()

						editor.commit()
					}
				}
		}
	}

	protected fun checkPermission() {
		// Check for ACCESS_FINE_LOCATION permission
		val permissionCheck: Int = ContextCompat.checkSelfPermission(this,
																	 Manifest.permission.ACCESS_FINE_LOCATION)

		// The system dialog opens and its result arrives later through onRequestPermissionsResult.
		if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this,
											  arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
											  PERMISSIONS_REQUEST_LOCATION)
		}
		else {
			Utils.d("Permission already granted")
		}
	}

	override fun onRequestPermissionsResult(requestCode: Int,
										 permissions: Array<out String>,
										 grantResults: IntArray) {
		when (requestCode) {
			PERMISSIONS_REQUEST_LOCATION -> {
				// An empty grantResults, as when the request is cancelled, is treated the same as
				// a denial.
				if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					Utils.d("Permission granted by user!")
				}
				else {
					Utils.d("Permission denied by user!")
					showRequestPermissionDeniedInfo()
				}
			}
		}
	}

	protected fun showRequestPermissionInfo() {
		AlertDialog.Builder(this)
			.setTitle(getString(R.string.request_permission_info_title))
			.setMessage(getString(R.string.request_permission_info_message))
			.setPositiveButton(getString(R.string.request_permission_info_accept), { _, _ ->
				Utils.d("Start request permission")
				// Accepting is the only path from this dialog to the system permission request.
				checkPermission()
			})
			.setNegativeButton(getString(R.string.request_permission_info_cancel), { dialogInterface: DialogInterface, _ ->
				dialogInterface.dismiss()
				Utils.d("User don't grant permission")
			})
			.show()
	}

	protected fun showRequestPermissionDeniedInfo() {
		AlertDialog.Builder(this)
			.setTitle(getString(R.string.request_permission_denied_title))
			.setMessage(getString(R.string.request_permission_denied_message))
			.setPositiveButton(getString(R.string.request_permission_denied_ok), { dialogInterface: DialogInterface, _ ->
				dialogInterface.dismiss()
			})
			.show()
	}

}
