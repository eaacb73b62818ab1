/*
 * Renders an image mask over its owner's bitmap. Parsing reads the mask source, alignment and
 * transfer mode, loads the mask image and obtains an offscreen bitmap sized to the owner. Each
 * draw clears that bitmap, copies the owner's bitmap into the owner's bounds, then draws the mask
 * through a paint carrying the parsed transfer mode, translated and rotated by this element's
 * attributes. parseElement must succeed before draw, since draw uses the paint and buffers it
 * creates.
 */
package com.app.engine.elements;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.app.engine.context.LayoutContext;
import com.app.engine.bitmap.BitmapSource;
import com.app.engine.util.ModeParser;

import org.xmlpull.v1.XmlPullParser;

public class MaskElement extends BaseElement {
    private BitmapSource maskImage;
    private BitmapSource maskSource;
    private Paint paint;
    private Canvas canvas;
    private Bitmap maskedBitmap;
    private String src;
    private int maskAlign;
    private HostView owner;

    public MaskElement(LayoutContext context, HostView owner) {
        super(context);
        this.owner = owner;
    }

    private boolean loadMask() {
        try {
            maskImage = ImageLoader.load(src, owner, 3);
            // Without an explicit size the element takes the size of the mask image
            if (width.evaluate() == 0 || height.evaluate() == 0) {
                setSize(maskImage.getWidth(), maskImage.getHeight());
            }
        } catch (Exception ex) {
            // Any failure while loading, including a missing or unloadable src, makes parseElement
            // return false before the paint or buffer are created.
            return false;
        }
        return true;
    }

    public int getMaskAlign() {
        return maskAlign;
    }

    public Bitmap getMaskedBitmap() {
        return maskedBitmap;
    }

    public boolean parseElement(XmlPullParser parser, String resPath) {
        loadAttributes(parser);

        src = parser.getAttributeValue(null, "src");
        String mode = parser.getAttributeValue(null, "xfermode");
        String align = parser.getAttributeValue(null, "align");
        // Any other align value, including none, selects the relative mode 0.
        if (align != null && align.equals("absolute"))
            maskAlign = 1;
        else
            maskAlign = 0;

        if (!loadMask()) return false;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setXfermode(ModeParser.parse(mode));

        maskSource = ImageLoader.bitmapCache
                .obtain((int) owner.width.evaluate(),
                        (int) owner.height.evaluate(),
                        Bitmap.Config.ARGB_8888);

        return true;
    }

    public void draw() {
        Bitmap blendSource = maskSource.getBitmap();
        if (blendSource == null) return;

        // The canvas is rebuilt only when the pooled bitmap object changes, so a replaced buffer
        // is picked up on the next draw.
        if (blendSource != maskedBitmap) {
            maskedBitmap = blendSource;
            canvas = new Canvas(maskedBitmap);
        }

        // Clearing first keeps the previous frame's pixels out of the blend.
        maskedBitmap.eraseColor(Color.TRANSPARENT);

        Bitmap source = owner.getBitmap();
        if (source != null)
            canvas.drawBitmap(source, null, owner.bounds, null);

        // Save and restore keep the translation and rotation confined to the mask draw.
        canvas.save();
        // Absolute alignment positions the mask independently of the owner's translation
        if (maskAlign == 1)
            canvas.translate(x.evaluate() - owner.getTranslationX(),
                    y.evaluate() - owner.getTranslationY());
        else
            canvas.translate(x.evaluate(), y.evaluate());

        canvas.rotate(rotation.evaluate(), pivotX.evaluate(), pivotY.evaluate());

        Bitmap mask = maskImage.getBitmap();
        if (mask != null)
            canvas.drawBitmap(mask, null, bounds, paint);

        canvas.restore();
    }

    @Override
    public void onAttributeSet(String name, float value) {
        super.onAttributeSet(name, value);
        // In absolute mode every attribute change redraws the owner; otherwise only width or
        // height changes do.
        if (maskAlign == 1)
            owner.invalidate();
        else if (name.equals("width") || name.equals("height"))
            owner.invalidate();
    }
}
