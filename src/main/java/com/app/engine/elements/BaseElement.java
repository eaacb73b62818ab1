/*
 * Holds a layout element's geometry as Expressions read from XML attributes, and keeps bounds as a
 * rectangle from the origin to width by height. loadAttributes must run before setAttribute or
 * setSize, because the Expression fields are null until then. Each setAttribute writes one value,
 * recomputes bounds, then calls onAttributeSet, which subclasses may override.
 */
package com.app.engine.elements;

import android.graphics.RectF;

import com.app.engine.context.LayoutContext;
import com.app.engine.util.Expression;

import org.xmlpull.v1.XmlPullParser;

/** A layout element with a size, a position and a rotation. */
public class BaseElement {
    protected Expression x;
    protected Expression y;
    protected Expression width;
    protected Expression height;
    protected Expression rotation;
    protected Expression pivotX;
    protected Expression pivotY;
    /**
     * In this class bounds always start at 0,0; only width and height change it.
     */
    protected RectF bounds = new RectF();

    public BaseElement(LayoutContext context) {
    }

    public void loadAttributes(XmlPullParser parser) {
        x = new Expression(parser.getAttributeValue(null, "x"));
        y = new Expression(parser.getAttributeValue(null, "y"));
        width = new Expression(parser.getAttributeValue(null, "width"));
        height = new Expression(parser.getAttributeValue(null, "height"));
        rotation = new Expression(parser.getAttributeValue(null, "rotation"));
        pivotX = new Expression(parser.getAttributeValue(null, "pivotX"));
        pivotY = new Expression(parser.getAttributeValue(null, "pivotY"));
        // A missing attribute gives an Expression of 0, so width="120" with no height gives bounds
        // 0,0,120,0. Non-numeric text throws NumberFormatException.
        bounds.set(0, 0, width.evaluate(), height.evaluate());
    }

    /**
     * Sets width before height, so bounds are recomputed twice; onAttributeSet for width sees the
     * old height.
     */
    public void setSize(float w, float h) {
        setAttribute("width", w);
        setAttribute("height", h);
    }

    public void setAttribute(String name, float value) {
        switch (name) {
            case "x":
                x.set(value);
                break;
            case "y":
                y.set(value);
                break;
            case "width":
                width.set(value);
                break;
            case "height":
                height.set(value);
                break;
            case "rotation":
                rotation.set(value);
                break;
            case "pivotX":
                pivotX.set(value);
                break;
            case "pivotY":
                pivotY.set(value);
                break;
        }
        // An unknown name matches no case, yet bounds are still recomputed and onAttributeSet
        // still runs with that name.
        bounds.set(0, 0, width.evaluate(), height.evaluate());
        onAttributeSet(name, value);
    }

    public void onAttributeSet(String name, float value) {
    }
}
