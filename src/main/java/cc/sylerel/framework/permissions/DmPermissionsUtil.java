package cc.sylerel.framework.permissions;

import android.app.Activity;

/**
 * Keeps the activity that currently asks for permissions.
 */
public class DmPermissionsUtil {
    private static Activity sActivity;

    public static void setActivity(Activity activity) {
        sActivity = activity;
    }
}
