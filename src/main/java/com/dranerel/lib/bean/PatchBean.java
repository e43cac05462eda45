package com.dranerel.lib.bean;

/**
 * A hot-fix patch: where to download it and its md5 (kept in the preferences once applied).
 */
public class PatchBean {
    public Patch obj;

    public static class Patch {
        public String linkurl;
        public String md5;
    }
}
