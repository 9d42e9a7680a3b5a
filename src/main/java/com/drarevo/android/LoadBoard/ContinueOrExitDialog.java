/*
 * Shows a non-cancelable two-button alert built from "title" and "message" arguments. Continue
 * calls the listener's startForm and then dismisses; Exit cancels the dialog and finishes the host
 * activity. setCallback has to run before the user presses Continue, since that handler calls the
 * callback directly.
 */
package com.drarevo.android.LoadBoard;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;

import com.actionbarsherlock.app.SherlockDialogFragment;

public class ContinueOrExitDialog extends SherlockDialogFragment implements DialogInterface.OnClickListener
{
  private AlertDialog alertDialog;

  private View dialogView;
  
  private startFormListener callback;

  public static ContinueOrExitDialog newInstance(String title, String message)
  {
    ContinueOrExitDialog frag = new ContinueOrExitDialog();
    Bundle args = new Bundle();

    args.putString("title", title);
    args.putString("message", message);
    
    frag.setArguments(args);
    
    return frag;
  }
  
  public void setCallback( startFormListener listener )
  {
    callback = listener;
  }
  

  @Override
  public int show(FragmentTransaction transaction, String tag)
  {
      transaction.add(this, tag);
      // commitAllowingStateLoss lets the dialog be shown after the activity has saved its state
      // instead of throwing, at the cost of the fragment being lost if that state is restored.
      return transaction.commitAllowingStateLoss();
  }

  @Override
  public void show(FragmentManager manager, String tag)
  {
      FragmentTransaction transaction = manager.beginTransaction();
      transaction.add(this, tag);
      // Same as the overload above, but it builds the transaction itself.
      transaction.commitAllowingStateLoss();
  }



  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState)
  {
    String title = getArguments().getString("title");
    String message = getArguments().getString("message");
    // newInstance never stores "icon", so this reads 0 and no icon is set unless a caller adds the
    // key to the arguments.
    int iconId = getArguments().getInt("icon");

    final LayoutInflater inflater = getActivity().getLayoutInflater();
    dialogView = inflater.inflate(R.layout.dialog, null);

    // Set on both the fragment and the builder, so neither the back key nor an outside touch
    // closes the dialog; the user has to choose a button.
    setCancelable(false);
    
    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
    dialogBuilder.setTitle(title);
    if (message != null) dialogBuilder.setMessage(message);
    if (iconId != 0) dialogBuilder.setIcon(iconId);
    dialogBuilder.setCancelable(false);

    dialogBuilder.setPositiveButton("Continue", 
      new DialogInterface.OnClickListener() 
      {
        @Override
        public void onClick(DialogInterface dialog, int whichButton) 
        {
          if (Util.loggingEnabled)
          {
          }
          callback.startForm();
          dialog.dismiss();
        }
      });
    

    dialogBuilder.setNegativeButton("Exit",
      new DialogInterface.OnClickListener() 
      {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) 
        {
          dialogInterface.cancel();
          getActivity().finish();
        }
      });

    alertDialog = dialogBuilder.create();
    
    return alertDialog;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int i)
  {
 
  }

  @Override
  public void onDismiss(DialogInterface dialog)
  {
    super.onDismiss(dialog);
  }

  @Override
  public void onCancel(DialogInterface dialog)
  {
    super.onCancel(dialog);
  }
}
