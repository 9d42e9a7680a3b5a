/*
 * Turns each cursor row into a load list row. newView inflates the row layout. bindView reads the
 * route, equipment, deadhead and partial-load columns by names taken from string resources, builds
 * the logo from the IMAGE column and sets text only on the row views that exist.
 * getColumnIndexOrThrow throws when a named column is missing. The IMAGE column is read through
 * mCursor rather than the cursor passed in.
 */
package com.drarevo.android.LoadBoard;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import unnamed.BaseCursorAdapter;

public class LoadListAdapter extends BaseCursorAdapter {

	String equipmentTag = null;
	String selectedTag = null;
	
	private final LayoutInflater inflater;
	
	public LoadListAdapter(FragmentActivity activity) {
		super(activity, null, 0);
		
		equipmentTag = activity.getApplicationContext().getString(R.string.tagEquipment);
		
		inflater = LayoutInflater.from(activity);
	}
	
	public void setSelectedPosition(int position) {
		// Stub
		notifyDataSetChanged();
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return inflater.inflate(R.layout.load_row, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		Context appContext = context.getApplicationContext();
		
		String fromCity = cursor.getString(cursor.getColumnIndexOrThrow(appContext.getString(R.string.tagFromCity)));
		String toCity = cursor.getString(cursor.getColumnIndexOrThrow(appContext.getString(R.string.tagToCity)));
		String fromState = cursor.getString(cursor.getColumnIndexOrThrow(appContext.getString(R.string.tagFromState)));
		String toState = cursor.getString(cursor.getColumnIndexOrThrow(appContext.getString(R.string.tagToState)));
		String equipment = cursor.getString(cursor.getColumnIndexOrThrow(appContext.getString(R.string.tagEquipment)));
		String deadhead = cursor.getString(cursor.getColumnIndexOrThrow(appContext.getString(R.string.tagFromDeadhead)));
		String ltl = cursor.getString(cursor.getColumnIndexOrThrow(appContext.getString(R.string.tagLTL)));
				
		Drawable d = null;
		String imageString = null;
		byte[] imageBytes = null;
		
		// IMAGE can come back from sqlcipher either as a string or a blob. Handle both but try string first
		int type = mCursor.getType(mCursor.getColumnIndex("IMAGE"));
    
		if(type == Cursor.FIELD_TYPE_STRING) {
    	
			imageString = mCursor.getString(mCursor.getColumnIndex("IMAGE"));
	    
	        //Base64 decode the provided image
	        if(imageString != null) {
	        	// Base64.decode throws IllegalArgumentException on malformed input, and that
	        	// exception leaves bindView.
	        	imageBytes = Base64.decode(imageString, Base64.DEFAULT);
	        }
		}
		
		if(type == Cursor.FIELD_TYPE_BLOB) {
			imageBytes = mCursor.getBlob(mCursor.getColumnIndex("IMAGE"));
		}
	    
	    if(Util.verboseEnabled) {
	    	cursor.getColumnNames();
	    }
		
		// A null image uses the bundled no_logo drawable; otherwise the bytes are turned into a
		// drawable.
		if(imageBytes == null) {
			d = appContext.getApplicationContext().getResources().getDrawable(R.drawable.no_logo);
		} else {
			d = DatabaseHelper.bytesToDrawable(imageBytes, context);
		}
		
		ImageView icon = (ImageView) view.findViewById(R.id.row_icon);
		if(icon != null) {
			icon.setImageDrawable(d);
		}
	
		TextView fromCityView = (TextView) view.findViewById(R.id.row_from);
		if(fromCityView != null) {
			fromCityView.setText(fromCity + ", " + fromState);
		}
		TextView toCityView = (TextView) view.findViewById(R.id.row_to);
		if(toCityView != null) {
			toCityView.setText(toCity + ", " + toState);
		}
		TextView equipmentView = (TextView) view.findViewById(R.id.row_equipment);
		if(equipmentView != null) {
			equipmentView.setText(equipment);
		}
		TextView deadheadView = (TextView) view.findViewById(R.id.row_deadhead);
		if(deadheadView != null) {
			if(deadhead != null && deadhead.length() > 0) {
				// Splits on a literal dot: "125.7" becomes ["125","7"] and shows "DH (125 mi)",
				// while "80" has one token and shows "DH (80 mi)".
				String[] tokens = deadhead.split("\\.");
				if(tokens.length > 1) {
					deadheadView.setText("DH (" + tokens[0] + " mi)");
				} else {
					deadheadView.setText("DH (" + deadhead + " mi)");
				}
			} else {
				deadheadView.setText("");
			}
		}
		TextView ltlView = (TextView) view.findViewById(R.id.row_ltl);
		if(ltlView != null) {
			// A null value makes equalsIgnoreCase return false, so a missing flag shows an empty
			// label.
			if("true".equalsIgnoreCase(ltl)) {
				ltlView.setText("Partial");
			} else {
				ltlView.setText("");
			}
		}
	}
}
