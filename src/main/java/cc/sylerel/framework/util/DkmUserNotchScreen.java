/*
 * Puts a window into immersive full screen and, where a display cutout is found, lets content
 * extend into it, choosing the method by API level and device brand. setUseNotchScreen is the
 * entry point. Below API 26 it sets only system UI flags. On API 26 and 27 a brand check picks a
 * vendor path that first detects the cutout (through reflected vendor classes, a package feature,
 * a system property or a framework resource) and then applies vendor flags or UI flags. From API
 * 28 it sets the standard cutout mode after the full-screen flags. The singleton keeps a reflected
 * vendor class and method between calls to isVIVONotchScreen.
 */
package cc.sylerel.framework.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 用于OPPO VIVO 华为 小米 三星刘海屏设置操作
 */
public class DkmUserNotchScreen {
    /**
     * Passed to the reflected addHwFlags call in the Huawei path.
     */
    public static final int FLAG_NOTCH_SUPPORT = 0x00010000;

    /**
     * Created lazily without locking. Its only state is the reflection cache used by
     * isVIVONotchScreen.
     */
    private static DkmUserNotchScreen instance;
    /**
     * Resolved on the first isVIVONotchScreen call and reused afterwards. Both stay null if
     * loading the class fails, so that call is retried next time.
     */
    private Class mClass;
    private Method mMethod;

    public static DkmUserNotchScreen getInstance(){
        if(instance ==null) {
            instance = new DkmUserNotchScreen();
        }
        return instance;
    }

    /**
     * Adds FLAG_FULLSCREEN to the window attributes, then sets decor view flags. The layout,
     * fullscreen and hide-navigation flags apply from API 16, and sticky immersive is added from
     * API 19.
     */
    public static void setPhoneFullScreenWithSystemUi(final Window window, boolean keepFullScreen) {
        WindowManager.LayoutParams params = window.getAttributes();
        params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        window.setAttributes(params);

        int uiOptions = 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
            uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }

        //给view添加沉浸式全屏代码
        window.getDecorView().setSystemUiVisibility(uiOptions);

