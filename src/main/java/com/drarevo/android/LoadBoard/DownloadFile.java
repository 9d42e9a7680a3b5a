/*
 * Downloads a set of zipped data files over HTTP in the background. Each file is written to
 * external storage, or to the app's files directory when external storage is not mounted.
 * buildRequestArgs produces "key^^value" strings that are passed to execute, and doInBackground
 * hands them to fetchFiles. fetchFiles turns them into a query string and calls downloadToFile
 * once per file, stopping at the first failure. onPreExecute marks the listener busy, and
 * onPostExecute passes fetchFiles' result (null on success, otherwise an error code) to the
 * listener's onDownloadComplete on the UI thread.
 */
package com.drarevo.android.LoadBoard;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerPNames;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

import unnamed.FeedRequest;

public class DownloadFile extends AsyncTask {

    /**
     * Host activity, set in the constructor; it receives setBusy(true) before the work and
     * onDownloadComplete with the result after it, and both calls are skipped when it is null.
     */
    private startFormListener listener = null;
    /**
     * Incremented exactly once on every exit path of fetchFiles, whether it succeeds or fails.
     */
    private int completions;
    /**
     * Selects which files fetchFiles downloads: 0 downloads all five, and 2 skips the four base
     * files unless the app version changed but always downloads fuel. Other values depend only on
     * the version and age checks; the constructor sets 0.
     */
    private int mode = 0;
    /**
     * Path of the app's private files directory, used by downloadToFile when external storage is
     * not mounted; it stays null if getFilesDir returned null.
     */
    private String filesDir = null;
    /**
     * Time loaded from the "updateDate" preference; fetchFiles only reads it to decide whether the
     * fuel file is more than six hours old.
     */
    private Date updateDate = null;

    private Context appContext = null;

    protected void onProgressUpdate( Object[] values )
    {
    }

    protected Object doInBackground( Object[] PARAMS )
    {
        // The cast succeeds when execute was given a String[], such as the array from
        // buildRequestArgs, because that array is passed through as the params array itself.
        return fetchFiles( (String[])PARAMS );
    }

    protected void onPostExecute( Object result ) {

        // Runs on the UI thread; result is the String fetchFiles returned, which is null when
        // every required download succeeded.
        String res = (String) result;
        super.onPostExecute( res );

        if (listener != null) {
            listener.onDownloadComplete(res);
            if (Util.verboseEnabled)
            {
            }
        } else{
            if (Util.verboseEnabled)
            {
            }
        }
    }

    protected void onPreExecute()
    {
        super.onPreExecute();
        if (Util.verboseEnabled)
        {
        }

        if(listener != null)
        {
            listener.setBusy(true);
        }
    }

    /**
     * BaseActivity implements startFormListener, so the activity itself receives the busy and
     * completion callbacks; only the application context is kept for later use.
     */
    public DownloadFile(BaseActivity act) {
        listener = act;
        mode = 0;
        File f = act.getApplicationContext().getFilesDir();
        appContext = act.getApplicationContext();

        if(f != null)
        {
            filesDir = f.getPath();
        }

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences((Context) act);
        // With no stored date the current time is the default, so on a first run the fuel file
        // does not count as stale by age.
        Long l = pref.getLong("updateDate", new Date().getTime());
        updateDate = new Date(l.longValue());
    }

    // Downloads the data files; returns null on success or an error code

