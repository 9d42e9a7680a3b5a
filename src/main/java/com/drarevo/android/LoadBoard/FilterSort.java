/*
 * Returns a copy of a cursor with its rows reordered by one column. Each row becomes a
 * CursorHolder holding its original position and a sort key derived from that column. The holders
 * are sorted with CursorComparator, then the rows are copied into a new MatrixCursor in that
 * order, with any _ID column renumbered from zero.
 */
package com.drarevo.android.LoadBoard;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;

import net.sqlcipher.MatrixCursor;

/**
 * Class for sorting and filtering. for now just sorting functionality.
 * 
 * 
 */
public class FilterSort {

	/**
	 * Eight compass abbreviations in clockwise order, starting at north.
	 */
	static final String[] compassPoints = new String[] { "N", "NE", "E", "SE", "S", "SW", "W", "NW", };

	/**
	 * Takes a string column in a cursor, and uses that column for sorting the contents of each row.
	 * Accounts for direction and locations with no value.
	 * 
	 * 
	 * @param columnName
	 *            the column with values to sort on.
	 * @param data
	 *            data containing the column with values to sort on.
	 * @return a sorted MatrixCursor.
	 */
	public static MatrixCursor sortCursorByColumn(final CharSequence columnName, final Cursor data) {
		// A null or closed cursor yields null, while an open cursor with no rows yields an empty
		// MatrixCursor with the same column names.
		if (null == data) {
			return null;
		} else if (data.isClosed()) {
			return null;
		}

		final MatrixCursor matrixCursor = new MatrixCursor(data.getColumnNames());
		int j;

		final String s = columnName.toString();
		final boolean isDirection = s.compareToIgnoreCase(DatabaseHelper.MyDatColumns.DIRECTION) == 0;
		final boolean isDiesel = s.compareToIgnoreCase(DatabaseHelper.MyDatColumns.DIESEL) == 0;
		final boolean isDistance = s.compareToIgnoreCase(DatabaseHelper.MyDatColumns.DISTANCE) == 0;
		final boolean isTrailerSync = s.compareToIgnoreCase(DatabaseHelper.MyDatColumns.TRAILER_SYNC) == 0;

		final int columnNumber = data.getColumnIndex(columnName.toString());
		final ArrayList<CursorHolder> orderedCursor = new ArrayList<CursorHolder>();
		if (!data.moveToFirst()) {
			return matrixCursor;
		}

		// A non-null distance or trailer-sync value is read as a float into distanceValue. A
		// direction value is kept as text, null included, with hasDirection set. A diesel value of
		// "0", or any other null, gets the sentinel "99999" and 99999.99f, so a diesel price of
		// "0" ranks like a missing one. Any other value is kept as text only.
		do {

			final String columnValue = data.getString(columnNumber);
			final int index = data.getPosition();
			final CursorHolder currentHolder = new CursorHolder();
			if (isTrailerSync && columnValue != null) {
				currentHolder.distanceValue = data.getFloat(columnNumber);
			} else if (isDistance && columnValue != null) {
				currentHolder.distanceValue = data.getFloat(columnNumber);
			} else if (isDirection) {
				currentHolder.hasDirection = true;
				currentHolder.distance = columnValue;
			} else if (columnValue != null && isDiesel && columnValue.compareTo("0") == 0) {
				currentHolder.distance = "99999";
				currentHolder.distanceValue = 99999.99f;
			} else if (columnValue == null) {
				currentHolder.distance = "99999";
				currentHolder.distanceValue = 99999.99f;
			} else {
				currentHolder.distance = columnValue;
			}
			currentHolder.order = index;
			orderedCursor.add(currentHolder);

		} while (data.moveToNext());
		Collections.sort(orderedCursor, new CursorComparator());
		j = 0;
		for (final CursorHolder orderedCursor1 : orderedCursor) {
			// The source cursor is moved back to each row's saved position, so it must stay open
			// until copying ends.
			data.moveToPosition(orderedCursor1.order);

			final Object[] arrayOfCursor = new Object[data.getColumnCount()];
			int k = 0;
			final String[] arrayOfString;
			final int m = (arrayOfString = data.getColumnNames()).length;

			for (int i = 0; i < m; i++) {
				final String str = arrayOfString[i];

				// String and blob types are tested first, so an _ID stored as text is copied
				// unchanged. Any other _ID becomes the sorted row number as text; for example, the
				// third row out gets "2". Null-typed columns stay null.
				final int columnType = data.getType(data.getColumnIndex(str));

				if (Cursor.FIELD_TYPE_STRING == columnType) {
					arrayOfCursor[k] = data.getString(data.getColumnIndex(str));
				} else if (Cursor.FIELD_TYPE_BLOB == columnType) {
					arrayOfCursor[k] = data.getBlob(data.getColumnIndex(str));
				} else if (str.compareToIgnoreCase("_ID") == 0) {
					// Renumber row ids in sorted order
					arrayOfCursor[k] = Integer.toString(j);
				} else if (Cursor.FIELD_TYPE_INTEGER == columnType) {
					arrayOfCursor[k] = data.getInt(data.getColumnIndex(str));
				} else if (Cursor.FIELD_TYPE_FLOAT == columnType) {
					arrayOfCursor[k] = data.getDouble(data.getColumnIndex(str));
				}
				k++;
			}
			j++;
			matrixCursor.addRow(arrayOfCursor);

		}

		return matrixCursor;
	}

}
