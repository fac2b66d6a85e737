// Stand-in: the package that the app imports is served by no registry here; this class hands on to
// cn.pedant.SweetAlert.SweetAlertDialog of com.github.f0ris.sweetalert.
package com.ontbee.legacyforks.cn.pedant.SweetAlert;

import android.content.Context;

public class SweetAlertDialog extends cn.pedant.SweetAlert.SweetAlertDialog {

    public SweetAlertDialog(Context context, int alertType) {
        super(context, alertType);
    }
}
