/*
 * Application subclass whose onCreate only calls the superclass.
 */
package com.selnevio.christmasvillagelwp

import android.app.Application

class ChristmasVillageLWPApplication : Application() {

	override fun onCreate() {
		super.onCreate()
	}
}
