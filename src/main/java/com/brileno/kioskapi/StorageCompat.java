package com.brileno.kioskapi;

import android.content.Context;

import java.io.File;

/**
 * Where the kiosk apps keep their downloads, logs and screenshots.
 */
public final class StorageCompat {

    private StorageCompat() {
    }

    /**
     * The app's private files folder.
     */
    public static File getFilesDir(Context context) {
        return context.getFilesDir();
    }
}
