/*
 * Validates an identity number string with three checks in a fixed order: non-empty, then a length
 * of 15 or 18, then the allowed characters. Each check relies on the one before it. The length
 * check calls length() on the string, and the character check only inspects those two lengths.
 */
package com.dranerel.commonbusinesslib.util;

import android.text.TextUtils;

/**
 * 身份证验证相关的工具类
 *
 */
public class IdCardUtils {

    /**
     * 验证身份证号码是否有效
     *
     * @param id
     * @return
     */
    public static boolean isValidIdCard(String id) {
        // Short-circuit order matters: a null id stops at the first test, so the later checks
        // never call length() on null.
        return !isNullOrEmpty(id) && hasValidIdLength(id) && hasValidIdChars(id);
    }

    /**
     * 验证是否为null或空
     * @param id
     * @return
     */
    public static boolean isNullOrEmpty(String id) {
        return id == null || TextUtils.isEmpty(id);
    }

    /**
     * 验证身份证号码是否为15或18位
     *
     * @param id
     * @return
     */
    public static boolean hasValidIdLength(String id) {
        return id.length() == 15 || id.length() == 18;
    }

    /**
     * 验证身份证号码是否只有数字或字母(18位有效身份证最后一位为数字或X)
     *
     * @param id
     * @return
     */
    public static boolean hasValidIdChars(String id) {
        // Any other length skips both branches and returns true, so this method is not a length
        // check on its own; for example "12AB" passes here.
        if (id.length() == 15) {
            char[] ch = id.substring(0, 15).toCharArray();
            for (int i = 0; i < ch.length; i++) {
                if (ch[i] < '0' || ch[i] > '9') {
                    return false;
                }
            }
        } else if (id.length() == 18) {
            char[] ch = id.substring(0, 18).toCharArray();
            // The loop stops one short so the last position can be judged separately:
            // "12345678901234567x" passes, and so does an uppercase X.
            for (int i = 0; i < ch.length - 1; i++) {
                if (ch[i] < '0' || ch[i] > '9') {
                    return false;
                }
            }
            if ((ch[ch.length - 1] != 'X' && ch[ch.length - 1] != 'x') && (ch[ch.length - 1] < '0' || ch[ch.length - 1] > '9')) {
                return false;
            }
        }
        return true;
    }
}
