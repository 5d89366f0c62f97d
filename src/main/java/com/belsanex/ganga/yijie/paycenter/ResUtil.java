/*
 * Looks up resource ids by name and type in the context's own package, then reads strings and
 * finds views with them.
 */
package com.belsanex.ganga.yijie.paycenter;

import android.content.Context;
import android.view.View;

/**
 * Resources looked up by name.
 */
public final class ResUtil {
    private static int getIdentifier(Context context, String name, String type) {
        // getIdentifier returns 0 when no resource of that name and type exists.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static String getString(Context context, String name) {
        // A missing string name gives id 0, and getString then throws Resources.NotFoundException.
        return context.getString(getIdentifier(context, name, "string"));
    }

    public static View findView(Context context, View view, String name) {
        return view.findViewById(getId(context, name));
    }
}
