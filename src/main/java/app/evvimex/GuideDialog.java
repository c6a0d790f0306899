/*
 * Wraps one bottom-anchored, cancelable Android dialog showing the real-time map guide layout, and
 * reports its dismissal to an optional OnDismissListener. The dialog is built once in the
 * constructor, and show() and dismiss() only act on that instance.
 */
package app.evvimex;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.Window;

import com.zennolor.GRS830.R;

import kotlin.jvm.internal.Intrinsics;

public final class GuideDialog {
    
    private final Context context;
    private final OnDismissListener listener;
    private final Dialog dialog;

    public GuideDialog(Context context, OnDismissListener listener) {
        
        Intrinsics.checkNotNullParameter(context, "context");
        
        this.context = context;
        this.listener = listener;
        dialog = new Dialog(context, R.style.TransparencyProgressTheme);
        dialog.setContentView(R.layout.dialog_realtime_map_guide);
        dialog.setCancelable(true);
        // A user cancel also ends in a dismiss, so every way of closing the dialog reaches
        // notifyDismissed.
        dialog.setOnDismissListener(dialogInterface -> notifyDismissed(this, dialogInterface));
        Window window = dialog.getWindow();
        // getWindow() can return null, and the dialog then keeps its default placement instead of
        // the bottom gravity.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
    }

    /**
     * The listener may be null, and the dismissal is then not reported to anyone.
     */
    private static final void notifyDismissed(GuideDialog this$0, DialogInterface dialogInterface) {
        
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        OnDismissListener listener = this$0.listener;
        if (listener != null) {
            listener.onDismiss();
        }
    }

    public final void dismiss() {
        dialog.dismiss();
    }

    public final void show() {
        dialog.show();
    }
}
