// Stand-in for SQLCipher's net.sqlcipher.CrossProcessCursorWrapper (the served aar carries only
// device native libraries): the wrapper SQLCipher's queries return, here around an Android cursor.
package net.sqlcipher;

import android.database.Cursor;

public class CrossProcessCursorWrapper extends android.database.CrossProcessCursorWrapper {

    public CrossProcessCursorWrapper(Cursor cursor) {
        super(cursor);
    }
}
