// Stand-in: another (obfuscated) name of the old screens' cursor-adapter base; the work is
// BaseCursorAdapter's.
package unnamed;

import android.content.Context;
import android.database.Cursor;

public abstract class u1507 extends BaseCursorAdapter {

    public u1507(Context context, Cursor cursor, int flags) {
        super(context, cursor, flags);
    }
}
