/*
 * Feeds a RecyclerView one row per place, plus a single footer row after them. Item rows show the
 * name, tinted icon, address, an optional fuel price and interstate, and, when location is
 * available, the distance and compass direction from a device location captured at construction or
 * in updateData. updateData changes the list passed to the constructor in place, and every item
 * row shares one click listener.
 */
package com.mivanix.trucker.views.adapters;

import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.common.models.DistanceAndHeading;
import com.mivanix.common.modules.DatLocationManager;
import com.mivanix.trucker.R;
import com.mivanix.trucker.models.Place;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class PlacesListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private Context mContext;
    private final List<Place> mPlaces;
    private View.OnClickListener mOnClickListener;

    /**
     * Snapshot of the device location that is not refreshed on each bind, so distances reflect
     * construction time or the last updateData.
     */
    private Location mCurrentLocation;

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    public PlacesListAdapter(Context context, List<Place> places, View.OnClickListener onClickListener)
    {
        mContext = context;
        mPlaces = places;
        mCurrentLocation = DatLocationManager.getSingleton().getLocation();
        mOnClickListener = onClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Any view type other than TYPE_ITEM gets the footer layout.
        if(viewType == TYPE_ITEM)
        {
            View itemView = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.list_item_place,parent,false);

            return new ItemViewHolder(itemView);
        }

        else
        {
            View footerView = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.list_footer_place,parent,false);

            return new FooterViewHolder(footerView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // Footer holders have nothing to bind.
        if(holder instanceof ItemViewHolder)
        {
            Place place = mPlaces.get(position);

            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            setupItemView(itemViewHolder, place);
        }
    }

    private void setupItemView(ItemViewHolder itemViewHolder, Place place)
    {
        //set title, icon background color and icon
        itemViewHolder.titleTextView.setText(place.getName());
        itemViewHolder.iconBGImageView.setColorFilter(place.getIconTint());
        itemViewHolder.iconImageView.setImageDrawable(place.getIcon(mContext));

        //format the address
        itemViewHolder.cityStateTextView.setText(place.getCityState());
        itemViewHolder.addressTextView.setText(place.getStreetAddress());

        //format the fuel price
        if(place.hasFuelPrice())
        {
            itemViewHolder.fuelPriceTextView.setVisibility(View.VISIBLE);
            String priceText = String.format(mContext.getString(R.string.fuel_price_format), place.getFuelPrice().getPrice());
            itemViewHolder.fuelPriceTextView.setText(priceText);
        }
        else
        {
            // INVISIBLE keeps the view's space so rows line up with or without a price; the
            // distance views below use GONE instead.
            itemViewHolder.fuelPriceTextView.setVisibility(View.INVISIBLE);
        }

        //format the description
        if(place.hasInterstate())
        {
            itemViewHolder.descriptionTextView.setText(place.getInterstate());
            itemViewHolder.descriptionTextView.setVisibility(View.VISIBLE);
        }
        else
        {
            itemViewHolder.descriptionTextView.setVisibility(View.INVISIBLE);
        }

        //format the distance
        if(mCurrentLocation != null && DatLocationManager.getSingleton().isLocationAvailable())
        {
            LatLng current = new LatLng(mCurrentLocation.getLatitude(),mCurrentLocation.getLongitude());
            LatLng loc = new LatLng(place.getLocation().getLatitude(), place.getLocation().getLongitude());
            // Computed from the current position to the place; the miles value is turned into a
            // string and inserted into format_miles_mi.
            DistanceAndHeading distanceAndHeading = new DistanceAndHeading(current,loc);
            itemViewHolder.distanceTextView.setText(String.format(
                    mContext.getString(R.string.format_miles_mi),
                    String.valueOf(distanceAndHeading.getMiles())
            ));
            itemViewHolder.directionTextView.setText(distanceAndHeading.getDirection());
            itemViewHolder.distanceTextView.setVisibility(View.VISIBLE);
            itemViewHolder.directionTextView.setVisibility(View.VISIBLE);
        }
        else
        {
            itemViewHolder.distanceTextView.setVisibility(View.GONE);
            itemViewHolder.directionTextView.setVisibility(View.GONE);
        }

        // Every row gets the same listener, which receives only the clicked row's view, not a
        // position.
        itemViewHolder.itemView.setOnClickListener(mOnClickListener);

    }

    @Override
    public int getItemCount()
    {
        // The extra slot is the footer. With 3 places the count is 4, and position 3 is the
        // footer.
        return mPlaces.size() + 1;
    }

    @Override
    public int getItemViewType(int position)
    {
        return isPositionFooter(position) ? TYPE_FOOTER : TYPE_ITEM;
    }

    private boolean isPositionFooter(int position)
    {
        // A position equal to the list size is one past the last place, which is the footer slot.
        return position == mPlaces.size();
    }


    /**
     * Holds the row's child views once, found when the holder is created, so binding does not look
     * them up again.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder
    {
        private TextView titleTextView;
        private TextView distanceTextView;
        private TextView addressTextView;
        private TextView cityStateTextView;
        private TextView directionTextView;
        private TextView descriptionTextView;
        private TextView fuelPriceTextView;
        private ImageView iconImageView;
        private ImageView iconBGImageView;
        ItemViewHolder(View itemView)
        {
            super(itemView);
            titleTextView = itemView.findViewById(R.id.name_text_view);
            distanceTextView = itemView.findViewById(R.id.distance_text_view);
            cityStateTextView = itemView.findViewById(R.id.city_state_text_view);
            addressTextView = itemView.findViewById(R.id.street_address_text_view);
            directionTextView = itemView.findViewById(R.id.heading_text_view);
            descriptionTextView = itemView.findViewById(R.id.description_text_view);
            fuelPriceTextView = itemView.findViewById(R.id.fuel_text_view);
            iconBGImageView = itemView.findViewById(R.id.icon_image_bg);
            iconImageView = itemView.findViewById(com.drarevo.android.LoadBoard.R.id.icon_image);
        }
    }

    private class FooterViewHolder extends RecyclerView.ViewHolder
    {

        FooterViewHolder(View footerView)
        {
            super(footerView);
        }
    }

    /**
     * Replaces the contents of the list held since construction and takes a new location snapshot,
     * then redraws every row.
     */
    public void updateData(List<Place> places)
    {
        mPlaces.clear();
        mPlaces.addAll(places);
        mCurrentLocation = DatLocationManager.getSingleton().getLocation();
        notifyDataSetChanged();
    }
}
