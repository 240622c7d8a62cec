package com.quarator.utils;

import android.content.Context;

public class RUtils {
    /** A colour of the app's resources looked up by its name. */
    public static int getColorById(Context context, String colorName) {
        int id = context.getResources().getIdentifier(colorName, "color", context.getPackageName());
        return context.getResources().getColor(id);
    }
}
