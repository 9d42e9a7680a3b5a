/*
 * Static helpers shared by the app's activities: network and storage checks, dialog and toast
 * display, support and detail emails sent through a chooser, asset text reading, yes/no and date
 * parsing, tel URI and phone formatting, and event logging. Several results are kept in static
 * fields and reused once set: the device ID, the reversed init string, and the phone identifier.
 * logCallRecord and getPhoneId share that identifier through cachedPhoneId, and resolvePhoneNumber
 * fills it by falling back from the line number to the device ID, then a stored preference, then a
 * random number. Events go either to the local database through logRequest or to the tracker from
 * SearchRequestFactory.
 */
package com.drarevo.android.LoadBoard;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.littlefluffytoys.littlefluffylocationlibrary.LocationInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.CharacterIterator;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.text.StringCharacterIterator;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import unnamed.EventTracker;
import unnamed.SearchRequestFactory;

/**
 * Holds only static members, so every cache below lives as long as the process and is shared by
 * all callers.
 */
public final class Util {
    /**
     * Phone identifier sent as tracker field 1; filled lazily from resolvePhoneNumber by
     * logCallRecord or getPhoneId and reused while non-null.
     */
    private static String     cachedPhoneId      = null;

    /**
     * Device ID shared by getDeviceId2 and resolvePhoneNumber, so the telephony lookup is skipped
     * while it holds a value.
     */
    private static String cachedDeviceId = null;

    private static String cachedValue = null;

    /**
     * Reversed tcoreInit string, filled on the first call to getReversedInitString.
     */
    private static String cachedInitString = null;

    /**
     * Dot-separated year-to-second timestamps read by parseDateTime, using the default locale.
     */
    private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss");

    private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

    /**
     * Two-digit month and day joined by a slash, used by formatDate.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd");

    public static boolean           loggingEnabled     = false;
    
    public static boolean           verboseEnabled     = false;


    /**
     * One digit after the point and no forced integer digit, so 12.34 becomes "12.3" and 0.5
     * becomes ".5".
     */
    public static final DecimalFormat decimalFormat = new DecimalFormat("#.0");


    /**
     * Reassigned on each telephony lookup rather than reused between calls.
     */
    private static TelephonyManager telephonyManager;

    /**
     * Result of resolvePhoneNumber; once non-null, later calls return it without touching the
     * telephony service or preferences.
     */
    private static String cachedPhoneNumber = null;

    /**
     * True when the system reports an active network that is connected or still connecting; a null
     * active network gives false.
     */
    public static boolean isNetworkConnected(final StartForm activity) {
        final ConnectivityManager connectivityManager = (ConnectivityManager) activity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return (activeNetworkInfo != null) && (activeNetworkInfo.isConnectedOrConnecting());
    }

