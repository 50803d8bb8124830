/*
 * Builds a request fluently with with, addRequestCode and permissions; request then asks Android
 * only for the missing permissions, or runs the granted handlers at once when none are missing.
 * The activity's own permission result must be passed to the static onRequestPermissionsResult,
 * which picks one outcome for the whole batch. dispatch then invokes each public method of the
 * activity that carries that outcome's annotation with a value equal to the request code.
 */
package cc.sylerel.framework.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.dkm.sdk.util.PermissionUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Asks Android for permissions and hands the answer to the activity's method annotated with the
 * outcome and the request code.
 */
public class DcPermissionCheck {
    private final Activity mActivity;
    private int mRequestCode;
    /**
     * Must be set before request, since checkMorePermissions iterates over it on Android 6.0 and
     * up.
     */
    private String[] mPermissions;

    private DcPermissionCheck(Activity activity) {
        mActivity = activity;
    }

    public static DcPermissionCheck with(Activity activity) {
        return new DcPermissionCheck(activity);
    }

    public DcPermissionCheck addRequestCode(int requestCode) {
        mRequestCode = requestCode;
        return this;
    }

    public DcPermissionCheck permissions(String... permissions) {
        mPermissions = permissions;
        return this;
    }

    /**
     * Asks only for the permissions not yet granted. With none missing, granted is dispatched at
     * once.
     */
    public void request() {
        List<String> denied = PermissionUtils.checkMorePermissions(mActivity, mPermissions);
        if (denied.isEmpty()) {
            dispatch(mActivity, OnDcPermissionGranted.class, mRequestCode);
        } else {
            mActivity.requestPermissions(denied.toArray(new String[0]), mRequestCode);
        }
    }

    /**
     * A denial whose rationale Android no longer shows was ticked "don't ask again".
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode,
                                                  String[] permissions, int[] grantResults) {
        // Starts as granted, so an empty or fully granted result dispatches the granted handlers.
        Class<? extends Annotation> outcome = OnDcPermissionGranted.class;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                // A denial without rationale ends the scan as never ask again, and any other
                // denial gives denied. Example: [denied with rationale, granted] gives denied.
                if (!activity.shouldShowRequestPermissionRationale(permissions[i])) {
                    outcome = OnDcPermissionNeverAskAgain.class;
                    break;
                }
                outcome = OnDcPermissionDenied.class;
            }
        }
        dispatch(activity, outcome, requestCode);
    }

    private static void dispatch(Activity activity, Class<? extends Annotation> outcome, int requestCode) {
        try {
            Method value = outcome.getMethod("value");
            // getMethods covers only public methods, inherited ones included, and each handler is
            // invoked with no arguments.
            for (Method method : activity.getClass().getMethods()) {
                Annotation annotation = method.getAnnotation(outcome);
                if (annotation != null && (int) value.invoke(annotation) == requestCode) {
                    method.invoke(activity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
