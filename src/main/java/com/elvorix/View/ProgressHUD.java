/*
 * The static show builds the dialog, fills it from the progress_hud layout, shows it and returns
 * it so the caller can dismiss it later. The constructor alone shows nothing.
 */
package com.elvorix.View;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elvorix.R;

/**
 * A dialog with a spinner and a message, shown while a request runs.
 */
public class ProgressHUD extends Dialog {

    public ProgressHUD(Context context) {
        super(context);
    }

    public static ProgressHUD show(Context context, CharSequence message, boolean indeterminate, boolean cancelable,
                                   OnCancelListener cancelListener) {
        ProgressHUD dialog = new ProgressHUD(context);
        // The content view must be set before the lookups below, or findViewById finds no message
        // or spinner view.
        dialog.setContentView(R.layout.progress_hud);
        ((TextView) dialog.findViewById(R.id.message)).setText(message);
        ((ProgressBar) dialog.findViewById(R.id.spinner)).setIndeterminate(indeterminate);
        dialog.setCancelable(cancelable);
        // A null listener is accepted; a cancel then just dismisses the dialog.
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }
}
