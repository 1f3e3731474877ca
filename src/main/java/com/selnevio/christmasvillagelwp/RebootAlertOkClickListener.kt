/*
 * One shared dialog button listener object; its click handler is empty.
 */
package com.selnevio.christmasvillagelwp

import android.content.DialogInterface

object RebootAlertOkClickListener : DialogInterface.OnClickListener {
	override fun onClick(dialog: DialogInterface?, which: Int) {

	}
}
