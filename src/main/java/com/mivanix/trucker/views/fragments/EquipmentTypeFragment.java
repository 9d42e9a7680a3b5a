/*
 * Shows a list of equipment types with a title, both supplied by the parent through setListItems
 * and setTitle before the fragment is shown. onCreateView wraps the current mItems in an
 * ArrayAdapter, and onResume refreshes the adapter, sets the title and scrolls back to the top. A
 * row click sends the item's text to the listener's userSelectedType, and the back button calls
 * showEquipmentType. The listener must be set before any click.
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

import java.util.List;

public class EquipmentTypeFragment extends Fragment  {
    private List<String> mItems;
    private String mTitle;
    private ArrayAdapter<String> mArrayAdapter;

    private ListView mListView;
    private TextView mTitleView;

    private EquipmentTypeListener mListener = null;

    public EquipmentTypeFragment() {

    }

    private View.OnClickListener mBackListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mListener.showEquipmentType();
        }
    };
    private AdapterView.OnItemClickListener mListViewListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mListener.userSelectedType(mItems.get(position));
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.fragment_equipment_list, container, false);
        mListView = (ListView) layout.findViewById(R.id.list);
        mTitleView = (TextView) layout.findViewById(R.id.truck_selector_title_line);
        // The adapter wraps the list held at this moment, so setListItems has to be called before
        // the view is created.
        mArrayAdapter = new ArrayAdapter<>(getActivity(), R.layout.list_item_fts_and_truck_select, R.id.text_view, mItems);
        mListView.setAdapter(mArrayAdapter);
        mListView.setOnItemClickListener(mListViewListener);

        layout.findViewById(R.id.truck_selector_back_button).setOnClickListener(mBackListener);
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows from the list captured when the view was created.
        mArrayAdapter.notifyDataSetChanged();
        mTitleView.setText(mTitle);
        // Scrolls to the first item so a new list does not open at an old scroll position.
        mListView.setSelectionAfterHeaderView();
    }

    public void setListener(EquipmentTypeListener mListener) {
        this.mListener = mListener;
    }

    public void setListItems(List<String> mItems) {
        this.mItems = mItems;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public interface EquipmentTypeListener {
        void userSelectedType(String type);
        void showEquipmentType();
    }

}
