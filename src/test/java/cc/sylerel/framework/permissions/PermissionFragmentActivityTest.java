/*
 * Checks under Robolectric what PermissionFragmentActivity.request reports to its
 * PermissionCallback. Each test builds the activity that request launched from the game's next
 * started intent, then compares the outcomes recorded in a list. With everything granted, the
 * activity should finish at once and report granted, also when reached through AkSDK.init. With
 * one permission missing, it shows a dialog whose button asks Android for that permission alone,
 * and the simulated answer picks granted, denied or never ask again.
 */
package cc.sylerel.framework.permissions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import cc.sylerel.openapi.AkSDK;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionFragmentActivityTest {
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;
    private static final String CAMERA = Manifest.permission.CAMERA;

    /**
     * A new list for each test, since JUnit creates a fresh instance per test method.
     */
    private final List<String> outcomes = new ArrayList<>();
    private final PermissionCallback recorder = new PermissionCallback() {
        public void permissionGranted() { outcomes.add("granted"); }
        public void permissionDenied() { outcomes.add("denied"); }
        public void permissionNeverAskAgain() { outcomes.add("never"); }
    };
    private Activity game;

    @Before
    public void setUp() {
        DkmPermissionAsk.DestoryInstance();
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private PermissionFragmentActivity startRequested() {
        // Builds the activity from the intent that request started on the game, so it sees exactly
        // what request sent.
        return Robolectric.buildActivity(PermissionFragmentActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
    }

    @Test
    public void allGrantedInitsTheSdkAndFinishes() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PHONE);
        // AkSDK is a process-wide singleton, so this replaces any callback left by an earlier
        // test.
        AkSDK.getInstance().setResultCallback((code, data) -> outcomes.add("code " + code));
        AkSDK.getInstance().init(game);

        assertTrue(startRequested().isFinishing());
        assertEquals(List.of("code " + AkSDK.CODE_INIT_SUCCESS), outcomes);
    }

    @Test
    public void allGrantedReachesTheCallersGranted() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PHONE);
        PermissionFragmentActivity.request(game, new String[]{PHONE}, recorder);

        assertTrue(startRequested().isFinishing());
        assertEquals(List.of("granted"), outcomes);
    }

    /** Requests PHONE and CAMERA with CAMERA granted, taps the prompt and answers for PHONE. */
    private void answer(int grantResult) {
        // With CAMERA already granted, PHONE is the only missing permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        PermissionFragmentActivity.request(game, new String[]{PHONE, CAMERA}, recorder);
        PermissionFragmentActivity activity = startRequested();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The button id is looked up by name at run time, as ResourcesUtil does.
        ShadowDialog.getLatestDialog().findViewById(
                activity.getResources().getIdentifier("btn_sure_ask", "id", activity.getPackageName()))
                .performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(PermissionFragmentActivity.BASIC_PERMISSION_REQUEST_CODE, request.requestCode);
        // Shows that granted permissions are left out of what Android is asked for.
        assertArrayEquals(new String[]{PHONE}, request.requestedPermissions);

        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{grantResult});
        assertTrue(activity.isFinishing());
    }

    @Test
    public void grantReachesGranted() {
        answer(PackageManager.PERMISSION_GRANTED);
        assertEquals(List.of("granted"), outcomes);
    }

    @Test
    public void denialWithRationaleReachesDenied() {
        // While Android would still show a rationale, a denial stays an ordinary denial.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(PHONE, true);
        answer(PackageManager.PERMISSION_DENIED);
        assertEquals(List.of("denied"), outcomes);
    }

    @Test
    public void denialWithoutRationaleReachesNeverAskAgain() {
        // Robolectric reports no rationale unless told otherwise, so a plain denial counts as
        // never ask again.
        answer(PackageManager.PERMISSION_DENIED);
        assertEquals(List.of("never"), outcomes);
    }
}
