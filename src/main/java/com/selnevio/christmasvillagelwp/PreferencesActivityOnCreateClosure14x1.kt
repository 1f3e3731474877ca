package com.selnevio.christmasvillagelwp

import android.content.DialogInterface

object PreferencesActivityOnCreateClosure14x1 : DialogInterface.OnClickListener {
	override fun onClick(dialog: DialogInterface?, which: Int) {

	}
}
