/*
 * Static helpers that reach the app through BaseApplication's stored instance, so
 * BaseApplication.onCreate must have run first. They cover pixel conversion, the installed version
 * name, short toasts and opening the package installer for a file.
 */
package com.drameria.colorweather.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.drameria.colorweather.BaseApplication;

import java.io.File;

public class SysUtils {
    public static int dip2px(Context context, int dip) {
        // Adding 0.5 before truncating rounds to the nearest pixel; e.g. 35dp at density 2.75 is
        // 96.25 + 0.5, which gives 96.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 清单文件中的 versionName
     */
    public static String getAppVersion() {
        Context context = BaseApplication.getApplication();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is installed while it runs, so the checked exception is
            // rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    public static void showToast(String text) {
        Toast.makeText(BaseApplication.getApplication(), text, Toast.LENGTH_SHORT).show();
    }

    public static void installAPK(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // NEW_TASK is required because the start comes from the Application context, not from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApplication.getApplication().startActivity(intent);
    }
}
