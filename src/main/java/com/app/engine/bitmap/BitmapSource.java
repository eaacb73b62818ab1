/*
 * Wraps one Bitmap and reads its size from it; BitmapCache shares one instance per size-and-config
 * key.
 */
package com.app.engine.bitmap;

import android.graphics.Bitmap;

/** Wraps a Bitmap. */
public class BitmapSource {
    private final Bitmap bitmap;

    public BitmapSource(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }
}
