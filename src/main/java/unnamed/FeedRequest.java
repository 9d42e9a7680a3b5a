package unnamed;

import android.content.ContentValues;
import android.content.Context;

import com.drarevo.android.LoadBoard.DatabaseHelper;
import com.drarevo.android.LoadBoard.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app's requests to its feed server (R.string.remoteHost + "TcoreRequest/rest/..." and
 * "ServiceRequest/rest/log"), one shared instance. A request is a list of "name^^value" entries:
 * "url" is the address, "contentType" the type asked for (and sent), every other entry a query
 * parameter; entries without "^^" are not sent.
 * The server answers JSON: {"results": [{"COLUMN": value, ...}, ...], "errorCode": n,
 * "errorMessage": "..."} (the two error fields only on an error; 412 with a message the user
 * sees when the app must be updated, errorCode 107 when nothing was found).
 */
public class FeedRequest
{
    private static FeedRequest instance = null;
    private static volatile String maintenanceMessage = null;

    public Context context = null;
    public String tableName = null;
    public ArrayList<ContentValues> results = new ArrayList<ContentValues>();
    public String errorMessage = null;
    public int errorCode = 0;
    public int statusCode = 0;

    private FeedRequest()
    {
    }

    public static synchronized FeedRequest getInstance()
    {
        if (instance == null)
        {
            instance = new FeedRequest();
        }
        return instance;
    }

    public static FeedRequest init()
    {
        return getInstance();
    }

    public static FeedRequest create()
    {
        return getInstance();
    }

    /**
     * The password sent with a phone id: the hex SHA-256 of it.
     */
    public static String encodePassword(String text)
    {
        try
        {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8")))
            {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Asks the server for its maintenance message ("TcoreRequest/rest/maintenance", one result
     * with "message"), off the calling thread, waiting up to 15 s. The message is "" when there is
     * none and null when the server could not be reached.
     */
    public static void update(Context appContext)
    {
        final String url = appContext.getString(R.string.remoteHost) + "TcoreRequest/rest/maintenance";
        Thread thread = new Thread()
        {
            @Override
            public void run()
            {
                FeedRequest request = new FeedRequest();
                request.fetch(new String[] { "url^^" + url, "format^^json", "contentType^^application/json" });
                String message = null;
                if (request.errorMessage == null)
                {
                    message = request.results.isEmpty() ? null : request.results.get(0).getAsString("message");
                    message = message == null ? "" : message;
                }
                maintenanceMessage = message;
            }
        };
        maintenanceMessage = null;
        thread.start();
        try
        {
            thread.join(15000);
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
    }

    public static String getMaintenanceMessage()
    {
        return maintenanceMessage;
    }

    /**
     * Sends the request and keeps the answer in results, or the failure in errorMessage and
     * errorCode.
     */
    public synchronized ArrayList<ContentValues> fetch(String[] args)
    {
        results = new ArrayList<ContentValues>();
        errorMessage = null;
        errorCode = 0;
        statusCode = 0;
        try
        {
            HttpURLConnection connection = open(args);
            if (statusCode != 200)
            {
                errorCode = statusCode;
                errorMessage = "HTTP " + statusCode;
            }
            JSONObject answer;
            try
            {
                InputStream in = statusCode < 400 ? connection.getInputStream() : connection.getErrorStream();
                answer = new JSONObject(in == null ? "{}" : readText(in));
            }
            finally
            {
                connection.disconnect();
            }
            if (answer.has("errorMessage"))
            {
                errorCode = answer.optInt("errorCode", statusCode);
                errorMessage = answer.getString("errorMessage");
            }
            JSONArray rows = answer.optJSONArray("results");
            for (int i = 0; rows != null && i < rows.length(); i++)
            {
                JSONObject row = rows.getJSONObject(i);
                ContentValues values = new ContentValues();
                for (Iterator<String> keys = row.keys(); keys.hasNext();)
                {
                    String key = keys.next();
                    if (row.isNull(key))
                        values.putNull(key);
                    else
                        values.put(key, row.get(key).toString());
                }
                results.add(values);
            }
        }
        catch (Exception e)
        {
            errorMessage = String.valueOf(e.getMessage());
        }
        return results;
    }

    /**
     * Fetches, and with a tableName stores the rows into that table. True when the server
     * answered without an error.
     */
    public synchronized Boolean execute(String[] args)
    {
        fetch(args);
        if (errorMessage != null)
        {
            return false;
        }
        if (tableName != null)
        {
            DatabaseHelper.storeRows(context, tableName, results);
        }
        return true;
    }

    /**
     * Posts the JSON text to the request's url. True on a 2xx answer.
     */
    public synchronized boolean send(String json, String... args)
    {
        try
        {
            HttpURLConnection connection = open(args, json);
            connection.disconnect();
            return statusCode / 100 == 2;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    private HttpURLConnection open(String[] args) throws Exception
    {
        return open(args, null);
    }

    /**
     * Builds the request from the entries, sends it (a POST when there is a body) and reads the
     * status.
     */
    private HttpURLConnection open(String[] args, String body) throws Exception
    {
        String url = null;
        String contentType = "application/json";
        StringBuilder query = new StringBuilder();
        for (String arg : args)
        {
            int split = arg == null ? -1 : arg.indexOf("^^");
            if (split < 0)
                continue;
            String name = arg.substring(0, split);
            String value = arg.substring(split + 2);
            if ("url".equals(name))
                url = value;
            else
            {
                if ("contentType".equals(name))
                    contentType = value;
                query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(name, "UTF-8")).append('=')
                        .append(URLEncoder.encode(value, "UTF-8"));
            }
        }
        if (url == null)
            throw new IllegalArgumentException("no url");
        HttpURLConnection connection = (HttpURLConnection) new URL(query.length() == 0 ? url : url + "?" + query).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(30000);
        connection.setRequestProperty("Accept", contentType);
        if (body != null)
        {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
        }
        statusCode = connection.getResponseCode();
        return connection;
    }

    private static String readText(InputStream in) throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1)
            out.write(buffer, 0, read);
        in.close();
        return out.toString("UTF-8");
    }
}
