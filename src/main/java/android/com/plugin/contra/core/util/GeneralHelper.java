/*
 * Groups stateless static helpers: date arithmetic and formatting built on Calendar and
 * SimpleDateFormat, list checks and sorting, a usage-stats permission check through AppOpsManager,
 * and writing app icons to storage as PNG files. The date methods work in the device's default
 * time zone and create a new formatter on each call, so no formatter state is shared between
 * threads.
 */
package android.com.plugin.contra.core.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Process;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

/**
 * Static helpers for dates, lists, usage access and files.
 */
public class GeneralHelper {

    /**
     * Shared by dateTimeToString, dateTimeToStringWithMs and stringToDateTime, so text from the
     * first parses back with the last; the pattern has no milliseconds, so those are lost on that
     * round trip.
     */
    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static Date now() {
        return new Date();
    }

    public static Date plusDays(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Adding to DAY_OF_MONTH lets Calendar carry over into the next month or year, and a
        // negative count moves back.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    /**
     * @return 00:00:00.000 of the date's day
     */
    public static Date getDateStart(Date date) {
        return atTime(date, 0, 0, 0, 0);
    }

    /**
     * @return 23:59:59.999 of the date's day
     */
    public static Date getDateEndTime(Date date) {
        return atTime(date, 23, 59, 59, 999);
    }

    /**
     * Keeps the year, month and day of the given date in the default time zone and overwrites only
     * the time fields, so getDateStart and getDateEndTime together span the whole local day.
     */
    private static Date atTime(Date date, int hour, int minute, int second, int ms) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        calendar.set(Calendar.MILLISECOND, ms);
        return calendar.getTime();
    }

    public static long toTimeInMillis(Date date) {
        return date.getTime();
    }

    /**
     * @return the weekday's name in Turkish
     */
    public static String getDayOfWeekName(Date date) {
        return new SimpleDateFormat("EEEE", new Locale("tr", "TR")).format(date);
    }

    public static String dateTimeToString(Date date) {
        return new SimpleDateFormat(DATE_TIME_PATTERN, Locale.US).format(date);
    }

    public static String dateTimeToStringWithMs(Date date) {
        return new SimpleDateFormat(DATE_TIME_PATTERN + ".SSS", Locale.US).format(date);
    }

    /**
     * @return the date, or null if the text is not of the pattern yyyy-MM-dd HH:mm:ss
     */
    public static Date stringToDateTime(String dateTime) {
        try {
            // parse reads from the start and ignores trailing text, so a value with milliseconds
            // appended still parses, with them dropped.
            return new SimpleDateFormat(DATE_TIME_PATTERN, Locale.US).parse(dateTime);
        } catch (ParseException e) {
            Log.w("CorePlugin", "Date parse error : " + dateTime);
            return null;
        }
    }

    public static boolean isNullOrEmpty(List list) {
        return list == null || list.isEmpty();
    }

    public static boolean isNotNull(Object object) {
        return object != null;
    }

    public static <T> List<T> sortList(List<T> list, Comparator<? super T> comparator) {
        // Sorts in place and returns the same list, so the caller's list is reordered and an
        // unmodifiable list throws.
        list.sort(comparator);
        return list;
    }

    /**
     * @return the list sorted, with one item kept of those the comparator finds equal
     */
    public static <T> List<T> sortAndRemoveDuplicates(List<T> list, Comparator<? super T> comparator) {
        // The TreeSet treats a comparator result of 0 as equal, not equals, so of items that
        // compare equal only the first added is kept; for example [b, a, b2] with b and b2
        // comparing equal gives [a, b]. The input list is left unchanged.
        TreeSet<T> set = new TreeSet<>(comparator);
        set.addAll(list);
        return new ArrayList<>(set);
    }

    /**
     * @return whether the app may read the usage stats of the device
     */
    public static boolean isAccessGranted(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // Checks the usage-stats app op for this process's uid and package; MODE_DEFAULT, which is
        // reported while the user has made no choice, counts as not granted here.
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    public static String getSDPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    public static void makeRootDirectory(String path) {
        // mkdirs also creates missing parent folders; it returns false when the folder already
        // exists, and that result is not used.
        new File(path).mkdirs();
    }

    /**
     * Writes the icon as a PNG file named after the package into the folder.
     *
     * @return the file's path
     */
    public static String createApplicationIconPath(Drawable icon, String packageName, String folder) {
        Bitmap bitmap;
        // A BitmapDrawable already holds a bitmap, so it is written as is; any other drawable is
        // drawn onto a new ARGB_8888 bitmap.
        if (icon instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) icon).getBitmap();
        } else {
            // Intrinsic size is -1 for drawables without one, such as a color drawable, so max
            // with 1 keeps the bitmap at least 1x1, as createBitmap rejects a non-positive size.
            bitmap = Bitmap.createBitmap(Math.max(icon.getIntrinsicWidth(), 1), Math.max(icon.getIntrinsicHeight(), 1), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // The bounds must cover the canvas, or draw would paint within whatever bounds the
            // drawable had before.
            icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            icon.draw(canvas);
        }
        // The same package name maps to the same file, so a later call overwrites the earlier
        // icon.
        File file = new File(folder, packageName + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality value is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.w("CorePlugin", "Icon write error : " + e.getMessage());
        }
        // The path is returned whether or not the write above succeeded.
        return file.getPath();
    }
}
