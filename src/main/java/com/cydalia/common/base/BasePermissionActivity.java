/*
 * Handles runtime permissions on top of BaseVMActivity, using EasyPermissions. checkPermission
 * runs the caller's callbacks, and when the permission is missing it calls showRationaleDialog,
 * which requests it with a request code and text chosen per permission. EasyPermissions routes the
 * outcome to onPermissionsDenied and onRationaleDenied. These either send the user to system
 * settings through showSettingsDialog or report failure through the subclass hook
 * onPermissionDenied. When settings returns, onActivityResult calls requestPermission, which
 * reports the current state, and deniedCount and currentPermission carry state between these
 * calls.
 */
package com.cydalia.common.base;

import android.content.Intent;

import com.cydalia.common.R;

import app.common.util.Logger;
import app.prefs.PreferenceDelegate;

import kotlin.collections.CollectionsKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

public abstract class BasePermissionActivity<VM extends BaseViewModel> extends BaseVMActivity<VM>
        implements EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {

    /**
     * Counts permanent denials for currentPermission. checkPermission resets it when the
     * permission changes or isFirst is true, and onPermissionsDenied compares it so that settings
     * are offered only on the first permanent denial.
     */
    public int deniedCount;
    public String currentPermission;

    /**
     * If the permission is held, onGranted runs and the result is true. Otherwise the request flow
     * starts, onDenied runs at once before the user answers, and the result is false.
     */
    public final boolean checkPermission(String requestPermission, Function0<Unit> onGranted, Function0<Unit> onDenied, boolean isFirst) {
        Intrinsics.checkNotNullParameter(requestPermission, "permission");
        if (!Intrinsics.areEqual(currentPermission, requestPermission) || isFirst) {
            deniedCount = 0;
        }
        currentPermission = requestPermission;
        Logger.DEFAULT.logWithDefaults(Logger.DEFAULT, null, "checkPermission", false, 5, null);
        if (EasyPermissions.hasPermissions(this, requestPermission)) {
            if (onGranted != null) {
                onGranted.invoke();
            }
            return true;
        } else {
            showRationaleDialog(requestPermission);
            if (onDenied != null) {
                onDenied.invoke();
            }
        }
        return false;
    }

    /**
     * Fills in defaults bit by bit: 2 drops onGranted, 4 drops onDenied and 8 sets isFirst to
     * false. For example, mask 6 with isFirst true calls checkPermission(permission, null, null,
     * true). A non-null superCall throws.
     */
    public static boolean checkPermissionWithDefaults(BasePermissionActivity basePermissionActivity, String requestPermission, Function0 onGranted, Function0 onDenied, boolean isFirst, int mask, Object superCall) {
        if (superCall == null) {
            if ((mask & 2) != 0) {
                onGranted = null;
            }
            if ((mask & 4) != 0) {
                onDenied = null;
            }
            if ((mask & 8) != 0) {
                isFirst = false;
            }
            return basePermissionActivity.checkPermission(requestPermission, onGranted, onDenied, isFirst);
        }
        throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: checkPermission");
    }

    /**
     * Makes no request to the system. It only reports the current grant state to one of the two
     * hooks, which is what onActivityResult needs after settings.
     */
    public final void requestPermission(String requestPermission) {
        if (!EasyPermissions.hasPermissions(this, requestPermission)) {
            Logger.DEFAULT.logWithDefaults(Logger.DEFAULT, null, "currentRequestPermission not ", false, 5, null);
            onPermissionDenied(requestPermission);
        } else {
            Logger.DEFAULT.logWithDefaults(Logger.DEFAULT, null, "currentRequestPermission has", false, 5, null);
            onPermissionAllowed(requestPermission);
        }
    }

    public abstract void onPermissionDenied(String requestPermission);

    public abstract void onPermissionAllowed(String requestPermission);

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        Intrinsics.checkNotNullParameter(grantResults, "grantResults");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Passing this lets EasyPermissions call back onPermissionsGranted or onPermissionsDenied
        // on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Intrinsics.checkNotNullParameter(perms, "perms");
    }

    public final void showRationaleDialog(String permission) {
        // 电话状态权限的说明只弹一次，已弹过则直接按拒绝处理
        if (phonePermissions.contains(permission)) {
            if (PreferenceDelegate.Companion.getPreferences().getBoolean(permission, false)) {
                Logger.DEFAULT.logWithDefaults(Logger.DEFAULT, null, "NOT_NEED_PERMISSION", false, 5, null);
                onPermissionDenied(permission);
                return;
            } else {
                // The flag is keyed by the permission name and set before the request, so even a
                // prompt the user dismisses counts as shown.
                PreferenceDelegate.Companion.getPreferences().edit().putBoolean(permission, true).apply();
            }
        }

        // A permission not matched below keeps request code 0 and the generic rationale. Codes
        // 1001 to 1003 are matched again in onRationaleDenied and onActivityResult, so the three
        // places must change together.
        int reqCode = 0;
        String rationale = "易扫通APP需要此权限才能继续运行";
        switch (permission) {
            case "android.permission.CAMERA":
                //获取相机权限
                reqCode = 1003;
                rationale = "是否允许\"易扫通\"获取相机权限用于扫条码等服务";
                break;
            case "android.permission.READ_PHONE_STATE":
                //获取读取手机状态
                reqCode = 1001;
                rationale = "是否允许\"易扫通\"获取设备信息权限，用于同步数据";
                break;
            case "android.permission.WRITE_EXTERNAL_STORAGE":
                reqCode = 1002;
                rationale = "是否允许\"易扫通\"访问照片，用于识别条码等服务";
                break;
        }
        PermissionRequest.Builder builder = new PermissionRequest.Builder(this, reqCode, permission);
        builder.setRationale(rationale);
        builder.setPositiveButtonText(getString(R.string.s_agree));
        builder.setNegativeButtonText(getString(R.string.s_later));
        PermissionRequest request = builder.build();
        Intrinsics.checkNotNullExpressionValue(request, "PermissionRequest.Builde…er))\n            .build()");
        // EasyPermissions shows the rationale dialog first when it decides one is needed;
        // otherwise it goes straight to the system prompt.
        EasyPermissions.requestPermissions(request);
    }

    /**
     * Nothing to do here: after the rationale is accepted, EasyPermissions goes on to the system
     * prompt.
     */
    @Override
    public void onRationaleAccepted(int requestCode) {
    }

    @Override
    public void onRationaleDenied(int requestCode) {
        // Maps request codes back to permission names. Any other code, including 0, reports
        // nothing, and case 1002 falls into default, which only breaks.
        switch (requestCode) {
            case 1003:
                onPermissionDenied("android.permission.CAMERA");
                break;
            case 1001:
                onPermissionDenied("android.permission.READ_PHONE_STATE");
                break;
            case 1002:
                onPermissionDenied("android.permission.WRITE_EXTERNAL_STORAGE");
            default:
                break;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Intrinsics.checkNotNullParameter(perms, "perms");

        // An empty list is ignored.
        if (perms.size() > 0) {

            // A permanently denied permission is no longer prompted by the system, so only the
            // settings screen can change it.
            if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                Logger.DEFAULT.logWithDefaults(Logger.DEFAULT, null, "onPermissionsDenied 1 " + deniedCount, false, 5, null);
                // Post-increment: the test sees the old value. With count 0 the settings path runs
                // and the count becomes 1; with count 1 or more the else branch reports a denial.
                if (deniedCount++ == 0) {
                    Logger.DEFAULT.logWithDefaults(Logger.DEFAULT, null, "onPermissionsDenied 2 " + deniedCount, false, 5, null);
                    if (perms.contains("android.permission.CAMERA")) {
                        //获取相机权限
                        showSettingsDialog("android.permission.CAMERA");
                    } else if (perms.contains("android.permission.WRITE_EXTERNAL_STORAGE") || perms.contains("android.permission.READ_EXTERNAL_STORAGE")) {
                        //手机存储权限
                        showSettingsDialog("android.permission.WRITE_EXTERNAL_STORAGE");
                    } else {
                        Logger.DEFAULT.logWithDefaults(Logger.DEFAULT, null, "when else " + perms, false, 5, null);
                        onPermissionDenied(perms.get(0));
                    }
                } else {
                    Logger.DEFAULT.logWithDefaults(Logger.DEFAULT, null, deniedCount + " else", false, 5, null);
                    // Reports only the first permission still missing, then stops.
                    Iterator<String> it = perms.iterator();
                    while (it.hasNext()) {
                        String permission = it.next();
                        if (!EasyPermissions.hasPermissions(this, permission)) {
                            onPermissionDenied(permission);
                            return;
                        }
                    }
                }
            } else {
                // Not permanently denied: the first camera or storage permission found goes
                // through the rationale and request again, and otherwise the first denied
                // permission is reported.
                Iterator<String> it = perms.iterator();
                while (it.hasNext()) {
                    String permission = it.next();

                    if (cameraAndStoragePermissions.contains(permission)) {
                        showRationaleDialog(permission);
                        return;
                    }
                }
                Logger.DEFAULT.logWithDefaults(Logger.DEFAULT, null, "forEach", false, 5, null);
                onPermissionDenied(perms.get(0));
            }
        }
    }


    public final void showSettingsDialog(String permission) {
        Logger.DEFAULT.logWithDefaults(Logger.DEFAULT, null, "showToSettingDialog " + permission, false, 5, null);
        // Only camera and storage get a settings dialog; any other permission is reported as
        // denied.
        if (cameraAndStoragePermissions.contains(permission)) {
            String tip = "易扫通app需要此权限才能正常使用";
            int requestCode = AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE;
            int hashCode = permission.hashCode();
            // The hash check only pre-filters, and equals() decides. A permission that matches
            // neither keeps DEFAULT_SETTINGS_REQ_CODE and the generic tip.
            if (hashCode != 463403621) {
                if (hashCode == 1365911975 && permission.equals("android.permission.WRITE_EXTERNAL_STORAGE")) {
                    requestCode = 1002;
                    tip = "易扫通app需要获取读写存储卡权限才能访问照片，用于识别条码等服务，请在【手机设置】-【权限管理】-打开【读取手机存储】权限";
                }
            } else if (permission.equals("android.permission.CAMERA")) {
                requestCode = 1003;
                tip = "易扫通app需要获取相机权限才能使用扫条码等服务，请在【手机设置】-【权限管理】-打开【相机】权限";
            }
            AppSettingsDialog.Builder dialog = new AppSettingsDialog.Builder(this);
            dialog.setTitle("提醒");
            dialog.setRationale(tip);
            // On return from settings, codes 1002 and 1003 re-check the permission in
            // onActivityResult. DEFAULT_SETTINGS_REQ_CODE is not handled there.
            dialog.setRequestCode(requestCode);
            // The dialog's positive button opens the app's system settings page for a result with
            // this request code.
            dialog.build().show();
            return;
        }
        onPermissionDenied(permission);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The permission is re-read whatever resultCode is, because the settings screen returns no
        // grant result.
        if (requestCode == 1002) {
            requestPermission("android.permission.WRITE_EXTERNAL_STORAGE");
        } else if (requestCode == 1003) {
            requestPermission("android.permission.CAMERA");
        }
    }

    /**
     * Permissions that showSettingsDialog handles and for which onPermissionsDenied runs the
     * rationale again.
     */
    public static final List<String> cameraAndStoragePermissions = CollectionsKt.listOf(new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"});
    /**
     * Permissions whose rationale is shown at most once while the stored preference flag stays
     * set.
     */
    public static final List<String> phonePermissions = CollectionsKt.listOf(new String[]{"android.permission.READ_PHONE_STATE"});
}
