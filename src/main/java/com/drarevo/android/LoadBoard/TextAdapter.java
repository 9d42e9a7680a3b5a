/*
 * Adapter that shows a list of strings as text_row rows, one string per row. Counting, lookup and
 * row text all read the items list rather than ArrayAdapter's own storage. getView reuses recycled
 * rows by keeping a TextHolder in each row's tag, so the text view is looked up once per inflated
 * row.
 */
package com.drarevo.android.LoadBoard;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

public class TextAdapter extends ArrayAdapter {
    public ArrayList<String> items;

    @Override
    public Object getItem(int location) {
        return getItems().get(location);
    }

    @Override
    public int getPosition(Object object) {
        // The argument is cast to String, so any other type throws ClassCastException, and a
        // string not in the list gives -1.
        return getItems().indexOf((String) object);
    }

    TextAdapter(FragmentActivity context, ArrayList<String> listItems) {
        super(context.getApplicationContext(), R.layout.text_row, listItems);

        items = listItems;
    }

    public ArrayList<String> getItems() {
        return items;
    }

    public void setItems(ArrayList<String> items) {
        // A null list is ignored and the previous one stays in use.
        if (items != null) this.items = items;
    }

    @Override
    public int getCount() {
        return getItems().size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        TextHolder holder = null;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.text_row, parent, false);
            holder = new TextHolder(row);
            row.setTag(holder);
        } else {
            holder = (TextHolder) convertView.getTag();
        }

        final String listItem = items.get(position);

        holder.text.setText(listItem);

        return row;
    }

}
