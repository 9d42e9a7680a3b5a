package com.mivanix.trucker.views.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mivanix.common.modules.Log;
import com.mivanix.common.modules.LogCache;
import com.mivanix.trucker.R;

/**
 * Developer screen listing the log entries cached on the device, oldest first, one line each.
 */
public class LogViewActivity extends DatActivity
{
    private ArrayAdapter<LogCache.Entry> mAdapter;

    @Override
    protected void onDatCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_log_view);

        // The adapter shows each entry's toString: date, level and message.
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, Log.getCached());
        ListView listView = findViewById(R.id.list);
        listView.setAdapter(mAdapter);
    }

    public void onClickClear(View view)
    {
        // getCached returns the live list, so the adapter only needs to redraw.
        Log.clearCached();
        mAdapter.notifyDataSetChanged();
    }
}
