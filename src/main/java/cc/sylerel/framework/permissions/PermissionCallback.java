/*
 * The three outcomes a request through PermissionFragmentActivity can report back.
 */
package cc.sylerel.framework.permissions;

/**
 * Outcome of PermissionFragmentActivity.request.
 */
public interface PermissionCallback {
    void permissionGranted();

    void permissionDenied();

    void permissionNeverAskAgain();
}
