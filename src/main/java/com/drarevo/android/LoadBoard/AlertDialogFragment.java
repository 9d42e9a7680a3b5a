package com.drarevo.android.LoadBoard;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockDialogFragment;

/**
 * Message dialog with one Okay button. A modal one cannot be cancelled by back or an outside
 * tap. With a GPS listener set (StartForm's GPS prompt), Okay asks it to open the location
 * settings.
 */
public class AlertDialogFragment extends SherlockDialogFragment implements DialogInterface.OnClickListener
{
	private startFormListener gpsListener = null;

	public static AlertDialogFragment newInstance(int title, int message, boolean modal)
	{
		AlertDialogFragment frag = new AlertDialogFragment();
		Bundle args = new Bundle();
		args.putInt("title", title);
		args.putInt("message", message);
		args.putBoolean("modal", modal);
		frag.setArguments(args);
		return frag;
	}

	public static AlertDialogFragment newInstance(String title, String message, boolean modal)
	{
		AlertDialogFragment frag = new AlertDialogFragment();
		Bundle args = new Bundle();
		args.putString("stitle", title);
		args.putString("smessage", message);
		args.putBoolean("modal", modal);
		frag.setArguments(args);
		return frag;
	}

	/**
	 * Kept in a field only, like ContinueOrExitDialog's callback: a re-created dialog has none.
	 */
	public void setShowGpsListener(startFormListener listener)
	{
		gpsListener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		Bundle args = getArguments();
		// Resource ids take precedence over the strings, as in UpdateFeedDialogFragment.
		int title = args.getInt("title");
		int message = args.getInt("message");

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		if (title != 0) {
			builder.setTitle(title);
		} else {
			builder.setTitle(args.getString("stitle"));
		}
		if (message != 0) {
			builder.setMessage(message);
		} else if (args.getString("smessage") != null) {
			builder.setMessage(args.getString("smessage"));
		}

		if (args.getBoolean("modal")) {
			setCancelable(false);
		}
		builder.setPositiveButton("Okay", this);
		return builder.create();
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		if (gpsListener != null && which == DialogInterface.BUTTON_POSITIVE) {
			gpsListener.onGpsRequested();
		}
		dialog.dismiss();
	}
}
