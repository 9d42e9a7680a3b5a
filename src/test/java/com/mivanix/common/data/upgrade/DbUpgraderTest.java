/*
 * Runs DbUpgrader against an in-memory database. Its opener is set to read scripts from a map and
 * to throw FileNotFoundException for any other path. An upgrade from 1 to 5 must find the chain
 * 1-2, 2-4, 4-5 from the version pairs in the script names and run each in turn. A version with no
 * script starting at it must raise DbUpgradeException.
 */
package com.mivanix.common.data.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mivanix.trucker.HostTest;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/** Database upgrades: the scripts from the old to the new version run oldest first. */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DbUpgraderTest extends HostTest {

    @Test
    public void anUpgradeRunsTheChainOfScriptsOldestFirstAndFailsWithoutOne() throws Exception {
        // The first script splits its statements across lines, while the last puts two on one line
        // and leaves the final semicolon off. The upgrader must run every statement in both
        // layouts.
        Map<String, String> scripts = Map.of(
                "database/places_upgrade_1-2.sql", "CREATE TABLE steps (name TEXT);\nINSERT INTO steps VALUES ('1-2');\n",
                "database/places_upgrade_2-4.sql", "INSERT INTO steps VALUES ('2-4');",
                "database/places_upgrade_4-5.sql", "INSERT INTO steps VALUES ('4-5'); INSERT INTO steps VALUES ('4-5b')");
        DbUpgrader upgrader = new DbUpgrader(RuntimeEnvironment.getApplication(), "places");
        // The opener takes the place of reading the script files. An unknown path throws, as a
        // missing file would.
        upgrader.setOpener(path -> {
            if (!scripts.containsKey(path)) {
                throw new FileNotFoundException(path);
            }
            return new ByteArrayInputStream(scripts.get(path).getBytes());
        });
        // A null path gives an in-memory database that closing discards.
        SQLiteDatabase db = SQLiteDatabase.create(null);

        upgrader.onUpgrade(db, 1, 5);

        List<String> steps = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT name FROM steps ORDER BY rowid", null);
        while (cursor.moveToNext()) {
            steps.add(cursor.getString(0));
        }
        cursor.close();
        // Ordering by rowid gives the order of the inserts, so this proves the scripts ran oldest
        // first and every statement ran.
        assertEquals(List.of("1-2", "2-4", "4-5", "4-5b"), steps);
        // No script starts at version 5, so the upgrade to 6 fails.
        assertThrows(DbUpgradeException.class, () -> upgrader.onUpgrade(db, 5, 6));
        // 4-5 alone does not start at 3, and 2-4 starts below it
        assertThrows(DbUpgradeException.class, () -> upgrader.onUpgrade(db, 3, 5));
        db.close();
    }
}