    private String fetchFiles( String[] PARAMS) {

        // Set only when a "url" parameter is present; each is the base URL followed by a fixed zip
        // file name.
        String cityURL = null;
        String hotelURL = null;
        String amenitiesURL = null;
        String servicesURL = null;
        String fuelURL = null;

        try {
            StringBuffer pbuf = new StringBuffer();
            List<NameValuePair> pairs = new ArrayList<NameValuePair>(2);

            for ( String p : PARAMS )
            {
                if ( p != null )
                {
                    // Each parameter is split on the literal "^^" into name and value, e.g.
                    // "pid^^abc" gives ["pid", "abc"]. An entry with an empty value such as
                    // "pid^^" splits to one element, so x[1] throws and the outer catch returns
                    // UNKNOWN_ERROR.
                    String[] x = p.split("\\^\\^");
                    if ("url".compareToIgnoreCase(x[0]) == 0)
                    {
                        String baseURL = x[1];

                        cityURL = baseURL + "city_name.zip";
                        hotelURL = baseURL + "mydat_hotel_for_truckers.zip";
                        amenitiesURL = baseURL + "mydat_trucker_amenities.zip";
                        servicesURL = baseURL + "mydat_find_trucker_services.zip";
                        fuelURL = baseURL + "mydat_fuel_feed.zip";
                        if (Util.verboseEnabled)
                        {
                        }
                    } else
                    {
                        // A "pid" entry yields three pairs in this order: user with the raw value,
                        // pass with the value run through FeedRequest.encodePassword after
                        // FeedRequest.init, and the pid pair itself from the line below. Every
                        // other non-url entry, such as token, yields only its own pair.
                        if ("pid".compareToIgnoreCase(x[0]) == 0)
                        {
                            String str = x[1];
                            if (Util.verboseEnabled)
                            {
                            }
                            pairs.add( new BasicNameValuePair("user", str));
                            FeedRequest.init();
                            str = FeedRequest.encodePassword( str );
                            pairs.add( new BasicNameValuePair("pass", str));
                        }
                        pairs.add(new BasicNameValuePair(x[0], x[1]));
                    }
                }
            }

            // Builds "?name=value&" for every pair, with values appended as given, and each URL
            // below drops the trailing '&' with substring(0, length - 1). With pid and token this
            // gives "?user=ID&pass=ENC&pid=ID&token=TOK".
            pbuf.append( "?" );
            for (NameValuePair pr : pairs) {
                if (Util.verboseEnabled)
                {
                    String n = pr.getName();
                    String v = pr.getValue();
                }
                pbuf.append(pr.getName());
                pbuf.append("=");
                pbuf.append(pr.getValue());
                pbuf.append("&");
            }

            // The four base files download in a fixed order: city, hotel, services, amenities. The
            // first non-null result from downloadToFile is returned at once, so later files are
            // not attempted.
            if(mode == 0 || Util.isVersionUpdated(appContext.getApplicationContext()))
            {
                // Download city file
                String res = downloadToFile( cityURL + pbuf.substring(0, pbuf.length() - 1), "CITY_NAME" );
                if(res != null)
                {
                    completions++;
                    return res;
                }

                // download hotel file
                res = downloadToFile( hotelURL + pbuf.substring(0, pbuf.length()-1), "HOTEL_FOR_TRUCKERS" );
                if(res != null)
                {
                    completions++;
                    return res;
                }

                // download services file
                res = downloadToFile( servicesURL + pbuf.substring(0, pbuf.length()-1), "TRUCKER_SERVICES" );
                if(res != null)
                {
                    completions++;
                    return res;
                }

                // download amenities file
                res = downloadToFile( amenitiesURL + pbuf.substring(0, pbuf.length()-1), "TRUCKER_AMENITIES" );
                if(res != null)
                {
                    completions++;
                    return res;
                }
            }

            Date d = new Date();

            // check fuel last update (older than six hours)
            if( mode == 0 || mode == 2 || Util.isVersionUpdated(appContext.getApplicationContext()) || (updateDate.getTime()+2.16E07 < d.getTime()))
            {
                if (Util.verboseEnabled)
                {
                }
                downloadToFile(fuelURL + pbuf.substring(0, pbuf.length()-1), "FUEL_UPDATE");
            }
        }

        catch ( Throwable T )
        {
            // Any throwable raised while parsing or downloading, such as a parameter with no value
            // part, is reported as UNKNOWN_ERROR rather than FAIL.
            completions++;
            return( "UNKNOWN_ERROR" );
        }

        completions++;

        return null;
    }

