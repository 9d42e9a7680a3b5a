/*
 * A dialog that cannot be cancelled, asking whether to download data now, with Download, Later and
 * Settings buttons. Title and message come from the arguments. An icon is used only if an "icon"
 * argument was added, since newInstance sets just the title and message. Download and Settings
 * call the callback, so setCallback must run before either button is pressed. Both show overloads
 * commit while allowing state loss and keep the tag for removeFrom.
 */
package com.drarevo.android.LoadBoard;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;

import com.actionbarsherlock.app.SherlockDialogFragment;

public class UpdateNowDialog extends SherlockDialogFragment implements DialogInterface.OnClickListener
{
	private startFormListener callback;
	private View dialogView;

	private AlertDialog alertDialog = null;
	private String tag = null;

	public static UpdateNowDialog newInstance(String title, String message)
	{
		final UpdateNowDialog dlg = new UpdateNowDialog();

		final Bundle args = new Bundle();

		args.putString("title", title);
		args.putString("message", message);

		dlg.setArguments(args);

		return dlg;
	}

	public void setCallback(startFormListener cb) {
		callback = cb;
	}

	@Override
	public int show(FragmentTransaction transaction, String url)
	{
		tag = url;
		transaction.add(this, url);

		tag = url;

		return transaction.commitAllowingStateLoss();
	}

	@Override
	public void show(FragmentManager manager, String url)
	{
		final FragmentTransaction transaction = manager.beginTransaction();

		transaction.add(this, url);

		tag = url;

		transaction.commitAllowingStateLoss();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		final String title = getArguments().getString("title");
		final String message = getArguments().getString("message");

		// getInt returns 0 when the key is missing, and 0 means no icon is set.
		final int iconRes = getArguments().getInt("icon");

		final LayoutInflater inflater = getActivity().getLayoutInflater();
		dialogView = inflater.inflate(R.layout.dialog, null);

		// don't allow this to be canceled via the BACK key
		setCancelable(false);

		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(title);

		if (message != null)
		{
			builder.setMessage(message);
		}

		if (iconRes != 0)
		{
			builder.setIcon(iconRes);
		}

		builder.setCancelable(false);

		builder.setPositiveButton("Download", new DialogInterface.OnClickListener()
		{
			public final void onClick(DialogInterface dialog, int id)
			{
				// onDownload(true) is called before startUpdate, and only then is the dialog
				// dismissed.
				callback.onDownload(true);
				callback.startUpdate();

				dialog.dismiss();
			}
		});

		builder.setNegativeButton("Later",new DialogInterface.OnClickListener() {
			public final void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		builder.setNeutralButton("Settings",new DialogInterface.OnClickListener() {
			public final void onClick(DialogInterface dialog, int id) {
				callback.openSettings();
			}
		});

		alertDialog = builder.create();

		return alertDialog;
	}

	public final void removeFrom(BaseActivity activity)
	{
		// Looks up the fragment by the tag kept by show; if none is attached under it, nothing is
		// removed.
		final Fragment prev = activity.getSupportFragmentManager().findFragmentByTag(tag);

		if (prev != null)
		{
			FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
			ft.remove(prev);
			ft.commitAllowingStateLoss();
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int arg1) {
	}	

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
	}
}
