/*
 * Decodes an image file into a BitmapSource for an element, resolving a relative path under the
 * owner view's files directory.
 */
package com.app.engine.elements;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.app.engine.bitmap.BitmapCache;
import com.app.engine.bitmap.BitmapSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/** Loads image files for elements; a relative path is taken under the files folder. */
public class ImageLoader {
    static final BitmapCache bitmapCache = new BitmapCache();

    static BitmapSource load(String src, HostView owner, int config) throws IOException {
        File file = new File(src);
        if (!file.isAbsolute())
            file = new File(owner.getContext().getFilesDir(), src);

        BitmapFactory.Options options = new BitmapFactory.Options();
        // config is an ordinal into Bitmap.Config.values(); an index outside that array throws
        // ArrayIndexOutOfBoundsException.
        options.inPreferredConfig = Bitmap.Config.values()[config];
        Bitmap bitmap;
        try (FileInputStream in = new FileInputStream(file)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        // decodeStream returns null for data it cannot decode; that becomes an IOException naming
        // the resolved file.
        if (bitmap == null)
            throw new IOException("Cannot load image " + file);
        return new BitmapSource(bitmap);
    }
}
