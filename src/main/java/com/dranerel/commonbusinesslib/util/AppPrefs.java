package com.dranerel.commonbusinesslib.util;

import com.dranerel.lib.base.util.PrefsStore;

/**
 * Preferences of the home-delivery shop: the chosen store and the place search history.
 */
public class AppPrefs {

    public static void setStoreId(String storeId) {
        PrefsStore.getInstance().putString("STORE_ID", storeId);
    }

    public static String getStoreId() {
        return PrefsStore.getInstance().getString("STORE_ID", "");
    }

    public static void setStoreName(String storeName) {
        PrefsStore.getInstance().putString("STORE_NAME", storeName);
    }

    public static String getStoreName() {
        return PrefsStore.getInstance().getString("STORE_NAME", "");
    }

    public static void setAddressSearchHistory(String value) {
        PrefsStore.getInstance().putString("ADDRESS_SEARCH_HISTORY", value);
    }

    public static String getAddressSearchHistory() {
        return PrefsStore.getInstance().getString("ADDRESS_SEARCH_HISTORY", "");
    }
}
