/*
 * Turns a "yyyy-MM-dd HH:mm:ss" timestamp string into a localized "N units ago" text. The largest
 * elapsed unit, from years down to seconds, picks the string resource. The formatted text is
 * passed through HanziFantiUtils.convert with the same context before it is returned.
 */
package cn.drabevex.easyandroid.util.time;

import android.content.Context;
import android.text.TextUtils;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.util.character.HanziFantiUtils;

import org.threeten.bp.LocalDateTime;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.temporal.ChronoUnit;

/**
 * 时间格式化
 */
public class DateTimeFormatUtils {
    /**
     * 时间格式
     */
    private static final String FORMAT_DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    /**
     * 将时间输出成一个可读的字符串，比如1小时前
     * @param context 上下文
     * @param time 被格式化的时间
     * @return 返回可阅读的字符串
     */
    public static String formatRelativeTime(Context context, String time) {
        // Null or empty input returns "" and nothing is parsed.
        if (!TextUtils.isEmpty(time)) {
            // The text must match the pattern exactly, or threetenbp throws
            // DateTimeParseException. It is read as a zone-less local date-time and compared with
            // the device's local clock.
            LocalDateTime parsedDate = LocalDateTime.parse(time, DateTimeFormatter.ofPattern(FORMAT_DATE_TIME));

            LocalDateTime now = LocalDateTime.now();
            // The checks run from the largest unit down, and between() counts only whole elapsed
            // units, so the first unit with at least one full unit wins. Example: a time 90
            // minutes ago gives 0 years, 0 months and 0 days, then 1 hour, so hour_ago is
            // formatted with 1.
            if (ChronoUnit.YEARS.between(parsedDate, now) > 0) {
                long duration = ChronoUnit.YEARS.between(parsedDate, now);
                // A count above 1 picks the plural resource and exactly 1 picks the singular one.
                // String.format puts the count into it.
                return HanziFantiUtils.convert(context, String.format(context.getString(duration > 1 ? R.string.years_ago : R.string.year_ago), duration));
            }
            if (ChronoUnit.MONTHS.between(parsedDate, now) > 0) {
                long duration = ChronoUnit.MONTHS.between(parsedDate, now);
                return HanziFantiUtils.convert(context, String.format(context.getString(duration > 1 ? R.string.months_ago : R.string.month_ago), duration));
            }
            if (ChronoUnit.DAYS.between(parsedDate, now) > 0) {
                long duration = ChronoUnit.DAYS.between(parsedDate, now);
                return HanziFantiUtils.convert(context, String.format(context.getString(duration > 1 ? R.string.days_ago : R.string.day_ago), duration));
            }
            if (ChronoUnit.HOURS.between(parsedDate, now) > 0) {
                long duration = ChronoUnit.HOURS.between(parsedDate, now);
                return HanziFantiUtils.convert(context, String.format(context.getString(duration > 1 ? R.string.hours_ago : R.string.hour_ago), duration));
            }
            if (ChronoUnit.MINUTES.between(parsedDate, now) > 0) {
                long duration = ChronoUnit.MINUTES.between(parsedDate, now);
                return HanziFantiUtils.convert(context, String.format(context.getString(duration > 1 ? R.string.minutes_ago : R.string.minute_ago), duration));
            }
            // This is reached when less than a minute has passed, or when the time is in the
            // future and every larger count is zero or negative. A seconds count of 0, 1 or below
            // uses second_ago.
            long duration = ChronoUnit.SECONDS.between(parsedDate, now);
            return HanziFantiUtils.convert(context, String.format(context.getString(duration > 1 ? R.string.seconds_ago : R.string.second_ago), duration));
        }
        return "";
    }
}
