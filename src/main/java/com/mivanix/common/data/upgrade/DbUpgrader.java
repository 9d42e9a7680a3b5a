/*
 * Upgrades a SQLite database by running SQL scripts found by name. onUpgrade probes the locator
 * for a chain of <db>_upgrade_<from>-<to>.sql files leading from the old version to the new one,
 * throws DbUpgradeException when none exists, sorts the chain and runs each script statement by
 * statement through a SqlExecutor. The same locator, assets by default, is used to probe and to
 * read scripts.
 */
package com.mivanix.common.data.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.mivanix.common.modules.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

public class DbUpgrader {
    private final String mDbName;
    private final String mUpgradePathFormat;
    private static final String ASSET_DB_PATH = "database";

    private DbScriptLocator mOpener;

    public DbUpgrader(Context context,
                      String dbFileName) {
        mDbName = dbFileName;
        // For dbFileName 'app.db', from 3 and to 4 this formats to
        // 'database/app.db_upgrade_3-4.sql'.
        mUpgradePathFormat = ASSET_DB_PATH + "/" + dbFileName + "_upgrade_%s-%s.sql";
        mOpener = new AssetLocator(context);
    }

    /**
     * Replaces the script source for both probing and reading in later upgrades.
     */
    public void setOpener(DbScriptLocator opener) {
        mOpener = opener;
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) throws DbUpgradeException {
        onUpgrade(new SQLiteExecutor(db), oldVersion, newVersion);
    }

    public void onUpgrade(SqlExecutor executor, int oldVersion, int newVersion) throws DbUpgradeException {
        Log.info("Upgrading database " + mDbName + " from version " + oldVersion
                + " to " + newVersion + ".");

        ArrayList<String> path = new ArrayList<>();
        getUpgradeFilePaths(oldVersion, newVersion - 1, newVersion, path);

        if (path.isEmpty()) {
            String errorMsg = "no upgrade script from " + oldVersion + " to " + newVersion;
            Log.error(errorMsg);
            throw new DbUpgradeException(errorMsg);
        }

        // Paths are collected from the newest script back, so sorting by from version puts them in
        // run order.
        Collections.sort(path, new DbVersionComparator());

        for (String file : path) {
            executeScript(executor, file);
        }

        Log.info("Successfully upgraded database " + mDbName + " from version " + oldVersion
                + " to " + newVersion);
    }

    private void executeScript(SqlExecutor executor, String file) {
        InputStream input = null;
        try {
            Log.info("processing upgrade script: " + file);
            // A script that cannot be opened has its stack trace printed and is skipped, and the
            // loop goes on with the next file.
            input = mOpener.open(file);
            String script = convertStreamToString(input);
            if (script != null) {
                for (String command : splitSqlScript(script, ';')) {
                    Log.debug("cmd=" + command);
                    // Pieces that trim to nothing, such as whitespace after the last semicolon,
                    // are not sent.
                    if (command.trim().length() > 0) {
                        executor.execSQL(command);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(input);
        }
    }

    // Walks back from the target version, collecting the chain of scripts down to baseVersion.
    private void getUpgradeFilePaths(int baseVersion, int start,
                                     int end, ArrayList<String> paths) {
        // Tries the script from start to end; e.g. old 3, new 5 first tries 4-5, and if found
        // moves to 3-4, ending with [4-5, 3-4]. If 4-5 is missing it tries 3-5 instead, so one
        // script may span several versions. Each missing candidate is logged as an error.
        InputStream resourceAsStream = getUpgradeScriptAsStream(start, end);
        if (resourceAsStream != null) {
            // The stream is only a presence probe; executeScript opens the file again.
            closeQuietly(resourceAsStream);
            String format = String.format(mUpgradePathFormat, start, end);
            paths.add(format);
            Log.debug("found script: " + format);
            end = start;
            start--;
        } else
            start--;
        // A found script is never revisited, so if walking back from its start cannot reach
        // baseVersion, the list is cleared and onUpgrade reports no path.
        if (start >= baseVersion)
            getUpgradeFilePaths(baseVersion, start, end, paths);
        else if (end != baseVersion)
            paths.clear();
    }

    private InputStream getUpgradeScriptAsStream(int start, int end) {
        String file = String.format(mUpgradePathFormat, start, end);
        try {
            return mOpener.open(file);
        } catch (IOException e) {
            Log.error("missing database upgrade script: " + file, e);
        }
        return null;
    }

    private static List<String> splitSqlScript(String script, char delim) {
        List<String> statements = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        boolean inLiteral = false;
        char[] content = script.toCharArray();
        for (int i = 0; i < script.length(); i++) {
            // Only double quotes toggle the literal state, so a semicolon between double quotes
            // stays inside the statement.
            if (content[i] == '"') {
                inLiteral = !inLiteral;
            }
            if (content[i] == delim && !inLiteral) {
                if (sb.length() > 0) {
                    statements.add(sb.toString().trim());
                    sb = new StringBuilder();
                }
            } else {
                sb.append(content[i]);
            }
        }
        if (sb.length() > 0) {
            statements.add(sb.toString().trim());
        }
        return statements;
    }

    private static String convertStreamToString(InputStream is) {
        // The \A delimiter matches only at the input start, so next() returns the whole stream as
        // one token.
        Scanner s = new Scanner(is).useDelimiter("\\A");
        return s.next();
    }

    private static void closeQuietly(InputStream is) {
        if (is == null) return;
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