    /**
     * Fetches url with a GET into a file named file, overwriting any existing copy. Returns null
     * when the body was fully written; request errors, non-200 responses and I/O errors all map to
     * the single code "FAIL".
     */
    private String downloadToFile( String url, String file) {

        String sdCardState = Environment.getExternalStorageState();
        String localFile = null;

        // The file goes to the root of external storage when it is mounted, else into filesDir;
        // for example, CITY_NAME becomes <external root>/CITY_NAME.
        if(sdCardState.compareTo(Environment.MEDIA_MOUNTED) == 0)
        {
            localFile = Environment.getExternalStorageDirectory().getPath() + "/" + file;
        }
        else
        {
            localFile = filesDir + "/" + file;
        }

        if (Util.loggingEnabled)
        {
        }

        ClientConnectionManager cm = null;
        InputStream iStrm = null;
        OutputStream oStrm = null;
        try
        {
            // Pool limits of 30, a 10 s connect timeout and a 30 s read timeout; the timeouts also
            // reach EasySSLSocketFactory.connectSocket through these params.
            HttpParams pms = new BasicHttpParams();
            HttpProtocolParams.setContentCharset(pms, "utf-8");
            pms.setParameter(ConnManagerPNames.MAX_TOTAL_CONNECTIONS, 30);
            ConnPerRouteBean connPerRoute = new ConnPerRouteBean(30);
            pms.setParameter(ConnManagerPNames.MAX_CONNECTIONS_PER_ROUTE, connPerRoute);
            pms.setParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, false);
            HttpProtocolParams.setVersion(pms, HttpVersion.HTTP_1_1);
            HttpConnectionParams.setConnectionTimeout(pms, 10000);
            HttpConnectionParams.setSoTimeout(pms, 30000);

            SchemeRegistry schemeRegistry = new SchemeRegistry();

            schemeRegistry.register(
                    new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schemeRegistry.register(
                    new Scheme("https", new EasySSLSocketFactory(), 443));

            // A new connection manager is built for every download and shut down in the finally
            // block, so no connections are shared between files.
            cm = new ThreadSafeClientConnManager(pms, schemeRegistry);

            HttpClient cl = new DefaultHttpClient(cm, pms);
            HttpGet post = new HttpGet(url);
            HttpResponse resp;
            try
            {
                resp = cl.execute(post);
            } catch ( Throwable T ) {
                return "FAIL";
            }

            HttpEntity ent = resp.getEntity();
            // Any status other than 200 returns FAIL without reading or writing the body.
            if ( resp.getStatusLine().getStatusCode() != 200 )
            {
                resp.getStatusLine();
                return "FAIL";
            }
            else
            {
                if (Util.verboseEnabled)
                {
                    StatusLine status = resp.getStatusLine();
                }
            }

            // Content length is -1 when the server sends none; the percentage then goes negative
            // and no progress messages are sent.
            long totalBytes = ent.getContentLength();
            long total = 0;
            Message msg = null;

            iStrm = ent.getContent();
            int BLOCK_SIZE = 4096;
            oStrm = new FileOutputStream(localFile);

            byte b[] = new byte[BLOCK_SIZE];
            int next = 0;

            float last_percent = 0, curr = 0;
            // One Message with arg1 = 1 is reused for every report; dispatchMessage runs the
            // handler synchronously on this background thread, not through its queue.
            msg = new Message();
            msg.arg1 = 1;

            while (( next = iStrm.read(b)) != -1)
            {
                total += next;
                // Integer long division: with 100000 total bytes, after 8192 bytes curr is 819200
                // / 100000 = 8, which exceeds 0 + 7 and triggers a report. The next report comes
                // once curr passes 15.
                curr = (total * 100) / totalBytes;

                Handler h = ProgressDialogFragment.getHandle();

                // report progress in steps of more than 7 percent
                if (h != null && ((last_percent + 7.0) < curr)) {
                    last_percent = curr;
                    h.dispatchMessage(msg);
                }

                oStrm.write( b, 0, next );
            }

            // Streams are closed here and again by closeQuietly in finally, which also covers the
            // paths that return FAIL.
            oStrm.flush();
            oStrm.close();
            iStrm.close();


        } catch ( Throwable T ) {
            if (Util.loggingEnabled)
            {
            }
            // Any exception while setting up, reading or writing ends in FAIL; bytes already
            // written stay in localFile.
            return "FAIL";
        } finally {
            DatabaseHelper.closeQuietly(oStrm);
            DatabaseHelper.closeQuietly(iStrm);
            if (cm != null)
            {
                cm.shutdown();
            }
        }
        return null;

    }

    /**
     * Builds the three arguments fetchFiles expects: pid from Util.getPhoneId, token from
     * Util.getReversedInitString, and url as the remoteHost string followed by
     * "TcoreRequest/rest/filedownload/". remoteHost is appended as is, so it must end with a slash
     * for the path to join.
     */
    public static String[] buildRequestArgs(BaseActivity act)
    {
        String res = act.getString(R.string.remoteHost);

        StringBuffer url = new StringBuffer( );
        url.append( res );
        url.append( "TcoreRequest" );
        url.append( "/rest" );
        url.append( "/filedownload" );
        url.append( "/" );

        String[] params = new String[3];
        params[0] = "pid^^";
        params[0] += Util.getPhoneId(act);
        params[1] = "token^^";
        params[1] += Util.getReversedInitString((Context) act);
        params[2] = "url^^";
        params[2] += url.toString( );

        if (Util.verboseEnabled)
        {
        }
        return( params );
    }
}
