/*
 * Lists places as single text rows showing a name and a fuel price, and reuses the recycled row
 * view when the list passes one in.
 */
package com.mivanix.trucker.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mivanix.trucker.R;
import com.mivanix.trucker.models.Place;

import java.text.NumberFormat;
import java.util.List;

public class FuelPriceAdapter extends ArrayAdapter<Place>
{
    private final Context mContext;
    private final List<Place> mPlaces;

    public FuelPriceAdapter(Context context, List<Place> places)
    {
        super(context, R.layout.row_fuel_price, places);
        this.mContext = context;
        this.mPlaces = places;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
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

        Place p = mPlaces.get(position);
        TextView textView = (TextView) rowView.findViewById(R.id.fuel_text_view);
        // Formats the price as currency for the device's default locale. Under a US locale a price
        // of 3.5 shows as "$3.50", so the row reads "name : $3.50". Every place given to this
        // adapter needs a fuel price, because getFuelPrice() is used here without a check.
        String fuel_price = NumberFormat.getCurrencyInstance().format(p.getFuelPrice().getPrice());
        String display = p.getName() + " : " + fuel_price;
        textView.setText(display);

        // 4. Return rowView
        return rowView;
    }
}
