package com.app.engine.util;

/** A numeric attribute value, read from its text; absent text gives 0. */
public class Expression {
    private float value;

    public Expression(String text) {
        if (text != null)
            value = Float.parseFloat(text);
    }

    public float evaluate() {
        return value;
    }

    public void set(float value) {
        this.value = value;
    }
}
