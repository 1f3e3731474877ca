/*
 * Lets the user pick a pan type from a dialog list. The chosen position is saved to preferences
 * and the matching label is shown in the screen's description view.
 */
package com.selnevio.christmasvillagelwp

import android.app.AlertDialog
import android.view.View
import android.widget.TextView

class PanTypeClickListener(private val activity: PreferencesActivity,
						   private val panTypeItems: Array<String>) : View.OnClickListener {
	override fun onClick(v: View?) {
		val builder = AlertDialog.Builder(activity)
		builder.setTitle(activity.resources.getText(R.string.settings_pantype))
		builder.setItems(panTypeItems) { _, which ->
			val preferences = activity.preferences!!
			val editor = preferences.edit()
			// Saves the index as a string, so the first item is stored as "0".
			editor.putString("panType", which.toString())
			editor.commit()
			val text = activity.findViewById<TextView>(R.id.panTypeDesc)
			text.text = panTypeItems.get(which)
		}
		builder.create().show()
	}
}
