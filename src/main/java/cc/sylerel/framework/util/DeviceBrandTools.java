/*
 * Lazily creates one shared instance; each check compares Build.MANUFACTURER with one lowercase
 * name, so a device matches at most one brand.
 */
package cc.sylerel.framework.util;

import android.os.Build;

/**
 * Tells which maker built the phone, from Build.MANUFACTURER, without regard to case.
 */
public class DeviceBrandTools {
    private static DeviceBrandTools instance;

    public static DeviceBrandTools getInstance() {
        if (instance == null) {
            instance = new DeviceBrandTools();
        }
        return instance;
    }

    public boolean isHuaWei() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * Reads only the maker, so any Xiaomi device counts, whatever system it runs.
     */
    public boolean isMiui() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public boolean isVivo() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public boolean isOppo() {
        return "oppo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public boolean isSamsung() {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
