/*
 * Lists the string-array resource whose id arrives in the SUBTYPE extra and titles the screen with
 * entry POSITION of the findtruckersvcslist array. Tapping an item shows its text in a toast and
 * starts ServicesMainActivity, passing the SUBTITLE extra as SERVICE and the tapped string as
 * SUBSERVICE. The home button behaves like back.
 */
package com.drarevo.android.LoadBoard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.MenuItem;

public class ServicesSubList extends SherlockListActivity {

    private String[] subItems = null;
    private String[] titles = null;
    private String subtitle = null;
    /**
     * Built once per activity; it reads subtitle, which onCreate sets before the listener is
     * attached.
     */
    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(final AdapterView<?> parent, final View v, final int position, final long id) {

            // Show the text of the clicked item
            Toast.makeText(getApplicationContext(),
                    ((TextView) v).getText(), Toast.LENGTH_SHORT).show();

            final Object o = parent.getItemAtPosition(position);

            long itemId = parent.getItemIdAtPosition(position);
            if (Util.loggingEnabled) {
            }

            // The adapter item at this position is the chosen entry, whether or not the list is filtered.
            final String keyword = (String) o;

            if (Util.loggingEnabled) {
                itemId = parent.getItemIdAtPosition(position);
            }

            final Intent myIntent = new Intent(ServicesSubList.this, ServicesMainActivity.class);
            myIntent.putExtra("SERVICE", subtitle);
            myIntent.putExtra("SUBSERVICE", keyword);

            startActivity(myIntent);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_list);

        // Bundle.getInt returns 0 for a missing key, and getStringArray(0) throws
        // Resources.NotFoundException, so callers must pass a real array id.
        final int stype = getIntent().getExtras().getInt("SUBTYPE");
        final int pos = getIntent().getExtras().getInt("POSITION");

        subItems = getResources().getStringArray(stype);
        titles = getResources().getStringArray(R.array.findtruckersvcslist);

        subtitle = getIntent().getExtras().getString("SUBTITLE");

        // pos must be a valid index into findtruckersvcslist or this throws
        // ArrayIndexOutOfBoundsException.
        final String t = titles[pos];

        this.setTitle(t);
        getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(t);

        setListAdapter(new ArrayAdapter<String>(this, R.layout.states_list, subItems));

        final ListView listView = getListView();
        // Typing filters the adapter, so clicked positions refer to the filtered items, which the
        // listener resolves through the adapter.
        listView.setTextFilterEnabled(true);

        listView.setOnItemClickListener(itemClickListener);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        // Only the home item is handled here; returning false for others leaves them to other
        // handlers.
        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                return true;
            default:
                return false;
        }
    }
}
