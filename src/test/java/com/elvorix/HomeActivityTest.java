package com.elvorix;

import static org.junit.Assert.assertEquals;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void offlineWithNothingStoredShowsTheConnectionError() {
        TestServer.setOnline(false);
        Robolectric.buildActivity(HomeActivity.class).setup();
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Oops...", dialog.getTitleText());
        assertEquals("No internet connection. Please check your connection and try again", dialog.getContentText());
    }
}
