/*
 * Static helpers for the app's screens, grouped into a few jobs: opening files, web pages, the app
 * store and other apps through intents, with a MessageDialog shown when no handler exists;
 * building dialogs and a blurred-background effect; checking input, locations, notifications and
 * installed packages; and small conversions. Most methods are independent and keep no state
 * between calls. The blur effect is the one chained path: applyDialogEffect adds an overlay
 * ImageView and calls applyBlurAsync. That method turns on the drawing cache and posts work to the
 * main looper; getBlurImage then halves the cached bitmap, runs blur on it and puts the result on
 * the overlay.
 */
package app.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.zennolor.GRS830.R;

import app.ui.dialog.MessageDialog;
import rulo.state.RuloState;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every member is static; the only shared data are the log tag and the read-only dispActivityMap
 * built once in the static initializer.
 */
public class AppUtils {

    /**
     * One tag shared by every log call in the class, so all of its output can be filtered
     * together.
     */
    static final String logTag = "g";

    /**
     * 指定のPDFを開く
     * @param context
     * @param destinationFile
     */
    public static void openPdfFile(Context context, String destinationFile) {
        // The FileProvider lookup below sits outside the try, so an IllegalArgumentException from
        // getUriForFile (a file outside the provider's configured paths) reaches the caller.
        AppLogger.logVerbose(logTag, "openPdfFile START");
        File file = new File(destinationFile);

        // ----- ContentProviderから自分のPDFファイルのURIを引いてくる -----
        Uri targetPdf = FileProvider.getUriForFile(context,
                        "com.zennolor.GRS830.fileprovider", file);


        // ----- インテント作成 -----
        try {
            // The content URI, not a file path, is handed to the viewer; the read-grant flag set
            // below is what lets another app open it.
            Intent intent = new Intent(Intent.ACTION_VIEW);

            // The MIME type comes from the content resolver for the provider URI, so the chosen
            // viewer matches the file's real type and not a hard-coded one.
            String mimeType = context.getContentResolver().getType(targetPdf);
            intent.setDataAndType(targetPdf, mimeType);

            //! ----- 一時的にPDFファイルのURIに権限を与える -----
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // ----- インテントに渡し、PDFファイルを表示させる -----
            context.startActivity(intent);


        } catch (ActivityNotFoundException e) {// PdfViewerが無い場合
            // No activity can handle the intent: the user sees a dialog instead of nothing
            // happening.
            AppLogger.logError(logTag, e);
            MessageDialog dialog = new MessageDialog(context);
            dialog.setMessage(context.getString(R.string.messageDisablePdfViewer))
                    .setPositiveButton(context.getString(R.string.btnOk))
                    .show();
        } catch (Exception e) {
            // Any other failure is only logged; no dialog is shown.
            AppLogger.logError(logTag, e);
        }

        AppLogger.logVerbose(logTag, "openPdfFile END");
    }

