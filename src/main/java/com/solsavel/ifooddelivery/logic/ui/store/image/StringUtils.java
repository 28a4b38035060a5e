/*
 * Static string helpers: whitespace checks and stripping, number parsing with fallbacks, price
 * trimming, email and phone checks, hex conversion and relative-time labels. formatRelativeTime
 * reads server text as GMT+8 wall time through parseDateTime and convertTimeZone, then measures it
 * against the device clock. Its two SimpleDateFormat instances live in ThreadLocals because
 * SimpleDateFormat is not thread-safe, so each thread builds its own copy on its first get().
 */
package com.solsavel.ifooddelivery.logic.ui.store.image;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
    private static final Pattern emailPattern = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
    /**
     * Matched against the whole input: 13, 15 (except 154), 17, 18 or 19 at the start, then eight
     * digits.
     */
    private static final Pattern phonePattern = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(17[0-9])|(18[0,1-9])|(19[0-9]))\\d{8}$");
    /**
     * 去除字符串中头尾以及其他空白字符
     * @param str 需要去除的字符串
     * @return 返回去除后的字符串
     */
    public static String stripWhitespace(String str){
        if(str != null){
            // Removes every whitespace character anywhere in the text, not only at the ends, so "
            // a b\n" becomes "ab"; null gives an empty string.
            Pattern pattern = Pattern.compile("\\s*|\t|\r|\n");
            Matcher matcher = pattern.matcher(str);
            str = matcher.replaceAll("");
            return str;
        }else{
            return "";
        }

    }

    /**
     * Double.valueOf throws NumberFormatException on non-numeric text and NullPointerException on
     * null; formatPrice(String), formatAmount and trimPrice all pass through here.
     */
    public static String formatDecimalString(String amount){
        return formatDecimal(Double.valueOf(amount));
    }

    public static String formatDecimal(double amount) {
        // Works on the printed form of the rounded value: "12.00" becomes "12", "12.50" becomes
        // "12.5", "3.0" becomes "3", and "12.05" stays as it is.
        String strFormat = String.valueOf(PriceCalculator.round(amount));
        if (isBlank(strFormat)) {
            strFormat = "0";
        } else if (strFormat.contains(".")) {
            String[] temp = strFormat.split("\\.");
            char[] tempChars = temp[1].toCharArray();
            if (tempChars.length > 1) {
                if (tempChars[0] == '0' && tempChars[1] == '0') {
                    strFormat = temp[0];
                } else if (tempChars[1] == '0') {
                    strFormat = temp[0] + "." + tempChars[0];
                }
            } else {
                if (tempChars[0] == '0') {
                    strFormat = temp[0];
                }
            }
        }
        return strFormat;
    }

    /**
     * A price as the user sees it: two decimals at most, trailing zeros dropped ("12.50" gives
     * "12.5").
     */
    public static String formatPrice(double price) {
        return formatDecimal(price);
    }

    public static String formatPrice(String price) {
        return formatDecimalString(price);
    }

    public static String formatAmount(String amount) {
        return formatDecimalString(amount);
    }

    public static String trimPrice(String price) {
        return formatDecimalString(price);
    }

    /**
     * Turns the escaped line breaks ("\n" typed as two characters) of a server text into real ones.
     */
    public static String formatText(String text) {
        // Two-character "\n" sequences become real newlines, then surrounding whitespace is
        // trimmed.
        return text.replace("\\n", "\n").trim();
    }

    public static boolean isEmpty(CharSequence cs) {
        return cs == null || cs.length() == 0;
    }

    /**
     * 判断字符串是否为空(null或者是空串)
     * @param cs 需要判断的字符串
     * @return 返回是否的bool值
     */
    public static boolean isBlank(CharSequence cs){
        // Only space, tab, CR and LF count as blank, so text holding a form feed is not blank; an
        // empty CharSequence that is not a String skips the equals check but still ends with true
        // after the loop.
        if(cs==null || "".equals(cs)){
            return true;
        }else{
            int strLen = cs.length();
            for (int i = 0; i < strLen; i++) {
                char ch = cs.charAt(i);
                if(ch != ' ' && ch != '\t' && ch != '\r' && ch != '\n'){
                    return false;
                }
            }
            return true;
        }
    }
    /**
     * <p>判断字符串是否包含空字符串</p>
     *
     * @param css the CharSequence array to check, not null
     * @return {@code true} if any string is blank
     */
    public static boolean isAnyBlank(CharSequence... css) {
        // Checks every argument without stopping early; an empty argument list gives false.
        boolean hasBlank = false;
        for (CharSequence s : css) {
            if (isBlank(s)) hasBlank = true;
        }
        return hasBlank;
    }

    public static boolean isEmail(final CharSequence email) {
        if (isBlank(email)) {
            return false;
        }
        // matches() requires the whole input to be a single address.
        return emailPattern.matcher(email).matches();
    }


    public static boolean isPhoneNumber(final CharSequence phone) {
        if (isBlank(phone)) {
            return false;
        }
        return phonePattern.matcher(phone).matches();
    }
    /**
     * 获取当前时间
     */
    public static String formatCurrentTime(String timeFormat){
        Date curDate = new Date();
        // An invalid pattern makes the SimpleDateFormat constructor throw
        // IllegalArgumentException.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(timeFormat);
        return simpleDateFormat.format(curDate);
    }

    /**
     * int 强制处理
     */
    public static int parseIntOrDefault(String number, int defValue){
        try {
            // Any failure, including null, a decimal like "1.5" or a value past int range, returns
            // defValue.
            return Integer.parseInt(number);
        }catch (Exception e){
            return defValue;
        }
    }

    public static int toIntOrZero(Object number){
        // Goes through toString, so the Integer 5 gives 5 while the text "5.0" gives 0.
        return number != null ? parseIntOrDefault(number.toString(), 0) : 0;
    }
    /**
     * long 强制处理
     */
    public static long parseLongOrZero(String number){
        try {
            return Long.parseLong(number);
        }catch (Exception e){
            return 0;
        }
    }
    /**
     * double 强制处理
     */
    public static double parseDoubleOrZero(String number){
        try {
            return Double.parseDouble(number);
        }catch (Exception e){
            return 0;
        }
    }

    public static boolean parseBooleanOrFalse(String bool){
        try {
            // Boolean.parseBoolean gives true only for "true" in any letter case; null and any
            // other text give false.
            return Boolean.parseBoolean(bool);
        }catch (Exception e){
            return false;
        }

    }

    public static boolean isInteger(CharSequence str){
        try{
            // null, blank text, decimals and values past int range all give false.
            Integer.parseInt(str.toString());
            return true;
        }catch(Exception e){
            return false;
        }
    }

    public static final String bytesToHex(byte[] bytes){
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for(int i = 0,len = bytes.length,ubyte;i < len;i++){
            // Masking to 0..255 keeps negative bytes at two hex digits: 0x0A pads to "0A" and -1
            // becomes "FF".
            ubyte = bytes[i] & 0xFF;
            if(ubyte < 0x10){//小于0x10左边填0
                builder.append('0');
            }
            builder.append(Integer.toHexString(ubyte));
        }
        return builder.toString().toUpperCase(Locale.getDefault());
    }

    public static byte[] hexToBytes(String hexString){
        // Two characters make one byte, so the input needs an even length; an odd length makes
        // charAt(i + 1) throw at the last pair.
        int len = hexString.length();
        byte[] bytes = new byte[len / 2];
        for(int i = 0;i < len; i += 2){
            //两位一组
            bytes[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4)
                    + Character.digit(hexString.charAt(i + 1), 16));
        }
        return bytes;
    }

    private static final ThreadLocal<SimpleDateFormat> dateTimeFormat = new ThreadLocal() {
        @Override
        protected Object initialValue() {
            return createDateTimeFormat();
        }
        protected SimpleDateFormat createDateTimeFormat() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
    };

    private static final ThreadLocal<SimpleDateFormat> dateFormat = new ThreadLocal() {
        @Override
        protected Object initialValue() {
            return createDateFormat();
        }

        protected SimpleDateFormat createDateFormat() {
            return new SimpleDateFormat("yyyy-MM-dd");
        }
    };

    public static String formatRelativeTime(String dateTimeStr) {

        // parseDateTime reads the text in the device zone; when that zone differs from GMT+8,
        // convertTimeZone moves the instant so the text counts as GMT+8 wall time, eight hours
        // earlier than the parsed instant on a UTC device.
        String relativeTime;
        //获取当地时区对应的时间戳
        Date srcDate = isDefaultTimeZoneGmt8() ? parseDateTime(dateTimeStr) :
                convertTimeZone(parseDateTime(dateTimeStr), TimeZone.getTimeZone("GMT+08"), TimeZone.getDefault());
        // Null comes from text that does not match yyyy-MM-dd HH:mm:ss, since convertTimeZone
        // passes null through.
        if (srcDate == null) {
            relativeTime = "Unknown";
        } else {
            Calendar cmpTimeCal = Calendar.getInstance();
            // 先判断是否同一天
            if (dateFormat.get().format(cmpTimeCal.getTime()).equals(dateFormat.get().format(srcDate))) {
                // 如果是同一天
                int hourInterval = (int) ((cmpTimeCal.getTimeInMillis() - srcDate.getTime()) / (60 * 60 * 1000));
                // hourInterval truncates, so 2 h 30 min gives "2小时前"; below one hour the minute
                // count is raised to at least 1, so 40 seconds ago shows "1分钟前".
                if (hourInterval == 0) {
                    //尽可能精确(如1分钟内 显示为“1分钟”)
                    relativeTime = Math.max(((cmpTimeCal.getTimeInMillis() - srcDate.getTime()) / (60 * 1000)), 1) + "分钟前";
                } else {
                    relativeTime = hourInterval + "小时前";
                }
            } else {
                // Counts whole 86400000 ms days after shifting each instant by the device zone
                // offset, so this day boundary is local midnight.
                long cmpDays = (cmpTimeCal.getTimeInMillis() + cmpTimeCal.getTimeZone().getOffset(cmpTimeCal.getTimeInMillis())) / 86400000
                        - (srcDate.getTime() + cmpTimeCal.getTimeZone().getOffset(srcDate.getTime())) / 86400000;
                // Day buckets: 1 and 2 get their own words, 3 to 30 show "N天前", 31–62, 63–93 and
                // 94–124 show one, two or three months, and anything else, including a negative
                // count for a later day, prints the date as yyyy-MM-dd.
                int dayInterval = (int) (cmpDays);
                if (dayInterval == 0) {
                    //尽可能精确(如1分钟内 显示为“1分钟”)
                    int hourInterval = (int) ((cmpTimeCal.getTimeInMillis() - srcDate.getTime()) / (60 * 60 * 1000));
                    if (hourInterval == 0) {
                        //尽可能精确(如1分钟内 显示为“1分钟”)
                        relativeTime = Math.max(((cmpTimeCal.getTimeInMillis() - srcDate.getTime()) / (60 * 1000)), 1) + "分钟前";
                    } else {
                        relativeTime = hourInterval + "小时前";
                    }
                } else if (dayInterval == 1) {
                    relativeTime = "昨天";
                } else if (dayInterval == 2) {
                    relativeTime = "前天 ";
                } else if (dayInterval > 2 && dayInterval < 31) { // 30天以内  按天数算
                    relativeTime = dayInterval + "天前";
                } else if (dayInterval >= 31 && dayInterval <= 62) {
                    relativeTime = "一个月前";
                } else if (dayInterval > 62 && dayInterval <= 93) {
                    relativeTime = "2个月前";
                } else if (dayInterval > 93 && dayInterval <= 124) {
                    relativeTime = "3个月前";
                } else {
                    //講 Date 根據 dateFormat 格式轉換成 String
                    relativeTime = dateFormat.get().format(srcDate);
                }
            }
        }
        return relativeTime;
    }

    public static Date parseDateTime(String text) {
        return parseDate(text, dateTimeFormat.get());
    }

    public static Date parseDate(String text, SimpleDateFormat dateFormat) {
        Date date = null;
        try {
            date = dateFormat.parse(text);
        } catch (ParseException e) {
            return null;
        }
        return date;
    }

    /**
     * 该默认是否是时区+8.
     *
     * @return the boolean
     */
    public static boolean isDefaultTimeZoneGmt8() {
        // hasSameRules compares raw offset and daylight rules rather than the zone ID, so a zone
        // such as Asia/Shanghai counts as GMT+8.
        return TimeZone.getDefault().hasSameRules(TimeZone.getTimeZone("GMT+08"));
    }

    /**
     * 时区转换
     *
     * @param date 时间
     * @param oldZone 旧时区
     * @param newZone 新时区
     * @return 转换后的时间
     */
    public static Date convertTimeZone(Date date, TimeZone oldZone, TimeZone newZone) {
        Date dateTmp = null;
        if (date != null) {
            // Offsets are taken at the date's own instant; going from GMT+8 to UTC gives an 8-hour
            // difference and moves the instant 8 hours earlier, and a null date returns null.
            int timeOffset = oldZone.getOffset(date.getTime()) - newZone.getOffset(date.getTime());
            dateTmp = new Date(date.getTime() - timeOffset);
        }
        return dateTmp;
    }


}
