// Stand-in for the cursor-adapter base that the old screens know under two names
// (BaseCursorAdapter, CursorListAdapter): support-v4's CursorAdapter, whose protected
// fields (mCursor, mChangeObserver, mDataSetObserver, mRowIDColumn, mDataValid) subclasses read.
// This is the one body; the other name extends it.
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;

public abstract class BaseCursorAdapter extends CursorAdapter {

    public BaseCursorAdapter(Context context, Cursor cursor, int flags) {
        super(context, cursor, flags);
    }
}
