package com.zallavik.mall.system.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Common helper methods.
 */
public final class CommonUtils {

	/**
     * Mean earth radius in kilometres.
     */
    private static final double EARTH_RADIUS = 6378.1;

    /**
     * Shared by all callers; formats like "3-7 9:05", with no year and no padding on month, day or
     * hour.
     */
    public static final SimpleDateFormat shortDateFormat = new SimpleDateFormat("M-d H:mm");
    
    private static List items = new ArrayList();

	/**
	 * Time of the last click accepted by isRapidClick, shared by every caller in the process.
	 */
	private static long lastClickTime;
    
    /**
     * Great-circle distance between two points given in degrees.
     * 
     * @param lat1 latitude of the first point
     * @param lng1 longitude of the first point
     * @param lat2 latitude of the second point
     * @param lng2 longitude of the second point
     *
     * @return distance in kilometres, rounded to four decimals
     */
    public static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        // Degrees to radians, e.g. 1° becomes about 0.0174533.
        double radLat1 = lat1 * (Math.PI / 180);
        double radLat2 = lat2 * (Math.PI / 180);
        double radLng1 = lng1 * (Math.PI / 180);
        double radLng2 = lng2 * (Math.PI / 180);
        // Spherical law of cosines: a is the cosine of the central angle between the two points.
        double a = Math.sin(radLat1) * Math.sin(radLat2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.cos(radLng2 - radLng1);
        // Example: (0,0) to (0,1) is 0.0174533 rad, times 6378.1 gives about 111.31884 km.
        double s = EARTH_RADIUS * Math.acos(a);

        // Rounds half up to four decimals, e.g. 111.31884 becomes 111.3188.
        BigDecimal bigDecimal = new BigDecimal(s);
        return bigDecimal.setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
    

    /**
     * Scales by display density and truncates, e.g. 3 dip at density 1.5 gives 4.5, returned as 4.
     */
    public static int dipToPx(Resources resources, int dips) {
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dips, resources.getDisplayMetrics());
    }

