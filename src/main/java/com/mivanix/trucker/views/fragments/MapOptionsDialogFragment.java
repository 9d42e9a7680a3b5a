/*
 * A modal dialog with two check items that switches the satellite and traffic map layers in the
 * shared TruckerSettings. The current values are saved when the fragment object is constructed. OK
 * writes the checked states into settings and notifies the host. Cancel restores the saved values
 * and notifies only if settings differ from them. Toggling the items changes only the views until
 * OK is pressed, and the host must implement MapOptionsListener, which also hears every dismissal.
 */
package com.mivanix.trucker.views.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.mivanix.common.modules.StyleHelper;
import com.mivanix.trucker.R;
import com.mivanix.trucker.TruckerSettings;
import com.mivanix.trucker.data.repo.TruckerSettingsRepository;

public class MapOptionsDialogFragment extends DialogFragment
{
	/**
	 * mapOptionsChanged follows any write to settings; mapOptionsDialogDismissed follows any
	 * dismissal.
	 */
	public interface MapOptionsListener
	{
		public void mapOptionsChanged();
		public void mapOptionsDialogDismissed();
	}
	
	/**
	 * Field initializers run at construction, so the two saved values below reflect settings when
	 * this object was created, not when the dialog is shown.
	 */
	private TruckerSettings mSettings = (TruckerSettings) TruckerSettingsRepository.getSingleton();
	private boolean mOldSatelliteIsEnabled = mSettings.isMapSatelliteEnabled();
	private boolean mOldTrafficIsEnabled = mSettings.isMapTrafficEnabled();
	
	private MapOptionsListener mapOptionsListener;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Verify host activity implements interface
		try
		{
			mapOptionsListener = (MapOptionsListener) getActivity();
		}
		catch (ClassCastException e)
		{
			throw new ClassCastException("Calling Fragment must implement MapOptionsListener");
		}
	}
	
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// Inflate the dialog layout
		final View inflater = getActivity().getLayoutInflater().inflate(R.layout.dialog_map_options, null);
		
		final CheckedTextView satelliteCheckedText = (CheckedTextView) inflater.findViewById(R.id.satellite_checked_text);
		final CheckedTextView trafficCheckedText = (CheckedTextView) inflater.findViewById(R.id.traffic_checked_text);
		
		// OnClickListener for negative button
		DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener()
		{
	    	// Compares live settings with the saved values. Example: saved satellite true while
	    	// settings now hold false, so both values are reset to the saved ones and
	    	// mapOptionsChanged fires; with no difference nothing is written.
	    	public void onClick(DialogInterface dialog, int id)
	    	{
				// If satellite and traffic settings didn't change, don't call listener
				if(mOldSatelliteIsEnabled != mSettings.isMapSatelliteEnabled()
				|| mOldTrafficIsEnabled != mSettings.isMapTrafficEnabled())
				{
					// Revert to original settings
					mSettings.setMapSatelliteEnabled(mOldSatelliteIsEnabled);
					mSettings.setMapTrafficEnabled(mOldTrafficIsEnabled);
					mapOptionsListener.mapOptionsChanged();
				}
	       }
	    };
		
		// OnClickListener for positive button
		DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener()
		{
			// Writes both values and notifies the host every time, even when nothing changed.
			public void onClick(DialogInterface dialog, int which)
			{
				// Save selection to TruckerSettings
		        mSettings.setMapSatelliteEnabled(satelliteCheckedText.isChecked());
		        mSettings.setMapTrafficEnabled(trafficCheckedText.isChecked());
		        mapOptionsListener.mapOptionsChanged();
			}
		};
		
		// Create the dialog
		final AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
	    	.setTitle("Map Options")
	        .setPositiveButton("OK", positiveListener)
	        .setNegativeButton("Cancel", negativeListener)
	        .create();
		
		// The dialog's buttons exist only once it is shown, so the Cancel color is applied in the
		// show listener.
		alertDialog.setOnShowListener(new DialogInterface.OnShowListener()
		{
			@Override
			public void onShow(DialogInterface dialog)
			{
				Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
				negativeButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.LightGray));
			}
		});
		
		// Set checkmark icons
		satelliteCheckedText.setChecked(mSettings.isMapSatelliteEnabled());
		// The tint reflects the checked state and is reapplied after each toggle below.
		StyleHelper.tintCheckedTextView(this.getActivity(), satelliteCheckedText, true);
		
		trafficCheckedText.setChecked(mSettings.isMapTrafficEnabled());
		StyleHelper.tintCheckedTextView(this.getActivity(), trafficCheckedText, true);

		// Set listeners for checked text views
		satelliteCheckedText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view) {
				// Tapping toggles only the view; settings change only when OK is pressed.
				satelliteCheckedText.toggle();
				StyleHelper.tintCheckedTextView(MapOptionsDialogFragment.this.getActivity(), satelliteCheckedText, true);
			}
		});

		trafficCheckedText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				trafficCheckedText.toggle();
				StyleHelper.tintCheckedTextView(MapOptionsDialogFragment.this.getActivity(), trafficCheckedText, true);
			}
		});
		
		// Set background to be transparent
		alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		// Display the content view
		alertDialog.setView(inflater);
		
		// Prevent dialog from being cancellable
		setCancelable(false);
		// With setCancelable(false), neither the back key nor an outside touch closes the dialog,
		// so it closes only through OK or Cancel.
		alertDialog.setCanceledOnTouchOutside(false);
	
		// Return the dialog
		return alertDialog;
    }
	
	@Override
	public void onDismiss(DialogInterface dialog)
	{
		// The listener is assigned in onCreate, so the null check covers a dismissal before that
		// has run.
		super.onDismiss(dialog);
		// Inform parent that we have been dismissed.
		if(mapOptionsListener != null)
			mapOptionsListener.mapOptionsDialogDismissed();
	}
}
