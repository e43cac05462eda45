// Stand-in for the Umeng share SDK (no registry serves it): its log switch.
package com.umeng.socialize.utils;

public final class Log {
    public static boolean LOG = true;

    private Log() {
    }
}
