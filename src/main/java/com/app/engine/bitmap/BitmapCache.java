package com.app.engine.bitmap;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/** Gives back the same bitmap for the same size and config. */
public class BitmapCache {
    private final Map<String, BitmapSource> sources = new HashMap<>();

    public BitmapSource obtain(int w, int h, Bitmap.Config config) {
        return sources.computeIfAbsent(w + "x" + h + ":" + config,
                key -> new BitmapSource(Bitmap.createBitmap(w, h, config)));
    }
}
