/*
 * Shows an error dialog titled "Oops..." with a single OK button on the context given at
 * construction. The no-connection case is one fixed message sent through the same path, so both
 * dialogs look alike.
 */
package com.elvorix.Utils;

import android.content.Context;

import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;

public class AlertMessages {
    Context context;

    public AlertMessages(Context context) {
        this.context = context;
    }

    public void showErrorMessage(String message) {
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
        sweetAlertDialog.setTitleText("Oops...");
        sweetAlertDialog.setContentText(message);
        sweetAlertDialog.setConfirmText("OK");
        sweetAlertDialog.show();
    }

    public void showErrorInConnection() {
        showErrorMessage("No internet connection. Please check your connection and try again");
    }
}