    /**
     * Formats a time in milliseconds with the given pattern.
     * 
     * @param pattern date pattern
     * @param milliseconds time in milliseconds
     * 
     * @return the formatted time
     */
    public static String formatDate(String pattern, Long milliseconds) {
        // The Long is unboxed here, so a null time throws NullPointerException.
        Date date = new Date(milliseconds);
        // A new formatter on each call lets every caller use its own pattern.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(date);
    }

    
    /**
     * True when called less than 1000 ms after the last accepted call. Only accepted calls move
     * lastClickTime, so a run of quick taps is timed from its first tap. A zero or negative gap
     * counts as not rapid.
     */
    public static boolean isRapidClick() {  
        long currentTime = System.currentTimeMillis();   
        long timeD = currentTime - lastClickTime;   
        if ( 0 < timeD && timeD < 1000 ) {   
            return true;   
        }     
        lastClickTime = currentTime;   
        return false;   
    }
    
   
    /**
     * Checks whether a network connection is available.
     * 
     * @param context context
     *
     * @return true if connected or connecting, false otherwise
     */
    public static boolean isNetworkAvailable(Context context) {
        // Any failure while querying the service is logged and reported as no network.
        try {
            ConnectivityManager connectManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectManager != null) {
                NetworkInfo networkInfo = connectManager.getActiveNetworkInfo();
                if (networkInfo != null) {
                    return networkInfo.isConnectedOrConnecting();
                }
            }
        } catch (Exception e) {
            DebugLog.logError();
        }
        return false;
    }
    
    /**
     * Deletes a file or a directory with all its contents.
     *
     * @param file file or directory
     * 
     * @return true if nothing is left at that path, false otherwise
     */
    public static boolean deleteFile(File file) {
        boolean ret = true;
        // A path that does not exist counts as deleted and returns true.
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                // Children are removed first because a non-empty directory cannot be deleted.
                // listFiles gives null when the directory cannot be read.
                File[] files = file.listFiles();
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        deleteFile(files[i]);
                    }
                }
            }
            // a regular file is already gone after the first delete
            ret = file.delete() || !file.exists();
        }
        return ret;
    }
 
    /**
     * Checks whether the text is a valid phone number.
     *
     * @param phoneNumber phone number
     * 
     * @return true if valid, false otherwise
     */
    public static boolean isPhoneNumber(String phoneNumber) {
        // Accepts 11 digits, or 7-8 digits. These may be preceded by a 3-4 digit area code and
        // hyphen, and may be followed by a hyphen and a 1-4 digit extension, e.g.
        // "010-12345678-123". The whole text must match.
        String pattern = "((\\d{11})|^((\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})|"
                + "(\\d{4}|\\d{3})-(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1})|(\\d{7,8})-"
                + "(\\d{4}|\\d{3}|\\d{2}|\\d{1}))$)";
        Pattern p = Pattern.compile(pattern);
        // A null argument throws NullPointerException here.
        Matcher m = p.matcher(phoneNumber);

        return m.matches();
    }

    /**
     * Crops the bitmap to a square from its top left corner and compresses it to JPEG.
     * The source bitmap is recycled.
     *
     * @param bitmap source bitmap
     *
     * @return JPEG bytes
     */
    public static byte[] bitmapToJpegBytes(Bitmap bitmap) {
        // Both sides take the shorter edge, so an 800x600 bitmap becomes its top-left 600x600
        // square.
        int width = bitmap.getHeight() > bitmap.getWidth() ? bitmap.getWidth() : bitmap
                .getHeight();
        int height = bitmap.getHeight() > bitmap.getWidth() ? bitmap.getWidth() : bitmap
                .getHeight();
        // RGB_565 keeps no alpha channel.
        Bitmap btm = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(btm);

        canvas.drawBitmap(bitmap, new Rect(0, 0, width, height), new Rect(0, 0, width, height),
                null);
        // The source is recycled here, so the caller must not use it after this call.
        bitmap.recycle();

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        btm.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        btm.recycle();
        byte[] result = stream.toByteArray();
        try {
            stream.close();
        } catch (Exception e) {
            width = bitmap.getHeight();
            height = bitmap.getHeight();
        }

        return result;
    }

    /**
     * Returns the application's version name.
     * 
     * @param context context
     * 
     * @return version name, or an empty string if not available
     */
    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
            // A null or empty version name comes back as an empty string.
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            DebugLog.logError();
        }
        return versionName;
    }
 
    /**
     * Computes the MD5 of a file.
     *
     * @param file file
     * 
     * @return hex MD5 of the file, or null on error
     */
    public static String getFileMd5(File file) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            // Maps all file.length() bytes read-only in one mapping.
            MappedByteBuffer byteBuffer = fis.getChannel().map(FileChannel.MapMode.READ_ONLY, 0,
                    file.length());
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(byteBuffer);
            byte[] digest = md5.digest();
            StringBuffer sb = new StringBuffer();
            // Each byte becomes two lower-case hex digits, e.g. 0x0a gives "0a", so the result has
            // 32 characters.
            for (int i = 0; i < digest.length; i++) {
                if (Integer.toHexString(0xFF & digest[i]).length() == 1) {
                    sb.append("0").append(Integer.toHexString(0xFF & digest[i]));
                } else {
                    sb.append(Integer.toHexString(0xFF & digest[i]));
                }
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Returns the first number found, or an empty string. Leading zeros are skipped and a trailing
     * dot is kept, e.g. "abc12.5kg" gives "12.5", "007" gives "7" and "x10.y" gives "10.".
     */
    public static String extractNumber(String text) {
    	
    	if ( TextUtils.isEmpty(text) ) {
    		return "";
    	}
    	
    	// The second branch needs a nonzero digit after "0.", so "0.50" gives "0.5" and a bare "0"
    	// gives nothing.
    	Pattern patern = Pattern.compile("([1-9]\\d*\\.?\\d*)|(0\\.\\d*[1-9])");  
	     Matcher matcher = patern.matcher(text);
	     String str = "";
	     if( matcher.find() ) {
	        str = matcher.group(); 
	     }
	     
	     return str;
    	
    }
    
    /**
     * Returns 0 when the package lookup fails.
     */
    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            DebugLog.logError();
        }
        return versionCode;
    }

    /**
     * Returns the first run of ASCII letters, e.g. "12abC3de" gives "abC", or an empty string.
     */
    public static String extractLetters(String text) {
    	
    	if ( TextUtils.isEmpty(text) ) {
    		return "";
    	}
    	
    	Pattern patern = Pattern.compile("[A-Za-z]+");  
	     Matcher matcher = patern.matcher(text);
	     String str = "";
	     if( matcher.find() ) {
	        str = matcher.group(); 
	     }
	     
	     return str;
    	
    }
    
    /**
     * Null or empty input is returned unchanged. Bytes use the platform default charset, and
     * Base64.DEFAULT wraps lines at 76 characters and ends with a newline.
     */
    public static String encrypt(String content) 
    		throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
	    if ( !TextUtils.isEmpty(content) ) {
	    	byte[] b = CipherUtil.encrypt(content.getBytes());
	    	b = Base64.encode(b, Base64.DEFAULT);
	    	content = new String(b);
	    }
	    return content;
    }
    		
    public static String decrypt(String content) 
    	throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
    	// Null or empty input is returned unchanged. Otherwise the string is passed on without
    	// decoding here.
    	if ( !TextUtils.isEmpty(content) ) {
    		return CipherUtil.decrypt(content);	
    	} else {
    		return content;
    	}
    	
    }

    
}
