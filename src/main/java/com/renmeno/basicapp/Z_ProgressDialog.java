package com.renmeno.basicapp;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * Customized Android Dialog showing only a ProgressBar, placed a quarter
 * of the screen height down from its default position.
 */
public class Z_ProgressDialog extends Dialog {
    /** 
     * Display a dialog which uses the default "indeterminate" ProgressBar
     * style set on the system theme style for the Android version running
     * on the device. The message is not shown.
     */
    public static Z_ProgressDialog show(Context context, CharSequence title,
            CharSequence message) {
        // Defaults to not cancelable with no listener; message and indeterminate have no effect.
        return show(context, title, message, false);
    }

    public static Z_ProgressDialog show(
            Context context,
            CharSequence title,
            CharSequence message, 
            boolean indeterminate) {
        return show(context, title, message, indeterminate, false, null);
    }

    public static Z_ProgressDialog show(
            Context context,
            CharSequence title,
            CharSequence message,
            boolean indeterminate, 
            boolean cancelable) {
        return show(context, title, message, indeterminate, cancelable, null);
    }

    /**
     * Creates and shows the dialog. The message and indeterminate
     * arguments are ignored.
     */
    public static Z_ProgressDialog show(
            Context context,
            CharSequence title,
            CharSequence message, 
            boolean indeterminate,
            boolean cancelable,
            OnCancelListener cancelListener) {
        // Create our new dialog object.
        Z_ProgressDialog dialog = new Z_ProgressDialog(context);
        // Position the dialog on the screen
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Uses the display metrics of the given context, so the offset follows that context's
        // current orientation and resolution.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screenHeight = metrics.heightPixels;
        // params.y offsets from the window's gravity position, so a quarter of the screen height
        // moves the dialog down from its default centred place; e.g. 1920 px tall gives y = 480.
        params.y = screenHeight / 4;
        dialog.getWindow().setAttributes(params);
        // Apply dialog attributes
        dialog.setTitle(title);
        // When cancelable is false, back and outside taps leave the dialog up and the listener is
        // never called.
        dialog.setCancelable(cancelable);
        // A null listener is passed straight through, so cancelling then notifies nobody.
        dialog.setOnCancelListener(cancelListener);
        /* Wrap the ProgressBar in a layout and add it to the dialog. */
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        ProgressBar progressBar = new ProgressBar(context);
        linearLayout.addView(progressBar);
        ViewGroup.LayoutParams ll = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // addContentView adds the layout alongside any content the theme supplies, not replacing
        // it.
        dialog.addContentView(linearLayout, ll);
        dialog.show();
        return dialog;
    }
    
    public Z_ProgressDialog(Context context) {
        // The look comes from R.style.NewDialog, so every factory method shares that style.
        super(context, R.style.NewDialog);
    }
}
