/*
 * Thin wrapper over a Context that forwards permission, package and application-info queries to
 * the Context and its PackageManager. It adds two caller checks. The first asks whether the Binder
 * caller is an instant app, deferring to InstantAppDetector for calls from this same process. The
 * second asks whether a uid owns a package name, using AppOpsManager on KitKat and later and the
 * uid's package list before that. Lookups by package name throw NameNotFoundException for unknown
 * packages.
 */
package app.pkg;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Process;

import com.google.android.gms.common.util.PlatformVersion;

public class PackageHelper
{
    private final Context context;

    public PackageHelper(Context context)
    {
        this.context = context;
    }

    public int checkCallingPermission(String permission)
    {
        // Checks the Binder caller's permission, or this app's own when no IPC is being handled;
        // the result is PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED.
        return context.checkCallingOrSelfPermission(permission);
    }

    public int checkPackagePermission(String permission, String packageName)
    {
        return context.getPackageManager().checkPermission(
                permission, packageName);
    }

    public ApplicationInfo getApplicationInfo2(String packageName, int flags) throws PackageManager.NameNotFoundException
    {
        return context.getPackageManager().getApplicationInfo(packageName, flags);
    }

    public CharSequence getApplicationLabel2(String packageName) throws PackageManager.NameNotFoundException
    {
        // Resolves the ApplicationInfo with no flags first, then asks PackageManager for its
        // label.
        return context.getPackageManager().getApplicationLabel(
                context.getPackageManager().getApplicationInfo(packageName, 0));
    }

    public PackageInfo getPackageInfo2(String packageName, int flags)
            throws PackageManager.NameNotFoundException
    {
        return context.getPackageManager().getPackageInfo(packageName, flags);
    }

    public final String[] getPackagesForUid2(int uid)
    {
        return context.getPackageManager().getPackagesForUid(uid);
    }

    public boolean isCallerInstantApp()
    {
        // A caller with this process's own uid is this app itself, so the cached local check
        // applies.
        if (Binder.getCallingUid() == Process.myUid()) {
            return InstantAppDetector.isInstantApp(context);
        } else if (PlatformVersion.isAtLeastO()) {
            // Binder経由での呼び出し元が、インスタントアプリとして動作しているかチェックする
            String callerPackage = context.getPackageManager().getNameForUid(Binder.getCallingUid());
            if (callerPackage != null) {
                return context.getPackageManager().isInstantApp(callerPackage);
            }
        }

        // Reached for other callers before Android O, and when the calling uid has no package
        // name.
        return false;
    }

    public final PackageInfo getSignedPackageInfo(String packageName, int flags, int peflags) throws PackageManager.NameNotFoundException
    {
        // ( 0x40 ) = GET_SIGNATURES
        return context.getPackageManager().getPackageInfo(packageName,
                PackageManager.GET_SIGNATURES);
    }

    @TargetApi(19)
    public final boolean isPackageOfUid(int uid, String packageName)
    {
        if (PlatformVersion.isAtLeastKitKat()) {
            try {
                AppOpsManager appOps = (AppOpsManager) context.getSystemService(
                        Context.APP_OPS_SERVICE);
                // On a mismatch checkPackage throws SecurityException, which is caught below to
                // give false.
                appOps.checkPackage(uid, packageName);
                return true;
            } catch (SecurityException e) { }

            return false;
        }

        // for earlier Android version
        final String[] packages = context.getPackageManager().getPackagesForUid(uid);

        // A null package name or a uid with no packages gives false; otherwise this is a linear
        // match, e.g. packages {"a","b"} with "b" returns true.
        if (packageName != null && packages != null) {
            for (int i = 0; i < packages.length; ++i) {
                if (packageName.equals(packages[i])) {
                    return true;
                }
            }
        }

        return false;
    }
}
