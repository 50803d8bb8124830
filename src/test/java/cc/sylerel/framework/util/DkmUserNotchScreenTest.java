/*
 * Checks under Robolectric how DkmUserNotchScreen.setUseNotchScreen makes the window full screen
 * for a given Android version and maker. It fakes Build.VERSION.SDK_INT and Build.MANUFACTURER by
 * reflection and reads the window back. At API 35 it expects the short-edges cutout mode,
 * FLAG_FULLSCREEN and the immersive UI flags. On API 27 an OPPO device gets the immersive flags
 * only with the notch feature, and no FLAG_FULLSCREEN either way; an unlisted maker on API 26 and
 * OPPO on API 25 get both. It also checks that bars are hidden again and that system properties
 * are read trimmed.
 */
package cc.sylerel.framework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DkmUserNotchScreenTest {
    /**
     * Lays out under and hides both the status and navigation bars, with sticky immersive mode so
     * the bars hide again after a swipe.
     */
    private static final int IMMERSIVE = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    /**
     * Read at class load, before any test rewrites it, so restoreBuild can put the real value
     * back.
     */
    private static final String MANUFACTURER = Build.MANUFACTURER;

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @After
    public void restoreBuild() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", MANUFACTURER);
    }

    /** Runs setUseNotchScreen as on that version and brand; gives the window's full-screen flag. */
    private static int useNotchScreenOn(Activity activity, int sdk, String manufacturer) {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", manufacturer);
        DkmUserNotchScreen.getInstance().setUseNotchScreen(activity);
        // Masks out every other flag, so the result is FLAG_FULLSCREEN or 0.
        return activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }

    private static int uiFlags(Activity activity) {
        return activity.getWindow().getDecorView().getSystemUiVisibility();
    }

    @Test
    public void pieAndUpUseShortEdgesCutoutFullScreen() {
        assertEquals(WindowManager.LayoutParams.FLAG_FULLSCREEN, useNotchScreenOn(activity, 35, "Google"));
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
        assertEquals(IMMERSIVE, uiFlags(activity));
    }

    @Test
    public void oreoOppoFollowsTheNotchFeature() {
        assertEquals(0, useNotchScreenOn(activity, 27, "oppo"));
        assertEquals(0, uiFlags(activity));

        // A fresh activity, since the first window already carries flags from the call above.
        Activity notched = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(notched.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        // Upper-case OPPO must still count as the same maker.
        assertEquals(0, useNotchScreenOn(notched, 27, "OPPO"));
        assertEquals(IMMERSIVE, uiFlags(notched));
    }

    @Test
    public void unknownBrandOnOreoAndAnyBrandBelowGetSystemUiFlags() {
        assertEquals(WindowManager.LayoutParams.FLAG_FULLSCREEN, useNotchScreenOn(activity, 26, "Google"));
        assertEquals(IMMERSIVE, uiFlags(activity));

        Activity older = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(WindowManager.LayoutParams.FLAG_FULLSCREEN, useNotchScreenOn(older, 25, "OPPO"));
        assertEquals(IMMERSIVE, uiFlags(older));
    }

    @Test
    public void keepFullScreenHidesTheBarsAgain() {
        View decor = activity.getWindow().getDecorView();
        // After the bars are shown again by hand and the change is dispatched, the immersive flags
        // are expected back.
        DkmUserNotchScreen.setPhoneFullScreenWithSystemUi(activity.getWindow(), true);
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        decor.dispatchSystemUiVisibilityChanged(View.SYSTEM_UI_FLAG_VISIBLE);
        assertEquals(IMMERSIVE, uiFlags(activity));
    }

    @Test
    public void systemPropertiesGivesTrimmedValueOrEmpty() {
        ShadowSystemProperties.override("ro.miui.notch", " 1 ");
        assertEquals("1", SystemProperties.getInstance().get("ro.miui.notch"));
        assertTrue(DkmUserNotchScreen.getInstance().isMIUINotchScreen(activity.getWindow()));
        // A null key and an unset key both give an empty string, not null.
        assertEquals("", SystemProperties.getInstance().get(null));
        assertEquals("", SystemProperties.getInstance().get("ro.sylerel.not.set"));
    }
}
