/*
 * Backs the location picker's list with suggestions fetched from a remote location gateway. The
 * picker's text watcher calls updateSuggestions(String) from its timer thread. The gateway's
 * success callback replaces the list contents. The error callback swaps in an error row on the UI
 * thread and passes the exception to the hosting BaseActivity. Item ids are each suggestion's
 * point id, which the picker uses to look up the city.
 */
package com.mivanix.common.views.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.mivanix.common.R;
import com.mivanix.common.gateways.LocationGateway;
import com.mivanix.common.interfaces.AsyncResultHandler;
import com.mivanix.common.models.location.LocationSuggestion;
import com.mivanix.common.models.responses.LocationSuggestionResponse;
import com.mivanix.common.views.activities.BaseActivity;
import com.mivanix.common.views.fragments.LocationPickerFragment;

import java.util.List;

public class CitySearchCsbAdapter extends ArrayAdapter<LocationSuggestion> implements LocationPickerFragment.SuggestionListener {
    public CitySearchCsbAdapter(@NonNull Context context, @LayoutRes int resource, @IdRes int textViewResourceId,
                                         @NonNull List<LocationSuggestion> objects) {
        super(context, resource, textViewResourceId, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // super.getView inflates or reuses the row layout given to the constructor and fills the
        // text view with the item's toString; the next line overwrites that text with the display
        // name.
        final View encasingView = super.getView(position, convertView, parent);

        ((TextView)encasingView.findViewById(R.id.city_search_dialog_city_state_text)).setText(getItem(position).getDisplayName());
        ((TextView)encasingView.findViewById(R.id.city_search_dialog_county_text)).setVisibility(View.GONE);

        return encasingView;
    }

    @Override
    public long getItemId(int position) {
        // The error row carries point id -1, which the picker's click listener skips, so that row
        // cannot be picked.
        return getItem(position).getPointId();
    }

    @Override
    public void updateSuggestions(List<LocationSuggestion> items) {
        // Appends without clearing. The picker uses this to add its default suggestion after a
        // clear or when the list is first built.
        addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public void updateSuggestions(String searchTerm) {
        // A new gateway is created for each term and earlier requests are not cancelled, so
        // whichever response arrives last sets the list.
        final LocationGateway datGateway = new LocationGateway();
        datGateway.getSuggestions(searchTerm, new AsyncResultHandler<LocationSuggestionResponse>() {
            @Override
            public void handleSuccess(LocationSuggestionResponse response) {
                List<LocationSuggestion> suggestions = response.getSuggestions();

                // Clearing first makes the list hold only this response; an empty response leaves
                // the list empty.
                clear();

                if (!suggestions.isEmpty()) {
                    addAll(suggestions);
                }
                notifyDataSetChanged();
            }

            @Override
            public void handleError(Exception e) {
                // The adapter must have been created with a BaseActivity context, or this cast
                // throws ClassCastException.
                final BaseActivity context = (BaseActivity)getContext();

                // A message containing the acceptable error code leaves the list empty with no
                // error row; a null message counts as not acceptable.
                boolean isAcceptableCsbError = e.getMessage() != null && e.getMessage().contains(context.getString(R.string.location_suggestions_acceptable_csb_error_code));

                context.runOnUiThread(() -> {
                    clear();
                    if (!isAcceptableCsbError) {
                        add(new LocationSuggestion(context.getString(R.string.error_getting_city_suggestions), -1));
                    }
                    notifyDataSetChanged();
                    // The exception reaches the activity even for acceptable errors.
                    context.handleError(e);
                });
            }
        });
    }

    @Override
    public void clearSuggestions() {
        clear();
        notifyDataSetChanged();
    }
}
