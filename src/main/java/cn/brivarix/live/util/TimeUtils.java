package cn.brivarix.live.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Time texts of the live module. Server times come either as "yyyy-MM-dd HH:mm:ss" strings or as
 * numbers; numbers below 10^12 are taken as seconds, larger ones as milliseconds.
 */
public class TimeUtils {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    private static final String SERVER_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String DAY_FORMAT = "yyyy-MM-dd";

    private static long toMillis(long time) {
        // Example: 1495000000 is taken as seconds and multiplied to 1495000000000; a value already
        // that large is kept as milliseconds.
        return time < 1000000000000L ? time * 1000L : time;
    }

    private static String format(String pattern, long millis) {
        // A new SimpleDateFormat per call, because instances are not thread-safe.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    private static Date parseServerTime(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        text = text.trim();
        if (text.matches("\\d+")) {
            return new Date(toMillis(Long.parseLong(text)));
        }
        // Order matters. parse(String) need not consume the whole text, so a shorter pattern tried
        // first would read "2017-05-21 14:03:09" as only its month.
        String[] patterns = {SERVER_FORMAT, "yyyy-MM-dd HH:mm", DAY_FORMAT, "yyyy-MM"};
        for (String pattern : patterns) {
            try {
                return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    /** Local calendar day number (days since the epoch), so a later day always compares larger. */
    public static int getCurrentDay(long time) {
        long millis = toMillis(time);
        // The zone offset at that instant, including daylight time, moves day boundaries to local
        // midnight. At UTC+8, 20:00 UTC already counts as the next day.
        long local = millis + TimeZone.getDefault().getOffset(millis);
        // floor rather than truncation keeps times before the epoch on the earlier day.
        return (int) Math.floor(local / (double) DAY);
    }

    /** Date and time of a message, e.g. "05-21 14:03". */
    public static String getLiveData(long time) {
        return format("MM-dd HH:mm", toMillis(time));
    }

    /** Time of day of a message, e.g. "14:03". */
    public static String getLiveTime(long time) {
        return format("HH:mm", toMillis(time));
    }

    /**
     * Relative time for lists: "刚刚", "N分钟前", "N小时前" for today, then "昨天", "MM-dd" or
     * "yyyy-MM-dd"; withTime adds " HH:mm" to the dated forms.
     */
    public static String getTimeShowString(long time, boolean withTime) {
        long millis = toMillis(time);
        long now = System.currentTimeMillis();
        long diff = now - millis;
        int dayDiff = getCurrentDay(now) - getCurrentDay(millis);
        String clock = withTime ? " " + format("HH:mm", millis) : "";
        // Future times also land here. Their negative diff is below MINUTE, so they show "刚刚".
        if (dayDiff <= 0) {
            if (diff < MINUTE) {
                return "刚刚";
            } else if (diff < HOUR) {
                // Integer division: 119 seconds ago shows "1分钟前".
                return diff / MINUTE + "分钟前";
            }
            return diff / HOUR + "小时前";
        } else if (dayDiff == 1) {
            return "昨天" + clock;
        }
        // Calendar.getInstance uses the default zone, as format does, so the year test matches the
        // printed date.
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(now);
        if (then.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            return format("MM-dd", millis) + clock;
        }
        return format(DAY_FORMAT, millis) + clock;
    }

    /** How long ago a server time string was, e.g. "3分钟前"; unparsable text is returned as is. */
    public static String timeDiff(String ctime) {
        Date date = parseServerTime(ctime);
        if (date == null) {
            // A null time gives "". Any other unreadable text is shown as it came.
            return ctime == null ? "" : ctime;
        }
        return getTimeShowString(date.getTime(), false);
    }

    /** Duration in seconds as "HH:mm:ss". */
    public static String getHhss(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        // Hours do not wrap at 24: 90061 seconds gives "25:01:01".
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /** Month of a server time string, e.g. "2017年05月"; "" when it cannot be read. */
    public static String getTimeYM(String ctime) {
        Date date = parseServerTime(ctime);
        return date == null ? "" : format("yyyy年MM月", date.getTime());
    }

    /** Month of a server time string for H5 page queries, e.g. "2017-05"; "" when unreadable. */
    public static String getTimeYMForH5(String ctime) {
        Date date = parseServerTime(ctime);
        return date == null ? "" : format("yyyy-MM", date.getTime());
    }

    /** Day text "yyyy-MM-dd" of a date, read back by getDateYMD. */
    public static String getTimeString(Date date) {
        // The default zone is used, as in getDateYMD, so a saved day reads back as local midnight
        // of the same day.
        return new SimpleDateFormat(DAY_FORMAT, Locale.getDefault()).format(date);
    }

    /** Parses a "yyyy-MM-dd" day text; null when it cannot be read. */
    public static Date getDateYMD(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return new SimpleDateFormat(DAY_FORMAT, Locale.getDefault()).parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    public static boolean isSameDay(Date a, Date b) {
        if (a == null || b == null) {
            return false;
        }
        // Local day numbers are compared, so two times on either side of UTC midnight can still be
        // the same day.
        return getCurrentDay(a.getTime()) == getCurrentDay(b.getTime());
    }
}
