/*
 * Downloads one file over HTTP into the app's import directory on a background thread, then starts
 * LoadFuelTask. Each constructor sets only one caller, either an activity or a sync helper, and
 * that caller picks the LoadFuelTask constructor used afterwards. Only the activity caller is
 * marked busy before the download. fileUrl builds the download route from the phone id, sent as
 * user, password (encoded) and pid, plus a token. Subclasses reuse the streaming loop by
 * overriding target.
 */
package com.drarevo.android.LoadBoard;

import android.content.Context;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

import unnamed.FeedRequest;
import unnamed.SyncAdapterHelper;

/**
 * Downloads the fuel price file to FUEL_UPDATE where DownloadFile leaves its files, then runs
 * LoadFuelTask for the same caller, whether or not the download worked.
 */
public class DownloadFuelFile extends AsyncTask {

    private BaseActivity activity = null;
    private SyncAdapterHelper host = null;
    protected Context appContext = null;

    public DownloadFuelFile(BaseActivity act) {
        activity = act;
        appContext = act.getApplicationContext();
    }

    public DownloadFuelFile(SyncAdapterHelper helper) {
        host = helper;
        appContext = helper.getContext();
    }

    /**
     * The file download route for one file, with the caller's id and token as DownloadFile sends
     * them.
     */
    static String fileUrl(Context context, String file) {
        String pid = Util.getPhoneId(context);
        return context.getString(R.string.remoteHost) + "TcoreRequest/rest/filedownload/" + file + "?user=" + pid
                + "&pass=" + FeedRequest.encodePassword(pid) + "&pid=" + pid + "&token=" + Util.getReversedInitString(context);
    }

    public static String getFuelFileUrl(Context context) {
        return fileUrl(context, "mydat_fuel_feed.zip");
    }

    /**
     * The local file a download goes to.
     */
    protected File target(String url) {
        // The url is unused here so that subclasses can name the file from it; each fuel download
        // overwrites the same FUEL_UPDATE file.
        return new File(DatabaseHelper.importDir(appContext), "FUEL_UPDATE");
    }

    @Override
    protected void onPreExecute() {
        if (activity != null) {
            activity.setBusy(true);
        }
    }

    /**
     * Returns null on success or "FAIL".
     */
    @Override
    protected Object doInBackground(Object[] params) {
        String url = (String) params[0];
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Ten seconds to connect and thirty between reads; a timeout throws and is caught
            // below as "FAIL".
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            // Any status but 200, redirects included, fails before the target file is opened, so
            // the previous file is left intact.
            if (connection.getResponseCode() != 200) {
                connection.disconnect();
                return "FAIL";
            }
            try {
                InputStream in = connection.getInputStream();
                try {
                    OutputStream out = new FileOutputStream(target(url));
                    try {
                        byte[] buffer = new byte[4096];
                        int read;
                        // read returns -1 at end of stream, and each write copies only the bytes
                        // just read, at most 4096.
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                    } finally {
                        // The nested finally blocks close the output, then the input, then
                        // disconnect, even when the copy throws.
                        out.close();
                    }
                } finally {
                    in.close();
                }
            } finally {
                connection.disconnect();
            }
        } catch (Throwable t) {
            return "FAIL";
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        // Uses the saved "updateDate" preference, or the current time when none is saved.
        Date date = new Date(PreferenceManager.getDefaultSharedPreferences(appContext).getLong("updateDate", new Date().getTime()));
        if (activity != null) {
            new LoadFuelTask(activity, date).execute(new String[0]);
        } else if (host != null) {
            new LoadFuelTask(host, date).execute(new String[0]);
        }
    }
}