    /**
     * Rectを回転させます。
     *
     * @param rect    Rect.
     * @param centerX X軸の中心点.
     * @param centerY Y軸の中心点.
     * @param degrees 回転量（ラジアン）.
     * @return 回転後のRect.
     */
    public static RectF rotateRect(RectF rect, float centerX, float centerY, float degrees) {
        // Zero rotation returns the same RectF instance, not a copy, so callers must not change
        // the result if they still need the input.
        if (degrees == 0) {
            return rect;
        }
        // Only the top-left and bottom-right corners are rotated, and the result is their bounding
        // box. The angle is added to the atan2 result, so it is taken in radians.
        final PointF p1 = new PointF(rect.left, rect.top);
        final PointF p2 = new PointF(rect.right, rect.bottom);

        // 中心点に対する点の角度θを求めて回転量θを加える
        double radian = Math.atan2(p1.y - centerY, p1.x - centerX) + degrees;
        // 中心点からの距離
        double len = Math.sqrt(
                Math.pow(p1.x - centerX, 2) + Math.pow(p1.y - centerY, 2));
        // 中心点からの座標を計算し中心点を足して座標を求める
        p1.x = (float) (centerX + Math.cos(radian) * len);
        p1.y = (float) (centerY + Math.sin(radian) * len);

        // Same polar step for the second corner. Example: rect (0,0,2,2), centre (1,1), angle
        // pi/2. p1 sits at -3pi/4, moves to -pi/4 at length sqrt 2 and lands on (2,0). p2 sits at
        // pi/4, moves to 3pi/4 and lands on (0,2).
        radian = Math.atan2(p2.y - centerY, p2.x - centerX) + degrees;
        len = Math.sqrt(Math.pow(p2.x - centerX, 2) + Math.pow(p2.y - centerY, 2));
        p2.x = (float) (centerX + Math.cos(radian) * len);
        p2.y = (float) (centerY + Math.sin(radian) * len);

        PointF ret1 = new PointF();
        PointF ret2 = new PointF();
        // Min and max put the rotated corners back in left<right, top<bottom order. In the
        // example, (2,0) and (0,2) give RectF(0,0,2,2).
        ret1.x = p1.x < p2.x ? p1.x : p2.x;
        ret2.x = p2.x > p1.x ? p2.x : p1.x;
        ret1.y = p1.y < p2.y ? p1.y : p2.y;
        ret2.y = p2.y > p1.y ? p2.y : p1.y;
        return new RectF(ret1.x, ret1.y, ret2.x, ret2.y);
    }

