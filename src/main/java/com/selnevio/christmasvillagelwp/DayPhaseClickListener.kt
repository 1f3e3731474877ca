/*
 * Lets the user pick a day phase from a dialog list. The chosen position is saved to preferences
 * and its label is shown in the settings screen.
 */
package com.selnevio.christmasvillagelwp

import android.app.AlertDialog
import android.view.View
import android.widget.TextView

class DayPhaseClickListener(private val activity: PreferencesActivity,
							private val dayPhaseItems: Array<String>) : View.OnClickListener {
	override fun onClick(v: View?) {
		val builder = AlertDialog.Builder(activity)
		builder.setTitle(activity.resources.getText(R.string.settings_day))
		// `which` is the tapped row's position in dayPhaseItems, so it can index the array
		// directly.
		builder.setItems(dayPhaseItems) { _, which ->
			val preferences = activity.preferences!!
			val editor = preferences.edit()
			// Saves the position as text, so the third item is stored as "2".
			editor.putString("dayTracker", which.toString())
			editor.commit()
			val text = activity.findViewById<TextView>(R.id.dayPhaseDesc)
			text.text = dayPhaseItems[which]
		}
		builder.create().show()
	}
}
