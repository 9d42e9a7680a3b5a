/*
 * Lists recorded user locations as one text row each, showing the date followed by latitude and
 * longitude, and reuses the recycled row view when one is passed in.
 */
package com.mivanix.trucker.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mivanix.trucker.R;
import com.mivanix.trucker.models.UserLocation;

import java.util.List;

public class LocationAdapter extends ArrayAdapter<UserLocation>
{
    private final Context mContext;
    private final List<UserLocation> mUserLocations;

    public LocationAdapter(Context context, List<UserLocation> userLocations)
    {
        // Uses the fuel price row layout, so its fuel_text_view is the view filled in getView.
        super(context, R.layout.row_fuel_price, userLocations);
        this.mContext = context;
        this.mUserLocations = userLocations;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent)
    {
        // 1. Create inflater
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // 2. Get rowView from inflater
        View rowView = convertView;
        // Reuse the old view (recycle)
        if(rowView == null)
        {
            rowView = inflater.inflate(R.layout.row_fuel_price, parent, false);
        }

        UserLocation l = mUserLocations.get(position);
        TextView textView = (TextView) rowView.findViewById(R.id.fuel_text_view);
        // The values are joined with their default string forms and no rounding. For example,
        // latitude 40.5 and longitude -74.25 give "date : 40.5, -74.25".
        String display = l.getDate() + " : " + l.getLatitude() + ", " + l.getLongitude();
        textView.setText(display);

        // 4. Return rowView
        return rowView;
    }
}
