/*
 * Lets the user type a replacement version name in a non-cancelable dialog that starts with the
 * initialVersion argument. Done passes the typed text to the hosting activity's Callback only if
 * normalizedVersionName accepts it; otherwise a toast appears and the dialog stays open. Clear
 * passes null. Each report is followed by dismiss. The activity must implement Callback.
 */
package com.mivanix.trucker.views.fragments

import android.app.Dialog
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import com.mivanix.common.models.normalizedVersionName
import com.mivanix.trucker.R

/**
 * Modal dialog to override the application version name string.
 */
class VersionOverrideDialogFragment : DialogFragment() {
  interface Callback {
    /**
     * version is null when the override was cleared; otherwise it is the text exactly as typed.
     */
    fun onComplete(dialog: VersionOverrideDialogFragment, version: String?)
  }

  companion object {
    private const val INITIAL_VERSION = "initial_version"

    fun newInstance(initialVersion: String) = VersionOverrideDialogFragment().apply {
      arguments = Bundle().also { it.putString(INITIAL_VERSION, initialVersion) }
    }
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
    super.onCreateDialog(savedInstanceState).apply {
      // Removes the title bar here because requestFeature has to run before the dialog's content
      // view is set.
      window?.requestFeature(Window.FEATURE_NO_TITLE)
    }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ) = inflater.inflate(R.layout.fragment_dev_override_version, container, false)

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    val initialVersion = requireNotNull(requireNotNull(arguments).getString(INITIAL_VERSION))

    requireView().apply {
      findViewById<EditText>(R.id.version_edit_text).apply {
        // Decimal number keyboard without changing the editor's other input handling.
        setRawInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)
        setText(initialVersion)
      }
      // Looked up once when the view is created, so an activity that lacks Callback fails here
      // rather than on a later click.
      val callback = requireNotNull(activity as? Callback)
      findViewById<Button>(R.id.done_button).setOnClickListener {
        // Empty input becomes null, which fails the check below and shows the toast. Clearing the
        // override happens only through clear_button.
        val newVersionName = requireView().findViewById<EditText>(R.id.version_edit_text).text
          .toString().ifEmpty { null }
        // The raw text is reported, not the normalized form; normalizedVersionName only decides
        // validity.
        if (newVersionName?.normalizedVersionName != null) {
          callback.onComplete(this@VersionOverrideDialogFragment, newVersionName)
          dismiss()
        } else {
          Toast.makeText(requireContext(), "Invalid version string", Toast.LENGTH_SHORT).show()
        }
      }
      findViewById<Button>(R.id.clear_button).setOnClickListener {
        callback.onComplete(this@VersionOverrideDialogFragment, null)
        dismiss()
      }
    }

    // Back presses and outside taps cannot dismiss the dialog, so it closes only through the two
    // buttons.
    isCancelable = false
  }
}
