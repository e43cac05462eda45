/*
 * Formats money amounts as strings, either with a leading ￥ or as a bare number. String inputs are
 * parsed as double and formatted with a two-decimal DecimalFormat. BigDecimal inputs are rounded
 * half-up to two places. The cents methods shift a string of digits two places left by slicing
 * text, with no numeric parsing.
 */
package com.dranerel.commonbusinesslib.util;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 对数字，价格格式化显示的工具类
 */
public class PriceFormatter {

    /**
     * 将字符串转换成货币
     * @param string
     * @return
     */
    public static String formatYuanFromString(String string) {
        // Empty input gives "￥0.00", but unparseable input gives "￥0". Parsing goes through double,
        // so very long amounts lose precision before formatting.
        if (TextUtils.isEmpty(string)) {
            return "￥0.00";
        }

        double money = 0;
        String result = "￥0";
        try {
            money = Double.parseDouble(string);
        } catch (NumberFormatException e) {
            return result;
        }

        // The "0.00" pattern always prints two decimals and no grouping, so "1234567.8" becomes
        // "1234567.80".
        DecimalFormat df = new DecimalFormat("0.00");
        result = "￥" + df.format(money);
        return result;
    }

    public static String formatYuan(String string) {
        // Kept as an overload so String and BigDecimal callers share the name; it behaves exactly
        // like formatYuanFromString.
        return formatYuanFromString(string);
    }

    public static String formatYuan(BigDecimal bd) {
        // HALF_UP on an exact BigDecimal turns 1.005 into "￥1.01"; a null amount yields "￥0.0",
        // with one decimal.
        return bd != null ? "￥" + bd.setScale(2, BigDecimal.ROUND_HALF_UP) : "￥0.0";
    }

    public static String formatAmount(BigDecimal bd) {
        // Same rounding as formatYuan(BigDecimal) without the symbol; null gives "0.00".
        return bd != null ? bd.setScale(2, BigDecimal.ROUND_HALF_UP).toString() : "0.00";
    }

    public static String formatNegativeYuan(BigDecimal bd) {
        // The minus is added as text, so callers pass the magnitude: 3.5 gives "-￥3.50". A null
        // argument is dereferenced.
        return "-￥" + bd.setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    public static String formatAmountFromString(String string) {
        if (TextUtils.isEmpty(string)) {
            return "0.00";
        }

        double money = 0;
        // Mirrors formatYuanFromString without the symbol: empty input gives "0.00", unparseable
        // input gives "0".
        String result = "0";
        try {
            money = Double.parseDouble(string);
        } catch (NumberFormatException e) {
            return result;
        }

        DecimalFormat df = new DecimalFormat("0.00");
        result = df.format(money);
        return result;
    }

    // 分转元
    public static String formatCentsToYuan(String strCents) {
        String strYuan = null;
        // Input must be a non-null string of cent digits. "5" gives "0.05", "1234" gives "12.34".
        // The fraction is dropped only when both cent digits are zero, so "1200" gives "12". Empty
        // input comes back empty.
        if (strCents.length() == 1) {
            strYuan = "0.0"+strCents;
        } else if (strCents.length() == 2) {
            strYuan = "0."+strCents;
        } else if (strCents.length() > 2) {
            strYuan = strCents.substring(0, strCents.length() - 2);
            char lastString = strCents.charAt(strCents.length() - 1);
            char twoLastString = strCents.charAt(strCents.length() - 2);
            String str = "" + twoLastString + lastString;
            if (!"00".equals(str)) {
                strYuan += "." + twoLastString + lastString;
            }
        } else {
            strYuan = strCents;
        }
        return strYuan;
    }

    // 分转元
    public static String formatCentsToYuanFixed(String strCents) {
        String strYuan = null;
        // Unlike formatCentsToYuan, this method always keeps two decimals: "1200" gives "12.00"
        // and "5" gives "0.05". An empty string gives ".00".
        if (strCents.length() == 1) {
            strYuan = "0.0" + strCents;
        } else if (strCents.length() == 2) {
            strYuan = "0." + strCents;
        } else if (strCents.length() > 2) {
            strYuan = strCents.substring(0, strCents.length() - 2);
            char lastString = strCents.charAt(strCents.length() - 1);
            char twoLastString = strCents.charAt(strCents.length() - 2);
            strYuan += "." + twoLastString + lastString;
        } else {
            strYuan = strCents + ".00";
        }
        return strYuan;
    }
}
