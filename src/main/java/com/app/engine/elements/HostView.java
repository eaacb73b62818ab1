/*
 * A View holding one bitmap. Its width, height and bounds come from the bitmap's pixel size at
 * construction, in the same Expression and RectF forms that elements use.
 */
package com.app.engine.elements;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.view.View;

import com.app.engine.util.Expression;

/** A view that holds a bitmap and owns the mask drawn over it. */
public class HostView extends View {
    private final Bitmap bitmap;
    protected Expression width;
    protected Expression height;
    protected RectF bounds;

    public HostView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        // Passed through text: a 100-pixel-wide bitmap becomes an Expression of "100", which
        // evaluates to 100.
        width = new Expression(String.valueOf(bitmap.getWidth()));
        height = new Expression(String.valueOf(bitmap.getHeight()));
        bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
