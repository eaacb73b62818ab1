package com.app.engine.util;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/** Turns a PorterDuff.Mode name in any case into its xfermode, DST_IN by default. */
public class ModeParser {
    public static PorterDuffXfermode parse(String mode) {
        for (PorterDuff.Mode value : PorterDuff.Mode.values()) {
            if (value.name().equalsIgnoreCase(mode))
                return new PorterDuffXfermode(value);
        }
        return new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    }
}
