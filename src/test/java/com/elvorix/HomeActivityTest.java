/*
 * Robolectric tests of HomeActivity against the catalogue served by TestServer. Each test sets the
 * server's state (full, empty, absent, held or offline) before starting a screen, then polls the
 * main looper until the expected dialog, row or stored record appears. The tests check that
 * categories are shown and stored, that errors open dialogs, that products are replaced only by a
 * non-empty answer, that stored data is used offline after a sync, and that a destroyed screen
 * ignores late answers.
 */
package com.elvorix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.elvorix.DataBase.DBHelper;
import com.elvorix.Model.clsCategory;
import com.elvorix.Model.clsProduct;
import com.elvorix.Utils.PreferenceManager;
import com.elvorix.View.ProgressHUD;

import java.net.ServerSocket;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * The assertions rely on this reading the same store that the activity writes to.
     */
    private final DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());

    private static HomeActivity start() {
        // setup runs create, start, resume and visible, so the activity's launch work has run by
        // the time this returns.
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /**
     * The error dialog read last, so the next call waits for a newer one instead of returning it
     * again.
     */
    private Dialog lastShown;

    /** The message of the next error dialog. */
    private String shownMessage() throws InterruptedException {
        // Polls for about ten seconds at most (1000 rounds of 10 ms) until the latest dialog is a
        // SweetAlertDialog other than the one already read.
        TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && ShadowDialog.getLatestDialog() != lastShown);
        lastShown = ShadowDialog.getLatestDialog();
        return ((SweetAlertDialog) lastShown).getContentText();
    }

    private static Drawable imageOf(RecyclerView list, int position) {
        // Null until the adapter has loaded an image there, so a non-null result means the image
        // arrived.
        return ((ImageView) list.getChildAt(position).findViewById(R.id.imgCategory)).getDrawable();
    }

    private ArrayList<String> storedCategoryNames() {
        ArrayList<String> names = new ArrayList<>();
        // Reads back in the order of the database, which the assertion expects to match the
        // server's order.
        for (clsCategory.clsCategoryResponseResult category : db.getAllCategory()) {
            names.add(category.categoryName);
        }
        return names;
    }

    @Test
    public void onlineShowsAndStoresTheServersCategories() throws Exception {
        // The server must answer before start, because the screen makes its call on launch.
        TestServer.serve(TestServer.CATALOG);
        HomeActivity activity = start();
        RecyclerView list = activity.RecycleView;
        // The rows come first and their images later, so the wait checks the first and last images
        // as well.
        TestServer.await(() -> list.getChildCount() == 3 && imageOf(list, 0) != null && imageOf(list, 2) != null);

        // The first dialog ever shown is the spinner, which appears before the answer arrives.
        assertTrue(ShadowDialog.getShownDialogs().get(0) instanceof ProgressHUD);
        assertEquals("Fruit", ((TextView) list.getChildAt(0).findViewById(R.id.tvMenuTitle)).getText().toString());
        assertNotNull(imageOf(list, 2));
        assertEquals("[Fruit, Dairy, Bakery]", storedCategoryNames().toString());
    }

    @Test
    public void anUnsuccessfulOrFailedCategoryCallShowsItsMessage() throws Exception {
        // The empty catalogue still answers, and the screen turns the empty list into its
        // no-category message.
        TestServer.serve(TestServer.emptyCatalog());
        start();
        assertEquals("No category found", shownMessage());

        // With no server the call fails outright, and the generic fetch error appears instead.
        TestServer.serve(null);
        start();
        // shownMessage skips the first dialog, so this reads the second screen's error and not the
        // first one again.
        assertEquals("ERROR IN FETCHING API RESPONSE. Try again", shownMessage());
    }

    @Test
    public void onlyASuccessfulNonEmptyAnswerReplacesTheProducts() throws Exception {
        clsProduct.clsProductResponseResult old = new clsProduct.clsProductResponseResult();
        old.id = "9";
        old.product_name = "Old";
        db.insertProduct(old);

        TestServer.serve(TestServer.emptyCatalog());
        start();
        // Waiting for the error ensures that the empty answer has arrived before the store is
        // counted.
        shownMessage();
        // settle gives any late database write time to land, so the count of 1 shows the seeded
        // product survived.
        TestServer.settle();
        assertEquals(1, db.getAllProduct().size());

        TestServer.serve(TestServer.CATALOG);
        start();
        // The catalogue's four products replace the seeded one instead of joining it, so the count
        // is 4, not 5.
        TestServer.await(() -> db.getAllProduct().size() == 4);
        assertEquals("Apple", db.getAllProduct().get(0).product_name);
        assertEquals(4, db.getAllProduct().size());
    }

    @Test
    public void offlineShowsStoredCategoriesOnlyAfterASync() throws Exception {
        // With no active network, the screen never calls the server.
        TestServer.goOffline();
        start();
        // Offline with nothing stored, the screen shows only the connection error.
        assertEquals("No internet connection. Please check your connection and try again", shownMessage());

        clsCategory.clsCategoryResponseResult category = new clsCategory.clsCategoryResponseResult();
        category.category_id = "1";
        category.categoryName = "Fruit";
        db.insertCategory(category);
        start();
        // A stored category is not enough: while the sync flag is false, the screen asks for a
        // sync.
        assertEquals("Please sync data", shownMessage());

        PreferenceManager.setIsSync(true);
        HomeActivity activity = start();
        // With the flag set, the one stored category is listed without any server.
        assertEquals(1, activity.RecycleView.getAdapter().getItemCount());
    }

    @Test
    public void aDestroyedHomeScreenTakesNoAnswerAndNoBroadcast() throws Exception {
        // A completion broadcast; each live home screen answers it with a toast.
        Intent done = new Intent(HomeActivity.PROGRESS_UPDATE).putExtra("downloadComplete", true);
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        // hold keeps the screen's request open without a reply, so the call is still pending when
        // the screen is destroyed.
        try (ServerSocket unanswered = TestServer.hold()) {
            ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
            broadcasts.sendBroadcast(done);
            TestServer.await(() -> ShadowToast.shownToastCount() > 0);
            // Counts one toast per listening screen, this one included.
            int whileShown = ShadowToast.shownToastCount();
            home.pause().stop().destroy();
            broadcasts.sendBroadcast(done);
            TestServer.settle();
            // Home screens of earlier tests may still listen; the destroyed one no longer does.
            assertEquals(2 * whileShown - 1, ShadowToast.shownToastCount());
        }
        // Closing the socket fails the held call. After settling, the spinner is still the latest
        // dialog, so the destroyed screen opened no error dialog for it.
        TestServer.settle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressHUD);
    }
}
