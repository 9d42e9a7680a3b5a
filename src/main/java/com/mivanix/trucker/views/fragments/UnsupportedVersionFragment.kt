/*
 * Shows a forced-update screen. newInstance stores the update URL in the fragment arguments, and
 * onViewCreated reads it back. The button first notifies the host through Callback, then opens
 * that URL with an ACTION_VIEW intent.
 */
package com.mivanix.trucker.views.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import com.mivanix.trucker.R

/**
 * Fragment shown when the current version is not supported for the app and the user has to update.
 */
class UnsupportedVersionFragment : Fragment() {
  interface Callback {
    fun onRequiredUpdateClicked()
  }

  /**
   * Resolved on every access rather than cached, so it always uses the currently attached context.
   * Throws IllegalStateException on a click if that context does not implement Callback.
   */
  private val callback: Callback
    get() = (context as? Callback) ?: throw IllegalStateException(
      "Attached context should implement ${Callback::class.qualifiedName}"
    )

  companion object {
    private const val KEY_URL = "url"

    /**
     * Factory helper for creating a new instance of this fragment.
     */
    fun newInstance(url: String) = UnsupportedVersionFragment().apply {
      // Kept in arguments rather than a field so the URL survives the framework recreating the
      // fragment.
      arguments = Bundle().also { it.putString(KEY_URL, url) }
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ) = inflater.inflate(R.layout.fragment_unsupported_version, container, false)

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Throws IllegalArgumentException if the fragment was not built through newInstance, because
    // both the arguments bundle and the URL must be present.
    val url = requireNotNull(requireNotNull(arguments).getString(KEY_URL))
    requireView().findViewById<Button>(R.id.button).setOnClickListener {
      callback.onRequiredUpdateClicked()
      val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      startActivity(intent)
    }
  }
}
