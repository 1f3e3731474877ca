/*
 * Lets the user pick a moon phase from a dialog list. The chosen row is saved as preference text
 * and its label is shown in the settings screen.
 */
package com.selnevio.christmasvillagelwp

import android.app.AlertDialog
import android.view.View
import android.widget.TextView

class MoonPhaseClickListener(private val activity: PreferencesActivity,
							 private val moonPhaseItems: Array<String>) : View.OnClickListener {
	override fun onClick(v: View?) {
		val builder = AlertDialog.Builder(activity)
		builder.setTitle(activity.resources.getText(R.string.settings_moon))
		builder.setItems(moonPhaseItems) { _, which ->
			val preferences = activity.preferences!!
			val editor = preferences.edit()
			// The stored string comes from the activity's getMoonTrackerValue for the tapped
			// position, not from the raw index the day and pan listeners save.
			editor.putString("moonTracker", activity.getMoonTrackerValue(which))
			editor.commit()
			val text = activity.findViewById<TextView>(R.id.moonPhaseDesc)
			text.text = moonPhaseItems[which]
		}
		builder.create().show()
	}
}