    /**
     * Enables the drawing cache before posting the runnable, so the capture runs on a later
     * main-thread pass after the view can produce its cache.
     */
    private static void applyBlurAsync(Context context, View background, ImageView overlays) {
        AppLogger.logVerbose(logTag, "settingBlur START");
        background.setDrawingCacheEnabled(true);
        background.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);
        new Handler(Looper.getMainLooper()).post(new ShowImageRunnable(context, background, overlays));
        AppLogger.logVerbose(logTag, "settingBlur END");
    }

    /**
     * A null context is ignored. The dialog cannot be cancelled, so the user can only close it
     * with its single positive button.
     */
    public static void showLocationSettingDialog(Context context) {
        if (context == null) {
            return;
        }
        MessageDialog dialog = new MessageDialog(context);
        dialog.setMessage(context.getString(R.string.locationSettingConfirm));
        dialog.alignMessageLeft();
        dialog.setPositiveButton(context.getString(R.string.dialog_positive_button_text));
        dialog.setCancelable(false);

        dialog.show();
    }

    /**
     * The only button is set as the negative button, but it carries the OK label.
     */
    public static void showNoApplicationInstalledError(Context context) {
        AppLogger.logVerbose(logTag, "showNoApplicationInstalledError START");
        MessageDialog dialog = new MessageDialog(context);
        dialog.setMessage(context.getString(R.string.messageNoApplicationError));
        dialog.setNegativeButton(context.getString(R.string.btnOk));
        dialog.show();
        AppLogger.logVerbose(logTag, "showNoApplicationInstalledError END");
    }

    private static void showNoBrowserInstalledError(Context context) {
        AppLogger.logVerbose(logTag, "showNoBrowserInstalledError START");
        MessageDialog dialog = new MessageDialog(context);
        dialog.setMessage(context.getString(R.string.messageNoBrowserError));
        dialog.setNegativeButton(context.getString(R.string.btnOk));
        dialog.show();
        AppLogger.logVerbose(logTag, "showNoBrowserInstalledError END");
    }

    /**
     * Returns false on any exception from the package lookup or the launch, including a package
     * with no launch intent.
     */
    public static Boolean startApplication(Context context, String appPackage) {
        AppLogger.logVerbose(logTag, "startApplication START");
        Boolean ret = true;
        try {
            PackageManager pm = context.getPackageManager();
            Intent intent = pm.getLaunchIntentForPackage(appPackage);
            context.startActivity(intent);
        } catch (Exception e) {
            AppLogger.logError(logTag, e);
            ret = false;
        }
        AppLogger.logVerbose(logTag, "startApplication END result=" + ret);
        return ret;
    }

    /**
     * Only ActivityNotFoundException is caught; it turns into the no-browser dialog. Other
     * exceptions reach the caller.
     */
    public static void startBrowsing(Context context, String url) {
        AppLogger.logVerbose(logTag, "startBrowsing START");
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            AppLogger.logError(logTag, e);
            showNoBrowserInstalledError(context);
        }
        AppLogger.logVerbose(logTag, "startBrowsing END");
    }

    /**
     * setPackage limits the view intent to the store app's package. If that app is missing,
     * startActivity throws, and the method returns false instead of opening a browser.
     */
    public static Boolean startStoreApplication(Context context, String appPackage) {
        AppLogger.logVerbose(logTag, "startStoreApplication START");
        Boolean ret = true;

        try {
            String url = "https://play.google.com/store/apps/details?id=" + appPackage;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.setPackage("com.android.vending");
            context.startActivity(intent);
        } catch (Exception e) {
            AppLogger.logError(logTag, e);
            ret = false;
        }
        AppLogger.logVerbose(logTag, "startStoreApplication END result=" + ret);
        return ret;
    }

    /**
     * Blurs a copy of bmp with RenderScript and returns it. On any Error or Exception during
     * setup, it frees the RenderScript context and returns the input bitmap unchanged.
     */
    public static Bitmap blur(Context context, Bitmap bmp) {
        AppLogger.logVerbose(logTag, "blur START");

        //Rsクラスのインスタンスを生成
        RenderScript rs = RenderScript.create(context);
        // These are declared outside the try so the processing steps after it can use them once
        // setup has succeeded.
        ScriptIntrinsicBlur blur;
        Allocation input;
        Bitmap returnBmp;
        Allocation output;

        try {
            //スクリプトを実行するクラスを作成
            blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            //入力値
            input = Allocation.createFromBitmap(rs, bmp);
            //出力値
            returnBmp = Bitmap.createBitmap(bmp);
            output = Allocation.createFromBitmap(rs, returnBmp);
        } catch (OutOfMemoryError error) {
            // The RenderScript context is destroyed on every early return, so a failed setup does
            // not hold its native resources.
            AppLogger.logError(logTag, error);
            rs.destroy();
            return bmp;
        } catch (Error | Exception error) {
            AppLogger.logError(logTag, error);
            rs.destroy();
            return bmp;
        }

        //ぼかし処理の激しさ(0～25)
        blur.setRadius(10.0F);
        //処理の入力値を設定
        blur.setInput(input);
        //処理の実行
        blur.forEach(output);

        //出力値をbitmapに渡す
        output.copyTo(returnBmp);
        // Allocations, script and context are freed only after output has been copied into
        // returnBmp; destroying them earlier would lose the result.
        input.destroy();
        output.destroy();
        blur.destroy();
        rs.destroy();

        AppLogger.logVerbose(logTag, "blur END");

        return returnBmp;
    }

    /**
     * Password文字列の有効性を確認する。
     *
     * @param context コンテキスト
     * @param password パスワード文字列
     * @return エラーメッセージ。正常時はnull。
     */
    public static String validatePassword(Context context, String password) {
        // A null context returns null, which callers read as "valid".
        if (context == null) {
            return null;
        }
        String errorMessage = null;
        // Length counts UTF-16 chars. Example: 64 chars passes, 65 gives the too-long message with
        // 64 filled in as its format argument.
        if (password == null || password.length() <= 0) {
            errorMessage = context.getString(R.string.msg_rulo_password_required);
        } else if (password.length() > 64) {
            errorMessage = context.getString(R.string.msg_password_too_long, 64);
        }
        return errorMessage;
    }

    /**
     * SSID文字列の有効性を確認する。
     *
     * @param context コンテキスト
     * @param ssid SSID文字列
     * @return エラーメッセージ。正常時はnull。
     */
    public static String validateSsid(Context context, String ssid) {
        if (context == null) {
            return null;
        }
        String errorMessage = null;
        // The limit is on UTF-8 bytes, not characters. Example: 11 characters of three bytes each
        // make 33 bytes and are rejected, while 32 ASCII characters pass.
        if (ssid == null || ssid.length() <= 0) {
            errorMessage = context.getString(R.string.msg_rulo_ssid_required);
        } else if (ssid.getBytes(Charset.forName("UTF-8")).length > 32) {
            errorMessage = context.getString(R.string.msg_ssid_too_long, 32);
        }
        return errorMessage;
    }

    /**
     * ImageViewに設定されたDrawableを解放する
     * @param view : 対象のView(ImageVIewが含まれていなければ何もしない)
     */
    public static void cleanUpImageView(View view) {
        AppLogger.logVerbose(logTag, "cleanUpImageView START");
        // ImageView is checked first. Groups are walked depth-first, so ImageViews nested at any
        // level lose their drawable, and other view types are skipped.
        if (view instanceof ImageView) {
            ((ImageView)view).setImageDrawable(null);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                cleanUpImageView(((ViewGroup) view).getChildAt(i));
            }
        }
        AppLogger.logVerbose(logTag, "cleanUpImageView END");

    }
    
    /**
     * Streams src into dst in 4096-byte chunks and creates the missing parent directories first.
     * Returns true only if the whole copy finished without an IOException.
     */
    public static boolean copyFile(@NonNull File src, @NonNull File dst) {
        AppLogger.logVerbose(logTag, "copyFile START");
        AppLogger.logVerbose(logTag, "From: " + src.getPath());
        AppLogger.logVerbose(logTag, "  To: " + dst.getPath());

        InputStream in = null;
        OutputStream out = null;
        boolean isSuccess = false;
        try {
            in = new FileInputStream(src);
            // The log line runs only when mkdirs actually created the directory. If mkdirs fails,
            // opening the output stream fails and is caught as IOException.
            if (!dst.getParentFile().exists() && dst.getParentFile().mkdirs()) {
                AppLogger.logVerbose(logTag, "Make Directory");
            }
            out = new FileOutputStream(dst);

            byte[] buf = new byte[4096];
            int len;
            while((len = in.read(buf)) != -1){
                out.write(buf, 0, len);
            }
            isSuccess = true;
        } catch (IOException e) {
            AppLogger.logError(logTag, e);
        } finally {
            // Nested finally blocks ensure the output stream is still closed when closing the
            // input stream throws.
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                AppLogger.logError(logTag, e);
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    AppLogger.logError(logTag, e);
                }
            }
        }
        AppLogger.logVerbose(logTag, "copyFile END isSuccess: " + isSuccess);
        return isSuccess;
    }

    /**
     * Returns the dialog unshown, so the caller can attach listeners before showing it. Returns
     * null for a null context.
     */
    public static MessageDialog createBluetoothDisconnectDialog(Context context) {
        if (context == null) {
            return null;
        }

        MessageDialog dialog = new MessageDialog(context);
        dialog.setMessage(context.getString(R.string.bluetoothSettingNotifyDisconnectMessage));
        dialog.setPositiveButton(context.getString(R.string.dialog_positive_button_text));
        dialog.alignMessageLeft();
        dialog.setCancelable(false);

        return dialog;
    }

    /**
     * Returns null for a null context or a null or empty version. Otherwise the version is wrapped
     * between the two bracket strings from resources.
     */
    public static String getFirmwareVersionLabel(Context context, String firmwareVersion) {
        if (context == null || firmwareVersion == null || firmwareVersion.isEmpty()) {
            return null;
        }

        StringBuilder builder = new StringBuilder();
        builder.append(context.getString(R.string.firmware_version_left_parenthesis));
        builder.append(firmwareVersion);
        builder.append(context.getString(R.string.firmware_version_right_parenthesis));
        return builder.toString();
    }

    /**
     * The returned set is not started; the caller must call start(). The four builders differ only
     * in sequential or parallel play and in list, collection or varargs input.
     */
    @NonNull
    public static AnimatorSet playSequentially(@NonNull List<Animator> items) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(items);
        return animatorSet;
    }

    @NonNull
    public static AnimatorSet playSequentially(Animator... items) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(items);
        return animatorSet;
    }

    @NonNull
    public static AnimatorSet playAllTogether(@NonNull Collection<Animator> items) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(items);
        return animatorSet;
    }

    @NonNull
    public static AnimatorSet playTogether(Animator... items) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(items);
        return animatorSet;
    }

    /**
     * Replaces the usual darkened dialog background with a blurred snapshot of the activity behind
     * it.
     */
    public static void applyDialogEffect(Activity activity, Dialog dialog, DialogInterface.OnDismissListener onDismissListener) {
        AppLogger.logVerbose(logTag, "dialogEffect START");
        // ----- ダイアログ背面の暗転を無くす -----
        if (dialog.getWindow() != null) {
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            // A dim amount of zero, together with FLAG_DIM_BEHIND, leaves the area behind the
            // dialog undarkened, so the blur overlay shows through as it is.
            layoutParams.dimAmount = 0.0f;
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialog.getWindow().setAttributes(layoutParams);
        }
        // ----- activity基準でのブラー処理 -----
        View contentView = activity.getWindow().getDecorView();
        // The overlay is added as the decor view's last child, so it draws over the activity
        // content. The decor view must be a ViewGroup, or the cast throws.
        ImageView imageView = new ImageView(activity);
        imageView.setAlpha(0.99f);
        ((ViewGroup)contentView).addView(imageView);
        applyBlurAsync(activity, contentView, imageView);
        // The overlay is passed to the dismiss listener along with the caller's listener, and this
        // replaces any dismiss listener already on the dialog.
        dialog.setOnDismissListener(new ViewRemovingDismissListener(imageView, onDismissListener));
        AppLogger.logVerbose(logTag, "dialogEffect END");
    }

    /**
     * Scans every installed application on each call and compares packageName with each entry's
     * processName, not its package name field.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        AppLogger.logVerbose(logTag, "existPackage START");
        List<ApplicationInfo> appList = context.getPackageManager().getInstalledApplications(
                PackageManager.GET_META_DATA);

        for (ApplicationInfo applicationInfo : appList) {
            if (packageName.equals(applicationInfo.processName)) {
                AppLogger.logVerbose(logTag, "existPackage END");
                return true;
            }
        }
        AppLogger.logVerbose(logTag, "existPackage END");
        return false;
    }

    @SuppressWarnings("deprecation")
    @NonNull
    public static Spanned fromHtmlCompat(@NonNull String source) {
        AppLogger.logVerbose(logTag, "fromHtml START Build.VERSION.SDK_INT:" + Build.VERSION.SDK_INT);
        AppLogger.logVerbose(logTag, "fromHtml END");
        // FROM_HTML_MODE_LEGACY on API 24+ parses the same way as the one-argument overload that
        // older versions must use.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(source);
        }
    }

    /**
     * プロジェクト変数versionNameを取得します。
     * @param context コンテキスト
     * @return アプリバージョン
     */
    @NonNull
    public static String getAppVersionName(@NonNull Context context) {
        PackageManager packageManager = context.getPackageManager();
        String versionName = "";
        try {
            // Flag 0 asks only for basic package info. If the app's own package is not found, the
            // empty string is returned.
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            /* No Operation */
        }
        return versionName;
    }

    /**
     * Reads the drawing cache enabled by applyBlurAsync. If the cache is not ready yet, it posts a
     * ShowImageWithModeRunnable with showTryCount minus one; at zero it only logs the failure.
     */
    static void getBlurImage(Context context, View background, ImageView overlays, int showTryCount) {
        AppLogger.logVerbose(logTag, "getBlurImage START");
        try {
            // ----- Viewの半分のサイズにしてぼかす -----
            Bitmap bitmap = background.getDrawingCache(true);
            if (bitmap != null) {
                // Halving cuts the pixels to blur to a quarter. Example: a 1080x1920 cache becomes
                // 540x960, scaled without filtering.
                Bitmap halfBmp = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2, false);
                Bitmap blurMap = blur(context, halfBmp);
                // The cache is destroyed and then disabled once the blurred bitmap exists, so it
                // is not kept beyond this capture.
                background.destroyDrawingCache();
                overlays.setImageBitmap(blurMap);
                background.setDrawingCacheEnabled(false);
            } else if (showTryCount > 0) {
                new Handler(Looper.getMainLooper()).post(new ShowImageWithModeRunnable(context, background, overlays, showTryCount -1));
            } else {
                AppLogger.logVerbose(logTag, "getBlurImage Failed");
            }

        } catch (RuntimeException | OutOfMemoryError error) {
            AppLogger.logError(logTag, error);
            // On a runtime failure or out-of-memory error, the cache is still turned off, so the
            // view does not keep caching.
            background.setDrawingCacheEnabled(false);
        }
        AppLogger.logVerbose(logTag, "getBlurImage END");
    }

    public static String unescapeHtml(String escapedString) {
        AppLogger.logVerbose(logTag, "getHtmlUnEscapeString START: " + escapedString);

        String result = null;

        if (escapedString != null) {
            // Newlines become <br/> first because HTML parsing collapses raw line breaks; the
            // break tags come back as line breaks in the parsed text. A null input returns null.
            result = fromHtmlCompat(escapedString.replace("\n", "<br/>")).toString();
        }

        AppLogger.logVerbose(logTag, "getHtmlUnEscapeString END: " + result);

        return result;
    }

    public static int getWifiRouterSettingFailureLayout() {
        // Picks the alternate failure layout when the shared RuloState sync count is one of the
        // three states that isTargetModel accepts.
        return isTargetModel(RuloState.getInstance().getSyncCount())
                ? R.layout.dialog_wifi_router_setting_failure_1000 : R.layout.dialog_wifi_router_setting_failure;
    }

    /**
     * Builds a market-scheme URL, which only an app that handles that scheme can open.
     */
    public static String getMarketUrl(String marketPackageName) {
        AppLogger.logVerbose(logTag, "getMarketUrl START");
        String url = "market://details?id="
                + marketPackageName;
        return url;
    }
    
    public static int getPxFromDp(Context context, int viewDpSize) {
        AppLogger.logVerbose(logTag, "getPxFromDp START");
        float scale = context.getResources().getDisplayMetrics().density;
        AppLogger.logVerbose(logTag, "getPxFromDp END");
        // The product is cast, which truncates. Example: 16 dp at density 2.0 gives 32 px, and 15
        // dp at density 1.5 gives 22.5, cast to 22.
        return (int) (viewDpSize * scale);
    }
    
    /**
     * Maps activity simple names to screen-name codes as strings. Some activities share a code,
     * and some have the literal "not set"; lookups of unlisted names return null.
     */
    public static final Map<String, String> dispActivityMap;
    static {
        AppLogger.logInfo("FA", "initialize dispActivityMap");
        Map<String, String> map = new HashMap<>();
        // ---------- "アクティビティ名:ダッシュボード表示用の画面名" で書き込み ----------
        map.put("SplashScreenActivity", "10");  //サービス起動中
        map.put("AppTopActivity", "100");       //TOP
        map.put("AreaListActivity", "450");     //エリアリスト
        map.put("CleanupRecordActivity", "430");//掃除履歴
        map.put("EditAreaActivity", "460");     //エリアの追加・編集
        map.put("ErrorWebViewActivity", "530"); //Errorページ
        map.put("LoginActivity", "70");         //ログイン
        map.put("LoginTermsActivity", "30");    //利用規約同意確認
        map.put("NonLoginTopActivity", "40");   //未ログインTOP
        map.put("PromotionConfirmActivity", "not set");
        map.put("WelcomeActivity", "20");
        map.put("WithdrawalMessageActivity", "not set");
        map.put("MessageActivity", "520");
        map.put("MessageWebViewActivity", "521");
        map.put("MyDeviceActivity", "200");                 //マイ家電お手入れ
        map.put("MyDeviceRegistrationActivity", "200");     //マイ家電登録
        map.put("ScheduleSettingActivity", "490");                  // スケジュール設定ヘッダ画面
        map.put("ScheduleEditActivity", "500");                     // スケジュール編集画面
        map.put("ScheduleAreaSelectActivity", "510");               // スケジュール選択エリア画面
        map.put("AppHowToUseActivity", "620");  //使い方
        map.put("LogoutConfirmActivity","830"); //LogOut
        map.put("ModelChangeActivity","732");   //型番変更
        map.put("MyDeviceChangeGuidanceActivity","732");
        map.put("MyDeviceInitializedGuidanceActivity","733"); //付属品初期化ガイダンス
        map.put("NotificationPreferenceActivity","600");    //通知設定
        map.put("PreferenceTopActivity","730");             //マイ機器の設定(TOP)
        map.put("RouterChangeGuidanceActivity","731");      // ルーター変更画面
        map.put("StopServiceActivity","800");
        map.put("WifiConnectActivity","not set");           // Wi-Fi接続画面
        map.put("UsageGuideActivity", "910");               // 説明書
        map.put("SmartSpeakerSettingActivity", "1010");     // スマートスピーカー設定画面
        map.put("SmartSpeakerRegisterActivity", "1020");     // スマートスピーカー操作登録画面
        // Wrapped as unmodifiable, so a put from any caller throws instead of changing the shared
        // table.
        dispActivityMap = Collections.unmodifiableMap(map);
    }

    public static int getProductImageResId(Context context, String productCode) {
        // This default drawable is returned for a null context, a null product code or any code
        // not matched below.
        int resId = R.drawable.rap00075;

        if (context != null) {
            // Codes are compared against string resources with the resource string as receiver, so
            // a null productCode simply matches nothing.
            if (context.getString(R.string.productCode520K).equals(productCode)) {
                resId = R.drawable.rs520_k;
            } else if (context.getString(R.string.productCode520N).equals(productCode)) {
                resId =  R.drawable.rs520_n;
            } else if (context.getString(R.string.productCode1000W).equals(productCode)) {
                resId = R.drawable.rsf1000;
            } else if (context.getString(R.string.productCode600W).equals(productCode)) {
                resId = R.drawable.rsf600_w;
            } else if (context.getString(R.string.productCode700K).equals(productCode)) {
                resId = R.drawable.rsf700_k;
            } else if (context.getString(R.string.productCode700N).equals(productCode)) {
                resId = R.drawable.rsf700_n;
            }
        }

        return resId;
    }

    /**
     * Returns true if either the GPS provider or the network provider is enabled, and false for a
     * null activity.
     */
    public static boolean isLocationEnabled(Activity activity) {
        if (activity == null) {
            return false;
        }

        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);

        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public static boolean isNotificationEnabled(Context context) {
        AppLogger.logVerbose(logTag, "isNotificationEnabled START");

        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        Class<?> mAppOpsManagerClass;

        boolean result = false;
        try {
            // The op constant and checkOpNoThrow are reached by reflection. The field is static,
            // so the argument passed to get is ignored.
            mAppOpsManagerClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = mAppOpsManagerClass.getMethod("checkOpNoThrow",
                    new Class[] {int.class, int.class, String.class});
            Field opPostNotificationValue = mAppOpsManagerClass.getDeclaredField("OP_POST_NOTIFICATION");
            int value = (int) opPostNotificationValue.get(Integer.class);
            // Only MODE_ALLOWED counts as enabled. On success the method returns here, so the END
            // log below runs only after a reflection failure, which yields false.
            result = ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
            return result;
        } catch (ClassNotFoundException | NoSuchMethodException | NoSuchFieldException
                | IllegalAccessException | InvocationTargetException e) {
            AppLogger.logError(logTag, e);
        }
        AppLogger.logVerbose(logTag, "isNotificationEnabled END");
        return result;
    }

    /**
     * Returns true for exactly three RuloState constants: registering, registered and error.
     */
    public static boolean isTargetModel(int syncCount) {
        return (syncCount == RuloState.STATE_REGISTERING
                || syncCount == RuloState.STATE_REGISTERED
                || syncCount == RuloState.STATE_ERROR);
    }
}
