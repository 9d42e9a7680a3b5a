/*
 * Implementers supply only onSubmitAction, which runs on a hardware Enter key release or when the
 * keyboard reports a send, done, go or search action.
 */
package com.mivanix.common.widget

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView

interface OnSubmitActionListener : TextView.OnEditorActionListener {

    override fun onEditorAction(v: TextView, actionId: Int, keyEvent: KeyEvent?): Boolean {
        if (keyEvent != null && keyEvent.keyCode == KeyEvent.KEYCODE_ENTER) {
            when (keyEvent.action) {
                // The press is consumed without submitting, so one Enter keystroke submits only
                // once, on release.
                KeyEvent.ACTION_DOWN -> {
                    return true
                }
                KeyEvent.ACTION_UP -> {
                    onSubmitAction(v)
                    return true
                }
            }
        }
        // Other actions return false, leaving them to the TextView's own handling.
        return when (actionId) {
            EditorInfo.IME_ACTION_SEND,
            EditorInfo.IME_ACTION_DONE,
            EditorInfo.IME_ACTION_GO,
            EditorInfo.IME_ACTION_SEARCH -> {
                onSubmitAction(v)
                true
            }
            else -> false
        }
    }

    fun onSubmitAction(v: TextView)

}
