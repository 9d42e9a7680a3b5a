/*
 * Shows a non-cancelable alert whose title and message come from the arguments set by newInstance.
 * Pressing Okay first runs onClick, which calls onGpsRequested on the listener given to
 * setShowGpsListener if there is one. It then finishes the host activity.
 */
package com.drarevo.android.LoadBoard;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.actionbarsherlock.app.SherlockDialogFragment;

/**
 * Dialog that shows a message and closes the activity when confirmed.
 *
 */

public class ExitAppDialogFragment extends SherlockDialogFragment implements DialogInterface.OnClickListener
{
    private AlertDialog ad = null;
    private View dv;
    
    /**
     * Optional; while it is null, onClick does nothing.
     */
    private startFormListener gpsListener;

    // Create dialog
    public static ExitAppDialogFragment newInstance( String title, String toShow )
    {
        ExitAppDialogFragment dialogFragment = new ExitAppDialogFragment();

        Bundle args = new Bundle( );
        args.putString( "title", title );
        args.putString( "message", toShow );

        dialogFragment.setArguments( args );
        return( dialogFragment );
    }
    
    public void setShowGpsListener( startFormListener listener)
    {
        gpsListener = listener;
    }
    

    // Creates a dialog on the parent form
    public Dialog onCreateDialog( Bundle state )
    {
        String title = getArguments( ).getString( "title" );
        String message = getArguments( ).getString( "message" );
        // newInstance stores no "icon" key, so getInt returns 0 and dialogs made through it get no
        // icon.
        int ic = getArguments( ).getInt( "icon" );

        LayoutInflater inflater = getActivity( ).getLayoutInflater();
        dv = inflater.inflate( R.layout.dialog, null );

        // Set on both the fragment and the builder, so back does not close the dialog and Okay is
        // the only way out.
        setCancelable( false );
        
        AlertDialog.Builder b = new AlertDialog.Builder( getActivity( ) );

        b.setTitle( title );

        if(message != null)
        {
        	b.setMessage( message );
        }

        if( ic != 0 )
        {
            b.setIcon( ic );
        }

        b.setCancelable( false );
        b.setPositiveButton("Okay", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                if ( Util.loggingEnabled )
                {
                }
                // The listener is notified before finish, while the activity is still running.
                ExitAppDialogFragment.this.onClick( dialog, which );
                // close the activity when okay is pressed
                getActivity().finish();
            }
        });
        ad = b.create( );
        return( ad );
    }

	public void onClick( DialogInterface dialog, int which )
	{
		if ( Util.loggingEnabled )
		{
		}

		// Only the positive button reaches the listener; the Okay button passes BUTTON_POSITIVE as
		// which.
		if( (gpsListener != null) && (DialogInterface.BUTTON_POSITIVE == which) )
        {
		    gpsListener.onGpsRequested();
        }
	}

	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}

	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
	}

}
