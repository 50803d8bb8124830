/*
 * Runs a permission request inside its own activity and reports the outcome through a static
 * PermissionCallback. request stores the callback and starts the activity with the permission
 * names as an extra. onCreate saves the activity and the array in static fields, then either shows
 * DkmPermissionAsk when the check returns pending permissions or reports success and finishes at
 * once. The dialog's button calls requestMyPermission, which asks through DcPermissionCheck with
 * request code 110. onRequestPermissionsResult passes the system result to DcPermissionCheck, and
 * the handlers annotated for code 110 report granted, denied or never ask again, then finish the
 * activity.
 */
package cc.sylerel.framework.permissions;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import cc.sylerel.framework.util.AKLogUtil;

import com.dkm.sdk.util.PermissionUtils;

import java.util.List;

public class PermissionFragmentActivity extends FragmentActivity {

    public static final int BASIC_PERMISSION_REQUEST_CODE = 110;
    public static final String KEY_PERMISSIONS = "cc/sylerel/framework/permissions";
    /**
     * Shared by every request. A second request made before the first completes replaces the
     * callback that the first one's result will reach.
     */
    private static PermissionCallback mPermissionCallback;

    /**
     * Both fields are set in onCreate and read by the static requestMyPermission, so that method
     * works only after this activity has been created.
     */
    static Activity myActivity;
    static String[] permissons;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        DmPermissionsUtil.setActivity(this);
        myActivity = this;

        // Without the extra, onCreate goes no further: no dialog, no callback, and the activity
        // stays open.
        if (getIntent().hasExtra(KEY_PERMISSIONS)) {
            permissons = getIntent().getStringArrayExtra(KEY_PERMISSIONS);
            // A non-empty result leads to the prompt; an empty one leads straight to the granted
            // callback below.
            List<String> permissonArray = PermissionUtils.checkMorePermissions(this,permissons);
            // The dialog shown for a non-empty list is DkmPermissionAsk in this package, whose
            // button calls requestMyPermission.
            if(permissonArray.size()>0){
                //有未授权的权限时，弹框提示授权
                DkmPermissionAsk.getInstance(myActivity).show();
                return;
            }
            //权限均已授予，直接回调授权成功并关闭当前Activity
            mPermissionCallback.permissionGranted();
            finish();
        }
    }

    /**
     * The permissions travel to the new activity only through the intent extra; the callback stays
     * in a static field.
     */
    public static void request(Activity activity, String[] permissions,
                               PermissionCallback permissionCallback) {
        // Must be non-null: the result handlers and the branches with nothing to ask call it
        // without a check.
        mPermissionCallback = permissionCallback;
        Intent starter = new Intent(activity, PermissionFragmentActivity.class);
        starter.putExtra(KEY_PERMISSIONS, permissions);
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(starter);
    }

    /**
     * Static so the dialog can call it without holding this activity. A null or empty saved array
     * takes the else branch, which reports granted and closes the saved activity without asking.
     */
    public static void requestMyPermission() {

        AKLogUtil.d("授权弹窗00000000-需要授权的列表："+permissons);
            if(permissons!=null && permissons.length>0){
                DcPermissionCheck.with(myActivity)

                        .addRequestCode(BASIC_PERMISSION_REQUEST_CODE) //不同的业务，传入不同的requestCode
                        .permissions(permissons) //这里可以传入不同的权限
                        .request();
            }else{
                mPermissionCallback.permissionGranted();
                myActivity.finish();
            }
    }

    /**
     * Each result handler reports once to the stored callback and then finishes, so one activity
     * instance serves one request.
     */
    @OnDcPermissionGranted(BASIC_PERMISSION_REQUEST_CODE)
    public void onBasicPermissionSuccess() {
        AKLogUtil.d("授权成功之后的处理");
        mPermissionCallback.permissionGranted();
         finish();//授权完成后杀死当前Activity
    }

    @OnDcPermissionDenied(BASIC_PERMISSION_REQUEST_CODE)
    public void onBasicPermissionFailed() {
        AKLogUtil.d("授权失败的处理");
        mPermissionCallback.permissionDenied();
          finish();
    }

    @OnDcPermissionNeverAskAgain(BASIC_PERMISSION_REQUEST_CODE)
    public void onBasicPermissionAgain() {
        AKLogUtil.d("用户拒绝了权限并且勾选了不在提醒的");
        mPermissionCallback.permissionNeverAskAgain();
        finish();
    }

    @Override
    @SuppressLint("Override")
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // DcPermissionCheck receives the request code with the result; the three handlers above
        // are annotated with the same code 110.
        DcPermissionCheck.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
