package com.app.engine.context;

import android.content.Context;

/** Holds the Android Context that a layout is built with. */
public class LayoutContext {
    private final Context context;

    public LayoutContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