        // The listener reapplies the flags only when visibility equals SYSTEM_UI_FLAG_VISIBLE
        // exactly, that is 0. A state with only some bars shown does not trigger it. It calls back
        // with false, so it does not register another listener.
        if (keepFullScreen) {
            //系统栏重新显示时再次进入全屏
            window.getDecorView().setOnSystemUiVisibilityChangeListener(
                    new View.OnSystemUiVisibilityChangeListener() {
                        @Override
                        public void onSystemUiVisibilityChange(int visibility) {
                            if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
                                setPhoneFullScreenWithSystemUi(window, false);
                            }
                        }
                    }
            );
        }

    }


    /**
     * 全面屏的使用
     *   (1)Android9.0以上
     *       使用异形屏
     *   （2）Android9.0以下
     *        华为 使用FLAG_NOTCH_SUPPORT模式。
     *        小米、VIVO、OPPO、三星 使用各自的适配方式
     *        其它 只支持系统UI适配。
     * @param activity
     */
    public void setUseNotchScreen(final Activity activity) {
        // API 25 and below gets only the generic flags; no cutout handling is tried.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            //通过setPhoneFullScreenWithSystemUi()设置全屏显示
            setPhoneFullScreenWithSystemUi(activity.getWindow(), false);
            return;
        }
        DeviceBrandTools tools = DeviceBrandTools.getInstance();
        //（2）Android9.0以下
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {

            if (tools.isHuaWei()) {
                setHUAWEIFullScreenWindowLayoutInDisplayCutout(activity.getWindow());
            } else if (tools.isMiui()) {
                setMIUIfullScreenUseStatus(activity);
            }else if(tools.isVivo()){
                setVIVOFullScreenWithSystemUi(activity.getWindow(), false);
            }else if(tools.isOppo()){
                setOPPOFullScreenWithSystemUi(activity.getWindow(), false);
            }else if(tools.isSamsung()){
                setSamsungfullScreenUseStatus(activity);
            } else {
                setPhoneFullScreenWithSystemUi(activity.getWindow(), false);
            }
        } else {
            //（1）Android9.0以上
            if (tools.isHuaWei()) {
                fullPhoneScreenUseStatus(activity);

            } else {
                fullPhoneScreenUseStatus(activity);
            }
        }
    }

    /**
     * Gives true whenever the decor view reports root insets with a non-null cutout.
     * getRootWindowInsets returns null for a view that is not yet attached, so calling this before
     * the window is attached yields false. It uses API 28 calls and is reached here only through
     * the API 28 branch.
     */
    public boolean isPhoneNotchScreen(Window window) {

        boolean hasNotch = false;
        WindowInsets windowInsets = window.getDecorView().getRootWindowInsets();
        if (windowInsets != null) {
            DisplayCutout displayCutout = windowInsets.getDisplayCutout();
            if (displayCutout != null) {
                if (displayCutout.getBoundingRects() != null) {
                    hasNotch = true;
                }
            }
        } else {
            hasNotch = false;
        }
        return hasNotch;

    }

    /**
     * Android 9.0使用(设置全屏 + 使用刘海区域)
     * （适用所有的厂商）
     * @param activity
     */

    public void fullPhoneScreenUseStatus(Activity activity){
        //设置全屏
        setPhoneFullScreenWithSystemUi(activity.getWindow(), false);
        isPhoneNotchScreen(activity.getWindow());

        // Attributes are read after the full-screen call, so they already carry FLAG_FULLSCREEN.
        // setAttributes is needed for the changed cutout mode to take effect.
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // 设置使用刘海区域（沉浸式状态栏）
        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        activity.getWindow().setAttributes(params);

    }

    /**
     * 华为刘海屏适配
     * @param view
     *
     */

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void setHUAWEIFullScreenWindowLayoutInDisplayCutout(Window view) {
        // Returns early when no notch is reported, so a Huawei device without one gets no flags at
        // all, not even the generic full-screen ones.
        if (view == null || !isHUAWEINotchScreen(view)) {
            return;
        }
        WindowManager.LayoutParams layoutParams = view.getAttributes();
        try {
            // Wraps the window's LayoutParams in the vendor LayoutParamsEx class and adds the
            // notch flag through its addHwFlags method. Where the class is absent, only a log line
            // results.
            Class layoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");
            Constructor con = layoutParamsExCls.getConstructor(WindowManager.LayoutParams.class);
            Object layoutParamsExObj = con.newInstance(layoutParams);
            Method method = layoutParamsExCls.getMethod("addHwFlags", int.class);
            method.invoke(layoutParamsExObj, FLAG_NOTCH_SUPPORT);
        } catch (ClassNotFoundException e) {
            Log.e("test", "hw add notch screen flag api error");
        } catch (NoSuchMethodException e) {
            Log.e("test", "hw add notch screen flag api error");
        } catch (IllegalAccessException | InstantiationException | InvocationTargetException e) {
            Log.e("test", "hw add notch screen flag api error");
        } catch (Exception e) {
            Log.e("test", "other Exception");
        }
    }

    /**
     * 华为是否为刘海屏
     * @param window
     * @return
     */
    public boolean isHUAWEINotchScreen(Window window) {
        boolean ret = false;
        try {
            // Loads the vendor utility through the window context's class loader and calls its
            // static hasNotchInScreen; the receiver passed to invoke is ignored for a static
            // method. Because of the return in finally, the method always returns normally, with
            // false after any failure.
            ClassLoader cl = window.getContext().getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method hasNotchInScreen = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) hasNotchInScreen.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.d("dkmh5", "hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.d("dkmh5", "hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            Log.d("dkmh5", "hasNotchInScreen Exception");
        } finally {
            return ret;
        }
    }


    /**
     * OPPO是否为刘海屏
     * @param window
     */

    public boolean isOPPONotchScreen(Window window) {

        if (window == null) {
            return false;
        }

        // Detection is a package manager feature query, so it needs no reflection and cannot throw
        // here.
        PackageManager pm = window.getContext().getPackageManager();
        return pm.hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * Acts only when the OPPO feature is present. Unlike setPhoneFullScreenWithSystemUi, it does
     * not add FLAG_FULLSCREEN to the window attributes, and on a device without the feature it
     * changes nothing.
     */
    public void setOPPOFullScreenWithSystemUi(final Window window, boolean keepFullScreen) {
        boolean notch = isOPPONotchScreen(window);
        if (notch) {
            int uiOptions = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
                uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }
            window.getDecorView().setSystemUiVisibility(uiOptions);

            if (keepFullScreen) {
                //系统栏重新显示时再次进入全屏
                window.getDecorView().setOnSystemUiVisibilityChangeListener(
                        new View.OnSystemUiVisibilityChangeListener() {
                            @Override
                            public void onSystemUiVisibilityChange(int visibility) {
                                if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
                                    setOPPOFullScreenWithSystemUi(window, false);
                                }
                            }
                        }
                );
            }

        }
    }

    /**
     * Android 9.0以下使用(VIVO)
     */

    public void setVIVOFullScreenWithSystemUi(final Window window, boolean keepFullScreen) {
        // Same flag logic as the OPPO path, gated on isVIVONotchScreen instead.
        boolean notch = isVIVONotchScreen(window);
        if (notch) {
            int uiOptions = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
                uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }

            window.getDecorView().setSystemUiVisibility(uiOptions);

            if (keepFullScreen) {
                //系统栏重新显示时再次进入全屏
                window.getDecorView().setOnSystemUiVisibilityChangeListener(
                        new View.OnSystemUiVisibilityChangeListener() {
                            @Override
                            public void onSystemUiVisibilityChange(int visibility) {
                                if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
                                    setVIVOFullScreenWithSystemUi(window, false);
                                }
                            }
                        }
                );
            }
        }
    }

    /**
     * First call: loads the vendor class, finds isFeatureSupport(int) and invokes it statically
     * with a fixed bit. Later calls reuse the cached class and method. Any reflection failure is
     * swallowed and gives false.
     */
    public boolean isVIVONotchScreen(Window window) {
        boolean ret = false;
        if (window == null) {
            return false;
        }
        if (mClass == null) {
            ClassLoader cl = window.getContext().getClassLoader();
            try {
                mClass = cl.loadClass("android.util.FtFeature");
                mMethod = mClass.getMethod("isFeatureSupport", int.class);
                ret = (boolean) mMethod.invoke(mClass, 0x00000020);
            } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException ex) {
            }
        } else {
            // Reached when the class loaded earlier but the method lookup failed. The lookup is
            // retried, and failing again returns false.
            if (mMethod == null) {
                try {
                    mMethod = mClass.getMethod("isFeatureSupport", int.class);
                } catch (NoSuchMethodException ex) {
                    return ret;
                }
            }
            try {
                ret = (boolean) mMethod.invoke(mClass, 0x00000020);
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
        }
        return ret;
    }


    /**
     * 小米刘海屏适配
     * @param activity
     */

    public void setMIUIfullScreenUseStatus(Activity activity) {
        // Repeats the caller's API 26 floor, so the method is harmless if called directly on older
        // releases.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        if (isMIUINotchScreen(activity.getWindow())) {
            try {
                // addExtraFlags is looked up on Window by reflection and invoked on the activity's
                // window. Any failure is only printed.
                Method method = Window.class.getMethod("addExtraFlags", int.class);
                if (!method.isAccessible()) method.setAccessible(true);
                //MIUI刘海区域相关的扩展标志
                method.invoke(activity.getWindow(),
                        0x00000100 | 0x00000200 | 0x00000400);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isMIUINotchScreen(Window window) {

        // The window argument is not consulted. A missing property comes back from
        // SystemProperties.get as an empty string, so the check is false.
        return "1".equals(SystemProperties.getInstance().get("ro.miui.notch"));

    }

    /**
     * 三星刘海屏适配
     * @param activity
     */
    public void setSamsungfullScreenUseStatus(Activity activity) {
        if(isSamsungNotchScreen(activity.getWindow())){
            Window window = activity.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            try {
                // getField finds layoutInDisplayCutoutMode only where the runtime LayoutParams
                // class declares it as a public field. Otherwise the exception is printed and the
                // window is left unchanged.
                Field layoutInDisplayCutoutMode = lp.getClass().getField("layoutInDisplayCutoutMode");
                layoutInDisplayCutoutMode.setAccessible(true);
                layoutInDisplayCutoutMode.setInt(lp,WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
                window.setAttributes(lp);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    public boolean isSamsungNotchScreen(Window window) {
        if (window == null) {
            return false;
        }
        boolean ret = false;
        try {
            Resources res = window.getContext().getResources();
            // Looks up a framework string resource by name. An id of 0 means it does not exist, so
            // spec stays null and the result is false. Only a non-empty spec counts as a notch.
            int resourceId = res.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");

            String spec = null;

            if (resourceId > 0) {
                spec = res.getString(resourceId);
            }

            ret = spec != null && !TextUtils.isEmpty(spec);

        } catch (Exception e) {

        }
        return ret;
    }
}
