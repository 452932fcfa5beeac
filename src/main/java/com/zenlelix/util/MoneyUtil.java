/*
 * Formats amounts of any type as fixed-decimal text. Each formatter turns the value into a String,
 * parses it as a Double and applies a DecimalFormat pattern. Text that is not a number, including
 * null, which becomes "null", falls back to zero in that method's pattern. DecimalFormat rounds
 * half-even and uses the default locale's separators.
 */
package com.zenlelix.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;

import java.text.DecimalFormat;

public class MoneyUtil {

    /**
     * Two decimals, padded: 3.14159 gives "3.14" and 7 gives "7.00".
     */
    public static <T> String formatMoney(T amount) {
        try {
            Double dou = Double.valueOf(String.valueOf(amount));
            DecimalFormat nf = new DecimalFormat("0.00");
            return nf.format(dou);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return "0.00";
        }
    }

    public static <T> String formatDollar(T amount){
        try {
            Double dou = Double.valueOf(String.valueOf(amount));
            String str = "";
            // Thresholds are strict: 2500000 gives "2.50 Milion", while 999999 stays plain as
            // "999999.00".
            if(dou>1000000000){
                DecimalFormat nf = new DecimalFormat("0.00");
                str = nf.format(dou/1000000000);
                str = str+" Bilion";
            }else if(dou>1000000){
                DecimalFormat nf = new DecimalFormat("0.00");
                str = nf.format(dou/1000000);
                str = str+" Milion";
            }else {
                DecimalFormat nf = new DecimalFormat("0.00");
                str = nf.format(dou);
            }
            return str;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return "0.00";
        }
    }

    public static <T> String formatOneDecimals(T amount) {
        try {
            Double dou = Double.valueOf(String.valueOf(amount));
            DecimalFormat nf = new DecimalFormat("0.0");
            return nf.format(dou);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return "0.0";
        }
    }

    /**
     * Eight decimals: 0.1 gives "0.10000000".
     */
    public static <T> String formatMoneyEight(T amount) {
        try {
            Double dou = Double.valueOf(String.valueOf(amount));
            DecimalFormat nf = new DecimalFormat("0.00000000");
            return nf.format(dou);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return "0.00000000";
        }
    }

    public static <T> String formatDecimal2(T amount) {
        try {
            Double dou = Double.valueOf(String.valueOf(amount));
            DecimalFormat nf = new DecimalFormat("0.00");
            return nf.format(dou);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return "0.00";
        }
    }

    /**
     * Six decimals: 1.5 gives "1.500000".
     */
    public static <T> String formatDecimal6(T amount) {
        try {
            Double dou = Double.valueOf(String.valueOf(amount));
            DecimalFormat nf = new DecimalFormat("0.000000");
            return nf.format(dou);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return "0.000000";
        }
    }

    /**
     * Half-even rounding to whole numbers: 2.5 gives "2" and 3.5 gives "4".
     */
    public static <T> String formatIntger(T amount) {
        try {
            Double dou = Double.valueOf(String.valueOf(amount));
            DecimalFormat nf = new DecimalFormat("0");
            return nf.format(dou);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return "0";
        }
    }

    public static String getPriceto2(Double sentPrice){
        // Halves the price before formatting: 9.0 gives "4.50".
        Double price = sentPrice / 2.0;
        return formatMoney(price);
    }

    public static <T> String formatMoney2(T amount) {
        try {
            Double dou = Double.valueOf(String.valueOf(amount));
            // Adds digit grouping: 1234567.8 gives "1,234,567.80" with English-style separators.
            DecimalFormat nf = new DecimalFormat("#,##0.00");
            return nf.format(dou);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return "0.00";
        }
    }

    public static SpannableString setTextTipAfterSize(String text,float size){
        SpannableString msp = new SpannableString(text);
        // Only the text from the first dot to the end is resized. For example, "12.50" with size
        // 0.7 shows ".50" at 70 percent; text without a dot comes back unstyled.
        if(text.contains(".")){
            msp.setSpan(new RelativeSizeSpan(size), text.indexOf("."), text.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return msp;
    }
}
