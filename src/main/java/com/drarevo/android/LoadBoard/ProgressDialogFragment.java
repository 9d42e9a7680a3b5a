/*
 * Shows a progress dialog that the user cannot cancel, and lets background work advance it through
 * one static handler. A caller creates the fragment and calls showDialog to set the text and mode
 * and add it under a tag. Later it calls dismissDialog on the same instance, whose stored tag
 * finds the fragment. onCreateDialog builds the ProgressDialog, restores message, mode, tag and
 * progress from saved state, and installs a new ProgressHandler for it. getHandle exposes that
 * handler, so workers can send messages whose arg1 is added to the progress and whose thresholds
 * swap the dialog text.
 */
package com.drarevo.android.LoadBoard;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.actionbarsherlock.app.SherlockDialogFragment;

import java.lang.ref.WeakReference;

/**
 * Custom {@link DialogFragment} to show progress updates while performing an
 * asynchronous task
 * 
 * 
 */
public class ProgressDialogFragment extends SherlockDialogFragment {

	public static ProgressDialogFragment newInstance() {
		return new ProgressDialogFragment();
	}

	/**
	 * Shared by every instance: each onCreateDialog replaces it and dismissDialog clears it, so
	 * getHandle returns null before any dialog is built and after a dismissal.
	 */
	private static ProgressHandler progressHandler = null;

	public static Handler getHandle() {
		return ProgressDialogFragment.progressHandler;
	}

	private String tag = null;
	private String message = null;
	private Boolean indeterminate = false;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			this.message = savedInstanceState.getString("message");
			this.indeterminate = savedInstanceState.getBoolean("indeterminate");
			this.tag = savedInstanceState.getString("tag");
		}
		// A fragment shown without showDialog and without saved state falls back to this fixed
		// tag.
		if(tag == null){
			tag = "PROGRESS_FRAGMENT_DIALOG";
		}
		ProgressDialog dialog = new ProgressDialog(getActivity());

		dialog.setMessage(this.message);
		// disable the back button, do not take touch events anywhere outside the
		// dialog
		dialog.setCancelable(false);
		// The fragment flag is needed too, because DialogFragment copies its own cancelable
		// setting onto the dialog it shows and would otherwise turn the dialog's flag back on.
		setCancelable(false);

		dialog.setIndeterminate(this.indeterminate);

		// Determinate mode uses a 0 to 100 horizontal bar, and a saved progress value is reapplied
		// only in this mode.
		if (!this.indeterminate) {
			dialog.setMax(100);
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			if (savedInstanceState != null) {
				dialog.setProgress(savedInstanceState.getInt("progress"));
			}
		}

		ProgressDialogFragment.progressHandler = new ProgressHandler(dialog);

		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(final DialogInterface arg0, final int keyCode,
					final KeyEvent arg2) {

				// Returning true consumes the back key; every other key falls through to the
				// dialog's default handling.
				return (keyCode == KeyEvent.KEYCODE_BACK);
			}
		});

		return dialog;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("message", this.message);
		outState.putBoolean("indeterminate", this.indeterminate);
		outState.putString("tag", this.tag);
		// getDialog is null before a dialog exists, and instanceof is false for null, so progress
		// is saved only while a dialog is present.
		if (getDialog() instanceof ProgressDialog) {
			outState.putInt("progress", ((ProgressDialog) getDialog()).getProgress());
		}
	}

	/**
	 * Show the progress dialog
	 * 
	 * @param activity
	 *            the parent activity for the dialog
	 * @param message
	 *            the message to display to the user
	 * @param dialogTag
	 *            tag to associate with the fragment
	 * @param isIndeterminate
	 *            if indeterminate or not
	 */
	public final void showDialog(BaseActivity activity,
			final String message, final String dialogTag,
			final Boolean isIndeterminate) {
		this.message = message;
		this.indeterminate = isIndeterminate;

		final FragmentTransaction fragmentTransaction = activity
				.getSupportFragmentManager().beginTransaction();
		fragmentTransaction.disallowAddToBackStack();
		this.tag = dialogTag;

		fragmentTransaction.add(this, this.tag);
		// Allowing state loss lets the dialog be added even after the activity has saved its
		// state, at the cost that the add may not survive recreation.
		fragmentTransaction.commitAllowingStateLoss();

	}

	public final void dismissDialog(BaseActivity activity) {
		Fragment prev = activity.getSupportFragmentManager()
				.findFragmentByTag(this.tag);
		if (prev != null) {
			// if the fragment exists, it's probably already registered for the
			// given tag so we have to dismiss it first
			FragmentTransaction ft = activity.getSupportFragmentManager()
					.beginTransaction();
			ft.remove(prev);
			ft.commitAllowingStateLoss();
			// Running the removal at once means it has finished on return, so a new show with the
			// same tag does not find the old fragment.
			activity.getSupportFragmentManager().executePendingTransactions();
		}

		if (ProgressDialogFragment.progressHandler != null) {
			ProgressDialogFragment.progressHandler = null;
		}
	}

	/**
	 * Handler to setup and update the progress dialog while the database is
	 * importing data
	 * 
	 */
	static final class ProgressHandler extends Handler {

		/**
		 * Remembers the last text set, so each threshold message is applied once rather than on
		 * every progress message.
		 */
		private String lastMessage = "";

		private final WeakReference<ProgressDialog> dialogRef;

		ProgressHandler(final ProgressDialog dialog) {
			dialogRef = new WeakReference<ProgressDialog>(dialog);

		}

		public final Runnable updateMessageTask = new Runnable() {

			@Override
			public void run() {
				final ProgressDialog dialog = dialogRef.get();
				final int progress = dialog.getProgress();
				// Above 55 and below 95 shows the first text, 95 and up shows the second, and 55
				// or less leaves the message unchanged.
				if (progress > 55 && progress < 95) {
					if ("Thanks for waiting! We're setting things up so you can search for services even without WiFi or a cell signal"
							.compareTo(lastMessage) != 0) {

						dialog.setMessage("Thanks for waiting! We're setting things up so you can search for services even without WiFi or a cell signal");

					}
					lastMessage = "Thanks for waiting! We're setting things up so you can search for services even without WiFi or a cell signal";
				} else if (progress > 94) {

					if ("Almost done... we're finishing up the installation now!"
							.compareTo(lastMessage) != 0) {

						dialog.setMessage("Almost done... we're finishing up the installation now!");

					}
					lastMessage = "Almost done... we're finishing up the installation now!";

				}
			}
		};

		@Override
		public final void handleMessage(final Message msg) {
			final ProgressDialog dialog = dialogRef.get();
			if (dialog == null) {
				return;
			}

			// Once progress stands one above the maximum, further messages are ignored.
			if (dialog.getMax() + 1 == dialog.getProgress()) {
				return;
			}

			Activity ownerActivity = dialog.getOwnerActivity();

			// The handler is created on the main thread in onCreateDialog, so this call runs the
			// task at once, before the increment. With progress 55 and arg1 5 the text stays the
			// same, the bar moves to 60, and the next message switches to the first text.
			ownerActivity.runOnUiThread(updateMessageTask);

			dialog.incrementProgressBy(msg.arg1);

		}
	}
}
