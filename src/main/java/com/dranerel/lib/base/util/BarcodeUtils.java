package com.dranerel.lib.base.util;

import android.text.TextUtils;
import android.util.Patterns;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Reads codes out of text: item codes in links, numbers, and checks of names, passwords, e-mail
 * addresses and ID card numbers (15 or 18 characters).
 */
public class BarcodeUtils {
    private static final String ITEM_MARK = "#id-";
    private static final List<String> ID_CARD_AREAS = Arrays.asList("11", "12", "13", "14", "15", "21", "22", "23",
            "31", "32", "33", "34", "35", "36", "37", "41", "42", "43", "44", "45", "46", "50", "51", "52", "53", "54",
            "61", "62", "63", "64", "65", "71", "81", "82", "91");
    private static final int[] ID_CARD_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CARD_CHECKS = "10X98765432";

    /**
     * The item code of a product page link ("...item.html#id-CODE"), or null.
     */
    public static String getItemCode(String url) {
        if (url == null || !url.contains(ITEM_MARK)) {
            return null;
        }
        String code = url.substring(url.indexOf(ITEM_MARK) + ITEM_MARK.length());
        int end = 0;
        while (end < code.length() && Character.isLetterOrDigit(code.charAt(end))) {
            end++;
        }
        return code.substring(0, end);
    }

    /**
     * The link with "http://" in front when it names no scheme.
     */
    public static String processLink(String link) {
        if (TextUtils.isEmpty(link) || link.contains("://")) {
            return link;
        }
        return "http://" + link.replaceFirst("^//", "");
    }

    /**
     * The number in the text, or 0.
     */
    public static long parseLong(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (RuntimeException e) {
            return 0L;
        }
    }

    /**
     * A person's name: Chinese characters, letters and the middle dot.
     */
    public static boolean isValidName(String name) {
        return name != null && name.matches("[\\u4e00-\\u9fa5a-zA-Z·]+");
    }

    /**
     * A password of letters and digits, with at least one of each.
     */
    public static boolean isValid(String password) {
        return password != null && password.matches("(?=.*[0-9])(?=.*[a-zA-Z])[0-9a-zA-Z]+");
    }

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isIdCardAreaValid(String idCard) {
        return ID_CARD_AREAS.contains(idCard.substring(0, 2));
    }

    /**
     * The last character of an 18-character number checks the first 17; 15 characters have no check.
     */
    public static boolean isIdCardChecksumValid(String idCard) {
        if (idCard.length() != 18) {
            return true;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * ID_CARD_WEIGHTS[i];
        }
        return Character.toUpperCase(idCard.charAt(17)) == ID_CARD_CHECKS.charAt(sum % 11);
    }

    /**
     * The birth date in the number is a real date, not in the future.
     */
    public static boolean isIdCardBirthdayValid(String idCard) {
        String birthday = idCard.length() == 18 ? idCard.substring(6, 14) : "19" + idCard.substring(6, 12);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        format.setLenient(false);
        try {
            return !format.parse(birthday).after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }
}
