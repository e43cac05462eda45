// Stand-in for AndFix's PatchManager (no registry serves it): records the patches it is given; applies none.
package com.alipay.euler.andfix.patch;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PatchManager {
    /** The paths given to addPatch, in order. */
    public final List<String> patchPaths = new ArrayList<>();

    public PatchManager(Context context) {
    }

    public void init(String appVersion) {
    }

    public void loadPatch() {
    }

    public void addPatch(String path) throws IOException {
        patchPaths.add(path);
    }
}
