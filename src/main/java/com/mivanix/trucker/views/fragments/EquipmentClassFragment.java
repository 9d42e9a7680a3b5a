/*
 * Shows the base truck types from the truck_base_types string array as a tappable list under a
 * fixed title. A tapped row's text goes to the listener's userSelectedClass, and the back button
 * calls showEquipmentMainFragment. The listener must be set through setListener before the user
 * interacts, because both click handlers call it without a null check.
 */
package com.mivanix.trucker.views.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mivanix.trucker.R;

import java.util.Arrays;
import java.util.List;

public class EquipmentClassFragment extends Fragment  {
    /**
     * Filled in onCreateView and given to the adapter, so a clicked row's position indexes the
     * same list the user sees.
     */
    protected List<String> mItems;
    protected ListView mListView;
    private TextView mTitleView;

    private EquipmentTypeListener mListener = null;

    private AdapterView.OnItemClickListener mListViewListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Passes the row's display text, such as the array entry for vans, rather than a code;
            // the receiver maps that text to a category.
            mListener.userSelectedClass(mItems.get(position));
        }
    };

    private View.OnClickListener mBackButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mListener.showEquipmentMainFragment();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.fragment_equipment_list, container, false);
        mListView = (ListView) layout.findViewById(R.id.list);
        mTitleView = (TextView) layout.findViewById(R.id.truck_selector_title_line);

        mTitleView.setText(getString(R.string.activity_profile_set_truck_type));

        String[] truckBaseTypes = getResources().getStringArray(R.array.truck_base_types);
        mItems = Arrays.asList(truckBaseTypes);

        View divider = layout.findViewById(R.id.divider);
        // INVISIBLE keeps the divider's space in the layout while hiding it, unlike GONE.
        divider.setVisibility(View.INVISIBLE);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.list_item_fts_and_truck_select, R.id.text_view, mItems);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(mListViewListener);

        layout.findViewById(R.id.truck_selector_back_button).setOnClickListener(mBackButtonListener);

        return layout;
    }

    public void setListener(EquipmentTypeListener mListener) {
        this.mListener = mListener;
    }

    public interface EquipmentTypeListener {
        void userSelectedClass(String type);
        void showEquipmentMainFragment();
    }

}
