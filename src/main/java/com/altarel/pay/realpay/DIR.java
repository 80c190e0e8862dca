package com.altarel.pay.realpay;

import android.content.Context;

import java.io.File;

/**
 * The app's own folder for cached and shared images.
 */
public class DIR {

    private final Context context;

    public DIR(Context context) {
        this.context = context;
    }

    /** Creates the folder when needed and returns its path, ending in "/". */
    public String createDirectory() {
        File directory = new File(context.getFilesDir(), "images");
        directory.mkdirs();
        return directory.getAbsolutePath() + "/";
    }
}
