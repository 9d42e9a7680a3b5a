/*
 * List preference whose dialog is built around a custom BaseAdapter instead of the entries
 * ListPreference would normally place in it. onPrepareDialogBuilder makes a fresh
 * ThemedItemAdapter each time the dialog is prepared and hands it to the builder with no click
 * listener.
 */
package com.drarevo.android.LoadBoard;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

public class ThemedListPreference extends ListPreference {

    private final Context appContext = null;
    private ThemedItemAdapter itemAdapter;

    public ThemedListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        itemAdapter = new ThemedItemAdapter();
        builder.setAdapter(itemAdapter, null);
    }

    final class ThemedItemAdapter extends BaseAdapter {
        /**
         * Items and their ids are just the row position, so getItem(3) returns the Integer 3.
         */
        public final Object getItem(int position) {
            return position;
        }

        public final long getItemId(int position) {
            return position;
        }

        public final int getCount() {
            return 0;
        }

        public final View getView(int arg0, View convertView, ViewGroup parent) {
            convertView.setBackgroundResource(R.color.mediumblue_color);

            // getContext() here is the context of the enclosing preference.
            LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            RadioButton radioButton = (RadioButton) mInflater.inflate(android.R.layout.simple_list_item_checked, null);
            radioButton.setTextColor(Color.WHITE);

            return convertView;
        }

    }
}
