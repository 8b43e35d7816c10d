package com.brileno.kioskapi;

import java.io.Closeable;
import java.io.IOException;

/**
 * Small helpers shared by the kiosk apps.
 */
public final class PantryUtils {

    private PantryUtils() {
    }

    /**
     * Closes the given stream, if any, and ignores an error on close.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
            // nothing left to do with a stream that cannot be closed
        }
    }
}
