package com.drarevo.android.LoadBoard;

import android.content.Context;
import android.net.Uri;

import java.io.File;

import unnamed.SyncAdapterHelper;

/**
 * Downloads company logos: the whole set (the zip LOGO_IMAGES, imported here) or one changed
 * image, left beside it for LoadLogosTask to import once the download ends.
 */
public class DownloadLogosFile extends DownloadFuelFile {

    public DownloadLogosFile(BaseActivity act) {
        super(act);
    }

    public DownloadLogosFile(SyncAdapterHelper helper) {
        super(helper);
    }

    public static String buildUrl(Context context) {
        return fileUrl(context, "mydat_logo_images.zip");
    }

    /**
     * One image of the logo feed (its Imag_uri), under the file download route.
     */
    public static String buildUrl(String imageUri) {
        return "xnetImages/" + imageUri;
    }

    @Override
    protected File target(String url) {
        String name = url.contains(".zip?") ? "LOGO_IMAGES" : Uri.parse(url).getLastPathSegment();
        return new File(DatabaseHelper.importDir(appContext), name);
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Object doInBackground(Object[] params) {
        String url = (String) params[0];
        if (!url.startsWith("http")) {
            url = fileUrl(appContext, url);
        }
        Object result = super.doInBackground(new Object[] { url });
        if (result == null) {
            DatabaseHelper.importLogoImages(appContext);
        }
        return result;
    }

    @Override
    protected void onPostExecute(Object result) {
    }
}