    /**
     * Returns true only when the installed versionCode is higher than the one stored under
     * version_code, e.g. stored 3 and installed 4 gives true. If the package lookup fails,
     * versionCode stays 0, so the result is false for any stored value of 0 or more.
     */
    public static boolean isVersionUpdated(final Context activity) {
        int versionCode = 0;
        try {
            final String packageName = activity.getPackageName();
            final PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(packageName, 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        final SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(activity
                .getApplicationContext());
        return defaultPreferences.getInt("version_code", 0) < versionCode;
    }

    /**
     * Builds one event row with the last known location, the search key and value and the stop
     * type, and inserts it through DatabaseHelper. The stop type is written under both the
     * stop-type column and BUTTON.
     */
    public static void logRequest(final Context context, final String columnName, final String searchArg,
            final String stopType) {

        final LocationInfo locationInfo = new LocationInfo(context);
        final ContentValues record = new ContentValues();
        record.put(DatabaseHelper.MyDatColumns.latitudeColumn, locationInfo.lastLat);
        record.put(DatabaseHelper.MyDatColumns.longitudeColumn, locationInfo.lastLong);
        record.put("REQUEST", "action");

        // Only a state search also fills DEST_STATE; columnName must not be null, since it is
        // passed to compareTo.
        if ("state".compareTo(columnName)==0) {
            record.put("DEST_STATE", searchArg);
        }
        record.put("KEY", columnName);
        record.put("VALUE", searchArg);
        record.put(DatabaseHelper.MyDatColumns.stopTypeColumn, stopType);
        record.put("BUTTON", stopType);

        DatabaseHelper.getHelper().insertEvent(record,context);
    }
    
    /**
     * Sends a call event to the tracker: field 1 holds the phone identifier, field 10 the record's
     * phone, and field 9 a company/name label. The view path comes from callType, else the
     * record's stop type, else Unknown. A null activity or record returns without sending, and any
     * exception from the tracker or lookups is swallowed.
     */
    public static void logCallRecord(final FragmentActivity activity, final ParcelMap record, final String callType){
    	if(activity==null||record==null) return;
    	try {
    		EventTracker tracker=SearchRequestFactory.getTracker();
    		// Resolves the identifier only on first use; after that the same cached value is sent,
    		// matching what getPhoneId returns.
    		if(cachedPhoneId!=null){
        		tracker.setField(1,cachedPhoneId);
        	}
        	else{
        		cachedPhoneId=Util.resolvePhoneNumber(activity);
        		tracker.setField(1,cachedPhoneId);
        	}
        	String tmpval=(String)record.values.get(activity.getString(R.string.PHONE));
        	if(tmpval!=null){
        		tracker.setField(10,tmpval);        		
        	}
        	String name=(String)record.values.get(activity.getString(R.string.NAME));
        	String company=(String)record.values.get(activity.getString(R.string.COMPANY));
        	// With company C and name N the label is "C-N"; either one alone is sent as is, and
        	// with neither, field 9 is not set.
        	if(name!=null&&company!=null){
        		tracker.setField(9,company+"-"+name);
        	}
        	else if(company!=null){
        		tracker.setField(9,company);        		
        	}
        	else if(name!=null){
        		tracker.setField(9,name);        		
        	}        	
        	Object stopType=record.values.get(activity.getString(R.string.STOP_TYPE));
        	String ctype=stopType!=null?stopType.toString():null;
        	// callType wins over the record, e.g. callType Store gives /CallStore/ whatever the
        	// record holds; a stop type of two characters or fewer falls through to /CallUnknown/.
        	if(callType!=null){
        		tracker.sendView("/Call"+callType+"/");
        	}
        	else if(ctype!=null&&ctype.length()>2){
        		tracker.sendView("/Call"+ctype+"/");
        	}
        	else{
        		tracker.sendView("/CallUnknown/");        		
        	}
		} catch (Throwable t) {
			// Ignore exception thrown by event tracker
		}
    	
    }

    /**
     * Free bytes on external storage, or 0 when it is not mounted; mounted read-only has a
     * different state value and also gives 0.
     */
    public static long getExternalFreeSpace() {
        final String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return getFreeSpace(Environment.getExternalStorageDirectory().getPath());
        }
        return 0;
    }

    public static long getInternalFreeSpace() {
        return getFreeSpace(Environment.getDataDirectory().getPath());
    }

    private static long getFreeSpace(final String path) {
        final StatFs stat = new StatFs(path);
        stat.restat(path);// To update to the newest statistics
        // Each factor is cast to long before multiplying so large volumes don't overflow int, e.g.
        // 1,000,000 blocks of 4096 bytes gives 4,096,000,000.
        return (long) stat.getAvailableBlocks() * (long) stat.getBlockSize();
    }

    /**
     * The message text doubles as the fragment tag; the false flag passed to newInstance is the
     * only difference from showFormAlert, which passes true.
     */
    public static void showAlert(final BaseActivity context, final String title, final String text) {
        final AlertDialogFragment adf = AlertDialogFragment.newInstance(title, text, false);
        adf.show(context.getSupportFragmentManager(), text);
    }

    public static void showFormAlert(final StartForm context, final String title, final String text) {
        final AlertDialogFragment adf = AlertDialogFragment.newInstance(title, text, true);
        adf.show(context.getSupportFragmentManager(), text);
    }

    public static void showExitDialog(final BaseActivity context, final String title,
            final String text) {
        final ExitAppDialogFragment adf = ExitAppDialogFragment.newInstance(title, text);
        adf.show(context.getSupportFragmentManager(), text);
    }

    /**
     * Same as showExitDialog, but takes a StartForm.
     */
    public static void showFormExitDialog(final StartForm context, final String title,
            final String text) {
    	ExitAppDialogFragment adf = ExitAppDialogFragment.newInstance(title, text);
        adf.show(context.getSupportFragmentManager(), text);
    }

    /**
     * About, help and help-message dialogs take resource IDs for title and text and use the
     * resolved title string as the tag.
     */
    public static void showAbout(final BaseActivity context) {
        final AlertDialogFragment adf = AlertDialogFragment.newInstance(
                R.string.startAboutTitle, R.string.startAboutText, false);
        adf.show(context.getSupportFragmentManager(), context.getResources()
                .getString(R.string.startAboutTitle));
    }

    public static void showHelp(final BaseActivity context) {
        final AlertDialogFragment adf = AlertDialogFragment.newInstance(
                R.string.startHelpTitle, R.string.startHelpText, false);
        adf.show(context.getSupportFragmentManager(), context.getResources()
                .getString(R.string.startHelpTitle));
    }

    public static void showHelpMessage(final BaseActivity context, final int message) {
        final AlertDialogFragment adf = AlertDialogFragment.newInstance(
                R.string.startHelpTitle, message, false);
        adf.show(context.getSupportFragmentManager(), context.getResources()
                .getString(R.string.startHelpTitle));
    }

    /**
     * Opens a chooser for a send intent to the support address; the body is the asset named by
     * emailBodyFile, or empty if reading it fails.
     */
    public static void sendSupportEmail(final BaseActivity context) {
        final Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("plain/text");
        i.putExtra(android.content.Intent.EXTRA_EMAIL,
                new String[] {context.getString(R.string.emailSupportAddress)});
        i.putExtra(android.content.Intent.EXTRA_SUBJECT, context.getString(R.string.emailSubject));
        i.putExtra(android.content.Intent.EXTRA_TEXT, readAssetText(context,
                context.getString(R.string.emailBodyFile)));

        context.startActivity(Intent.createChooser(i, "Send mail..."));
    }

    /**
     * The body starts with two blank lines followed by whatever map.appendFields adds to the
     * buffer, with hidden passed through to it.
     */
    public static void sendDetailEmail(final BaseDetailActivity context, final ParcelMap map,
            final String subject, final String[] hidden) {
        final Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("plain/text");
        i.putExtra(android.content.Intent.EXTRA_EMAIL,
                new String[] {context.getString(R.string.emailSupportAddress)});
        i.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        final StringBuffer msg = new StringBuffer();
        msg.append("\n\n");
        i.putExtra(android.content.Intent.EXTRA_TEXT, map.appendFields(msg, hidden));
        context.startActivity(Intent.createChooser(i, "Send mail..."));
    }

    public static void showNoConnectionAlert(final StartForm context) {
        final AlertDialogFragment adf = AlertDialogFragment.newInstance(
                R.string.noConnectionAlert, R.string.noConnectionMessage, false);
        final String tag = context.getResources().getString(R.string.noConnectionAlert);
        adf.show(context.getSupportFragmentManager(), tag);
    }

    /**
     * Skips showing when a dialog fragment tagged with this title exists and still holds its
     * dialog; unlike showAlert, the title is the tag here.
     */
    public static void showAlertOnce(final LoadMainActivity context, final String title,
            final String text) {
        final DialogFragment fragment = (DialogFragment) context.getSupportFragmentManager()
                .findFragmentByTag(title);

        if (fragment != null && fragment.getDialog() != null) {
            return;
        }

        final AlertDialogFragment adf = AlertDialogFragment.newInstance(title, text, false);
        adf.show(context.getSupportFragmentManager(), title);
    }

    /**
     * Same existence check as showAlertOnce, keyed on the resolved noResultsTitle string.
     */
    public static void showNoResultsAlert(final BaseActivity context, final int message) {
        final DialogFragment fragment = (DialogFragment) context.getSupportFragmentManager()
                .findFragmentByTag(context.getResources().getString(R.string.noResultsTitle));

        if (fragment != null && fragment.getDialog() != null) {
            return;
        }

        final AlertDialogFragment adf = AlertDialogFragment.newInstance(R.string.noResultsTitle, message,
                false);
        adf.show(context.getSupportFragmentManager(), context.getResources().getString(
                R.string.noResultsTitle));
    }

    /*
     * Get the device ID of the phone
     * 
     * @return The device ID
     */
    public static String getDeviceId2(final Context context) {
        // Returns the cached ID when present; otherwise asks TelephonyManager again on each call
        // until it yields a non-null ID.
        if (cachedDeviceId != null) return cachedDeviceId;
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        cachedDeviceId = telephonyManager.getDeviceId();
        return cachedDeviceId;
    }

    public static void showToast(final FragmentActivity context, final String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Reads an asset line by line, ending every line with '\n' even if the file did not, and
     * returns an empty string on an I/O error.
     */
    private static CharSequence readAssetText(final BaseActivity context, final String file) {

        BufferedReader in = null;
        try {

            in = new BufferedReader(new InputStreamReader(context.getAssets().open(file)),
                    10000 * 3);

            // Reader buffer and builder both start at 30000 characters; longer files still work
            // because the builder grows.
            final StringBuilder res = new StringBuilder(10000 * 3);

            String line;
            while ((line = in.readLine()) != null) {
                res.append(line).append('\n');
            }

            return res;

        } catch (final IOException e) {

            if (in != null) {
                try {
                    in.close();
                } catch (final IOException e1) {
                }

            }

        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (final IOException e) {
                }
            }
        }

        return "";
    }

    /**
     * Same reading as readAssetText, but an I/O error returns null, so callers must check for
     * null.
     */
    public static StringBuilder readAssetBuilder(final FragmentActivity context, final String file) {

        BufferedReader in = null;
        try {

            in = new BufferedReader(new InputStreamReader(context.getAssets().open(file)),
                    10000 * 3);

            final StringBuilder res = new StringBuilder(10000 * 3);

            String line;
            while ((line = in.readLine()) != null) {
                res.append(line).append('\n');
            }

            return res;

        } catch (final IOException e) {

        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (final IOException e) {
                }
            }
        }

        return null;
    }

