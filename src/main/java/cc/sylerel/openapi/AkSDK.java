/*
 * The single object a game drives: it keeps the game's activity and result callback and turns each
 * call into a result code sent to that callback. init asks for the phone-state permission. Only on
 * grant does dkmInit run, building the endpoint addresses, adding a floating view to the game's
 * content and reporting success; a denial reports failure instead. pay records the order and polls
 * its status, and logout reports at once. The callback must be set first, because these methods
 * call it directly.
 */
package cc.sylerel.openapi;

import android.Manifest;
import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cc.sylerel.framework.bean.AkPayParam;
import cc.sylerel.framework.callback.AkResultCallback;
import cc.sylerel.framework.permissions.PermissionCallback;
import cc.sylerel.framework.permissions.PermissionFragmentActivity;
import cc.sylerel.framework.util.checkOrderId;
import cc.sylerel.framework.util.dkmHttp;

import org.json.JSONObject;

/**
 * What a game calls. Results reach the game's AkResultCallback with one of the codes below.
 */
public class AkSDK {
    public static final int CODE_INIT_SUCCESS = 1;
    public static final int CODE_INIT_FAIL = 2;
    public static final int CODE_LOGOUT = 3;
    /**
     * Sent by checkState for a paid order; CODE_PAY_UNPAID is sent for an order still pending.
     */
    public static final int CODE_PAY_SUCCESS = 4;
    public static final int CODE_PAY_UNPAID = 5;

    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE};

    private static AkSDK instance;

    private Activity mActivity;
    private AkResultCallback mResultCallback;
    /** 悬浮球，显示时不为空 */
    private View mFloatView;

    /**
     * The lock is taken only while no instance exists yet.
     */
    public static AkSDK getInstance() {
        if (instance == null) {
            synchronized (AkSDK.class) {
                if (instance == null) {
                    instance = new AkSDK();
                }
            }
        }
        return instance;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public AkResultCallback getResultCallback() {
        return mResultCallback;
    }

    public void setResultCallback(AkResultCallback resultCallback) {
        mResultCallback = resultCallback;
    }

    public void init(Activity activity) {
        mActivity = activity;
        PermissionFragmentActivity.request(activity, PERMISSIONS, new PermissionCallback() {
            @Override
            public void permissionGranted() {
                dkmInit();
            }

            @Override
            public void permissionDenied() {
                // Denied and never ask again give the same code and empty data.
                mResultCallback.onResult(CODE_INIT_FAIL, new JSONObject());
            }

            @Override
            public void permissionNeverAskAgain() {
                mResultCallback.onResult(CODE_INIT_FAIL, new JSONObject());
            }
        });
    }

    /**
     * Completes init once the permissions are granted.
     */
    public void dkmInit() {
        dkmHttp.initURL();
        // 悬浮球：占位用的纯色方块，放在游戏界面左侧
        int size = (int) (48 * mActivity.getResources().getDisplayMetrics().density);
        mFloatView = new View(mActivity);
        mFloatView.setBackgroundColor(Color.rgb(255, 136, 0));
        mActivity.addContentView(mFloatView,
                new FrameLayout.LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL));
        mResultCallback.onResult(CODE_INIT_SUCCESS, new JSONObject());
    }

    public void logout() {
        mResultCallback.onResult(CODE_LOGOUT, new JSONObject());
    }

    public void pay(AkPayParam param) {
        // Stored as unpaid first, so the poll includes it along with any earlier pending orders.
        checkOrderId.addOrderId(mActivity, param.getOrderId(), param);
        checkOrderId.checkOderIdStatus();
    }

    public void runOnMainThread(Runnable r) {
        // Always posts, so the runnable runs later even when the caller is already on the main
        // thread.
        new Handler(Looper.getMainLooper()).post(r);
    }

    public void closeFloat() {
        // A second call, or one made before dkmInit, does nothing.
        if (mFloatView != null) {
            ((ViewGroup) mFloatView.getParent()).removeView(mFloatView);
            mFloatView = null;
        }
    }
}
