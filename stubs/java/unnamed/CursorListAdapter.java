// Stand-in: another name of the old screens' cursor-adapter base; the work is BaseCursorAdapter's.
package unnamed;

import android.content.Context;
import android.database.Cursor;

public abstract class CursorListAdapter extends BaseCursorAdapter {

    public CursorListAdapter(Context context, Cursor cursor, int flags) {
        super(context, cursor, flags);
    }
}
