/*
 * Reads Android system properties through the hidden android.os.SystemProperties.get(String),
 * which is found by reflection once, when the singleton is first built. get returns the trimmed
 * value. It returns an empty string for a null key, a method that could not be found, a null
 * result or any failure.
 */
package cc.sylerel.framework.util;

import android.util.Log;

import java.lang.reflect.Method;

public class SystemProperties {

    private static final String TAG = SystemProperties.class.getSimpleName();

    private static volatile SystemProperties sSystemProperties;

    /**
     * Static but assigned in the private constructor. Since get is an instance method, it always
     * runs after this assignment has been attempted.
     */
    private static Method getStringProperty;

    private SystemProperties() {
        getStringProperty = getMethod(getClass("android.os.SystemProperties"));
    }

    /**
     * Tries Class.forName first, then the system class loader. Null results when both fail.
     */
    private Class getClass(String className) {
        Class clazz = null;
        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, e.getMessage());
            try {
                clazz = ClassLoader.getSystemClassLoader().loadClass(className);
            } catch (ClassNotFoundException e2) {
                Log.e(TAG, e2.getMessage());
                clazz = null;
            }
        }

        return clazz;
    }

    /**
     * Double-checked locking; the volatile field makes the constructed instance visible to other
     * threads.
     */
    public static SystemProperties getInstance() {
        if(sSystemProperties == null) {
            synchronized(SystemProperties.class) {
                if(sSystemProperties == null) {
                    sSystemProperties = new SystemProperties();
                }
            }
        }

        return sSystemProperties;
    }

    /**
     * Null class in, null method out, so a failed class lookup leaves get returning an empty
     * string.
     */
    private Method getMethod(Class<?> clz) {
        Method method = null;

        try {
            method = clz != null?clz.getMethod("get", new Class[]{String.class}):null;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            method = null;
        }

        return method;
    }

    public final String get(String key) {
        String value = "";
        if(key == null) {
            value = "";
        } else {
            try {
                // The target is static, so the receiver is null. A result of "  1 " becomes "1"
                // after trimming.
                String result = (String)(getStringProperty != null?getStringProperty.invoke(null, new Object[]{key}):null);
                value = result != null?result.trim():"";
            } catch (Exception e) {
            }
        }

        return value;
    }
}