    /**
     * Returns TRUE only for "Y" or "y"; "N", null and any other text give FALSE.
     */
    public static Boolean parseYesNo(final String tmpStr) {
        if ("N".equalsIgnoreCase(tmpStr)) {
            return Boolean.FALSE;
        } else if ("Y".equalsIgnoreCase(tmpStr)) {
            return Boolean.TRUE;
        } else {
            return Boolean.FALSE;
        }
    }

    /**
     * A null input gives null; text that doesn't match the dot-separated pattern throws
     * ParseException.
     */
    public static Date parseDateTime(final String date) throws ParseException {
        if (date != null) {
            return dateTimeFormat.parse(date);
        }
        return null;
    }

    public static String formatDate(final Date date) {
        return dateFormat.format(date);
    }

    /**
     * Reverses the tcoreInit string resource once and caches it, e.g. "abc" would become "cba".
     */
    public static String getReversedInitString(final Context context) {
        if (cachedInitString != null) {
            return cachedInitString;
        }
        final String initString = context.getString(R.string.tcoreInit);

        final StringCharacterIterator it = new StringCharacterIterator(initString);
        final StringBuilder reversedString = new StringBuilder();
        // Walks backwards from the last character until previous() returns DONE after the first.
        char current = it.last();

        while (current != CharacterIterator.DONE) {
            reversedString.append(current);
            current = it.previous();
        }
        cachedInitString = reversedString.toString();

        return cachedInitString;
    }

