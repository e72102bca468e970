/*
 * Static helpers for HTTP, hashing, connectivity checks, polyline decoding, time and number
 * formatting, SDK checks, fonts and dates. They share no state except one DecimalFormat used by
 * formatDecimal and, through it, formatSpeed. postForStream hands back an open response stream
 * that the caller must close, which readStreamToString does after reading it. Several helpers log
 * failures and return a fallback such as null, false, 30 or an empty string rather than throwing.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.provider.Settings.Secure;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

public final class Utils {

    /**
     * Pattern 0.0 gives exactly one fractional digit, so 3.14159 becomes "3.1" and 12 becomes
     * "12.0"; the decimal separator follows the default locale.
     */
    private static DecimalFormat decimalFormat = new DecimalFormat("0.0");

    /**
     * The fallback is not stored, so each call without an ANDROID_ID returns a new value: two
     * numbers from 0 to 999999999 joined together, 2 to 18 digits long.
     */
    public static String getDeviceId(Context context) {
        String androidId = Secure.getString(context.getContentResolver(),
                Secure.ANDROID_ID);
        if (androidId == null) {
            androidId = String.valueOf(new Random().nextInt(1000000000))
                    + String.valueOf(new Random().nextInt(1000000000));
        }
        return androidId;
    }

    /**
     * Sends values form-encoded as UTF-8 with 120000 ms (two-minute) connect and read timeouts.
     * Returns the body stream only for status 200; any other status, a protocol error or an I/O
     * error yields null. The caller owns a returned stream and must close it.
     */
    public static InputStream postForStream(String url,
                                            List<NameValuePair> values) {
        InputStream is = null;
        try {
            HttpPost httpPost = new HttpPost(url);
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 120000);
            HttpConnectionParams.setSoTimeout(httpParameters, 120000);
            HttpClient httpclient = new DefaultHttpClient(httpParameters);
            if (values != null)
                httpPost.setEntity(new UrlEncodedFormEntity(values, HTTP.UTF_8));

            HttpResponse response = httpclient.execute(httpPost);
            if(response.getStatusLine().getStatusCode() == 200) {
                is = response.getEntity().getContent();
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return is;
    }

    public static boolean isDebuggable(Context ctx) {
        return (ctx.getApplicationInfo().flags
                & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Returns the MAC as lowercase hex, 40 characters for SHA-1's 20 bytes, or an empty string if
     * the algorithm or key is rejected. Both strings become bytes in the platform default charset.
     */
    public static String hmacSha1(String value, String key) {
        String type = "HmacSHA1";
        String s = "";
        try {
            Mac mac = Mac.getInstance(type);
            SecretKeySpec secret = new SecretKeySpec(key.getBytes(), type);
            mac.init(secret);
            byte[] bytes = mac.doFinal(value.getBytes());
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                // Adding 0x100 forces three hex digits, so substring(1) keeps two with a leading
                // zero: byte 0x0a becomes "10a" and then "0a".
                b.append(Integer.toString((bytes[i] & 0xff) + 0x100, 16)
                        .substring(1));
            }
            s = b.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Appends "\n" after every line, the last one included, so "a\r\nb" comes back as "a\nb\n".
     * The finally block closes the stream, and on an I/O error or OutOfMemoryError the text read
     * so far is returned. A null stream throws before the try, so check the result of
     * postForStream first.
     */
    public static String readStreamToString(InputStream is) {
        BufferedReader bufferedReader = new BufferedReader(
                new InputStreamReader(is));
        StringBuilder s = new StringBuilder();
        try {
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                s.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return s.toString();
    }

    /**
     * Checks ethernet, mobile and wifi in that order and returns true at the first connected one;
     * it returns false when the service is missing or none is connected.
     */
    public static boolean isNetworkAvailable(Context ctx){
        ConnectivityManager connectivityManager
                = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(connectivityManager != null) {
            NetworkInfo info = connectivityManager.getNetworkInfo(
                    ConnectivityManager.TYPE_ETHERNET);
            if(info != null) {
                if(info.isConnected()) {
                    return true;
                }
            }
            info = connectivityManager.getNetworkInfo(
                    ConnectivityManager.TYPE_MOBILE);
            if(info != null) {
                if(info.isConnected()) {
                    return true;
                }
            }
            info = connectivityManager.getNetworkInfo(
                    ConnectivityManager.TYPE_WIFI);
            if(info != null) {
                if(info.isConnected()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Copies the URL's content into outputStream in 1024-byte chunks, flushing and closing it on
     * success. With a context, a partial wake lock tagged with the package name is held during the
     * copy and released after both success and failure. Any exception makes the result false.
     */
    public static boolean downloadFile(String link, OutputStream outputStream,
                                       Context context) {
        boolean result = true;
        WakeLock wl = null;
        if(context != null) {
            PowerManager pm = (PowerManager) context.getSystemService(
                    Context.POWER_SERVICE
            );
            wl = pm.newWakeLock(
                    PowerManager.PARTIAL_WAKE_LOCK,
                    context.getApplicationInfo().packageName
            );
            wl.acquire();
        }
        try {
            URL url = new URL(link);
            URLConnection connection = url.openConnection();
            connection.connect();
            InputStream input = new BufferedInputStream(url.openStream());
            byte data[] = new byte[1024];

            int count;
            while ((count = input.read(data)) != -1) {
                outputStream.write(data, 0, count);
            }
            outputStream.flush();
            outputStream.close();
            input.close();
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        if(wl != null) {
            wl.release();
        }
        return result;
    }

    /**
     * Each value is a run of 5-bit chunks, one per character offset by 63, and the values are
     * deltas added to running totals. The first value of each pair goes into lng and the second
     * into lat, and LatLng receives them in that order, scaled by 1e-5. An empty string gives an
     * empty list; a string that ends mid-value throws StringIndexOutOfBoundsException.
     */
    public static List<LatLng> decodePolyline(String encodedPolyline) {
        int index = 0, len = encodedPolyline.length();
        int lat = 0, lng = 0;
        List<LatLng> list = new ArrayList<>();

        while (index < len) {
            // Starting result at 1 and subtracting 64 rather than 63 lets addition replace
            // masking: each continuation chunk adds 31 extra at its position and the final chunk
            // takes 1 away, and these cancel. For "?" alone, b is -1 and result is 0; for "A", b
            // is 1 and result is 2.
            int shift = 0, result = 1;
            while(true) {
                int b = encodedPolyline.charAt(index++) - 63 - 1;
                result += b << shift;
                shift += 5;
                if(b < 0x1f) {
                    break;
                }
            }
            // The low bit is the sign: 2 gives +1, while 3 gives ~1, which is -2. So "A" adds 1,
            // or 0.00001 after scaling.
            lng += (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            shift = 0;
            result = 1;
            while(true) {
                int b = encodedPolyline.charAt(index++) - 63 - 1;
                result += b << shift;
                shift += 5;
                if(b < 0x1f) break;
            }
            lat += (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            list.add(new LatLng((double)lng * 1e-5, (double)lat * 1e-5));
        }
        return list;
    }

    /**
     * duration is in seconds. For example, 3725 with ":" gives x = 125, so 1 hour, 2 minutes and 5
     * seconds, or "01:02:05". Each part is zero-padded to two digits but never cut, so 360000
     * gives "100:00:00".
     */
    public static String formatDuration(long duration, String separator){
        String hours, minutes, seconds;
        long x = duration % 3600;
        long hoursLong = (duration - x) / 3600;
        long y = x % 60;
        long minutesLong = (x - y) / 60;
        long secondsLong = y;
        hours =  hoursLong < 10 ? "0" + hoursLong : String.valueOf(hoursLong);
        minutes = minutesLong < 10 ? "0" + minutesLong : String.valueOf(minutesLong);
        seconds = secondsLong < 10 ? "0" + secondsLong : String.valueOf(secondsLong);
        return hours + separator + minutes + separator + seconds;
    }

    /**
     * Whole hours are dropped, so 3725 gives "02:05", the same as 125.
     */
    public static String formatMinutesSeconds(long duration, String separator){
        String minutes, seconds;
        long x = duration % 3600;
        long y = x % 60;
        long minutesLong = (x - y) / 60;
        long secondsLong = y;
        minutes = minutesLong < 10 ? "0" + minutesLong : String.valueOf(minutesLong);
        seconds = secondsLong < 10 ? "0" + secondsLong : String.valueOf(secondsLong);
        return minutes + separator + seconds;
    }

    /**
     * Each of these checks is true on the named release or any later one.
     */
    public static boolean isJellyBean() {
        return android.os.Build.VERSION.SDK_INT
                >= android.os.Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean isJellyBeanMr1() {
        return android.os.Build.VERSION.SDK_INT
                >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    public static boolean isJellyBeanMr2() {
        return android.os.Build.VERSION.SDK_INT
                >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public static boolean isLollipop() {
        return android.os.Build.VERSION.SDK_INT
                >= android.os.Build.VERSION_CODES.LOLLIPOP;
    }

    public static String formatDecimal(float value) {
        return decimalFormat.format(value);
    }

    /**
     * A speed in km/h, as formatDecimal gives it.
     */
    public static String formatSpeed(float speed) {
        return formatDecimal(speed);
    }

    /**
     * Recurses through ViewGroups and sets the light or bold asset font on each TextView, loading
     * a new Typeface per view; other views are left alone. Errors such as a missing asset are
     * swallowed inside each call, so the remaining children are still visited.
     */
    public static void applyFont(Context context, View v, boolean bold) {
        String path = "fonts/NexaLight.ttf";
        if(bold) {
            path = "fonts/NexaBold.ttf";
        }

        try {
            if(v instanceof ViewGroup){
                ViewGroup viewGroup = (ViewGroup) v;
                for(int i = 0; i < viewGroup.getChildCount(); i++) {
                    applyFont(context, viewGroup.getChildAt(i), bold);
                }
            } else if (v instanceof TextView) {
                ((TextView) v).setTypeface(
                        Typeface.createFromAsset(context.getAssets(), path));
            }
        } catch (Exception e) {    }
    }

    /**
     * month is zero-based as in GregorianCalendar, and an out-of-range month or day rolls over
     * leniently, so month 12 means January of the next year. One year is subtracted while this
     * year's birthday is still ahead. A negative result, from a birth date in the future, is
     * logged and replaced by 30.
     */
    public static int calculateAge(int year, int month, int day) {
        GregorianCalendar nowCalendar = new GregorianCalendar();
        int nowYear = nowCalendar.get(GregorianCalendar.YEAR);
        int nowMonth = nowCalendar.get(GregorianCalendar.MONTH);
        int nowDay = nowCalendar.get(GregorianCalendar.DAY_OF_MONTH);
        GregorianCalendar birthCalendar
                = new GregorianCalendar(year, month, day);
        int age = nowYear - birthCalendar.get(GregorianCalendar.YEAR);
        if(nowMonth < birthCalendar.get(GregorianCalendar.MONTH) ||
                (nowMonth == birthCalendar.get(GregorianCalendar.MONTH) &&
                        nowDay < birthCalendar.get(GregorianCalendar.DAY_OF_MONTH))) {
            age--;
        }
        if(age < 0) {
            try {
                throw new Exception("Age < 0, year: " + year
                        + ", month: " + month + ", day: " + day);
            } catch (Exception e) {
                e.printStackTrace();
                age = 30;
            }
        }
        return age;
    }

    /**
     * Accepts whatever Integer.parseInt does, meaning an optional sign and digits within int
     * range. So "+5" is true, "2147483648" is false, and null is false because parseInt throws
     * NumberFormatException for it.
     */
    public static final boolean isInteger(String s) {
        boolean isValidInteger = false;
        try {
            Integer.parseInt(s);
            isValidInteger = true;
        } catch (NumberFormatException ex) {
                // s is not an integer
        }
        return isValidInteger;
    }

    /**
     * Only an optional leading '-' followed by ASCII digits passes, with no length limit: "-12"
     * and "99999999999" are true, while "+5", "-" and "1.5" are false.
     */
    public static boolean isNumeric(String str) {
        if (str == null || str.length() == 0) return false;
        int len = str.length();
        int i = 0;

        if (str.charAt(0) == '-') {
            if (len == 1) return false;
            i = 1;
        }
        for (; i < len; i++) {
            char c = str.charAt(i);
            if (!(c > '/' && c < ':')) return false;
        }
        return true;
    }

    public static int getTimeZoneOffsetSeconds() {
        // An offset of +5:30 yields 19800; zones west of UTC give negative values.
        TimeZone tz = TimeZone.getDefault();
        // The offset in force now: DST is added only while it applies.
        return tz.getOffset(System.currentTimeMillis()) / 1000;
    }

    /**
     * timestamp is in milliseconds since the epoch; the pattern comes from the device's
     * date-format setting for the context.
     */
    public static String formatDate(Context context, long timestamp) {
        Date date = new Date(timestamp);
        java.text.DateFormat dateFormatter = DateFormat.getDateFormat(context);
        return dateFormatter.format(date);
    }

    public static String formatDateTime(Context context, long timestamp) {
        Date date = new Date(timestamp);
        java.text.DateFormat dateFormatter = DateFormat.getDateFormat(context);
        java.text.DateFormat timeFormatter = DateFormat.getTimeFormat(context);
        // The text between date and time is a localized string resource, padded with one space on
        // each side.
        String atSeparator = context.getString(StringRes.hour_separator);
        return dateFormatter.format(date)
                + " " + atSeparator + " "
                + timeFormatter.format(date);
    }

    /**
     * The Timestamp carries the same millisecond value, so this returns the current time in
     * milliseconds since the epoch.
     */
    public static long currentTimestamp() {
        java.util.Date date = new java.util.Date();
        java.sql.Timestamp sqlDate = new java.sql.Timestamp(date.getTime());
        return sqlDate.getTime();
    }

    /**
     * Sends a HEAD request and returns true only for status 200; malformed URLs and I/O errors
     * give false. The finally block disconnects even after the return inside the try.
     */
    public static boolean isUrlReachable(String url){
        HttpURLConnection connection = null;
        try{
            URL videoUrl = new URL(url);
            connection = (HttpURLConnection) videoUrl.openConnection();
            connection.setRequestMethod("HEAD");
            final int code = connection.getResponseCode();
            return code == 200;
        } catch(MalformedURLException e) {
            e.printStackTrace();
        } catch(ProtocolException e) {
            e.printStackTrace();
        } catch(IOException e) {
            e.printStackTrace();
        } finally {
            if(connection != null) {
                connection.disconnect();
            }
        }
        return false;
    }

}
