package com.dranerel.lib.autoupdate.bean;

import java.io.File;

/**
 * Event: the update apk is downloaded to this file.
 */
public class UpdateApkFile {
    public File file;

    public UpdateApkFile(File file) {
        this.file = file;
    }
}
