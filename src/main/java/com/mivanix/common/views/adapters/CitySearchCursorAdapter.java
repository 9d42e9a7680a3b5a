/*
 * Backs the picker's list with rows queried by name from the local points database through a
 * cursor. setDatabase must run before updateSuggestions, because the repository is built there;
 * the picker does this when it creates the adapter. The query runs on the calling thread, which
 * for the picker is its timer thread. Only the cursor swap is posted to the UI thread, so the
 * context must be an Activity.
 */
package com.mivanix.common.views.adapters;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.mivanix.common.R;
import com.mivanix.common.data.repos.PointsRepository;
import com.mivanix.common.models.location.LocationSuggestion;
import com.mivanix.common.views.fragments.LocationPickerFragment;

import java.util.List;

public class CitySearchCursorAdapter extends CursorAdapter implements LocationPickerFragment.SuggestionListener {
    private final LayoutInflater mLayoutInflater;
    private final Context mContext;

    private PointsRepository mRepository;

    @SuppressWarnings("deprecation")
    public CitySearchCursorAdapter(Context context) {
        // Starts with no cursor and with auto-requery off. CursorAdapter takes row ids from the
        // cursor's _id column, and the picker looks the city up by that id.
        super(context, null, false);
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return mLayoutInflater.inflate(R.layout.list_item_city_search, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // getColumnIndexOrThrow throws IllegalArgumentException if the query result lacks name,
        // state or county.
        final String city = cursor.getString(cursor.getColumnIndexOrThrow("name"));
        final String state = cursor.getString(cursor.getColumnIndexOrThrow("state"));
        final String county = cursor.getString(cursor.getColumnIndexOrThrow("county"));

        //Set the city and state text
        ((TextView)view.findViewById(R.id.city_search_dialog_city_state_text)).setText(
                mContext.getString(R.string.dialog_city_search_city_state_formatter, city, state));
        //Set the county text
        ((TextView)view.findViewById(R.id.city_search_dialog_county_text)).setText(county);
    }

    @Override
    public void updateSuggestions(List<LocationSuggestion> suggestions) {
        // Every call throws, so a picker using this adapter cannot be given a default suggestion.
        throw new RuntimeException("This method is not implemented for the CursorAdaptor.");
    }

    @Override
    public void updateSuggestions(String searchTerm) {
        // A null cursor leaves the current rows in place.
        final Cursor cursor = mRepository.findByNameWithCursor(searchTerm);

        // changeCursor closes the previous cursor once the new one is set.
        final Runnable updateRunnable = () -> changeCursor(cursor);
        if (cursor != null) {
            ((Activity) mContext).runOnUiThread(updateRunnable);
        }
    }

    @Override
    public void clearSuggestions() {
        // Swapping in null empties the list and closes the old cursor.
        final Runnable clearRunnable = () -> changeCursor(null);
        ((Activity) mContext).runOnUiThread(clearRunnable);
    }

    public void setDatabase(SQLiteDatabase db) {
        // Each call builds a new repository over the given database.
        mRepository = new PointsRepository(db);
    }
}
