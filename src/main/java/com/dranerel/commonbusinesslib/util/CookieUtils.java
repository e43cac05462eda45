/*
 * Writes app cookies and report cookies into the WebView CookieManager for the host of a page URL.
 * Both setters first read the host's current cookies into a map with getCookieMap, then overwrite
 * their own keys and write every entry back with one setCookie call per pair through putCookies.
 * They then persist the store with flush(), or with CookieSyncManager before Lollipop. getHost
 * reduces each URL to its host name and falls back to the share host.
 */
package com.dranerel.commonbusinesslib.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.dranerel.commonbusinesslib.constants.AppConstants;
import com.dranerel.lib.base.util.AppInfo;
import com.dranerel.lib.base.util.Logger;
import com.dranerel.lib.report.tracker.ReportTracker;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class CookieUtils {

  /**
   * 获取url的host，解析失败时使用分享域名的host
   */
  private static String getHost(String url) {
    Logger.d("---------------------->>>>url:" + url);
    String host = null;
    try {
      host = new URL(url).getHost();
    } catch (MalformedURLException e) {
      e.printStackTrace();
    }
    Logger.d("--------------------->>>host:" + host);

    // Both a parse failure and a URL without a host end up here and get the host of BASE_URL_SHARE
    // through a recursive call.
    if (TextUtils.isEmpty(host)) {
      // 默认值
      host = getHost(AppConstants.BASE_URL_SHARE);
    }
    return host;
  }


  /**
   * 通过java添加 cookie 到 CookieStore
   */
  public static void setAppCookies(Context context, String url) {
    // Any other scheme is ignored without any cookie change. url must be non-null, because
    // startsWith is called on it directly.
    if (url.startsWith("http://") || url.startsWith("https://")) {
      CookieManager cookieManager = CookieManager.getInstance();
      cookieManager.setAcceptCookie(true); // 启用cookies保存

      // The host's existing cookies are kept; those of other hosts are left as they are.
      Map<String, String> cookie = getCookieMap(cookieManager, url);

      // The value has the form "android,<versionName>,<deviceId>".
      cookie.put(AppConstants.COOKIE_TERMINAL, "android," + AppInfo.getVersionName(context) + "," + AppInfo.getDeviceId(context));
      cookie.put("sid", AppPrefs.getSid());

      putCookies(cookieManager, cookie, getHost(url));

      // 只输出cookie名，不输出值
      Logger.d("----------------->>>cookieManager:" + cookie.keySet());
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        cookieManager.flush();
      } else {
        CookieSyncManager.createInstance(context);
        CookieSyncManager.getInstance().sync();
      }
    }
  }

  public static void setReportCookies(Context context, String ptag, String url) {
    if (url.startsWith("http://") || url.startsWith("https://")) {
      CookieManager cookieManager = CookieManager.getInstance();
      cookieManager.setAcceptCookie(true); // 启用cookies保存
      Map<String, String> cookie = getCookieMap(cookieManager, url);
      cookie.put("refer", ReportTracker.getInstance().getReferer());
      if (!TextUtils.isEmpty(ptag)) {
        // %S upper-cases its argument and the first slot is empty, so ptag "abc" gives
        // "OT.-IN.ABC".
        cookie.put("pprd", String.format("OT.%1$S-IN.%2$S", "", ptag));
      } else {
        cookie.put("pprd", ReportTracker.getInstance().pTag);
      }
      cookie.put("storeId", AppPrefs.getStoreId());
      cookie.put("USER_UIN", AppPrefs.getUin());
      cookie.put("session", ReportTracker.getInstance().refreshSession().toString());

      putCookies(cookieManager, cookie, getHost(url));

      // 只输出cookie名，不输出值
      Logger.d("----------------->>>cookieManager report:" + cookie.keySet());
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        cookieManager.flush();
      } else {
        CookieSyncManager.createInstance(context);
        CookieSyncManager.getInstance().sync();
      }
    }
  }

  public static String getCookie(String url) {
    return CookieManager.getInstance().getCookie(getHost(url));
  }

  public static Map<String, String> getCookieMap(CookieManager cookieManager, String url) {
    String cookieString = cookieManager.getCookie(getHost(url));

    Map<String, String> cookie;
    if (TextUtils.isEmpty(cookieString)) {
      cookie = new HashMap<>();
    } else { // 解析cookie
      // Example: "a=1; b=x=y; c=" gives {a=1, b=x=y}. The split limit of 2 keeps "=" inside
      // values. Keys are trimmed of the space after ";" but values are kept as they are, and a
      // pair with no value is dropped. When a name repeats, the last pair wins.
      String[] cookies = cookieString.split(";");
      cookie = new HashMap<>();
      for (String c : cookies) {
        String[] arr = c.split("=", 2);
        if (arr.length > 1 && arr[1].length() > 0) {
          cookie.put(arr[0].trim(), arr[1]);
        }
      }
    }

    return cookie;
  }

  /**
   * The third argument receives the host from getHost, not a full URL.
   */
  private static void putCookies(CookieManager cookieManager, Map<String, String> cookie, String url) {
    for (Map.Entry<String, String> entry : cookie.entrySet()) {
      cookieManager.setCookie(url, entry.getKey() + "=" + entry.getValue());
    }
  }
}
