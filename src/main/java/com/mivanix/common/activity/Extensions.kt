/*
 * Activity and Context helpers that hide the soft keyboard, check whether a runtime permission is
 * granted, and open a mail app.
 */
package com.mivanix.common.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.inputmethod.InputMethodManager

import androidx.core.content.ContextCompat

fun Activity.closeKeyboard() {
    // Does nothing when no view has focus, because the window token comes from the focused view.
    currentFocus?.let {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(it.windowToken, 0)
    }
}

fun Context.hasPermission(permission: String): Boolean {
    return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
}

fun Activity.openDefaultMailApp(msg: Array<String>) {
    val intent = Intent(Intent.ACTION_SENDTO)
    intent.type = "plain/text"
    intent.data = Uri.parse("mailto:")
    // The msg array is passed as the recipient list.
    intent.putExtra(Intent.EXTRA_EMAIL, msg)

    // The intent is started only if some activity can handle it; otherwise the call returns
    // silently instead of throwing ActivityNotFoundException.
    if (intent.resolveActivity(packageManager) != null) {
        startActivity(intent)
    }
}
