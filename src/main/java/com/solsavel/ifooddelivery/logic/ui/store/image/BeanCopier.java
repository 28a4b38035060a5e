/*
 * Static helpers for formatting durations, money, dates and percentages, turning time text into
 * epoch milliseconds, making random numeric codes, checking simple name patterns and copying
 * objects through Gson. The methods share no state; each date method builds its own
 * SimpleDateFormat in the device's default time zone and locale.
 */
package com.solsavel.ifooddelivery.logic.ui.store.image;

import com.google.gson.Gson;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

public class BeanCopier {

    /**
     * Takes milliseconds and drops the minute part when it is zero: 125000 gives "2分5秒", 45000
     * gives "45秒", and zero or negative input gives "0分0秒".
     */
    public static String formatDuration(long duration){
        if(duration <= 0){
            return "0分0秒";
        }

        String minute = String.valueOf((duration/1000)/60);
        String second = String.valueOf((duration/1000)%60);

        if(minute.equals("0")){
            return second+"秒";
        }
        return minute+"分"+second+"秒";
    }

    // 生成指定位数的随机数，以int的形式返回，不会以0开头。
    public static int generateRandomCode(int length){
        StringBuilder temp = new StringBuilder();
        temp.append("1");
        for(int i = 0;i < length-1;i++){
            temp.append("0");
        }
        // The base is 10^(length-1); for length 4 the result is floor(1000 + r*9000) with r in
        // [0,1), so 1000 to 9999, and a length of 1 or less gives 1 to 9.
        int baseNum = Integer.valueOf(temp.toString());
        return (int)Math.floor(baseNum+Math.random()*(baseNum*9));
    }
    // 判断是否为min到max位的字母、数字、下划线或点
    public static boolean matchesWordLength(final String string,int min,int max){
        // \w covers letters, digits and underscore, plus the dot; min 6 and max 16 build
        // ^[\w.]{6,16}$, matched against the whole string.
        return Pattern.compile("^[\\w.]{"+min+","+max+"}$").matcher(string).matches();
    }


    public static void main(String[] args) {

    }

    public static String formatCurrencyYuan(String currency){
        // Rounds half up to two places before formatting, so "1234.565" gives "￥1,234.57";
        // non-numeric text makes the BigDecimal constructor throw NumberFormatException.
        BigDecimal bigDecimal = new BigDecimal(currency);
        double money = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        DecimalFormat decimalFormat = new DecimalFormat("￥#,##0.00");
        return  decimalFormat.format(money);
    }

    public static String formatCurrency(String currency){
        BigDecimal bigDecimal = new BigDecimal(currency);
        double money = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");
        return  decimalFormat.format(money);
    }

    /**
     * 獲取時間毫秒化數
     * @param time yyyy-MM-dd HH:mm 格式的时间
     * @return 毫秒数，解析失败时返回空串
     */
    public static String dateTimeToMillis(String time){

        // The text is read in the device's time zone, so the same input yields different millis on
        // devices in different zones.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date strDate = null;
        try {
            strDate = simpleDateFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        return String.valueOf(strDate.getTime());

    }

    /**
     * 獲取時間毫秒化數
     * @param dateTime HH:mm 格式的时间
     * @return 毫秒数，解析失败时返回空串
     */
    public static String timeToMillis(String dateTime){

        // With only hours and minutes the date part is 1970-01-01 in the device zone, so on a UTC
        // device "01:30" gives "5400000".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        Date strDate = null;
        try {
            strDate = simpleDateFormat.parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        return String.valueOf(strDate.getTime());

    }

    //将Date类指定格式化
    public static String formatHourMinute(long dateTime) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        return simpleDateFormat.format(dateTime);
    }

    public static String formatClockTime(long dateTime) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        return simpleDateFormat.format(dateTime);
    }

    public static String formatDate(long dateTime) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(dateTime);
    }


    public static long todayEndMillis(){
        Calendar todayEnd = Calendar.getInstance();
        // A lenient Calendar rolls hour 24 over to 00:00:00.000 of the next day, so this is the
        // start of tomorrow in local time.
        todayEnd.set(Calendar.HOUR_OF_DAY, 24);
        todayEnd.set(Calendar.SECOND, 0);
        todayEnd.set(Calendar.MINUTE, 0);
        todayEnd.set(Calendar.MILLISECOND, 0);
        return todayEnd.getTimeInMillis();
    }

    /**
     * 获取数字百分比
     * @param number 数字
     * @return 百分比字符串，最多两位小数
     */
    public static String formatPercent(double number){
        String s=String.valueOf(number);
        if(s.indexOf(".")>0){
            s=s.replaceAll("0+?$", "");//去掉后面无用的零
            s=s.replaceAll("[.]$", "");//如小数点后面全是零则去掉小数点
        }
        double a=Double.valueOf(s);
        // The percent format multiplies by 100 and keeps at most two decimals, so 0.125 gives
        // "12.5%".
        NumberFormat percent = NumberFormat.getPercentInstance();
        percent.setMaximumFractionDigits(2);
        return percent.format(a);
    }

    /**
     * 调用Json转换目标对象
     * @param upstream 源对象
     * @param target 目标类型
     * @param <T> 目标类型
     * @return 转换后的对象
     */
    public static <T> T copy(Object upstream,Class<T> target){
        // Serializes to JSON and reads it back as the target type, so fields are matched by name,
        // fields the target lacks are dropped, and the result is a fresh object graph.
        Gson gson = new Gson();
        String jsonTemp = gson.toJson(upstream);
        return gson.fromJson(jsonTemp, target);
    }

}