    /**
     * Splits the lowercased number at "ext" to add an extension parameter, e.g. "555-1234 ext 12"
     * becomes tel:555-1234 ;ext= 12 with the spaces kept. ph must not be null, and text after a
     * second "ext" is dropped.
     */
    public static Uri toTelUri(final String ph) {
        final String[] parts = ph.toLowerCase(Locale.US).split("ext");
        if (parts.length > 1) {
            return Uri.parse("tel:"+parts[0]+";ext="+parts[1]);
        }
        return Uri.parse("tel:"+parts[0]);
    }
    
    /**
     * Drops any extension part and formats the trimmed rest with PhoneNumberUtils.formatNumber.
     */
    public static String formatPhoneNumber(final String ph) {
        final String[] parts = ph.toLowerCase(Locale.US).split("ext");
        return PhoneNumberUtils.formatNumber(parts[0].trim());
    }
    
    /**
     * Fallback chain for an identifier: the reversed line-1 number, else the device ID when that
     * is null or shorter than 5 characters, else a value stored under m_phone, else a random
     * integer string saved there. Exceptions at each stage are swallowed, so the result can still
     * be null.
     */
    private static String resolvePhoneNumber(final Context context) {
        if (cachedPhoneNumber == null) {
            try{
                telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if(telephonyManager!=null){
                    // A null line number makes the StringBuffer constructor throw, which the catch
                    // below absorbs, leaving the cache null.
                    cachedPhoneNumber = new StringBuffer(telephonyManager.getLine1Number()).reverse().toString();                    
                }
            }
            catch(Throwable t){
                // Do nothing if an exception is thrown
            }
                        
            try {
                // A short line number, e.g. 4 digits, is replaced by the device ID.
                if ((cachedPhoneNumber == null) || (cachedPhoneNumber.length() < 5)) {
                    if (cachedDeviceId != null) {
                        cachedPhoneNumber = cachedDeviceId;
                    } else {
                        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                        cachedDeviceId = telephonyManager.getDeviceId();
                        cachedPhoneNumber = cachedDeviceId;
                    }
                }
                if (cachedPhoneNumber == null) {
                    // Still not resolved
                    // Get and save a string from a random number
                    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                    cachedPhoneNumber = prefs.getString("m_phone", null);
                }
                if (cachedPhoneNumber == null) {
                    // nextInt can be negative, so the cut to 10 characters only affects values
                    // with a minus sign, e.g. -2147483648 becomes -214748364.
                    String phoneVal = Integer.toString(new Random().nextInt());
                    if (phoneVal.length() > 10) {
                        phoneVal = phoneVal.substring(0, 10);
                    }
                    cachedPhoneNumber = phoneVal;
                    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                    final SharedPreferences.Editor prefEditor = prefs.edit();
                    prefEditor.putString("m_phone", cachedPhoneNumber);
                    // commit writes synchronously, so the saved value is read back under m_phone
                    // by a later process.
                    prefEditor.commit();
                }
        
            } catch (Throwable t) {
                // Do nothing if an exception is thrown
            }

        }
        return cachedPhoneNumber;
    }
    
    /**
     * Shares cachedPhoneId with logCallRecord, so both report the same identifier once it is set.
     */
    public static String getPhoneId(final Context context) {
        if(cachedPhoneId!=null) return cachedPhoneId;
        cachedPhoneId=Util.resolvePhoneNumber(context);
        return cachedPhoneId;
    }

}
