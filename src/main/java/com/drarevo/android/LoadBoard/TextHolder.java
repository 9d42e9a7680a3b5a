package com.drarevo.android.LoadBoard;

import android.view.View;
import android.widget.TextView;

/**
 * Caches the row's TextView so a recycled row skips findViewById.
 */
public class TextHolder {
    TextView text = null;

    TextHolder(View row) {
        // Populate our holder with requested items
        text = (TextView) row.findViewById(R.id.eulaSegment);
    }

}
