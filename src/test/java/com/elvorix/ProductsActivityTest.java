/*
 * Robolectric tests of ProductsActivity, reached by tapping the home screen so that the chosen
 * category and the stored products are in place. Each online run is followed by an offline run in
 * the same test, which relies on what the online run stored and selected. The tests also cover the
 * error dialogs, arrow paging across the list, the thumbnails and pager, and the slider dialog,
 * and check that a destroyed screen takes no answer.
 */
package com.elvorix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.elvorix.View.ProgressHUD;
import com.smarteist.autoimageslider.SliderLayout;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProductsActivityTest {

    /** Starts the home screen online, taps the category at the position (-1: the "all" button), opens what it starts. */
    private static ProductsActivity openFromHome(int position) throws Exception {
        // Waits for three categories and settles, so categories and products are stored before the
        // tap.
        HomeActivity home = TestServer.homeOnline();
        if (position < 0) {
            home.btnAllCategory.performClick();
        } else {
            // cvProducts is the card view that takes the tap.
            home.RecycleView.getChildAt(position).findViewById(R.id.cvProducts).performClick();
        }
        // Robolectric records the started intent instead of launching it, so the test builds the
        // activity from that intent and the extras reach the new screen.
        return Robolectric.buildActivity(ProductsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    private static RecyclerView productsShown(ProductsActivity activity, int count) throws Exception {
        RecyclerView list = activity.mRecyclerView;
        // Also waits for a laid-out child, since callers read getChildAt afterwards.
        TestServer.await(() -> list.getAdapter().getItemCount() == count && list.getChildCount() > 0);
        // Asserted again because await gives up without failing once its rounds run out.
        assertEquals(count, list.getAdapter().getItemCount());
        return list;
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    @Test
    public void tappingACategoryListsItsProductsOnlineAndOffline() throws Exception {
        ProductsActivity products = openFromHome(0);
        assertEquals("Fruit", products.tvCategoryName.getText().toString());
        View card = productsShown(products, 3).getChildAt(0);
        // The four fields are joined with "|" so that one assertion checks the whole card.
        assertEquals("Apple|Red apples|1 kg|3.20", text(card, R.id.tvProductName) + "|" + text(card, R.id.tvDescription)
                + "|" + text(card, R.id.tvProductWeight) + "|" + text(card, R.id.tvProductPrice));

        TestServer.goOffline();
        // Built without an intent, it still lists Fruit's three products: the category chosen
        // earlier stays in Constant's static fields, and the products come from what the online
        // run stored.
        ProductsActivity offline = Robolectric.buildActivity(ProductsActivity.class).setup().get();
        assertEquals("Apple", text(productsShown(offline, 3).getChildAt(0), R.id.tvProductName));
    }

    @Test
    public void theAllButtonListsAllProductsOnlineAndOffline() throws Exception {
        ProductsActivity products = openFromHome(-1);
        // The all button leaves the category name empty.
        assertEquals("", products.tvCategoryName.getText().toString());
        productsShown(products, 4);

        TestServer.goOffline();
        // Offline, all four stored products are listed again.
        productsShown(Robolectric.buildActivity(ProductsActivity.class).setup().get(), 4);
    }

    @Test
    public void anUnsuccessfulAnswerShowsOopsWhoseOkGoesBack() throws Exception {
        // The tap on the third category is expected to show the no-product message.
        ProductsActivity products = openFromHome(2);
        TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Oops...", dialog.getTitleText());
        assertEquals("No product found in this category", dialog.getContentText());
        // The dialog's OK closes the screen instead of just dismissing the dialog.
        dialog.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        assertTrue(products.isFinishing());

        TestServer.serve(null);
        Robolectric.buildActivity(ProductsActivity.class).setup();
        // Waits for a dialog other than the first, since the earlier one is still the latest until
        // the new error arrives.
        TestServer.await(() -> ShadowDialog.getLatestDialog() != dialog);
        assertEquals("ERROR IN FETCHING API RESPONSE. Try again",
                ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText());
    }

    @Test
    public void theArrowsStepThroughTheProductsAndHideAtTheEnds() throws Exception {
        ProductsActivity products = openFromHome(-1);
        RecyclerView list = productsShown(products, 4);
        // On the first of the four items, the back arrow is hidden.
        assertEquals(View.GONE, products.mImageViewPrev.getVisibility());
        for (int i = 0; i < 3; i++) {
            assertEquals(View.VISIBLE, products.mImageViewNext.getVisibility());
            products.mImageViewNext.performClick();
        }
        // Three clicks move from item 0 to item 3; the scroll lands later, so the test waits for
        // it.
        TestServer.await(() -> ((LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition() == 3);
        assertEquals(View.GONE, products.mImageViewNext.getVisibility());
        assertEquals(View.VISIBLE, products.mImageViewPrev.getVisibility());
        // A click on the hidden arrow at the end must not fail; nothing is asserted after it.
        products.mImageViewNext.performClick();

        products.mImageViewPrev.performClick();
        // One card fills the list, so one back click moves the first visible item from 3 to 2.
        TestServer.await(() -> ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition() == 2);
        assertEquals(2, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
        assertEquals(View.VISIBLE, products.mImageViewNext.getVisibility());
    }

    @Test
    public void aThumbnailShowsItsImageAndThePagerOpensTheSlider() throws Exception {
        View card = productsShown(openFromHome(0), 3).getChildAt(0);
        ViewPager pager = card.findViewById(R.id.viewPager);
        LinearLayout thumbnails = card.findViewById(R.id.llProductImages);
        // The first Fruit product, Apple, has two images and so two thumbnails.
        assertEquals(2, thumbnails.getChildCount());

        thumbnails.getChildAt(1).findViewById(R.id.ivProduct).performClick();
        // Tapping thumbnail 1 turns the pager to page 1.
        assertEquals(1, pager.getCurrentItem());

        // Tapping a pager page opens an AlertDialog with a slider over both images.
        pager.getChildAt(0).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        SliderLayout slider = dialog.findViewById(R.id.imageSlider);
        assertEquals(2, slider.getAdapter().getCount());
    }

    @Test
    public void aDestroyedProductsScreenTakesNoAnswer() throws Exception {
        // The screen is destroyed while its request is held; closing the socket then fails that
        // request.
        try (ServerSocket unanswered = TestServer.hold()) {
            Robolectric.buildActivity(ProductsActivity.class).setup().pause().stop().destroy();
        }
        TestServer.settle();
        // The spinner is still the latest dialog, so no error dialog was opened for the destroyed
        // screen.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressHUD);
    }
}
