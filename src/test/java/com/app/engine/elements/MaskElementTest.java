/*
 * Tests MaskElement under Robolectric with native graphics, so pixels are really drawn and read
 * back. setUp gives a counting owner a 100x100 red bitmap and writes mask.png to the files dir;
 * each test parses one Mask tag through element() and checks masked pixels, size, a failed load or
 * the owner's invalidations.
 */
package com.app.engine.elements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Xml;

import com.app.engine.context.LayoutContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MaskElementTest {
    private Context context;
    private CountingHost owner;

    /**
     * Counts invalidate() calls before passing them on, so tests can see which attribute changes
     * ask the owner to redraw.
     */
    static class CountingHost extends HostView {
        int invalidations;

        CountingHost(Context context, Bitmap bitmap) {
            super(context, bitmap);
        }

        @Override
        public void invalidate() {
            invalidations++;
            super.invalidate();
        }
    }

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        Bitmap red = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        owner = new CountingHost(context, red);

        // 100x50 mask: left half opaque, right half clear
        Bitmap mask = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        // Pixels not set here stay as the new bitmap left them, all zero and so transparent.
        for (int x = 0; x < 50; x++)
            for (int y = 0; y < 50; y++)
                mask.setPixel(x, y, Color.BLACK);
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), "mask.png"))) {
            mask.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private MaskElement element(String attributes, boolean expectLoaded) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader("<Mask " + attributes + "/>"));
        // Skips START_DOCUMENT so that parseElement starts on the Mask tag itself.
        while (parser.next() != XmlPullParser.START_TAG) {
        }
        MaskElement mask = new MaskElement(new LayoutContext(context), owner);
        // parseElement reports whether the mask loaded; the helper fails the test when that
        // differs from expectLoaded.
        assertEquals(expectLoaded, mask.parseElement(parser, ""));
        return mask;
    }

    private static int pixel(MaskElement mask, int x, int y) {
        return mask.getMaskedBitmap().getPixel(x, y);
    }

    @Test
    public void masksOwnerBitmapAndTakesImageSize() throws Exception {
        MaskElement mask = element("src=\"mask.png\" xfermode=\"dst_in\"", true);
        // With no width or height attribute, both come from the image, 100 by 50.
        assertEquals(100f, mask.width.evaluate(), 0f);
        assertEquals(50f, mask.height.evaluate(), 0f);

        mask.draw();
        // dst_in keeps the owner where the mask is opaque: (25, 25) in the black half stays red,
        // while (75, 25) in the clear half loses its alpha.
        assertEquals(Color.RED, pixel(mask, 25, 25));
        assertEquals(0, Color.alpha(pixel(mask, 75, 25)));
        // Below the mask's 50px height the owner's bitmap is left as it is
        assertEquals(Color.RED, pixel(mask, 75, 75));

        // A second frame gives the same result, not the previous one under it
        mask.draw();
        assertEquals(Color.RED, pixel(mask, 25, 25));
        assertEquals(0, Color.alpha(pixel(mask, 75, 25)));
    }

    @Test
    public void missingMaskFileFailsParsing() throws Exception {
        // A src that names no file makes parseElement return false.
        element("src=\"no-such-mask.png\" xfermode=\"dst_in\"", false);
    }

    @Test
    public void absoluteAlignOffsetsByXMinusOwnerTranslation() throws Exception {
        owner.setTranslationX(10);
        MaskElement mask = element("src=\"mask.png\" x=\"30\" align=\"absolute\"", true);
        mask.draw();
        // Mask drawn at 30 - 10 = 20: opaque over 20..69, clear from 70
        assertEquals(Color.RED, pixel(mask, 10, 25));
        assertEquals(Color.RED, pixel(mask, 65, 25));
        assertEquals(0, Color.alpha(pixel(mask, 75, 25)));
    }

    @Test
    public void attributeChangeInvalidatesOwnerByAlign() throws Exception {
        MaskElement absolute = element("src=\"mask.png\" align=\"absolute\"", true);
        owner.invalidations = 0;
        absolute.setAttribute("x", 5);
        absolute.setAttribute("rotation", 45);
        // Under absolute alignment, x and rotation each invalidate the owner once.
        assertEquals(2, owner.invalidations);

        MaskElement relative = element("src=\"mask.png\"", true);
        owner.invalidations = 0;
        relative.setAttribute("x", 5);
        relative.setAttribute("rotation", 45);
        // Relatively aligned, x and rotation cause no invalidation, while width and height below
        // each cause one.
        assertEquals(0, owner.invalidations);
        relative.setAttribute("width", 80);
        relative.setAttribute("height", 40);
        assertEquals(2, owner.invalidations);
    }
}
