package cc.sylerel.framework.util;

import android.content.Context;

/**
 * Looks up resource ids by name in the context's package, 0 when there is none.
 */
public class ResourcesUtil {
    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getViewID(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
