// Stand-in for SQLCipher's net.sqlcipher.MatrixCursor (the served aar carries only device native
// libraries): an in-memory cursor, Android's own MatrixCursor under SQLCipher's name.
package net.sqlcipher;

public class MatrixCursor extends android.database.MatrixCursor {

    public MatrixCursor(String[] columnNames) {
        super(columnNames);
    }
}
