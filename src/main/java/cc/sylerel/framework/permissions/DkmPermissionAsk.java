/*
 * Shows one shared permission prompt dialog whose button passes control to
 * PermissionFragmentActivity.requestMyPermission and then dismisses the dialog. getInstance keeps
 * the most recent context in a static field and creates the dialog only once. onCreate loads the
 * layout by name through ResourcesUtil using that stored context. It then calls initView to find
 * the button and setListener to attach the click handler, in that order.
 */
package cc.sylerel.framework.permissions;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cc.sylerel.framework.dialog.BaseDialog;
import cc.sylerel.framework.util.ResourcesUtil;

public class DkmPermissionAsk extends BaseDialog{
    Button btn_sure_ask;

    /**
     * Shared instance. It is created by getInstance and cleared only by DestoryInstance.
     */
    private static DkmPermissionAsk sDialog = null;
    private static Context mContext;

    public DkmPermissionAsk(Context context) {
        super(context);
    }


    /**
     * Only drops the static reference; it does not dismiss a dialog that is showing. The next
     * getInstance call builds a new dialog.
     */
    public static void DestoryInstance() {
        if(sDialog != null) {
            sDialog = null;
        }
    }
    public static void DismissInstance() {
        if(sDialog != null) {
            sDialog.dismiss();
        }
    }

    /**
     * mContext is overwritten on every call, even when the cached dialog is returned, so onCreate
     * and initView resolve resources with the latest context. A null context with no cached dialog
     * returns null.
     */
    public static DkmPermissionAsk getInstance(Context context) {
        mContext = context;

        if(sDialog == null) {
            if(context != null) {
                synchronized (DkmPermissionAsk.class) {
                    if(sDialog == null) {
                        sDialog = new DkmPermissionAsk(context);
                    }
                }
            }
        }

        return sDialog;
    }

    public boolean mHasCallLoginMethod = false;

    protected void initView() {
        this.setCanceledOnTouchOutside(false);

        btn_sure_ask = (Button)this.findViewById(ResourcesUtil.getViewID(mContext, "btn_sure_ask"));
    }

    /**
     * Relies on the static activity and permission array that PermissionFragmentActivity saved in
     * its onCreate. Afterwards the dialog is dismissed but stays cached.
     */
    private void permissionAsk( ) {
        PermissionFragmentActivity.requestMyPermission();
        DismissInstance();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(ResourcesUtil.getLayoutId(mContext, "dkmnew_permission_ask"));
        initView();
        // setListener must follow initView because it dereferences btn_sure_ask, which initView
        // assigns.
        setListener();
    }

    public void setListener() {
        btn_sure_ask.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                permissionAsk();

            }
        });

    }


}
